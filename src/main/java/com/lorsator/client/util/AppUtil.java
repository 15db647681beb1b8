/*
 * Helpers around APK files and installed packages. They read a package name from an archive, open
 * the installer and check whether a package is installed. They also announce a finished install
 * with an app-only broadcast, whose action and extras are the constants declared here.
 */
package com.lorsator.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Date;

public final class AppUtil {

    public static final String ACTION_APP_INSTALLED = "com.lorsator.client.action.APP_INSTALLED";
    public static final String EXTRA_INSTALLED_PACKAGE = "installedPackage";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_VERSION = "version";

    private static Date installTime;

    // The package name inside the APK file, or null when the file is no readable APK
    public static String getApkPackageName(Context context, String apkPath) {
        // Flags 0 asks for only the basic package fields; apkPath is read as a file path.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    // Opens the system installer on the APK file
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the context may be an application or service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null name, as from an unreadable APK, counts as not installed.
        if (packageName == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when no package by that name is installed, which gives
            // the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void recordInstallTime(Date time) {
        installTime = time;
    }

    // Tells the rest of the app that a downloaded app is installed
    public static void onInstalled(Context context, String installedPackage, String packageName, String version) {
        Intent intent = new Intent(ACTION_APP_INSTALLED);
        // Restricting the broadcast to this app's own package keeps other apps from receiving the
        // installed-package details.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_INSTALLED_PACKAGE, installedPackage);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_VERSION, version);
        context.sendBroadcast(intent);
    }
}
