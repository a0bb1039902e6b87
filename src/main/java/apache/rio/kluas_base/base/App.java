/*
 * Keeps the application object in a static context so other code can reach resources, sets up
 * media paths, and counts started activities through lifecycle callbacks. When a stop brings that
 * count to zero for a reason other than a configuration change, the user is marked as in the
 * background so the password lock can react.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.util.UserManager;
import media.picker.lib.util.AppPaths;

/**
 * 应用入口。保存全局 context，并在最后一个页面停止时记下已切到后台，供密码锁使用。
 */
public class App extends Application {

    public static Context context;
    /**
     * Number of activities between onStart and onStop; it reaches zero only when no page of the
     * app is started.
     */
    public int startedCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AppPaths.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // A rotation stops and restarts the activity, so isChangingConfigurations excludes
                // it; otherwise a rotation would be recorded as going to the background.
                if (startedCount == 0 && !activity.isChangingConfigurations()) {
                    UserManager.setBackgroundState(activity, true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
