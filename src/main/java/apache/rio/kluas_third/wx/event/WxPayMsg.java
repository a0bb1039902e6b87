/*
 * Carries one BaseResp from the WeChat SDK as a single event object.
 */
package apache.rio.kluas_third.wx.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信的回调结果（登录、分享、支付），由 wxapi 里的入口页面发出
 */
public class WxPayMsg {

    public BaseResp resp;

    public WxPayMsg(BaseResp resp) {
        this.resp = resp;
    }

    public BaseResp getResp() {
        return resp;
    }
}
