/*
 * Drives the Mine tab's account features end to end under Robolectric, with an AppServer on
 * loopback serving and recording logins, tokens, users, feedback and update data. Each test opens
 * MainActivity on the Mine tab, clicks views in the fragment or its dialogs, drains the main
 * looper, and checks both the UI and the server's recorded state. Network replies arrive
 * asynchronously, so await polls a condition while idling the looper, and next reads activities
 * the app asked to start without running them. Every started activity is kept so tearDown can
 * destroy it before releasing the EventBus registration and the server.
 */
package ps.rio.privacysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_update.ui.DownloadActivity;
import app.util.UserManager;
import ps.rio.privacysafe.bean.LogoutMsg;
import ps.rio.privacysafe.bean.UserMsg;
import ps.rio.privacysafe.ui.AboutUsActivity;
import ps.rio.privacysafe.ui.ChangeIconActivity;
import ps.rio.privacysafe.ui.LoginActivity;
import ps.rio.privacysafe.ui.MainActivity;
import ps.rio.privacysafe.ui.SettingActivity;
import ps.rio.privacysafe.ui.SuggestionActivity;
import ps.rio.privacysafe.ui.UserPrivacyActivity;
import ps.rio.privacysafe.ui.fragment.MineFragment;
import stubs.server.AppServer;

