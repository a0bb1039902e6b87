/*
 * Sends login, webpage-share and payment requests to the WeChat app through its open SDK, building
 * a fresh IWXAPI and registering the app id each time. When the WeChat app is missing, or a
 * payment request is not accepted, the WxPayCallback gets onFailed at once. Otherwise the outcome
 * comes back later as an SDK BaseResp, the kind that WxAuthHelper.handleResp turns into callback
 * calls.
 */
package app.wechat;

import app.lib.third.wechat.WxPayCallback;
import app.lib.third.wechat.util.BitmapUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apache.rio.kluas_third.R;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {


    public static final String TAG = "";


    /**
     * 微信登录
     */
    public static void loginWx(Context context, final WxPayCallback listener) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "", true);
        iwxapi.registerApp("");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "";
        req.state = "";
        if (iwxapi != null) {
            if (iwxapi.isWXAppInstalled()) {
                // sendReq only hands the request to WeChat; the auth code arrives later in a
                // COMMAND_SENDAUTH response.
                iwxapi.sendReq(req);
            } else {
                listener.onFailed(new Exception(""));
            }
        }
    }

    public static void shareWebpage(Context context, ShareBean shareBean, int scene, WxPayCallback listener) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "", true);
        iwxapi.registerApp("");

        if (iwxapi != null) {
            if (iwxapi.isWXAppInstalled()) {
                //初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareBean.getUrl();

                //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDescription();

                // The launcher icon is scaled to 150x150 before encoding so the thumbData bytes
                // stay small.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = BitmapUtil.toByteArray(scaledBitmap, true);

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                //transaction字段用于唯一标识一个请求
                req.transaction = buildTransaction("");
                req.message = msg;

                //调用api接口发送数据到微信
                req.scene = scene;
                // The scene passed in by the caller picks where WeChat posts the share. As with
                // login, sendReq only hands the request over.
                iwxapi.sendReq(req);
            } else {
                listener.onFailed(new Exception(""));
            }
        }
    }


    public static String buildTransaction(final String type) {
        // A null type gives the millisecond clock alone; otherwise the type is prefixed, so "web"
        // at 1234 ms gives "web1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void payWx(Context context, WxPayBean wxPayBean, final WxPayCallback listener) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "", true);
        iwxapi.registerApp("");

        if (iwxapi != null) {
            if (iwxapi.isWXAppInstalled()) {
                PayReq request = new PayReq();
                // Every PayReq field, including the sign, is copied as-is from the WxPayBean, so
                // the bean must already hold a complete signed order.
                request.appId = wxPayBean.getAppid();
                request.partnerId = wxPayBean.getPartnerid();
                request.prepayId = wxPayBean.getPrepayid();
                request.packageValue = wxPayBean.getPackage();
                request.nonceStr = wxPayBean.getNoncestr();
                request.timeStamp = wxPayBean.getTimestamp();
                request.sign = wxPayBean.getSign();
                boolean pay = iwxapi.sendReq(request);
                // A false return means the request never reached WeChat. True only means it was
                // handed over, and the payment result comes later as a COMMAND_PAY_BY_WX response.
                if (!pay) {
                    listener.onFailed(new Exception(""));
                }
            } else {
                listener.onFailed(new Exception(""));
            }
        }
    }

}
