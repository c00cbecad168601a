// Stand-in for the Facebook SDK's ShareDialog: a link share as an activity started for result, answered through CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * show starts Intent(ACTION_SHARE) with string extras "link", "hashtag", "quote" and "mode" through
 * activity.startActivityForResult(intent, REQUEST_CODE). RESULT_OK gives onSuccess(new
 * Sharer.Result()); cancel and "error" as in CallbackManager. canShow answers true.
 */
public class ShareDialog
{
	public static final String ACTION_SHARE = "com.facebook.SHARE";
	public static final int REQUEST_CODE = 64102;

	public enum Mode
	{
		AUTOMATIC
	}

	private final Activity _activity;

	public ShareDialog(Activity activity)
	{
		_activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		// Ignores the intent; the SDK's Result carries a post id.
		callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
	}

	public static boolean canShow(Class<?> contentType)
	{
		return true;
	}

	public void show(ShareLinkContent content, Mode mode)
	{
		Intent intent = new Intent(ACTION_SHARE)
				.putExtra("link", (content.getContentUrl() != null) ? content.getContentUrl().toString() : null)
				.putExtra("hashtag", (content.getShareHashtag() != null) ? content.getShareHashtag().getHashtag() : null)
				.putExtra("quote", content.getQuote())
				.putExtra("mode", mode.name());
		_activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
