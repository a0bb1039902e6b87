/*
 * Checks whether QQ is installed by looking up its package. Shares by sending text to QQ with a
 * plain ACTION_SEND aimed at that package. Opens a chat with the service account through a mqqwpa
 * URI.
 */
package app.lib.third.qq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import ps.rio.privacysafe.R;

/**
 * QQ 分享与客服。QQ 的 SDK 不可用：分享以系统分享发给 QQ，未安装 QQ 时回调 onFailed
 */
public class QqShareHelper {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * params：title、summary、targetUrl（与 QQ SDK 的分享参数同名）
     */
    public static void share(Activity activity, QqShareCallback callback, Bundle params) {
        // Checked first, so a missing QQ reports a readable message instead of an
        // ActivityNotFoundException.
        if (!isQqInstalled(activity)) {
            callback.onFailed(new Exception("您还没有安装QQ"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        // Summary and link are joined with a space; for example, "Try it" and "x" give "Try it x".
        // A missing key appears as the text null.
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
        try {
            activity.startActivity(intent);
            // onSuccess fires once the intent has started and receives the link; it does not wait
            // for QQ to report that sharing finished.
            callback.onSuccess(params.getString("targetUrl"));
        } catch (ActivityNotFoundException e) {
            callback.onFailed(e);
        }
    }

    /**
     * 打开与客服 QQ 的会话；打不开时什么也不做
     */
    public static void openService(Context context) {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + context.getString(R.string.service_qq));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
