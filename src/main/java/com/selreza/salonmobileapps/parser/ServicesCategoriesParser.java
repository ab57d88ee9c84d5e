/*
 * Reads service categories from JSON and upserts each one into the services table of the content
 * provider, keyed by serviceCategoryID. For each category with an image URL, insertUpdate also
 * queues a Volley image request. On success, its callback saves the bitmap as a PNG named after
 * the category id in the cache directory. The provider write happens right away, while the image
 * download completes later in that callback, apart from the returned Group.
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
import com.selreza.salonmobileapps.types.ServiceCategories;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesCategoriesParser extends AbstractParser<Group<ServiceCategories>>
{
	private Context mContext;
	private ContentResolver mContentResolver;
	private static final String TAG="ServicesCategories";
	
	public ServicesCategoriesParser (Context context, ContentResolver dataHandler)
	{
        mContentResolver  = dataHandler;
        mContext = context;
	}
	
	@Override
	public Group<ServiceCategories> parse(JSONArray json) throws JSONException
	{
		Group<ServiceCategories> rtn = this.parseServicesAndCommitToCache(json);
		
		mContentResolver.notifyChange(SalonDescriptor.Services.CONTENT_URI, null);
		
		return rtn;
	}
	
	/**
	 * Processes elements in array order, one upsert each; an element that is not a JSONObject
	 * makes the cast throw.
	 */
	private Group<ServiceCategories> parseServicesAndCommitToCache(JSONArray jArray) throws JSONException
	{
		Group<ServiceCategories> rtn = new Group<ServiceCategories>();
		JSONObject jsonObject;
		
		int l = jArray.length();
		
		for (int i = 0; i < l; i++ )
		{
			jsonObject = (JSONObject) jArray.get(i);

			ServiceCategories element = insertUpdate(jsonObject, i);
			rtn.add(element);
		}
		
		mContentResolver.notifyChange(SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}

	private ServiceCategories insertUpdate(JSONObject json, final int position) throws JSONException
	{
		ServiceCategories rtn = new ServiceCategories();
		rtn.load(json);
		String selection = null;
		int serviceId = 0;
		final ContentValues contentValues = new ContentValues();
		
		// serviceId stays 0 when the key is absent; the column is then not put, but the update
		// below still selects serviceCategoryID = "0".
		if (json.has("service_category_id"))
		{
			serviceId = json.getInt("service_category_id");
			contentValues.put("serviceCategoryID", serviceId);
		}
		// A final copy is needed because the anonymous listener below captures it to name the
		// output file.
		final int finalSid = serviceId;
		if (json.has("image_url") && !json.getString("image_url").equals("null"))
		{
			contentValues.put("serviceImageUrl", json.getString("image_url"));
		} 
		else 
		{
			contentValues.put("serviceImageUrl", "");
		}
		// When image_url is missing, serviceImagePublicUrl is cleared as well.
		if (json.has("image_url") && !json.getString("image_url").equals("null"))
		{
			contentValues.put("serviceImagePublicUrl", json.getString("image_url"));
		} 
		else 
		{
			contentValues.put("serviceImagePublicUrl", "");
		}
		// The request runs asynchronously: this method returns before the image arrives, and a
		// failed download is only logged.
		if (json.has("image_url") && !json.getString("image_url").equals("null")) {
			Log.e(TAG, "get url");
			// Max width and height of 0 ask for no downscaling; a null decode config leaves the
			// bitmap format to the decoder default.
			ImageRequest ir = new ImageRequest(json.getString("image_url"),
					new Response.Listener<Bitmap>() {
						@Override 
						public void onResponse(Bitmap response) {
							Log.e(TAG,
									"image url response");
							FileOutputStream fos = null;
							try 
							{
								File dir = FileUtil
										.getCacheFileLocation(
												mContext, true);
								if (!dir.exists()) {
									dir.mkdirs();
								}
		
								// Example: category id 12 is saved as 12-serviceHeader.png; a
								// later download for the same id overwrites that file.
								File fileOut = new File(dir,
										finalSid+"-serviceHeader.png");
								Log.i(TAG, fileOut.getAbsolutePath());
								fos = new FileOutputStream(fileOut);
								// PNG is lossless, so the quality argument of 100 has no effect on
								// the output.
								response.compress(
										Bitmap.CompressFormat.PNG,
										100, fos);
								fos.flush();
							} 
							catch (Exception e)
							{
								e.printStackTrace();
							} 
							finally 
							{
								// Closing in finally releases the file handle even when compress
								// or flush throws.
								if (null != fos) 
								{
									try 
									{
										fos.close();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}, 0, 0, null,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								VolleyError error) 
						{
							Log.i(TAG,
									"Error Downloading");
						}
					});
			SalonKillerSingletonObjects.getInstance().getQueue().add(ir);
		}
		if (json.has("name"))
		{
			contentValues.put("name", json.getString("name"));
		}
		if (json.has("services"))
		{
			contentValues.put("services", json.getString("services"));
		}
		
		
		// Updates rows matching the category id and inserts when none matched; provider exceptions
		// are logged, so the parsed object is still returned.
		selection = "serviceCategoryID = ? ";
		int cnt = 0;
		try {
			cnt =  mContentResolver.update(
					SalonDescriptor.Services.CONTENT_URI,
					contentValues,
					selection,
					new String[] {
						String.valueOf(serviceId)
					});
			if (cnt == 0)
			{
				mContentResolver.insert(SalonDescriptor.Services.CONTENT_URI,
						contentValues);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		return rtn;
	}

	@Override
	public Group<ServiceCategories> parse(JSONObject json) throws JSONException {
		Group<ServiceCategories> rtn = new Group<ServiceCategories>();
		
		ServiceCategories element = insertUpdate(json, 0);
		rtn.add(element);
		
		mContentResolver.notifyChange(SalonDescriptor.Tour.CONTENT_URI, null);
		
		return rtn;
	}
	
	
}
