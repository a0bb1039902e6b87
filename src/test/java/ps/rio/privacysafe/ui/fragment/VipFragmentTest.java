/*
 * Robolectric tests for the VIP page, the second page of MainActivity, each run against a fresh
 * AppServer that setUp starts and tearDown stops. login() and makeVipOnServer() change the
 * server's objects directly, and login() saves the user through UserManager. The page is expected
 * to pick up changes on resume, on LogoutMsg, or after a payment. Payments go through the buy
 * button and the chooser dialog. Their results are fed in as an AliPayEvent on EventBus, or as a
 * WeChat answer delivered to WXPayEntryActivity. The test registers itself on EventBus only before
 * a successful payment, to count UserMsg posts. waitFor() idles the main looper while polling,
 * because product loading and payment checks finish later.
 */
package ps.rio.privacysafe.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import app.util.UserManager;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.LogoutMsg;
import ps.rio.privacysafe.bean.UserMsg;
import ps.rio.privacysafe.ui.LoginActivity;
import ps.rio.privacysafe.ui.MainActivity;
import ps.rio.privacysafe.wxapi.WXPayEntryActivity;
import stubs.server.AppServer;

/**
 * The VIP tab inside the main page, against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    /**
     * Eleven digits starting with 1, which AppServer.login requires. It is also the key that
     * makeVipOnServer looks up in server.users.
     */
    static final String MOBILE = "13800138000";

    AppServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    View page;
    /**
     * The number of UserMsg posts seen while this test is registered. Only the payment tests
     * register, right before the success they check.
     */
    int userMsgs;

    @Before
    public void setUp() throws Exception {
        server = new AppServer();
        server.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Only the two payment tests register this object, so the check skips unregistering an
        // object that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Frees the port, because every test's server binds the same port, taken from base_url.
        server.stop();
    }

    @Subscribe
    public void onUserMsg(UserMsg msg) {
        userMsgs++;
    }

    // --- helpers ---

    /** Logs in on the stand-in and saves the user as LoginActivity does. */
    void login() {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", MOBILE);
        // Calls the server object directly rather than over HTTP. The user and token therefore
        // exist on the server when the app later sends that token.
        JsonObject reply = server.login(body);
        UserManager.saveLoginInfo(new Gson().fromJson(reply.get("data"), LoginBean.class));
    }

    /** A test-only call: the stand-in itself never makes anyone VIP. */
    void makeVipOnServer(String expire) {
        // Needs an earlier login(); otherwise the user is missing and this throws a
        // NullPointerException. The app learns of the change only through a later login or server
        // call.
        AppServer.User user = server.users.get(MOBILE);
        user.isVip = true;
        user.vipExpireDate = expire;
    }

    void openPage(int rows) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Shows page 1 of the pager. It then waits until the product list holds the expected
        // number of rows and lays the list out at 1080x2400, so row() can reach bound rows.
        activity.pager.setCurrentItem(1);
        page = activity.fragments[1].getView();
        RecyclerView list = page.findViewById(R.id.it_lyt_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
    }

    View row(int pos) {
        RecyclerView list = page.findViewById(R.id.it_lyt_recyclerView);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the AlbumsTest helper, this one idles before every check. A condition met by queued
     * main-thread work therefore returns without sleeping. It fails after about 5 seconds.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    Dialog latestDialog() {
        // Idles first so that a dialog opened by work a click posted is already shown. It fails if
        // no dialog has been shown at all.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    void waitForDialog(String content) {
        // Only the latest dialog counts, and only while it is showing with exactly this content.
        // Pay results appear this way, with the pay_failed or pay_success text.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && content.equals(dialogText(d));
        });
    }

    void clickChoice(Dialog dialog, String choice) {
        // Clicks without idling, so callers wait afterwards with waitFor or waitForDialog. It
        // fails when no item matches.
        ViewGroup items = dialog.findViewById(R.id.dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (choice.equals(item.getText().toString())) {
                item.performClick();
                return;
            }
        }
        fail("no choice " + choice);
    }

    /** WeChat's pay answer, sent the way the WeChat app sends it to WXPayEntryActivity. */
    void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response travels in the Bundle in the form the SDK's toBundle writes, so
        // WXPayEntryActivity reads it back through the SDK.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=";
        MMessageActV2.send(activity, args);
        // Robolectric records the activity that send() started instead of launching it. The
        // recorded intent is then used to build WXPayEntryActivity directly.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // the WeChat app adds this token; the SDK's handleIntent refuses intents without it
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity is expected to be finishing once it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    String nextStarted() {
        // Removes and returns the class name of the next started activity, or null when nothing
        // has been started since the last call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    String name() {
        return text(page, R.id.tv_name);
    }

    String desc() {
        return text(page, R.id.tv_desc);
    }

    // --- tests ---

    @Test
    public void headerFollowsLoginAndVipState() {
        // Three rows, one for each product in the server data.
        openPage(3);
        assertEquals("您还不是会员！", name());
        assertEquals("加入我们成为VIP", desc());
        // Not logged in, so the header opens login.
        page.findViewById(R.id.iv_header).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // logged in, not VIP: the header no longer opens login
        login();
        // Pausing and resuming makes the page read the saved user again.
        controller.pause().resume();
        assertEquals("您还不是会员！", name());
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.iv_header).performClick();
        // Logged in, so the header click starts no activity.
        assertEquals(null, nextStarted());

        // VIP with an expiry date, then without one
        makeVipOnServer("2030-12-31");
        // A new login is how the VIP flag and date reach the saved user.
        login();
        controller.pause().resume();
        assertEquals("您已经是会员！", name());
        // The server's vipExpireText is the date followed by " 到期".
        assertEquals("2030-12-31 到期", desc());
        makeVipOnServer("");
        login();
        controller.pause().resume();
        // With an empty date the server would send " 到期" alone; the page is expected to show the
        // vip_notify_vip string instead.
        assertEquals(activity.getString(R.string.vip_notify_vip), desc());

        // logout elsewhere: LogoutMsg refreshes the header
        UserManager.clearLoginInfo();
        // There is no resume here, so the message alone has to refresh the header.
        EventBus.getDefault().post(new LogoutMsg());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还不是会员！", name());
    }

    @Test
    public void productsComeFromTheServer() {
        openPage(3);
        // Titles and prices in the order the server data lists them. Each row holds the original
        // price, then the sale price.
        String[][] expected = {{"月度会员", "¥30", "¥18.00"}, {"年度会员", "¥128", "¥68.00"},
                {"永久会员", "¥298", "¥128.00"}};
        for (int i = 0; i < 3; i++) {
            View row = row(i);
            assertEquals(expected[i][0], text(row, R.id.tv_title));
            assertEquals(expected[i][1], text(row, R.id.tv_price));
            assertEquals(expected[i][2], text(row, R.id.tv_sale));
            TextView ori = row.findViewById(R.id.tv_price);
            // The original price is drawn struck through.
            assertTrue((ori.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            // Only the first product has no label.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_label).getVisibility());
        }
    }

    @Test
    public void buyIsGatedOnLoginThenProducts() {
        openPage(3);
        // Not logged in, so buying asks for login first.
        row(1).findViewById(R.id.tv_buy).performClick();
        Dialog dialog = latestDialog();
        assertEquals("为了确保您的VIP权益，请登录账号后再体验", dialogText(dialog));
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // Confirming starts login and also dismisses the prompt.
        assertFalse(dialog.isShowing());

        login();
        shadowOf(Looper.getMainLooper()).idle();
        row(1).findViewById(R.id.tv_buy).performClick();
        dialog = latestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup items = dialog.findViewById(R.id.dialog_items);
        assertEquals("支付宝支付", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("微信支付", ((TextView) items.getChildAt(1)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling the chooser places no order.
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void noProductsFromTheServerGivesTheToast() {
        // JsonObject.add replaces the products array before the page loads, so the products call
        // returns an empty list.
        server.data.add("products", new JsonArray());
        login();
        openPage(0);
        // no row can be tapped: the buy hook is called as a row would call it
        ((VipFragment) activity.fragments[1]).onBuy(0);
        assertEquals("暂无可选套餐，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aliPayOrdersOnTheServerAndReadsThePayResult() {
        login();
        openPage(3);
        // Row 2 is the third product, which is sent as productId 3.
        row(2).findViewById(R.id.tv_buy).performClick();
        // the test's own call: the server now reports VIP, and checkToken picks it up
        makeVipOnServer("2031-01-01");
        clickChoice(latestDialog(), "支付宝支付");
        waitFor(() -> UserManager.isVip());
        assertEquals(1, server.orders.size());
        AppServer.Order order = server.orders.get(0);
        assertEquals("alipay", order.payType);
        assertEquals(3, order.productId);
        // The server never marks orders paid; VIP comes only from makeVipOnServer.
        assertFalse(order.paid);
        assertEquals("2031-01-01 到期", desc());

        // a cancelled payment (6001) is a failure
        EventBus.getDefault().post(new AliPayEvent(Collections.singletonMap("resultStatus", "6001")));
        // Failure shows up as the pay_failed dialog.
        waitForDialog(activity.getString(R.string.pay_failed));

        // 9000 refreshes the user from the server and thanks the buyer
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AliPayEvent(Collections.singletonMap("resultStatus", "9000")));
        waitForDialog(activity.getString(R.string.pay_success));
        // Exactly one UserMsg, from the refresh after the successful payment.
        assertEquals(1, userMsgs);
    }

    @Test
    public void wxPayWithoutWeChatFailsAndWxAnswersAreHandled() {
        login();
        openPage(3);
        // Row 0 is the first product, productId 1.
        row(0).findViewById(R.id.tv_buy).performClick();
        clickChoice(latestDialog(), "微信支付");
        // The failure dialog appears even though the order was placed on the server.
        waitForDialog(activity.getString(R.string.pay_failed));
        assertEquals(1, server.orders.size());
        // The pay type is compared exactly as the app sends it.
        assertEquals("wexin", server.orders.get(0).payType);
        assertEquals(1, server.orders.get(0).productId);
        assertFalse(UserManager.isVip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

        // WeChat reports an error
        weChatAnswers(-1);
        waitForDialog(activity.getString(R.string.pay_failed));
        // Dismissed so that the next wait can only match a newly shown dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // WeChat reports success: the user is read again, saved and announced
        makeVipOnServer("2031-06-30");
        EventBus.getDefault().register(this);
        // errCode 0 is WeChat's success code; the -1 above is its general error.
        weChatAnswers(0);
        waitForDialog(activity.getString(R.string.pay_success));
        assertTrue(UserManager.isVip());
        assertEquals("2031-06-30", UserManager.getVipExpireDate());
        assertEquals("您已经是会员！", name());
        assertEquals(1, userMsgs);
    }
}
