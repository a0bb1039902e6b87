/*
 * Round-trips a path through UTF-8 and URL-safe Base64 without line breaks, so the encoded text
 * holds no slash or newline.
 */
package media.picker.lib.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 路径与可存成一行文本的编码互转（URL 安全的 Base64）。
 */
public class NameCodec {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String path) {
        return Base64.encodeToString(path.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), UTF8);
    }
}
