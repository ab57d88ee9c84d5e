/*
 * Parses one JSON object twice. First it becomes the GenericJSONData that is returned. Then
 * ServicesCategoriesParser writes the same object as one service category row into the content
 * provider and queues its image download.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.Context;

import com.selreza.salonmobileapps.types.GenericJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicesCategoriesHelperParser extends AbstractParser<GenericJSONData>{

    private Context mContext;
    private ContentResolver mContentResolver;
	private static final String TAG="ServicesCategoriesHelperParser";
	
	public ServicesCategoriesHelperParser (Context context, ContentResolver dataHandler)
	{
        mContentResolver  = dataHandler;
        mContext = context;
	}
	
	@Override
	public GenericJSONData parse(JSONObject json) throws JSONException 
	{
		GenericJSONData data = new GenericJSONData();
		data.load(json);
	    // A new parser is built on each call with the same context and resolver; its Group result
	    // is ignored, so only its provider write and image request matter.
	    ServicesCategoriesParser schParser = new ServicesCategoriesParser(mContext, mContentResolver);
        schParser.parse(json);
		return data;
	} 
}
