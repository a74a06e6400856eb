package crypto.bitslice;

import android.graphics.Path;

/**
 * The stroke in progress of one pointer: its path and the horizontal (previousPath), vertical
 * (currentPath) and diagonal (tempPath) mirror copies, the points BrushView keeps for each, and
 * the groups that collect each copy's separate segments (symmetry lines, multi-colour).
 */
class StrokeState {
    final int id;
    final Path path = new Path();
    final Path previousPath = new Path();
    final Path currentPath = new Path();
    final Path tempPath = new Path();
    float startX;
    float startY;
    float lastX;
    float lastY;
    float midX;
    float midY;
    float ctrlX;
    float ctrlY;
    float touchX;
    float touchY;
    float prevX;
    float prevY;
    /** Segments of the stroke itself in multi-colour mode. */
    final BrushStroke currentStroke = new BrushStroke();
    /** Segments of the horizontal mirror copy. */
    final BrushStroke pendingStroke = new BrushStroke();
    /** Segments of the vertical mirror copy. */
    final BrushStroke lastStroke = new BrushStroke();
    /** Segments of the diagonal mirror copy. */
    final BrushStroke strokeGroup = new BrushStroke();

    StrokeState(int id) {
        this.id = id;
    }
}
