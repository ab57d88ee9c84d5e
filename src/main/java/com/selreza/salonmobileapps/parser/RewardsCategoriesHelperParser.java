/*
 * Parses one JSON object twice. First it becomes the GenericJSONData that is returned. Then
 * RewardsCategoriesParser writes the same object as one reward row into the content provider and
 * notifies observers.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.Context;

import com.selreza.salonmobileapps.types.GenericJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsCategoriesHelperParser extends AbstractParser<GenericJSONData>{

    private Context mContext;
    private ContentResolver mContentResolver;
	private static final String TAG="RewardsCategoriesHelperParser";
	
	public RewardsCategoriesHelperParser (Context context, ContentResolver dataHandler)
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
	    // is ignored, so only its provider write and notification matter.
	    RewardsCategoriesParser rwdCatParser = new RewardsCategoriesParser(mContext, mContentResolver);
        rwdCatParser.parse(json);
		return data;
	} 
}
