package crypto.bitslice;

import android.graphics.Path;

/**
 * The stroke in progress of one pointer: its path and the horizontal, vertical and diagonal
 * mirror copies, the last point and control point BrushView keeps for each, and the groups that
 * collect each copy's separate segments (symmetry lines, multi-colour).
 */
class StrokeState {
    final int id;
    final Path path = new Path();
    final Path horizontalPath = new Path();
    final Path verticalPath = new Path();
    final Path diagonalPath = new Path();
    float startX;
    float startY;
    float horizontalX;
    float horizontalY;
    float verticalX;
    float verticalY;
    float diagonalX;
    float diagonalY;
    float horizontalControlX;
    float verticalControlX;
    float horizontalControlY;
    float verticalControlY;
    /** Segments of the stroke itself in multi-colour mode. */
    final BrushStroke segmentGroup = new BrushStroke();
    /** Segments of the horizontal mirror copy. */
    final BrushStroke horizontalGroup = new BrushStroke();
    /** Segments of the vertical mirror copy. */
    final BrushStroke verticalGroup = new BrushStroke();
    /** Segments of the diagonal mirror copy. */
    final BrushStroke diagonalGroup = new BrushStroke();

    StrokeState(int id) {
        this.id = id;
    }
}
