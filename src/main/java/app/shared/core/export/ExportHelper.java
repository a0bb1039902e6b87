/*
 * Starts MediaPickerActivity with a flag that chooses videos instead of photos. The picks come
 * back through the event the picker posts, not through an activity result.
 */
package app.shared.core.export;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开设备上照片（或视频）的选择页；选好后选择页发出 PickDataEvent
 */
public class ExportHelper {

    public static void open(Activity activity, boolean video) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_VIDEO, video);
        activity.startActivity(intent);
    }
}
