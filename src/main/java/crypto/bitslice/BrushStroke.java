package crypto.bitslice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * One recorded piece of a drawing. A group draws its path and then each of its children; a
 * segment (isGroup false) draws the line from its start to its end point. Each carries its own
 * copy of the paint it was drawn with, so a replay looks as the live drawing did.
 */
class BrushStroke {
    boolean isGroup = true;
    float startX;
    float startY;
    float endX;
    float endY;
    final Paint paint = new Paint();
    final Path path = new Path();
    final ArrayList<BrushStroke> children = new ArrayList<>();

    void draw(Canvas canvas) {
        if (isGroup) {
            canvas.drawPath(path, paint);
            for (BrushStroke child : children) {
                child.draw(canvas);
            }
        } else {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
}
