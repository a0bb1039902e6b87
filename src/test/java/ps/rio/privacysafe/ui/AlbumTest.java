/*
 * Drives AlbumActivity end to end on real files in Robolectric's external storage. photo and video
 * create source files, open launches an album screen for a folder under AppPaths, and importAll
 * takes the add button through MediaPickerActivity and waits for the grid to fill. Each test then
 * checks which files moved into or out of the album folder, the MediaUtil records, the encode
 * count kept by UserManager, and the screen state. Every opened controller is destroyed in
 * tearDown. The test also subscribes to EventBus to catch VipMsg posts, and waitFor polls
 * asynchronous work.
 */
package ps.rio.privacysafe.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import app.shared.core.export.MediaPickerActivity;
import app.util.UserManager;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.MediaUtil;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.VipMsg;

/**
 * The album screen: import through the picker, export, delete, move, select and preview,
 * on files the test makes on the device storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * The external storage root. Sources are created below it, and the album keeps the same
     * relative path under its own folder.
     */
    File ext;
    List<Object> events = new ArrayList<>();
    /**
     * Every controller built by open goes here so tearDown can destroy it; the preview test
     * removes and destroys one early.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        ext = Environment.getExternalStorageDirectory();
        // Registering lets onVip record the VipMsg that the VIP dialog posts in importGates;
        // tearDown unregisters it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // EventBus outlives the test: the album screens must unregister
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    @Subscribe
    public void onVip(VipMsg msg) {
        events.add(msg);
    }

    // ---- helpers ----

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep (about five seconds plus idle time). Idling
        // each round lets main-thread callbacks from background work run. A final idle and
        // assertion fail the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The vip flag is what importGates varies to pass or hit the VIP limit; every login uses uid 7
     * and token "t".
     */
    static void login(boolean vip) {
        LoginBean bean = new LoginBean();
        bean.setUid(7);
        bean.setToken("t");
        bean.setIsVip(vip);
        UserManager.saveLoginInfo(bean);
    }

    File photo(String rel, String format) throws Exception {
        File f = new File(ext, rel);
        f.getParentFile().mkdirs();
        // Makes a 16x12 RGB image with one pixel whose colour depends on the path length, so
        // photos at paths of different lengths differ. For example, "DCIM/Camera/p1.jpg" has 18
        // characters and "Pictures/p2.png" has 15, giving 0xff0012 and 0xff000f.
        BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff0000 + rel.length());
        ImageIO.write(img, format, f);
        return f;
    }

    File video(String rel) throws Exception {
        File f = new File(ext, rel);
        f.getParentFile().mkdirs();
        // A video is only a few text bytes; no test decodes it, and the preview test checks only
        // the path handed to VideoView.
        Files.write(f.toPath(), ("fake mp4 " + rel).getBytes());
        return f;
    }

    AlbumActivity open(String album, boolean video) {
        // The album folder is the album name under the video or image root. It is created first
        // and passed as select_folder along with its name and kind.
        File dir = new File(video ? AppPaths.videoDir : AppPaths.imageRoot, album);
        dir.mkdirs();
        Intent intent = new Intent()
                .putExtra("select_folder", dir.getPath())
                .putExtra("select_name", album)
                .putExtra("select_video", video);
        // setup runs create, start and resume; the controller is recorded before the idle so
        // tearDown destroys it even if a later step fails.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static View item(AlbumActivity activity, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the RecyclerView has laid out and bound the holder; a position that is
        // not laid out gives no holder, and the call throws.
        return activity.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    static View dialogView(int id) {
        // Always reads the most recently shown dialog, so callers must act on it before another
        // dialog opens.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static void loginSkippingPrompt() {
        login(false);
        // Presets the flag that the prompt's check box stores, so a click on the add button goes
        // straight to the picker without the export prompt.
        UserManager.putPref(App.context, "dialog_export", true);
    }

    void importAll(AlbumActivity activity, int expected) throws Exception {
        // The common case, where every listed item is expected to land.
        importAll(activity, expected, expected, null);
    }

    /** The add button with the prompt off: the picker lists `listed` items, all are ticked, `landed` reach the grid. */
    void importAll(AlbumActivity activity, int listed, int landed, Runnable beforeDone) throws Exception {
        // beforeDone runs after all items are ticked but before done is pressed, so a test can
        // delete a source file and make that one import fail.
        activity.findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = picker.findViewById(R.id.rv_media);
        assertEquals(listed, rv.getAdapter().getItemCount());
        for (int i = 0; i < listed; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        if (beforeDone != null) {
            beforeDone.run();
        }
        picker.findViewById(R.id.tv_done).performClick();
        assertTrue(picker.isFinishing());
        // Waits until the grid holds exactly landed items and the import dialog has closed, which
        // marks the end of the background import.
        waitFor(() -> activity.adapter.getItemCount() == landed && !activity.importDialog.isShowing());
    }

    // ---- tests ----

    @Test
    public void importTwoPhotosThenExportThemBack() throws Exception {
        login(false);
        // One jpg and one png at different depths; the mp4 made below under Movies shows that the
        // photo picker lists only the 2 photos.
        File p1 = photo("DCIM/Camera/p1.jpg", "jpg");
        File p2 = photo("Pictures/p2.png", "png");
        byte[] b1 = Files.readAllBytes(p1.toPath());
        byte[] b2 = Files.readAllBytes(p2.toPath());
        video("Movies/skip.mp4");
        AlbumActivity activity = open("旅行", false);
        assertEquals("旅行", ((TextView) activity.findViewById(R.id.it_tv_dir)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_root).getVisibility());
        // The empty-state view and its hint are shown while the album folder has no items.
        assertEquals("无内容点击右上角\n添加照片到本相册吧",
                ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        // the export prompt: its box switches it off for next time
        activity.findViewById(R.id.iv_add).performClick();
        ((CheckBox) dialogView(R.id.dialog_check)).setChecked(true);
        // Confirming with the box ticked stores dialog_export as true; the picker intent this
        // click started is then cleared so importAll reads its own.
        dialogView(R.id.dialog_confirm).performClick();
        assertEquals(true, UserManager.getPref(activity, "dialog_export", false));
        shadowOf(activity).clearNextStartedActivities();

        importAll(activity, 2);
        File album = new File(AppPaths.imageRoot, "旅行");
        // A vault copy keeps the source's path relative to external storage, placed under the
        // album folder.
        File v1 = new File(album, "DCIM/Camera/p1.jpg");
        File v2 = new File(album, "Pictures/p2.png");
        // Import moves the files: the sources are gone afterwards.
        assertFalse(p1.exists());
        assertFalse(p2.exists());
        assertTrue(v1.isFile() && v2.isFile());
        // ISO-8859-1 maps each byte to one char, so this checks that the original's first 8 bytes
        // appear nowhere in the stored copy, showing it is not kept as plain bytes.
        assertFalse(new String(Files.readAllBytes(v1.toPath()), "ISO-8859-1")
                .contains(new String(b1, "ISO-8859-1").substring(0, 8)));
        // The record is keyed by that same relative path, and the encode count covers both
        // imported items.
        assertNotNull(MediaUtil.getRecord(activity, "DCIM/Camera/p1.jpg"));
        assertEquals(2, UserManager.getEncodeNum());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_root).getVisibility());
        // each grid item is decrypted to its temp path
        waitFor(() -> new File(activity.thumbnails.get(0).getTempPath()).isFile()
                && new File(activity.thumbnails.get(1).getTempPath()).isFile());

        // export: select all, restore
        item(activity, 0).performLongClick();
        // The long press entered select mode; select-all ticks both items and restore exports
        // them.
        activity.findViewById(R.id.it_selected_lyt).performClick();
        activity.findViewById(R.id.it_restore_lyt).performClick();
        // Export reverses the import: the originals return byte for byte, the vault copies and
        // records are gone, the count is back to 0, select mode ends and the dialog closes.
        waitFor(() -> p1.exists() && p2.exists() && activity.adapter.getItemCount() == 0);
        assertArrayEquals(b1, Files.readAllBytes(p1.toPath()));
        assertArrayEquals(b2, Files.readAllBytes(p2.toPath()));
        assertFalse(v1.exists() || v2.exists());
        assertNull(MediaUtil.getRecord(activity, "DCIM/Camera/p1.jpg"));
        assertEquals(0, UserManager.getEncodeNum());
        assertFalse(activity.selectMode);
        assertFalse(activity.exportDialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_root).getVisibility());
    }

    @Test
    public void selectModeAndDelete() throws Exception {
        loginSkippingPrompt();
        photo("DCIM/a.png", "png");
        photo("DCIM/b.png", "png");
        AlbumActivity activity = open("A", false);
        importAll(activity, 2);

        // long press: select mode, bar in, add button out
        item(activity, 0).performLongClick();
        // The bottom action bar replaces the add button while in select mode.
        assertTrue(activity.selectMode);
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertEquals(View.GONE, activity.addButton.getVisibility());
        // a tap toggles one item
        item(activity, 1).performClick();
        CheckBox box1 = item(activity, 1).findViewById(R.id.it_cb_check);
        // isShown confirms that the box is visible in select mode, not just checked.
        assertTrue(box1.isShown() && box1.isChecked());
        assertEquals(1, activity.selectedBeans.size());
        item(activity, 1).performClick();
        assertFalse(box1.isChecked());
        assertEquals(0, activity.selectedBeans.size());
        // select-all on, then off
        activity.selectLayout.performClick();
        // Select-all refreshes the rows through the adapter, so an idle is needed before the
        // rebound check boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.selectedBeans.size());
        assertTrue(((CheckBox) item(activity, 0).findViewById(R.id.it_cb_check)).isChecked());
        activity.selectLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.selectedBeans.size());
        assertFalse(((CheckBox) item(activity, 0).findViewById(R.id.it_cb_check)).isChecked());
        // back leaves select mode first, the bar slides out
        activity.onBackPressed();
        // Back only leaves select mode; the one-second idleFor below lets the bar's exit animation
        // end before GONE is checked.
        assertFalse(activity.selectMode);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, activity.addButton.getVisibility());
        // a second long press leaves it too
        item(activity, 0).performLongClick();
        // Toggling with a long press works both ways: a second long press leaves select mode.
        item(activity, 0).performLongClick();
        assertFalse(activity.selectMode);

        // delete one: tick "don't ask" and cancel -> nothing deleted, but the next delete asks no more
        item(activity, 0).performLongClick();
        item(activity, 0).performClick();
        // The vault file is the album folder plus the relative path that PathConverter derives
        // from the selected bean's path.
        String rel = PathConverter.getRelPath(activity.selectedBeans.get(0).getPath());
        File vault = new File(AppPaths.imageRoot, "A/" + rel);
        assertTrue(vault.exists());
        activity.deleteLayout.performClick();
        ((CheckBox) dialogView(R.id.dialog_check)).setChecked(true);
        // Cancel deletes nothing, but the ticked box is stored anyway.
        dialogView(R.id.dialog_cancel).performClick();
        assertTrue(vault.exists());
        // Comparing the shown-dialog count proves the second delete opened no dialog and acted at
        // once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.deleteLayout.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(vault.exists());
        assertNull(MediaUtil.getRecord(activity, rel));
        // One of two items is deleted, so the encode count and the grid both drop to 1, and a
        // toast confirms the delete.
        assertEquals(1, UserManager.getEncodeNum());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(activity.getString(R.string.delete_resource), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveToAnotherAlbumOfTheSameKind() throws Exception {
        loginSkippingPrompt();
        // B is another image album and V is a video album; the folder list below must show only B,
        // the same kind and not the current album A.
        new File(AppPaths.imageRoot, "B").mkdirs();
        new File(AppPaths.videoDir, "V").mkdirs();
        photo("DCIM/m.png", "png");
        AlbumActivity activity = open("A", false);
        importAll(activity, 1);

        item(activity, 0).performLongClick();
        item(activity, 0).performClick();
        activity.findViewById(R.id.it_move_lyt).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeFolderActivity change = Robolectric.buildActivity(ChangeFolderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = change.findViewById(R.id.rv_folder);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("B", ((TextView) row.findViewById(R.id.it_tv_name)).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(change.isFinishing());
        assertFalse(new File(AppPaths.imageRoot, "A/DCIM/m.png").exists());
        assertTrue(new File(AppPaths.imageRoot, "B/DCIM/m.png").isFile());
        // The record survives the move under the same relative path, and the encode count stays 1,
        // while album A's grid empties.
        assertNotNull(MediaUtil.getRecord(activity, "DCIM/m.png"));
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(1, UserManager.getEncodeNum());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's own bitmap decoding, as the start command draws
    public void previewShowsDecryptedPhotoAndPagingPausesVideo() throws Exception {
        loginSkippingPrompt();
        File p = photo("DCIM/view.png", "png");
        byte[] bytes = Files.readAllBytes(p.toPath());
        AlbumActivity photos = open("P", false);
        importAll(photos, 1);
        item(photos, 0).performClick();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        // The temp path is where the grid item's decrypted copy is written; the preview reads it.
        File temp = new File(photos.thumbnails.get(0).getTempPath());
        SubsamplingScaleImageView image = preview.findViewById(R.id.id_iv_image);
        // The image view decodes on draw, so each poll draws it onto a 100x100 canvas until it
        // reports a loaded image.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        waitFor(() -> { image.draw(canvas); return image.isImageLoaded(); }); // the photo drawn in its page
        assertEquals(16, image.getSWidth()); // the 16x12 photo, not the fallback icon
        // The temp copy matches the original bytes exactly, so decryption round-trips.
        assertArrayEquals(bytes, Files.readAllBytes(temp.toPath()));

        opened.remove(0).destroy(); // back to the Home tab before the next album
        video("Movies/v1.mp4");
        video("Movies/v2.mp4");
        AlbumActivity videos = open("V", true);
        importAll(videos, 2);
        // Waits for the first video's temp file before opening the player, which is handed that
        // path.
        waitFor(() -> new File(videos.thumbnails.get(0).getTempPath()).isFile());
        item(videos, 0).performClick();
        AlbumPreviewActivity player = Robolectric.buildActivity(AlbumPreviewActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = player.findViewById(R.id.vp_preview);
        VideoView first = pager.getChildAt(0).findViewById(R.id.id_video_view);
        ShadowVideoView shadow = shadowOf(first);
        // ShadowVideoView records the path and the play state; the first page starts playing, and
        // paging to index 1 must pause it.
        assertEquals(videos.thumbnails.get(0).getTempPath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
    }

    @Test
    public void anExportAfterAFailedOneStillReloads() throws Exception {
        loginSkippingPrompt();
        photo("DCIM/a.png", "png");
        photo("DCIM/b.png", "png");
        AlbumActivity activity = open("E", false);
        importAll(activity, 2);
        // item 0 has lost its vault copy: its export fails and the grid is kept
        item(activity, 0).performLongClick();
        item(activity, 0).performClick();
        // Deletes the selected item's vault copy so that its export has nothing to restore.
        new File(AppPaths.imageRoot, "E/" + PathConverter.getRelPath(activity.selectedBeans.get(0).getPath())).delete();
        activity.findViewById(R.id.it_restore_lyt).performClick();
        // Both waits in this test poll until decodeCount equals 1. After the failed export, both
        // items are still in the grid.
        waitFor(() -> activity.decodeCount == 1);
        assertEquals(2, activity.adapter.getItemCount());
        // the next export, of item 1, lands and the grid reloads
        item(activity, 1).performLongClick();
        item(activity, 1).performClick();
        // The selected bean's path is the original source location, so that file reappearing shows
        // the second export landed.
        File other = new File(activity.selectedBeans.get(0).getPath());
        activity.findViewById(R.id.it_restore_lyt).performClick();
        waitFor(() -> other.exists() && activity.decodeCount == 1);
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void aFailedItemIsLoggedAndTheOthersLand() throws Exception {
        loginSkippingPrompt();
        photo("DCIM/ok.png", "png");
        File gone = photo("DCIM/gone.png", "png");
        AlbumActivity activity = open("F", false);
        // Two items are listed and ticked, then gone.png is deleted before done. Only that item
        // fails, so ok.png lands and the count is 1.
        importAll(activity, 2, 1, gone::delete);
        assertTrue(new File(AppPaths.imageRoot, "F/DCIM/ok.png").isFile());
        assertEquals(1, UserManager.getEncodeNum());
    }

    @Test
    public void importGates() throws Exception {
        // No one is logged in yet, so the add button shows the login dialog instead of the picker.
        AlbumActivity activity = open("G", false);
        // logged out: the login dialog, its confirm opens LoginActivity
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(activity.getString(R.string.enter_open_login),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        dialogView(R.id.dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // not VIP with 5 in the vault: the VIP dialog posts VipMsg and closes the screen
        login(false);
        // A non-VIP user with an encode count of 5 is stopped: no picker starts, and the confirm
        // posts one VipMsg, which onVip records, then finishes the screen.
        UserManager.putPref(activity, UserManager.ENCODE_NUM, 5);
        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(activity.getString(R.string.enter_open_vip),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialogView(R.id.dialog_confirm).performClick();
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());

        // a VIP (set by this test) gets past the gate to the prompt
        login(true);
        // A fresh screen is needed because the first one is finishing; dialog_export was never set
        // here, so the prompt appears.
        AlbumActivity vip = open("G", false);
        vip.findViewById(R.id.iv_add).performClick();
        assertEquals(vip.getString(R.string.export_notify),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
    }
}
