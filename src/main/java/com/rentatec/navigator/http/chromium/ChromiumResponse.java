package com.rentatec.navigator.http.chromium;

import android.text.TextUtils;

/**
 * Chromium response data structure
 */
public class ChromiumResponse {
	public final static int CHROMIUM_GENERAL_ERROR = -1;

	public final static int CHROMIUM_SUCCESS = 100;

	public final static int CHROMIUM_SUCCESS_NO_RESULT = 101;

	// HTTP returned an network transport level error (4xx/5xx)
	public final static int NETWORK_ERROR = -2;

	// HTTP returned 200
	public final static int HTTP_SUCCESS = 200;

	/**
	 * constructor for creating a Chromium Response ** Used only internally **
	 * 
	 * @param statusCode
	 *            http transport level status
	 * @param statusReason
	 *            http transport level status reason
	 * @param cmdStatusCode
	 *            cmd status code. valid only if status code is 200
	 * @param cmdStatusReason
	 *            cmd status reason.
	 * @param entityLine
	 *            rest of the info. \n is used as the line separator and ; is
	 *            used as the field separator
	 */
	public ChromiumResponse(int statusCode, String statusReason,
			int cmdStatusCode, String cmdStatusReason, String entityLine) {
		mStatusCode = statusCode;
		mStatusReason = statusReason;
		mCmdStatusCode = cmdStatusCode;
		mCmdStatusReason = cmdStatusReason;
		mEntityLine = entityLine;
	}

	/**
	 * constructor for creating a Chromium Response ** Used only internally **
	 * 
	 * @param statusCode
	 *            http transport level status code
	 * @param cmdStatusCode
	 *            internal status code.
	 */
	public ChromiumResponse(int statusCode, int cmdStatusCode) {
		mStatusCode = statusCode;
		mCmdStatusCode = cmdStatusCode;
	}

	/**
	 * constructor for creating a Chromium Response. ** Used only internally **
	 * Used on total failure of a request; only the status code is set, all
	 * other fields are left unset.
	 * 
	 * @param statusCode
	 *            transport level status code
	 */
	public ChromiumResponse(int statusCode) {
		mStatusCode = statusCode;
	}

	/**
	 * check status code
	 * 
	 * @return general HTTP status code (transport level)
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * get the status reason
	 * 
	 * @return general HTTP status reason (transport level)
	 */
	public String getStatusReason() {
		return mStatusReason;
	}

	/**
	 * get the status of execution of the Chromium command
	 * 
	 * @return status of execution (internal)
	 */
	public int getCmdStatusCode() {
		// The command status is only meaningful for HTTP 200; any other transport status reads as
		// CHROMIUM_GENERAL_ERROR.
		return mStatusCode == HTTP_SUCCESS ? mCmdStatusCode : CHROMIUM_GENERAL_ERROR;
	}

	/**
	 * check code status reason
	 * 
	 * @return status reason of execution (internal)
	 */
	public String getCmdStatusReason() {
		return mCmdStatusReason;
	}

	/**
	 * Check if the response has any more unread field
	 * 
	 * @return true if has more field, false otherwise
	 */
	public boolean hasMoreField() {
		boolean hasMore = false;
		try {
			hasMore = !TextUtils.isEmpty(peekNextField());
		} catch (ResponseParsingException e) {
		}

		return hasMore;
	}

	/**
	 * find the next field between current consume pointer and next ";"
	 * separator.
	 */
	private String findNextField() throws ResponseParsingException {
		if (mEntityLine == null) {
			throw new ResponseParsingException("response entity is null");
		}
		// Only text ending in ';' counts as a field; trailing text without a separator is never
		// returned. Example: "a;b" yields "a", then throws.
		final int offset = mEntityLine.indexOf(CONTENT_FIELD_SEPARATOR,
				mConsumeIndex);
		// a field is only found if it ends with ";"
		if (offset == -1 || mConsumeIndex >= mEntityLine.length()) {
			throw new ResponseParsingException(
					"no more field can be found in response entity");
		}

		return mEntityLine.substring(mConsumeIndex, offset);
	}

	/**
	 * find next line between current consume pointer and next "\n" line
	 * separator.
	 */
	private String findNextLine() throws ResponseParsingException {
		if (mEntityLine == null) {
			throw new ResponseParsingException("response entity is null");
		}
		// Fields and lines share one consume pointer, so mixing getNextField and getNextLine
		// continues from wherever the last read stopped.
		final int offset = mEntityLine.indexOf(CONTENT_LINE_SEPARATOR,
				mConsumeIndex);
		// a line is only found if it ends with "\n"
		if (offset == -1 || mConsumeIndex >= mEntityLine.length()) {
			throw new ResponseParsingException(
					"no more field can be found in response entity");
		}

		return mEntityLine.substring(mConsumeIndex, offset);
	}

	/**
	 * return the value of next field in the response entity, and shift the
	 * consume pointer to the next position
	 * 
	 * @return value of next field.
	 */
	public String getNextField() throws ResponseParsingException {
		final String next = findNextField();
		// Skips past the separator. The untrimmed length is used so surrounding spaces are
		// consumed too.
		mConsumeIndex += next.length() + 1;
		return next.trim();
	}

	/**
	 * return the value of next field in the response entity, but do not shift
	 * the consume pointer to the next position
	 * 
	 * @return value of next field.
	 */
	public String peekNextField() throws ResponseParsingException {
		final String next = findNextField();
		return next.trim();
	}

	/**
	 * return the value of next line in the response entity, and shift the
	 * consume pointer to the next position
	 * 
	 * @return value of next line.
	 */
	public String getNextLine() throws ResponseParsingException {
		final String next = findNextLine();
		mConsumeIndex += next.length() + 1;
		return next.trim();
	}

	/**
	 * return the value of next line in the response entity, but do not shift
	 * the consume pointer to the next position
	 * 
	 * @return value of next line.
	 */
	public String peekNextLine() throws ResponseParsingException {
		final String next = findNextLine();
		return next.trim();
	}

	/**
	 * parse and return the value of next field as an integer, and shift the
	 * consume pointer.
	 * 
	 * @return integer value of next field
	 */
	public int getNextInt() throws ResponseParsingException {
		String next = getNextField();
		try {
			// Integer.valueOf parses the trimmed field; an empty or non-numeric field becomes a
			// ResponseParsingException.
			return Integer.valueOf(next);
		} catch (NumberFormatException e) {
			throw new ResponseParsingException("number expected", e);
		}
	}

	/**
	 * parse and return the value of next field as a boolean value, and shift
	 * the consume pointer. always return false if next field is not "true"
	 * 
	 * @return boolean value of next field
	 */
	public boolean getNextBoolean() throws ResponseParsingException {
		String next = getNextField();
		// Any value other than "true" (case-insensitive) gives false, with no exception.
		return Boolean.valueOf(next);
	}

	/**
	 * return the entity line, mostly used for parsing very large body of
	 * messages
	 * 
	 * @return entity line
	 */
	public String getEntityLine() {
		return mEntityLine;
	}

	/**
	 * skip one field.
	 */
	public void skipNextField() throws ResponseParsingException {
		getNextField();
	}

	/**
	 * reset consume pointer back to zero. must be called if one wishes to
	 * re-parse the entire response.
	 */
	public void reset() {
		mConsumeIndex = 0;
	}

	private int mConsumeIndex;

	private String mEntityLine;
	private String mStatusReason;
	private String mCmdStatusReason;
	private int mStatusCode;
	private int mCmdStatusCode;

	private static final String CONTENT_FIELD_SEPARATOR = ";";
	private static final String CONTENT_LINE_SEPARATOR = "\n";
}
