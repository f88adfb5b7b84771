package com.rentatec.navigator.http.chromium;

/**
 * ResponseParsingException is used to inform about failed parsing of the
 * response entity
 */
public class ResponseParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseParsingException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseParsingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
