/*
 * Lets the user paint finger strokes into an off-screen bitmap, optionally mirrored across the
 * screen's centre lines, with random, picked, multi-colour or rainbow colours, outline and
 * mask-filter effects, a colour picker overlay and saving to the media store. Each touch pointer
 * gets a StrokeState in strokes: beginStroke starts its paths, extendStroke grows them with
 * smoothed curves on every move, and finishStroke draws them into canvas and records them in
 * primaryStrokes. onDraw copies the backing bitmap to the screen and draws the strokes still in
 * progress on top. Undo and redo run on AsyncTask worker threads that repaint a background and
 * replay the history. Those tasks and the touch path share canvas, the paints and primaryStrokes,
 * and the static drawLock keeps their drawing into canvas from overlapping.
 */
package crypto.bitslice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import jsn.magicbrusheffect.EventLocation;
import jsn.magicbrusheffect.Main;

/**
 * Mode flags are plain fields set through the public setters. They are read on every touch event
 * and every frame rather than captured per stroke, so a change applies from the next event on.
 */
public class BrushView extends View {
    /**
     * Static, so one lock is shared by every BrushView. It serialises the background replays and
     * the touch strokes that draw into the backing canvas, and the task callbacks read it to
     * decide whether to invalidate.
     */
    private static final ReentrantLock drawLock = new ReentrantLock();
    /**
     * Paint for stroke bodies. beginStroke, multi-colour and rainbow mode change its colour, and
     * onDraw resets its width and mask filter on every frame.
     */
    public Paint brushPaint;
    /**
     * History of finished strokes that the replay methods draw back onto canvas after painting a
     * background.
     */
    public StrokeHistory primaryStrokes;
    public StrokeHistory secondaryStrokes;
    /**
     * onTouchEvent calls this on every down and pointer-down without a null check, so it must be
     * set before the first touch.
     */
    public StrokeStartListener listener;
    /**
     * Paint for outlines drawn over stroke bodies; its width comes from getStrokeWidth, which uses
     * the base width of 3.
     */
    public Paint outlinePaint;
    /**
     * While true, touches move the colour picker instead of drawing; the next ACTION_UP turns it
     * off.
     */
    public boolean pickerMode = false;
    /**
     * Pixel colour under the finger in picker mode, applied as the override colour on release.
     */
    private int pickedColor;
    /**
     * Picker centre in view coordinates, set on down and move while pickerMode is on.
     */
    private float touchX;
    private float touchY;
    private Context context;
    /**
     * Screen density factor that computeStrokeWidth uses to scale base widths.
     */
    private float densityScale;
    /**
     * Colour the replays paint when no image background applies; it is 0 until fillBackground or
     * clearToColor sets it.
     */
    private int backgroundColor;
    private BlurMaskFilter blurFilter;
    private EmbossMaskFilter embossFilter;
    /**
     * Written only by extendDiagonalMirror in multi-colour mode.
     */
    private BrushStroke lastSegment;
    /**
     * When true, each move draws a separate coloured segment straight into canvas instead of one
     * path painted at the end.
     */
    private boolean multiColor;
    /**
     * Picker ring radius in pixels; the crosshair arms are one sixth of it.
     */
    private float pickerRadius = 160.0f;
    /**
     * Width of the coloured picker ring, also used to place its two border circles.
     */
    private float pickerRingWidth = 64.0f;
    private Paint pickerRingPaint;
    private Paint crosshairPaint;
    /**
     * 1 gives every new stroke a random colour (or the pending override); 0 keeps the current
     * colour. toggleRandomMode flips between the two.
     */
    private int randomColorMode = 1;
    private SoundPlayer player = null;
    private long lastTouchTime = 0;
    /**
     * Mirror flags. The diagonal copy is made when mirrorDiagonal is on or when both
     * mirrorHorizontal and mirrorVertical are on.
     */
    private boolean mirrorHorizontal = false;
    private boolean mirrorVertical = false;
    /**
     * Draws extra connector lines between a point and its reflections; halfSymmetry drops the
     * diagonal ones, fullSymmetry adds more.
     */
    private boolean symmetryLines = false;
    private boolean mirrorDiagonal = false;
    private boolean halfSymmetry = false;
    private boolean fullSymmetry = false;
    /**
     * Paints each stroke a second time with outlinePaint on top of the body.
     */
    private boolean strokeOutline = true;
    /**
     * Makes the outline follow the brush colour instead of staying white.
     */
    private boolean colorOutline = false;
    private boolean embossEnabled = false;
    private boolean blurEnabled = false;
    /**
     * When on, onDraw removes any mask filter and uses the smallest base width of 5; it is checked
     * last so it wins over blur and emboss.
     */
    private boolean clearEffects = false;
    private boolean rainbowEnabled =false;
    private boolean dirty = false;
    /**
     * RGB_565 copy of the last image layer from drawImageLayer, used as the replay background when
     * there is no backgroundImage.
     */
    private Bitmap snapshot = null;
    /**
     * Image scaled to the screen size; when set it is the first choice of background for both
     * replay methods.
     */
    private Bitmap backgroundImage = null;
    private Stack<Bitmap> bitmapHistory = new Stack<>();
    /**
     * 33 colours stepped through, one per accepted move, while rainbowEnabled is on.
     */
    private final int[] rainbowColors = {
            Color.parseColor("#ba3726"), // Red
            Color.parseColor("#ba4526"),
            Color.parseColor("#ba6526"),
            Color.parseColor("#ba8126"),
            Color.parseColor("#ba9526"),
            Color.parseColor("#baae26"),
            Color.parseColor("#b1ba26"),
            Color.parseColor("#95ba26"),
            Color.parseColor("#7aba26"),
            Color.parseColor("#50ba26"),
            Color.parseColor("#3bba26"),
            Color.parseColor("#26ba29"),
            Color.parseColor("#26ba42"),
            Color.parseColor("#26ba7a"),
            Color.parseColor("#26ba92"),
            Color.parseColor("#26baa3"),
            Color.parseColor("#26aeba"),
            Color.parseColor("#268fba"), // Blue
            Color.parseColor("#2673ba"), 
            Color.parseColor("#265eba"), 
            Color.parseColor("#263bba"),
            Color.parseColor("#3426ba"),
            Color.parseColor("#5a26ba"),
            Color.parseColor("#7626ba"),
            Color.parseColor("#8826ba"),
            Color.parseColor("#9c26ba"), // Purple
            Color.parseColor("#b526ba"),
            Color.parseColor("#ba26a3"),
            Color.parseColor("#ba2688"),
            Color.parseColor("#ba266c"),
            Color.parseColor("#ba265a"),
            Color.parseColor("#ba2645"),
            Color.parseColor("#ba2629")  // back to red
    };
    /**
     * Next rainbow colour; extendStroke wraps it back to 0 when it reaches the array length, so
     * setRainbow can index with it.
     */
    private int rainbowIndex = 0;
    /**
     * Base width passed to computeStrokeWidth for the outline paint.
     */
    private int baseStrokeWidth = 3;
    /**
     * Width change in percent, kept within -95 to 400 by setStrokeWidthChangePercent.
     */
    private int strokeWidthPercent = 0;
    /**
     * Same 33 colours as rainbowColors, stepped through by multi-colour mode using
     * colorCycleIndex.
     */
    private final int[] brushColors = {
            Color.parseColor("#ba3726"), // Red
            Color.parseColor("#ba4526"),
            Color.parseColor("#ba6526"),
            Color.parseColor("#ba8126"),
            Color.parseColor("#ba9526"),
            Color.parseColor("#baae26"),
            Color.parseColor("#b1ba26"),
            Color.parseColor("#95ba26"),
            Color.parseColor("#7aba26"),
            Color.parseColor("#50ba26"),
            Color.parseColor("#3bba26"),
            Color.parseColor("#26ba29"),
            Color.parseColor("#26ba42"),
            Color.parseColor("#26ba7a"),
            Color.parseColor("#26ba92"),
            Color.parseColor("#26baa3"),
            Color.parseColor("#26aeba"),
            Color.parseColor("#268fba"), // Blue
            Color.parseColor("#2673ba"), 
            Color.parseColor("#265eba"), 
            Color.parseColor("#263bba"),
            Color.parseColor("#3426ba"),
            Color.parseColor("#5a26ba"),
            Color.parseColor("#7626ba"),
            Color.parseColor("#8826ba"),
            Color.parseColor("#9c26ba"), // Purple
            Color.parseColor("#b526ba"),
            Color.parseColor("#ba26a3"),
            Color.parseColor("#ba2688"),
            Color.parseColor("#ba266c"),
            Color.parseColor("#ba265a"),
            Color.parseColor("#ba2645"),
            Color.parseColor("#ba2629")  // back to red
    };
    /**
     * Wraps to 0 only after exceeding colorCycleMax, so it takes the values 0 to 32 and
     * colorCycleMax must stay below brushColors.length.
     */
    private int colorCycleIndex = 0;
    private int colorCycleMax = 32;
    /**
     * Colour chosen for the next stroke, or -1 for none. Since -1 is also opaque white as an ARGB
     * int, a picked colour of that value reads as no override.
     */
    private int overrideColor = -1;
    /**
     * Strokes in progress, keyed by pointer id, so several fingers can draw at once.
     */
    private StrokeStateCache strokes = new StrokeStateCache();

