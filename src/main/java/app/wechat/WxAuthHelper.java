/*
 * Turns a WeChat SDK response into calls on a WxPayCallback. A successful login response starts a
 * two-step HTTP chain: it exchanges the auth code for an access token and openid, then fetches the
 * user profile. Other successes report onSuccess, and failures report onFailed with a built
 * message. Each HTTP step runs as an HttpTask on the ThreadPool executor, and each next step
 * starts from the previous step's callback.
 */
package app.wechat;

import app.lib.third.WxLog;
import app.lib.third.executor.ThreadPool;
import app.lib.third.wechat.WxPayCallback;

import android.util.Log;

import apache.rio.kluas_third.wx.bean.WXAccessTokenEntity;
import apache.rio.kluas_third.wx.bean.WXBaseRespEntity;
import apache.rio.kluas_third.wx.bean.WXUserInfo;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxAuthHelper {

    public static final String TAG = "";

    /**
     * 处理微信登录 微信支付 的回调结果
     */
    public static void handleResp(BaseResp baseResp, final WxPayCallback listener) {
        new Exception("testlogin").printStackTrace();
        String result = "";

        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:         //认证返回
                result = "";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:    //分享返回
                result = "";
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:            //支付返回
                result = "";
                break;
        }

        Log.d(TAG, "handlerResp,result :" + result);
        final String errMessage;
        // Only ERR_OK returns early; every other code falls through to onFailed after the switch.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:      /**正确返回*/
                errMessage = result + "";
                // 用户换取access_token的code
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The SDK response is round-tripped through Gson so the auth code can be read
                    // with WXBaseRespEntity.getCode. This needs that entity's field names to match
                    // the response object's serialized fields.
                    String mResult = new Gson().toJson(baseResp);
                    WXBaseRespEntity respEntity = new Gson().fromJson(mResult, WXBaseRespEntity.class);
                    String code = respEntity.getCode();
                    String appId = "";
                    String appSecret = "";
                    getWxUserToken(appId, appSecret, code, listener);
                } else {
                    // Share and pay successes end here with onSuccess; only login successes go on
                    // to the token request.
                    listener.onSuccess(errMessage);
                }
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL: /**用户取消*/
                errMessage = result + "";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权失败
                errMessage = result + "";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:  //该设备不支持
                errMessage = "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c\uff01";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                errMessage = "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c\uff01";
                break;
            default:
                errMessage = result + "";
                break;
        }

        // A user cancel keeps the bare message. Any other failure appends errCode, so a code of -4
        // makes the text end in -4.
        final String finalErrMessage = baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL ? errMessage + "" + baseResp.errCode : errMessage;
        listener.onFailed(new Exception(finalErrMessage));
    }


    /**
     * 1. 用appID、appsecret和code向微信服务器获取AccessToken
     */
    public static void getWxUserToken(String appId, String appSecret, String code, final WxPayCallback callback) {
        String url = ""
                + appId
                + "&secret="
                + appSecret
                + "&code=" + code;
        // Only the logged copy masks the secret, by string replacement; the url sent keeps it.
        WxLog.d(TAG, "getWxUserToken,url :" + url.replace("&secret=" + appSecret, "&secret=***"));
        // The token response's access_token and openid feed straight into the user-info request,
        // so the profile call only starts once this callback runs.
        HttpTask task = new HttpTask(url, (json) -> {
            WXAccessTokenEntity weChatAuthEntity = new Gson().fromJson(json, WXAccessTokenEntity.class);
            String access_token = weChatAuthEntity.getAccess_token();
            String openId = weChatAuthEntity.getOpenid();
            getWxUserInfo(access_token, openId, callback);
        });
        ThreadPool.getInstance().getExecutor().execute(task);
    }

    /**
     * 2. 拿获取到的AccessToken和用户的openID获取用户的基本信息
     */
    public static void getWxUserInfo(String access_token, String openId, final WxPayCallback callback) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        WxLog.d(TAG, "getWxUserInfo,url :" + url.replace("access_token=" + access_token, "access_token=***"));
        HttpTask task = new HttpTask(url, (json) -> {

            WXUserInfo wxUserInfo = new Gson().fromJson(json, WXUserInfo.class);
            WxLog.d(TAG, "getWxUserInfo,msg :" + json);
            // onUserInfo is the last step of a login, and it is called from the HttpTask callback,
            // not from handleResp.
            callback.onUserInfo(wxUserInfo);
        });
        ThreadPool.getInstance().getExecutor().execute(task);
    }

}
