/*
 * Builds Splash and checks, through the shadow's record of started activities, which screen each
 * of its two buttons opens and that a back press opens the exit screen.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's buttons and its back key. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void buttonsOpenDrawingAndCreationsAndBackOpensTheExitScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.splash_draw).performClick();
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.splash_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Both key down and key up are sent, as a real press delivers them; the exit screen must
        // be the next activity started.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Exit_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
