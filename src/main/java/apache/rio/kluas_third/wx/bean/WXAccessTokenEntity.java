/*
 * Holds access_token and openid; the snake_case field names match the JSON keys, so Gson fills
 * them directly.
 */
package apache.rio.kluas_third.wx.bean;

/**
 * 微信 access_token 接口的返回
 */
public class WXAccessTokenEntity {

    public String access_token;
    public String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
