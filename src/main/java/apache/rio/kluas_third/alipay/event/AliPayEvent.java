/*
 * Wraps the result map of an Alipay payment so it can be passed around as one event object.
 */
package apache.rio.kluas_third.alipay.event;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 map）
 */
public class AliPayEvent {

    public Map<String, String> result;

    public AliPayEvent(Map<String, String> result) {
        this.result = result;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
