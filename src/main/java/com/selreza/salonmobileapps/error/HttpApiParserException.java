/*
 * Checked exception for failures while parsing HTTP API responses; it wraps a detail message, a
 * cause, or both, and adds no fields.
 */
package com.selreza.salonmobileapps.error;

public class HttpApiParserException extends Exception {

	private static final long serialVersionUID = -7413640607011213478L;

	public HttpApiParserException(String detailMessage) {
		super(detailMessage);
	}
	public HttpApiParserException(Throwable throwable) {
		super(throwable);
	}
	public HttpApiParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
