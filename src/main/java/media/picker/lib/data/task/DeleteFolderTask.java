/*
 * Deletes an album on the AsyncTask background thread and reports to the listener on the main
 * thread. For each file it rebuilds the original path from the relative one, removes the matching
 * temp copy, export staging copy and record, and lowers the encoded-file count once per file.
 */
package media.picker.lib.data.task;

import android.os.AsyncTask;

import java.io.File;

import apache.rio.kluas_base.base.App;
import app.util.UserManager;
import media.picker.lib.data.FolderLoader;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.DirectoryUtil;
import media.picker.lib.util.MediaUtil;

/**
 * 在后台删除整个相册：每个文件像单项删除一样清掉临时和中转副本、记录和计数，再删目录。
 */
public class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onResult(boolean result);
    }

    public String path;
    public Listener listener;

    public DeleteFolderTask(String path, Listener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        for (String relPath : FolderLoader.relPaths(new File(path))) {
            String originalPath = FolderLoader.originalPath(relPath);
            DirectoryUtil.deleteFile(AppPaths.TEMP_DIR + PathConverter.convert(originalPath));
            DirectoryUtil.deleteFile(AppPaths.DECODE_DIR + File.separator + relPath);
            MediaUtil.saveRecord(App.context, relPath, null);
            UserManager.decrementEncodeNum();
        }
        // Only the recursive delete of the album directory decides the reported result; the
        // per-file cleanup calls do not affect it.
        return DirectoryUtil.deleteFile(path);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onResult(result);
    }
}
