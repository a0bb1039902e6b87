/*
 * Computes every vault directory under a hidden .privacysafe folder on external storage; the
 * static block fills the fields on first use of the class, and init can recompute them later.
 */
package media.picker.lib.util;

import android.os.Environment;

import java.io.File;

/**
 * 保险箱的目录，都在外部存储的隐藏目录 .privacysafe 下：照片相册、视频相册，以及隐藏、缩略图、
 * 临时（解密后的缩略图和预览）和导出中转目录。
 */
public class AppPaths {

    public static String imageRoot;
    public static String videoDir;
    public static String videoHideDir;
    public static String videoThumbDir;
    public static String THUMB_DIR;
    /** 以分隔符结尾，调用方直接接上 PathConverter.convert 的键 */
    public static String TEMP_DIR;
    public static String DECODE_DIR;

    static {
        init();
    }

    /**
     * 按当前外部存储计算各目录（应用启动时调用）。
     */
    public static void init() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".privacysafe" + File.separator;
        imageRoot = root + "image";
        videoDir = root + "video";
        videoHideDir = root + ".video_hide";
        videoThumbDir = root + ".video_thumb";
        THUMB_DIR = root + ".thumb";
        TEMP_DIR = root + ".temp" + File.separator;
        // DECODE_DIR has no trailing separator, so callers add File.separator before appending a
        // relative path.
        DECODE_DIR = root + ".decode";
    }
}
