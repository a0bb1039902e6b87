/*
 * onSuccess and onUserInfo do nothing by default; subclasses implement onFailed and override
 * onUserInfo to receive the login user's data.
 */
package app.lib.third.wechat;

import apache.rio.kluas_third.wx.bean.WXUserInfo;

/**
 * 微信登录、分享、支付的结果回调
 */
public abstract class WxPayCallback {

    public void onSuccess(String s) {
    }

    public abstract void onFailed(Exception e);

    //微信登录拿到的用户信息
    public void onUserInfo(WXUserInfo userInfo) {
    }
}
