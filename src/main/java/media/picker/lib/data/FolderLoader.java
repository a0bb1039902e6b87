/*
 * Builds the vault's album lists by walking each album directory under the photo or video root.
 * Every file found becomes a ThumbnailBean: its original path is rebuilt from its path relative to
 * the album, and its date and mime type come from its stored record, falling back to the file's
 * modification time and a type guessed from the name. Both load methods run synchronously and call
 * the listener before they return. relPaths and originalPath are also used by deletion code to map
 * album files back to their records and temp copies.
 */
package media.picker.lib.data;

import android.content.Context;
import android.os.Environment;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;
import com.kluas.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.MediaUtil;

/**
 * 读相册。相册是照片或视频根目录下的子目录；相册里的文件是加密副本，放在原文件相对外部存储的
 * 路径处（相册/DCIM/a.jpg），原路径、日期和类型由此路径和它的记录还原。回调在调用线程上直接到达。
 */
public class FolderLoader {

    public interface FoldersLoadListener {
        void onFolderLoaded(List<ImageFolder> folders);
    }

    public interface FolderLoadListener {
        void onFolderLoaded(ImageFolder folder);
    }

    /**
     * 照片（video 为 false）或视频的所有相册，按名称排序。
     */
    public static void load(Context context, boolean video, FoldersLoadListener listener) {
        List<ImageFolder> folders = new ArrayList<>();
        // listFiles returns null when the root does not exist yet, so the listener then gets an
        // empty list rather than an exception.
        File[] dirs = new File(video ? AppPaths.videoDir : AppPaths.imageRoot).listFiles(File::isDirectory);
        if (dirs != null) {
            // File compares by path, and all entries share one parent, so albums come out ordered
            // by directory name.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                folders.add(loadFolder(context, dir));
            }
        }
        listener.onFolderLoaded(folders);
    }

    /**
     * 一个相册及其文件，新的在前。
     */
    public static void load(Context context, FolderLoadListener listener, String path) {
        listener.onFolderLoaded(loadFolder(context, new File(path)));
    }

    private static ImageFolder loadFolder(Context context, File dir) {
        ArrayList<ThumbnailBean> data = new ArrayList<>();
        for (String relPath : relPaths(dir)) {
            File file = new File(dir, relPath);
            // Records are keyed by this same relative path on import, and DeleteFolderTask clears
            // them by that key.
            LocalThumbnailBean record = MediaUtil.getRecord(context, relPath);
            ThumbnailBean bean = new ThumbnailBean();
            bean.setPath(originalPath(relPath));
            // The temp name is the MD5 key of the original path, so Decoder finds and reuses an
            // existing decrypted copy for the same original; TEMP_DIR already ends with a
            // separator.
            bean.setTempPath(AppPaths.TEMP_DIR + PathConverter.convert(bean.getPath()));
            bean.setDate(record != null ? record.getDate() : file.lastModified());
            bean.setType(record != null && record.getType() != null ? record.getType()
                    : URLConnection.guessContentTypeFromName(file.getName()));
            bean.setSourceType(1);
            data.add(bean);
        }
        // Comparing b to a sorts newest first, and Collections.sort is stable, so files with equal
        // dates keep their listing order.
        Collections.sort(data, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        ImageFolder folder = new ImageFolder();
        folder.setDir(dir.getAbsolutePath());
        folder.setName(dir.getName());
        folder.setData(data);
        folder.setCount(data.size());
        return folder;
    }

    /**
     * 相册里所有文件相对相册目录的路径，也就是原文件相对外部存储的路径。
     */
    public static List<String> relPaths(File dir) {
        List<String> paths = new ArrayList<>();
        collect(dir, "", paths);
        return paths;
    }

    private static void collect(File dir, String prefix, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The prefix grows one level per directory, e.g. album/DCIM/Camera/a.jpg is
                // collected as DCIM/Camera/a.jpg.
                collect(file, prefix + file.getName() + File.separator, paths);
            } else {
                paths.add(prefix + file.getName());
            }
        }
    }

    public static String originalPath(String relPath) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + relPath;
    }
}
