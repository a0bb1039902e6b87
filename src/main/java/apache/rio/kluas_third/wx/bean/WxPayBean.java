/*
 * Order fields returned by the server for a WeChat payment, read only through getters.
 */
package apache.rio.kluas_third.wx.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付订单（服务器下单后返回，交给 PayReq）
 */
public class WxPayBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key is package, which is a Java keyword, so the field has another name and
     * SerializedName maps it; getPackage exposes it.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
