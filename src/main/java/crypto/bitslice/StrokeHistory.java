package crypto.bitslice;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * The finished strokes in drawing order, and the ones undone, newest last, that redo brings back.
 * Replays run on worker threads while the UI thread records, so every method holds the lock.
 */
class StrokeHistory {
    private final ArrayList<BrushStroke> strokes = new ArrayList<>();
    private final ArrayList<BrushStroke> undone = new ArrayList<>();

    synchronized void addStroke(BrushStroke stroke) {
        strokes.add(stroke);
    }

    /** Moves the newest stroke to the undone ones; nothing happens when there is none. */
    synchronized void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
        }
    }

    /** Brings back the stroke undone last; nothing happens when none is undone. */
    synchronized void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
        }
    }

    synchronized void draw(Canvas canvas) {
        for (BrushStroke stroke : strokes) {
            stroke.draw(canvas);
        }
    }

    synchronized void clearUndone() {
        undone.clear();
    }

    synchronized void clearStrokes() {
        strokes.clear();
    }
}
