// Stand-in for the Facebook SDK's FacebookException: the error given to callbacks and in GraphResponse.getError().
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
