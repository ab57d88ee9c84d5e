/*
 * A Volley request that sends an optional JSON body, adds app, device, token and realm headers
 * from ApiSecurity, and turns the reply into a SalonType through the given Parser. Volley calls
 * getHeaders and getBody when sending, then parseNetworkResponse on its worker thread, and
 * deliverResponse passes the parsed object to the listener. Parse failures reach the error
 * listener as a ParseError. ApiSecurity.initInstance must have run before getHeaders is called.
 */
package com.selreza.salonmobileapps.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selreza.salonmobileapps.error.HttpApiAuthenticationException;
import com.selreza.salonmobileapps.error.HttpApiException;
import com.selreza.salonmobileapps.error.HttpApiParserException;
import com.selreza.salonmobileapps.parser.Parser;
import com.selreza.salonmobileapps.types.SalonType;
import com.selreza.salonmobileapps.util.JsonUtil;
import com.selreza.salonmobileapps.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SKRequest<T extends SalonType> extends Request<T> {
    /** Charset for request. */
    protected static final String PROTOCOL_CHARSET = "utf-8";
	/** Content type for request. */
    protected static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Each attempt waits up to 30 000 ms and one retry is allowed; with a multiplier of 1 the
     * retry's timeout grows by 30 000 × 1 to 60 000 ms.
     */
    protected static final int TIMEOUT_MS = 30 * 1000;
    protected static final int MAX_RETRIES = 1;
    protected static final float BACKOFF_MULT = 1f;
    /**
     * Starts as POST, and only the method-taking constructor changes it; the superclass always
     * receives POST, but getMethod returns this field.
     */
    private int mMethod;
 // The listener that will receive notifications when the request is complete.
    private final Response.Listener<T> mListener;
    private Priority mPriority = Priority.NORMAL;
    private JSONObject mRequestBody;
    private final Parser<? extends SalonType> mParser;
    /**
     * Raw reply text and headers, filled by parseNetworkResponse so callers can inspect them after
     * parsing.
     */
    public String mResponseString;
    public Map<String,String> mResponseHeaders;
    public SKRequest(String url, Parser<? extends SalonType> parser,
    		JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mMethod = Method.POST;
        mParser = parser;
        mListener = listener;
        mRequestBody = jsonRequest;
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
    }
    public SKRequest(String url, Parser<? extends SalonType> parser,
    		JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority ) {
    	this(url, parser, jsonRequest, listener, errorListener);
    	mPriority = priority;
    }
    public SKRequest(int method, String url, Parser<? extends SalonType> parser,
    		JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority ) {
    	this(url, parser, jsonRequest, listener, errorListener, priority);
    	mMethod = method;
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
    	final ApiSecurity sec = ApiSecurity.getInstance();
    	// A new map is built on each call; token and realm headers are added only when non-empty,
    	// so a logged-out request carries just the app and device headers.
    	Map<String, String> headers = new HashMap<String, String>();  
    	sec.addSecurityHeaders(headers);
    	
    	if (StringUtil.hasData(sec.getSessionToken())) {
    		headers.put("X-Auth-Token", sec.getSessionToken());
    	}

    	if(StringUtil.hasData(sec.getRealmId())  ) {
    		headers.put("X-Auth-Realm", sec.getRealmId());
    	}
        return headers;  
    }
    /**
     * Returns the content type of the POST or PUT body.
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }
    
    /**
     * Returns the raw POST or PUT body to be sent.
     */
    @Override
    public byte[] getBody() {
        try {
            // Without a JSON body this returns null, and Volley then sends the request with no
            // content.
            return mRequestBody == null ? null : mRequestBody.toString().getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the response headers, falling back to ISO-8859-1
            // when none is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            mResponseHeaders = response.headers;
            mResponseString = json;
            // A null cache entry keeps the result out of Volley's cache; the cast is not checked
            // here, so the parser must produce the listener's type T.
            return Response.success((T) JsonUtil.parse(mParser, json), null);
        } catch (UnsupportedEncodingException e) {
            // All five failure kinds are wrapped the same way, so the error listener sees a
            // ParseError whose cause is the original exception.
            return Response.error(new ParseError(e));
        } catch (HttpApiAuthenticationException e) {
            return Response.error(new ParseError(e));
        } catch (HttpApiParserException e) {
            return Response.error(new ParseError(e));
        } catch (HttpApiException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }
    
    /**
     * @return The priority of this request; NORMAL by default.
     */
    @Override
    public Priority getPriority() {
        return mPriority;
    }
    /** Returns which method type to use for this request. */
    @Override
    public int getMethod() {
        return mMethod;
    }
}
