/*
 * Checked exception signalling an authentication failure from the HTTP API, optionally carrying a
 * second error message apart from the detail message.
 */
package com.selreza.salonmobileapps.error;

public class HttpApiAuthenticationException extends Exception {

	private static final long serialVersionUID = -8953640607011219252L;
	private String mErrorMessage;

	public HttpApiAuthenticationException(String detailMessage) {
		super(detailMessage);
	}
	public HttpApiAuthenticationException(Throwable throwable) {
		super(throwable);
	}
	public HttpApiAuthenticationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	/**
	 * Only this constructor sets mErrorMessage; with the others, getErrorMessage returns null.
	 */
	public HttpApiAuthenticationException(String detailMessage, String errorMessage) {
		super (detailMessage);
		mErrorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
