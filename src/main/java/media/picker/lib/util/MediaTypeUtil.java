/*
 * Classifies mime strings by prefix; null is neither image nor video, and a GIF satisfies both
 * isImage and isGif.
 */
package media.picker.lib.util;

/**
 * 按 mime 类型区分照片、GIF 和视频。
 */
public class MediaTypeUtil {

    public static MediaTypeUtil instance;

    public static MediaTypeUtil getInstance() {
        if (instance == null) {
            instance = new MediaTypeUtil();
        }
        return instance;
    }

    public boolean isImage(String type) {
        return type != null && type.startsWith("image/");
    }

    public boolean isGif(String type) {
        return "image/gif".equalsIgnoreCase(type);
    }

    public boolean isVideo(String type) {
        return type != null && type.startsWith("video/");
    }
}
