/*
 * Connects an Android Activity to a Unity (C#) game layer through one shared instance. The host
 * Activity forwards its lifecycle calls here. onCreate stores the Activity and initializes each
 * helper wrapper, onResume and onPause attach and detach the network receiver, and onDestroy
 * releases the network observer. Unity calls UnitySendMessage, GetBoolean, GetString and GetInt
 * with a string key, and a switch routes that key to the matching wrapper. Only UnitySendMessage
 * is deferred onto the handler's thread; the getters answer on the caller's thread. Messages back
 * to Unity go through JavaSendUnityMessage, which delivers nothing until setJavaToCSharpBridge has
 * stored the bridge.
 */
package com.drarotra.javaLibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.drarotra.javaLibrary.adjust.AdjustWrapper;
import com.drarotra.javaLibrary.ads.AdsWrapper;
import com.drarotra.javaLibrary.aihelp.AIHelpWrapper;
import com.drarotra.javaLibrary.billing.BillingWrapper;
import com.drarotra.javaLibrary.facebook.FacebookWrapper;
import com.drarotra.javaLibrary.firebase.FirebaseWrapper;
import com.drarotra.javaLibrary.thinking.ThinkingWrapper;
import com.drarotra.javaLibrary.tool.ActivityIntentWrapper;
import com.drarotra.javaLibrary.tool.JavaDebug;
import com.drarotra.javaLibrary.tool.NetStateChangeImpl;
import com.drarotra.javaLibrary.tool.NetworkChangeReceiver;
import com.drarotra.javaLibrary.tool.NotchScreenUtils;
import com.drarotra.javaLibrary.tool.ToolUtils;

public class BaseJavaWrapper {
    /**
     * Created lazily by getInstance, so every caller shares this one object along with its stored
     * context, handler and bridge.
     */
    private static BaseJavaWrapper _instance = null;
    /**
     * Log tag used by every JavaDebug.Log call in this class.
     */
    private String TAG = "BaseJavaWrapper";



    /**
     * Set once in the constructor. Every Runnable posted here runs on this handler's thread in
     * posting order: Unity commands, messages back to Unity and the delayed review prompt.
     */
    private Handler _mHandler = null;
    /**
     * Holds the Activity given to onCreate. onResume, onPause, the device-info query and the
     * review prompt all read it, so they depend on onCreate having run first. The review prompt
     * also casts it back to Activity.
     */
    private Context _context = null;
    /**
     * Stays null until setJavaToCSharpBridge is called. While it is null, JavaSendUnityMessage
     * drops every message without queueing it.
     */
    private BaseJavaJni _baseJavaJni = null;
    /**
     * Created on the first onCreate and not cleared by onDestroy, so a later onCreate re-registers
     * the same observer object.
     */
    private NetStateChangeImpl netStateChange = null;

    //初始化
    public BaseJavaWrapper() {
        // The no-argument Handler binds to the Looper of the thread that constructs the instance,
        // which is the first getInstance caller. Posted work therefore runs on that thread, and a
        // thread without a Looper would make this constructor throw.
        _mHandler = new Handler();
    }

    /**
     * Stores the activity first so later lifecycle calls can use it. ToolUtils and the notch check
     * run before the other wrappers, and every wrapper receives the same activity and bundle. The
     * launch Intent is parsed only after all wrappers are initialized, and the network observer is
     * registered last.
     */
    public void onCreate(Activity activity, Bundle bundle){
        this._context = activity;
        ToolUtils.getInstance().init(activity,bundle);
        NotchScreenUtils.checkNotchScreen(activity);
        AdjustWrapper.getInstance().init(activity,bundle);
        BillingWrapper.getInstance().init(activity,bundle);
        AIHelpWrapper.getInstance().init(activity,bundle);
        AdsWrapper.getInstance().init(activity,bundle);
        FacebookWrapper.getInstance().init(activity,bundle);
        FirebaseWrapper.getInstance().init(activity,bundle);

        ///处理客户端启动的Intent数据
        ActivityIntentWrapper.getInstance().onParseIntent(ActivityIntentWrapper.ON_CREATE, activity.getIntent());

        // The null check keeps one observer across repeated onCreate calls instead of building a
        // new one each time.
        if (netStateChange == null) {
            netStateChange = new NetStateChangeImpl();
        }
        //注册网络状态观察者
        NetworkChangeReceiver.registerObserver(netStateChange);
    }

