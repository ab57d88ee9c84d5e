/*
 * Keeps the login state for API calls: user name, password, session token, realm id and the full
 * login reply live in shared preferences, each passed through StringEncryption. It also builds the
 * headers and the login body sent with requests. One instance is made by initInstance, which also
 * creates the shared ApiConstants used for URLs; getInstance and getConstants return null before
 * that. getAuthRequestParams and getAuthenticationUrl supply a login request's body and URL, and
 * parseAuthenticationResponse takes its JSON reply, saving the token and realm id that
 * SKRequest.getHeaders sends on later requests.
 */
package com.selreza.salonmobileapps.api;

import android.content.Context;
import android.os.Build;

import com.selreza.salonmobileapps.util.AppUtil;
import com.selreza.salonmobileapps.util.JsonUtil;
import com.selreza.salonmobileapps.util.PreferenceUtil;
import com.selreza.salonmobileapps.util.StringUtil;
import com.selreza.salonmobileapps.util.encryption.StringEncryption;

import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSecurity {
	  private static final String TAG = "ApiSecurity";
	  private static ApiSecurity instance = null ;
	  private static ApiConstants constants = null ;
	  public static void initInstance(Context ctx, String environment) {
	        if (instance == null) {
	           instance = new ApiSecurity(ctx, environment);
	        }
	    }

	    public static ApiSecurity getInstance() {
	        return instance;
	    }

	    public static ApiConstants getConstants() {
	        return constants;
	    }
	  private Context mContext;
	  private String mSessionToken;
	  private String mRealmId;
	  private String mLastError;
	  
	  private ApiSecurity(Context ctx, String environment) {
		  mContext = ctx;
		  constants = new ApiConstants(environment);
	  }

	  /* Logins and Registration */
	  public String getUserName() {
	    String userName = "";
	    try
	    {
	      // Any failure while reading or decrypting is printed and an empty string is returned.
	      userName = StringEncryption.decrypt(PreferenceUtil.getSharedPreference(mContext, "uid", ""));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    return userName;
	  }

	  protected void setUserName(String userId)
	  {
	    try
	    {
	      PreferenceUtil.setSharedPreference(mContext, "uid", StringEncryption.encrypt(userId));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public String getPassword()
	  {
	    String userPwd = "";
	    try
	    {
	      userPwd = StringEncryption.decrypt(PreferenceUtil.getSharedPreference(mContext, "uip", ""));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    return userPwd;
	  }

	  protected void setPassword(String password) {
	    try {
	      PreferenceUtil.setSharedPreference(mContext, "uip", StringEncryption.encrypt(password));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public String getSessionToken() {
	    // The field acts as a cache: preferences are read only while it is null or empty, and a
	    // decryption failure caches an empty string, so the next call reads again.
	    if (StringUtil.isNullOrEmpty(mSessionToken)) {
	      try {
	        mSessionToken = StringEncryption.decrypt(PreferenceUtil.getSharedPreference(mContext, "sid", ""));
	      }
	      catch (Exception e) {
	        mSessionToken = "";
	      }
	    }
	    return mSessionToken;
	  }

	  public void setSessionToken(String sessionToken) {
	    try {
	      // The field is set before encryption, so the in-memory token changes even if storing it
	      // fails.
	      mSessionToken = sessionToken;
	      PreferenceUtil.setSharedPreference(mContext, "sid", StringEncryption.encrypt(mSessionToken));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public void clearSessionId() {
	    // Stores an empty token rather than removing the key; because the cached value is then
	    // empty, the next getSessionToken call reloads from preferences.
	    setSessionToken("");
	  }

	  public void setRealmId(String realmId) {
	    try {
	      mRealmId = realmId;
	      PreferenceUtil.setSharedPreference(mContext, "rid", StringEncryption.encrypt(mRealmId));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  public String getRealmId() {
	    // Same cache rule as getSessionToken: preferences are read only while the field is null or
	    // empty.
	    if (StringUtil.isNullOrEmpty(mRealmId)) {
	      try {
	        mRealmId = StringEncryption.decrypt(PreferenceUtil.getSharedPreference(mContext, "rid", ""));
	      }
	      catch (Exception e) {
	        mRealmId = "";
	      }
	    }
	    return mRealmId;
	  }

	  public void clearRealmId() {
	    setRealmId("");
	  }

	  public JSONObject getSessionObject() {
	    JSONObject jsonObject = null;
	    try {
	      // Returns null when nothing can be read, decrypted or parsed as a JSON object.
	      String result = StringEncryption.decrypt(PreferenceUtil.getSharedPreference(mContext, "sessionObject", ""));
	      jsonObject = new JSONObject(result);
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	    return jsonObject;
	  }

	  public void setSessionObject(JSONObject sessionObject) {
	    try {
	      PreferenceUtil.setSharedPreference(mContext, "sessionObject", StringEncryption.encrypt(sessionObject.toString()));
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }
	  
	  public void clearSavedUserPwd()
	  {
	    setUserName("");
	    setPassword("");
	  }

	  public void clearSavedPwd()
	  {
	    setPassword("");
	  }

	  public void saveUserPwd(String user, String pwd)
	  {
	    setUserName(user);
	    setPassword(pwd);
	  }

	  public void savePwd(String pwd)
	  {
	    setPassword(pwd);
	  }
	  
	  public JSONObject getAuthRequestParams()
	  {
	    // Builds the login body from the stored user name and password, which are empty unless
	    // saveUserPwd ran and decryption works, plus a fixed authType and an empty firm.
	    return JsonUtil.getPostObj(new NameValuePair[] { new BasicNameValuePair("userId", getUserName()), new BasicNameValuePair("pwd", getPassword()), new BasicNameValuePair("authType", "BigTime"), new BasicNameValuePair("firm", "") });
	  }
	  
	  public void addSecurityHeaders(Map<String, String> data)
	  {
	    // Adds to the caller's map rather than returning a new one, replacing any entries with the
	    // same header names.
	    data.put(getAppInfoHeaderName(), getAppInfo());
	    data.put(getDeviceInfoHeaderName(), getDeviceInfoHeader());
	  }

	  /* Headers */	  
	  public String getAppInfo() {
	    // Gives a fixed application label with the version name followed by the version code in
	    // parentheses.
	    return "BTApplication (BigTime; " + AppUtil.getVersionName(this.mContext) + "(" + AppUtil.getVersionCode(this.mContext) + ");)";
	  }

	  public String getAppInfoHeaderName()
	  {
	    return "BT-AppInfo";
	  }

	  public String getDeviceInfoHeader()
	  {
	    // Pipe-separated platform, maker/model and OS release with the SDK level in parentheses;
	    // for example, release 9 and SDK 28 end in "|9(28)".
	    return "Android|" + Build.MANUFACTURER + "/" + Build.MODEL + "|" + Build.VERSION.RELEASE + "(" + Integer.toString(Build.VERSION.SDK_INT) + ")";
	  }

	  public String getUserAgent()
	  {
	    return "BTApplications (BigTime; " + AppUtil.getVersionName(this.mContext) + ";)";
	  }

	  public String getDeviceInfoHeaderName()
	  {
	    return "BT-DeviceInfo";
	  }

	  public String getAuthenticationUrl() {
	    return constants.getFullApiUrl("/Session");
	  }
	  
	  public boolean parseAuthenticationResponse(JSONObject responseObj)
	  {
	    boolean success = false;
	    try
	    {
	      // Each response is judged on its own, so an earlier error does not refuse a later token.
	      mLastError = null;
	      // A reply with model_errors fails with its description saved; if it has no description,
	      // getString throws, the catch returns false and the error stays null.
	      if (responseObj.has("model_errors")) {
	        mLastError = responseObj.getString("description");
	      }
	      if ((!StringUtil.isNullOrEmpty(mLastError)) || 
	        (!responseObj.has("token"))) {
	        return false;
	      }
	      String sessionId = responseObj.getString("token");
	      // Only a non-empty token other than the text null is accepted; e.g.
	      // {"token":"abc","firm":"7"} saves token abc, realm 7 and the whole reply and returns
	      // true, while {"token":"null"} returns false and stores nothing.
	      if ((StringUtil.hasData(sessionId)) && (!sessionId.equalsIgnoreCase("null"))) {
	        setSessionToken(sessionId);
	        success = true;
	        if (responseObj.has("firm")) {
	          setRealmId(responseObj.getString("firm"));
	        }
	        setSessionObject(responseObj);
	      }
	    }
	    catch (JSONException je)
	    {
	    }
	    return success;
	  }
	  
	  public String lastAuthenticationErrorMessage()
	  {
	    return mLastError;
	  }
}
