/*
 * Tests drive the Kscope activity under Robolectric and its hand-off to Main. startKscope creates
 * Kscope, replaces the random source of its KaleidoscopeView with a seeded one and registers a
 * shadow accelerometer before starting it, so frames repeat and tilt can deliver sensor events.
 * The first test compares frames of the pattern view after touches and tilts; the second opens
 * Kscope from Main's menu, captures, returns the result to Main and follows a captured pixel
 * through painting, undo and redo.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Random;

import crypto.bitslice.BitmapUtils;
import crypto.bitslice.BrushView;
import crypto.bitslice.KaleidoscopeView;

/** The kaleidoscope screen, and its capture drawn onto Main's canvas. */
@RunWith(RobolectricTestRunner.class)
public class KscopeTest {
    /**
     * Set by startKscope and read by tilt, so tilt needs a Kscope built by startKscope.
     */
    private Sensor accelerometer;

    /** Kscope with its pattern's shapes and colours seeded, so that every run draws the same. */
    private Kscope startKscope() throws ReflectiveOperationException {
        // Only created, not started, so the seeded random and the sensor are in place before
        // start, resume and visible run.
        ActivityController<Kscope> controller = Robolectric.buildActivity(Kscope.class).create();
        Field random = KaleidoscopeView.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(controller.get().drawingView, new Random(7));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers the sensor with the shadow SensorManager so a lookup of the accelerometer type
        // finds it.
        shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        return controller.start().resume().visible().get();
    }

    private static View pattern(Kscope kscope) {
        return ((RelativeLayout) kscope.findViewById(R.id.mainKContent)).getChildAt(0);
    }

    private void tilt(Kscope kscope, float x) {
        shadowOf((SensorManager) kscope.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
    }

    @Test
    public void touchesDragsAndTiltsSpawnNewShapes() throws ReflectiveOperationException {
        Kscope kscope = startKscope();
        View view = pattern(kscope);
        Bitmap shown = Ui.frame(view);
        // A new bitmap of the same size is all transparent, so equality would mean nothing was
        // drawn.
        assertFalse("a pattern shows", shown.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        Ui.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The receiver is read before the assignment, so the old frame is compared with the new
        // one, and shown then holds the new one for the next step.
        assertFalse(shown.sameAs(shown = Ui.frame(view)));
        Ui.touch(view, MotionEvent.ACTION_MOVE, 130, 100);
        assertFalse(shown.sameAs(shown = Ui.frame(view)));
        tilt(kscope, 1);
        // A tilt of 1 leaves the frame unchanged while a tilt of 9 changes it.
        assertTrue("a small tilt spawns nothing", shown.sameAs(Ui.frame(view)));
        tilt(kscope, 9);
        assertFalse(shown.sameAs(Ui.frame(view)));
    }

    @Test
    public void captureReturnsThePatternThatMainDrawsAsALayer() throws Exception {
        StandIns.registerMediaProvider();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(5);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, open.requestCode);
        assertEquals(Kscope.class.getName(), open.intent.getComponent().getClassName());

        // A separate Kscope is built here; only its result intent is handed back to Main.
        Kscope kscope = startKscope();
        kscope.findViewById(R.id.kscope_btn).performClick();
        assertTrue(kscope.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(kscope).getResultCode());
        assertEquals("kscoperesult.png", shadowOf(kscope).getResultIntent().getStringExtra("file"));
        Bitmap captured = BitmapUtils.loadBitmap(kscope, "kscoperesult.png");

        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(kscope).getResultIntent());
        BrushView canvas = main.canvasView;
        int at = 0;
        // Scans rows 100 pixels wide, from column 20, for the first pixel that is not opaque
        // black: at = 205 gives x = 25, y = 2.
        while (captured.getPixel(at % 100 + 20, at / 100) == Color.BLACK) {
            at++;
        }
        final int patternX = at % 100 + 20;
        final int patternY = at / 100;
        final int patternColor = captured.getPixel(patternX, patternY);
        assertEquals(patternColor, Ui.frame(canvas).getPixel(patternX, patternY));

        main.findViewById(R.id.button3).performClick();
        Ui.frame(canvas);
        canvas.setOverrideColor(Color.RED);
        Ui.drag(canvas, patternX - 20, patternY, patternX + 20, patternY);
        assertEquals(Color.RED, Ui.frame(canvas).getPixel(patternX, patternY));
        main.findViewById(R.id.undoButton).performClick();
        // Polled rather than read at once; the pattern colour must return, so the captured image
        // is part of what undo redraws.
        Ui.await(() -> Ui.frame(canvas).getPixel(patternX, patternY) == patternColor);
        main.findViewById(R.id.redoButton).performClick();
        Ui.await(() -> Ui.frame(canvas).getPixel(patternX, patternY) == Color.RED);
    }
}
