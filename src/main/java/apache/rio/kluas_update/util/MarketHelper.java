/*
 * Opens this app's details page in a store. The intent is pinned to the first installed package
 * from a comma-separated list. isInstalled checks a package by asking PackageManager for its info.
 */
package apache.rio.kluas_update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.util.ToastUtil;

/**
 * 去应用市场更新。markets：逗号分隔的市场包名，用第一个已安装的；都没装时交给系统选择
 */
public class MarketHelper {

    public static void openMarket(Context context, String markets) {
        // The market scheme with this app's own package id opens its store page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (markets != null) {
            for (String market : markets.split(",")) {
                // Entries are trimmed, so "a, b" checks a and then b; the first installed one wins
                // and the loop stops.
                if (isInstalled(context, market.trim())) {
                    intent.setPackage(market.trim());
                    break;
                }
            }
        }
        try {
            // Without setPackage the system picks any handler; if there is none, a toast is shown
            // instead.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有找到应用市场");
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