    /**
     * Unregisters the observer but keeps the reference, so a recreated Activity reuses it. Of the
     * wrappers, only billing and ToolUtils get an onDestroy call here.
     */
    public void onDestroy() {

        if (netStateChange != null) {
            NetworkChangeReceiver.unRegisterObserver(netStateChange);
        }
        BillingWrapper.getInstance().onDestroy();
        ToolUtils.getInstance().onDestroy();
    }

    public void onPause() {

        // Pairs with registerReceiver in onResume on the same stored context, so network
        // broadcasts are received only between resume and pause.
        NetworkChangeReceiver.unRegisterReceiver(_context);
    }

    /**
     * The stored Activity context is left unchanged here.
     */
    public void onNewIntent(Context context, Intent intent) {
        // Parsed under the same ON_CREATE tag that onCreate uses for the launch Intent, so launch
        // and later Intents reach the parser through one path.
        ActivityIntentWrapper.getInstance().onParseIntent(ActivityIntentWrapper.ON_CREATE, intent);
    }

    public void onResume() {

        // Uses the context stored by onCreate. The billing wrapper's resume runs after the
        // receiver is attached.
        NetworkChangeReceiver.registerReceiver(_context);
        BillingWrapper.getInstance().onResume();
    }

    /**
     * Empty hook; a restart triggers no work here.
     */
    public void onRestart() {

    }


    /**
     * Only the Facebook wrapper receives activity results. The activity, requestCode, resultCode
     * and data are passed through unchanged.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        FacebookWrapper.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }


    /**
     * 获取单件对象
     *
     * @return 单件对象
     */
    public static BaseJavaWrapper getInstance() {
        // The first call builds the instance, and later calls return that same object. As a
        // result, the constructor's Handler belongs to the first caller's thread.
        if (_instance == null) {
            _instance = new BaseJavaWrapper();
        }
        return _instance;
    }

    /**
     * Stores the bridge, then calls onJniInit on the intent, Firebase and ads wrappers so they
     * know messages to Unity can now be delivered. The Adjust, billing, AIHelp, Facebook and
     * Thinking wrappers get no such call here.
     */
    public void setJavaToCSharpBridge(final BaseJavaJni bridgeObj) {
        _baseJavaJni = bridgeObj;
        ActivityIntentWrapper.getInstance().onJniInit();
        FirebaseWrapper.getInstance().onJniInit();

        AdsWrapper.getInstance().onJniInit();
    }

