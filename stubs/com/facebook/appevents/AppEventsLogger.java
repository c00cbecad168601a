// Stand-in for the Facebook SDK's AppEventsLogger: records every logged event in a static list and logs it.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Test hooks: EVENTS (in logging order; a purchase is the event "fb_mobile_purchase" with the
 * amount as valueToSum and its currency) and reset() (FacebookSdk.reset() calls it).
 */
public class AppEventsLogger
{
	public static final class Event
	{
		public final String name;
		public final Double valueToSum;
		public final Bundle params;
		public final Currency currency;

		Event(String name, Double valueToSum, Bundle params, Currency currency)
		{
			this.name = name;
			this.valueToSum = valueToSum;
			this.params = params;
			this.currency = currency;
		}

		@Override
		public String toString()
		{
			return name + " valueToSum=" + valueToSum + " currency=" + currency + " params=" + params;
		}
	}

	public static final List<Event> EVENTS = new ArrayList<>();

	public static void reset()
	{
		EVENTS.clear();
	}

	/**
	 * Only logs a line; the SDK's activateApp also starts automatic activation and session
	 * logging.
	 */
	public static void activateApp(Application application)
	{
		Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters)
	{
		record(new Event(eventName, null, copy(parameters), null));
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters)
	{
		record(new Event(eventName, valueToSum, copy(parameters), null));
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters)
	{
		record(new Event("fb_mobile_purchase", purchaseAmount.doubleValue(), copy(parameters), currency));
	}

	private static Bundle copy(Bundle parameters)
	{
		return (parameters != null) ? new Bundle(parameters) : null;
	}

	/**
	 * Kept in memory and never sent, whereas the SDK batches events to its server.
	 */
	private static void record(Event event)
	{
		EVENTS.add(event);
		Log.d("AppEventsLogger", "logEvent " + event);
	}
}
