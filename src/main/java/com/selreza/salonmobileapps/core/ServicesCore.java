/*
 * Loads the salon's service list and its specials. Each method builds its URL with
 * ApiSecurity.getConstants().getFullApiUrl from a fixed path and sends a GET SKRequest through
 * addToQueue. A parser built from the caller's Context and its ContentResolver handles the
 * response. Results arrive only through the listeners passed in.
 */
package com.selreza.salonmobileapps.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.selreza.salonmobileapps.api.ApiSecurity;
import com.selreza.salonmobileapps.api.BaseApi;
import com.selreza.salonmobileapps.api.SKRequest;
import com.selreza.salonmobileapps.parser.ServicesCategoriesHelperParser;
import com.selreza.salonmobileapps.parser.SpecialsParser;
import com.selreza.salonmobileapps.types.GenericJSONData;

public class ServicesCore extends BaseApi {
	private static final String TAG = "Api.ServicesCore";
	
    /**
     * Requests "/service_mobile" and parses the reply with ServicesCategoriesHelperParser. Nothing
     * is sent as a request body.
     */
    public void getServices(Context ctx, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
    	String SERVICES_URL = ApiSecurity.getConstants().getFullApiUrl("/service_mobile");
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, SERVICES_URL, new ServicesCategoriesHelperParser(ctx, ctx.getContentResolver()), null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
    }
    
    /**
     * Requests "/special" and parses the reply with SpecialsParser. It follows the same GET
     * pattern as getServices.
     */
    public void getSpecials(Context ctx, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
    	String SPECIALS_URL = ApiSecurity.getConstants().getFullApiUrl("/special");
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, SPECIALS_URL, new SpecialsParser(ctx, ctx.getContentResolver()), null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
    }
}
