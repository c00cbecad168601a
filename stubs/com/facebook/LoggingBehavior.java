// Stand-in for the Facebook SDK's LoggingBehavior: the logging kinds the project turns on.
package com.facebook;

public enum LoggingBehavior
{
	REQUESTS, APP_EVENTS
}
