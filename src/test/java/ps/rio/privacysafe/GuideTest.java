/*
 * Exercises the first launch. finishGuide pages the splash screen's four-page guide to its end,
 * presses the final button, checks that the first-run flag was cleared and the splash is
 * finishing, and returns the intent it started. The tests resolve that intent through the package
 * manager to see where it leads when logged out and when logged in. They also check that a later
 * launch skips the guide, that the main page switches tabs on a VipMsg, and that the album tab's
 * photo and video indicator works. The logged-out path logs in against the stub server.
 */
package ps.rio.privacysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import app.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ps.rio.privacysafe.bean.VipMsg;
import ps.rio.privacysafe.ui.LoginActivity;
import ps.rio.privacysafe.ui.MainActivity;
import ps.rio.privacysafe.ui.SplashActivity;
import ps.rio.privacysafe.ui.fragment.HomeFragment;
import stubs.server.AppServer;

/**
 * 启动：引导页、引导结束后的去向、主页标签
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Assumes IS_FIRST is still unset, so the splash shows the guide instead of forwarding at
     * once. Callers inspect the returned intent by its action, not its component.
     */
    private Intent finishGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(TestViews.texts(splash).contains("照片、视频加密保存，只有你能看到"));
        // Jumps to the last page (index 3 of 4) and idles so that page's fragment, which holds the
        // finishing button, exists before findViewById runs.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.id_fragment_three_guide_btn).performClick();
        // The default of true means this only passes if the click actually stored false.
        assertFalse((boolean) UserManager.getPref(splash, UserManager.IS_FIRST, true));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void guideEndOpensLoginWhenLoggedOutAndItsLoginOpensMainPage() throws Exception {
        Intent next = finishGuide();
        // The guide starts login through an implicit action, so resolveActivity is used to prove
        // that the manifest maps the action to LoginActivity.
        assertEquals("ps.rio.privacysafe.login", next.getAction());
        ResolveInfo info = App.context.getPackageManager().resolveActivity(next, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        AppServer server = new AppServer();
        server.start();
        try {
            // Building the screen from the guide's own intent keeps the test on the same entry
            // path.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            login.etMobile.setText(AccountTest.MOBILE);
            login.btnLogin.performClick();
            // Login completes asynchronously against the stub server, so the test waits for the
            // screen to finish before checking the saved login and the mainpage action.
            AccountTest.await(login::isFinishing);
            assertTrue(UserManager.isLoggedIn());
            assertEquals("ps.rio.privacysafe.mainpage", shadowOf(login).getNextStartedActivity().getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    public void guideEndOpensMainPageWhenLoggedIn() {
        LoginBean bean = new LoginBean();
        bean.setUid(7);
        bean.setToken("t");
        // A saved uid and token make UserManager see a logged-in user, so the end of the guide
        // picks the mainpage action instead of login.
        UserManager.saveLoginInfo(bean);
        Intent next = finishGuide();
        assertEquals("ps.rio.privacysafe.mainpage", next.getAction());
        ResolveInfo info = App.context.getPackageManager().resolveActivity(next, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
    }

    @Test
    public void laterStartGoesToMainPage() {
        // With IS_FIRST false, the splash skips the guide, starts MainActivity by explicit
        // component and finishes itself during setup.
        UserManager.putPref(ApplicationProvider.getApplicationContext(), UserManager.IS_FIRST, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainPageTabsAndVipMsg() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // No idle follows the post, so the assertions rely on the main page's VipMsg handler
        // running during post itself, moving to the tab at index 1 and selecting that tab's view.
        EventBus.getDefault().post(new VipMsg());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(1).isSelected());

        // 相册页：照片、视频两个标签，点击或滑动都会切换页面和 currentIndex
        HomeFragment home = (HomeFragment) main.fragments[0];
        LinearLayout indicator = home.homeIndicator;
        assertEquals("照片", ((TextView) indicator.getChildAt(0)).getText().toString());
        assertEquals("视频", ((TextView) indicator.getChildAt(1)).getText().toString());
        // A click on the second indicator child must move the inner pager and set currentIndex to
        // 1.
        indicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.homeViewPager.getCurrentItem());
        assertEquals(1, home.currentIndex);
        // Paging back with setCurrentItem must also update currentIndex, select the first
        // indicator and keep the add button visible.
        home.homeViewPager.setCurrentItem(0);
        assertEquals(0, home.currentIndex);
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, home.tvAdd.getVisibility());
        // Destroying the controller runs the main page's teardown, so whatever it registered on
        // the shared EventBus does not carry into later tests.
        controller.destroy();
    }
}
