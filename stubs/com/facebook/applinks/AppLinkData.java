// Stand-in for the Facebook SDK's AppLinkData: the deferred app link, from a store standing for the server's data.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Test hooks: setDeferredAppLinkData(targetUri, ref, promotionCode, argumentBundle) stores the
 * link (isAutoAppLink reads the bundle's boolean "is_auto_applink"); reset() clears it
 * (FacebookSdk.reset() calls it). fetchDeferredAppLinkData posts the handler to the main looper
 * with the stored link, or null when none.
 */
public class AppLinkData
{
	public interface CompletionHandler
	{
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	private static AppLinkData _deferred = null;

	public static void setDeferredAppLinkData(Uri targetUri, String ref, String promotionCode, Bundle argumentBundle)
	{
		_deferred = new AppLinkData(targetUri, ref, promotionCode, argumentBundle);
	}

	public static void reset()
	{
		_deferred = null;
	}

	/**
	 * Calls back on the main looper; the SDK fetches on a background executor and calls back
	 * there.
	 */
	public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler)
	{
		final AppLinkData data = _deferred;
		new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
	}

	private final Uri _targetUri;
	private final String _ref, _promotionCode;
	private final Bundle _argumentBundle;

	private AppLinkData(Uri targetUri, String ref, String promotionCode, Bundle argumentBundle)
	{
		_targetUri = targetUri;
		_ref = ref;
		_promotionCode = promotionCode;
		_argumentBundle = argumentBundle;
	}

	public Uri getTargetUri() { return _targetUri; }
	public String getRef() { return _ref; }
	public String getPromotionCode() { return _promotionCode; }
	public Bundle getArgumentBundle() { return _argumentBundle; }

	public boolean isAutoAppLink()
	{
		return _argumentBundle != null && _argumentBundle.getBoolean("is_auto_applink");
	}
}
