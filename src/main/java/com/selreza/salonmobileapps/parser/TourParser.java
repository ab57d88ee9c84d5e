/*
 * Parses tour-item JSON into Tour objects and upserts each one into the Tour content-provider
 * table, keyed by tourItemID. Both parse overloads go through parseToursAndCommitToCache, which
 * calls insertUpdate for each object and notifies the Tour URI. The array overload notifies a
 * second time after the helper returns, while the single-object overload relies on the helper's
 * one notification. Provider errors are logged per row and do not stop the parse.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.Tour;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourParser extends AbstractParser<Group<Tour>> {
	private static final String TAG = "TourParser";
	
	private ContentResolver mContentResolver;
	
	public TourParser(ContentResolver cr){
		mContentResolver = cr;
	}
	
	@Override
	public Group<Tour> parse(JSONArray json) throws JSONException {
		Group<Tour> rtn = parseToursAndCommitToCache(json);
		
		mContentResolver.notifyChange(
			      SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	private Group<Tour> parseToursAndCommitToCache(JSONArray array) throws JSONException{
		Group<Tour> rtn = new Group<Tour>();
		int                  count = array.length();
		
		for(int i = 0; i < count; i++){
			JSONObject row  = (JSONObject)array.get(i);
			rtn.add(insertUpdate(row, i));
		}

		mContentResolver.notifyChange(
			      SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	private Group<Tour> parseToursAndCommitToCache(JSONObject json) throws JSONException{
		Group<Tour> rtn = new Group<Tour>();
		
		rtn.add(insertUpdate(json, 0));

		mContentResolver.notifyChange(
			      SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	private Tour insertUpdate(JSONObject json, int position) throws JSONException{
		
			Tour rtn = Tour.loadTourFromJSON(json);
			ContentValues values = new ContentValues();
			// Stays 0 without tour_item_id, so the update matches rows with tourItemID 0, and an
			// insert leaves that column unset.
			int tourItemId = 0;
			if(json.has("tour_item_id")){
				tourItemId = json.getInt("tour_item_id");
				values.put("tourItemID", tourItemId);
			}
			
			if(json.has("tour_id")){
				values.put("tourID", json.getInt("tour_id"));
			}
			
			// image_url fills both imagePublicUrl and imageUrl with the same string.
			if(json.has("image_url")){
				
				values.put("imagePublicUrl", json.getString("image_url"));
				
			}
			
			if(json.has("image_url")){
				
				values.put("imageUrl", json.getString("image_url"));
			}
			
			if(json.has("description")){
				values.put("description", json.getString("description"));
			}
			
			if(json.has("itemorder")){
				values.put("itemOrder", json.getInt("itemorder"));
			}
			
			// Update first, and insert only when no row matched; failures are logged and the Tour
			// is still returned.
			try{
				int ret = mContentResolver.update(
							SalonDescriptor.Tour.CONTENT_URI, 
							values, 
							"tourItemID = ? ", 
							new String[]{String.valueOf(tourItemId)}
					);
				 
				 if(ret == 0){
					 mContentResolver.insert(
								SalonDescriptor.Tour.CONTENT_URI, 
								values
						);
				 }
			}catch(Exception e){
				Log.e(TAG, e.getMessage(), e);
			}
		
		return rtn;
	}

	@Override
	public Group<Tour> parse(JSONObject json) throws JSONException {
		Group<Tour> rtn = parseToursAndCommitToCache(json);

		return rtn;
		
	}
	
	
}
