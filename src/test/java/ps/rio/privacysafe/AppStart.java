/*
 * Starts the stub server, launches the splash screen on a 360x640dp xhdpi display with native
 * graphics, and prints every visible text that TestViews finds. It then renders the window's decor
 * view into a bitmap and writes it to target/screen.png. The server is stopped in the finally
 * block, so a failure while launching or drawing still shuts it down.
 */
package ps.rio.privacysafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ps.rio.privacysafe.ui.SplashActivity;
import stubs.server.AppServer;

/**
 * 启动命令（README）：起服务端替身，启动桌面入口页，打印屏幕上的文字并把画面存为 target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Drains work posted to the main looper so views added after setup are laid out and
            // shown before texts are collected and the decor is measured.
            shadowOf(Looper.getMainLooper()).idle();
            for (String text : TestViews.texts(activity)) {
                System.out.println(text);
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out pixel size; a decor that was never laid out
            // has zero width and createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            // Creates the target directory on the first run; PNG is lossless, so the quality
            // argument of 100 has no effect.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screen: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
