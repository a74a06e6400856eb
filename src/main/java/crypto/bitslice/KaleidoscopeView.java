/*
 * Renders a kaleidoscope. Random coloured triangles, rectangles and ovals are drawn into one base
 * triangle, which nine matrices mirror and rotate across a one-row strip bitmap. onDraw stacks
 * that strip down the view, flipping every second row. onSizeChanged must run first, since it sets
 * the triangle size, builds the matrices and strip, and seeds ten shapes. Sensor changes and
 * finger drags then add shapes in proportion to movement, and drawing plays the next sound at most
 * once a second.
 */
package crypto.bitslice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import jsn.magicbrusheffect.Main;

public class KaleidoscopeView extends View implements SensorEventListener {
    
    private static final float SQRT3 = (float)Math.sqrt(3.0);

    private int viewWidth;
    private int viewHeight;
    private float sideLength;
    private float triangleHeight;
    private Paint paint = new Paint();
    private Path currentPath = new Path();
    private Matrix transformMatrix = new Matrix();
    private long lastPlayTime = 0;
    private RectF shapeBounds = new RectF();
    private int lastTouchX;
    private int lastTouchY;
    private Canvas tileCanvas;
    private Bitmap tileBitmap;
    /**
     * Up to ten shape paths, with their colours in shapeColors at the same index; a spawn rewrites
     * only the first count of them.
     */
    Path[] shapes = new Path[10];
    int[] shapeColors = new int[10];
    Random random = new Random();
    Matrix[] mirrorMatrices = new Matrix[9];
    float[] lastSensorValues = new float[3];
    Path tempPath = new Path();
    Path clipPath = new Path();


    private SoundPlayer soundPlayer = null;

