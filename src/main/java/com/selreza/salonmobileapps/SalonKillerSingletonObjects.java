/*
 * Holds one app-wide Volley request queue, created from the given context on the first
 * initInstance call; later calls are ignored, and getInstance returns null until that first call.
 */
package com.selreza.salonmobileapps;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SalonKillerSingletonObjects {
    private static SalonKillerSingletonObjects instance = null ;
    public static void initInstance(Context ctx) {
        if (instance == null) {
           instance = new SalonKillerSingletonObjects(ctx);
        }
    }

    public static SalonKillerSingletonObjects getInstance() {
        return instance;
    }
    
    private RequestQueue mQueue;
    private SalonKillerSingletonObjects(Context ctx) {
    	mQueue =  Volley.newRequestQueue(ctx);
    }
    
	public RequestQueue getQueue() {
		return mQueue;
	}
}
