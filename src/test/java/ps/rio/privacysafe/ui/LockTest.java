/*
 * Covers the password lock. A password can be set from the Mine tab through ChangePwdActivity or,
 * in disguise mode, through SetCalculatorActivity. The lock page is shown when the main page
 * returns from the background, and the icon switch enables one launcher alias and disables the
 * other. Helpers build the next started page from its intent, type into the two password fields,
 * press calculator keys by character, and lay out a list by hand before clicking a row. State is
 * kept in UserManager preferences, so the checks within each test depend on the order of its
 * steps.
 */
package ps.rio.privacysafe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import app.util.UserManager;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.ui.fragment.MineFragment;

/**
 * 密码的设置、从后台回来的密码锁、更换桌面图标。
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Runs whatever is queued on the main looper, such as fragment transactions and posted UI
     * updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    private static MineFragment mine(MainActivity main) {
        // Mine is the third tab, at index 2; the idle makes sure its fragment exists before the
        // cast.
        main.pager.setCurrentItem(2);
        idle();
        return (MineFragment) main.fragments[2];
    }

    /** 页面启动的下一个页面，用它的 intent 建起来 */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // Checks the component first, so a wrong destination fails here rather than in a later
        // cast or lookup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    private static void typePwd(ChangePwdActivity page, String pwd, String again) {
        page.etPwd.setText(pwd);
        page.etPwdAgain.setText(again);
        page.btnConfirm.performClick();
        idle();
    }

    private static void press(SetCalculatorActivity page, String keys) {
        for (char c : keys.toCharArray()) {
            // '=' maps to the equals key, and a digit maps through DIGIT_IDS at index c - '0', so
            // '5' gives index 5. Only digits and '=' are valid input.
            int id = c == '=' ? R.id.btn_equal : SetCalculatorActivity.DIGIT_IDS[c - '0'];
            page.findViewById(id).performClick();
        }
        idle();
    }

    /** 列表排好后点第 pos 行（点击会 notifyDataSetChanged，每次都要重新排） */
    private static void clickRow(RecyclerView list, int pos) {
        // Exact 480x800 specs give the list a fixed size and lay it out, so the clicked row has a
        // bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    private static String storedPwd() {
        // Reads the stored password, which is empty while none has been set.
        return ChangePwdActivity.getPassword(App.context);
    }

    @Test
    public void passwordIsSetFromMineTypedTwiceAndEqual() {
        MainActivity main = openMain().get();
        mine(main).itemPassword.performClick();
        ChangePwdActivity page = next(main, ChangePwdActivity.class).get();
        // Opened from Mine, the page is in setting mode rather than lock mode.
        assertTrue(page.isSetting);

        // Empty input and mismatched input each show a toast, leave the page open and store
        // nothing.
        typePwd(page, "", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        typePwd(page, "1234", "1235");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("", storedPwd());

        // A matching pair finishes the page and stores the password.
        typePwd(page, "1234", "1234");
        assertTrue(page.isFinishing());
        assertEquals("1234", storedPwd());

        // 伪装模式下同一行打开计算器页：输入、按 =，再输入一次、按 =
        UserManager.putPref(App.context, UserManager.IS_DISGUISE, 1);
        // With IS_DISGUISE set to 1, the same row opens the calculator page instead.
        mine(main).itemPassword.performClick();
        SetCalculatorActivity calc = next(main, SetCalculatorActivity.class).get();
        // With nothing typed, "=" is refused as empty.
        press(calc, "=");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // "56=57=" takes 56 as the first entry and 57 as the confirmation, which do not match, so
        // the old 1234 is kept.
        press(calc, "56=57=");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(calc.isFinishing());
        assertEquals("1234", storedPwd());
        // "56=56=" enters the same code twice, so 56 replaces 1234.
        press(calc, "56=56=");
        assertTrue(calc.isFinishing());
        assertEquals("56", storedPwd());
    }

    @Test
    public void lockIsAskedAfterBackgroundAndPassedOnlyWithRightPassword() {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();

        // 没设密码：回到前台不上锁
        controller.pause().stop().restart().resume();
        // The idle lets any start posted on resume happen before the check.
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        UserManager.putPref(App.context, ChangePwdActivity.PASSWORD, "1234");
        // 还没进过后台：不上锁
        controller.pause().resume();
        // A pause and resume without a stop does not count as going to the background.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The stop sets isFromBackground; restart and resume clear it again and start the lock
        // page, which is not in setting mode.
        controller.pause().stop();
        assertTrue(UserManager.isFromBackground(App.context));
        controller.restart().resume();
        idle();
        assertFalse(UserManager.isFromBackground(App.context));
        ActivityController<ChangePwdActivity> lockController = next(main, ChangePwdActivity.class);
        ChangePwdActivity lock = lockController.get();
        assertFalse(lock.isSetting);

        // In lock mode only the first field counts; "0000" is wrong, so a toast shows and the page
        // stays.
        typePwd(lock, "0000", "");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // 返回键不能跳过密码锁
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        typePwd(lock, "1234", "");
        assertTrue(lock.isFinishing());
        // The lock controller is torn down so its lifecycle does not affect the disguise part
        // below.
        lockController.pause().stop().destroy();

        // 伪装模式：用计算器页上锁；锁页自己从后台回来不再上锁
        UserManager.putPref(App.context, UserManager.IS_DISGUISE, 1);
        // With disguise mode on, the same background round-trip starts the calculator page as the
        // lock.
        controller.pause().stop();
        controller.restart().resume();
        idle();
        ActivityController<SetCalculatorActivity> calcController = next(main, SetCalculatorActivity.class);
        SetCalculatorActivity calc = calcController.get();
        controller.pause().stop();
        calcController.pause().stop();
        // The calculator page going to the background sets the flag too, but on its own return it
        // starts nothing: the lock page does not lock itself.
        assertTrue(UserManager.isFromBackground(App.context));
        calcController.restart().resume();
        idle();
        assertNull(shadowOf(calc).getNextStartedActivity());

        // A wrong code keeps the page open and clears the display; the stored 1234 then finishes
        // it.
        press(calc, "12=");
        assertFalse(calc.isFinishing());
        assertEquals("", ((TextView) calc.findViewById(R.id.tv_display)).getText().toString());
        press(calc, "1234=");
        assertTrue(calc.isFinishing());
    }

    @Test
    public void changeIconEnablesOneAliasAndSetsDisguise() {
        MainActivity main = openMain().get();
        // 未登录：只提示
        mine(main).itemChangeicon.performClick();
        // Nothing is started while logged out.
        assertEquals("请先登录账号后再体验", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A saved uid and token count as logged in, so the same row opens the icon page.
        LoginBean login = new LoginBean();
        login.setUid(7);
        login.setToken("t");
        UserManager.saveLoginInfo(login);
        mine(main).itemChangeicon.performClick();
        ChangeIconActivity page = next(main, ChangeIconActivity.class).get();
        RecyclerView list = page.rvIcon;
        // Two rows: the default icon and the calculator icon.
        assertEquals(2, list.getAdapter().getItemCount());

        PackageManager pm = page.getPackageManager();
        // Launcher aliases are named by their full class names in the app's package.
        ComponentName def = new ComponentName(page, "ps.rio.privacysafe.Default");
        ComponentName calc = new ComponentName(page, "ps.rio.privacysafe.Calculator");
        // Row 1 enables the calculator alias, disables the default one and stores IS_DISGUISE as
        // 1.
        clickRow(list, 1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(calc));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(def));
        assertTrue(UserManager.isDisguise());
        assertEquals(1, UserManager.getPref(page, UserManager.IS_DISGUISE, 0));

        // Row 0 reverses this and turns disguise off.
        clickRow(list, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(def));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(calc));
        assertFalse(UserManager.isDisguise());
    }
}
