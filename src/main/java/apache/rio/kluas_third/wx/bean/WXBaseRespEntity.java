/*
 * Holds only the code field from a login response.
 */
package apache.rio.kluas_third.wx.bean;

/**
 * 微信登录的返回（SendAuth.Resp 转成的 json），code 用来换 access_token
 */
public class WXBaseRespEntity {

    public String code;

    public String getCode() {
        return code;
    }
}
