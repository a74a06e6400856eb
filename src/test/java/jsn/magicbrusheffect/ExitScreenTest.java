/*
 * Tests Splash's loading of the exit and more-apps lists from a local app list server, and
 * Exit_Activity, which shows those lists. exitScreen starts the server, waits until Splash has
 * filled both static lists, then builds the exit screen from the intent Splash's back press
 * started. The static lists are cleared before each test and the server is stopped after it, so
 * every test starts as a new process would.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.AppListServer;

/** Splash's app lists from the stand-in server, and the exit screen that shows them. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * Set only by exitScreen, so tests that never start the server leave it null for stopServer to
     * skip.
     */
    private AppListServer server;

    @Before
    public void freshProcess() {
        // The lists are static and outlive each activity, so without this one test's load would
        // show in the next.
        Splash.exitAppList.clear();
        Splash.moreAppsList.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app with the server up, goes back on Splash, and opens the exit screen. */
    private Exit_Activity exitScreen() throws Exception {
        server = StandIns.startAppListServer(RuntimeEnvironment.getApplication());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The server's data gives three exit apps and one more-apps entry; polling waits for the
        // load to finish.
        Ui.await(() -> Splash.exitAppList.size() == 3 && Splash.moreAppsList.size() == 1);
        splash.onBackPressed();
        // The exit screen is built from the exact intent that Splash's back press started.
        return Robolectric.buildActivity(Exit_Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void exitScreenShowsEachAppWithItsIcon() throws Exception {
        Exit_Activity exit = exitScreen();
        // With a non-empty list the placeholder image is hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.iv_exit).getVisibility());
        GridView grid = exit.findViewById(R.id.list_exit);
        assertEquals(3, grid.getChildCount());
        Map<String, Integer> icons = new HashMap<>();
        icons.put("Red Sketch", 0xFFE53935);
        icons.put("Green Doodle", 0xFF43A047);
        // A name with a non-ASCII letter checks that the text survives the load unchanged.
        icons.put("Sonnen-Öl Studio", 0xFF1E88E5);
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            String name = ((TextView) cell.findViewById(R.id.appname)).getText().toString();
            assertEquals(Splash.exitAppList.get(i).get(Splash.appNameKey), name);
            assertTrue("as written: " + name, icons.containsKey(name));
            ImageView icon = cell.findViewById(R.id.appicon);
            // Icons load after the cells appear, so the test waits until a bitmap is set.
            Ui.await(() -> icon.getDrawable() instanceof BitmapDrawable);
            // Each icon is one solid colour, so one pixel identifies it.
            int shown = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5);
            assertEquals(name, (int) icons.get(name), shown);
        }
    }

    @Test
    public void appsAndMoreOpenTheirLinksWhenOnline() throws Exception {
        Exit_Activity exit = exitScreen();
        GridView grid = exit.findViewById(R.id.list_exit);
        // Clicking position 1 must open that app's own link with ACTION_VIEW.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent app = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(Splash.exitAppList.get(1).get(Splash.appLinkKey), app.getDataString());

        exit.findViewById(R.id.btnmore).performClick();
        assertEquals("market://search?q=pub:Example", shadowOf(exit).getNextStartedActivity().getDataString());
        // Without an active network, the more button shows a toast instead of starting anything.
        shadowOf((ConnectivityManager) exit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        exit.findViewById(R.id.btnmore).performClick();
        assertEquals(null, shadowOf(exit).getNextStartedActivity());
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesClosesTheAppNoClosesTheScreenAndBackStays() throws Exception {
        Exit_Activity exit = exitScreen();
        // Back alone must not finish the exit screen.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        // The no button finishes the screen and sends an ACTION_CLOSE broadcast.
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertEquals("ACTION_CLOSE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // A second exit screen, built without Splash's intent, is used for the yes button.
        Exit_Activity again = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        again.findViewById(R.id.btnyes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withTheServerDownTheListsStayEmptyAndTheIconShows() throws Exception {
        // No server is started here, so Splash's load fails; the sleep and idle let it end before
        // the lists are checked.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Thread.sleep(300);
        Ui.idle();
        assertTrue(Splash.exitAppList.isEmpty());
        assertTrue(Splash.moreAppsList.isEmpty());
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        // With empty lists the placeholder image shows and the grid is hidden.
        assertEquals(View.VISIBLE, exit.findViewById(R.id.iv_exit).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.list_exit).getVisibility());
    }
}
