// Stand-in for the Facebook SDK's MessengerUtils: opens Messenger's store page.
package com.facebook.messenger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MessengerUtils
{
	/** Starts a VIEW intent on market://details?id=com.facebook.orca. */
	public static void openMessengerInPlayStore(Context context)
	{
		// Unlike the SDK, no web fallback without a store app.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca")));
	}
}
