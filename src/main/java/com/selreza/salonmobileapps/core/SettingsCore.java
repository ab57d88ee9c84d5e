/*
 * Fetches the app's mobile settings with one GET request to "/mobile_settings". SettingsParser
 * turns the response into a Settings object and passes it to the caller's listener.
 */
package com.selreza.salonmobileapps.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.selreza.salonmobileapps.api.ApiSecurity;
import com.selreza.salonmobileapps.api.BaseApi;
import com.selreza.salonmobileapps.api.SKRequest;
import com.selreza.salonmobileapps.parser.SettingsParser;
import com.selreza.salonmobileapps.types.Settings;

public class SettingsCore extends BaseApi {
	private static final String TAG = "Api.SettingsCore";
	
    /**
     * The Context is used only to get the ContentResolver handed to SettingsParser. No request
     * body is sent.
     */
    public void getSettings(Context ctx, Response.Listener<Settings> onSuccess, Response.ErrorListener onError) {
    	String SETTINGS_URL = ApiSecurity.getConstants().getFullApiUrl("/mobile_settings");
        SKRequest<Settings> mRequest = new SKRequest<Settings>(Request.Method.GET, SETTINGS_URL, 
        										 new SettingsParser(ctx.getContentResolver()), 
        										 null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
    }
}
