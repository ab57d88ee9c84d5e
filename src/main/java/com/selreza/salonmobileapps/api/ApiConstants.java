/*
 * Builds request URLs: a base made of the https scheme plus a fixed host, then the caller's
 * sub-path, a fixed salon id segment and a mobile flag query.
 */
package com.selreza.salonmobileapps.api;

import android.util.Log;

public class ApiConstants {
	private static final String API_DEV_HOST = "salon-api.example";
	  private static final String API_DEV_PATH = "/api/v0";
	  private static final String API_PROD_HOST = "salon-api.example";
	  private static final String API_PROD_PATH = "/api/v0";
	  private static final String API_QA_HOST = "salon-api.example";
	  private static final String API_QA_PATH = "/api/v0";
	  private static final String API_SALON_ID = "/2";
	  private static final String WEB_SERVICE_SCHEME = "https://";
	  /**
	   * Static, so the last computed base is shared by all instances; getBaseApiUrl recomputes it
	   * on every call.
	   */
	  private static String mApiBaseUrl;
	  private String mEnvironment;
	  
	  public ApiConstants(String environment) {
		  mEnvironment = environment;
	  }

	  public String getBaseApiUrl() {
	    String domain;
	    String scheme;

	    if ((this.mEnvironment.equalsIgnoreCase("QA")) || (this.mEnvironment.equalsIgnoreCase("DEV")) || (!this.mEnvironment.equalsIgnoreCase("PROD"))) {}
	    // every environment uses the same host
	    domain = "salon-api.example";
	    scheme = WEB_SERVICE_SCHEME + domain;
	    mApiBaseUrl = scheme;
	    return mApiBaseUrl;
	  }

	  public String getFullApiUrl(String subPath)
	  {
	    Log.i("Api.SettingsCore", subPath);
	    // For example, subPath "/Session" yields the base followed by
	    // "/Session/salon_id/2?mobile=true"; no slash is inserted, so the sub-path must start with
	    // one.
	    String urlString = getBaseApiUrl() + subPath + "/salon_id" + API_SALON_ID + "?mobile=true";
	    Log.i("Api.SettingsCore", "URL: " + urlString);
	    return urlString;
	  }
}
