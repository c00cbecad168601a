// Stand-in for the Facebook SDK's AppEventsConstants: the event parameter names the project uses.
package com.facebook.appevents;

public class AppEventsConstants
{
	public static final String EVENT_PARAM_LEVEL = "fb_level";
	public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
	public static final String EVENT_PARAM_CONTENT = "fb_content";
	public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
	public static final String EVENT_PARAM_MAX_RATING_VALUE = "fb_max_rating_value";
	public static final String EVENT_PARAM_CURRENCY = "fb_currency";
	public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
	public static final String EVENT_PARAM_SUCCESS = "fb_success";
	public static final String EVENT_PARAM_AD_TYPE = "fb_ad_type";
	public static final String EVENT_PARAM_DESCRIPTION = "fb_description";
	public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
	public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "fb_payment_info_available";
	public static final String EVENT_PARAM_ORDER_ID = "fb_order_id";
	public static final String EVENT_PARAM_VALUE_TO_SUM = "_valueToSum";
	public static final String EVENT_PARAM_SEARCH_STRING = "fb_search_string";
}
