/*
 * Finds the vault copy of a bean for preview by searching every album under both roots for the
 * bean's storage-relative path, then hands the first match to Decoder; the context and view
 * arguments are not used.
 */
package media.picker.lib.data.secure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;

import media.picker.lib.util.AppPaths;

/**
 * 预览用：在照片和视频相册里找到 bean 的加密文件，解密到它的临时路径后回调。
 */
public class DecodeHelper {

    public static void decodeImage(Context context, ThumbnailBean bean, View view, Decoder.DecodeCallback callback) {
        decode(bean, callback);
    }

    public static void decodeGif(Context context, ThumbnailBean bean, View view, Decoder.DecodeCallback callback) {
        decode(bean, callback);
    }

    private static void decode(ThumbnailBean bean, Decoder.DecodeCallback callback) {
        String relPath = PathConverter.getRelPath(bean.getPath());
        for (String root : new String[]{AppPaths.imageRoot, AppPaths.videoDir}) {
            File[] albums = new File(root).listFiles();
            if (albums == null) {
                continue;
            }
            for (File album : albums) {
                File file = new File(album, relPath);
                // A path outside external storage has no relative form, so it never matches and
                // falls through to the failure callback.
                if (!relPath.isEmpty() && file.isFile()) {
                    Decoder.decode(file.getPath(), bean, callback);
                    return;
                }
            }
        }
        // Posting to the main thread matches how Decoder delivers failures, so onDecodeFailed can
        // touch views either way.
        new Handler(Looper.getMainLooper()).post(() -> callback.onDecodeFailed("not in vault: " + bean.getPath()));
    }
}
