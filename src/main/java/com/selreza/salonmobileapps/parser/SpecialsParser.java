/*
 * Logs the incoming special, loads it into a GenericJSONData and passes the same JSON to
 * SpecialParser, which stores it and queues its image download. The caller gets this parser's own
 * copy, not SpecialParser's group.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.selreza.salonmobileapps.types.GenericJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialsParser extends AbstractParser<GenericJSONData> {
	private static final String TAG = "SpecialsParser";
	
	private ContentResolver mContentResolver;
	private Context mContext;
	
	public SpecialsParser(Context context, ContentResolver cr){
		mContentResolver = cr;
		mContext = context;
	}
	
	@Override
	public GenericJSONData parse(JSONObject json) throws JSONException {
		 GenericJSONData rtn = new GenericJSONData();
		 
		 Log.i(TAG, json.toString());
		 
		rtn.load(json);
		
		SpecialParser sp = new SpecialParser(mContext, mContentResolver);
	    sp.parse(json);
	    
		return rtn;
	}

}
