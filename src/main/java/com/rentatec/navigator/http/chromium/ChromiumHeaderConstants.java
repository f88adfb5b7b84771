package com.rentatec.navigator.http.chromium;

/**
 * Response headers that carry the command-level result, separate from the HTTP status.
 */
public interface ChromiumHeaderConstants {
	/** the name of the header which holds the Chromium result code. */
	public static final String RESULT_CODE = "X-Chromium-Result-Code";
	
	/** the name of the header which holds the Chromium result text. */
 	public static final String RESULT_TEXT = "X-Chromium-Result-Text";
}
