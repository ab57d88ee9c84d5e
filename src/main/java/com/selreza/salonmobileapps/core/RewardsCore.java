package com.selreza.salonmobileapps.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import com.android.volley.Request;
import com.android.volley.Response;
import com.selreza.salonmobileapps.api.BaseApi;
import com.selreza.salonmobileapps.api.SKRequest;
import com.selreza.salonmobileapps.parser.GenericJSONParser;
import com.selreza.salonmobileapps.parser.RewardsCategoriesHelperParser;
import com.selreza.salonmobileapps.types.GenericJSONData;
import com.selreza.salonmobileapps.util.PreferenceUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.util.regex.Pattern;

/**
 * Looks up rewards and customer data by phone number, preferring a number stored in shared prefs
 * over the device line number.
 */
public class RewardsCore extends BaseApi {
	private static final String TAG = "Api.RewardsCore";
	Context ctx;
	
    public void getRewards(Context ctx, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
    	// Each call overwrites the stored context with the latest one passed in.
    	this.ctx = ctx;
    	Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(ctx).getAccounts();
        String myAcct = "";
        // After the loop, myAcct holds the last account name matching the email pattern, or "" if
        // none match.
        for (Account account : accounts) {
        	if (emailPattern.matcher(account.name).matches()) {
        		myAcct = account.name; // may need to filter on account name ending in "@gmail.com" and account type "com.google"
        	}
        }
    	
    	//get the phone number, preferring one stored in shared prefs
		String phoneNum = getDevicePhoneNum(ctx);
		
    	// Starts empty, so if formatting throws, the request below is built with an empty URL.
    	String urlPath = "";
		try {
	        // For example, "5551234567" gives .../mobile_phone/5551234567?mobile=true&salon_id=2.
	        // An empty number gives ".../mobile_phone/?mobile=true&salon_id=2".
	        urlPath = String.format("https://booking-api.example/integration_customer/mobile_phone/%s?mobile=true&salon_id=2", phoneNum);
		} catch (Exception e) {
			Log.d("Debug", e.toString());
		}
        // Unlike getAppointment, the response goes to RewardsCategoriesHelperParser, which gets
        // the context and its content resolver.
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, urlPath, new RewardsCategoriesHelperParser(ctx, ctx.getContentResolver()), null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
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
     * "+1 (555) 123-4567" strips to "15551234567", which is 11 digits, so the leading "1" is
     * dropped to give "5551234567".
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
    
    /**
     * Same customer URL as getRewards, but parsed with GenericJSONParser and without storing the
     * context.
     */
    public void getAppointment(Context context, Response.Listener<GenericJSONData> onSuccess, Response.ErrorListener onError) {
    	//get the device account
    	Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
        Account[] accounts = AccountManager.get(context).getAccounts();
        String myAcct = "";
        for (Account account : accounts) {
        	if (emailPattern.matcher(account.name).matches()) {
        		myAcct = account.name; // may need to filter on account name ending in "@gmail.com" and account type "com.google"
        	}
        }
    	//get the phone number, preferring one stored in shared prefs
		String phoneNum = getDevicePhoneNum(context);
		
        String urlPath = String.format("https://booking-api.example/integration_customer/mobile_phone/%s?mobile=true&salon_id=2", phoneNum);		
        SKRequest<GenericJSONData> mRequest = new SKRequest<GenericJSONData>(Request.Method.GET, urlPath, new GenericJSONParser(), null, onSuccess, onError, Request.Priority.NORMAL);
        addToQueue(mRequest);
    }
}
