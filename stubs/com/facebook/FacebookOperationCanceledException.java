// Stand-in for the Facebook SDK's FacebookOperationCanceledException: an error that means the user canceled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
