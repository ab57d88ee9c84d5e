/*
 * Builds requests to the salon booking service. sendAppointment and sendImage turn the booking
 * fields of a JSONObject into URL-encoded query parameters on an appointment-add URL.
 * getAppointment looks up appointments by phone number. Each method wraps its URL in an SKRequest
 * with a GenericJSONParser and passes it to addToQueue from BaseApi, so the caller only gets a
 * result through the onSuccess or onError listener. The private helpers choose a phone number
 * stored in shared preferences over the device line number and strip it down to digits.
 */
package com.selreza.salonmobileapps.core;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.selreza.salonmobileapps.api.BaseApi;
import com.selreza.salonmobileapps.api.SKRequest;
import com.selreza.salonmobileapps.parser.GenericJSONParser;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.util.PreferenceUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentsCore extends BaseApi {

	/**
	 * Reads email, app_date, client_name, phone, service and service_provider, then notes. Each
	 * value is URL-encoded, so "Jane Doe" becomes "Jane+Doe". The values are appended to the query
	 * in a fixed order, and the request is sent as a GET.
	 */
	public void sendAppointment(JSONObject params, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
        String APPT_URL = "https://booking-api.example//appointment_add?salon_id=2";
         
        try {
			String email = "", appDate = "", name = "", phone = "", service = "", provider = "";
			// Java always supports UTF-8, so this inner catch only guards the checked exception. A
			// missing key throws JSONException instead, which skips to the outer catch before
			// anything is appended.
			try {
				email = URLEncoder.encode(params.getString("email"), "UTF-8");
				appDate = URLEncoder.encode(params.getString("app_date"), "UTF-8");
				name = URLEncoder.encode(params.getString("client_name"), "UTF-8");
				phone = URLEncoder.encode(params.getString("phone"), "UTF-8");
				service = URLEncoder.encode(params.getString("service"), "UTF-8");
				provider = URLEncoder.encode(params.getString("service_provider"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
	        APPT_URL += "&email=" + email;
	        APPT_URL += "&client_name=" + name;
	        APPT_URL += "&phone=" + phone;
	        APPT_URL += "&app_date=" + appDate;
	        APPT_URL += "&service=" + service;
	        APPT_URL += "&service_provider=" + provider;
	        String notes = "";
	        // If "notes" is missing, the JSONException is caught at the outer catch. In that case
	        // neither notes nor mobile=true is appended, but the request below is still sent.
	        try {
				 notes = URLEncoder.encode(params.getString("notes"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        APPT_URL += "&notes=" + notes;
	        APPT_URL += "&mobile=true";
		} catch (JSONException e) {
			e.printStackTrace();
		}
         
        // The same params object goes to SKRequest along with the URL that already carries the
        // fields.
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, APPT_URL, new GenericJSONParser(), params, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
	}

	/**
	 * Builds the same query as sendAppointment but sends it as a POST. A single outer catch means
	 * a missing key stops the appending at that field, and the request is still queued.
	 */
	public void sendImage(JSONObject params, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
        String APPT_URL = "https://booking-api.example//appointment_add?salon_id=2";
         
        try {
			APPT_URL += "&email=" + URLEncoder.encode(params.getString("email"), "UTF-8");
			APPT_URL += "&client_name=" + URLEncoder.encode(params.getString("client_name"), "UTF-8");
			APPT_URL += "&phone=" + URLEncoder.encode(params.getString("phone"), "UTF-8");
			String appDate = null;
			try {
				appDate = URLEncoder.encode(params.getString("app_date"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			APPT_URL += "&app_date=" + appDate;
			APPT_URL += "&service=" + URLEncoder.encode(params.getString("service"), "UTF-8");
			APPT_URL += "&service_provider=" + URLEncoder.encode(params.getString("service_provider"), "UTF-8");
			APPT_URL += "&notes=" + URLEncoder.encode(params.getString("notes"), "UTF-8");
			APPT_URL += "&mobile=true";
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
         
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.POST, APPT_URL, new GenericJSONParser(), params, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
	}
	
    /**
     * phoneNum is inserted into the path as is, without URL encoding. For example, "5551234567"
     * gives .../appointment_mobile_search/phone/5551234567?mobile=true&salon_id=2. Any exception
     * while building or queueing the request is only printed.
     */
    public void getAppointment(final Context context, String phoneNum, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
    	try {
    		String urlPath = String.format("https://booking-api.example/appointment_mobile_search/phone/%s?mobile=true&salon_id=2", phoneNum);
	        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, urlPath, new GenericJSONParser(), null, onSuccess, onError, Request.Priority.NORMAL);
	        addToQueue(mRequest);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

    /**
     * Gets the phone number stored under "prefDeviceNumber" in shared preferences, or the device number if none is stored
     */
    @SuppressWarnings("unused")
	private String getDevicePhoneNum(Context ctx) {
    	//local phone number holder
    	String phoneNum = "";
    	//get the device manager
    	TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	//grab the phone number
    	phoneNum = tManager.getLine1Number();
    	//if there is a stored number in shared prefs, use that instead of the device number
    	phoneNum = (StringUtil.hasData(PreferenceUtil.getSharedPreference(ctx, "prefDeviceNumber", "")))
    			  ? stripFormattingFromPhoneNumber(PreferenceUtil.getSharedPreference(ctx, "prefDeviceNumber", ""))
    			  : (StringUtil.hasData(phoneNum)) ? stripFormattingFromPhoneNumber(phoneNum) : "";
    	return phoneNum;
    }
    
    /**
     * Example: "+1 (555) 123-4567" becomes "+15551234567" after stripSeparators, then
     * "15551234567" after the replaces. That is 11 characters, so the first digit is dropped to
     * give "5551234567". Input that StringUtil.hasData rejects is returned unchanged.
     */
    private String stripFormattingFromPhoneNumber(String phoneNum) {
    	if (StringUtil.hasData(phoneNum)) {
	    	phoneNum = PhoneNumberUtils.stripSeparators(phoneNum);
	    	//strip common formatting characters
	    	phoneNum = phoneNum.replace("-", "").replace("(", "").replace(")", "").replace("+", "").replace(".", "");
	    	//if the number is more than 10 digits, drop the leading digit
			if (phoneNum.length() > 10) {
				//grab from the character at position 1 to the end of the string
				phoneNum = phoneNum.substring(1);
			}
      }
      return phoneNum;
    }
}
