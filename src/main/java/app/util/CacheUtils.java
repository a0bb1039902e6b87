/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively and formatted with one decimal in K, M or G, and clearing deletes everything below
 * each directory but keeps the directories.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理（内部和外部 cache 目录）
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        // A null external cache directory, as when external storage is unavailable, counts as 0
        // through getFolderSize's null check.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 只删目录里的内容，目录本身保留
     */
    public static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory.
            // Failed deletes are ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 12288 -> "12.0K"，1.5MB -> "1.5M"
     */
    public static String formatSize(long size) {
        // Each step divides by 1024, and sizes under 1 KB still show in K, for example 512 bytes
        // gives 0.5K.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024);
    }
}
