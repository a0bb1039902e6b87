/*
 * Holds the logged-in user's data as public fields with plain getters and setters. toString
 * serializes the whole object to JSON, so it can be stored as text and read back.
 */
package apache.rio.kluas_base.bean;

import com.google.gson.Gson;

/**
 * 登录用户信息，toString 为 JSON（UserManager 存取用）
 */
public class LoginBean {

    public long uid;
    public String mobile;
    public String nickname;
    public String avatar;
    public String token;
    /**
     * The accessors are named getIsVip and setIsVip, but Gson reads the field directly, so the
     * JSON key is isVip.
     */
    public boolean isVip;
    public String vipExpireDate;
    public String vipExpireText;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getVipExpireText() {
        return vipExpireText;
    }

    public void setVipExpireText(String vipExpireText) {
        this.vipExpireText = vipExpireText;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; by default it leaves out null fields, so an unset
        // nickname or token is absent from the string rather than written as null.
        return new Gson().toJson(this);
    }
}
