package jsn.magicbrusheffect;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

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

    /** A key pressed and released, delivered to the window as the system delivers it. */
    void press(int keyCode) {
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Ui.idle();
    }

    /** Taps the item of that id in the window's own options menu; fails when the menu has none. */
    void menu(int id) {
        assertTrue("menu item " + id, main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
        Ui.idle();
    }

    void redStroke(float y) {
        canvas.setOverrideColor(Color.RED);
        Ui.drag(canvas, 40, y, 120, y);
    }
}
