/*
 * Base for API classes: takes the shared request queue at construction, so
 * SalonKillerSingletonObjects.initInstance must run first, and lets subclasses enqueue requests or
 * callers replace the queue.
 */
package com.selreza.salonmobileapps.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.selreza.salonmobileapps.SalonKillerSingletonObjects;

public abstract class BaseApi {
	// The request queue to be used to make network requests.
    private RequestQueue mQueue;
    public BaseApi() {
        mQueue = SalonKillerSingletonObjects.getInstance().getQueue();
    }
    
    protected void addToQueue(Request request) {
    	mQueue.add(request);
    }
    public void setRequestQueue(RequestQueue queue) {
    	mQueue = queue;
    }
}
