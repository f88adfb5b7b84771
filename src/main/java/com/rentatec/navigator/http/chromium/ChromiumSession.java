package com.rentatec.navigator.http.chromium;

import com.rentatec.navigator.hmi.NaviApp;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ChromiumSession {

	// **********************************************************************//
	// URI constants
	private static final String CHROMIUM_GET_URI = NaviApp.getChromiumGetUrl();

	public ChromiumSession(DefaultHttpClient httpClient) {
		this.mHttpClient = httpClient;
	}

	/**
	 * retrieve the value of specific header.
	 * 
	 * @param httpReply
	 *            HTTP reply message
	 * @param headerName
	 *            name of the header
	 * @return value of the header as a string.
	 * @throws ResponseParsingException
	 *             if the specified header does not exist.
	 */
	private String getHeaderValue(HttpResponse httpReply,
			String headerName) throws ResponseParsingException {
		final Header codeHeader = httpReply.getFirstHeader(headerName);

		if (codeHeader == null) {
			throw new ResponseParsingException("no such header " + headerName);
		}
		return codeHeader.getValue();
	}

	/**
	 * send request to Chromium server and retrieve the response.
	 * 
	 * @param request
	 *            Chromium request
	 * @return Chromium response; on network error its status code is
	 *         NETWORK_ERROR.
	 */
	public ChromiumResponse send(ChromiumRequest request) {		
		// The encoded query is appended directly to the base URL, so that URL must already end
		// where the query begins.
		final String paramStr = URLEncodedUtils.format(request.getParams(),
				HTTP.ISO_8859_1);

		// Kept in a field so cancel can abort it from another thread; each send replaces the
		// previous request.
		mHttpGet = new HttpGet(CHROMIUM_GET_URI + paramStr);
		mHttpGet.setHeader("User-Agent", NaviApp.USER_AGENT);
		HttpResponse httpReply;
		try {
			httpReply = mHttpClient.execute(mHttpGet);
		} catch (ClientProtocolException e2) {
			return new ChromiumResponse(ChromiumResponse.NETWORK_ERROR);
		} catch (IOException e2) {
			return new ChromiumResponse(ChromiumResponse.NETWORK_ERROR);
		}
		final StatusLine statusLine = httpReply.getStatusLine();

		// first get the transport layer status
		final int statusCode = statusLine.getStatusCode();
		final String statusReason = statusLine.getReasonPhrase();
		// Only 4xx and 5xx count as network errors; other non-200 codes pass through, but their
		// command status then reads as -1.
		if (statusCode >= 400 && statusCode < 600) {
			consumeEntity(httpReply);
			return new ChromiumResponse(ChromiumResponse.NETWORK_ERROR);
		}

		// now get the internal status
		int codeInt;
		String codeText;
		try {
			final String code = getHeaderValue(httpReply,
					ChromiumHeaderConstants.RESULT_CODE);
			codeInt = Integer.valueOf(code);
			codeText = getHeaderValue(httpReply, ChromiumHeaderConstants.RESULT_TEXT);
		} catch (ResponseParsingException e1) {
			consumeEntity(httpReply);
			return new ChromiumResponse(ChromiumResponse.HTTP_SUCCESS,
					ChromiumResponse.CHROMIUM_GENERAL_ERROR);
		} catch (NumberFormatException e1) {
			consumeEntity(httpReply);
			return new ChromiumResponse(ChromiumResponse.HTTP_SUCCESS,
					ChromiumResponse.CHROMIUM_GENERAL_ERROR);
		}
		final HttpEntity entity = httpReply.getEntity();

		// retrieve the body of the message
		String line;
		try {
			// Reads the whole body into memory using the entity's charset, or ISO-8859-1 when none
			// is given.
			line = EntityUtils.toString(entity);
		} catch (ParseException e1) {
			return new ChromiumResponse(ChromiumResponse.HTTP_SUCCESS,
					ChromiumResponse.CHROMIUM_GENERAL_ERROR);
		} catch (IOException e1) {
			return new ChromiumResponse(ChromiumResponse.HTTP_SUCCESS,
					ChromiumResponse.CHROMIUM_GENERAL_ERROR);
		}
		return new ChromiumResponse(statusCode, statusReason, codeInt, codeText,
				line);
	}

	/**
	 * read the rest of the reply's body, so its connection goes back to the client.
	 */
	private static void consumeEntity(HttpResponse httpReply) {
		try {
			EntityUtils.consume(httpReply.getEntity());
		} catch (IOException e) {
			// the connection is released either way
		}
	}

	/**
	 * abort current request, if there is any.
	 */
	public final void cancel() {
		if (mHttpGet != null) {
			mHttpGet.abort();
		}
	}

	private DefaultHttpClient mHttpClient;
	private HttpGet mHttpGet;
}
