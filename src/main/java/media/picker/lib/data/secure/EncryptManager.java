/*
 * Runs import and export batches on AsyncTask.SERIAL_EXECUTOR, so batches never overlap and run in
 * submission order. Each item is handled on its own: a failure is reported through the progress
 * listener and the loop moves on. Only onStart of the batch callback is called here; the listener
 * side decides when the batch has finished. toLocalBeans turns picker beans into the records
 * MediaUtil stores.
 */
package media.picker.lib.data.secure;

import android.os.AsyncTask;

import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.picker.lib.data.task.EncryptCallbacks;

/**
 * 导入和导出。批次按顺序在后台执行：先调批次回调的 onStart，再每项一次进度回调。
 * 导入把原文件加密到相册里它的相对路径处并删掉原文件；导出把加密文件解密回原路径并删掉保险箱里的副本。
 */
public class EncryptManager {

    public static EncryptManager instance;

    public static EncryptManager getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    /**
     * Copies only path, date and type, producing one record per input in the same order.
     */
    public List<LocalThumbnailBean> toLocalBeans(List<ThumbnailBean> list) {
        List<LocalThumbnailBean> locals = new ArrayList<>();
        for (ThumbnailBean bean : list) {
            locals.add(new LocalThumbnailBean(bean.getPath(), bean.getDate(), bean.getType()));
        }
        return locals;
    }

    public void startEncode(List<EncryptBean> list, EncryptCallbacks.EncodeCallback callback,
                            EncryptCallbacks.EncodeProgressListener listener) {
        // 调用方会在下一批次清空自己的列表，这里先复制
        final List<EncryptBean> beans = new ArrayList<>(list);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            callback.onStart();
            for (EncryptBean bean : beans) {
                listener.onEncodeStart();
                try {
                    // Vault location and record key both come from the relative path, so a file
                    // outside external storage cannot be placed and is failed up front.
                    if (PathConverter.getRelPath(bean.originalPath).isEmpty()) {
                        throw new IllegalArgumentException("not on external storage");
                    }
                    File src = new File(bean.originalPath);
                    FileCipher.encrypt(src, new File(bean.encodePath));
                    // The source is deleted only after encrypt returns normally; on an IOException
                    // FileCipher removes the partial vault file and the original stays.
                    src.delete();
                    listener.onEncodeSuccess(bean);
                } catch (Exception e) {
                    listener.onEncodeFailed(e.toString(), bean);
                }
            }
        });
    }

    public void startDecode(List<EncryptBean> list, EncryptCallbacks.DecodeCallback callback,
                            EncryptCallbacks.DecodeProgressListener listener) {
        // Copied for the same reason as in startEncode.
        final List<EncryptBean> beans = new ArrayList<>(list);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            callback.onStart();
            for (EncryptBean bean : beans) {
                listener.onDecodeStart();
                try {
                    // 先解密到导出中转目录，完整后再移到原路径
                    File temp = new File(bean.tempPath);
                    File original = new File(bean.originalPath);
                    FileCipher.decrypt(new File(bean.encodePath), temp);
                    // Recreates the original folder in case it was removed while the file was in
                    // the vault.
                    original.getParentFile().mkdirs();
                    // If the move fails, the exception routes the item to onDecodeFailed and the
                    // vault copy is left untouched.
                    if (!temp.renameTo(original)) {
                        throw new IllegalStateException("cannot restore " + bean.originalPath);
                    }
                    // A date of zero or below is treated as unknown, and the restored file keeps
                    // the time it was written during decryption.
                    if (bean.date > 0) {
                        original.setLastModified(bean.date);
                    }
                    // The vault copy and its thumbnail are removed only once the original is back
                    // in place.
                    new File(bean.encodePath).delete();
                    if (bean.thumbPath != null) {
                        new File(bean.thumbPath).delete();
                    }
                    listener.onDecodeSuccess(bean);
                } catch (Exception e) {
                    // Only the original path is passed on, so failure lists are built from paths,
                    // not beans.
                    listener.onDecodeFailed(bean.originalPath);
                }
            }
        });
    }
}
