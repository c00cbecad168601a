/*
 * Detects whether the screen has a notch (display cutout). On API 28 and above it reads the cutout
 * from the decor view's root window insets once the view has been laid out, keeps it in
 * displayCutout and leaves mIsNotchScreen untouched. On API 26 and 27 it ORs a series of
 * vendor-specific probes into mIsNotchScreen, and below that it reports no notch. The vendor
 * probes rely on reflection, system features, framework resources or model-name matching.
 */
package com.drarotra.javaLibrary.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchScreenUtils
{
    private static String TAG = "NotchScreenUtils";

    /**
     * Written only by the pre-28 branches of checkNotchScreen, so it keeps its default false on
     * API 28 and above.
     */
    public static boolean mIsNotchScreen = false;

    /**
     * Feature flag passed to FtFeature.isFeatureSupport to ask whether the screen has a notch.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    private static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * Set asynchronously by the runnable posted in checkNotchScreenAndroidP, so it is null until
     * the decor view runs that runnable, and it stays null when the insets report no cutout.
     */
    public static DisplayCutout displayCutout = null;

    /**--------------------------------------------屏幕类型判断--------------------------------------------*/

    public static void checkNotchScreen(Context context)
    {
        JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreen");
        // API 28 (Android P) introduced DisplayCutout, so the platform answer is used there and
        // the vendor probes only on older versions.
        if (Build.VERSION.SDK_INT >= 28)
        {
            checkNotchScreenAndroidP(context);
        }
        else if (Build.VERSION.SDK_INT >= 26)
        {
            // The || operator short-circuits, so the probes run left to right and stop at the
            // first one that reports a notch.
            mIsNotchScreen = checkNotchScreenHuawei(context) || checkNotchScreenLenovo(context) || checkNotchScreenMeizu() || checkNotchScreenNubia() || checkNotchScreenOnePlus() || checkNotchScreenOPPO(context) || checkNotchScreenSamsung(context) || checkNotchScreenVivo(context) || checkNotchScreenXiaomi();
        }
        else
        {
            mIsNotchScreen = false;
        }
    }

    /**
     * --------------------------------------------P以上系统--------------------------------------------
     **/
    private static void checkNotchScreenAndroidP(Context context)
    {
        if (context == null)
        {
            return;
        }
        // The cast requires an Activity; any other Context throws ClassCastException, which
        // nothing here catches.
        Window window = ((Activity) context).getWindow();
        if (window == null)
        {
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null)
        {
            return;
        }
        // Posting defers the read until the view is attached and laid out, because
        // getRootWindowInsets returns null before attachment.
        decorView.post(new Runnable()
        {
            @Override
            public void run()
            {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets == null)
                {
                    JavaDebug.Log(TAG,"[NotchScreenUtils] rootWindowInsets is null");
                    return;
                }
                // A null value means the insets carry no cutout.
                displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null)
                {
                    JavaDebug.Log(TAG,"[NotchScreenUtils] displayCutout is null");
                    return;
                }
                JavaDebug.Log(TAG,"[NotchScreenUtils] 安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                JavaDebug.Log(TAG,"[NotchScreenUtils] 安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                JavaDebug.Log(TAG,"[NotchScreenUtils] 安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                JavaDebug.Log(TAG,"[NotchScreenUtils] 安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

            }
        });
    }

    /**
     * --------------------------------------------华为--------------------------------------------
     **/
    private static boolean checkNotchScreenHuawei(Context context)
    {
        boolean isSupportNotch = false;
        if (context == null)
        {
            return false;
        }
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the receiver argument is ignored;
            // a null result would fail unboxing and land in the generic catch, leaving false.
            isSupportNotch = (boolean) get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenHuawei ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenHuawei NoSuchMethodException");
        }
        catch (Exception e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenHuawei Exception:" + e.getMessage());
        }
        return isSupportNotch;
    }

    /**
     * --------------------------------------------Vivo--------------------------------------------
     **/
    private static boolean checkNotchScreenVivo(Context context)
    {
        boolean isSupportNotch = false;
        if (context == null)
        {
            return false;
        }
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Queries the vendor feature API with the VIVO_NOTCH flag; its boolean result becomes
            // the answer directly.
            if ((boolean) get.invoke(FtFeature, VIVO_NOTCH))
            {
                isSupportNotch = true;
            }
            else
            {
                isSupportNotch = false;
            }
        }
        catch (ClassNotFoundException e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenVivo ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenVivo NoSuchMethodException");
        }
        catch (Exception e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenVivo Exception :" + e.getMessage());
        }
        return isSupportNotch;
    }

    /**
     * --------------------------------------------OPPO--------------------------------------------
     **/
    private static boolean checkNotchScreenOPPO(Context context)
    {
        if (context == null)
        {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null)
        {
            return false;
        }
        // A device that declares this system feature is taken to have a notch; no reflection is
        // needed.
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * --------------------------------------------小米--------------------------------------------
     **/
    private static boolean checkNotchScreenXiaomi()
    {
        boolean ret = false;
        try
        {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method getMethod = spClass.getDeclaredMethod("getInt", String.class, int.class);
            // SystemProperties is a hidden framework class reached by reflection. getInt returns
            // the default 0 when the property is absent, so only an explicit 1 counts as a notch.
            // Any reflective failure is caught and leaves false.
            Integer notch = (Integer) getMethod.invoke(spClass, "ro.miui.notch", 0);
            ret = notch != null && notch == 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * --------------------------------------------一加--------------------------------------------
     **/
    private static boolean checkNotchScreenOnePlus()
    {
        String model = Build.MODEL;
        // Matches a fixed list of model substrings, so a model string containing "GM1900" counts
        // even with extra text around it.
        return model.contains("ONEPLUS A6000") || model.contains("ONEPLUS A6010") || model.contains("GM1900");
    }

    /**
     * --------------------------------------------联想--------------------------------------------
     **/
    private static boolean checkNotchScreenLenovo(Context context)
    {
        boolean ret = false;
        if (context == null)
        {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null)
        {
            return false;
        }
        // getIdentifier returns 0 when the framework defines no such bool resource, which leaves
        // the result false.
        int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        if (resourceId > 0)
        {
            ret = context.getResources().getBoolean(resourceId);
        }
        return ret;
    }

    /**
     * --------------------------------------------魅族--------------------------------------------
     **/
    private static boolean checkNotchScreenMeizu()
    {
        boolean mIsSupportNotch = false;
        try
        {
            Class cls = Class.forName("flyme.config.FlymeFeature");
            Field field = cls.getDeclaredField("IS_FRINGE_DEVICE");
            // Passing null reads the static field; a missing class or field, or a value that is
            // not a boolean, falls into the catch and yields false.
            mIsSupportNotch = (boolean) field.get(null);
        }
        catch (Exception e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenMeizu isSupportNotch:\n" + e.toString());
            mIsSupportNotch = false;
        }
        return mIsSupportNotch;
    }

    /**
     * --------------------------------------------中兴--------------------------------------------
     **/
    private static boolean checkNotchScreenNubia()
    {
        // Only models whose name contains this one identifier are treated as notched.
        return Build.MODEL.contains("NX606J");
    }

    /**
     * --------------------------------------------三星--------------------------------------------
     **/
    private static boolean checkNotchScreenSamsung(Context context)
    {
        boolean ret = false;
        if (context == null)
        {
            return false;
        }
        String cutoutDefault = null;
        try
        {
            Resources resources = context.getResources();
            // This framework string describes the built-in cutout shape; the check depends on the
            // resource alone, not on the manufacturer.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0)
            {
                cutoutDefault = resources.getString(resourceId);
            }
            // Any non-empty value counts as a notch; a missing resource or an empty string leaves
            // false.
            if (!(cutoutDefault == null || TextUtils.isEmpty(cutoutDefault)))
            {
                ret = true;
            }
        }
        catch (Exception e)
        {
            JavaDebug.Log(TAG, "[NotchScreenUtils] checkNotchScreenSamsung getFeature Exception");
            ret = false;
        }
        return ret;
    }
}