    //JAVA对unity发送消息,在主线程投递
    public void  JavaSendUnityMessage(final String key, final String param){
        // The bridge is checked when the message is sent, not when the Runnable runs. A message
        // sent before the bridge exists is therefore lost rather than held for later.
        if(_baseJavaJni != null) {
            // Posting moves delivery onto the handler's thread, so messages reach Unity in posting
            // order and only after this method has returned.
            _mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _baseJavaJni.JavaSendUnityMessage(key,param);
                }
            });
        }
    }

    //unity对JAVA发送消息,无返回值
    public void  UnitySendMessage(final String key,final  String param){
        // Every key and param is logged before dispatch, including keys that match no case.
        JavaDebug.Log(TAG, "UnitySendMessage key:>>>" + key +" param:" + param);
        // The whole switch runs later on the handler thread, so this method returns before the
        // action happens. Any exception a wrapper throws surfaces on that thread, not to the Unity
        // caller.
        _mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Keys are matched exactly and case-sensitively. A key with no matching case falls
                // out of the switch and does nothing, with no error sent back.
                switch (key){
                    case "NC_Adjust_TrackPayEvent":
                    {
                        // Forwards param unchanged. Parsing of the payment payload is left to
                        // AdjustWrapper, as it is for most keys below.
                        AdjustWrapper.getInstance().trackPayEvent(param);
                    }break;
                    case "NC_OpenPackageInPlayStore":
                    {
                        ToolUtils.getInstance().openPackageInPlayStore(param);
                    }break;
                    case "NC_Set_Vibrator":
                    {
                        ToolUtils.getInstance().vibratorFeedback(param);
                    }break;
                    case "NC_Google_ApiTips":
                    {
                        // Parses param with a default of 1. For example, "3" gives angle type 3,
                        // while an empty, null or non-numeric param gives 1.
                        int angleType = StringToInt(param,1);
                        ToolUtils.getInstance().alertGoogleApiTips(angleType);
                    }break;
                    case "NC_ADS_Lauch_TEST":
                    {
                        // Forwards param unchanged to the ads wrapper's test launcher.
                        AdsWrapper.getInstance().lauchTest(param);
                    }break;
                    case "NC_OpenMessenger_PlayStore":
                    {///打开Messenger的商店页面
                        // param is ignored. The fixed package name here is the same one that
                        // NC_Check_Messenger_Install checks and NC_Get_Messenger_PackageName
                        // returns.
                        ToolUtils.getInstance().openPackageInPlayStore("com.facebook.orca");
                    }break;
                    case "NC_App_Review":
                    {
                        // param is ignored, and the review prompt is scheduled with a delay rather
                        // than shown at once.
                        openGooglePlayAppReview();
                    }break;
                    case "NC_OpenFB_PlayStore":
                    {///打开Facebook的商店页面
                        // param is ignored. The fixed package name matches
                        // NC_Check_Facebook_Install and NC_Get_FaceBook_PackageName.
                        ToolUtils.getInstance().openPackageInPlayStore("com.facebook.katana");
                    }break;
                    case "NC_Open_FanUrl":
                    {///打开社区粉丝团
                        ToolUtils.getInstance().openFansUrl(param);
                    }break;
                    case "NC_CopyTextToClipboard":
                    {///拷贝文本到剪切版
                        ToolUtils.getInstance().copyTextToClipboard(param);
                    }break;
                    case "NC_Goto_Setting_Action":
                    {///进去设置页面
                        ToolUtils.getInstance().GotoSettingAction(param);
                    }break;
                    case "NC_Go_SetNotification":
                    {///进入设置开通通知页面
                        ToolUtils.getInstance().gotoSetNotification();
                    }break;
                    case "NC_Goto_PackageName_Setting":
                    {///进入应用包名的设置页面
                        ToolUtils.getInstance().goPackageNameSetting(param);
                    }break;
                    //内购
                    case "NC_Billing_Init":
                    {
                        // The billing keys pass param straight through; how each payload is read
                        // is decided inside BillingWrapper.
                        BillingWrapper.getInstance().payInit(param);
                    }break;
                    case "NC_Billing_LoadProduct":
                    {
                        BillingWrapper.getInstance().loadInappAllProduct(param);
                    }break;
                    case "NC_Billing_Pay":
                    {
                        BillingWrapper.getInstance().pay(param);
                    }break;
                    case "NC_Billing_Sub":
                    {
                        BillingWrapper.getInstance().subs(param);
                    }break;
                    case "NC_Billing_Consume":
                    {
                        BillingWrapper.getInstance().consume(param);
                    }break;
                    case "NC_Billing_Consume_Token":
                    {
                        BillingWrapper.getInstance().consumeByPurchaseToken(param);
                    }break;
                    case "NC_Billing_RestoreOrder":
                    {
                        // restoreOrder takes no argument, so any param Unity sends with this key
                        // is dropped.
                        BillingWrapper.getInstance().restoreOrder();
                    }break;
                    //Adjust
                    case "NC_Adjust_TrackEvent":
                    {
                        AdjustWrapper.getInstance().trackEvent(param);
                    }break;
                    //Firebase
                    case "CC_DeepLinkData":{
                        // Asks the intent wrapper to send its stored deep-link data; param is not
                        // used.
                        ActivityIntentWrapper.getInstance().dispatchDeepLinkData();
                    }break;
                    case "NC_Firebase_Track_Event":
                    {
                        FirebaseWrapper.getInstance().trackEvent(param);
                    }break;
                    case "NC_Firebase_UpLevell_Event":
                    {
                        FirebaseWrapper.getInstance().upLevelEvent(param);
                    }break;
                    case "NC_Firebase_Fetch_RemoteConfig":
                    {
                        // The remote-config and token fetches take no argument, so param is unused
                        // for both keys.
                        FirebaseWrapper.getInstance().fetchFirebaseRemoteConfig();
                    }break;
                    case "NC_Firebase_Fetch_Token":
                    {
                        FirebaseWrapper.getInstance().fetchFirebaseToken();
                    }break;
                    case "NC_AIHelp_SetLanaguage":
                    {
                        // The AIHelp keys each forward param unchanged to one AIHelpWrapper
                        // method.
                        AIHelpWrapper.getInstance().setAIHelpLanguage(param);
                    }break;
                    case "NC_AIHelp_SetUserInfo":
                    {
                        AIHelpWrapper.getInstance().setAIHelpUserInfo(param);
                    }break;
                    case "NC_AIHelp_OpenConversation":
                    {
                        AIHelpWrapper.getInstance().openConversation(param);
                    }break;
                    case "NC_AIHelp_OpenAllFAQ":
                    {
                        AIHelpWrapper.getInstance().openAllFAQ(param);
                    }break;
                    case "NC_Facebook_Login":
                    {
                        // Login, logout, getRequestId and fbAdsDeepLink take no argument; the
                        // other Facebook keys forward param unchanged.
                        FacebookWrapper.getInstance().login();
                    }break;
                    case "NC_Facebook_Logout":
                    {
                        FacebookWrapper.getInstance().logout();
                    }break;
                    case "NC_Facebook_Del_RequestId":
                    {
                        FacebookWrapper.getInstance().deleteRequestId(param);
                    }break;
                    case "NC_Facebook_GetRequestId":
                    {
                        FacebookWrapper.getInstance().getRequestId();
                    }break;
                    case "NC_Facebook_Invite":
                    {
                        FacebookWrapper.getInstance().invite(param);
                    }break;
                    case "NC_Facebook_Share":
                    {
                        FacebookWrapper.getInstance().share(param);
                    }break;
                    case "NC_Facebook_ShareByFacebook":
                    {
                        FacebookWrapper.getInstance().shareByFacebook(param);
                    }break;
                    case "NC_Messenger_Share":
                    {
                        FacebookWrapper.getInstance().shareByMessenger(param);
                    }break;
                    case "NC_Facebook_ShareBySystem":
                    {
                        FacebookWrapper.getInstance().shareBySystem(param);
                    }break;
                    case "CC_FB_ADS_DEEP_LINK":
                    {
                        FacebookWrapper.getInstance().fbAdsDeepLink();
                    }break;
                    case "NC_Facebook_LogAddPaymentInfoEvent":
                    {
                        FacebookWrapper.getInstance().logAddPaymentInfoEvent(param);
                    }break;
                    case "NC_Facebook_LogAddToCartEvent":
                    {
                        FacebookWrapper.getInstance().logAddToCartEvent(param);
                    }break;
                    case "NC_Facebook_LogAddToWishlistEvent":
                    {
                        FacebookWrapper.getInstance().logAddToWishlistEvent(param);
                    }break;
                    case "NC_Facebook_LogSpendCreditsEvent":
                    {
                        FacebookWrapper.getInstance().logSpendCreditsEvent(param);
                    }break;
                    case "NC_Facebook_LogAchieveLevelEvent":
                    {
                        FacebookWrapper.getInstance().logAchieveLevelEvent(param);
                    }break;
                    case "NC_Facebook_LogUnlockAchievementEvent":
                    {
                        FacebookWrapper.getInstance().logUnlockAchievementEvent(param);
                    }break;
                    case "NC_Facebook_LogAdClickEvent":
                    {
                        FacebookWrapper.getInstance().logAdClickEvent(param);
                    }break;
                    case "NC_Facebook_LogRateEvent":
                    {
                        FacebookWrapper.getInstance().logRateEvent(param);
                    }break;
                    case "NC_Facebook_LogCompleteRegistrationEvent":
                    {
                        FacebookWrapper.getInstance().logCompleteRegistrationEvent(param);
                    }break;
                    case "NC_Facebook_LogSubscribeEvent":
                    {
                        FacebookWrapper.getInstance().logSubscribeEvent(param);
                    }break;
                    case "NC_Facebook_LogStartTrialEvent":
                    {
                        FacebookWrapper.getInstance().logStartTrialEvent(param);
                    }break;
                    case "NC_Facebook_LogInitiateCheckoutEvent":
                    {
                        FacebookWrapper.getInstance().logInitiateCheckoutEvent(param);
                    }break;
                    case "NC_Facebook_LogViewContentEvent":
                    {
                        FacebookWrapper.getInstance().logViewContentEvent(param);
                    }break;
                    case "NC_Facebook_LogSearchEvent":
                    {
                        FacebookWrapper.getInstance().logSearchEvent(param);
                    }break;
                    case "NC_Facebook_PurchaseEvent":
                    {
                        FacebookWrapper.getInstance().purchaseEvent(param);
                    }break;
                    case "NC_Facebook_LogCompleteTutorialEvent":
                    {
                        FacebookWrapper.getInstance().logCompleteTutorialEvent(param);
                    }break;
                    case "NC_Facebook_LogEvent":
                    {
                        FacebookWrapper.getInstance().logEvent(param);
                    }break;
                    case "NC_ADS_Load_ADS":
                    {
                        // The three ads keys forward param to the ads wrapper. The create key maps
                        // to createRewardedAd specifically.
                        AdsWrapper.getInstance().loadAds(param);
                    }break;
                    case "NC_ADS_Show_ADS":
                    {
                        AdsWrapper.getInstance().showAds(param);
                    }break;
                    case "NC_ADS_Create_ADS":
                    {
                        AdsWrapper.getInstance().createRewardedAd(param);
                    }break;
                    case "NC_Thinking_Login":
                    {
                        // Each Thinking key forwards param unchanged to one ThinkingWrapper
                        // method.
                        ThinkingWrapper.getInstance().thinkingLogin(param);
                    }break;
                    case "NC_Thinking_UserInfo":
                    {
                        ThinkingWrapper.getInstance().thinkingUserInfo(param);
                    }break;
                    case "NC_Thinking_Identify":
                    {
                        ThinkingWrapper.getInstance().thinkingIdentify(param);
                    }break;
                    case "NC_Thinking_SetTime":
                    {
                        ThinkingWrapper.getInstance().setCalibrateTime(param);
                    }break;
                    case "NC_Thinking_Track":
                    {
                        ThinkingWrapper.getInstance().thinkingTrack(param);
                    }break;
                    case "NC_Thinking_SuperProperties":
                    {
                        ThinkingWrapper.getInstance().thinkingSuperProperties(param);
                    }break;
                    case "NC_Thinking_UserSetOnce":
                    {
                        ThinkingWrapper.getInstance().thinkingUserSetOnce(param);
                    }break;
                    case "NC_Thinking_SwitchAppId":
                    {
                        ThinkingWrapper.getInstance().switchThinkingAppId(param);
                    }break;


                }
            }
        });
    }

    //unity向JAVA获取布尔值
    public boolean GetBoolean(String key, String param){
        // Unlike UnitySendMessage, this runs synchronously on the caller's thread, so each wrapper
        // call blocks Unity until it returns.
        JavaDebug.Log(TAG, "GetBoolean key" + key +" param:" +param);
        // Unknown keys leave this false, so Unity cannot tell an unhandled key from a real false
        // answer.
        boolean result = false;
        switch (key){
            case "NC_Check_Package_Install":
            {//包是否安装
                // One of only two keys here that read param; the other is NC_ADS_ISReady.
                result = ToolUtils.getInstance().checkPackageExist(param);
            }break;
            case "NC_Check_Messenger_Install":
            {//是否安装Messenger
                // Uses a fixed package name and ignores param.
                String messengerPg = "com.facebook.orca";
                result = ToolUtils.getInstance().checkPackageExist(messengerPg);
            }break;
            case "NC_Check_Notification_Enable"://判断通知是否有权限
            {
                result = ToolUtils.getInstance().checkNotificationEnable();
            }break;
            case "NC_Check_Facebook_Install":
            {//是否安装Facebook
                String facebookPg = "com.facebook.katana";
                result = ToolUtils.getInstance().checkPackageExist(facebookPg);
            }break;
            case "NC_Facebook_IsLogined":
            {
                result = FacebookWrapper.getInstance().isLogined();
            }break;
            case "NC_AIHelp_IsOpenDialog":
            {
                result = AIHelpWrapper.getInstance().isOpenAIHelpDialog();
            }break;
            case "NC_ADS_ISReady":
            {
                // param is passed through to the ads wrapper to pick what is checked.
                result = AdsWrapper.getInstance().isReady(param);
            }break;
        }
        return result;
    }
    //unity向JAVA获取字符串
    public String GetString(String  key, final String param ){
        // Runs synchronously on the caller's thread, like GetBoolean.
        JavaDebug.Log(TAG, "GetString key:" + key +" param:" +param);
        // Unknown keys, and the notch query on older systems, return this empty string.
        String result = "";
        switch (key){
            case "NC_Get_PushData":
            {
                result = ActivityIntentWrapper.getInstance().getFirebasePushData();
            }break;
            case "NC_Get_DeeplinkData":
            {
                result = ActivityIntentWrapper.getInstance().getDeeplinkData();
            }break;
            case "NC_Facebook_KeyHash": {
                result = FacebookWrapper.getInstance().getKeyHash();
            }break;
            case "NC_Get_Local_Language":
            {
                result = ToolUtils.getInstance().getLocalLanguage();
            }break;
            case "NC_GetPackage_Version":
            {
                result = ToolUtils.getInstance().getPackageVersion();
            }break;
            case "NC_Get_DeviceInfos":
            {//获取设备信息
                // Passes the Activity stored by onCreate explicitly, so this key needs onCreate to
                // have run.
                result = ToolUtils.getInstance().getDeviceInfos(_context);
            }break;
            case "NC_GetAndroid_ID":
            {//获取AndroidID
                result = ToolUtils.getInstance().getAndroidId();
            }break;
            case "NC_Get_Clipboard_Text":
            {//获取剪切版文本
                result = ToolUtils.getInstance().getTextFromClipboard();
            }break;
            case "NC_GetChannel_ID":
            {//获取渠道ID
                result = ToolUtils.getInstance().getChannelMeta();
            }break;
            case "NC_Get_Local_TimeZone":
            {//获取时区
                result = ToolUtils.getInstance().getLocalTimeZone();
            }break;
            case "NC_Get_MacAddress":
            {//获取Mac地址
                result = ToolUtils.getInstance().getLocalMacAddress();
            }break;
            case "NC_Get_Messenger_PackageName":
            {//获取Messenger包名
                // Returns the same literal package name used by the Messenger store and
                // install-check keys, without touching any wrapper.
                result = "com.facebook.orca";
            }break;
            case "NC_Get_FaceBook_PackageName":
            {//获取Facebook包名
                // Returns the literal that the Facebook store and install-check keys also use.
                result = "com.facebook.katana";
            }break;
            case "NC_Adjust_GetGoogleAdId":
            {

                result = AdjustWrapper.getInstance().getAdjustId();

            }break;
            case "NC_Adjust_GetAttributtion":
            {

                result = AdjustWrapper.getInstance().getAdjustAttributtion();

            }break;
            case "NC_Get_NotchScreenData"://获取屏幕刘海数据
            {///全面屏，刘海屏，水滴
                // Below API 28 (Android P), the notch lookup is skipped and Unity receives the
                // empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    result = ToolUtils.getInstance().getNotchScreenData();
                }
            }break;
            case "NC_Thinking_DistinctId":
            {///THINKING SDK 获取访客ID
                result = ThinkingWrapper.getInstance().getDistinctId();
            }break;
            case "NC_Thinking_Properties":
            {///THINKING SDK 属性
                result = ThinkingWrapper.getInstance().getProperties();
            }break;

        }
        return result;
    }

    //unity向JAVA获取整数
    public int GetInt(String key,String param){
        // Only one key is handled. Anything else returns 0, as does the keyboard query itself if
        // it reports 0.
        JavaDebug.Log(TAG, "[BaseJavaWrapper] GetInt key"  + key +" param:" + param);
        int result = 0;
        switch (key){
            case "NC_Virtual_Keyboard_Height_Evt"://虚拟键盘高度
            {
                result = ToolUtils.getInstance().getVirtualKeyboardHeight();
            }break;

        }
        return result;
    }

    /**
     * 将字符串转换成int类型
     *
     * @param value 传入的字符串
     * @param defaultInt 转换异常时返回的默认值
     * @return 转换后的值
     */
    public int StringToInt(String value, int defaultInt) {
        // Integer.valueOf throws NumberFormatException for null, empty, non-numeric, space-padded
        // or out-of-range text, and the catch then keeps the passed default. For example,
        // StringToInt("42", 1) returns 42, while StringToInt("abc", 1) and
        // StringToInt("3000000000", 1) both return 1.
        try {
            defaultInt = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // Only prints the stack trace; the caller sees just the default value.
            e.printStackTrace();
        }
        return defaultInt;
    }

    /**
     * 跳转到googlePlay应用评分
     */
    private void openGooglePlayAppReview() {
        // Runs 500 ms later on the handler thread. The ReviewManager is created from the stored
        // context at that moment, not at scheduling time.
        _mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ReviewManager reviewManager = ReviewManagerFactory.create(_context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                // The review-info request completes asynchronously. If it fails, nothing is
                // launched, logged or reported back to Unity.
                request.addOnCompleteListener((task)-> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // The cast holds because onCreate stored an Activity in _context.
                        Task<Void> flow = reviewManager.launchReviewFlow((Activity)_context, reviewInfo);
                        // The listener only logs, and nothing is sent back to Unity when the flow
                        // ends.
                        flow.addOnCompleteListener((task2)-> {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown.
                            JavaDebug.Log(TAG, "showRatingUserInterface::");
                        });
                    }
                });
            }
        }, 500);
    }





}
