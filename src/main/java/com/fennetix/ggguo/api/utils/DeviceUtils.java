/*
 * Reads the app's own version name from the package manager; if the lookup fails it prints the
 * stack trace and returns an empty string instead of null.
 */
package com.fennetix.ggguo.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * 当前应用的版本名称，如 1.0.0
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