    private boolean pendingFlag = false;
    
    /**
     * Backing bitmap that canvas draws into; onDraw shows it and the save methods write it out.
     */
    private Bitmap sourceBitmap;
    /**
     * Copy of the starting bitmap, used by replayStrokes as the background when neither
     * backgroundImage nor snapshot is set.
     */
    private Bitmap baseBitmap;
    /**
     * Canvas bound to sourceBitmap; every finished stroke and every replay draws through it.
     */
    private Canvas canvas;


    /**
     * The bitmap must be mutable, because Canvas.setBitmap rejects an immutable one and all
     * drawing goes into it.
     */
    public BrushView(Context context, Bitmap bitmap, SoundPlayer player, float density) {
        super(context);
        densityScale = density;
        this.context = context;
        this.player = player;
        setDrawingCacheEnabled(false);
        // Initialize one filter to blur.
        blurFilter = new BlurMaskFilter(12.0f, BlurMaskFilter.Blur.NORMAL);
        // Initialize one filter to emboss.
        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        // Initialize outline paint.
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        // setStrokeOptions resets the outline to the same white.
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        // getStrokeWidth reads densityScale, which is why the density is assigned first in this
        // constructor.
        outlinePaint.setStrokeWidth(getStrokeWidth());
        // The brush copies the outline's anti-alias, dither, stroke style, round join and cap and
        // width, then gets its own colour.
        brushPaint = new Paint(outlinePaint);
        brushPaint.setColor(Color.RED);
        primaryStrokes = new StrokeHistory();
        secondaryStrokes = new StrokeHistory();
        lastTouchTime = System.currentTimeMillis();
        sourceBitmap = bitmap;
        // Keep an untouched copy of the bitmap.
        baseBitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
        canvas = new Canvas();
        canvas.setBitmap(sourceBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(3.0f);
        crosshairPaint.setColor(-47872);
        pickerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pickerRingPaint.setStyle(Paint.Style.STROKE);
        // The ring is as wide as pickerRingWidth, so it spans the radius plus or minus half that
        // width, which the two thin circles in drawPicker trace.
        pickerRingPaint.setStrokeWidth(pickerRingWidth);
        setFocusable(true);

    }

    /**
     * Creates a media store row named after the current time, writes the image into it at quality
     * 100 and asks the scanner to index the file. It returns the new row's uri, or null after
     * showing a toast when the row cannot be made or written.
     */
    static Uri saveBitmapToGallery(Context context, Bitmap image, Bitmap.CompressFormat format) {
        Uri uri;
        // Get current time in milli seconds.
        String name = String.valueOf(System.currentTimeMillis());
        // The enum name is used as is, so a PNG save gets the extension ".PNG" and the mime
        // type "image/PNG".
        String path = getSaveDirectory(name) + name + "." + format;
        // Describe the image for the media store.
        ContentValues values = new ContentValues();
        // Raw media store column names: title, time added, mime type, display name and the file
        // path on disk.
        values.put("title", name);
        values.put("date_added", System.currentTimeMillis());
        values.put("mime_type", "image/" + format);
        values.put("_display_name", name);
        values.put("_data", path);
        
        // Insert the entry, failing when no media card is available.
        ContentResolver content = context.getContentResolver();
        OutputStream out = null;
        try  {
            // A null result and an exception both mean no entry could be made, and both end in a
            // toast and null.
            uri = content.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // Show toast to inform of the lack of a media card.
                Toast.makeText(context, "Can not find SD Card to save! Try Post to Facebook instead!", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (Exception e) {
            Toast.makeText(context,"Can NOT find SD Card! Try Post to Facebook instead!", Toast.LENGTH_LONG).show();
            return null;
        }
        // Write the image to the new entry.
        try {
            try  {
                out = content.openOutputStream(uri);
                // Quality 100 is passed for any format; PNG ignores the quality value.
                image.compress(format, 100, out);
                if (out != null) {
                    out.close();
                }
                // Ask the media scanner to pick up the saved file.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                // The path is passed with no mime types and no completion callback, so the scan
                // finishes in the background.
                MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
                Toast.makeText(context, "File Saved to Gallery", Toast.LENGTH_SHORT).show();
                return uri;
            } catch (Exception e2) {
                // An exception message may be null, so a fixed text takes its place in the toast.
                String eMessage = e2.getMessage();
                if (eMessage == null) {
                    eMessage = "unknown error";
                }
                Toast.makeText(context, "Sorry, Error saving (" + eMessage + ")", Toast.LENGTH_LONG).show();
                return null;
            } catch (Throwable th) {
                if (out != null) {
                    out.close();
                }
                return null;
            }
        } catch (Exception e3) {
            Toast.makeText(context, "Can NOT find SD Card! Try Post to Facebook instead!", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Looks up a file path in two queries. It takes the text in column 0 of the first row for uri
     * and keeps what follows its last colon as an id, so "image:42" becomes "42" and text with no
     * colon stays whole because lastIndexOf gives -1 and the substring starts at 0. It then reads
     * the _data column of the external image with that id. Both queries must return at least one
     * row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor= context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String image_id = cursor.getString(0);
        image_id = image_id.substring(image_id.lastIndexOf(":") + 1);
        cursor.close();
        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{image_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();
        return path;
    }

    /**
     * Tries to create a fixed folder under external storage. All three branches give the same
     * folder, so the result does not depend on mkdirs succeeding, and the name argument does not
     * affect it.
     */
    public static String getSaveDirectory(String name) {
        // Create the save folder when it is missing.
        File filename;
        File folder = new File(Environment.getExternalStorageDirectory(), "Shadereffect");
        if (folder.exists()) {
            filename = folder;
        } else if (folder.mkdirs()) {
            filename = folder;
        } else {
            filename = folder;
        }
        // The trailing slash lets callers append a file name directly.
        return filename.toString() + "/";
    }

    /**
     * Sends the legacy scan broadcast for a file uri built from the absolute path.
     */
    private static void scanMediaFile(Context context, String path) {
        // Initialize something new to scan for the recently saved media file.
        Uri data = Uri.parse("file://" + path);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }


    /**
     * Draws the picker overlay centred on the last touch. With radius 160 the crosshair arms reach
     * 160/6, about 26.7 pixels, each way; the ring is painted in the picked colour and outlined by
     * circles at 160 - 32 = 128 and 160 + 32 = 192.
     */
    private void drawPicker(Canvas canvas) {
        float x = this.touchX;
        float y = this.touchY;
        try  {
            canvas.drawLine(x - (this.pickerRadius / 6.0f), y, x + (this.pickerRadius / 6.0f), y, this.crosshairPaint);
            canvas.drawLine(x, y - (this.pickerRadius / 6.0f), x, y + (this.pickerRadius / 6.0f), this.crosshairPaint);
            canvas.drawCircle(x, y, this.pickerRadius, this.pickerRingPaint);
            canvas.drawCircle(x, y, this.pickerRadius - (this.pickerRingWidth / 2.0f), this.crosshairPaint);
            canvas.drawCircle(x, y, this.pickerRadius + (this.pickerRingWidth / 2.0f), this.crosshairPaint);
            // This runs inside onDraw, so invalidating here keeps redrawing frames for as long as
            // picker mode lasts.
            invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the stroke colour and moves every enabled path to the first point. In random mode a
     * pending override is used for this one stroke and then dropped; otherwise a random colour is
     * picked. With randomColorMode 0 the current colour carries over unchanged.
     */
    private void beginStroke(StrokeState currentState, float x, float y) {
        if (this.randomColorMode == 1) {
            if (this.overrideColor == -1) {
                // Hue from 0 to 360 inclusive, used by the HSV branches.
                int hue = new Random().nextInt(361);
                Random rand = new Random();
                // Without Main.advancedColorsEnabled only the branches for 0 to 11 can be reached;
                // with it, any branch up to 60.
                int value = !Main.advancedColorsEnabled ? rand.nextInt(12) :  rand.nextInt(61);
                // Saturation from 0.00 to 1.00 and brightness from 0.70 to 1.00; for example
                // nextInt(31) returning 15 gives (15 + 70) / 100 = 0.85.
                float sat = new Random().nextInt(101) / 100.0f;
                float hsvValue = (new Random().nextInt(31) + 70) / 100.0f;
                // Values 0, 7, 13, 17, 21, 50 and 52 give a fully saturated random hue; 1 also
                // randomises saturation and brightness; 9, 15 and 53 randomise saturation only.
                // The rest are fixed colours. setColor also recolours the outline when
                // colorOutline is on.
                if (value == 0) {
                    setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 1) {
                    setColor(Color.HSVToColor(new float[]{hue, sat, hsvValue}));
                } else if (value == 2) {
                    setColor(Color.BLUE);
                } else if (value == 3) {
                    setColor(Color.MAGENTA);
                } else if (value == 4) {
                    setColor(Color.CYAN);
                } else if (value == 5) {
                    setColor(Color.WHITE);
                } else if (value == 6) {
                    setColor(Color.RED);
                } else if (value == 7)  {
                    setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 8) {
                    setColor(Color.YELLOW);
                } else if (value == 9) {
                    setColor(Color.HSVToColor(new float[]{hue, sat, 1.0f}));
                } else if (value == 10) {
                    setColor(Color.GREEN);
                } else if (value == 11) {
                    setColor(Color.argb(255, 255, 0, 175));
                } else if (value == 12) {
                    setColor(Color.argb(255, 255, 69, 0));// ORANGE RED
                } else if (value == 13) {
                     setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 14) {
                    setColor(Color.argb(255, 255, 36, 0));// ORANGE RED
                } else if (value == 15) {
                     setColor(Color.HSVToColor(new float[]{hue, sat, 1.0f}));
                } else if (value == 16) {
                    setColor(Color.argb(255, 159, 0, 255));// PURPLE HEART
                } else if (value == 17) { 
                     setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 18) {
                    setColor(Color.argb(255, 255, 229, 180));// PEACH
                } else if (value == 19) {
                    setColor(Color.argb(255, 229, 43, 80));
                } else if (value == 20) {
                    setColor(Color.argb(255, 127, 255, 212));
                } else if (value == 21) {
                     setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 22) {
                    setColor(Color.argb(255, 255, 247, 0));// GOLD
                } else if (value == 23) {
                    setColor(Color.argb(255, 255, 69, 0));// ORANGE RED
                } else if (value == 24) {
                    setColor(Color.argb(255, 153, 102, 204));// AMETHYST 
                } else if (value == 25) {
                    setColor(Color.argb(255, 220, 20, 60));// CRIMSON 
                } else if (value == 26) {
                    setColor(Color.argb(255, 255, 0, 127));
                } else if (value == 27) {
                    setColor(Color.argb(255, 0, 255, 127));
                } else if (value == 28) {
                    setColor(Color.argb(255, 238, 130, 238));
                } else if (value == 29) {
                    setColor(Color.argb(255, 255, 191, 0));
                } else if (value == 30) {
                    setColor(Color.argb(255, 127, 255, 0));// TOXIC GREEN
                } else if (value == 31) {
                    setColor(Color.argb(255, 227, 11, 92));// RED-RASPBERRY
                } else if (value == 32) {
                    setColor(Color.argb(255, 138, 43, 226));
                } else if (value == 33) {
                    setColor(Color.argb(255, 222, 93, 131));
                } else if (value == 34) {
                    setColor(Color.argb(255, 184, 115, 51));// COPPER 
                } else if (value == 35) {
                    setColor(Color.argb(255, 248, 131, 121));
                } else if (value == 36) {
                    setColor(Color.argb(255, 137, 207, 240));
                } else if (value == 37) {
                    setColor(Color.argb(255, 224, 176, 255));
                } else if (value == 38) {
                    setColor(Color.argb(255, 250, 128, 114));// SALMON 
                } else if (value == 39) {
                    setColor(Color.argb(255, 111, 0, 255));
                } else if (value == 40) {
                    setColor(Color.argb(255, 199, 125, 243));
                } else if (value == 41) {
                    setColor(Color.CYAN);
                } else if (value == 42) {
                    setColor(Color.BLUE);
                } else if (value == 43) {
                    setColor(Color.RED);
                } else if (value == 44) {
                    setColor(Color.GREEN);
                } else if (value == 45) {
                    setColor(Color.MAGENTA);
                } else if (value == 46) {
                    setColor(Color.YELLOW);
                } else if (value == 47) {
                    setColor(Color.argb(255, 255, 131, 0));// reddish orange
                } else if (value == 48) {
                    setColor(Color.argb(255, 79, 105, 198));
                } else if (value == 49) {
                    setColor(Color.argb(255, 21, 96, 189));
                } else if (value == 50) {
                     setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 51) {
                    setColor(Color.argb(255, 111, 0, 255));
                } else if (value == 52) {
                     setColor(Color.HSVToColor(new float[]{hue, 1.0f, 1.0f}));
                } else if (value == 53) {
                     setColor(Color.HSVToColor(new float[]{hue, sat, 1.0f}));
                } else if (value == 54) {
                    setColor(Color.argb(255, 252, 40, 71));
                } else if (value == 55) {
                    setColor(Color.argb(255, 251, 126, 253));
                } else if (value == 56) {
                    setColor(Color.argb(255, 252, 116, 253));
                } else if (value == 57) {
                    setColor(Color.argb(255, 255, 72, 208));
                } else if (value == 58) {
                    setColor(Color.argb(255, 255, 67, 164));
                } else if (value == 59) {
                    setColor(Color.argb(255, 255, 73, 108));
                } else if (value == 60) {
                    setColor(Color.MAGENTA);
                } else {
                    setColor(Color.YELLOW);
                }
            } else {
                setColor(this.overrideColor);
                if (this.colorOutline) {
                    setOutlineColor(this.overrideColor);
                }
                // Resetting to -1 makes the override last for one stroke only, so the next stroke
                // gets a random colour again.
                this.overrideColor = -1;
            }
        }
        // Start the stroke's paths at the touch point.
        currentState.path.reset();
        currentState.path.moveTo(x, y);
        // Each mirror keeps its own path and last point.
        if (this.mirrorHorizontal) {
            currentState.horizontalPath.reset();
            // The horizontal mirror reflects x across the screen width: on a width of 1080, x =
            // 100 starts at 980.
            currentState.horizontalPath.moveTo(Main.screenWidth - x, y);
            currentState.horizontalX = Main.screenWidth - x;
            currentState.horizontalY = y;
        }
        if (this.mirrorVertical) {
            currentState.verticalPath.reset();
            currentState.verticalPath.moveTo(x, Main.screenHeight - y);
            currentState.verticalX = x;
            currentState.verticalY = Main.screenHeight - y;
        }
        // Diagonal mirror.
        if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
            // This same mirror condition appears in extendStroke, finishStroke, recordStroke and
            // onDraw; all of them must agree or a path is drawn or recorded that was never
            // started.
            currentState.diagonalPath.reset();
            currentState.diagonalPath.moveTo(Main.screenWidth - x, Main.screenHeight - y);
            currentState.diagonalX = Main.screenWidth - x;
            currentState.diagonalY = Main.screenHeight - y;
        }
        // startX and startY always hold the last accepted point; extendStroke measures distance
        // from it and uses it as the curve control point.
        currentState.startX = x;
        currentState.startY = y;
    }

    /**
     * Finishes one pointer's stroke. The curves built in extendStroke end at the midpoint of the
     * last two points, so the final lineTo and mirror extensions carry each path to the last point
     * itself. The paths are then drawn into canvas, handed to recordStroke and reset.
     */
    private void finishStroke(StrokeState currentState) {
        // Holds the lock a replay draws under, so the stroke is not drawn and recorded while a
        // replay on its worker thread redraws the canvas from the history.
        drawLock.lock();
        this.lastTouchTime = 0;
        currentState.path.lineTo(currentState.startX, currentState.startY);
        // In multi-colour mode the body was already drawn segment by segment during the moves, so
        // only the outline is painted here.
        if (!this.multiColor) {
            this.canvas.drawPath(currentState.path, this.brushPaint);
        }
        if (this.strokeOutline) {
            this.canvas.drawPath(currentState.path, this.outlinePaint);
        }
        if (this.mirrorHorizontal) {
            // Passing the last point as the new point makes the mirror's final curve end at the
            // reflection of that point.
            extendHorizontalMirror(currentState, currentState.startX, currentState.startY);
            if (!this.multiColor) {
                this.canvas.drawPath(currentState.horizontalPath, this.brushPaint);
            }
            if (this.strokeOutline) {
                this.canvas.drawPath(currentState.horizontalPath, this.outlinePaint);
            }
        }
        if (this.mirrorVertical) {
            extendVerticalMirror(currentState, currentState.startX, currentState.startY);
            if (!this.multiColor) {
                this.canvas.drawPath(currentState.verticalPath, this.brushPaint);
            }
            if (this.strokeOutline) {
                this.canvas.drawPath(currentState.verticalPath, this.outlinePaint);
            }
        }
        if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
            extendDiagonalMirror(currentState, currentState.startX, currentState.startY);
            if (!this.multiColor) {
                this.canvas.drawPath(currentState.diagonalPath, this.brushPaint);
            }
            if (this.strokeOutline) {
                this.canvas.drawPath(currentState.diagonalPath, this.outlinePaint);
            }
        }
        // recordStroke copies the current paths, so it must run before they are reset below.
        recordStroke(currentState);
        currentState.path.reset();
        if (this.mirrorHorizontal) {
            currentState.horizontalPath.reset();
        }
        if (this.mirrorVertical) {
            currentState.verticalPath.reset();
        }
        if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
            currentState.diagonalPath.reset();
        }
        drawLock.unlock();
    }

    /**
     * Adds one smoothed step to the stroke and its mirrors. Moves of under 4 pixels on both axes
     * are ignored, so a move of 3 by 3 does nothing while 4 by 0 is accepted. Each step is a
     * quadratic curve whose control point is the previous point and whose end is the midpoint,
     * e.g. from (10,10) to (30,20) the control is (10,10) and the end is (20,15).
     */
    private void extendStroke(StrokeState currentState, float x, float y) {
        // Multi-colour and symmetry-line segments drawn here are not drawn again when the stroke
        // finishes, so a replay's background must not cover them.
        drawLock.lock();
        float dx = Math.abs(x - currentState.startX);
        float dy = Math.abs(y - currentState.startY);
        if (dx >= 4.0f || dy >= 4.0f) {
            if (this.multiColor) {
                // Multi-colour draws a straight segment into canvas at once in the current colour
                // and keeps a copy with its paint in segmentGroup for the history.
                this.canvas.drawLine(currentState.startX, currentState.startY, x, y, this.brushPaint);
                BrushStroke lastStroke = new BrushStroke();
                lastStroke.isGroup = false;
                lastStroke.startX = currentState.startX;
                lastStroke.startY = currentState.startY;
                lastStroke.endX = x;
                lastStroke.endY = y;
                lastStroke.paint.set(this.brushPaint);
                currentState.segmentGroup.children.add(lastStroke);
            }
            currentState.path.quadTo(currentState.startX, currentState.startY, (currentState.startX + x) / 2.0f, (currentState.startY + y) / 2.0f);
            // The mirror methods read startX and startY as the previous point, so they must run
            // before those fields are updated below.
            if (this.mirrorHorizontal) {
                extendHorizontalMirror(currentState, x, y);
            }
            if (this.mirrorVertical) {
                extendVerticalMirror(currentState, x, y);
            }
            // Diagonal mirror.
            if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
                extendDiagonalMirror(currentState, x, y);
            }
            currentState.startX = x;
            currentState.startY = y;
            // The colour is advanced after drawing, so each segment gets the next colour in the
            // list.
            if (this.multiColor) {
                this.brushPaint.setColor(this.brushColors[this.colorCycleIndex]);
                if (this.colorOutline) {
                    this.outlinePaint.setColor(this.brushColors[this.colorCycleIndex]);
                }
                this.colorCycleIndex++;
                // With colorCycleMax 32, index 32 is used and then 33 > 32 wraps to 0.
                if (this.colorCycleIndex > this.colorCycleMax) {
                    this.colorCycleIndex = 0;
                }
            }
            // Apply rainbow gradient to brush strokes when toggle select rainbow.
            if (this.rainbowEnabled) {

                int i = this.rainbowIndex;

                this.rainbowIndex = i + 1;

                this.brushPaint.setColor(this.rainbowColors[i]);

                if (this.colorOutline) {
                    this.outlinePaint.setColor(this.rainbowColors[i]);
                }

                if (this.rainbowIndex >= this.rainbowColors.length) {
                    this.rainbowIndex = 0;
                }
            }
        }
        drawLock.unlock();
    }

    private void setOutlineColor(int color) {
        this.outlinePaint.setColor(color);
    }

    /**
     * Adds a curve to the diagonal mirror by reflecting the previous point and the midpoint
     * through the screen centre. Both branches compute size minus coordinate; on an even width of
     * 1080 a startX of 100 gives 540 - (100 - 540) = 980 either way, while on an odd width of 1081
     * the first branch gives 980 and the second 981, because screen size over 2 is integer
     * division.
     */
    private void extendDiagonalMirror(StrokeState currentState, float x, float y) {
        float flippedX;
        float flippedY;
        float midX;
        float midY;
        if (y >= Main.screenHeight / 2 || x >= Main.screenWidth / 2) {
            flippedX = Main.screenWidth / 2 - (currentState.startX - Main.screenWidth / 2);
            flippedY = Main.screenHeight / 2 - (currentState.startY - Main.screenHeight / 2);
            midX = Main.screenWidth / 2 - (((currentState.startX + x) / 2.0f) - Main.screenWidth / 2);
            midY = Main.screenHeight / 2 - (((currentState.startY + y) / 2.0f) - Main.screenHeight / 2);
        } else {
            flippedX = Main.screenWidth - currentState.startX;
            flippedY = Main.screenHeight - currentState.startY;
            midX = Main.screenWidth - ((currentState.startX + x) / 2.0f);
            midY = Main.screenHeight - ((currentState.startY + y) / 2.0f);
        }
        // Symmetry lines draw straight connectors into canvas at once and keep copies in
        // diagonalGroup; once that group has children, recordStroke stores the group instead of
        // the smooth diagonal path.
        if (this.symmetryLines) {
            if (!this.halfSymmetry) {
                this.canvas.drawLine(currentState.diagonalX, currentState.diagonalY, midX, midY, this.brushPaint);
                BrushStroke newStroke = new BrushStroke();
                newStroke.isGroup = false;
                newStroke.startX = currentState.diagonalX;
                newStroke.startY = currentState.diagonalY;
                newStroke.endX = midX;
                newStroke.endY = midY;
                newStroke.paint.set(this.brushPaint);
                currentState.diagonalGroup.children.add(newStroke);
                this.canvas.drawLine(currentState.startX, currentState.startY, flippedX, flippedY, this.brushPaint);
                newStroke = new BrushStroke();
                newStroke.isGroup = false;
                newStroke.startX = currentState.startX;
                newStroke.startY = currentState.startY;
                newStroke.endX = flippedX;
                newStroke.endY = flippedY;
                newStroke.paint.set(this.brushPaint);
                currentState.diagonalGroup.children.add(newStroke);
                if (this.fullSymmetry) {
                    // Draws from the vertical mirror's control point to the horizontal
                    // mirror's. extendVerticalMirror and
                    // extendHorizontalMirror write those fields, and extendStroke calls them
                    // before this method, so that call order must stay.
                    this.canvas.drawLine(currentState.verticalControlX, currentState.verticalControlY, currentState.horizontalControlX, currentState.horizontalControlY, this.brushPaint);
                    newStroke = new BrushStroke();
                    newStroke.isGroup = false;
                    newStroke.startX = currentState.verticalControlX;
                    newStroke.startY = currentState.verticalControlY;
                    newStroke.endX = currentState.horizontalControlX;
                    newStroke.endY = currentState.horizontalControlY;
                    newStroke.paint.set(this.brushPaint);
                    currentState.diagonalGroup.children.add(newStroke);
                }
            }
            // With all three mirror flags on, two more lines join the diagonal reflection to the
            // vertical and horizontal reflections.
            if (this.mirrorDiagonal && this.mirrorVertical && this.mirrorHorizontal) {
                this.canvas.drawLine(flippedX, flippedY, currentState.verticalControlX, currentState.verticalControlY, this.brushPaint);
                BrushStroke segment = new BrushStroke();
                segment.isGroup = false;
                segment.startX = flippedX;
                segment.startY = flippedY;
                segment.endX = currentState.verticalControlX;
                segment.endY = currentState.verticalControlY;
                segment.paint.set(this.brushPaint);
                currentState.diagonalGroup.children.add(segment);
                this.canvas.drawLine(flippedX, flippedY, currentState.horizontalControlX, currentState.horizontalControlY, this.brushPaint);
                segment = new BrushStroke();
                segment.isGroup = false;
                segment.startX = flippedX;
                segment.startY = flippedY;
                segment.endX = currentState.horizontalControlX;
                segment.endY = currentState.horizontalControlY;
                segment.paint.set(this.brushPaint);
                currentState.diagonalGroup.children.add(segment);
            }
        }
        // Multi-colour draws the diagonal segment from the previous mirrored end to the new
        // mirrored midpoint, keeping it in lastSegment and in the group.
        if (this.multiColor) {
            this.canvas.drawLine(currentState.diagonalX, currentState.diagonalY, midX, midY, this.brushPaint);
            this.lastSegment = new BrushStroke();
            this.lastSegment.isGroup = false;
            this.lastSegment.startX = currentState.diagonalX;
            this.lastSegment.startY = currentState.diagonalY;
            this.lastSegment.endX = midX;
            this.lastSegment.endY = midY;
            this.lastSegment.paint.set(this.brushPaint);
            currentState.diagonalGroup.children.add(this.lastSegment);
        }
        // The reflected previous point is the control point and the reflected midpoint is the end.
        // diagonalX/diagonalY then hold that end for the next segment.
        currentState.diagonalPath.quadTo(flippedX, flippedY, midX, midY);
        currentState.diagonalX = midX;
        currentState.diagonalY = midY;
    }

    /**
     * Adds a curve to the vertical mirror by reflecting y and keeping x. The control point is the
     * reflected previous point and the end is the reflected midpoint; e.g. with a height of 1920,
     * start (200,300) and new point (220,340), the control is (200,1620) and the end (210,1600).
     * The control point is kept in verticalControlX and verticalControlY for the diagonal mirror
     * to use.
     */
    private void extendVerticalMirror(StrokeState currentState, float x, float y) {
        float midY;
        float midX;
        // The branch depends on which half the new point lies in; the two formulas agree except
        // for the integer halving of an odd height.
        if (y < Main.screenHeight / 2) {
            // The mirrored control point keeps the unchanged startX.
            currentState.verticalControlX = currentState.startX;
            currentState.verticalControlY = Main.screenHeight - currentState.startY;
            midX = (currentState.startX + x) / 2.0f;
            midY = Main.screenHeight - ((currentState.startY + y) / 2.0f);
        } else {
            currentState.verticalControlX = currentState.startX;
            currentState.verticalControlY = Main.screenHeight / 2 - (currentState.startY - Main.screenHeight / 2);
            midX = (currentState.startX + x) / 2.0f;
            midY = Main.screenHeight / 2 - (((currentState.startY + y) / 2.0f) - Main.screenHeight / 2);
        }
        // Draws the connector from the previous mirrored end to the new one, then a straight
        // bridge from the real point to its reflection, and records both in verticalGroup.
        if (this.symmetryLines) {
            this.canvas.drawLine(currentState.verticalX, currentState.verticalY, midX, midY, this.brushPaint);
            BrushStroke newStroke = new BrushStroke();
            newStroke.isGroup = false;
            newStroke.startX = currentState.verticalX;
            newStroke.startY = currentState.verticalY;
            newStroke.endX = midX;
            newStroke.endY = midY;
            newStroke.paint.set(this.brushPaint);
            currentState.verticalGroup.children.add(newStroke);
            this.canvas.drawLine(currentState.startX, currentState.startY, currentState.verticalControlX, currentState.verticalControlY, this.brushPaint);
            newStroke = new BrushStroke();
            newStroke.isGroup = false;
            newStroke.startX = currentState.startX;
            newStroke.startY = currentState.startY;
            newStroke.endX = currentState.verticalControlX;
            newStroke.endY = currentState.verticalControlY;
            newStroke.paint.set(this.brushPaint);
            currentState.verticalGroup.children.add(newStroke);
        }
        // Multi-colour draws the mirrored segment at once and records it, so the group and not the
        // path is what gets stored.
        if (this.multiColor) {
            this.canvas.drawLine(currentState.verticalX, currentState.verticalY, midX, midY, this.brushPaint);
            BrushStroke segment = new BrushStroke();
            segment.isGroup = false;
            segment.startX = currentState.verticalX;
            segment.startY = currentState.verticalY;
            segment.endX = midX;
            segment.endY = midY;
            segment.paint.set(this.brushPaint);
            currentState.verticalGroup.children.add(segment);
        }
        currentState.verticalPath.quadTo(currentState.verticalControlX, currentState.verticalControlY, midX, midY);
        currentState.verticalX = midX;
        currentState.verticalY = midY;
    }

    /**
     * Mirror image of extendVerticalMirror: reflects x across the width and keeps y. The control
     * point is kept in horizontalControlX and horizontalControlY for the diagonal mirror to use.
     */
    private void extendHorizontalMirror(StrokeState currentState, float x, float y) {
        float midY;
        float midX;
        if (x < Main.screenWidth / 2) {
            // The mirrored control point keeps the unchanged startY.
            currentState.horizontalControlX = Main.screenWidth - currentState.startX;
            currentState.horizontalControlY = currentState.startY;
            midX = Main.screenWidth - ((currentState.startX + x) / 2.0f);
            midY = (currentState.startY + y) / 2.0f;
        } else {
            currentState.horizontalControlX = Main.screenWidth / 2 - (currentState.startX - Main.screenWidth / 2);
            currentState.horizontalControlY = currentState.startY;
            midX = Main.screenWidth / 2 - (((currentState.startX + x) / 2.0f) - Main.screenWidth / 2);
            midY = (currentState.startY + y) / 2.0f;
        }
        // Draws the connector between mirrored ends and a horizontal bridge from the real point to
        // its reflection, and records both in horizontalGroup.
        if (this.symmetryLines) {
            this.canvas.drawLine(currentState.horizontalX, currentState.horizontalY, midX, midY, this.brushPaint);
            BrushStroke newStroke = new BrushStroke();
            newStroke.isGroup = false;
            newStroke.startX = currentState.horizontalX;
            newStroke.startY = currentState.horizontalY;
            newStroke.endX = midX;
            newStroke.endY = midY;
            newStroke.paint.set(this.brushPaint);
            currentState.horizontalGroup.children.add(newStroke);
            this.canvas.drawLine(currentState.startX, currentState.startY, currentState.horizontalControlX, currentState.horizontalControlY, this.brushPaint);
            newStroke = new BrushStroke();
            newStroke.isGroup = false;
            newStroke.startX = currentState.startX;
            newStroke.startY = currentState.startY;
            newStroke.endX = currentState.horizontalControlX;
            newStroke.endY = currentState.horizontalControlY;
            newStroke.paint.set(this.brushPaint);
            currentState.horizontalGroup.children.add(newStroke);
        }
        if (this.multiColor) {
            this.canvas.drawLine(currentState.horizontalX, currentState.horizontalY, midX, midY, this.brushPaint);
            BrushStroke segment = new BrushStroke();
            segment.isGroup = false;
            segment.startX = currentState.horizontalX;
            segment.startY = currentState.horizontalY;
            segment.endX = midX;
            segment.endY = midY;
            segment.paint.set(this.brushPaint);
            currentState.horizontalGroup.children.add(segment);
        }
        currentState.horizontalPath.quadTo(currentState.horizontalControlX, currentState.horizontalControlY, midX, midY);
        currentState.horizontalX = midX;
        currentState.horizontalY = midY;
    }

    /**
     * Starts the undo task; if the executor rejects it, the request is dropped without any
     * message.
     */
    private void startReplayTask() {
        try {
            new ReplayTask().execute(new String[0]);
        } catch (RejectedExecutionException e) {
        }
    }

    /**
     * Starts the redo task; a rejected start is dropped the same way.
     */
    private void startClearReplayTask() {
        try {
            new RedrawTask().execute(new String[0]);
        } catch (RejectedExecutionException e) {
        }
    }

    /**
     * Undo on a worker thread: waits up to 5000 seconds for drawLock, paints a background, steps
     * the history back with undo and draws what remains. The background is backgroundImage if set;
     * otherwise with no snapshot it is baseBitmap covered by backgroundColor, which drawColor
     * blends over it so a transparent colour of 0 leaves the base visible; otherwise the snapshot.
     */
    private void replayStrokes() {
        try {
            if (drawLock.tryLock(5000, TimeUnit.SECONDS)) {
                if (this.backgroundImage != null) {
                    this.canvas.drawBitmap(this.backgroundImage, 0.0f, 0.0f, null);
                } else if (this.snapshot == null) {
                    this.canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
                    this.canvas.drawColor(this.backgroundColor);
                } else if (this.snapshot != null) {
                    this.canvas.drawBitmap(this.snapshot, 0.0f, 0.0f, null);
                } else {
                    this.canvas.drawColor(this.backgroundColor);
                }
                this.primaryStrokes.undo();
                this.primaryStrokes.draw(this.canvas);
                drawLock.unlock();
            }
        } catch (InterruptedException e) {
        } catch (Throwable th) {
            drawLock.unlock();
        }
    }

    /**
     * Wipes canvas to transparent, paints backgroundImage, snapshot or backgroundColor in that
     * order of preference, then draws the whole history without changing it. It is called on the
     * UI thread by the background setters and on a worker thread by RedrawTask after redo.
     */
    private void clearAndReplayStrokes() {
        try {
            if (drawLock.tryLock(5000, TimeUnit.SECONDS)) {
                this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (this.backgroundImage != null) {
                    this.canvas.drawBitmap(this.backgroundImage, 0.0f, 0.0f, null);
                } else if (this.snapshot != null) {
                    this.canvas.drawBitmap(this.snapshot, 0.0f, 0.0f, null);
                } else {
                    this.canvas.drawColor(this.backgroundColor);
                }
                this.primaryStrokes.draw(this.canvas);
                drawLock.unlock();
            }
        } catch (InterruptedException e) {
        } catch (Throwable th) {
            drawLock.unlock();
        }
    }

    /**
     * Sets the brush colour and, when the outline follows the brush, the outline colour too.
     */
    private void setColor(int color) {
        this.brushPaint.setColor(color);
        if (this.colorOutline) {
            this.outlinePaint.setColor(color);
        }
    }

    /**
     * Outline width: the base width of 3 scaled by density and the percent change.
     */
    public int getStrokeWidth() {
        return computeStrokeWidth(this.baseStrokeWidth);
    }

    /**
     * Scales a base width by density and the percent change. The density step never makes it
     * smaller: 16 at density 3.0 becomes 24, at 1.5 it stays 16 because 12 is less. A change of
     * +20% turns 24 into 24 + round(4.8) = 29; -95% turns it into 24 + round(-22.8) = 1, which is
     * below 2 and becomes 0, a hairline in Paint.
     */
    int computeStrokeWidth(int brushWidth) {
        int scaledWidth = (int) ((((float) brushWidth) * this.densityScale) / 2.0f);
        if (scaledWidth >= brushWidth) {
            brushWidth = scaledWidth;
        }
        if (this.strokeWidthPercent != 0) {
            brushWidth = Math.round((((float) brushWidth) * ((float) this.strokeWidthPercent)) / 100.0f) + brushWidth;
            if (brushWidth < 2) {
                brushWidth = 0;
            }
        }
        return brushWidth;
    }

    /**
     * Saves the backing bitmap as it is, in the given format.
     */
    public Uri saveToGalleryAs(Bitmap.CompressFormat format) {
        return saveBitmapToGallery(getContext(), this.sourceBitmap, format);
    }

    /**
     * Saves the backing bitmap and returns its file path, or null. type must be the name of a
     * CompressFormat constant such as "PNG", since valueOf is applied to it; it is also used as is
     * for the extension and mime type. The scan broadcast is always sent after writing; the flag
     * only decides whether the success toast is shown.
     */
    public String saveImage(String type, boolean scan) throws IOException {
        boolean insertFailed = false;
        String name = String.valueOf(System.currentTimeMillis());
        String mainDir = getSaveDirectory(name);
        ContentValues values = new ContentValues();
        OutputStream fout = null;
        values.put("_display_name", name);
        values.put("mime_type", "image/" + type);
        values.put("_data", mainDir + name + "." + type);
        Uri uri = null;
        try  {
            uri = this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Sorry, NO SD Card available! Try Post to Facebook option, it should work!", Toast.LENGTH_LONG).show();
            insertFailed = true;
        }
        if (uri != null) {
            String storedPath = null;
            try  {
                fout = this.context.getContentResolver().openOutputStream(uri);
                // An unknown type makes valueOf throw IllegalArgumentException, which the
                // Throwable branch catches, leaving the returned path null.
                this.sourceBitmap.compress(Bitmap.CompressFormat.valueOf(type), 100, fout);
                if (fout != null) {
                    fout.close();
                }
                // Reads back the file path the media store gave the new row, for the scan
                // broadcast and the return value.
                String savedPath = getPathFromUri(this.context, uri);
                scanMediaFile(getContext(), savedPath);
                storedPath = savedPath;
                if (scan) {
                    Toast.makeText(getContext(), "File Saved to Gallery", Toast.LENGTH_SHORT).show();
                }
            } catch (FileNotFoundException e){
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (Throwable th) {
                if (fout != null) {
                    fout.close();
                }
            }
            if (!insertFailed) {
                return storedPath;
            }
        }
        return null;
    }

    /**
     * Starts a fresh canvas: fills it with the colour, releases the snapshot and background image,
     * and empties both done and undone history, so nothing can be undone or redone afterwards.
     */
    public void fillBackground(int backgroundColor, int brushColor) {
        if (this.canvas != null) {
            setColor(brushColor);
            this.backgroundColor = backgroundColor;
            this.canvas.drawColor(backgroundColor);
            if (this.snapshot != null) {
                this.snapshot.recycle();
                this.snapshot = null;
            }
            if (this.backgroundImage != null) {
                this.backgroundImage.recycle();
                this.backgroundImage = null;
            }
            this.primaryStrokes.clearUndone();
            this.primaryStrokes.clearStrokes();
            invalidate();
        }
        this.dirty = false;
    }

    /**
     * Draws an image layer and keeps an RGB_565 copy as the snapshot. The background image is
     * dropped so the snapshot becomes the replay background, then the history is replayed over the
     * layer. A null layer only fills black and leaves the snapshot as it was. The brush colour is
     * set directly here, so the outline colour is not changed.
     */
    public void drawImageLayer(Bitmap bgLayer, int brushColor) {
        if (this.canvas != null) {
            this.brushPaint.setColor(brushColor);
            if (bgLayer != null) {
                this.canvas.drawBitmap(bgLayer, 0.0f, 0.0f, null);
                this.snapshot = bgLayer.copy(Bitmap.Config.RGB_565, true);
                if (this.backgroundImage != null) {
                    this.backgroundImage.recycle();
                    this.backgroundImage = null;
                }
                clearAndReplayStrokes();
                invalidate();
            } else {
                this.canvas.drawColor(Color.BLACK);
            }
            invalidate();
        }
    }

    /**
     * Adds the finished stroke to primaryStrokes: body first, then the mirrors, then every
     * outline, so a replay paints outlines above all bodies. Paths and paints are copied with
     * set(), so later colour changes do not reach recorded strokes. A group is added as the same
     * object, not a copy.
     */
    void recordStroke(StrokeState currentState) {
        if (this.multiColor) {
            this.primaryStrokes.addStroke(currentState.segmentGroup);
        } else {
            BrushStroke newStroke = new BrushStroke();
            newStroke.path.set(currentState.path);
            newStroke.paint.set(this.brushPaint);
            this.primaryStrokes.addStroke(newStroke);
        }
        if (this.mirrorHorizontal) {
            // An empty group means no connectors or segments were made for this mirror, so the
            // smooth path is stored; otherwise the group of straight pieces stands in for it.
            if (currentState.horizontalGroup.children.isEmpty()) {
                BrushStroke horizontalStroke = new BrushStroke();
                horizontalStroke.path.set(currentState.horizontalPath);
                horizontalStroke.paint.set(this.brushPaint);
                this.primaryStrokes.addStroke(horizontalStroke);
            } else {
                this.primaryStrokes.addStroke(currentState.horizontalGroup);
            }
        }
        if (this.mirrorVertical) {
            if (currentState.verticalGroup.children.isEmpty()) {
                BrushStroke verticalStroke = new BrushStroke();
                verticalStroke.path.set(currentState.verticalPath);
                verticalStroke.paint.set(this.brushPaint);
                this.primaryStrokes.addStroke(verticalStroke);
            } else {
                this.primaryStrokes.addStroke(currentState.verticalGroup);
            }
        }
        if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
            if (currentState.diagonalGroup.children.isEmpty()) {
                BrushStroke diagonalStroke = new BrushStroke();
                diagonalStroke.path.set(currentState.diagonalPath);
                diagonalStroke.paint.set(this.brushPaint);
                this.primaryStrokes.addStroke(diagonalStroke);
            } else {
                this.primaryStrokes.addStroke(currentState.diagonalGroup);
            }
        }
        // Outlines are stored as separate strokes carrying a copy of outlinePaint, matching what
        // finishStroke drew.
        if (this.strokeOutline) {
            BrushStroke outlineStroke = new BrushStroke();
            outlineStroke.path.set(currentState.path);
            outlineStroke.paint.set(this.outlinePaint);
            this.primaryStrokes.addStroke(outlineStroke);
            if (this.mirrorHorizontal) {
                outlineStroke = new BrushStroke();
                outlineStroke.path.set(currentState.horizontalPath);
                outlineStroke.paint.set(this.outlinePaint);
                this.primaryStrokes.addStroke(outlineStroke);
            }
            if (this.mirrorVertical) {
                outlineStroke = new BrushStroke();
                outlineStroke.path.set(currentState.verticalPath);
                outlineStroke.paint.set(this.outlinePaint);
                this.primaryStrokes.addStroke(outlineStroke);
            }
            if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
                outlineStroke = new BrushStroke();
                outlineStroke.path.set(currentState.diagonalPath);
                outlineStroke.paint.set(this.outlinePaint);
                this.primaryStrokes.addStroke(outlineStroke);
            }
        }
    }

    /**
     * Only the first argument is stored.
     */
    public void setMultiColor(boolean multi, boolean layers) {
        this.multiColor = multi;
    }

    /**
     * Stores the effect flags that onDraw reads on the next frame. When the outline is on and does
     * not follow the brush, it is reset to white and the blur filter is rebuilt with its starting
     * settings.
     */
    public void setStrokeOptions(boolean useColor, boolean strokeOutline, boolean blur, boolean emboss, boolean clear) {
        this.colorOutline = useColor;
        this.strokeOutline = strokeOutline;
        this.blurEnabled = blur;
        this.embossEnabled = emboss;
        this.clearEffects = clear;
        if (this.strokeOutline && !this.colorOutline) {
            this.blurFilter = new BlurMaskFilter(12.0f, BlurMaskFilter.Blur.NORMAL);
            setOutlineColor(Color.WHITE);
        }
    }

    /**
     * The flags are read on every move and at finish, so a change during a stroke applies to its
     * remaining steps.
     */
    public void setMirrorOptions(boolean full, boolean half, boolean lines, boolean horizontal, boolean vertical, boolean diagonal) {
        this.fullSymmetry = full;
        this.halfSymmetry = half;
        this.symmetryLines = lines;
        this.mirrorHorizontal = horizontal;
        this.mirrorVertical = vertical;
        this.mirrorDiagonal = diagonal;
    }

    /**
     * Adds 20 percent within the bounds; 390 would become 410 and is held at 400.
     */
    public void increaseStrokeWidth() {
        setStrokeWidthChangePercent(this.strokeWidthPercent + 20);
    }

    /**
     * Fills canvas with a new colour and drops both image backgrounds, then replays the history,
     * unlike fillBackground, which clears it.
     */
    public void clearToColor(int color) {
        if (this.canvas != null) {
            this.canvas.drawColor(color);
            this.backgroundColor = color;
            if (this.snapshot != null) {
                this.snapshot.recycle();
                this.snapshot = null;
            }
            if (this.backgroundImage != null) {
                this.backgroundImage.recycle();
                this.backgroundImage = null;
            }
            clearAndReplayStrokes();
            invalidate();
        }
    }

    /**
     * Subtracts 20 percent within the bounds; -90 would become -110 and is held at -95.
     */
    public void decreaseStrokeWidth() {
        setStrokeWidthChangePercent(this.strokeWidthPercent -  20);
    }

    /**
     * Flips rainbow mode and returns the new state.
     */
    public boolean toggleRainbow() {

        boolean result = false;

        if (!this.rainbowEnabled) {
            result = true;
        }

        setRainbow(result);
        return result;
    }

    /**
     * Passes the bitmap and backgroundColor through BitmapUtils.removeColor and saves the result
     * as PNG.
     */
    public Uri saveAsPng() {
        return saveBitmapToGallery(getContext(), BitmapUtils.removeColor(this.sourceBitmap, this.backgroundColor), Bitmap.CompressFormat.PNG);
    }

  /**
   * Undo entry point; the work runs in ReplayTask.
   */
  public void replayAsync() {
        startReplayTask();
    }

  /**
   * Redo entry point; the work runs in RedrawTask.
   */
  public void clearReplayAsync() {
        startClearReplayTask();
    }

   int getMaxStrokeWidthChangePercent() {
        return 400;
    }

    int getMinStrokeWidthChangePercent() {
        return -95;
    }

    public int getOverrideColor() {
        return this.overrideColor;
    }

    SoundPlayer getPlayer() {
        return this.player;
    }

    int getStrokeWidthChangePercent() {
        return this.strokeWidthPercent;
    }

    /**
     * Span of the allowed percent range, 400 + 95 = 495, for a control that starts at zero.
     */
    public int getStrokeWidthChangePercentRange() {
        return Math.abs(getMaxStrokeWidthChangePercent()) + Math.abs(getMinStrokeWidthChangePercent());
    }

    /**
     * Shifts the percent so the lower bound is 0: -95 maps to 0, 0 to 95 and 400 to 495.
     */
    public int getStrokeWidthChangePercentUsingZeroMin() {
        return this.strokeWidthPercent + Math.abs(getMinStrokeWidthChangePercent());
    }

    /**
     * Flips between 1 and 0; any other value is left as it is.
     */
    public void toggleRandomMode() {
        if (this.canvas != null) {
            if (this.randomColorMode == 0) {
                this.randomColorMode = 1;
                return;
            }
            if (this.randomColorMode == 1) {
                this.randomColorMode = 0;
            }
        }
    }

    /**
     * Sets brush width and mask filter from the flags on every frame, in order so later checks
     * win: base 16 with outline or 10 without, the blur filter with outline or blur, emboss with
     * base 13, then clearEffects with no filter and base 5. It then shows the backing bitmap and
     * either the picker or the strokes still in progress.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.sourceBitmap != null) {
            if (this.colorOutline) {
                // Keeps the outline in the brush colour, which may have changed since the last
                // frame.
                setOutlineColor(this.brushPaint.getColor());
            }
            if (this.strokeOutline) {
                this.brushPaint.setStrokeWidth(computeStrokeWidth(16));
            } else {
                this.brushPaint.setStrokeWidth(computeStrokeWidth(10));
            }
            if (this.strokeOutline || this.blurEnabled) {
                this.brushPaint.setMaskFilter(this.blurFilter);
            }
            if (this.embossEnabled) {
                this.brushPaint.setMaskFilter(this.embossFilter);
                this.brushPaint.setStrokeWidth(computeStrokeWidth(13));
            }
            if (this.clearEffects) {
                this.brushPaint.setMaskFilter(null);
                this.brushPaint.setStrokeWidth(computeStrokeWidth(5));
            }
            canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
            if (this.pickerMode) {
                drawPicker(canvas);
                // In picker mode the in-progress strokes are not drawn.
                return;
            }
            this.outlinePaint.setStrokeWidth(getStrokeWidth());
            // Strokes in progress are not yet in the bitmap, so they are drawn live here; in
            // multi-colour mode only their outlines are, since their segments are already in the
            // bitmap.
            for (StrokeState state : this.strokes.toArray()) {
                if (!this.multiColor) {
                    canvas.drawPath(state.path, this.brushPaint);
                }
                if (this.strokeOutline) {
                    canvas.drawPath(state.path, this.outlinePaint);
                }

                // An exception while drawing a mirror path is swallowed so the rest of the frame
                // still draws.
                try {
                    if (this.mirrorHorizontal) {
                        if (!this.multiColor) {
                            canvas.drawPath(state.horizontalPath, this.brushPaint);
                        }
                        if (this.strokeOutline) {
                            canvas.drawPath(state.horizontalPath, this.outlinePaint);
                        }

                    }
                    if (this.mirrorVertical) {
                        if (!this.multiColor) {
                            canvas.drawPath(state.verticalPath, this.brushPaint);
                        }
                        if (this.strokeOutline) {
                            canvas.drawPath(state.verticalPath, this.outlinePaint);
                        }
                    }
                    if ((this.mirrorVertical && this.mirrorHorizontal) || this.mirrorDiagonal) {
                        if (!this.multiColor) {
                            canvas.drawPath(state.diagonalPath, this.brushPaint);
                        }
                        if (this.strokeOutline) {
                            canvas.drawPath(state.diagonalPath, this.outlinePaint);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only the superclass runs; the backing bitmap keeps its size.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }

    /**
     * Routes touches to the stroke methods by pointer, or to the picker. Returning true always
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StrokeState state;
        int actionType = EventLocation.getActionMasked(event);
        EventLocation[] locations = EventLocation.getLocations(event, this.context);
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                Main.showOptionsBar();
                this.listener.onStrokeStart();
                if (this.pickerMode) {
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                } else {
                    // A pointer that already has a stroke is skipped, so a repeated down event
                    // does not restart it.
                    for (EventLocation location : locations) {
                        if (!this.strokes.contains(location.pointerId)) {
                            state = new StrokeState(location.pointerId);
                            this.strokes.save(state);
                            beginStroke(state, location.x, location.y);
                        }
                    }
                }
            break;
             
            // Releasing in picker mode ends the picker and makes the picked colour the override
            // for the next stroke.
            case MotionEvent.ACTION_UP:
                if (this.pickerMode) {
                    this.pickerMode = false;
                    this.brushPaint.setColor(this.pickedColor);
                    setOverrideColor(this.pickedColor);
                } else {
                    for (EventLocation location : locations) {
                        // A lift with no tracked stroke is ignored; otherwise the stroke is
                        // finished and dropped from the cache.
                        state = this.strokes.get(location.pointerId);
                        if (state != null) {
                            finishStroke(state);
                            this.strokes.remove(state.id);
                        }
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.pickerMode) {
                    this.touchX = event.getX();
                    this.touchY = event.getY();

                    try {
                        // getPixel throws for a point outside the bitmap; the throw is caught and
                        // the previous picked colour stays.
                        this.pickedColor = this.sourceBitmap.getPixel((int)this.touchX, (int)this.touchY);//picks color
                    } catch (Exception e) {

                    }
                     this.pickerRingPaint.setColor(this.pickedColor);
                     invalidate();
                } else {

                    for (EventLocation location : locations) {
                        state = this.strokes.get(location.pointerId);
                        if (state != null) {
                            extendStroke(state, location.x, location.y);
                        }
                    }
                    invalidate();
                }
                break;
                // Unlike ACTION_DOWN, this case starts strokes whatever the picker mode.
                case MotionEvent.ACTION_POINTER_DOWN:
                Main.showOptionsBar();
                this.listener.onStrokeStart();
                for (EventLocation location : locations) {
                    if (!this.strokes.contains(location.pointerId)) {
                        state = new StrokeState(location.pointerId);
                        this.strokes.save(state);
                        beginStroke(state, location.x, location.y);
                    }
                }
                break;
            // Finishes strokes for lifted pointers the same way ACTION_UP does.
            case MotionEvent.ACTION_POINTER_UP:
                for (EventLocation location : locations) {
                    state = this.strokes.get(location.pointerId);
                    if (state != null) {
                        finishStroke(state);
                        this.strokes.remove(state.id);
                    }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

 /**
  * Scales the image to the screen size without filtering, makes it the first choice of background
  * and replays the history over it.
  */
 public void setBackgroundImage(Bitmap bitmap) {
        this.backgroundImage = Bitmap.createScaledBitmap(bitmap, Main.screenWidth, Main.screenHeight, false);
        clearAndReplayStrokes();
        invalidate();
    }

 /**
  * The override is used by the next stroke in random mode and cleared there; the brush changes at
  * once.
  */
 public void setOverrideColor(int color) {
        this.overrideColor = color;
        setColor(color);
        if (this.colorOutline) {
            this.outlinePaint.setColor(color);
        }
    }

  /**
   * Turning rainbow on applies the current rainbow colour; turning it off restores the override if
   * one is pending, otherwise the colour stays as it is.
   */
  public void setRainbow(boolean rainbow) {
        this.rainbowEnabled = rainbow;
        if (this.rainbowEnabled) {
            setColor(this.rainbowColors[this.rainbowIndex]);
            if (this.colorOutline) {
                setOutlineColor(this.rainbowColors[this.rainbowIndex]);
            }
        } else if (this.overrideColor != -1) {
            setColor(this.overrideColor);
            if (this.colorOutline) {
                setOutlineColor(this.overrideColor);
            }
        }
    }

    /**
     * Clamps to the range -95 to 400; e.g. 500 is stored as 400.
     */
    public void setStrokeWidthChangePercent(int percent) {
        this.strokeWidthPercent = percent;
        if (this.strokeWidthPercent < getMinStrokeWidthChangePercent()) {
            this.strokeWidthPercent = getMinStrokeWidthChangePercent();
        }
        if (this.strokeWidthPercent > getMaxStrokeWidthChangePercent()) {
            this.strokeWidthPercent = getMaxStrokeWidthChangePercent();
        }
    }

    /**
     * Called on every down and pointer-down, before any stroke is started.
     */
    public interface StrokeStartListener {
        void onStrokeStart();
    }
    /**
     * Steps primaryStrokes forward by one with redo and runs clearAndReplayStrokes on a worker
     * thread, then invalidates on the UI thread.
     */
    class RedrawTask extends AsyncTask<String, Integer, String> {
        /**
         * Any exception is printed and the task still ends normally, so onPostExecute runs.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                BrushView.this.primaryStrokes.redo();
                BrushView.this.clearAndReplayStrokes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onRedrawDone(result);
        }

        /**
         * isLocked sees a hold by any thread, so when another replay or stroke is drawing at that
         * moment this redraw is skipped.
         */
        protected void onRedrawDone(String result) {
            if (!BrushView.drawLock.isLocked()) {
                BrushView.this.invalidate();
            }
        }
    }

    /**
     * Undo counterpart of RedrawTask: replayStrokes runs on a worker thread, then the view is
     * invalidated on the UI thread.
     */
    class ReplayTask extends AsyncTask<String, Integer, String> {
        /**
         * Any exception is printed and the task still ends normally.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                BrushView.this.replayStrokes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onReplayDone(result);
        }

        /**
         * Skips the invalidate while drawLock is held by any thread, as in onRedrawDone.
         */
        protected void onReplayDone(String result) {
            if (!BrushView.drawLock.isLocked()) {
                BrushView.this.invalidate();
            }
        }
    }
}
