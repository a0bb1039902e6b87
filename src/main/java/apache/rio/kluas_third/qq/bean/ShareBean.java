/*
 * Holds share data from the server. isEmpty treats a missing url as no data yet, and toString
 * gives JSON for storage.
 */
package apache.rio.kluas_third.qq.bean;

import com.google.gson.Gson;

/**
 * 分享信息，toString 为 JSON（存取用）
 */
public class ShareBean {

    public String title;
    public String description;
    public String url;
    public String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 没有分享链接即还没取到分享信息
     */
    public boolean isEmpty() {
        // Both a null url and a url of length zero count as empty.
        return url == null || url.isEmpty();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
