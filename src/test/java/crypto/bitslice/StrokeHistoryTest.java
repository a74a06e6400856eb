/*
 * Checks StrokeHistory's undo, redo and the two clears by drawing the history into a 10 by 8
 * bitmap and reading one pixel on each of two horizontal segments. A group stroke with one red
 * child and a plain blue segment make two history steps, so each undo or redo hides or shows one
 * colour.
 */
package crypto.bitslice;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Undo and redo at the ends of the history, as BrushView's replays use them. */
@RunWith(RobolectricTestRunner.class)
public class StrokeHistoryTest {
    /**
     * A plain 3-pixel-wide horizontal line from x 0 to 10 at height y, so it covers the sampled
     * pixel (5, y).
     */
    private static BrushStroke segment(int color, float y) {
        BrushStroke stroke = new BrushStroke();
        stroke.isGroup = false;
        stroke.startX = 0;
        stroke.endX = 10;
        stroke.startY = y;
        stroke.endY = y;
        stroke.paint.setColor(color);
        stroke.paint.setStrokeWidth(3);
        return stroke;
    }

    /** The colours drawn at y = 2 and y = 6. */
    private static String drawn(StrokeHistory history) {
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        history.draw(new Canvas(bitmap));
        // An undrawn pixel is fully transparent and prints as "0"; red prints as ffff0000 and blue
        // as ff0000ff.
        return Integer.toHexString(bitmap.getPixel(5, 2)) + " " + Integer.toHexString(bitmap.getPixel(5, 6));
    }

    @Test
    public void undoAndRedoStopAtTheirEnds() {
        StrokeHistory history = new StrokeHistory();
        // Undo and redo on an empty history must do nothing rather than fail.
        history.undo();
        history.redo();
        // The group holds the red segment as a child, so it counts as one step.
        BrushStroke group = new BrushStroke();
        group.children.add(segment(Color.RED, 2));
        history.addStroke(group);
        history.addStroke(segment(Color.BLUE, 6));
        assertEquals("ffff0000 ff0000ff", drawn(history));

        history.undo();
        assertEquals("ffff0000 0", drawn(history));
        // The second undo removes the group; the third goes past the start and changes nothing.
        history.undo();
        history.undo();
        assertEquals("0 0", drawn(history));
        history.redo();
        assertEquals("ffff0000 0", drawn(history));
        history.redo();
        // The third redo is past the end and changes nothing.
        history.redo();
        assertEquals("ffff0000 ff0000ff", drawn(history));

        history.undo();
        // clearUndone drops the undone blue step, so the following redo has nothing to bring back.
        history.clearUndone();
        history.redo();
        assertEquals("ffff0000 0", drawn(history));
        // clearStrokes removes the drawn steps as well, leaving both pixels transparent.
        history.clearStrokes();
        assertEquals("0 0", drawn(history));
    }
}
