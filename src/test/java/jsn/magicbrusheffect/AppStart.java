package jsn.magicbrusheffect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppListServer;

/**
 * The README's start command, `mvn test -Dtest=AppStart`, kept out of the test run: starts the
 * launcher activity that the manifest names, under Robolectric, with the stand-ins set up as the
 * system would have them, and writes the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.registerMediaProvider();
        AppListServer server = StandIns.startAppListServer(app);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(launcher, launch).setup().get();
            Thread.sleep(500);
            Ui.idle();
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Ui.frame(started.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + "; its screen is in " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
