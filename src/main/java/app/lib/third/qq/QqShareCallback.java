/*
 * onSuccess does nothing by default; only onFailed must be implemented.
 */
package app.lib.third.qq;

/**
 * QQ 分享结果回调
 */
public abstract class QqShareCallback {

    public void onSuccess(String s) {
    }

    public abstract void onFailed(Exception e);
}
