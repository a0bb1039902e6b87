/*
 * Request body with content, contact and image, all set once in the constructor; image is a plain
 * string.
 */
package ps.rio.privacysafe.net.bean;

/**
 * 意见反馈的请求体
 */
public class FeedbackParams {

    public String content;
    public String contact;
    public String image;

    public FeedbackParams(String content, String contact, String image) {
        this.content = content;
        this.contact = contact;
        this.image = image;
    }
}
