/*
 * Static helpers that send the user from the game to Android system settings screens; each logs
 * the request and hands the built Intent to ToolUtils.startActivity.
 */
package com.drarotra.javaLibrary.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Opens the system settings screens: a package's app-details page, or the screen of a settings action.
 */
public class JumpPermissionManagement
{
    private static String TAG = "JumpPermissionManagement";

    // An empty package name opens the app's own details page.
    public static void ApplicationInfo(Activity activity, String packageName)
    {
        if (TextUtils.isEmpty(packageName))
        {
            packageName = activity.getPackageName();
        }
        JavaDebug.Log(TAG, "ApplicationInfo packageName:" + packageName);
        try
        {
            // Builds a "package:<name>" URI such as package:com.example.app, the form
            // ACTION_APPLICATION_DETAILS_SETTINGS expects. If no activity handles it, the error is
            // logged and nothing opens.
            ToolUtils.startActivity(activity,
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)));
        }
        catch (ActivityNotFoundException anfe)
        {
            JavaDebug.error(TAG, "ApplicationInfo error: " + anfe.getMessage());
        }
    }

    // An empty or unknown action opens the main settings screen.
    public static void SettingAction(Activity activity, String action)
    {
        JavaDebug.Log(TAG, "SettingAction action:" + action);
        try
        {
            ToolUtils.startActivity(activity,
                    new Intent(TextUtils.isEmpty(action) ? Settings.ACTION_SETTINGS : action));
        }
        catch (ActivityNotFoundException anfe)
        {
            ToolUtils.startActivity(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
