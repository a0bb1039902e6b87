package ps.rio.privacysafe.wxapi;

/**
 * 微信支付的回调页面：与 WXEntryActivity 相同，收到结果后发出 WxPayMsg，然后关闭
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
