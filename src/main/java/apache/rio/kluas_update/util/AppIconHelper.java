/*
 * Switches the launcher icon by enabling exactly one activity-alias from ALIASES and disabling all
 * the others, then stores the chosen index in preferences.
 */
package apache.rio.kluas_update.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import app.util.UserManager;

/**
 * 切换桌面图标：启用清单里的一个 activity-alias，停用其余的，并记下 is_disguise（0 为默认图标）。
 */
public class AppIconHelper {

    /**
     * 与 AndroidManifest.xml 中的 activity-alias 对应，下标即 is_disguise，0 为默认图标
     */
    public static final String[] ALIASES = {"ps.rio.privacysafe.Default", "ps.rio.privacysafe.Calculator"};

    public static void switchIcon(Activity activity, int index) {
        PackageManager pm = activity.getPackageManager();
        for (int i = 0; i < ALIASES.length; i++) {
            // An index outside ALIASES disables every alias; for example, index 2 leaves none
            // enabled.
            int state = i == index ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // DONT_KILL_APP keeps the process running while the component state changes.
            pm.setComponentEnabledSetting(new ComponentName(activity, ALIASES[i]), state, PackageManager.DONT_KILL_APP);
        }
        UserManager.putPref(activity, UserManager.IS_DISGUISE, index);
    }
}
