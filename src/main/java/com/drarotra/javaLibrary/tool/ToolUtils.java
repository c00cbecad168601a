/*
 * Gives the host app a singleton set of device and app helpers: package checks, store and settings
 * launches, locale, time zone, clipboard, vibration, display cutout data and device strings. Most
 * of them return plain strings or JSON text, with empty or default values when a lookup fails.
 * Calling init registers a global layout listener on the activity's decor view, and onDestroy
 * removes it. In between, the listener follows the visible window height to infer soft keyboard
 * height, stores it for getVirtualKeyboardHeight and pushes each change out through
 * BaseJavaWrapper. Many methods cast _context to Activity, so that context is expected to be an
 * activity, and most activity launches go through the static startActivity at the end.
 */
package com.drarotra.javaLibrary.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.safedk.android.utils.Logger;
import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolUtils extends BaseWrapper {
    private String TAG = ToolUtils.class.getSimpleName();
    private static ToolUtils _instance;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * runnables posted by alertGoogleApiTips run on that thread.
     */
    private Handler mHandler = new Handler();
    // 软键盘高度，初始化值为0
    private int _keyboardHeight = 0;
    // 根布局显示高度，初始化值为0
    private int _rootViewVisibleHeight = 0;

    //最大根布局显示高度
    private int _maxViewVisibleHeight = 0;

    /**
     * Listener registration state: 0 before any registration, 1 after addGlobalLayoutListener, -1
     * after removeGlobalLayoutListener. Each method returns early when the state already matches,
     * so a repeated init or onDestroy does not add or remove the listener twice.
     */
    private int _layoutListenerStatus = 0;


    /**
     * Creates the single instance on the first call and returns the same object afterwards; init
     * must still run before methods that read _context.
     */
    public static ToolUtils getInstance() {
        if (_instance == null) {
            _instance = new ToolUtils();
        }
        return _instance;
    }

    @Override
    public void init(Context context, Bundle bundle) {
        // Registration below casts _context to Activity and uses its window, so it comes after the
        // base initialisation.
        super.init(context, bundle);
        addGlobalLayoutListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener so the view tree stops calling back into this instance
        // after destruction.
        removeGlobalLayoutListener();
    }

    /**
     * 检查包是否存在
     *
     * @param packageName
     * @return
     */
    public boolean checkPackageExist(String packageName) {
        // Walks the list of installed packages and compares names exactly; the result stays false
        // on no match or if the package manager query throws.
        boolean isExist = false;
        try {
            List<PackageInfo> pinfo = _context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pinfo.size(); i++) {
                String temp = pinfo.get(i).packageName;
                if (temp != null && temp.equals(packageName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            JavaDebug.error(TAG, "ToolUtils checkPackageExist error: " + e.getMessage());
        }
        return isExist;
    }

    public void openPackageInPlayStore(String packageName) {
        try {
            startViewUri("market://details?id=" + packageName);
        } catch (ActivityNotFoundException anfe) {
            startViewUri("http://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void startViewUri(String uri) {
        // Builds a plain VIEW intent; an unhandled scheme surfaces as ActivityNotFoundException to
        // the caller, which openPackageInPlayStore relies on.
        startActivity(_context,
                new Intent("android.intent.action.VIEW", Uri.parse(uri)));
    }

    //请求支付权限
    public boolean requestBillingPermission(Context context) {
        boolean requestPermission = false;
        // Only API 24 and above ask for the permission; on older versions, or when it is already
        // granted, nothing is requested and false is returned. The context must be an Activity for
        // the cast below, and request code 1 is what the activity's permission result callback
        // receives.
        if (Build.VERSION.SDK_INT > 23) {
            final String billingPermission = "com.android.vending.BILLING";
            String[] impPermissions = new String[1];
            impPermissions[0] = billingPermission;
            if (ContextCompat.checkSelfPermission(context, billingPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, impPermissions, 1);
                requestPermission = true;
            }
        }
        return requestPermission;
    }

    /**
     * 获取包版本号
     *
     * @return
     */
    public String getPackageVersion() {
        String version = "";
        try {
            // Reads versionName of this app's own package; any failure leaves the empty string,
            // which is logged and returned.
            PackageInfo pinfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ToolUtils] getPackageVersion error:" + e.getMessage());
        }

        JavaDebug.Log(TAG, "[ToolUtils] getPackageVersion result:" + version);
        return version;
    }

    /**
     * 获取andorid id
     *
     * @return
     */
    public String getAndroidId() {
        ContentResolver cr = _context.getContentResolver();
        String androidId = Settings.Secure.getString(cr, "android_id");

        // Settings.Secure can return null, so callers always receive a non-null string.
        if(androidId == null){
            androidId = "";
        }

        JavaDebug.Log(TAG,  "[ToolUtils] getAndroidId androidId:" + androidId);

        return androidId;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public String getChannelMeta() {
        String CHANNEL = "";
        try {
            ApplicationInfo appInfo = _context
                    .getPackageManager()
                    .getApplicationInfo(_context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the CHANNEL entry from the application's manifest meta-data; if the lookup
            // throws, including when there is no meta-data bundle, the empty string is returned.
            CHANNEL = appInfo.metaData.getString("CHANNEL");
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ToolUtils] getChannelMeta error:" + e.getMessage());
        }
        return CHANNEL;
    }

    /**
     * 获取本地语言、国家、对应游戏玩法的地区代码
     *
     * @return Language/Country/Region
     */
    public String getLocalLanguage() {
        Locale locale = null;
        // API 24 exposes a locale list whose first entry is the primary locale; older versions
        // expose the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = _context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = _context.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage().toUpperCase(); //具体语言
        // Locale.toString appends the script after "_#", so zh_TW_#Hant sets the mapped code to TW
        // and zh_CN_#Hans sets it to ZH, overriding the upper-cased language code.
        String script = locale.toString().toLowerCase();
        if (script != null && !script.isEmpty()) {
            if (script.contains("hant")) {
                language = "TW"; //繁体
            } else if (script.contains("hans")) {
                language = "ZH"; //简体
            }
        }

        // Java reports Indonesian with the legacy code "in", mapped here to ID, and Norwegian
        // Bokmål as "nb", mapped to NO.
        switch (language) {
            case "IN":
                language = "ID"; //印度尼西亚语
                break;
            case "NB":
                language = "NO"; //挪威语
                break;
            default:
                break;
        }

        // Joins raw language, country and mapped code with commas, e.g. en_US gives "en,US,EN" and
        // in_ID gives "in,ID,ID".
        String result = locale.getLanguage() + "," + locale.getCountry() + "," + language;

        JavaDebug.Log(TAG,  "[ToolUtils] getLocalLanguage ::" + result);
        return result;
    }

    /**
     * 获取本地时区
     *
     * @return
     */
    public String getLocalTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the raw offset, which excludes daylight saving, and keeps only whole hours:
        // UTC+5:30 is 330 minutes, 330/60 = 5, the builder holds " 05", and trimming and parsing
        // give "5"; UTC-3 gives "-03" and then "-3".
        int mi = tz.getRawOffset() / (1000 * 60);
        char sign = ' ';
        if (mi < 0) {
            mi = -mi;
            sign = '-';
        }
        StringBuilder sb = new StringBuilder(9);
        sb.append(sign);
        appendNumber(sb, 2, mi / 60);
        String result = sb.toString().trim();
        // Parsing the padded text back to an int drops the zero padding, so UTC itself, " 00",
        // becomes "0".
        result = String.valueOf(result == null || result == "" ? 0 : Integer.parseInt(result));

        JavaDebug.Log(TAG,  "[ToolUtils] getLocalTimeZone ::" + result);
        return result;
    }

    /**
     * Left-pads value with zeros up to count digits; longer numbers go in unpadded, e.g. count 2
     * gives "05" for 5 and "12" for 12.
     */
    private void appendNumber(StringBuilder sb, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            sb.append('0');
        }
        sb.append(string);
    }

    /**
     * 本地通知是否打开了设置
     *
     * @return
     */
    public boolean checkNotificationEnable() {
        boolean ret = false;

        try {
            // Asks the compat notification manager whether notifications are enabled for this app;
            // any exception is reported as disabled.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(_context);
            ret = notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();

            ret = false;
        }

        return ret;
    }

    /**
     * 打开Fans页面
     *
     * @param dataJson
     * {
     *     appFansUrl:url  //app内跳转fanspage的url
     *     webFansUrl:url  //网络跳转fanpage的url
     * }
     */

    public void openFansUrl(final String dataJson){
        String appFansUrl = "",webFansUrl = "";
        try {
            JSONObject mJsonObject = new JSONObject(dataJson);
            // Keys are read only when present, and the in-app URL wins over the web URL whenever
            // it is non-empty.
            if (mJsonObject.has("appFansUrl")) {
                appFansUrl = mJsonObject.optString("appFansUrl");
            }
            if (mJsonObject.has("webFansUrl")) {
                webFansUrl = mJsonObject.optString("webFansUrl");
            }
            JavaDebug.Log(TAG, "[ToolUtils] openFansUrl:" + appFansUrl + "  appFansUrl = " + appFansUrl);
            if (appFansUrl != null && !appFansUrl.isEmpty()) {
                startActivity(_context,
                        new Intent("android.intent.action.VIEW", Uri.parse(appFansUrl)));
            } else if (webFansUrl != null && !webFansUrl.isEmpty() ) {
                startActivity(_context,
                        new Intent("android.intent.action.VIEW", Uri.parse(webFansUrl)));
            }

        } catch (Exception e) {
            // Reached when the JSON cannot be parsed, leaving both URLs empty so nothing opens, or
            // when launching a URL throws, in which case the web URL, if already read, is tried
            // once.
            try {
                JavaDebug.Log(TAG, "[ToolUtils] openFansUrl:webFansUrl = " + webFansUrl);
                if (webFansUrl != null && !webFansUrl.isEmpty()) {
                    startActivity(_context,
                            new Intent("android.intent.action.VIEW", Uri.parse(webFansUrl)));
                }
            } catch (Exception es) {
                JavaDebug.error(TAG, "[ToolUtils] openFansUrl:" + es.toString());
            }
        }

    }

    public void gotoSetNotification() {
        Intent intent = new Intent();

        //8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE,_context.getPackageName());

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package",_context.getPackageName());
            intent.putExtra("app_uid",_context.getApplicationInfo().uid);

        } else {//其他
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package",_context.getPackageName(), null));
        }
        // NEW_TASK lets the settings screen start even when _context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(_context, intent);
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text
     */
    public void copyTextToClipboard(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) _context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label; any failure, such as a missing clipboard service, is
            // logged and swallowed.
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ToolUtils] copyTextToClipboard:" + e.toString());
        }
    }

    /**
     * 从粘贴板读取文本
     *
     * @return
     */
    public String getTextFromClipboard() {
        String text = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) _context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                if (clipboard.hasPrimaryClip()) {
                    // Only a primary clip described as plain text is read, and only its first
                    // item; otherwise, or on any exception, the empty string is returned.
                    if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ToolUtils] getTextFromClipboard:" + e.toString());
        }

        return text;
    }

    /**
     * 获取设备版本信息
     *
     * @param activity
     * @return
     */
    public String getDeviceInfos(Context activity) {
        String result = "";
        // Builds a pipe-separated string of manufacturer, model, SDK level, release, both CPU ABIs
        // and build host, followed by mobile country and network codes when a configuration is
        // available.
        Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
        if (mConfiguration != null) {
            result = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE+ "|" +
                    Build.CPU_ABI + "|" + Build.CPU_ABI2+ "|" + Build.HOST + "|" + mConfiguration.mcc + "|" + mConfiguration.mnc;
            Log.d("NativeTool", "getDeviceInfosRes1:" + result);
        } else {
            result = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE+ "|" +
                    Build.CPU_ABI + "|" + Build.CPU_ABI2+ "|" + Build.HOST ;
            Log.d("NativeTool", "getDeviceInfos2:" + result);
        }
        return result;
    }

    /**
     * 获取刘海屏信息
     */
    public String getNotchScreenData() {
        String ret = "";
        try {
            JSONObject data = new JSONObject();
            // Reads the cutout held in NotchScreenUtils; when it is null, only isNotchScreen is
            // written, taken from the shared flag's current value.
            DisplayCutout cutout = NotchScreenUtils.displayCutout;
            if (null != cutout) {
                //获取刘海屏与屏幕四边的安全距离（px）
                data.put("safeInsetLeft", cutout.getSafeInsetLeft());
                data.put("safeInsetBottom", cutout.getSafeInsetBottom());
                data.put("safeInsetRight", cutout.getSafeInsetRight());
                data.put("safeInsetTop", cutout.getSafeInsetTop());

                List<Rect> rects = cutout.getBoundingRects();
                // An empty bounding-rect list clears the shared notch flag; otherwise the flag is
                // set and each rect is written under "rects" with its edges, width and height in
                // pixels.
                if (rects.size() == 0) {
                    NotchScreenUtils.mIsNotchScreen = false;
                    JavaDebug.error(TAG, "[ToolUtils] 不是刘海屏");
                }
                else {
                    JSONArray rectDatas = new JSONArray();

                    //判断存在刘海屏
                    NotchScreenUtils.mIsNotchScreen = true;

                    JavaDebug.error(TAG, "[ToolUtils] 刘海屏数量:" + rects.size());
                    for (Rect rect : rects) {
                        JSONObject rectobj = new JSONObject();
                        JavaDebug.error(TAG, "[ToolUtils] 刘海屏区域：" + rect);
                        rectobj.put("left", rect.left);
                        rectobj.put("bottom", rect.bottom);
                        rectobj.put("right", rect.right);
                        rectobj.put("top", rect.top);
                        rectobj.put("width", rect.width());
                        rectobj.put("height", rect.height());

                        rectDatas.put(rectobj);
                    }

                    //刘海信息
                    data.put("rects", rectDatas);
                }

            }

            //是否刘海屏
            data.put("isNotchScreen", (NotchScreenUtils.mIsNotchScreen ? 1 : 0));

            // Output looks like
            // {"safeInsetLeft":0,"safeInsetBottom":0,"safeInsetRight":0,"safeInsetTop":80,"rects":[...],"isNotchScreen":1};
            // a JSON exception leaves the empty string.
            ret = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 震动
     *
     * @param dataJson
     * {
     * milliseconds:int  //震动持续时间
     * amplitude:int  //震动强度
     * }
     */
    public void vibratorFeedback(final String dataJson) {
        // Missing or invalid fields fall back to a 30 ms pulse at amplitude 1: optInt returns 0
        // for absent keys, and a parse failure leaves the initial 0 duration, both replaced by the
        // checks below.
        int vibrationMilliseconds = 0;
        int vibrationAmplitude = 1;
        try {
            JSONObject mJsonObject = new JSONObject(dataJson);
            vibrationMilliseconds = mJsonObject.optInt("milliseconds");
            vibrationAmplitude = mJsonObject.optInt("amplitude");
        } catch (Exception e) {
            JavaDebug.error(TAG, "[ToolUtils] vibratorFeedback error:" + e.getMessage());
        }
        if (vibrationMilliseconds <= 0) {
            vibrationMilliseconds = 30;
        }
        if (vibrationAmplitude <= 0) {
            vibrationAmplitude = 1;
        }
        Vibrator vibrator = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // VibrationEffect, used from API 26, carries the amplitude; older devices only take a
            // duration, so the amplitude is not applied there.
            if (Build.VERSION.SDK_INT >= 26) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(vibrationMilliseconds, vibrationAmplitude);
                if (vibrationEffect != null) {
                    vibrator.vibrate(vibrationEffect);
                }
            } else {
                vibrator.vibrate(vibrationMilliseconds);
            }
        }
    }

    /**
     * 获取本地Mac地址
     *
     * @return
     */
    public String getLocalMacAddress() {
        // A null result from MacAddressUtils is turned into the empty string before logging and
        // returning.
        String macResult = MacAddressUtils.apply(_context);
        if(macResult == null){
            macResult = "";
        }
        JavaDebug.Log(TAG, "[ToolUtils] getLocalMacAddress ::" + macResult);
        return macResult;
    }

    /**
     * 提醒是否需要更新google play services
     * @param resultCode
     */
    public void alertGoogleApiTips(final int resultCode) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // The dialog is posted through mHandler rather than shown directly, so it runs on the
        // handler's thread; request code 2 goes to the activity when the dialog's resolution
        // finishes, and failures, including a non-activity context, are only logged.
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    googleApiAvailability.showErrorDialogFragment((Activity)_context, resultCode, 2);
                }catch (Exception e) {
                    Log.e("ToolUtils", "alertGoogleApiTips e:" + e.getMessage());
                }

            }
        });

    }

    /***
     * 打开APP详情页面
     */
    public void goPackageNameSetting(String packageName) {
        // Delegates with _context cast to Activity; the cast throws ClassCastException when the
        // context is not an activity.
        JumpPermissionManagement.ApplicationInfo((Activity)_context, packageName);
    }

    /***
     * 打开设置页面
     */
    public void GotoSettingAction(String action) {
        JumpPermissionManagement.SettingAction((Activity)_context, action);
    }

    /**
     * 获取虚拟键盘高度
     *
     * @return
     */
    public int getVirtualKeyboardHeight() {
        // Returns the last height stored by the layout listener: 0 before any keyboard is detected
        // and after it is judged hidden.
        return _keyboardHeight;
    }

    public void setVirtualKeyboardHeight(int keyboardHeight) {
        Log.d("ToolUtils", "SoftKeyboard setVirtualKeyboardHeight value = " + keyboardHeight);
        // Only forwards the value as a string event named NC_Virtual_Keyboard_Height_Evt; it does
        // not touch _keyboardHeight, which the listener sets right after this call.
        BaseJavaWrapper.getInstance().JavaSendUnityMessage("NC_Virtual_Keyboard_Height_Evt", Integer.toString(keyboardHeight));
    }

    /**
     * 增加根布局可见高度监听
     */
    private void addGlobalLayoutListener() {
        if (_layoutListenerStatus == 1) {
            return;
        }
        _layoutListenerStatus = 1;

        ((Activity) _context).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        Log.d("ToolUtils", "SoftKeyboard addGlobalLayoutListener");
    }

    /**
     * 移除根布局可见高度监听
     */
    private void removeGlobalLayoutListener() {
        if (_layoutListenerStatus == -1) {
            return;
        }
        _layoutListenerStatus = -1;

        ((Activity) _context).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

        Log.d("ToolUtils", "SoftKeyboard removeGlobalLayoutListener");
    }

    /**
     * Measures the visible window frame on every layout pass. The first pass only records a
     * baseline; later passes act only when the height changes by more than 200 pixels, treating a
     * drop as the keyboard opening and a rise as it closing, while smaller changes are ignored
     * without moving the baseline.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();
            ((Activity) _context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            final int height = r.height();
            // The largest height ever seen is the keyboard-free reference, so the reported
            // keyboard height does not depend on which height happened to be the baseline.
            _maxViewVisibleHeight = Math.max(_maxViewVisibleHeight, height);

            if (_rootViewVisibleHeight == 0) {
                _rootViewVisibleHeight = height;
                return;
            }

            // 根视图显示高度没有变化，可以不看软键盘，直接返回
            if (_rootViewVisibleHeight == height) {
                return;
            }

            // 根视图显示高度变小超过200，可以看作软键盘显示了
            if (_rootViewVisibleHeight - height > 200) {
                // Example: baseline and max 2000, new height 1200, a drop of 800, so 800 is sent
                // and stored and 1200 becomes the baseline.
                int keyboardHeight = _maxViewVisibleHeight - height;

                setVirtualKeyboardHeight(keyboardHeight);
                _keyboardHeight = keyboardHeight;
                _rootViewVisibleHeight = height;

                Log.d("ToolUtils", "SoftKeyboard keyboardHeight:" + _keyboardHeight + ",height:" + height + ",rootViewVisibleHeight:" + _rootViewVisibleHeight);
                return;
            }

            // 根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (height - _rootViewVisibleHeight  > 200) {
                // Returning from 1200 to 2000 is a rise of 800, so 0 is sent and stored; this
                // computed difference is only logged.
                int keyboardHeight = height - _rootViewVisibleHeight;

                setVirtualKeyboardHeight(0);
                _keyboardHeight = 0;
                _rootViewVisibleHeight = height;

                Log.d("ToolUtils", "SoftKeyboard value:" + keyboardHeight + ",height:" + height + ",_rootViewVisibleHeight:" + _rootViewVisibleHeight);
            }

        }
    };

    /**
     * Static so callers with any context can launch an intent; it writes a fixed trace line
     * through the imported Logger, ignores a null intent, and lets exceptions from startActivity,
     * such as ActivityNotFoundException, reach the caller.
     */
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
