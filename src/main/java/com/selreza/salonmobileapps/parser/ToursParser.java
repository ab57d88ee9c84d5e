/*
 * Wraps one tour JSON object in a Tours container. A fresh TourParser parses and stores it, and
 * the resulting one-item group is added through addItems.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;

import com.selreza.salonmobileapps.types.Tour;
import com.selreza.salonmobileapps.types.Tours;

import org.json.JSONException;
import org.json.JSONObject;

public class ToursParser extends AbstractParser<Tours> {
	private static final String TAG = "ToursParser";
	
	private ContentResolver mContentResolver;
	
	public ToursParser(ContentResolver cr){
		mContentResolver = cr;
	}
	
	@Override
	public Tours parse(JSONObject json) throws JSONException {
		Tours tours = new Tours();
		TourParser  tp = new TourParser(mContentResolver);
		Group<Tour> g =  tp.parse(json);
		tours.addItems(g);
		
		return tours;
	}

}
