/*
 * Response data with a single field, the order string in link.
 */
package ps.rio.privacysafe.bean;

/**
 * 支付宝订单：交给支付宝 SDK 的订单串
 */
public class AliPayBean {

    public String link;

    public String getLink() {
        return link;
    }
}
