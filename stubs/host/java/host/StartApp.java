/*
 * The host that starts the app where no device is: Robolectric stands in for Android. Run by the
 * README's start command (mvn test -Dtest=host.StartApp), never by the plain test run.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // A device creates the manifest's providers at process start; Robolectric only on first use.
        Robolectric.setupContentProvider(InitializationProvider.class, pkg + ".androidx-startup");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity screen = launch(intent);
        System.out.println("Launched: " + screen.getClass().getName());
        // Follow the screens that open by themselves (the splash opens the home screen).
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Under Robolectric, startActivity only records the intent, where Android would start
            // the screen, so each recorded intent is launched here; each launch moves the deadline
            // to three seconds from then.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
                end = System.currentTimeMillis() + 3000;
            }
        }
        File png = new File("target/screen-reached.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Picture of its window: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
