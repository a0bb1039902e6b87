/*
 * Plain fields whose names match the user info JSON keys.
 */
package apache.rio.kluas_third.wx.bean;

/**
 * 微信用户信息接口的返回
 */
public class WXUserInfo {

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
