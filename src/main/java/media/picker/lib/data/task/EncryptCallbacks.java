/*
 * Holds the interfaces EncryptManager reports through: batch callbacks for import and export, and
 * per-item progress listeners that get one start call and one outcome call per item, in list
 * order.
 */
package media.picker.lib.data.task;

import com.kluas.imagepicker.dbHelper.bean.EncryptBean;

import java.util.List;

/**
 * EncryptManager 的回调：批次回调（onStart 由 EncryptManager 调，结果由调用方在最后一项时调）
 * 和逐项进度。都在后台线程上到达。
 */
public class EncryptCallbacks {

    public interface EncodeCallback {
        void onStart();

        void onSuccess(List<EncryptBean> encryptedList, List<EncryptBean> errorList);

        void onFailed(List<EncryptBean> encryptedList, List<EncryptBean> errorList);
    }

    public interface EncodeProgressListener {
        void onEncodeStart();

        void onEncodeSuccess(EncryptBean bean);

        void onEncodeFailed(String message, EncryptBean bean);
    }

    public interface DecodeCallback {
        void onStart();

        void onSuccess();

        /**
         * failedPaths holds original paths, the same values DecodeProgressListener.onDecodeFailed
         * receives.
         */
        void onFailed(List<String> failedPaths);
    }

    public interface DecodeProgressListener {
        void onDecodeStart();

        void onDecodeSuccess(EncryptBean bean);

        void onDecodeFailed(String path);
    }
}
