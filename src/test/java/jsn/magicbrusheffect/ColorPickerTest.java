/*
 * Tests the colour pickers opened by Main's options menu item 1: the simple swatch picker by
 * default, and the advanced HSV picker once the settings check box is ticked. Every test starts
 * with a red stroke on the canvas, and a picked colour must show up as the canvas background under
 * that stroke, as the stored "color" setting and as the paint of the next stroke. Cancelling or
 * touching outside must leave all three alone.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import crypto.bitslice.AdvancedColorPickerDialog;
import crypto.bitslice.BitmapUtils;
import crypto.bitslice.ColorPickerDialog;

/** Main's options menu item 1 and the two colour pickers it opens. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest extends MainScreenTest {

    @Before
    public void drawARedStroke() {
        // normalStyle and redStroke come from MainScreenTest; the red stroke is what the later
        // checks find at (80, 100).
        normalStyle();
        redStroke(100);
    }

    private Dialog openPicker() {
        menu(1);
        // The picker is whichever dialog the menu item showed last.
        return ShadowDialog.getLatestDialog();
    }

    private static View swatch(Dialog picker, int color) {
        for (View view : Ui.find(picker.getWindow().getDecorView(), View.class)) {
            // Swatches carry their colour as an Integer tag; views with no tag or another tag fail
            // equals and are skipped.
            if (Integer.valueOf(color).equals(view.getTag())) {
                return view;
            }
        }
        throw new AssertionError("no swatch " + Integer.toHexString(color));
    }

    /**
     * Counts red pixels in column x from y0 up to, but not including, y1, which is the stroke's
     * thickness there.
     */
    private static int thickness(Bitmap frame, int x, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            n += frame.getPixel(x, y) == Color.RED ? 1 : 0;
        }
        return n;
    }

    /** The picked colour is the background under the replayed strokes, the stored colour and the next stroke's. */
    private void assertPicked(int color) throws InterruptedException {
        Bitmap frame = Ui.frame(canvas);
        // (200, 300) lies away from every stroke, so it shows the background.
        assertEquals(color, frame.getPixel(200, 300));
        assertEquals(Color.RED, frame.getPixel(80, 100));
        // The stored colour is polled with Ui.await rather than read once.
        Ui.await(() -> BitmapUtils.getInt(main, "color", 0) == color);
        // A touch down starts a new stroke, whose paint must take the picked colour.
        Ui.touch(canvas, MotionEvent.ACTION_DOWN, 200, 300);
        assertEquals(color, canvas.brushPaint.getColor());
    }

    @Test
    public void simplePickerStartsAtTheSavedColourAndSetsColourAndSize() throws InterruptedException {
        Dialog picker = openPicker();
        assertTrue(picker instanceof ColorPickerDialog);
        assertTrue("white at first", swatch(picker, Color.WHITE).isSelected());

        SeekBar size = Ui.find(picker.getWindow().getDecorView(), SeekBar.class).get(0);
        // Each right key press moves the bar one step, so ten presses raise its progress by ten.
        for (int i = 0; i < 10; i++) {
            size.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals("the canvas takes the bar's place", size.getProgress(), canvas.getStrokeWidthChangePercentUsingZeroMin());
        Ui.frame(canvas);
        canvas.setOverrideColor(Color.RED);
        // The override makes the new stroke red, so its thickness can be counted with the same red
        // test.
        Ui.drag(canvas, 40, 200, 120, 200);
        Bitmap frame = Ui.frame(canvas);
        // The new stroke crosses rows 150 to 250 and the first one rows 60 to 140; the new one
        // must be more than twice as thick at x = 80.
        assertTrue("the next stroke is wider", thickness(frame, 80, 150, 250) > 2 * thickness(frame, 80, 60, 140));

        // Clicking a swatch both applies the colour and closes the picker.
        swatch(picker, Color.CYAN).performClick();
        assertFalse(picker.isShowing());
        assertPicked(Color.CYAN);
        // Ends the stroke that assertPicked began before the picker is opened again.
        Ui.touch(canvas, MotionEvent.ACTION_UP, 200, 300);
        assertTrue("the saved colour is the start", swatch(openPicker(), Color.CYAN).isSelected());
    }

    @Test
    public void advancedPickerStartsAtTheOverrideColour() throws InterruptedException {
        main.findViewById(R.id.settingsButton).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.settings_advancedcolor_checkbox)).performClick();
        canvas.setOverrideColor(Color.YELLOW);
        Dialog picker = openPicker();
        assertTrue(picker instanceof AdvancedColorPickerDialog);
        List<SeekBar> bars = Ui.find(picker.getWindow().getDecorView(), SeekBar.class);
        // Yellow's hue is 60 degrees, so the first bar starts at 60, taken from the override
        // colour rather than the stored one.
        assertEquals("hue of yellow", 60, bars.get(0).getProgress());
        assertEquals(100, bars.get(1).getProgress());
        assertEquals(100, bars.get(2).getProgress());
        assertEquals(255, bars.get(3).getProgress());

        // Hue 120 with the same full saturation and brightness is pure green, 0xFF00FF00, which is
        // Color.GREEN.
        bars.get(0).setProgress(120);
        for (Button button : Ui.find(picker.getWindow().getDecorView(), Button.class)) {
            // The OK button is found by its label, since the dialog's buttons are searched as a
            // list.
            if ("OK".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertFalse(picker.isShowing());
        assertPicked(Color.GREEN);
    }

    @Test
    public void cancellingOrTouchingOutsideChangesNothing() {
        Bitmap before = Ui.frame(canvas);
        Dialog picker = openPicker();
        picker.cancel();
        assertFalse(picker.isShowing());
        picker = openPicker();
        // A touch at (-5, -5) lies outside the dialog window and should dismiss it without
        // picking.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -5, -5, 0);
        picker.onTouchEvent(outside);
        assertFalse(picker.isShowing());
        assertTrue(before.sameAs(Ui.frame(canvas)));
        // -1 means no override colour; 0 is getInt's default, so no colour was stored.
        assertEquals(-1, canvas.getOverrideColor());
        assertEquals(0, BitmapUtils.getInt(main, "color", 0));
    }
}
