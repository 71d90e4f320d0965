package host;

import android.app.Activity;

import com.bratavex.merchant.dev.ui.LaunchActivity;
import com.bratavex.merchant.dev.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The start (README: mvn test -Pstart): the backend stand-in on this machine, then the app as a
 * phone starts it — MyApplication, the launcher LaunchActivity and on to MainActivity. Prints each
 * screen reached with its texts and writes its picture to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(8360, new File("stubs/server/data"));
        try {
            Phone phone = new Phone();
            Activity launcher = phone.launch();
            show(launcher);
            if (!(launcher instanceof LaunchActivity)) {
                throw new AssertionError("the launcher screen is not LaunchActivity: " + launcher);
            }
            show(phone.waitFor(MainActivity.class, 60000));
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) throws Exception {
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        Phone.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getName() + "  (" + png + ")");
        for (String text : Phone.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
    }
}
