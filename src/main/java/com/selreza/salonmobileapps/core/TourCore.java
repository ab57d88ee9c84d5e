/*
 * Fetches tour data with one GET request to "/tour". The URL comes from
 * ApiSecurity.getConstants(), and ToursParser turns the response into a Tours object for the
 * listener.
 */
package com.selreza.salonmobileapps.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.selreza.salonmobileapps.api.ApiSecurity;
import com.selreza.salonmobileapps.api.BaseApi;
import com.selreza.salonmobileapps.api.SKRequest;
import com.selreza.salonmobileapps.parser.ToursParser;
import com.selreza.salonmobileapps.types.Tours;

public class TourCore extends BaseApi {
	private static final String TAG = "Api.TourCore";
	
    /**
     * The Context only supplies the ContentResolver for ToursParser. The request is queued at
     * normal priority.
     */
    public void getTours(Context ctx, Response.Listener<Tours> onSuccess, Response.ErrorListener onError) {
    	String TOURS_URL = ApiSecurity.getConstants().getFullApiUrl("/tour");
        SKRequest<Tours> mRequest = new SKRequest<Tours>(Request.Method.GET, TOURS_URL, 
        										 new ToursParser(ctx.getContentResolver()), 
        										 null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
    }
}
