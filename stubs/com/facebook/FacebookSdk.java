// Stand-in for the Facebook SDK's FacebookSdk: records the settings the project makes; reset() clears every Facebook stand-in.
package com.facebook;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Test hook: reset() clears the current token and profile, the trackers, the Graph store, the
 * logged app events, the deferred app link, the LoginManager and the settings recorded here.
 */
public final class FacebookSdk
{
	private static boolean _debugEnabled = false;
	private static boolean _fullyInitialized = false;
	private static final Set<LoggingBehavior> _loggingBehaviors = new HashSet<>();

	public static void setIsDebugEnabled(boolean enabled) { _debugEnabled = enabled; }
	public static boolean isDebugEnabled() { return _debugEnabled; }
	public static void fullyInitialize() { _fullyInitialized = true; }
	public static boolean isFullyInitialized() { return _fullyInitialized; }
	public static void addLoggingBehavior(LoggingBehavior behavior) { _loggingBehaviors.add(behavior); }
	public static Set<LoggingBehavior> getLoggingBehaviors() { return _loggingBehaviors; }

	public static void reset()
	{
		_debugEnabled = false;
		_fullyInitialized = false;
		_loggingBehaviors.clear();
		AccessToken._current = null;
		Profile._current = null;
		AccessTokenTracker._tracking.clear();
		ProfileTracker._tracking.clear();
		GraphRequest._appRequests.clear();
		AppEventsLogger.reset();
		AppLinkData.reset();
		LoginManager.reset();
	}
}
