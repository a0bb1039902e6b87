/*
 * Converts between absolute paths and the two forms the vault keys on: the path relative to
 * external storage, which names album files and records, and a flat MD5 name used for temp copies
 * and FileIo keys.
 */
package media.picker.lib.data.secure;

import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 路径换算：相对外部存储根目录的路径（记录和相册里的加密文件都按它存放），以及路径的平面键
 * （临时文件名、FileIo 的键）。
 */
public class PathConverter {

    /**
     * 外部存储根目录下的文件给出相对路径，例如 "DCIM/a.jpg"；根目录之外给出 ""。
     */
    public static String getRelPath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (path == null || !path.startsWith(root)) {
            return "";
        }
        return path.substring(root.length());
    }

    /**
     * 路径的 MD5 加上原扩展名，例如 "/a/b.jpg" 得到 "<32位十六进制>.jpg"，不含分隔符。
     */
    public static String convert(String path) {
        // lastIndexOf gives -1 when there is no separator, so the whole path is then taken as the
        // name.
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 means a leading-dot name like .nomedia gets no extension, and a.tar.gz
        // keeps only .gz.
        String ext = dot > 0 ? name.substring(dot) : "";
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(path.getBytes(Charset.forName("UTF-8")));
            // %032x pads with leading zeros, so the hash is always 32 characters even when the
            // digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
