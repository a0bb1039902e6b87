/*
 * Decrypts on the shared AsyncTask thread pool, so several decodes may run at once; onDecodeStart
 * and onDecodeSuccess run on the pool thread.
 */
package media.picker.lib.data.secure;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;

/**
 * 在后台把相册里的加密文件解密到 bean 的临时路径（已解密过的直接用）。成功在后台线程回调，
 * 失败在主线程回调。
 */
public class Decoder {

    public interface DecodeCallback {
        void onDecodeStart();

        void onDecodeSuccess(EncryptBean bean);

        void onDecodeFailed(String msg);
    }

    public static void decode(final String encodePath, final ThumbnailBean bean, final DecodeCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            callback.onDecodeStart();
            File temp = new File(bean.getTempPath());
            try {
                // An existing temp file counts as already decrypted, so repeated thumbnail or
                // preview requests skip the cipher entirely.
                if (!temp.exists()) {
                    // 先写到 .part 再改名，同一文件并发解密时不会读到半个文件
                    File part = new File(temp.getPath() + ".part" + Thread.currentThread().getId());
                    FileCipher.decrypt(new File(encodePath), part);
                    part.renameTo(temp);
                }
                // The temp path fills the first two fields and the vault path goes last, so the
                // receiver can locate both copies.
                callback.onDecodeSuccess(new EncryptBean(bean.getTempPath(), bean.getTempPath(),
                        bean.getPath(), bean.getDate(), encodePath));
            } catch (Exception e) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onDecodeFailed(e.toString()));
            }
        });
    }
}
