/*
 * Thin wrappers over File for existence checks, recursive deletion and renaming, treating a null
 * path as absent or failed.
 */
package media.picker.lib.util;

import java.io.File;

/**
 * 文件和目录的存在、删除（目录连同内容）和改名。
 */
public class DirectoryUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a child that cannot be
     * removed only shows up as false for its parent.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean rename(String src, String dest) {
        return new File(src).renameTo(new File(dest));
    }
}
