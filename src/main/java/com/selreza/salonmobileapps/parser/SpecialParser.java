/*
 * Turns special-offer JSON into GenericJSONData objects and mirrors each one into the Specials
 * content-provider table. Both parse overloads go through parseSpecialsAndCommitToCache, which
 * calls insertUpdate for each object. insertUpdate upserts the row keyed by specialID and, when
 * image_url is present, queues a Volley download whose callback saves the bitmap as a PNG in the
 * cache directory. Observers of the Tour URI are notified first, then those of the Services URI.
 * The image file can appear after parse has returned.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.selreza.salonmobileapps.SalonKillerSingletonObjects;
import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialParser extends AbstractParser<Group<GenericJSONData>> {
	private static final String TAG = "SpecialParser";
	
	private ContentResolver mContentResolver;
	private Context mContext;
	
	
	public SpecialParser(Context context, ContentResolver cr){
		mContentResolver = cr;
		mContext = context;
	}
	
	@Override
	public Group<GenericJSONData> parse(JSONArray json) throws JSONException {
		Group<GenericJSONData> rtn = parseSpecialsAndCommitToCache(json);
		
		mContentResolver.notifyChange(
			      SalonDescriptor.Services.CONTENT_URI, null);
		
		return rtn;
	}
	
	/**
	 * Walks the array in order, so the group keeps the JSON order. An empty array yields an empty
	 * group but still sends the notification, and a non-object element fails the cast.
	 */
	private Group<GenericJSONData> parseSpecialsAndCommitToCache(JSONArray array) throws JSONException{
		Group<GenericJSONData> rtn = new Group<GenericJSONData>();
		int                  count = array.length();
		
		for(int i = 0; i < count; i++){
			JSONObject row  = (JSONObject)array.get(i);
			rtn.add(insertUpdate(row, i));
		}

		mContentResolver.notifyChange(
			      SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	private Group<GenericJSONData> parseSpecialsAndCommitToCache(JSONObject json) throws JSONException{
		Group<GenericJSONData> rtn = new Group<GenericJSONData>();
		
		rtn.add(insertUpdate(json, 0));

		mContentResolver.notifyChange(
			      SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	/**
	 * The returned object is loaded from the whole JSON, but only special_id, description,
	 * image_url and name reach provider columns. Absent keys are left out of the ContentValues, so
	 * an update keeps whatever those columns held.
	 */
	private GenericJSONData insertUpdate(JSONObject json, int position) throws JSONException{
		
		 GenericJSONData rtn = new GenericJSONData();
			rtn.load(json);
			ContentValues values = new ContentValues();
			// Stays 0 without special_id, so the update matches rows whose specialID is 0, and an
			// insert leaves specialID unset.
			int sid = 0;
			if(json.has("special_id")){
				sid = json.getInt("special_id");
				values.put("specialID", sid);
			}
			
			// The anonymous listener can only capture an effectively final local, and sid is
			// reassigned above.
			final int finalSid = sid;
			
			
			
			if(json.has("description")){
				values.put("description", json.getString("description"));
			}
			
			if(json.has("image_url")){
				values.put("imagePublicUrl", json.getString("image_url"));
			}
		
			// A special without image_url is stored without a header image download.
			if(json.has("image_url")){
			// Max width and height of 0 tell Volley not to scale the decoded bitmap.
			ImageRequest ir = new ImageRequest(
					json.getString("image_url"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                    	
                    	FileOutputStream stream = null;
                        try {
                			File cacheDirFile = FileUtil.getCacheFileLocation(mContext, true);
                			
                			 if(!cacheDirFile.exists()){
                				 cacheDirFile.mkdirs();
                			 }
                       
                    		// One file per special: special_id 12 writes 12-specialHeader.png, and
                    		// a later download for 12 overwrites it. Specials without an id all
                    		// share 0-specialHeader.png.
                    		File imageFile = new File(cacheDirFile, finalSid+"-specialHeader.png");
                    		
                    		Log.i(TAG, imageFile.getAbsolutePath());
                    		
                    		stream = new FileOutputStream(imageFile);
	
	                        response.compress(Bitmap.CompressFormat.PNG, 100, stream);
	                        stream.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally{
                        	if (stream != null) {
	                        	try {
									stream.close();
								} catch (IOException e) {
									 e.printStackTrace();
								}
                        	}
                        }
                    }
                }, 
                0, 0, null, 
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	Log.i(TAG, "Error Downloading");
                    }
      });
      SalonKillerSingletonObjects.getInstance().getQueue().add(ir);
			}
			
			if(json.has("name")){
				values.put("name", json.getString("name"));
			}
			
			try{
				// Two-step upsert: update the row with a matching specialID, and insert only when
				// no row was affected.
				int ret = mContentResolver.update(
							SalonDescriptor.Specials.CONTENT_URI, 
							values, 
							"specialID = ? ", 
							new String[]{String.valueOf(sid)}
					);
				 
				 if(ret == 0){
					 mContentResolver.insert(
								SalonDescriptor.Specials.CONTENT_URI, 
								values
						);
				 }
			}catch(Exception e){
				// Provider failures are logged and swallowed, so the loop continues with the next
				// special, while JSON errors above abort the whole parse.
				Log.e(TAG, e.getMessage(), e);
			}
		
		return rtn;
	}

	@Override
	public Group<GenericJSONData> parse(JSONObject json) throws JSONException {
		Group<GenericJSONData> rtn = parseSpecialsAndCommitToCache(json);

		mContentResolver.notifyChange(
			      SalonDescriptor.Services.CONTENT_URI, null);
		
		return rtn;
	}
	
}
