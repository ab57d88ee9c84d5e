/*
 * Checked exception for HTTP API timeouts, with an optional extra string beside the detail
 * message.
 */
package com.selreza.salonmobileapps.error;

public class HttpApiTimeoutException extends Exception {

	private static final long serialVersionUID = 3156100274455642785L;
	private String mExtra;
	
	public HttpApiTimeoutException(String detailMessage) {
		super(detailMessage);
	}
	public HttpApiTimeoutException(Throwable throwable) {
		super(throwable);
	}
	public HttpApiTimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	/**
	 * Only this constructor sets mExtra; with the others, getExtra returns null.
	 */
	public HttpApiTimeoutException(String detailMessage, String extra) {
		super (detailMessage);
		mExtra = extra;
	}
	
	public String getExtra() {
		return mExtra;
	}
}
