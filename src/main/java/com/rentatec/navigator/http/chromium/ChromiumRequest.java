package com.rentatec.navigator.http.chromium;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Class for storing all parameters in a Chromium request
 */
public class ChromiumRequest {
	
	private ArrayList<NameValue> mParams;

	/**
	 * create a new Chromium request
	 * @param command body of the command.
	 */
	public ChromiumRequest(String command) {
		mParams = new ArrayList<NameValue>();
		// The command is always the first parameter, so it leads the encoded query string.
		mParams.add(new NameValue("cmd", command));
	}
	
	/**
	 * retrieve all parameters
	 * @return list of all parameters, starting with the command
	 */
	public List<NameValue> getParams() {
		return mParams;
	}
	
	/**
	 * add the specified parameter
	 * @param name name of this parameter.
	 * @param value value of this parameter.
	 */
	public void addParameter(String name, String value) {
		mParams.add(new NameValue(name, value));
	}
	
	/**
	 * add the specified parameter
	 * @param name name of this parameter.
	 * @param value value of this parameter.
	 */
	public void addParameter(String name, int value) {
		mParams.add(new NameValue(name, String.valueOf(value)));
	}

	/**
	 * add the specified parameter
	 * @param name name of this parameter.
	 * @param value true if parameter enabled, false otherwise.
	 */
	public void addParameter(String name, boolean value) {
		// String.valueOf gives "true" or "false".
		mParams.add(new NameValue(name, String.valueOf(value)));
	}
	
	/**
	 * Minimal NameValuePair so the parameters can be passed straight to URLEncodedUtils.format.
	 */
	static class NameValue implements NameValuePair {

		public NameValue(String name, String value) {
			this.mName = name;
			this.mValue = value;
		}
		
		public String getName() {
			return mName;
		}

		public String getValue() {
			return mValue;
		}
		
		String mName;
		String mValue;
		
	}
	
}
