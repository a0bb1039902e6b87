/*
 * Stores short UTF-8 strings, one file per key, in a fileio folder under the app's internal files
 * directory. read returns the default when the file is missing or unreadable; write replaces the
 * whole file and only prints IO errors.
 */
package media.picker.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import apache.rio.kluas_base.base.App;

/**
 * 按键保存的短文本，每个键一个文件，放在应用私有目录 fileio 下。键不能含路径分隔符。
 */
public class FileIo {

    private static File fileOf(String key) {
        // The key is used directly as the file name, so flat names such as PathConverter.convert
        // output fit.
        return new File(new File(App.context.getFilesDir(), "fileio"), key);
    }

    public static String read(String key, String def) {
        File file = fileOf(key);
        if (!file.exists()) {
            return def;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void write(String key, String value) {
        File file = fileOf(key);
        // Creates the fileio folder on the first write.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