    public KaleidoscopeView(Context context, SoundPlayer soundPlayer) {
        super(context);
        this.soundPlayer = soundPlayer;
        for (int i = 0; i < 10; i++) {
            shapes[i] = new Path();
        }
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setDither(false);
        lastPlayTime = System.currentTimeMillis();
        for (int i = 0; i < 9; i++)
            mirrorMatrices[i] = new Matrix();
    }

    
    /**
     * Each shape's centre lies within sideLength of the origin and its size is up to half a side;
     * it is built around that centre, then rotated about it. Only the new shapes are painted, and
     * the strip is never cleared, so earlier shapes stay beneath them.
     */
    private void spawnShapes(int count) {
        count = Math.min(count, 10);
        for (int i = 0; i < count; i++) {
            // opaque random colour with one of the R, G, B channels cleared
            shapeColors[i] = (random.nextInt() | 0xff000000) & ~(0xff << (random.nextInt(3) * 8));
            int type = random.nextInt(3);
            final float shapeLeft = random.nextFloat() * sideLength;
            final float shapeTop = random.nextFloat() * sideLength;
            final float shapeWidth = random.nextFloat() * sideLength / 2;
            final float shapeHeight = random.nextFloat() * sideLength / 2;
            final float shapeRotation = random.nextFloat() * 360;
            shapeBounds.set(shapeLeft - shapeWidth / 2, shapeTop - shapeHeight / 2, shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
            currentPath = shapes[i];
            currentPath.rewind();
            switch (type) {
            case 0: 
                currentPath.moveTo(shapeLeft - shapeWidth / 2, shapeTop + shapeHeight / 2);
                currentPath.lineTo(shapeLeft + shapeWidth / 2, shapeTop + shapeHeight / 2);
                currentPath.lineTo(shapeLeft, shapeTop - shapeHeight / 2);
                currentPath.close();
                break;
            case 1: 
                currentPath.addRect(shapeBounds, Path.Direction.CCW);
                break;
            case 2: 
                currentPath.addOval(shapeBounds, Path.Direction.CCW);
                break;
            }
            transformMatrix.setRotate(shapeRotation, shapeLeft, shapeTop);
            currentPath.transform(transformMatrix);
        }
        for (int i = 0; i < 9; i++) {
            drawTile(count, tileCanvas, mirrorMatrices[i]);
        }
    }
    
    // draws the shapes into one mirrored triangle of the tile
    private void drawTile(int count, Canvas canvas, Matrix matrix) {
        // clipPath is rebuilt from the base triangle each time because transform changes it in
        // place. REPLACE discards the previous clip, so shapes are cut to this triangle only.
        clipPath.rewind();
        clipPath.moveTo(0, 0);
        clipPath.lineTo(sideLength / 2, triangleHeight);
        clipPath.lineTo(sideLength, 0);
        clipPath.close();
        clipPath.transform(matrix);
        canvas.clipPath(clipPath, Region.Op.REPLACE);
        for (int i = 0; i < count; i++) {
            Path path = shapes[i];
            paint.setColor(shapeColors[i]);
            // Transforms into tempPath so the shared shape stays in base coordinates for the next
            // matrix.
            path.transform(matrix, tempPath);
            canvas.drawPath(tempPath, paint);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        // Draws the strip at rows starting 0, 2h, 4h and so on, where h is triangleHeight, leaving
        // the rows between for the flipped pass.
        for (float top = 0; top < viewHeight; top += triangleHeight + triangleHeight) {
            canvas.drawBitmap(tileBitmap, 0, top, paint);
        }
        if (lastPlayTime + 1000 < System.currentTimeMillis()) {
            lastPlayTime = System.currentTimeMillis();
            if (soundPlayer != null && Main.soundEnabled) {
                soundPlayer.playInBackground();
            }            
        }
        // After flipping y, drawing at -top puts the strip upside down over screen rows top-h to
        // top. This fills h to 2h, 3h to 4h and so on, and the loop bound lets the last partial
        // row reach the bottom.
        canvas.scale(1, -1);
        for (float top = triangleHeight + triangleHeight; top < viewHeight + triangleHeight; top += triangleHeight + triangleHeight) {
            canvas.drawBitmap(tileBitmap, 0, -top, paint);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (tileCanvas == null)
            return;
        final float[] values = event.values;
        // Takes the largest change on any axis since the last spawn. lastSensorValues updates only
        // when a spawn happens, so slow drift builds up until it exceeds 2.
        float diff = Math.max(Math.abs(values[0] - lastSensorValues[0]), Math.max(Math.abs(values[1] - lastSensorValues[1]), Math.abs(values[2] - lastSensorValues[2])));
        if (diff > 2) {
            // The cast applies before dividing: a diff of 7.4 becomes 7, giving 3 shapes.
            spawnShapes((int)diff / 2);
            invalidate();
            System.arraycopy(values, 0, lastSensorValues, 0, 3);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // For a width of 1080, triangleHeight is round(233.26) = 233 and sideLength is 2*233/√3 ≈
        // 269.05, making the base an equilateral triangle.
        triangleHeight = Math.round(viewWidth / 4.63f);
        sideLength = 2 * triangleHeight / SQRT3;
        
        for (int i = 0; i < 9; i++)
            mirrorMatrices[i].reset();
        
        // Matrices 1 to 5 rotate by 120 or 240 degrees, some with a mirror, and move the base
        // triangle to its neighbours in the strip; matrix 0 stays the base.
        mirrorMatrices[1].postRotate(120);
        mirrorMatrices[1].postScale(1, -1);
        mirrorMatrices[1].postTranslate(sideLength * 1.5f, triangleHeight);
        mirrorMatrices[2].postRotate(240);
        mirrorMatrices[2].postTranslate(sideLength * 1.5f, triangleHeight);
        mirrorMatrices[3].postScale(1, -1);
        mirrorMatrices[3].postTranslate(sideLength * 1.5f, triangleHeight);
        
        mirrorMatrices[4].postRotate(120);
        mirrorMatrices[4].postTranslate(sideLength * 3, 0);
        mirrorMatrices[5].postRotate(240);
        mirrorMatrices[5].postScale(1, -1);
        mirrorMatrices[5].postTranslate(sideLength * 3, 0);
        
        // All six shift left by half a side. Then matrices 6 to 8 copy 0 to 2, and 0 to 2 move
        // right by three sides, repeating the pattern along the strip.
        for (int i = 0; i < 6; i++)
            mirrorMatrices[i].postTranslate(-sideLength / 2, 0);

        for (int i = 0; i < 3; i++) {
            mirrorMatrices[i+6].set(mirrorMatrices[i]);
            mirrorMatrices[i].postTranslate(sideLength * 3, 0);
        }
        // The old strip is recycled before a new one, width by triangleHeight, replaces it.
        if (tileBitmap != null)
            tileBitmap.recycle();
        tileBitmap = Bitmap.createBitmap(viewWidth, (int)triangleHeight, Bitmap.Config.RGB_565);
        tileCanvas = new Canvas(tileBitmap);
        spawnShapes(10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = x - lastTouchX;
            int dy = y - lastTouchY;
            int dist = dx * dx + dy * dy;
            // Compares the squared drag distance: moving 20 by 10 pixels gives 500, enough for 2
            // shapes. Smaller moves keep the old anchor, so they accumulate.
            if (dist >= 200) {
                spawnShapes(dist / 200);
                invalidate();
                lastTouchX = x;
                lastTouchY = y;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            spawnShapes(10);
            invalidate();
            lastTouchX = x;
            lastTouchY = y;
        }
        return true;
    }
}
