/*
 * Encodes a bitmap as PNG bytes, optionally recycling it afterwards.
 */
package app.lib.third.wechat.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * 图片转字节数组（微信分享的缩略图），recycle 为 true 时转换后回收图片
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Recycling comes after compress because compress reads the pixels.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
