/*
 * Turns a settings JSON object into a row of the settings table, keyed by websiteLink, and returns
 * a Settings built by Settings.loadFromJSON. Only keys present in the JSON are written; most menu
 * flags are stored as 1 or 0, and URLs and text as strings. The my_style_hashtag value is also
 * copied into the static Settings.hashTag, which every reader of that field shares.
 */
package com.selreza.salonmobileapps.parser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.selreza.salonmobileapps.provider.SalonDescriptor;
import com.selreza.salonmobileapps.types.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser extends AbstractParser<Settings> {

	private ContentResolver mContentResolver;
	private static final String TAG="SettingsParser";
	
	public SettingsParser (ContentResolver dataHandler)
	{
        mContentResolver  = dataHandler;
	}
	
	@Override
	public Settings parse(JSONObject json) throws JSONException 
	{
		return parseSettingAndCommitToCache(json);
	}
	
	private Settings parseSettingAndCommitToCache(JSONObject json) throws JSONException
	{
		Settings rtn = insertUpdate(json);
		mContentResolver.notifyChange(SalonDescriptor.Services.CONTENT_URI, null);
		return rtn;
	}

	private Settings insertUpdate(JSONObject json) throws JSONException
	{
		String selection = null;
		// websiteLink defaults to empty, so JSON without website_link updates rows whose
		// websiteLink is empty, or else inserts a new row.
		String websiteLink = "";
		ContentValues contentValues = new ContentValues();
		
		if (json.has("website_link"))
		{
			websiteLink = json.getString("website_link");
			contentValues.put("websiteLink", json.getString("website_link"));
		}
		// getBoolean throws JSONException for anything other than a boolean or the strings
		// "true"/"false", which stops parsing before any provider write.
		if (json.has("tour_menu"))
		{
			contentValues.put("tourMenu", 	json.getBoolean("tour_menu")?1:0);
		}
		if (json.has("my_style_menu"))
		{
			contentValues.put("myStyleMenu", 	json.getBoolean("my_style_menu")?1:0);
		}
		// Here a JSON null, read back as the string "null", skips the key instead of reaching
		// getBoolean.
		if (json.has("gift_certificates_menu") && !json.getString("gift_certificates_menu").equals("null"))
		{
			contentValues.put("giftCertificatesMenu", 	json.getBoolean("gift_certificates_menu")?1:0);
		}
		if (json.has("appointments_menu"))
		{
			contentValues.put("appointmentsMenu", 	json.getBoolean("appointments_menu")?1:0);
		}
		if (json.has("rewards_menu"))
		{
			// optBoolean yields false for values it cannot read as a boolean, and the value is put
			// as a Boolean, not as 1 or 0.
			contentValues.put("rewardsMenu", 	json.optBoolean("rewards_menu"));
		}
		if (json.has("my_consult_menu"))
		{
			contentValues.put("myConsultMenu", 	json.getBoolean("my_consult_menu")?1:0);
		}
		if (json.has("about_menu"))
		{
			contentValues.put("aboutMenu", 	json.getBoolean("about_menu")?1:0);
		}
		if (json.has("specials_menu"))
		{
			contentValues.put("specialsMenu", 	json.getBoolean("specials_menu")?1:0);
		}
		if (json.has("reviews_menu"))
		{
			contentValues.put("reviewsMenu", 	json.getBoolean("reviews_menu")?1:0);
		}
		if (json.has("services_menu"))
		{
			contentValues.put("servicesMenu", 	json.getBoolean("services_menu")?1:0);
		}
		if (json.has("gift_certificate_url"))
		{
			contentValues.put("giftCertificatePublicUrl", 	json.getString("gift_certificate_url"));
		}
		if (json.has("about_url"))
		{
			contentValues.put("aboutPublicUrl", 	json.getString("about_url"));
		}
		if (json.has("rewards_url"))
		{
			contentValues.put("rewardsPublicUrl", 	json.getString("rewards_url"));
		}
		if (json.has("background_image_url"))
		{
			contentValues.put("backgroundImagePublicUrl", 	json.getString("background_image_url"));
		}
		if (json.has("my_style_background_image_url"))
		{
			contentValues.put("myStyleBackgroundImagePublicUrl", 	json.getString("my_style_background_image_url"));
		}
		if (json.has("my_modern_url"))
		{
			contentValues.put("myModernPublicUrl", 	json.getString("my_modern_url"));
		}
		if (json.has("my_style_hashtag"))
		{
			contentValues.put("myStyleHashtag", 	json.getString("my_style_hashtag"));
			// Example: "hair,color" becomes "hair color" in Settings.hashTag, while the stored
			// column keeps the commas.
			Settings.hashTag = json.getString("my_style_hashtag").replaceAll(",", " ");
		}
		
		int cnt = 0;
		try {
			selection = "websiteLink = ? ";
			cnt =  mContentResolver.update(
							SalonDescriptor.Settings.CONTENT_URI,
							contentValues,
							selection,
							new String[] {
								websiteLink
							});
			if (cnt == 0)
			{
				mContentResolver.insert(SalonDescriptor.Settings.CONTENT_URI,
						contentValues);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		// The returned Settings is built from the JSON itself, not from the provider, so it is
		// produced even when the write above failed and was only logged.
		Settings rtn = Settings.loadFromJSON(json);
		
		return rtn;
	}

}
