/*
 * Starts the app by setting up the API security helper for the PROD environment and then the
 * shared network request queue, before any request can be built.
 */
package com.selreza.salonmobileapps;

import android.app.Application;

import com.selreza.salonmobileapps.api.ApiSecurity;

public class SalonKillerApplication extends Application {
	public static final String ENVIRONMENT = "PROD";
    public static final String TAG = "SalonKillerApplication";

    @Override
	public void onCreate() {
		super.onCreate();
		initSingletons();
	}

	protected void initSingletons() {
		ApiSecurity.initInstance(this, ENVIRONMENT);
		SalonKillerSingletonObjects.initInstance(this);
	}
	
}
