// Stand-in for the Facebook SDK's GraphResponse: a Graph request's raw JSON answer, or its error.
package com.facebook;

public class GraphResponse
{
	private final String _rawResponse;
	/**
	 * The SDK's error is a FacebookRequestError.
	 */
	private final FacebookException _error;

	GraphResponse(String rawResponse, FacebookException error)
	{
		_rawResponse = rawResponse;
		_error = error;
	}

	/** Null on success. */
	public FacebookException getError() { return _error; }

	/** Null on error. */
	public String getRawResponse() { return _rawResponse; }
}
