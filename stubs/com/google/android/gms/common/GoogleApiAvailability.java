// Stand-in for Play services' GoogleApiAvailability: answers from the device's installed packages; its error dialog shows the code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** 0 (SUCCESS) when the Play services package is installed, else 1 (SERVICE_MISSING). */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // minApkVersion is ignored; the real check also returns codes for an outdated, disabled or
        // invalid install.
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /** True for 18 (SERVICE_UPDATING), or for a missing package that the installer is installing. */
    public boolean isPlayStorePossiblyUpdating(Context context, int errorCode) {
        if (errorCode == 18) {
            return true;
        }
        if (errorCode == 1) {
            for (PackageInstaller.SessionInfo s : context.getPackageManager().getPackageInstaller().getAllSessions()) {
                if (GMS_PACKAGE.equals(s.getAppPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always true; the real one returns false when the error has no resolving dialog.
     */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services error: " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
