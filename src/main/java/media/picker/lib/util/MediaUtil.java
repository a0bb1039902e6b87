/*
 * Stores one Gson-serialized LocalThumbnailBean per relative path in private SharedPreferences;
 * writes use apply, so they are committed asynchronously.
 */
package media.picker.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.kluas.imagepicker.dbHelper.bean.LocalThumbnailBean;

/**
 * 导入文件的记录，按相对路径（PathConverter.getRelPath）存在 SharedPreferences "media_record" 里。
 */
public class MediaUtil {

    public static final String SP_NAME = "media_record";

    /**
     * bean 为 null 时清除记录。
     */
    public static void saveRecord(Context context, String relPath, LocalThumbnailBean bean) {
        if (bean == null) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(relPath).apply();
        } else {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putString(relPath, new Gson().toJson(bean)).apply();
        }
    }

    public static LocalThumbnailBean getRecord(Context context, String relPath) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(relPath, null);
        // A missing key gives null, and FolderLoader then falls back to the file time and a
        // guessed type.
        return json == null ? null : new Gson().fromJson(json, LocalThumbnailBean.class);
    }
}
