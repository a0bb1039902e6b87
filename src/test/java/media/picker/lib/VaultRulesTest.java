/*
 * Tests the vault's path rules and a full import-then-export round trip under Robolectric.
 * PathConverter maps external-storage paths to storage-relative paths and to flat file names.
 * EncryptManager encodes files into an album folder and decodes them back, reporting each item to
 * a Batch. The Batch's latch lets the test wait for that asynchronous work before checking the log
 * and the files on disk.
 */
package media.picker.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.kluas.imagepicker.dbHelper.bean.EncryptBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import media.picker.lib.data.secure.EncryptManager;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.data.task.EncryptCallbacks;
import media.picker.lib.util.AppPaths;

/**
 * 保险箱规则：相对路径与平面键、导入加密后不可读、导出还原、单项失败不影响其他项
 */
@RunWith(RobolectricTestRunner.class)
public class VaultRulesTest {

    String ext;

    @Before
    public void setUp() {
        // All test paths are built under this root, since getRelPath only accepts paths inside it.
        ext = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Test
    public void relPathAndFlatKey() {
        assertEquals("DCIM/Camera/a.jpg", PathConverter.getRelPath(ext + "/DCIM/Camera/a.jpg"));
        // Both a path off storage and one that merely shares the root's text without a following
        // separator are rejected.
        assertEquals("", PathConverter.getRelPath("/data/other/a.jpg"));
        assertEquals("", PathConverter.getRelPath(ext + "x/a.jpg"));
        String key = PathConverter.convert(ext + "/DCIM/a.jpg");
        // The key must be a single file name that keeps the extension, is the same for the same
        // path, and differs for paths differing only by a separator versus an underscore, so
        // flattening cannot merge two files.
        assertFalse(key.contains(File.separator));
        assertTrue(key.endsWith(".jpg"));
        assertEquals(key, PathConverter.convert(ext + "/DCIM/a.jpg"));
        assertNotEquals(key, PathConverter.convert(ext + "/DCIM_a.jpg"));
    }

    /** 收集一个批次的回调，最后一项报告后放行 */
    static class Batch implements EncryptCallbacks.EncodeCallback, EncryptCallbacks.EncodeProgressListener,
            EncryptCallbacks.DecodeCallback, EncryptCallbacks.DecodeProgressListener {
        /**
         * Synchronized because results may arrive on worker threads while the test thread reads
         * the list.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done;

        Batch(int items) {
            // Counts down once per item result rather than per batch, so await returns after the
            // last item reports.
            done = new CountDownLatch(items);
        }

        void await() throws InterruptedException {
            // Fails the test if not every item has reported within five seconds.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }

        public void onStart() { log.add("start"); }
        public void onSuccess(List<EncryptBean> ok, List<EncryptBean> failed) { log.add("batch"); }
        public void onFailed(List<EncryptBean> ok, List<EncryptBean> failed) { log.add("batch"); }
        public void onSuccess() { log.add("batch"); }
        public void onFailed(List<String> failed) { log.add("batch"); }
        public void onEncodeStart() { }
        public void onDecodeStart() { }
        /**
         * Items are logged by the original file's name so the order of per-item results can be
         * compared.
         */
        public void onEncodeSuccess(EncryptBean bean) { log.add("ok " + new File(bean.getOriginalPath()).getName()); done.countDown(); }
        public void onEncodeFailed(String message, EncryptBean bean) { log.add("failed " + new File(bean.getOriginalPath()).getName()); done.countDown(); }
        public void onDecodeSuccess(EncryptBean bean) { log.add("ok " + new File(bean.getOriginalPath()).getName()); done.countDown(); }
        public void onDecodeFailed(String path) { log.add("failed " + new File(path).getName()); done.countDown(); }
    }

    private static byte[] write(File file, String text) throws Exception {
        // Creates missing parent folders so files can be placed deep under storage.
        file.getParentFile().mkdirs();
        byte[] bytes = text.getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    @Test
    public void importEncryptsIntoAlbumAndExportRestores() throws Exception {
        String album = AppPaths.imageRoot + "/Trip";
        File a = new File(ext, "DCIM/a.png");
        File b = new File(ext, "Pictures/b.png");
        // A temp file lies outside external storage, so its import is expected to fail.
        File outside = File.createTempFile("outside", ".png");
        byte[] aBytes = write(a, "\u0089PNG first photo");
        byte[] bBytes = write(b, "\u0089PNG second photo");
        write(outside, "\u0089PNG not on storage");

        // Three items, so the wait also covers the failing middle one and the item after it.
        Batch in = new Batch(3);
        EncryptManager.getInstance().startEncode(Arrays.asList(
                new EncryptBean(a.length(), 1L, a.getPath(), album),
                new EncryptBean(outside.length(), 1L, outside.getPath(), album),
                new EncryptBean(b.length(), 1L, b.getPath(), album)), in, in);
        in.await();
        // onStart 一次，每项一次结果；失败的一项不影响后面的项，也不动它的原文件
        assertEquals(Arrays.asList("start", "ok a.png", "failed " + outside.getName(), "ok b.png"), in.log);
        // Successful imports remove the originals, while the failed one is left untouched.
        assertTrue(outside.exists());
        assertFalse(a.exists());
        assertFalse(b.exists());
        // The vault copy keeps the file's storage-relative path under the album folder.
        File vaultA = new File(album, "DCIM/a.png");
        byte[] stored = Files.readAllBytes(vaultA.toPath());
        // ISO-8859-1 maps each byte to one char, so a plain text search shows the content was not
        // stored as written.
        assertFalse(new String(stored, "ISO-8859-1").contains("PNG first photo"));

        Batch out = new Batch(2);
        // A cached file named by the flat key is written so the test can check that decoding
        // removes it.
        String tempA = AppPaths.TEMP_DIR + PathConverter.convert(a.getPath());
        write(new File(tempA), "thumb");
        // The second item names a vault file that was never created, so its decode must fail
        // without creating the target.
        EncryptManager.getInstance().startDecode(Arrays.asList(
                new EncryptBean(tempA, AppPaths.DECODE_DIR + "/DCIM/a.png", a.getPath(), 5000L, vaultA.getPath()),
                new EncryptBean(null, AppPaths.DECODE_DIR + "/x.png", ext + "/x.png", 0L, album + "/x.png")), out, out);
        out.await();
        assertEquals(Arrays.asList("start", "ok a.png", "failed x.png"), out.log);
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        // The export restores the modification time given in the bean.
        assertEquals(5000L, a.lastModified());
        assertFalse(vaultA.exists());
        assertFalse(new File(tempA).exists());
        // b was never exported, so it stays in the vault, stored 16 bytes longer than the
        // original; a 100-byte file would be kept as 116 bytes.
        assertTrue(new File(album, "Pictures/b.png").exists());
        assertFalse(new File(ext, "x.png").exists());
        assertEquals(bBytes.length + 16, new File(album, "Pictures/b.png").length());
    }
}
