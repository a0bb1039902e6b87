/*
 * Joins the album directory with the bean's storage-relative path, e.g. album plus DCIM/a.jpg
 * gives album/DCIM/a.jpg, and passes that vault file to Decoder; the context and view arguments
 * are not used.
 */
package media.picker.lib.data.task;

import android.content.Context;
import android.widget.ImageView;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;

import media.picker.lib.data.secure.Decoder;
import media.picker.lib.data.secure.PathConverter;

/**
 * 缩略图：把相册 dir 里 bean 的加密文件解密到 bean 的临时路径，结果交给 callback 显示。
 */
public class ThumbnailLoader {

    public static void load(Context context, ThumbnailBean bean, ImageView view, String dir,
                            Decoder.DecodeCallback callback) {
        Decoder.decode(dir + File.separator + PathConverter.getRelPath(bean.getPath()), bean, callback);
    }
}
