/*
 * Checked exception for an unavailable HTTP API; it carries a detail message, a cause, or both,
 * with no extra fields.
 */
package com.selreza.salonmobileapps.error;

public class HttpApiUnavailableException extends Exception {
	private static final long serialVersionUID = -4610607594776171179L;

	public HttpApiUnavailableException(String detailMessage) {
		super(detailMessage);
	}
	public HttpApiUnavailableException(Throwable throwable) {
		super(throwable);
	}
	public HttpApiUnavailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
