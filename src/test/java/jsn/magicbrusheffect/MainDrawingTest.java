/*
 * Tests run Main's drawing features through its own buttons, menu, keys and touches, on the Main
 * and canvas that MainScreenTest builds before each test and destroys after it. Strokes are made
 * by dragging or by multi-pointer events sent to the canvas, then read back as pixels from a fresh
 * frame. Undo, redo and clear are checked with Ui.await, which idles the main looper and sleeps
 * until the condition holds or five seconds pass. Many tests first choose the normal style so that
 * a stroke's pixel equals its colour.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import crypto.bitslice.AdsHelper;

/** The drawing screen's jobs, run from Main's own buttons, menu, keys and touches. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawingTest extends MainScreenTest {

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Reads the resource id the drawable was created from through Robolectric's shadow, so
        // icons compare as R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean painted(Bitmap frame, int x, int y) {
        // Alpha is masked off, so opaque black and transparent both count as unpainted; red
        // 0xFFFF0000 leaves 0xFF0000 and counts as painted.
        return (frame.getPixel(x, y) & 0xFFFFFF) != 0;
    }

    /** How many pixels of the column at x, between y0 and y1, a stroke covers. */
    private static int thickness(Bitmap frame, int x, int y0, int y1) {
        // y1 is exclusive: 160 to 240 checks 80 rows.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            n += painted(frame, x, y) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void dragPaintsAStroke() {
        assertFalse(painted(Ui.frame(canvas), 130, 100));
        Ui.drag(canvas, 60, 100, 200, 100);
        Bitmap frame = Ui.frame(canvas);
        assertTrue(painted(frame, 130, 100));
        // Sixty pixels below the stroke stays unpainted, so the stroke has a bounded width.
        assertFalse(painted(frame, 130, 160));
    }

    @Test
    public void twoFingersPaintTwoStrokesOnADistinctMultiTouchScreen() {
        // Set before any event so the canvas sees a distinct multi-touch screen when it handles
        // the two pointers.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, true);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        touch(MotionEvent.ACTION_DOWN, ids, 1, 60, 60);
        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger going down while the first stays down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, 60, 60);
        // Fourteen moves, x from 70 to 200; both fingers move together on their own rows.
        for (int x = 70; x <= 200; x += 10) {
            touch(MotionEvent.ACTION_MOVE, ids, 2, x, x);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, 200, 200);
        touch(MotionEvent.ACTION_UP, ids, 1, 200, 200);
        Bitmap frame = Ui.frame(canvas);
        assertTrue(painted(frame, 130, 100));
        assertTrue(painted(frame, 130, 300));
        // Rows 100 and 300 are painted but row 200 between them is not, so the fingers drew two
        // strokes, not one joined stroke.
        assertFalse(painted(frame, 130, 200));
    }

    /** Pointer 0 moves along y = 100, pointer 1 along y = 300, both at x. */
    private void touch(int action, MotionEvent.PointerProperties[] ids, int count, float x, float ignored) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[0].y = 100;
        at[1].x = x;
        at[1].y = 300;
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas.dispatchTouchEvent(event);
        // The obtained event is recycled after dispatch, returning it to the MotionEvent pool.
        event.recycle();
    }

    @Test
    public void mirrorButtonCyclesElevenStatesWithTheirIcons() {
        // Icons of the eleven states in click order; the eleventh, mirror_btn, is the state
        // without mirrors.
        int[] icons = {R.drawable.mirrorv2, R.drawable.mirrorv1, R.drawable.mirrorh1, R.drawable.mirrorh2,
                R.drawable.mirror_btn_all, R.drawable.frame, R.drawable.frame1, R.drawable.frame2,
                R.drawable.mirrord1, R.drawable.mirrord2, R.drawable.mirror_btn};
        click(R.id.mirrorButton);
        assertEquals(icons[0], icon(R.id.mirrorButton));
        Ui.drag(canvas, 40, 100, 100, 100);
        Bitmap frame = Ui.frame(canvas);
        // The stroke's midpoint x = 70 is reflected across the screen width, to screenWidth - 70.
        assertTrue("horizontal copy", painted(frame, Main.screenWidth - 70, 100));
        // x = 160 lies between the stroke and its copy; only the second state draws a line joining
        // them there.
        assertFalse("no symmetry line yet", painted(frame, 160, 100));

        click(R.id.mirrorButton);
        assertEquals(icons[1], icon(R.id.mirrorButton));
        Ui.drag(canvas, 40, 200, 100, 200);
        assertTrue("symmetry line joins the copies", painted(Ui.frame(canvas), 160, 200));

        for (int state = 2; state < 11; state++) {
            click(R.id.mirrorButton);
            assertEquals(icons[state], icon(R.id.mirrorButton));
        }
        Ui.drag(canvas, 40, 300, 100, 300);
        assertFalse("mirrors off", painted(Ui.frame(canvas), Main.screenWidth - 70, 300));
    }

    @Test
    public void mirrorCopiesReflectThroughTheCanvasThatFillsTheScreen() throws InterruptedException {
        assertFalse("no action bar", main.getActionBar().isShowing());
        // Reflections are checked against the canvas size, which this line ties to the screen
        // size.
        assertEquals(Main.screenHeight, canvas.getHeight());
        // The fifth flag alone copies y = 100 to canvas height - 100 at the same x; the sixth
        // alone copies to both reflected coordinates and not to the vertical copy's place.
        canvas.setMirrorOptions(false, false, false, false, true, false);
        Ui.drag(canvas, 40, 100, 100, 100);
        assertTrue("vertical copy", painted(Ui.frame(canvas), 70, canvas.getHeight() - 100));
        canvas.setMirrorOptions(false, false, false, false, false, true);
        Ui.drag(canvas, 40, 150, 100, 150);
        Bitmap frame = Ui.frame(canvas);
        assertTrue("diagonal copy", painted(frame, canvas.getWidth() - 70, canvas.getHeight() - 150));
        assertFalse(painted(frame, 70, canvas.getHeight() - 150));

        normalStyle();
        canvas.setMirrorOptions(false, false, false, true, true, false);
        Ui.drag(canvas, 40, 200, 100, 200);
        // Mirrors are turned off so the next stroke, which undo removes, has no copies.
        canvas.setMirrorOptions(false, false, false, false, false, false);
        Ui.drag(canvas, 40, 30, 100, 30);
        click(R.id.undoButton);
        // The undo's whole redraw: the last stroke gone and both mirrors' diagonal copy back.
        Ui.await(() -> !painted(Ui.frame(canvas), 70, 30) && painted(Ui.frame(canvas), canvas.getWidth() - 70, canvas.getHeight() - 200));
    }

    @Test
    public void rainbowButtonCyclesRandomRainbowAndMultiColour() {
        normalStyle();
        click(R.id.nextButton);
        assertEquals(R.drawable.rainb1, icon(R.id.nextButton));
        click(R.id.nextButton);
        assertEquals(R.drawable.rainbow, icon(R.id.nextButton));
        Ui.drag(canvas, 20, 100, 300, 100);
        Bitmap frame = Ui.frame(canvas);
        Set<Integer> colours = new HashSet<>();
        // Twenty-six samples along a 280-pixel drag; more than five distinct colours shows the
        // rainbow state paints in segments.
        for (int x = 30; x < 290; x += 10) {
            colours.add(frame.getPixel(x, 100));
        }
        assertTrue("multi-colour segments: " + colours.size(), colours.size() > 5);
        click(R.id.nextButton);
        assertEquals(R.drawable.mirror_btn, icon(R.id.nextButton));
        click(R.id.nextButton);
        // Four clicks cycle through rainb1, rainbow, mirror_btn and next_btn_on.
        assertEquals(R.drawable.next_btn_on, icon(R.id.nextButton));
    }

    @Test
    public void styleButtonCyclesStylesWithTheirIcons() {
        Ui.drag(canvas, 40, 100, 120, 100);
        // Before any style click, the middle of a stroke is white.
        assertEquals("the neon outline is white", Color.WHITE, Ui.frame(canvas).getPixel(80, 100));
        // Five states; the first and fifth both show neon_btn, but only after the cycle does the
        // outline take the stroke colour.
        int[] icons = {R.drawable.normal_btn, R.drawable.blur_btn, R.drawable.emboss_btn, R.drawable.neon_btn, R.drawable.neon_btn};
        click(R.id.button3);
        assertEquals(icons[0], icon(R.id.button3));
        Ui.frame(canvas);
        redStroke(200);
        assertEquals("a normal stroke is its colour", Color.RED, Ui.frame(canvas).getPixel(80, 200));
        for (int state = 1; state < 5; state++) {
            click(R.id.button3);
            assertEquals(icons[state], icon(R.id.button3));
        }
        Ui.frame(canvas);
        redStroke(300);
        assertEquals("a coloured outline takes the stroke's colour", Color.RED, Ui.frame(canvas).getPixel(80, 300));
    }

    @Test
    public void undoRedrawsWithoutTheLastStrokeAndRedoBringsItBack() throws InterruptedException {
        normalStyle();
        redStroke(100);
        redStroke(200);
        click(R.id.undoButton);
        // Undo keeps the first stroke at row 100 and removes only the second.
        Ui.await(() -> !painted(Ui.frame(canvas), 80, 200) && painted(Ui.frame(canvas), 80, 100));
        click(R.id.redoButton);
        Ui.await(() -> painted(Ui.frame(canvas), 80, 200));
        click(R.id.undoButton);
        Ui.await(() -> !painted(Ui.frame(canvas), 80, 200));
        menu(3);
        // Menu item 3 brings the undone stroke back, as the redo button did.
        Ui.await(() -> painted(Ui.frame(canvas), 80, 200));
    }

    private List<View> windows() {
        // Counts the views attached through the shadow window manager; the options menu panel adds
        // one.
        return ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
    }

    @Test
    public void clearAsksFirstAndOpensTheMenuOnce() throws InterruptedException {
        normalStyle();
        redStroke(100);
        click(R.id.main_clear_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertTrue("NO keeps the drawing", painted(Ui.frame(canvas), 80, 100));

        int before = windows().size();
        click(R.id.main_clear_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse("YES clears", painted(Ui.frame(canvas), 80, 100));
        // The menu check runs after 100 ms of looper time, so the menu opening is expected only
        // after that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("the options menu opened", before + 1, windows().size());

        shadowOf(main).clickMenuItem(3);
        Ui.idle();
        Thread.sleep(100);
        Ui.idle();
        // Menu item 3 brought back an undone stroke before; after a confirmed clear it brings
        // nothing back.
        assertFalse("the history is dropped", painted(Ui.frame(canvas), 80, 100));
    }

    private AlertDialog openSettings() {
        click(R.id.settingsButton);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void clearWithoutWarningClearsAtOnceAndTheChoiceIsKept() {
        CheckBox warn = openSettings().findViewById(R.id.settings_warnonclear_checkbox);
        // The warning is on by default; clicking the checkbox turns it off.
        assertTrue(warn.isChecked());
        warn.performClick();
        redStroke(100);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.main_clear_button);
        // The settings dialog is still the latest dialog, so clearing opened no confirmation.
        assertEquals("no confirm dialog", settings, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(painted(Ui.frame(canvas), 80, 100));

        // A second Main reads the unchecked box, so the choice outlives the instance that made it.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        again.findViewById(R.id.settingsButton).performClick();
        assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.settings_warnonclear_checkbox)).isChecked());
    }

    @Test
    public void settingsSetVibrationAdvancedColoursAndStrokeWidth() {
        normalStyle();
        AlertDialog settings = openSettings();
        ((CheckBox) settings.findViewById(R.id.settings_vibrate_checkbox)).performClick();
        ((CheckBox) settings.findViewById(R.id.settings_advancedcolor_checkbox)).performClick();
        assertTrue(Main.advancedColorsEnabled);
        redStroke(100);
        SeekBar width = settings.findViewById(R.id.settings_strokewidth_seekbar);
        // Raises the bar by 30 steps; the reopened dialog must show the same position.
        int left = width.getProgress() + 30;
        width.setProgress(left);
        width = openSettings().findViewById(R.id.settings_strokewidth_seekbar);
        assertEquals("the bar stands where it was left", left, width.getProgress());
        width.setProgress(width.getMax());
        assertEquals("the right end is +400%", canvas.getStrokeWidthChangePercentRange(), canvas.getStrokeWidthChangePercentUsingZeroMin());
        Ui.frame(canvas);
        redStroke(200);
        Bitmap frame = Ui.frame(canvas);
        // Column x = 80, rows 160 to 240 against rows 60 to 140: the stroke drawn at the right end
        // covers more than three times as many pixels as the first.
        assertTrue(thickness(frame, 80, 160, 240) > 3 * thickness(frame, 80, 60, 140));
        click(R.id.undoButton);
        // With vibration on, undo vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) main.getSystemService(Main.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void keysAndMenuWidenAndNarrowTheStrokeWithinItsBoundsAndOnlyBackCloses() {
        int start = canvas.getStrokeWidthChangePercentUsingZeroMin();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each DPAD_RIGHT adds 20 to the percent.
        assertEquals(start + 20, canvas.getStrokeWidthChangePercentUsingZeroMin());
        AudioManager audio = main.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // Volume up reaches the audio manager instead of being consumed by Main.
        assertEquals("volume up raises the music stream", volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse("Main stays open", main.isFinishing());
        for (int i = 0; i < 30; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Thirty more presses stop at the range rather than pass it.
        assertEquals(canvas.getStrokeWidthChangePercentRange(), canvas.getStrokeWidthChangePercentUsingZeroMin());
        menu(10);
        // Menu item 10 narrows by one step of 20.
        assertEquals(canvas.getStrokeWidthChangePercentRange() - 20, canvas.getStrokeWidthChangePercentUsingZeroMin());
        press(KeyEvent.KEYCODE_MENU);
        // The menu key opens the options panel as the newest window; its list lists the menu
        // items.
        AbsListView items = Ui.find(windows().get(windows().size() - 1), AbsListView.class).get(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItemAtPosition(i)).getTitle().toString());
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Colors", "Rainbow", "Wider", "Narrower")));
        items.performItemClick(null, titles.indexOf("Wider"), 0);
        assertEquals(canvas.getStrokeWidthChangePercentRange(), canvas.getStrokeWidthChangePercentUsingZeroMin());
        for (int i = 0; i < 30; i++) {
            press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // Thirty DPAD_LEFT presses stop at 0, where the stroke width is also 0.
        assertEquals(0, canvas.getStrokeWidthChangePercentUsingZeroMin());
        assertEquals(0, canvas.getStrokeWidth());
        assertFalse(main.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue("back closes Main", main.isFinishing());
    }

    @Test
    public void menuTogglesRainbowAndPicksAColourFromTheCanvas() {
        menu(8);
        // The first toggle sets this brush colour; the second toggles it back so later strokes use
        // the override colour.
        assertEquals(Color.parseColor("#ba3726"), canvas.brushPaint.getColor());
        menu(8);

        normalStyle();
        canvas.setOverrideColor(Color.BLUE);
        Ui.drag(canvas, 40, 100, 120, 100);
        shadowOf(main).clickMenuItem(12);
        // Menu item 12, then a touch starting off the blue stroke and moving onto it at (80, 100);
        // the next stroke comes out blue.
        Ui.touch(canvas, MotionEvent.ACTION_DOWN, 80, 150);
        Ui.touch(canvas, MotionEvent.ACTION_MOVE, 80, 100);
        Ui.touch(canvas, MotionEvent.ACTION_UP, 80, 100);
        Ui.drag(canvas, 40, 250, 120, 250);
        assertEquals(Color.BLUE, Ui.frame(canvas).getPixel(80, 250));
    }

    @Test
    public void saveWritesTheCanvasToTheFolderAndOpensShare() throws IOException {
        normalStyle();
        redStroke(100);
        File folder = new File(Environment.getExternalStorageDirectory(), AdsHelper.appTitle);
        // A plain file at the folder's path makes the save fail.
        assertTrue("a file stands where the folder goes", folder.createNewFile());
        click(R.id.saveButton);
        assertFalse(ShadowToast.showedToast("Saved Successfully"));
        // A failed save shows no success toast and starts no activity.
        assertNull("a failed save shares nothing", shadowOf(main).getNextStartedActivity());
        assertTrue(folder.delete());

        click(R.id.saveButton);
        assertTrue(ShadowToast.showedToast("Saved Successfully"));
        File[] saved = folder.listFiles();
        // Exactly one file is written, holding the red stroke at its canvas position.
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(Color.RED, image.getPixel(80, 100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Share_activity.class.getName(), next.getComponent().getClassName());
        // The share path is left in AdsHelper's static shareUrl.
        assertEquals(saved[0].getPath(), AdsHelper.shareUrl);
    }

    @Test
    public void backImageClosesMain() {
        click(R.id.back);
        assertTrue(main.isFinishing());
    }
}
