/*
 * Receives the WeChat SDK's callback intents: both the first intent and any re-delivered one go to
 * handleIntent, which reports the result to onResp. onResp posts the result wrapped in a WxPayMsg
 * on the default EventBus and closes the activity.
 */
package ps.rio.privacysafe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apache.rio.kluas_third.wx.event.WxPayMsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、分享的回调页面：收到微信的结果后发出 WxPayMsg，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //app id 与 WxPayHelper 一致
        api = WXAPIFactory.createWXAPI(this, "", false);
        // If the SDK cannot handle the intent, the activity closes at once instead of staying open
        // with nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current for this reused instance before handing the new intent to the
        // SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, whatever its kind or outcome, is forwarded the same way; subscribers
        // must tell the cases apart from the wrapped response.
        EventBus.getDefault().post(new WxPayMsg(resp));
        finish();
    }
}
