/*
 * Reads this app's label and version from the package manager through the global App.context.
 * getPackageInfo returns null when the lookup fails, and the version getters turn that into 0 or
 * an empty string.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apache.rio.kluas_base.base.App;

/**
 * 本应用的名称和版本（取自包信息）
 */
public class AppInfo {

    public static String getAppName() {
        return App.context.getApplicationInfo().loadLabel(App.context.getPackageManager()).toString();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static PackageInfo getPackageInfo() {
        try {
            return App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