/**
 * The Mine page's account jobs through MainActivity, against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every login uses this number, so server.users can be looked up by it.
     */
    static final String MOBILE = "13812345678";

    /**
     * A fresh server for each test instance; setUp starts it and tearDown stops it.
     */
    AppServer server = new AppServer();
    List<ActivityController<?>> controllers = new ArrayList<>();
    MainActivity main;
    MineFragment mine;
    /**
     * Receives LogoutMsg events only while the test has registered itself with EventBus.
     */
    List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        // Runs each activity through pause, stop and destroy so nothing carries over into the next
        // test.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // Only some tests register, so the check avoids unregistering a subscriber that was never
        // added.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(LogoutMsg m) {
        events.add(m);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, delivering posted results and UI
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times with 10 ms sleeps, about four seconds, idling the looper between
        // tries so main-thread callbacks can make the condition true.
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            idle();
        }
        fail("timed out");
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so it is fully shown
        // when returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    static long logs(String tag, String prefix) {
        // Counts captured log lines for the tag whose message starts with the prefix; used to tell
        // that a request has finished.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** The main page on the Mine tab, after the share info fetch has come back */
    void openMine() throws InterruptedException {
        main = start(MainActivity.class, null);
        // The Mine page is index 2 both in fragments and in the tab strip, so clicking that tab
        // selects its page.
        mine = (MineFragment) main.fragments[2];
        main.tabs.getChildAt(2).performClick();
        // Waits for the share info request to finish so later checks don't race with it.
        await(() -> logs(MineFragment.TAG, "share info") > 0);
        // Discards activity starts made while opening, so next only sees starts caused by the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    void click(int id) {
        mine.getView().findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    static void choose(String text) {
        ViewGroup items = dialog().findViewById(R.id.dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clicks every item whose text matches, not only the first.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) items.getChildAt(i).performClick();
        }
        idle();
    }

    static Intent next() {
        // Pops the next started activity's intent, or null when none is queued; each call consumes
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in through LoginActivity */
    void login() throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, null);
        login.etMobile.setText(MOBILE);
        login.btnLogin.performClick();
        // LoginActivity finishes after a successful login, which marks the request as done.
        await(login::isFinishing);
    }

    String name() {
        return mine.tvName.getText().toString();
    }

    @Test
    public void loginRefusesBadNumbersThenLogsInAndTheHeaderShowsTheUser() throws Exception {
        openMine();
        assertEquals("你还没有登录", mine.tvDec.getText().toString());
        assertEquals(main.getString(R.string.me_setting_login_default), name());
        assertEquals(View.GONE, mine.menuLogout.getVisibility());
        assertEquals(View.GONE, mine.menuDestory.getVisibility());
        // Logged out, tapping the header opens LoginActivity.
        click(R.id.iv_header);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, null);
        EditText field = login.etMobile;
        // An empty number shows the hint error, and a ten-digit number shows the wrong-number
        // error.
        login.btnLogin.performClick();
        assertEquals(main.getString(R.string.login_hint_mobile), field.getError().toString());
        field.setText("1381234567");
        login.btnLogin.performClick();
        assertEquals(main.getString(R.string.login_mobile_wrong), field.getError().toString());
        // Waits briefly so a request sent for a bad number would have had time to reach the
        // server.
        Thread.sleep(100);
        idle();
        assertTrue(server.users.isEmpty());

        field.setText(MOBILE);
        login.btnLogin.performClick();
        await(login::isFinishing);
        // the server's user, saved locally; UserMsg refreshed the header
        assertEquals(server.users.get(MOBILE).uid, UserManager.getLoginBean().getUid());
        assertTrue(server.tokens.containsKey(UserManager.getToken()));
        // The header shows the number masked, keeping only the first three and last four digits.
        assertEquals("138****5678", name());
        assertEquals("非会员用户", mine.tvDec.getText().toString());
        assertEquals(View.VISIBLE, mine.menuLogout.getVisibility());
        assertEquals(View.VISIBLE, mine.menuDestory.getVisibility());
        // The header stops being clickable once a user is logged in.
        assertFalse(mine.ivHeader.isClickable());

        // VIP state (set by the test's own call) and its colour
        LoginBean vip = UserManager.getLoginBean();
        // VIP fields are changed only locally, then UserMsg is posted to make the fragment redraw
        // the header.
        vip.setIsVip(true);
        vip.setVipExpireDate("2030-01-01");
        UserManager.saveLoginInfo(vip);
        EventBus.getDefault().post(new UserMsg());
        idle();
        assertEquals(View.VISIBLE, mine.ivHeaderVip.getVisibility());
        assertEquals("2030-01-01 到期", mine.tvDec.getText().toString());
        assertEquals(main.getResources().getColor(R.color.vip_color), mine.tvName.getCurrentTextColor());
    }

    @Test
    public void logoutClearsTheLoginOnServerAndPhone() throws Exception {
        openMine();
        login();
        String token = UserManager.getToken();
        // Registered only after login so that only the logout's LogoutMsg is counted.
        EventBus.getDefault().register(this);
        click(R.id.menu_logout);
        assertEquals("退出登录", dialogText(R.id.dialog_title));
        dialogClick(R.id.dialog_confirm);
        // Waits until the local login is cleared after the server call returns.
        await(() -> !UserManager.isLoggedIn());
        assertEquals(main.getString(R.string.me_setting_logout_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(server.tokens.containsKey(token));
        assertEquals("你还没有登录", mine.tvDec.getText().toString());
        assertEquals(1, events.size());
    }

    @Test
    public void deleteAccountNeedsAKnownTokenThenDropsTheUser() throws Exception {
        openMine();
        login();
        // a token the server no longer knows: unauthorized, nothing changes
        server.tokens.clear();
        click(R.id.menu_destory);
        dialogClick(R.id.dialog_confirm);
        // Completion is detected by the log line, since a refused delete changes nothing visible.
        await(() -> logs(MineFragment.TAG, "goDestory") > 0);
        assertTrue(UserManager.isLoggedIn());
        assertEquals(1, server.users.size());

        // Logging in again gets a token the server knows, so the second delete succeeds.
        login();
        click(R.id.menu_destory);
        assertEquals("注销账户", dialogText(R.id.dialog_title));
        dialogClick(R.id.dialog_confirm);
        await(() -> !UserManager.isLoggedIn());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(server.users.isEmpty());
        assertEquals(View.GONE, mine.menuLogout.getVisibility());
    }

    @Test
    public void feedbackRefusesEmptyTextAsksForLoginThenIsKeptByTheServer() throws Exception {
        openMine();
        click(R.id.menu_feedback);
        Intent intent = next();
        assertEquals(SuggestionActivity.class.getName(), intent.getComponent().getClassName());
        SuggestionActivity s = start(SuggestionActivity.class, intent);

        // An empty suggestion is refused locally with an error on the field.
        s.asBtnLogot.performClick();
        assertEquals(s.getString(R.string.tv_feedback_submit_empty), s.asEtSuggestion.getError().toString());

        s.asEtSuggestion.setText("相册能不能排序");
        s.asEtContact.setText("qq 10000");
        idle();
        s.asBtnLogot.performClick();
        // Logged out, submitting asks for a login in a dialog whose confirm opens LoginActivity,
        // and nothing reaches the server.
        await(() -> dialog() != null && "温馨提示".equals(dialogText(R.id.dialog_title)));
        dialogClick(R.id.dialog_confirm);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(server.feedbacks.isEmpty());

        login();
        // After logging in, the same form submits and the server keeps the text, the contact and
        // the user's uid.
        s.asBtnLogot.performClick();
        await(() -> "反馈成功".equals(dialogText(R.id.dialog_title)));
        AppServer.Feedback f = server.feedbacks.get(0);
        assertEquals("相册能不能排序", f.content);
        assertEquals("qq 10000", f.contact);
        assertEquals(server.users.get(MOBILE).uid, f.uid);
        dialogClick(R.id.dialog_confirm);
        // Confirming the success dialog closes the form.
        assertTrue(s.isFinishing());
    }

    @Test
    public void shareOpensOnlyWithStoredInfoAndReportsMissingApps() throws Exception {
        // With the server down the share info fetch fails, so nothing is stored and the share row
        // opens no dialog.
        server.stop();
        main = start(MainActivity.class, null);
        mine = (MineFragment) main.fragments[2];
        await(() -> logs("BaseObserver", "request error") > 0);
        click(R.id.item_go_share);
        assertNull(dialog());
        // That first MainActivity is destroyed and dropped from the list so openMine starts a
        // fresh one.
        controllers.remove(0).pause().stop().destroy();

        server.start();
        openMine();
        // The fetched share info is saved in preferences together with the server's download link.
        String stored = (String) UserManager.getPref(main, "share_info", "");
        assertTrue(stored.contains("http://127.0.0.1:8090/download/"));
        click(R.id.item_go_share);
        assertEquals("分享到", dialogText(R.id.dialog_title));
        // Choosing QQ fails and logs exactly one error.
        choose("QQ");
        assertEquals(1, logs(MineFragment.TAG, "qq error:"));
        click(R.id.item_go_share);
        int toasts = ShadowToast.shownToastCount();
        // Choosing WeChat shows one more toast and closes the dialog.
        choose("微信");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void customerServiceOpensAQqChat() throws Exception {
        openMine();
        click(R.id.menu_kefu);
        dialogClick(R.id.dialog_confirm);
        Intent intent = next();
        // Confirming the dialog opens a VIEW intent with QQ's chat scheme.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mqqwpa", intent.getData().getScheme());
    }

    @Test
    public void clearCacheShowsTheSizeMeasuredBeforeClearing() throws Exception {
        openMine();
        File cache = main.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "x.tmp"))) {
            // 12 × 1024 bytes is shown as 12.0K, so the size must be measured before the files are
            // deleted.
            out.write(new byte[12 * 1024]);
        }
        click(R.id.item_clear);
        assertTrue(dialogText(R.id.dialog_content).contains("12.0K"));
        // Clearing leaves the cache folder empty.
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void settingsLeadToPrivacyAndAboutShowsTheVersion() throws Exception {
        openMine();
        click(R.id.iv_header_more);
        SettingActivity setting = start(SettingActivity.class, next());
        setting.settingPrivacy.performClick();
        Intent privacy = next();
        assertEquals(UserPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        UserPrivacyActivity p = start(UserPrivacyActivity.class, privacy);
        // The back button finishes the privacy page.
        p.ivBask.performClick();
        assertTrue(p.isFinishing());

        click(R.id.menu_about_me);
        AboutUsActivity about = start(AboutUsActivity.class, next());
        assertEquals("隐私保险箱", about.tvAppName.getText().toString());
        assertEquals("版本 1.0.0", about.tvVersion.getText().toString());
    }

    @Test
    public void vipBannerAndChangeIconNeedALogin() throws Exception {
        openMine();
        click(R.id.top_banner);
        // Logged out, the banner only shows a toast asking for a login.
        assertEquals("请先登录账号后再体验", ShadowToast.getTextOfLatestToast());
        click(R.id.item_changeicon);
        // Change icon starts nothing while logged out, and the pager stays on page 2.
        assertNull(next());
        assertEquals(2, main.pager.getCurrentItem());

        login();
        click(R.id.top_banner);
        // Logged in, the banner switches the pager to page 1.
        assertEquals(1, main.pager.getCurrentItem());
        click(R.id.item_changeicon);
        assertEquals(ChangeIconActivity.class.getName(), next().getComponent().getClassName());
    }

    Intent awaitNext() throws InterruptedException {
        Intent[] got = new Intent[1];
        // The array carries out the intent found by the lambda, which can only capture effectively
        // final locals.
        await(() -> (got[0] = next()) != null);
        return got[0];
    }

    Dialog awaitNewDialog(Dialog before) throws InterruptedException {
        // Waits for a dialog other than before, so a repeated click is known to have shown a new
        // one.
        await(() -> dialog() != null && dialog() != before);
        return dialog();
    }

    @Test
    public void updateRowFollowsTheServersLatestVersion() throws Exception {
        openMine();
        // Edits to this object change the server's next reply, letting one test walk through every
        // update case.
        JsonObject latest = server.data.getAsJsonObject("latest");
        click(R.id.menu_update);
        Dialog d = awaitNewDialog(null);
        assertEquals(latest.get("description").getAsString(), dialogText(R.id.dialog_content));
        dialogClick(R.id.dialog_confirm);
        // Confirming a normal update opens DownloadActivity with the server's version in the
        // extras.
        Intent download = next();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("1.1.0", download.getStringExtra("Version"));

        // With isUpdate set to 2, confirming opens a store page instead of downloading.
        latest.addProperty("isUpdate", "2");
        click(R.id.menu_update);
        d = awaitNewDialog(d);
        dialogClick(R.id.dialog_confirm);
        assertEquals("market://details?id=ps.rio.privacysafe", next().getData().toString());

        // In disguise mode the update dialog first warns about the changed icon.
        UserManager.putPref(main, "is_disguise", 1);
        click(R.id.menu_update);
        d = awaitNewDialog(d);
        assertTrue(dialogText(R.id.dialog_content).startsWith("当前处于更改图标模式下"));
        UserManager.putPref(main, "is_disguise", 0);

        latest.addProperty("isOut", "1");
        click(R.id.menu_update);
        // With isOut 1 no new dialog and no activity appear; after three earlier checks, a fourth
        // isupdate log line shows this request finished.
        await(() -> logs(MineFragment.TAG, "isupdate") == 4);
        assertEquals(d, dialog());
        assertNull(next());

        latest.addProperty("isOut", "0");
        // A versionCode of 1 is not newer than the app, so the dialog reports the app is up to
        // date.
        latest.addProperty("versionCode", 1);
        click(R.id.menu_update);
        d = awaitNewDialog(d);
        assertTrue(dialogText(R.id.dialog_content).startsWith("当前版本已是最新版本"));

        // With the server down the dialog falls back to showing the current version; the server is
        // restarted so tearDown can stop it.
        server.stop();
        click(R.id.menu_update);
        awaitNewDialog(d);
        assertTrue(dialogText(R.id.dialog_content).endsWith("版本:1.0.0"));
        server.start();
    }

    @Test
    public void forcedUpdateDownloadsChecksTheMd5AndHandsTheFileToTheInstaller() throws Exception {
        openMine();
        // isUpdate 1 starts DownloadActivity directly, without a dialog.
        server.data.getAsJsonObject("latest").addProperty("isUpdate", "1");
        click(R.id.menu_update);
        Intent intent = awaitNext();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());

        // A wrong md5 extra makes the download fail its check, leaves no APK file and starts no
        // installer.
        DownloadActivity bad = start(DownloadActivity.class, new Intent(intent).putExtra("md5", "0123"));
        await(() -> bad.getString(R.string.download_md5_failed).contentEquals(bad.tvState.getText()));
        assertFalse(bad.apkFile.exists());
        assertNull(next());

        DownloadActivity ok = start(DownloadActivity.class, intent);
        // With the server's md5 the check passes and an install intent for the APK type follows,
        // and the saved file's md5 matches the one sent.
        Intent install = awaitNext();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(DownloadActivity.APK_TYPE, install.getType());
        assertEquals(intent.getStringExtra("md5"), AppServer.md5(Files.readAllBytes(ok.apkFile.toPath())));
    }
}
