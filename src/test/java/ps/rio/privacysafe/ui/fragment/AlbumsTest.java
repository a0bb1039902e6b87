/*
 * Robolectric tests for the album lists on MainActivity's home tab. Each test makes folders under
 * AppPaths.imageRoot or AppPaths.videoDir, adding encrypted items with records where it needs
 * them. Then start() builds the activity, and page() finds PicFragment or VideoFragment among the
 * home fragment's children. Actions go through the real views and dialogs: the add button, a row's
 * more menu, the latest dialog's input and confirm button, and row taps. Results are read back as
 * "name:count" strings from a laid-out grid, and from files, stored values, toasts and started
 * intents. Main-looper work runs only when idle() is called, so each click is followed by idle(),
 * or by waitFor() for work that finishes later.
 */
package ps.rio.privacysafe.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apache.rio.kluas_base.base.App;
import app.util.UserManager;
import media.picker.lib.data.secure.FileCipher;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.FileIo;
import media.picker.lib.util.MediaUtil;
import media.picker.lib.util.NameCodec;

import com.kluas.imagepicker.dbHelper.bean.LocalThumbnailBean;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.ui.AlbumActivity;
import ps.rio.privacysafe.ui.MainActivity;

/**
 * 首页相册：从主页新建、列出、重命名、删除、打开相册
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * Set by start(). tearDown destroys it unless a test has already destroyed it and set it back
     * to null.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // 同一 JVM 里前面测试留下的页面仍注册在默认 EventBus 上，会一起收到 FolderMsg
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is not public, so access has to be forced. Setting it to null makes the next
        // EventBus.getDefault() build a new bus, which has none of the subscribers left by earlier
        // tests.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** 页面会在默认 EventBus 上留下订阅，关掉主页以免影响后面的测试 */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private void start() {
        // setup() takes the activity through create, start and resume. The idle() after it runs
        // the work posted during setup before the home fragment is taken from fragments[0].
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        home = (HomeFragment) main.fragments[0];
    }

    /**
     * Runs the tasks that are due on the paused main looper, including tasks that those tasks
     * post. Tests call it after each click because handlers and posted results do not run on their
     * own.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done every 20 ms and idles the main looper after each sleep, so results posted by
     * later work can land. The condition is checked first, so a condition that is already true
     * returns without idling. It fails with an AssertionError after about 5 seconds, or at once if
     * the thread is interrupted.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private <T extends Fragment> T page(Class<T> cls) {
        // Returns the first child fragment of the home fragment that is an instance of cls. When
        // none is attached, the AssertionError carries the class's simple name.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static RecyclerView grid(Fragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.it_rv_image);
        // Measures and lays out the grid at an exact 1080x1920 on every call, so the RecyclerView
        // binds rows for the current adapter data. Only rows that fit that height become children,
        // so rows() and row() cannot see items further down.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** 每行 "名称:数量" */
    private static List<String> rows(Fragment page) {
        // Reads the bound children in layout order. List.toString then gives a string such as
        // "[Empty:0, Trip:2, Walk:2]", which the tests compare as a whole.
        RecyclerView rv = grid(page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.it_tv_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.it_tv_num)).getText());
        }
        return out;
    }

    private static View row(Fragment page, int pos) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // asking for an absent row ends in a NullPointerException.
        return grid(page).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Dialog dialog() {
        // Returns the most recently shown dialog, whether or not it is still showing. Tests keep
        // their own reference when a later dialog would take its place.
        return ShadowDialog.getLatestDialog();
    }

    private static void confirmInput(String text) {
        // Fills the latest dialog's input and presses its confirm button. It then idles so that
        // the check, toast or list refresh that follows has run.
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.dialog_input)).setText(text);
        d.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    private static void menu(Fragment page, int pos, String choice) {
        // Opens a row's more menu, then clicks the item in the new dialog whose text equals
        // choice, such as "重命名" or "删除". A choice that matches no item fails with that text.
        row(page, pos).findViewById(R.id.it_iv_more).performClick();
        idle();
        ViewGroup items = dialog().findViewById(R.id.dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (choice.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(choice);
    }

    /** 在外部存储上造一个原文件，加密进相册并写记录（与导入的结果相同） */
    private static byte[] vaultItem(File album, String relPath, int seed) throws Exception {
        // The plain file lives on external storage only until it is encrypted, and is then
        // deleted. Any cover that shows these bytes must therefore come from the album copy at
        // album/relPath. The bytes run from seed to seed+63: seed 1 gives 1..64 and seed 4 gives
        // 4..67, so items differ and never wrap past 127. The returned plaintext is what decrypted
        // covers are compared with.
        File original = new File(Environment.getExternalStorageDirectory(), relPath);
        original.getParentFile().mkdirs();
        byte[] bytes = new byte[64];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed + i);
        }
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(bytes);
        }
        FileCipher.encrypt(original, new File(album, relPath));
        // The record's second value, 1000 times seed, grows with seed. With no stored cover,
        // Walk's cover is expected to be d.png (seed 4) rather than c.png (seed 3).
        MediaUtil.saveRecord(App.context, relPath,
                new LocalThumbnailBean(original.getPath(), 1000L * seed, "image/png"));
        original.delete();
        // This keeps the encode count equal to the number of items made. deleteAlbumWithItsItems
        // expects the count to fall back to 0.
        UserManager.incrementEncodeNum();
        return bytes;
    }

    @Test
    public void createAlbumInCurrentTab() {
        // Made before start(), so the first load lists it with 0 items.
        new File(AppPaths.imageRoot, "新相册").mkdirs();
        start();
        PicFragment pic = page(PicFragment.class);
        VideoFragment video = page(VideoFragment.class);
        assertEquals("[新相册:0]", rows(pic).toString());

        // 预填第一个空闲名字；确认一个已有的名字时自动加数字
        main.findViewById(R.id.tv_add).performClick();
        idle();
        // 新相册 is taken, so the first free name offered is 新相册1.
        assertEquals("新相册1", ((EditText) dialog().findViewById(R.id.dialog_input)).getText().toString());
        // Confirming the taken name 新相册 still succeeds, and the album is created as 新相册1.
        confirmInput("新相册");
        assertTrue(new File(AppPaths.imageRoot, "新相册1").isDirectory());
        assertEquals("[新相册:0, 新相册1:0]", rows(pic).toString());
        assertFalse(dialog().isShowing());

        // 视频页：FolderMsg 的位置为 1，只有视频页建目录
        home.homeViewPager.setCurrentItem(1);
        idle();
        assertEquals(1, home.currentIndex);
        main.findViewById(R.id.tv_add).performClick();
        idle();
        // The video root has no 新相册 yet, so the plain name is offered there.
        assertEquals("新相册", ((EditText) dialog().findViewById(R.id.dialog_input)).getText().toString());
        confirmInput("Clips");
        assertTrue(new File(AppPaths.videoDir, "Clips").isDirectory());
        assertEquals("[Clips:0]", rows(video).toString());
        // The photo list keeps its two rows; adding on the video page did not touch it.
        assertEquals(2, rows(pic).size());
    }

    @Test
    public void listAlbumsWithCountAndCover() throws Exception {
        start();
        PicFragment pic = page(PicFragment.class);
        // No folders exist before start(), so both pages show their empty view and text.
        assertEquals(View.VISIBLE, pic.emptyRoot.getVisibility());
        assertEquals("无内容点击右上角\n创建照片相册吧", pic.tvName.getText().toString());
        assertEquals("无内容点击右上角\n创建视频相册吧", page(VideoFragment.class).tvName.getText().toString());

        // 封面：FileIo 里记下的那一项；没有记下的相册用第一项（新的在前）
        File trip = new File(AppPaths.imageRoot, "Trip");
        File walk = new File(AppPaths.imageRoot, "Walk");
        // An album with no items, expected in the list as "Empty:0".
        new File(AppPaths.imageRoot, "Empty").mkdirs();
        String ext = Environment.getExternalStorageDirectory().getPath();
        byte[] kept = vaultItem(trip, "DCIM/a.png", 1);
        vaultItem(trip, "DCIM/b.png", 2);
        // Stores a.png's path as Trip's cover, under a key derived from the album path, although
        // b.png has the larger seed.
        FileIo.write(PathConverter.convert(trip.getPath()), NameCodec.encode(ext + "/DCIM/a.png"));
        vaultItem(walk, "Pictures/c.png", 3);
        byte[] newest = vaultItem(walk, "Pictures/d.png", 4);

        // The albums were made after start(), so onResume() is called to load them again.
        pic.onResume();
        idle();
        assertEquals(View.GONE, pic.emptyRoot.getVisibility());
        assertEquals("[Empty:0, Trip:2, Walk:2]", rows(pic).toString());
        // A shown cover is expected as a decrypted copy under TEMP_DIR, named from the original
        // file's path. The waitFor below allows for decryption that finishes after the list is
        // shown.
        File tripCover = new File(AppPaths.TEMP_DIR + PathConverter.convert(ext + "/DCIM/a.png"));
        File walkCover = new File(AppPaths.TEMP_DIR + PathConverter.convert(ext + "/Pictures/d.png"));
        waitFor(() -> tripCover.exists() && walkCover.exists());
        // Equal byte for byte to what vaultItem wrote, so the cover is the decrypted content of
        // the stored item.
        assertArrayEquals(kept, Files.readAllBytes(tripCover.toPath()));
        assertArrayEquals(newest, Files.readAllBytes(walkCover.toPath()));
        // Only covers are decrypted, so b.png gets no temp copy.
        assertFalse(new File(AppPaths.TEMP_DIR + PathConverter.convert(ext + "/DCIM/b.png")).exists());
        // 显示过的封面被记下
        waitFor(() -> !FileIo.read(PathConverter.convert(walk.getPath()), "").isEmpty());
        assertEquals(ext + "/Pictures/d.png",
                NameCodec.decode(FileIo.read(PathConverter.convert(walk.getPath()), "")));
    }

    @Test
    public void renameAlbumChecksTheName() {
        File old = new File(AppPaths.imageRoot, "Old");
        File clips = new File(AppPaths.videoDir, "Clips");
        old.mkdirs();
        clips.mkdirs();
        new File(AppPaths.imageRoot, "Taken").mkdirs();
        // Values keyed by each album's converted path, used below to check that they move with a
        // rename.
        FileIo.write(PathConverter.convert(old.getPath()), "cover");
        FileIo.write(PathConverter.convert(clips.getPath()), "clip");
        start();
        PicFragment pic = page(PicFragment.class);
        // The rows start as Old and Taken, so position 0 is Old.
        menu(pic, 0, "重命名");
        Dialog input = dialog();
        // Each refused name shows its toast and leaves the same dialog open, so the loop reuses
        // it. The cases are an empty name, a name containing /, and the name of another album.
        String[][] refused = {{"", "文件名不能为空"}, {"a/b", "文件名不能包含/符号"}, {"Taken", "已经存在该相册"}};
        for (String[] c : refused) {
            confirmInput(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(input.isShowing());
        }
        confirmInput("New");
        assertFalse(input.isShowing());
        assertTrue(new File(AppPaths.imageRoot, "New").isDirectory());
        assertFalse(new File(AppPaths.imageRoot, "Old").exists());
        assertEquals("[New:0, Taken:0]", rows(pic).toString());
        // 存在旧路径下的封面跟到新路径（视频相册同样）
        assertEquals("cover", FileIo.read(PathConverter.convert(new File(AppPaths.imageRoot, "New").getPath()), ""));
        // Row 0 of the video page is Clips, the only video album.
        menu(page(VideoFragment.class), 0, "重命名");
        confirmInput("Films");
        assertEquals("clip", FileIo.read(PathConverter.convert(new File(AppPaths.videoDir, "Films").getPath()), ""));

        // 改名失败（相册已不在）
        menu(pic, 0, "重命名");
        // Removing the folder after the dialog opens but before confirming makes the rename itself
        // fail.
        new File(AppPaths.imageRoot, "New").delete();
        confirmInput("Newer");
        assertEquals("相册重命名失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppPaths.imageRoot, "Newer").exists());
        // When the rename fails, the stored value is not carried over to the new name.
        assertEquals("", FileIo.read(PathConverter.convert(new File(AppPaths.imageRoot, "Newer").getPath()), ""));
    }

    /** 删除在后台进行时离开主页：结果回来时页面已不在，不再刷新 */
    @Test
    public void deleteAlbumThenLeaveBeforeItEnds() {
        File trip = new File(AppPaths.imageRoot, "Trip");
        File clips = new File(AppPaths.videoDir, "Clips");
        trip.mkdirs();
        clips.mkdirs();
        start();
        // 删除当场做完，结果留在主线程队列里
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu(page(PicFragment.class), 0, "删除");
        // Kept because opening the video menu next makes a newer latest dialog.
        Dialog pic = dialog();
        menu(page(VideoFragment.class), 0, "删除");
        // There is no idle() between the two confirms, so both results are queued together.
        pic.findViewById(R.id.dialog_confirm).performClick();
        dialog().findViewById(R.id.dialog_confirm).performClick();
        // Destroying before idle() means the queued results arrive after both pages are gone. The
        // test passes if they are handled without an exception and both folders are removed.
        controller.destroy();
        // Set to null so tearDown does not destroy the activity a second time.
        controller = null;
        idle();
        assertFalse(trip.exists() || clips.exists());
    }

    @Test
    public void deleteAlbumWithItsItems() throws Exception {
        File trip = new File(AppPaths.videoDir, "Trip");
        vaultItem(trip, "Movies/a.mp4", 1);
        new File(AppPaths.videoDir, "Keep").mkdirs();
        start();
        VideoFragment video = page(VideoFragment.class);
        // Keep is listed first, so the album with one item is at position 1.
        assertEquals("[Keep:0, Trip:1]", rows(video).toString());
        menu(video, 1, "删除");
        Dialog confirm = dialog();
        assertEquals("删除视频相册", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(confirm.isShowing());
        // Deleting finishes later, so the test waits for its toast before it checks files and
        // rows.
        waitFor(() -> "相册已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(trip.exists());
        assertEquals("[Keep:0]", rows(video).toString());
        // Deleting the album also removes the item's record and brings the encode count from
        // vaultItem's 1 back to 0.
        assertEquals(null, MediaUtil.getRecord(App.context, "Movies/a.mp4"));
        assertEquals(0, UserManager.getEncodeNum());
    }

    @Test
    public void tapOpensAlbum() {
        new File(AppPaths.imageRoot, "Trip").mkdirs();
        new File(AppPaths.videoDir, "Clips").mkdirs();
        start();
        row(page(PicFragment.class), 0).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent is taken
        // before the next tap.
        Intent pic = shadowOf(main).getNextStartedActivity();
        row(page(VideoFragment.class), 0).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals(new File(AppPaths.imageRoot, "Trip").getPath(), pic.getStringExtra("select_folder"));
        assertEquals("Trip", pic.getStringExtra("select_name"));
        // With a default of true, false can only come from an extra that was set to false. The
        // video check below uses the opposite default.
        assertFalse(pic.getBooleanExtra("select_video", true));
        assertEquals(new File(AppPaths.videoDir, "Clips").getPath(), video.getStringExtra("select_folder"));
        assertTrue(video.getBooleanExtra("select_video", false));
    }
}
