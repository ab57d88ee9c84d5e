/*
 * Checked exception for general HTTP API failures, with an optional extra string kept apart from
 * the detail message.
 */
package com.selreza.salonmobileapps.error;

public class HttpApiException extends Exception {

	private static final long serialVersionUID = 3072410275455642785L;
	private String mExtra;
	
	public HttpApiException(String detailMessage) {
		super(detailMessage);
	}
	public HttpApiException(Throwable throwable) {
		super(throwable);
	}
	public HttpApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	/**
	 * Only this constructor sets mExtra; otherwise getExtra returns null.
	 */
	public HttpApiException(String detailMessage, String extra) {
		super (detailMessage);
		mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}
}
