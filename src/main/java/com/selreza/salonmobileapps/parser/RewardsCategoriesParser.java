/*
 * Reads reward records from JSON and upserts each one into the rewards table of the content
 * provider, keyed by integration_customer_id, then notifies observers of the rewards URI. Both
 * public parse overloads route every object through insertUpdate. That method fills ContentValues,
 * tries an update, and inserts when no row matched. The RewardCategories objects loaded along the
 * way are collected into a Group and returned.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.RewardCategories;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsCategoriesParser extends AbstractParser<Group<RewardCategories>>
{
	private Context mContext;
	private ContentResolver mContentResolver;
	private static final String TAG="RewardsCategories";
	
	public RewardsCategoriesParser (Context context, ContentResolver dataHandler)
	{
        mContentResolver  = dataHandler;
        mContext = context;
	}
	
	@Override
	public Group<RewardCategories> parse(JSONArray json) throws JSONException
	{
		Group<RewardCategories> rtn = this.parseRewardsAndCommitToCache(json);
		
		mContentResolver.notifyChange(SalonDescriptor.Rewards.CONTENT_URI, null);
		
		return rtn;
	}
	
	/**
	 * Walks the array in order and upserts each element; an element that is not a JSONObject makes
	 * the cast throw ClassCastException.
	 */
	private Group<RewardCategories> parseRewardsAndCommitToCache(JSONArray jArray) throws JSONException
	{
		Group<RewardCategories> rtn = new Group<RewardCategories>();
		JSONObject jsonObject;
		
		int l = jArray.length();
		
		for (int i = 0; i < l; i++ )
		{
			jsonObject = (JSONObject) jArray.get(i);

			RewardCategories element = insertUpdate(jsonObject, i);
			rtn.add(element);
		}
		
		mContentResolver.notifyChange(SalonDescriptor.Rewards.CONTENT_URI, null);
		
		return rtn;
	}

	/**
	 * Returns the RewardCategories loaded from json whether or not the provider write succeeds,
	 * because any exception from update or insert is caught and only logged.
	 */
	private RewardCategories insertUpdate(JSONObject json, int position) throws JSONException
	{
		RewardCategories rtn = new RewardCategories();
		rtn.load(json);
		String selection = null;
		int customerId = 0;
		ContentValues contentValues = new ContentValues();
		
		// customerId stays 0 when the key is absent, so the update below then selects rows whose
		// integration_customer_id is "0"; getInt throws JSONException if the value is not numeric.
		if (json.has("integration_customer_id"))
		{
			customerId = json.getInt("integration_customer_id");
		}
		if (json.has("integration_customer_id") && json.getString("integration_customer_id") != "null")
		{
			contentValues.put("integration_customer_id", json.getString("integration_customer_id"));
		} 
		else 
		{
			contentValues.put("integration_customer_id", "");
		}
		// Optional fields are copied only when present, so an update leaves existing column values
		// for missing keys untouched.
		if (json.has("gift_card_balance"))
		{
			contentValues.put("gift_card_balance", json.getString("gift_card_balance"));
		}

		if (json.has("reward_balance"))
		{
			contentValues.put("reward_balance", json.getString("reward_balance"));
		}
		if (json.has("first_name"))
		{
			contentValues.put("first_name", json.getString("first_name"));
		}
		if (json.has("last_name"))
		{
			contentValues.put("last_name", json.getString("last_name"));
		}
		
		
		selection = "integration_customer_id = ? ";
		int cnt = 0;
		try {
			cnt =  mContentResolver.update(
					SalonDescriptor.Rewards.CONTENT_URI,
					contentValues,
					selection,
					new String[] {
						String.valueOf(customerId)
					});
			// The update matched zero rows, so the same values are inserted as a new row.
			if (cnt == 0)
			{
				mContentResolver.insert(SalonDescriptor.Rewards.CONTENT_URI,
						contentValues);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return rtn;
	}

	@Override
	public Group<RewardCategories> parse(JSONObject json) throws JSONException {
		Group<RewardCategories> rtn = new Group<RewardCategories>();
		
		RewardCategories element = insertUpdate(json, 0);
		rtn.add(element);
		
		mContentResolver.notifyChange(SalonDescriptor.Rewards.CONTENT_URI, null);
		
		return rtn;
	}
	
	
}
