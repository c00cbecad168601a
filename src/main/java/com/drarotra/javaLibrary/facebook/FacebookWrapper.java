/*
 * Connects the game to the Facebook SDK for login, link sharing, game requests, deferred deep
 * links and App Events logging, and reports each outcome back through
 * BaseJavaWrapper.JavaSendUnityMessage as a message name plus "success", "canceled", "failed" or a
 * JSON string. init builds one CallbackManager that the login, game-request and share-dialog
 * callbacks all register on, so the hosting Activity must forward its results into
 * onActivityResult for any of them to fire. Login, share, invite and request-id lookups go through
 * the shared _pendingAction field. An entry point records the action, checkPendingAction either
 * runs it at once or starts a login, and the login callback's handlePendingAction later resumes
 * it. Most entry points return early until init has finished and set _isSDKInited.
 */
package com.drarotra.javaLibrary.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.AppEventUtility;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.safedk.android.utils.Logger;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;
import com.drarotra.javaLibrary.tool.ToolUtils;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper extends BaseWrapper
{
	private static FacebookWrapper _instance = null;
	/**
	 * Created lazily on the first call; every later call returns the same object, so fields such
	 * as _pendingAction, _shareJsonStr and _mShareTime are shared by every caller.
	 */
	public static FacebookWrapper getInstance()
	{
		if (_instance == null)
			_instance = new FacebookWrapper();
		
		return _instance;
	}
	
	private String TAG = FacebookWrapper.class.getSimpleName();
	/**
	 * One manager serves login, the game request dialog and the share dialog. It stays null until
	 * init runs, so onActivityResult called before init throws a NullPointerException on its first
	 * line.
	 */
	private CallbackManager _callbackManager = null;
	private ProfileTracker _profileTracker;
	private AccessTokenTracker _accessTokenTracker;
	/**
	 * Holds the action to resume once a login finishes. handlePendingAction reads it and resets it
	 * to NONE before dispatching, so each recorded action runs at most once.
	 */
	private PendingAction _pendingAction = PendingAction.NONE;
	/**
	 * Built in init; every log* method and purchaseEvent call through it, and they rely on the
	 * isSDKInited guard to avoid touching it while it is still null.
	 */
	private AppEventsLogger _appEventLogger = null;
	private ShareDialog _shareDialog = null;
	private GameRequestDialog _gameRequestDialog = null;
	/**
	 * Filled at the end of init by getKeyHash and copied into the "KeyHash" field of every login
	 * payload; it stays null if init threw before that point.
	 */
	private String _fbKeyHash = null;
	/**
	 * Wall-clock milliseconds at which the last Messenger or Facebook text share was launched; 0
	 * means no such share has started, which onActivityResult checks.
	 */
	private long _mShareTime = 0;
	
	@Override
	public void init(Context context, Bundle savedInstanceState)
	{
		super.init(context, savedInstanceState);
		
		// _isSDKInited is set true only near the end of this block, so any exception above it,
		// such as a context that is not an Activity, leaves the guarded entry points as no-ops.
		try
		{
			// The context is cast to Activity here and again for both dialogs, so init must be
			// given an Activity.
			Application application = ((Activity)context).getApplication();
			
			AppEventsLogger.activateApp(application);
			
			FacebookSdk.setIsDebugEnabled(false);
			FacebookSdk.fullyInitialize();
			FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
			_appEventLogger = AppEventsLogger.newLogger(context);
			
			// The manager has to exist before the three registerCallback calls below, because each
			// callback is bound to it.
			_callbackManager = CallbackManager.Factory.create();
			// Each login outcome resolves whatever action was pending: success resumes it with
			// isPermissionUpdated true, while cancel or error hand it a reason string instead.
			LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>()
			{
			    @Override
			    public void onSuccess(LoginResult loginResult)
			    {
			    	JavaDebug.Log(TAG, "[FacebookWrapper] registerCallback onSuccess:");
			    	
			        AccessToken accessToken = loginResult.getAccessToken();
			         
		            // Making the new token current lets isLogined, checkPendingAction and
		            // sendFBLoginParametersToUnity see it when the pending action runs right
		            // after.
		            if (accessToken != null)
		            	AccessToken.setCurrentAccessToken(accessToken);

			        handlePendingAction(true, null);
			    }

			    @Override
			    public void onCancel()
			    {
			    	JavaDebug.Log(TAG, "[FacebookWrapper] registerCallback onCancel:");

			    	handlePendingAction(false, "canceled");
			    }

			    @Override
			    public void onError(FacebookException exception)
			    {
			    	JavaDebug.Log(TAG, "[FacebookWrapper] registerCallback onError:" + exception.getMessage());
			    	
			    	// A cancellation that arrives as an exception is reported as "canceled", the
			    	// same as onCancel; any other error becomes "failed".
			    	handlePendingAction(false, (exception instanceof FacebookOperationCanceledException) ? "canceled" : "failed");
			    }
			});
			
			FacebookCallback<GameRequestDialog.Result> gameRequestCallback = new FacebookCallback<GameRequestDialog.Result>()
			{
				@Override
				public void onSuccess(GameRequestDialog.Result result)
				{
					JavaDebug.Log(TAG, "[FacebookWrapper] gameRequestCallback onSuccess:");
					
					String id = result.getRequestId();
		            // A result without a request id sends no message at all, so the caller
		            // receives neither success nor failure in that case.
		            if (id != null)
		            {
		            	// Recipients are joined with commas and no trailing comma; for example,
		            	// the list ["11","22","33"] becomes "11,22,33".
		            	StringBuffer sb = new StringBuffer();
		            	List<String> list = result.getRequestRecipients();
		            	for (int i = 0; i < list.size(); i++)
		            	{
		            		sb.append(list.get(i));
		            		if (i < list.size() - 1)
		            			sb.append(",");
		            	}
		            	
		            	JSONObject jObj = new JSONObject();
		                try
		                {
		                	jObj.put("requestId", id);
		    				jObj.put("toIds", sb.toString());
		                }
		                catch (Exception e)
		    			{
		                	JavaDebug.error(TAG, "[FacebookWrapper] gameRequestCallback jObj error:" + e.getMessage());
		    			}
		    			// jObj is never null here, so the string is always the object's JSON. If a
		    			// put failed above, the object holds only the fields added before the
		    			// failure.
		    			String jsonStr = (jObj != null) ? jObj.toString() : "";
		    			
		                BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Facebook_DO_Invite_Result", jsonStr);
		                
		                JavaDebug.Log(TAG, "[FacebookWrapper] gameRequestCallback CC_Facebook_DO_Invite_Result jsonStr:" + jsonStr);
		            }
				}
	
				@Override
				public void onCancel()
				{
					JavaDebug.Log(TAG, "[FacebookWrapper] gameRequestCallback onCancel");
					
					BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Facebook_DO_Invite_Result", "canceled");
				}
	
				@Override
				public void onError(FacebookException error)
				{
					JavaDebug.error(TAG, "[FacebookWrapper] gameRequestCallback onError e:" + error.toString());
					
					// Mirrors the login callback: a cancellation exception reports "canceled" and
					// any other error reports "failed".
					if (error instanceof FacebookOperationCanceledException)
						BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Facebook_DO_Invite_Result", "canceled");
					else
						BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Facebook_DO_Invite_Result", "failed");
				}
			};
			_gameRequestDialog = new GameRequestDialog((Activity)_context);
			_gameRequestDialog.registerCallback(_callbackManager, gameRequestCallback);
			
			// The share dialog's three outcomes map directly to "canceled", "failed" and "success"
			// under the "NC_Facebook_Share" message.
			FacebookCallback<Sharer.Result> shareDialogCallback = new FacebookCallback<Sharer.Result>()
			{
				@Override public void onCancel()
				{
					JavaDebug.Log(TAG, "[FacebookWrapper] shareDialogCallback onCancel");
					
					BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", "canceled");
				}
				@Override public void onError(FacebookException error)
				{
					JavaDebug.error(TAG, "[FacebookWrapper] shareDialogCallback onError:" + error.toString());
					
					BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", "failed");
				}
				@Override public void onSuccess(Sharer.Result result)
				{
					JavaDebug.Log(TAG, "[FacebookWrapper] shareDialogCallback onSuccess");
					
					BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", "success");
				}
			};
			_shareDialog = new ShareDialog((Activity)_context);
			_shareDialog.registerCallback(_callbackManager, shareDialogCallback);
			
			// Restores a pending action saved under this key. PendingAction.valueOf throws on an
			// unknown name, and the outer catch then skips the trackers, _isSDKInited and the key
			// hash.
			if (savedInstanceState != null)
			{
				String name = savedInstanceState.getString("com.superant.lib.facebook:PendingAction");
				if (name != null && name.length() > 0)
					_pendingAction = PendingAction.valueOf(name);
			}
			
			// The profile tracker only logs the current user's name, or "User not logged in" when
			// the profile is null; it feeds no other state.
			_profileTracker = new ProfileTracker()
			{
				@Override
		        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
				{
					String userName = "User not logged in";
					if (currentProfile != null)
						userName = currentProfile.getName();
					
					JavaDebug.Log(TAG, "[FacebookWrapper] ProfileTracker name:" + userName);
				}
			};
			// startTracking is called only when the tracker is not already tracking.
			if (!_profileTracker.isTracking())
				_profileTracker.startTracking();
			
			// The token tracker's callback only logs that the token changed; login state itself is
			// read from AccessToken.getCurrentAccessToken wherever it is needed.
			_accessTokenTracker = new AccessTokenTracker()
			{
				@Override
				protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
				{
					JavaDebug.Log(TAG, "[FacebookWrapper] AccessTokenTracker AccessToken changed!");
				}
			};
			
			// Setting the flag before the key hash keeps a hash failure from disabling the SDK,
			// and getKeyHash catches its own errors in any case.
			_isSDKInited = true;
			
			_fbKeyHash = getKeyHash();
			JavaDebug.Log(TAG, "[FacebookWrapper] FB KeyHash:" + _fbKeyHash);
		}
		catch (Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] init error:" + e.getMessage());
		}
	}
	
	/**
	 * The SDK dialogs deliver their callbacks only through this forwarding call, so it comes
	 * first. The request-code check afterwards applies only to the text shares started by
	 * shareByMessenger and shareByFacebook.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		_callbackManager.onActivityResult(requestCode, resultCode, data);
		
		// The same request code is passed by shareByMessenger and shareByFacebook, so a result for
		// either one reaches this branch.
		if(requestCode == 2105345)
		{
			if(0 != _mShareTime)
			{
				// Success is inferred only from elapsed time: if a share started at t, a result at
				// t+2500 ms sends nothing, while one at t+3500 ms sends "success". No failure or
				// cancel message is sent from here.
				if(System.currentTimeMillis() - _mShareTime >= 3000)
				{
					BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Messenger_Share_Result", "success");
				}
			}
		}
	}
	
	/**
	 * These JSON strings are stashed by share and invite and parsed only later, when doShare or
	 * doInvite runs, possibly after a login round trip.
	 */
	private String _shareJsonStr = null;
	private String _inviteJsonStr = null;
	
	//=======fb ads deep link start====//
	private boolean _isFBAdsDeepLink = false;
	/**
	 * Stays empty until the deferred link fetch completes, so the length check in
	 * callbackToUnityFBAdsDeepLink also tells whether the fetch has finished.
	 */
	private String _fbAdsDeepLink = "";
	//=======fb ads deep link end====//
	
	public String getKeyHash()
	{
		// Defaults to the empty string, which is what the caller gets when no signature can be
		// read.
		PackageInfo packageInfo;
		String fbKeyHash = "";
		try
		{
			// GET_SIGNATURES asks the package manager for the app's signing certificates, and each
			// certificate is hashed below.
			packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
			// fbKeyHash is overwritten on each pass, so an app with several signatures ends up
			// with the hash of the last one in the array.
			for (Signature signature : packageInfo.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");

				md.update(signature.toByteArray());
				// "SHA" resolves to SHA-1. Base64.DEFAULT ends the text with a line break. If the
				// package lookup or the digest fails, an empty string is returned.
				fbKeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		}
		catch (Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] getKeyHash name not found:" + e.toString());
		}
		return fbKeyHash;
	}
	
	public boolean isLogined()
	{
		Profile userProfile = Profile.getCurrentProfile();
		AccessToken userToken = AccessToken.getCurrentAccessToken();

	    // Logged in means a current token exists, has not expired and has a non-null token string;
	    // the profile has no part in the result.
	    if(userToken != null && userToken.isExpired() == false &&  userToken.getToken() != null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}
	
	//=========FBAds start=======//
	public void fbAdsDeepLink()
	{
		// Records that the caller wants the deep link. If the fetch has already completed, the
		// callback below sends the link right away; otherwise the fetch handler sends it later.
		_isFBAdsDeepLink = true;
		callbackToUnityFBAdsDeepLink();
	}
	private void callbackToUnityFBAdsDeepLink()
	{
		// Called from fbAdsDeepLink() and from the fetch completion handler, so the data reaches
		// Unity once both have happened, in either order.
		if(_isFBAdsDeepLink && _fbAdsDeepLink.length() > 0)
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink1 _isFBAdsDeepLink:" + _isFBAdsDeepLink + " _fbAdsDeepLink:" + _fbAdsDeepLink);
			BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_FB_ADS_DEEP_LINK", _fbAdsDeepLink);
		}
		else
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink2 _isFBAdsDeepLink:" + _isFBAdsDeepLink + " _fbAdsDeepLink:" + _fbAdsDeepLink);
		}
	}
	/**
	 * The SDK fetch is asynchronous: the second log line usually appears before
	 * onDeferredAppLinkDataFetched runs, and the handler stores its result in _fbAdsDeepLink.
	 */
	public void fetchDeferredAppLinkData(Application application)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] fetchDeferredAppLinkData::1");
		AppLinkData.fetchDeferredAppLinkData(application, 
				new AppLinkData.CompletionHandler()
				{
					@Override
					public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
					{
						// Field "code" is 0 when link data was found and 1 when there was none;
						// the other fields appear only in the found case.
						JSONObject jObj = new JSONObject();
						
						if(appLinkData != null)
						{
							JavaDebug.Log(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched: appLinkData != null");

				            // Process app link data

				            try
				            {
				            	jObj.put("code", 0);
				            	jObj.put("ref", appLinkData.getRef());
				            	// A null target URI throws a NullPointerException here. The outer
				            	// catch logs it, leaving jObj with only "code" and "ref", and that
				            	// partial object is still stored and sent.
				            	jObj.put("targetUri", appLinkData.getTargetUri().toString());
				            	jObj.put("isAutoAppLink", appLinkData.isAutoAppLink());
				            	// A missing promotion code is written as an empty string, so the
				            	// key is always present in the found case.
				            	if(appLinkData.getPromotionCode() != null)
				            	{
				            		jObj.put("promotionCode", appLinkData.getPromotionCode());
				            	}
				            	else
				            	{
				            		jObj.put("promotionCode", "");
				            	}
				            	
				            	try
				            	{
				            		// The argument bundle is converted to JSON and stored as a
				            		// nested string, not a nested object, so the receiver must
				            		// parse "extras" a second time.
				            		if(appLinkData.getArgumentBundle() != null)
				            		{
				            			jObj.put("extras", BundleJSONConverter.convertToJSON(appLinkData.getArgumentBundle()).toString());
				            		}
				            	} 
				            	catch (JSONException e)
				            	{
				            		JavaDebug.error(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched: BundleJSONConverter.convertToJSON(appLinkData.getArgumentBundle()) error:" + e.getLocalizedMessage());
				            	}
				            }
				            catch (Exception e)
				            {
				            	JavaDebug.error(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched error1:" + e.getMessage());
				            }
				        }
						else
				        {
				        	JavaDebug.Log(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched: appLinkData == null");

				            try
				            {
				            	jObj.put("code", 1);
				            }
							catch (Exception e)
							{
								JavaDebug.error(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched error2:" + e.getMessage());
							}
				        }
						// Stored even when a put failed above, so the value is never empty after
						// the fetch and callbackToUnityFBAdsDeepLink can deliver it.
						_fbAdsDeepLink = jObj.toString();
						
						JavaDebug.Log(TAG, "[FacebookWrapper] onDeferredAppLinkDataFetched: _fbAdsDeepLink:" + _fbAdsDeepLink);
						
						callbackToUnityFBAdsDeepLink();
					}
				});
		JavaDebug.Log(TAG, "[FacebookWrapper] fetchDeferredAppLinkData::2");
	}
	//=========FBAds end=======//

	public void login()
	{
		// Clears any earlier action first. A valid session is reported immediately, while
		// requestLogin sets LOGIN so that the login callback reaches doLogin.
		_pendingAction = PendingAction.NONE;
		
		if (isLogined())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] sendFBLoginParametersToUnity:");
			// Unlike the pending-action path, this reply is sent synchronously during the call to
			// login.
			sendFBLoginParametersToUnity(AccessToken.getCurrentAccessToken());
		}
		else
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] login:");
			requestLogin();
		}
	}
	
	public void logout()
	{
		if (!isSDKInited())
			return;
		
		_pendingAction = PendingAction.NONE;
		
		// LoginManager.logOut is called only when there is a current token; with no token the
		// method does nothing beyond clearing the pending action.
		if (AccessToken.getCurrentAccessToken() != null)
		{
			LoginManager.getInstance().logOut();
		}
	}

	public void share(String jsonStr)
	{
		if (!isSDKInited())
			return;
		
		// Recording the JSON before checkPendingAction matters, because doShare may run inside
		// that call when a valid token already exists.
		_pendingAction = PendingAction.SHARE;
		_shareJsonStr = jsonStr;
		checkPendingAction();
	}
	
	public void invite(String jsonStr)
	{
		if (!isSDKInited())
			return;
		
		// Same pattern as share: store the payload, then run now or after login through
		// checkPendingAction and handlePendingAction.
		_pendingAction = PendingAction.INVITE;
		_inviteJsonStr = jsonStr;
		checkPendingAction();
	}
	
	public void shareByMessenger(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] shareByMessenger jsonStr:" + jsonStr);
		
		if (!isSDKInited())
			return;
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			// A "skipPackage" key, whatever its value, bypasses the installed-app check; otherwise
			// the text share goes out only if com.facebook.orca is installed, and the store page
			// is opened if it is not.
			if(json.has("skipPackage") || ToolUtils.getInstance().checkPackageExist("com.facebook.orca"))
			{
				// The time is recorded before launching so onActivityResult can measure how long
				// the share activity stayed open.
				_mShareTime = System.currentTimeMillis();
				
				// "desc" and "link" are both required; a missing one makes getString throw, and
				// the catch below logs it without sending any message.
				String link = json.getString("desc") + "\n" + json.getString("link");
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, link);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setPackage("com.facebook.orca");
				Activity mActivity = (Activity)_context;
				// This request code is the one onActivityResult checks before applying its 3000 ms
				// rule.
				startActivityForResult(mActivity, intent, 2105345);
			}
			else
			{
				MessengerUtils.openMessengerInPlayStore(_context);
			}
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] shareByMessenger error:" + e.getMessage());
		}
	}
	
	public void shareByFacebook(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] shareByFacebook jsonStr:" + jsonStr);
		
		if (!isSDKInited())
			return;
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			// Same flow as shareByMessenger but aimed at com.facebook.katana, with a store-page
			// fallback through ToolUtils when that package is not installed.
			if(json.has("skipPackage") || ToolUtils.getInstance().checkPackageExist("com.facebook.katana"))
			{
				_mShareTime = System.currentTimeMillis();
				
				String link = json.getString("desc") + "\n" + json.getString("link");
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, link);
				intent.setType("text/plain");
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setPackage("com.facebook.katana");
				Activity mActivity = (Activity)_context;
				startActivityForResult(mActivity, intent, 2105345);
			}
			else
			{
				ToolUtils.getInstance().openPackageInPlayStore("com.facebook.katana");
			}
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] shareByFacebook error:" + e.getMessage());
		}
	}
	
	public void shareBySystem(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem jsonStr:" + jsonStr);
		
		if (!isSDKInited())
			return;
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			// Used when the JSON has no "chooserTitle" key.
			String chooserTitle = "Share To";
			
			if (json.has("chooserTitle"))
			{
				chooserTitle = json.getString("chooserTitle");
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem chooserTitle1:" + json.optString("chooserTitle"));
			}
			else
			{
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem chooserTitle2:" + json.optString("chooserTitle"));
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			
			// A non-empty "picture" path makes this an image share; otherwise the intent is plain
			// text. The picture goes out as a FileProvider content URI, so it must lie in one of
			// the app's folders listed in res/xml/file_paths.xml.
			if (json.has("picture") && json.getString("picture").length() > 0)
			{
				File imageFileToShare = new File(json.getString("picture"));
				Uri uri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider", imageFileToShare);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("image/*");
				
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem picture1:" + json.optString("picture"));
			}
			else
			{
				intent.setType("text/plain");
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem picture2:" + json.optString("picture"));
			}
			
			if (json.has("desc"))
			{
				// desc and link are concatenated with no separator, so desc "Join me!" and link
				// "abc" give "Join me!abc". A "desc" without a "link" throws, and nothing is
				// shared.
				intent.putExtra(Intent.EXTRA_TEXT, json.getString("desc") + json.getString("link"));
				// The same text is also put under "sms_body" for targets that read that extra
				// instead of EXTRA_TEXT.
				intent.putExtra("sms_body", json.getString("desc") + json.getString("link"));
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem desc1:" + json.optString("desc"));
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem link1:" + json.optString("link"));
			}
			else
			{
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem desc2:" + json.optString("desc"));
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem link2:" + json.optString("link"));
			}
			
			// Unlike desc, the title uses optString, so a present but non-string title is
			// converted to text rather than throwing.
			if (json.has("title"))
			{
				intent.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem title1:" + json.optString("title"));
			}
			else
			{
				JavaDebug.Log(TAG, "[FacebookWrapper] shareBySystem title2:" + json.optString("title"));
			}
		
			// Wrapping the intent in a chooser makes the system show its target list every time,
			// headed by chooserTitle.
			startActivity(_context, Intent.createChooser(intent, chooserTitle));
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] shareBySystem error:" + e.getMessage());
		}
	}
	
	/**
	 * Unlike the other entry points there is no isSDKInited guard; the action runs through the
	 * same pending-action path as share and invite.
	 */
	public void getRequestId()
	{
		_pendingAction = PendingAction.GET_REQUEST_ID;
		checkPendingAction();
	}
	
	public void deleteRequestId(String requestId)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] deleteRequestId requestId:" + requestId);
		
		if (!isSDKInited())
			return;
		
		// Uses the current token as it stands; the callback only logs the error or the raw
		// response, and no message is sent back.
		GraphRequest request = GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), requestId,
				new GraphRequest.Callback()
				{
					@Override
					public void onCompleted(GraphResponse graphResponse)
					{
						if (graphResponse.getError() != null)
							JavaDebug.Log(TAG, "[FacebookWrapper] deleteRequestId error:" + graphResponse.getError().toString());
						else
							JavaDebug.Log(TAG, "[FacebookWrapper] deleteRequestId graphResponse.getRawResponse:" + graphResponse.getRawResponse());
					}
				});
		
		request.executeAsync();
	}
	
	public void logEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logEvent isSDKInited==false:");
			return;
		}
		
		try
		{
			// Every top-level key is copied into the bundle, "eventToken" included, and the event
			// name is that key's value, or "" if it is absent.
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle bundle = new Bundle();
			Iterator<String> keysItr = json.keys();
			
			while(keysItr.hasNext())
			{
			    String key = keysItr.next();
			    Object value = json.get(key);
			    // Only String, Integer and Double values are kept. For example,
			    // {"eventToken":"t","n":3,"p":1.5,"ok":true} yields n=3, p=1.5 and eventToken="t",
			    // and "ok" is dropped; numbers parsed as other types, such as Long, are dropped
			    // too.
			    if(value instanceof String)
			    	bundle.putString(key, String.valueOf(value));
			    else if(value instanceof Integer)
			    	bundle.putInt(key, (int)value);
			    else if(value instanceof Double)
			    	bundle.putDouble(key, (double)value);
			}
			
			_appEventLogger.logEvent(json.optString("eventToken"), bundle);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logEvent error:" + e.getMessage());
		}
	}
	
	public void logAchieveLevelEvent(String level)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logAchieveLevelEvent level:" + level);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAchieveLevelEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_level_achieved";
		
		try
		{
			// The argument is JSON despite its name; only its "level" key is read, and it is sent
			// as "" when missing.
			JSONObject jsonObj = new JSONObject(level);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, jsonObj.optString("level"));
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logAchieveLevelEvent succ jsonStr:" + level);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logAchieveLevelEvent error:" + e.getMessage());
		}
	}
	
	public void logRateEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logRateEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logRateEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_rate";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			// optString and optInt make missing keys "" and 0 instead of throwing, so a partial
			// JSON object still logs an event.
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, json.optInt("maxRatingValue")); //integer
			
			// optDouble returns NaN for a missing "ratingGiven", and that NaN is passed on as the
			// value to sum.
			_appEventLogger.logEvent(eventName, json.optDouble("ratingGiven"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logRateEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logRateEvent error:" + e.getMessage());
		}
	}
	
	public void logViewContentEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logViewContentEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logViewContentEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_content_view";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			// The currency is a free string here; unlike purchaseEvent, it is not checked through
			// Currency.getInstance.
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			
			// A missing "price" gives NaN as the value to sum, as in the other optDouble-based
			// events.
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logViewContentEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logViewContentEvent error:" + e.getMessage());
		}
	}
	
	public void logCompleteRegistrationEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logCompleteRegistrationEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logCompleteRegistrationEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_complete_registration";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, json.optString("registrationMethod"));
			
			// Registration is logged with a value to sum taken from "price", and a missing key
			// yields NaN.
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logCompleteRegistrationEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logCompleteRegistrationEvent error:" + e.getMessage());
		}
	}
	
	public void logAddToWishlistEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logAddToWishlistEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddToWishlistEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_add_to_wishlist";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			
			// Same field mapping as logAddToCartEvent below; only the event name differs.
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddToWishlistEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logAddToWishlistEvent error:" + e.getMessage());
		}
	}
	
	public void logAddToCartEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logAddToCartEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddToCartEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_add_to_cart";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddToCartEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logAddToCartEvent error:" + e.getMessage());
		}
	}
	
	public void logAddPaymentInfoEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logAddPaymentInfoEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddPaymentInfoEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_add_payment_info";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			// "success" defaults to 0 when missing, because optInt falls back to 0.
			params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, json.optInt("success"));
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddPaymentInfoEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logAddPaymentInfoEvent error:" + e.getMessage());
		}
	}
	
	public void logAdClickEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logAdClickEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAdClickEvent isSDKInited==false:");
			return;
		}
		
		// A custom event name, logged without a value to sum, with only the ad type attached.
		String eventName = "AdClick";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_AD_TYPE, json.optString("adType"));
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logAdClickEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logAdClickEvent error:" + e.getMessage());
		}
	}
	
	public void logCompleteTutorialEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[logCompleteTutorialEvent] logAdClickEvent jsonStr:" + jsonStr);

		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logAddToCartEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_tutorial_completion";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			// As in the other events, a missing "success" is sent as 0.
			params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, json.optInt("success"));
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logCompleteTutorialEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logCompleteTutorialEvent error:" + e.getMessage());
		}
	}

	public void logUnlockAchievementEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logUnlockAchievementEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logUnlockAchievementEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_achievement_unlocked";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			// Only the description is attached; the event carries no value to sum.
			params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, json.optString("description"));
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logUnlockAchievementEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logUnlockAchievementEvent error:" + e.getMessage());
		}
	}

	public void logInitiateCheckoutEvent(String contentData)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logInitiateCheckoutEvent contentData:" + contentData);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logInitiateCheckoutEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_initiated_checkout";
		
		try
		{
			JSONObject json = new JSONObject(contentData);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			// Item count and payment-info flag are sent as ints, with a missing key sent as 0.
			params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, json.optInt("numItems"));
			params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, json.optInt("paymentInfoAvailable"));
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			
			// The value to sum comes from "totalPrice", not "price" as in the simpler events.
			_appEventLogger.logEvent(eventName, json.optDouble("totalPrice"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logInitiateCheckoutEvent succ jsonStr:" + contentData);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logInitiateCheckoutEvent error:" + e.getMessage());
		}
	}

	public void purchaseEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent contentData:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent isSDKInited==false:");
			return;
		}
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			// All three of these keys are required: getString throws when one is missing, and then
			// nothing is logged. Numeric JSON values are accepted because getString turns them
			// into text.
			String price = json.getString("totalPrice");
			String currency = json.getString("currency");
			String sum = json.getString("valueToSum");
			String sku = json.optString("sku");
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, sku);
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
			// The total price string is also attached under the content parameter, next to the
			// order id taken from "sku".
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, price);
			params.putDouble(AppEventsConstants.EVENT_PARAM_VALUE_TO_SUM, AppEventUtility.normalizePrice(sum));
			
			// Currency.getInstance throws for a code it does not know, and the catch below logs
			// the error without logging a purchase. As an example, "1.99" becomes BigDecimal 1.99
			// by way of a double.
			_appEventLogger.logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(currency), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent succ sku:>" + sku);
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent succ currency:>" + currency);
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent succ totalPrice:>" + price);
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent succ Currency.getInstance(currency):>" + Currency.getInstance(currency));
			JavaDebug.Log(TAG, "[FacebookWrapper] purchaseEvent succ BigDecimal.valueOf(Double.valueOf(totalPrice)):>" + BigDecimal.valueOf(Double.valueOf(price)));
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] purchaseEvent error:" + e.getMessage());
		}
	}

	public void logSubscribeEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logSubscribeEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logSubscribeEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "Subscribe";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, json.optString("orderId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));
			
			// Logs the custom "Subscribe" name with "price" as the value to sum, which is NaN when
			// the key is missing.
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logSubscribeEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logSubscribeEvent error:" + e.getMessage());
		}
	}
	
	public void logStartTrialEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logStartTrialEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logStartTrialEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "StartTrial";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, json.optString("orderId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, json.optString("currency"));

			// Same shape as logSubscribeEvent, under the custom "StartTrial" name.
			_appEventLogger.logEvent(eventName, json.optDouble("price"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logStartTrialEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logStartTrialEvent error:" + e.getMessage());
		}
	}
	
	public void logSpendCreditsEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logSpendCreditsEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logSpendCreditsEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_spent_credits";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			
			// The value to sum comes from "totalValue".
			_appEventLogger.logEvent(eventName, json.optDouble("totalValue"), params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logSpendCreditsEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logSpendCreditsEvent error:" + e.getMessage());
		}
	}
	
	public void logSearchEvent(String jsonStr)
	{
		JavaDebug.Log(TAG, "[FacebookWrapper] logSearchEvent jsonStr:" + jsonStr);
		
		if (!isSDKInited())
		{
			JavaDebug.Log(TAG, "[FacebookWrapper] logSearchEvent isSDKInited==false:");
			return;
		}
		
		String eventName = "fb_mobile_search";
		
		try
		{
			JSONObject json = new JSONObject(jsonStr);
			
			Bundle params = new Bundle();
			
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, json.optString("contentType"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, json.optString("contentData"));
			params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, json.optString("contentId"));
			params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, json.optString("searchString"));
			// The search string and the success flag are attached alongside the content fields; no
			// value to sum is logged.
			params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, json.optInt("success")); //1 or 0
			
			_appEventLogger.logEvent(eventName, params);
			
			JavaDebug.Log(TAG, "[FacebookWrapper] logSearchEvent succ jsonStr:" + jsonStr);
		}
		catch(Exception e)
		{
			JavaDebug.error(TAG, "[FacebookWrapper] logSearchEvent error:" + e.getMessage());
		}
	}
	
    private void requestLogin()
    {
    	JavaDebug.Log(TAG, "[FacebookWrapper] requestLogin:");
    	
    	// Setting LOGIN before starting the login makes the login callback route its outcome to
    	// doLogin; the four read permissions match the fallback list in getPendingPermissions.
    	_pendingAction = PendingAction.LOGIN;
    	
    	List<String> permission = new ArrayList<String>();
		permission.add("email");
		permission.add("user_friends");
		permission.add("gaming_profile");
		permission.add("gaming_user_picture");
	
		LoginManager.getInstance().logInWithReadPermissions((Activity)_context, permission);
    }
    
    private void checkPendingAction()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        
        // Every shown PendingAction has a null permission list, so this test reduces to whether a
        // current, unexpired token exists.
        if ((accessToken != null) && _pendingAction.isAllPermissionGranted(accessToken))
            handlePendingAction(true, null);
        else
        	requestPermission(accessToken, _pendingAction);
    }
    
    private void requestPermission(AccessToken accessToken, PendingAction action)
    {
    	//1.read permssion
    	List<String> pcList = action.getPendingPermissions(accessToken, 1); //read
    	if(pcList != null && pcList.size() > 0)
    	{
    		JavaDebug.Log(TAG, "[FacebookWrapper] requestPermission logInWithReadPermissions:" + pcList.toString());
    		
        	LoginManager.getInstance().logInWithReadPermissions((Activity)_context, pcList);
    	}
    	else
    	{
    		//2.publish permssion
        	pcList = action.getPendingPermissions(accessToken, 2); //publish
        	if(pcList != null && pcList.size() > 0)
        	{
        		JavaDebug.Log(TAG, "[FacebookWrapper] requestPermission logInWithPublishPermissions:" + pcList.toString());
        		
            	LoginManager.getInstance().logInWithPublishPermissions((Activity)_context, pcList);
        	}
    		else
    		{
    			JavaDebug.Log(TAG, "[FacebookWrapper] requestPermission not exe:");
    		}
    	}
    }

    private void handlePendingAction(boolean isPermissionUpdated, String reason)
    {
        // The action is copied and cleared before dispatch, so a login callback that arrives
        // later, or one that arrives during the dispatched work, finds NONE and does nothing.
        PendingAction previouslyPendingAction = _pendingAction;
        
        _pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction)
        {
        case NONE:
            break;
        case LOGIN:
            doLogin(isPermissionUpdated, reason);
            break;
        case INVITE:
        	doInvite();
        	break;
		case SHARE:
			doShare(isPermissionUpdated, reason);
			break;
        case GET_REQUEST_ID:
        	doGetRequestId(isPermissionUpdated, reason);
        	break;
        }
    }
    
    private void doLogin(boolean isPermissionUpdated, String reason)
    {
    	// On success the current token is reported in full; otherwise the callback's reason,
    	// "canceled" or "failed", is sent as the whole message.
    	if (isPermissionUpdated)
			sendFBLoginParametersToUnity(AccessToken.getCurrentAccessToken());
    	else
    		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Login", reason);
    }
    
    private void doInvite()
    {
    	// content stays null when the stored JSON cannot be parsed, and the check below then
    	// reports "failed".
    	GameRequestContent content = null;
    	try
    	{
    		JSONObject json = new JSONObject(_inviteJsonStr);
    		
    		content = new GameRequestContent.Builder()
				.setMessage(json.optString("message"))
				.setTitle(json.optString("title"))
				.setData(json.optString("data"))
				.build();
    	}
    	catch(Exception e)
    	{
    		JavaDebug.error(TAG, "[FacebookWrapper] doInvite error:" + e.getMessage());
    	}
    	
		// doInvite takes no success flag, so it takes this same path after a canceled or failed
		// login as after a successful one.
		if (GameRequestDialog.canShow() && content != null)
			_gameRequestDialog.show(content);
		else
			BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_Facebook_DO_Invite_Result", "failed");
    }
    
    private void doShare(boolean isPermissionUpdated, String reason)
    {
    	JavaDebug.Log(TAG, "[FacebookWrapper] doShare _shareJsonnStr:" + _shareJsonStr + " isPermissionUpdated:" + isPermissionUpdated + " reason:" + reason);
    	
    	if (isPermissionUpdated)
    	{
    		try
        	{
        		JSONObject json = new JSONObject(_shareJsonStr);
        		
        		JavaDebug.Log(TAG, "[FacebookWrapper] doShare link:" + json.optString("link"));
        		JavaDebug.Log(TAG, "[FacebookWrapper] doShare title:" + json.optString("title"));
        		JavaDebug.Log(TAG, "[FacebookWrapper] doShare desc:" + json.optString("desc"));
        		
        		Uri url = Uri.parse(json.optString("link"));
        		
        		// The JSON's "title" becomes the hashtag and "desc" the quote, and "link" becomes
        		// the shared URL. Missing keys become empty strings through optString.
        		ShareLinkContent content = new ShareLinkContent.Builder()
    				.setContentUrl(url)
    				.setShareHashtag(new ShareHashtag.Builder().setHashtag(json.optString("title")).build())
    				.setQuote(json.optString("desc"))
    				.build();
        		
        		if (ShareDialog.canShow(ShareLinkContent.class))
        		{
        			JavaDebug.Log(TAG, "[FacebookWrapper] doShare canShow:");
        			// AUTOMATIC mode lets the SDK choose how to present the dialog; the outcome
        			// arrives later through shareDialogCallback.
        			_shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        		}
        		else
        		{
        			JavaDebug.Log(TAG, "[FacebookWrapper] doShare fail:");
        			BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", "failed");
        		}
        	}
        	catch(Exception e)
        	{
        		JavaDebug.error(TAG, "[FacebookWrapper] doShare error:" + e.getMessage());
        		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", "failed");
        	}
    	}
    	else
    		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Share", reason);
    }
    
    private void doGetFriends(final String userId)
    {
    	JavaDebug.Log(TAG, "[FacebookWrapper] doGetFriends result:");
    	
		GraphRequest request = GraphRequest.newGraphPathRequest(
		        AccessToken.getCurrentAccessToken(),
		        "/" + userId + "/friends",
		        new GraphRequest.Callback()
		        {
		            @Override
		            public void onCompleted(GraphResponse response)
		            {
		                /* handle the result */
		            	if (response.getError() != null)
		            	{
		            		JavaDebug.Log(TAG, "[FacebookWrapper] doGetFriends response.getError:" + response.getError().toString());
			    			return;
		            	}
		            	
		            	String result = response.getRawResponse();
		            	JavaDebug.Log(TAG, "[FacebookWrapper] doGetFriends response.getRawResponse:" + result);
		            }
		        }
		);
		
		request.executeAsync();
    }
    
    private void doGetRequestId(boolean isPermissionUpdated, String reason)
    {
    	if (isPermissionUpdated)
    	{
    		// Queries the current user's app requests; only the first entry of the "data" array is
    		// reported.
    		GraphRequest request = GraphRequest.newGraphPathRequest(
    		        AccessToken.getCurrentAccessToken(),
    		        "me/apprequests",
    		        new GraphRequest.Callback()
    		        {
    		            @Override
    		            public void onCompleted(GraphResponse response)
    		            {
    		                /* handle the result */
    		            	if (response.getError() != null)
    		            	{
    		            		JavaDebug.Log(TAG, "[FacebookWrapper] doGetRequestId response.getError:" + response.getError().toString());
    		            		
    		            		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_GetRequestId", "failed");
        			    		return;
    		            	}
    		            	
    		            	String raw = response.getRawResponse();
    		            	JavaDebug.Log(TAG, "[FacebookWrapper] doGetRequestId response.getRawResponse:" + raw);
    		            	
    		            	try
    		            	{
    		            		JSONObject object = new JSONObject(raw);
    		            		// A response without a "data" array throws here, and the catch
    		            		// sends "failed".
    		            		JSONArray array = object.getJSONArray("data");
    		            		
    		            		JSONObject jObj = new JSONObject();
    		            		
    		            		// An empty array leaves jObj empty, so the caller receives "{}"
    		            		// rather than "failed".
    		            		if (array != null && array.length() > 0)
    		            		{
    		            			object = array.getJSONObject(0);
    		            			jObj.putOpt("requestId", object.optString("id"));
    		            			jObj.putOpt("requestData", object.optString("data"));
    		            		}
    		            		
    		        			String jsonStr = (jObj != null) ? jObj.toString() : "";
    		        			
    		                    BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_GetRequestId", jsonStr);
    		            	}
    		            	catch(Exception e)
    		            	{
    		            		JavaDebug.error(TAG, "[FacebookWrapper] doGetRequestId error:" + e.getMessage());
    		            		
    		            		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_GetRequestId", "failed");
    		            	}
    		            }
    		        }
    		);
    		
    		request.executeAsync();
    	}
    	else
    		BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_GetRequestId", reason);
    }
    
	private void sendFBLoginParametersToUnity(AccessToken token)
	{
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Any null part, such as a null token or expiry date, throws inside this block, and
            // the catch sends "failed" in place of the JSON.
            jsonObject.put("Token", token.getToken());
            jsonObject.put("UserId", token.getUserId());
            jsonObject.put("ApplicationId", token.getApplicationId());
            // Times are converted from milliseconds to whole seconds by integer division; for
            // example, 1234567890123 becomes 1234567890.
            jsonObject.put("Expires", token.getExpires().getTime() / 1000);
            jsonObject.put("LastRefresh", token.getLastRefresh().getTime() / 1000);
            jsonObject.put("GraphDomain", token.getGraphDomain());
            jsonObject.put("KeyHash", _fbKeyHash);
            // Both permission sets are flattened into comma-separated strings, in the sets' own
            // iteration order.
            jsonObject.put("declined_permissions", TextUtils.join(",", token.getDeclinedPermissions()));
            jsonObject.put("permissions", TextUtils.join(",", token.getPermissions()));

            String jsonStr = jsonObject.toString();

            BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Login", jsonStr);
            
            JavaDebug.Log(TAG, "[FacebookWrapper] sendFBLoginParametersToUnity result:" + jsonStr);
        }
        catch(Exception e)
        {
        	JavaDebug.Log(TAG, "[FacebookWrapper] doLogin Json error:" + e.getMessage());
        	
            BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Facebook_Login", "failed");
        }
	}
	
	/**
	 * A static pass-through that logs a marker line through Logger.d and skips the launch when the
	 * intent is null; shareByMessenger and shareByFacebook use it.
	 */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null)
			return;
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Same pattern as startActivityForResult, used by shareBySystem to launch the chooser.
	 */
	public static void startActivity(Context context, Intent intent)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null)
			return;
		
		context.startActivity(intent);
	}
	
	/**
	 * Each constant can carry a comma-separated list of permissions its action needs. Every
	 * constant shown passes null, so each permissions field stays null and only token presence and
	 * expiry decide.
	 */
	private enum PendingAction
    {
    	 NONE(null)
        ,LOGIN(null)
        ,INVITE(null)
        ,GET_REQUEST_ID(null)
        ,SHARE(null)
        ;

        private List<String> permissions;

        /**
         * A non-empty string is split on commas, so "a,b" becomes [a, b]; a null or empty string
         * leaves permissions null.
         */
        PendingAction(String permissions)
        {
            if (!TextUtils.isEmpty(permissions))
            {
                this.permissions = new ArrayList<String>();
                this.permissions.addAll(Arrays.asList(permissions.split(",")));
            }
        }

        public boolean isAllPermissionGranted(AccessToken accessToken)
        {
            boolean grant = true;
            if (permissions != null)
            {
                for (String p : permissions)
                {
                    if (!accessToken.getPermissions().contains(p))
                    {
                        grant = false;
                        break;
                    }
                }
            }
            
            // The token must also be unexpired, so an expired token fails even when no permissions
            // are listed.
            return grant && !accessToken.isExpired();
        }

        private boolean hasPublishPermission(AccessToken accessToken) { return accessToken.getPermissions().contains("publish_actions"); }

        public List<String> getPendingPermissions(AccessToken accessToken, int permissionType)
        {
        	List<String> pendingPermissions = new ArrayList<String>();
            
            if (permissions != null)
            {
            	for (String p : permissions)
            	{
            		// Types 1 and 2 apply the same filter, keeping permissions the token lacks, or
            		// all of them when there is no token; any other type adds nothing.
            		switch(permissionType)
            		{
            		case 1: // read
        			{
        				if (accessToken != null)
        				{
        					if (!accessToken.getPermissions().contains(p))
        						pendingPermissions.add(p);
        				}
        				else
        					pendingPermissions.add(p);
        				break;
        			}
            		
            		case 2: // publish
        			{
        				if (accessToken != null)
        				{
        					if (!accessToken.getPermissions().contains(p))
        						pendingPermissions.add(p);
        				}
        				else
        					pendingPermissions.add(p);
        				break;
        			}
            		}
            	}
            }
            
            // When nothing is pending and there is no usable token, the same four read permissions
            // as requestLogin are returned. For example, a null token with a null list gives
            // [email, user_friends, gaming_profile, gaming_user_picture].
            if (pendingPermissions.size() == 0 && (accessToken == null || accessToken.isExpired()))
            {
    			pendingPermissions.add("email");
        		pendingPermissions.add("user_friends");
        		pendingPermissions.add("gaming_profile");
        		pendingPermissions.add("gaming_user_picture");
    		}

            return pendingPermissions;
        }
    }
}
