/*
 * Encrypts and decrypts vault files with AES in CTR mode without padding, so a vault file is
 * exactly the 16-byte IV followed by ciphertext the same length as the plaintext. The key is
 * rebuilt on every call as the first 16 bytes of the SHA-256 of a fixed string, giving AES-128.
 * Both directions stream through a 64 KiB buffer and delete the destination on an IOException, so
 * no partial output remains.
 */
package media.picker.lib.data.secure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保险箱文件的加解密：AES/CTR，密钥是应用包名的 SHA-256 前 16 字节；每个文件开头存 16 字节随机 IV。
 */
public class FileCipher {

    public static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest("ps.rio.privacysafe".getBytes(Charset.forName("UTF-8")));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public static void encrypt(File src, File dst) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh random IV per file stops two files under the same key from sharing a CTR key
        // stream.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        // Parent folders such as album/DCIM are created here, so callers may pass any nested path
        // inside an album.
        dst.getParentFile().mkdirs();
        try (InputStream in = new CipherInputStream(new FileInputStream(src), cipher);
             OutputStream out = new FileOutputStream(dst)) {
            // The IV is written unencrypted at the start; decrypt reads exactly these 16 bytes
            // back before building its cipher.
            out.write(iv);
            copy(in, out);
        } catch (IOException e) {
            dst.delete();
            throw e;
        }
    }

    public static void decrypt(File src, File dst) throws IOException, GeneralSecurityException {
        dst.getParentFile().mkdirs();
        try (InputStream raw = new FileInputStream(src)) {
            byte[] iv = new byte[16];
            // Files shorter than the IV are rejected before any cipher is built.
            if (raw.read(iv) != 16) {
                throw new IOException("not a vault file: " + src);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
            try (InputStream in = new CipherInputStream(raw, cipher);
                 OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
        } catch (IOException e) {
            dst.delete();
            throw e;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
