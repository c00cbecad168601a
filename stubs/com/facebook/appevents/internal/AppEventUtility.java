// Stand-in for the Facebook SDK's AppEventUtility: turns a price string into a number.
package com.facebook.appevents.internal;

public class AppEventUtility
{
	/** Drops every character but digits and '.', then parses; 0.0 when that fails. */
	public static double normalizePrice(String value)
	{
		try
		{
			return Double.parseDouble(value.replaceAll("[^0-9.]", ""));
		}
		catch (Exception e)
		{
			return 0.0;
		}
	}
}
