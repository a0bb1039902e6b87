/*
 * Request body pairing a payment type string with a plan id, the value VipBean.getId returns.
 */
package ps.rio.privacysafe.net.bean;

/**
 * 下单的请求体：支付方式和套餐 id
 */
public class PayParams {

    public String payType;
    public int productId;

    public PayParams(String payType, int productId) {
        this.payType = payType;
        this.productId = productId;
    }
}
