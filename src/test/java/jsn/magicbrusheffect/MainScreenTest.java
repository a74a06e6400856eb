package jsn.magicbrusheffect;

import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import crypto.bitslice.BrushView;

/**
 * Main started as the app starts it, with the media provider registered, and destroyed after each
 * test: its statics outlive it until then, as in the app's process.
 */
abstract class MainScreenTest {
    private ActivityController<Main> controller;
    Main main;
    BrushView canvas;

    @Before
    public void startMain() {
        StandIns.registerMediaProvider();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        canvas = main.canvasView;
        Ui.frame(canvas);
    }

    @After
    public void destroyMain() {
        controller.destroy();
    }

    /** The normal style: no outline and no mask filter, so a stroke shows its own colour. */
    void normalStyle() {
        main.findViewById(R.id.button3).performClick();
        Ui.frame(canvas);
    }

    void redStroke(float y) {
        canvas.setOverrideColor(Color.RED);
        Ui.drag(canvas, 40, y, 120, y);
    }
}
