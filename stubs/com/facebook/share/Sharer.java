// Stand-in for the Facebook SDK's Sharer: holds the share dialog's Result.
package com.facebook.share;

public interface Sharer
{
	final class Result
	{
	}
}
