/*
 * Runs the drawing screen: it builds a BrushView sized to the display, scales its brush by the
 * screen's pixel size, and connects the toolbar buttons, the options menu and the hardware keys to
 * it. Cycle listeners step through style, mirror and color-mode states by index, and each click
 * sets view flags and changes the button image. Dialogs handle clearing, color and size picking,
 * settings, sharing and choosing a background. Camera and gallery images come back through
 * onActivityResult, where they are decoded with a sample size taken from the display size, rotated
 * to match the screen's orientation and set on the view. Static fields carry the display size,
 * visibility and preference state that dialogs and callbacks read, so onCreate must run before any
 * of them.
 */
package jsn.magicbrusheffect;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import crypto.bitslice.AdsHelper;
import crypto.bitslice.AdvancedColorPickerDialog;
import crypto.bitslice.BitmapUtils;
import crypto.bitslice.BrushView;
import crypto.bitslice.ColorPickerDialog;
import crypto.bitslice.KindleDetector;
import crypto.bitslice.SoundPlayer;

/**
 * Implements the ad, color-picker, size and stroke-start listener interfaces, so it can pass
 * itself as the callback to the dialogs and to the BrushView it creates.
 */
@SuppressLint("ParserError")
public class Main extends Activity implements InterstitialAdListener, AdvancedColorPickerDialog.OnColorPickedListener,
        ColorPickerDialog.ColorSelectionListener, ColorPickerDialog.SizeSelectionListener, BrushView.StrokeStartListener {

    public static boolean adsEnabled = false;

    private ImageView backButton;

    /**
     * Tells clearScreen where a clear came from. Only Android_Hardware_Menu leads to the one-time
     * delayed options menu and background tasks after the first clear.
     */
    enum ClearTrigger {
        DTOY_Dialog_Menu,
        Android_Hardware_Menu
    }

    /**
     * Display size set in onCreate, zero before it. It is the target size for sampled decodes and
     * decides whether a loaded image must be rotated.
     */
    public static int screenWidth = 0, screenHeight = 0;
    /**
     * Target file for the camera capture. It is static because the result for request 100 decodes
     * from this path, not from the returned intent.
     */
    private static String cameraImagePath = null;
    /**
     * onPause sets this false and onResume sets it true. The settings and update dialogs are shown
     * only while it is true.
     */
    public static boolean activityVisible = true;

    /**
     * Read only in onAdLoaded, which shows the ad as soon as it reports loaded.
     */
    private InterstitialAd interstitialAd;

    /**
     * Drawing surface created in onCreate. Nearly every handler here forwards to it, so none of
     * them may run before onCreate.
     */
    BrushView canvasView;

    private Resources resources;

    RelativeLayout mainContent;

    /**
     * Static so the static showOptionsBar can reach it; it is assigned in onCreate.
     */
    static HorizontalScrollView secondLayout;

    /**
     * Each PrefLoaded or PrefEnabled flag decides whether the matching setting is read from or
     * written to the activity's private preferences. When a flag is false, its value lives only in
     * memory.
     */
    static boolean soundPrefLoaded = false;
    /**
     * Loaded from preferences only when soundPrefLoaded is set, with a default of true.
     */
    public static boolean soundEnabled = false;
    static boolean vibratePrefEnabled = false;
    /**
     * Read by vibrateIfAllowed and toggled by the settings checkbox.
     */
    static boolean vibrateEnabled = false;
    static boolean advancedColorPrefEnabled = false;
    /**
     * Chooses between the advanced picker and the simple picker in showColorPicker. onDestroy
     * resets it to false.
     */
    public static boolean advancedColorsEnabled = false;
    static boolean strokeWidthPrefEnabled = false;

    /**
     * Set when the color picker opens. The next color that arrives clears the canvas to that color
     * and resets this flag.
     */
    private static boolean pickingColor;

    /**
     * Gate for state 0 of RainbowCycleListener. State 3 sets it back to true, so the cycle can
     * start over.
     */
    private boolean rainbowEnabled = true;

    /**
     * Parsed from Build.VERSION.SDK in onCreate. It stays 0 if parsing fails, and then every
     * version check here is false.
     */
    int sdkVersion;

    /**
     * Next stroke style, from 0 to 4, advanced by StyleCycleListener.
     */
    int styleIndex;

    /**
     * True until the first clear made with the Android_Hardware_Menu trigger. That clear schedules
     * the options menu and then sets this false.
     */
    private boolean showMenuOnStart = true;

    static SoundPlayer soundManager;

    /**
     * Result of the latest KindleDetector check, refreshed before SMS sharing and before camera
     * capture.
     */
    private boolean smsUnsupported = false;

    private int actionBarLevel;
    private List<Integer> colorHistory;

    /**
     * Next state of MirrorCycleListener (0 to 10) and of RainbowCycleListener (0 to 3).
     */
    int mirrorIndex = 0;
    int rainbowIndex = 0;

    /**
     * Color the canvas was last cleared to from the picker, or -1 when there is none. It is
     * static, so later clears can still use it, and onDestroy resets it.
     */
    private static int lastOverrideColor = -1;

    /**
     * Whether clearing asks for confirmation. It is loaded from the warn_on_clear setting in
     * onCreate and saved there from the settings dialog.
     */
    private boolean warnOnClear = true;

    private int pendingCount = 0;

    /**
     * Brush size multiplier, chosen from the screen's pixel size in onCreate and passed to
     * BrushView and to the simple color picker.
     */
    private float brushScale = 1.0f;

    /**
     * Divides the image's shorter side by the matching requested side, but only when either side
     * exceeds the request. For 4000x3000 against 1080x1920, the width is larger, so the result is
     * round(3000/1920)=2. For a portrait 1500x3000, it is round(1500/1080)=1. For a wide 2000x500
     * it rounds to 0, and BitmapFactory treats any value below 1 as 1. Unset or non-positive
     * bounds keep the result at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * Rotates by 90 degrees when the image's portrait or landscape shape differs from the
     * screen's, for example a 3000x4000 photo on a 1920x1080 landscape screen. A square image, or
     * one that already matches, comes back as the same bitmap object, not a copy.
     */
    private Bitmap rotateToOrientation(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        Matrix mat = new Matrix();

        if (screenWidth > screenHeight && h > w) {
            mat.postRotate(90);
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, false);
        } else if (screenHeight > screenWidth && w > h) {
            mat.postRotate(90);
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, mat, false);
        }

        return bitmap;
    }

    /**
     * Reads the file path from the MediaStore DATA column of the first row for the URI. It returns
     * null when the query gives no cursor, and the caller then falls back to the URI's own path.
     */
    private String getPathFromUri(Uri uri) {
        String value = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor from managedQuery is managed by the activity, which is why it is not closed
        // here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            value = cursor.getString(column_index);
        }
        return value;
    }

    /**
     * With confirmation on, shows a YES/NO dialog whose YES button runs ConfirmClear with the same
     * trigger. With confirmation off, it clears at once.
     */
    private void confirmClear(final ClearTrigger trigger) {
        if (warnOnClear) {
            AlertDialog.Builder b = new AlertDialog.Builder(asActivity(), AlertDialog.THEME_HOLO_DARK);
            b.setTitle(R.string.confirmcleartitle);
            b.setTitle("Clear this screen?");

            b.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            b.setPositiveButton("YES", new ConfirmClear(trigger));

            AlertDialog dialog = b.create();
            // The transparent window background leaves only the themed dialog content visible.
            // Touching outside cancels without clearing.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            clearScreen(trigger);
        }
    }

    /**
     * Vibrates if allowed and refills the canvas. After the first clear from the clear button, it
     * also schedules the options menu and two background tasks.
     */
    private void clearScreen(final ClearTrigger trigger) {
        onUserAction();
        // -1 means that no override color is set
        int overrideColor = canvasView.getOverrideColor();

        // Colors by case: an override set but no picker clear yet gives black plus the override; a
        // picker clear but no override gives lastOverrideColor plus magenta; both set gives
        // lastOverrideColor plus the override; neither gives black plus magenta.
        if (overrideColor != -1 && lastOverrideColor == -1) {
            canvasView.fillBackground(Color.BLACK, canvasView.getOverrideColor());
        } else if (lastOverrideColor != -1 && overrideColor == -1) {
            canvasView.fillBackground(lastOverrideColor, Color.MAGENTA);
        } else if (lastOverrideColor != -1 && overrideColor != -1) {
            canvasView.fillBackground(lastOverrideColor, canvasView.getOverrideColor());
        } else {
            canvasView.fillBackground(Color.BLACK, Color.MAGENTA);
        }

        // Only the first clear with this trigger reaches the delayed block, because
        // showMenuOnStart is set false right after scheduling it.
        if (trigger == ClearTrigger.Android_Hardware_Menu) {
            if (showMenuOnStart) {
                Handler h = new Handler();
                // Runs 100 ms later on this thread's looper; it opens the options menu and starts
                // both tasks.
                h.postDelayed(new Runnable() {
                    public void run() {
                        openOptionsMenu();

                        // execute throws RejectedExecutionException when the AsyncTask executor
                        // cannot take more work. The exception is swallowed so the menu still
                        // opens and the second task is still tried.
                        try {
                            new UpdateCheckTask().execute("");
                        } catch (RejectedExecutionException ex) {

                        }
                        try {
                            new LatestVersionTask().execute("");
                        } catch (RejectedExecutionException ex) {

                        }
                    }

                    // Fetches text in the background; its result is discarded in onPostExecute.
                    class LatestVersionTask extends AsyncTask<String, String, String> {

                        @Override
                        protected String doInBackground(String... params) {
                            return fetchLatestVersion();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                        }
                    }

                    // Runs checkForUpdate off the UI thread and hands its result, null or text, to
                    // showUpdateDialog on the UI thread.
                    class UpdateCheckTask extends AsyncTask<String, String, String> {
                        @Override
                        protected String doInBackground(String... params) {
                            return checkForUpdate();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            showUpdateDialog(result);
                        }
                    }
                }, 100L);

                showMenuOnStart = false;
            }
        }
    }

    public static final void showOptionsBar() {
        if (secondLayout.getVisibility() == View.VISIBLE) {
            secondLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undo is done by the view's asynchronous replay; this method only adds the feedback vibration
     * first.
     */
    private void undo() {
        onUserAction();
        canvasView.replayAsync();
    }

    /**
     * The share location in AdsHelper is set before the file is written. If the write throws,
     * nothing is scanned or shared and the drawing cache is left enabled.
     */
    private void saveImage() {
        // getDrawingCache returns the rendered canvas only while the cache is enabled. The copy
        // makes the preview an immutable ARGB_8888 bitmap that is separate from the cache.
        canvasView.setDrawingCacheEnabled(true);
        AdsHelper.previewBitmap = canvasView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);


        String path = Environment.getExternalStorageDirectory().toString();
        FileOutputStream fOutputStream = null;

        // Saves into a folder named after AdsHelper.appTitle at the external storage root,
        // creating it if needed. The millisecond timestamp in "Magic <millis>.png" gives each save
        // its own name.
        File folder = new File(path + "/" + AdsHelper.appTitle);
        folder.mkdirs();
        File file = new File(folder, "Magic " + System.currentTimeMillis() + ".png");
        AdsHelper.shareUrl = file.getPath();
        AdsHelper.shareUri = Uri.parse(AdsHelper.shareUrl);

        // Deleting and recreating the file makes compress write into a fresh, empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 does not change the output.
            AdsHelper.previewBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOutputStream);

            fOutputStream.close();
            canvasView.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (fOutputStream != null) {
                try {
                    fOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }

        // Asks the media scanner to index the new file so galleries can list it. shareUri is
        // rebuilt here as a file URI, which the share screen then uses.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        AdsHelper.shareUri = Uri.fromFile(new File(AdsHelper.shareUrl));
        i.setData(AdsHelper.shareUri);

        sendBroadcast(i);

        // CLEAR_TOP reuses a share screen already in the task and closes the activities above it,
        // instead of stacking another one.
        Intent intentFinish = new Intent(this, Share_activity.class);
        intentFinish.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentFinish);
    }


    /**
     * Returns the fetched text when the version code, minus its first three digits, is lower than
     * the fetched number; otherwise returns null. For code 1234 the remaining part is 4, so a
     * fetched "5" is returned. Any exception gives null, including a code of three digits or
     * fewer, which has no parsable remaining part.
     */
    private String checkForUpdate() {
        try {
            String txt = BitmapUtils.fetchText("");
            int verCode = BitmapUtils.getVersionCode(this);

            if (verCode != -1 && Integer.parseInt(Integer.toString(verCode).substring(3)) < Integer.parseInt(txt.trim())) {
                return txt;
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Forwards to the view's clearReplayAsync without vibrating. Both the REDO menu item and the
     * redo button end up here.
     */
    private void redo() {
        canvasView.clearReplayAsync();
    }

    /**
     * The view reads this flag. It is reached from menu item 12, which exists only on Honeycomb
     * and later.
     */
    private void enterPickerMode() {
        canvasView.pickerMode = true;
    }

    /**
     * No item starts selected (-1). BackgroundSourceListener gets the same array and matches the
     * chosen label, so labels and branches must stay in step.
     */
    private void showBackgroundDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.backgoptionstitle);
        final String[] options = {"Camera", "Gallery"};
        b.setSingleChoiceItems(options, -1, new BackgroundSourceListener(options));
        AlertDialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * ShareOptionListener compares the chosen label with this same array at positions 0 to 3, so
     * reordering the entries reorders the actions.
     */
    private void showShareDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.shareoptionstitle);
        final String[] options = {"SMS on phones", "Email", "Save to Gallery", "SHARE with Apps"};
        b.setSingleChoiceItems(options, -1, new ShareOptionListener(options));
        AlertDialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * onActivityResult answers request code 1001 in its shared tail, which loads an image layer
     * from the result's file or rbmpArray extra.
     */
    private void openKscope() {
        Intent i = new Intent(getBaseContext(), Kscope.class);
        startActivityForResult(i, 1001);
    }

    /**
     * List positions map to formats: 0 is JPEG, 1 is PNG and 2 is a transparent PNG through
     * saveAsPng. Any other index only shows a toast.
     */
    private void showSaveFormatDialog() {
        final String[] formats = {"JPEG", "PNG", "PNG (transparent background)"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select the format in which you want to save the image");
        builder.setItems(formats, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int choiceIndex) {
                if (choiceIndex == 0) {
                    canvasView.saveToGalleryAs(Bitmap.CompressFormat.JPEG);
                } else if (choiceIndex == 1) {
                    canvasView.saveToGalleryAs(Bitmap.CompressFormat.PNG);
                } else if (choiceIndex == 2) {
                    canvasView.saveAsPng();
                } else {
                    Toast.makeText(asActivity(), "Unknown Selection: " + choiceIndex, Toast.LENGTH_LONG).show();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The simple picker starts from the color OverrideColorTask last stored, or white if none was
     * stored. It also gets the brush scale and the view's stroke range and current value, because
     * it doubles as a size picker. The advanced picker starts from the view's override color.
     */
    private void showColorPicker() {
        // Stays set even if the dialog is cancelled, so the next color selected afterwards still
        // clears the canvas.
        pickingColor = true;
        int cachedColor = BitmapUtils.getInt(asActivity(), "color", Color.WHITE);

        if (advancedColorsEnabled) {
            AdvancedColorPickerDialog picker = new AdvancedColorPickerDialog(this, this, canvasView.getOverrideColor(), true);
            picker.setCanceledOnTouchOutside(true);
            picker.show();
        } else {
            ColorPickerDialog cpd = new ColorPickerDialog(this, this, this, cachedColor, brushScale, canvasView.getStrokeWidthChangePercentRange(), canvasView.getStrokeWidthChangePercentUsingZeroMin());
            cpd.setCanceledOnTouchOutside(true);
            cpd.show();
        }
    }

    /**
     * Each control applies its change at once, and the Ok button only closes the dialog. Vibrate,
     * advanced-color and stroke-width changes are saved only when their PrefEnabled flag is set.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.settingstitle);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.settings, null);
        b.setView(v);

        CheckBox vibrateCheckbox = (CheckBox) v.findViewById(R.id.settings_vibrate_checkbox);
        vibrateCheckbox.setChecked(vibrateEnabled);
        vibrateCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vibrateEnabled = isChecked;
                if (vibratePrefEnabled) {
                    try {
                        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("vibrateEnabled", vibrateEnabled).commit();
                    } catch (Exception ex) {

                    }
                }
            }

        });

        CheckBox advancedColorCheckbox = (CheckBox) v.findViewById(R.id.settings_advancedcolor_checkbox);
        advancedColorCheckbox.setChecked(advancedColorsEnabled);
        advancedColorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                advancedColorsEnabled = isChecked;
                if (advancedColorPrefEnabled) {
                    try {
                        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                        prefs.edit().putBoolean("advancedColorsEnabled", advancedColorsEnabled).commit();
                    } catch (Exception ex) {

                    }
                }

            }


        });

        CheckBox confirmOnClearCheckbox = (CheckBox) v.findViewById(R.id.settings_warnonclear_checkbox);
        confirmOnClearCheckbox.setChecked(warnOnClear);
        confirmOnClearCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                warnOnClear = isChecked;

                // Unlike the other settings, this one is always stored, and onCreate reads it
                // back.
                BitmapUtils.putBoolean(asActivity(), "warn_on_clear", warnOnClear);
            }

        });

        SeekBar brushSeekBar = (SeekBar) v.findViewById(R.id.settings_strokewidth_seekbar);
        // Arrow keys move the bar by 10 progress units per press.
        brushSeekBar.setKeyProgressIncrement(10);
        // The range and starting value come from the view, so the bar's 0..max uses the same
        // offset scale as the view.
        brushSeekBar.setMax(canvasView.getStrokeWidthChangePercentRange());
        brushSeekBar.setProgress(canvasView.getStrokeWidthChangePercentUsingZeroMin());
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 95, as getStrokeWidthChangePercentUsingZeroMin sets it, so
                // progress 95 means a change of 0 percent, 125 means +30 and 65 means -30.
                // onSizeSelected applies the same offset.
                int val = progress - 95;
                canvasView.setStrokeWidthChangePercent(val);

                if (strokeWidthPrefEnabled) {
                    try {
                        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                        prefs.edit().putInt("strokeWidth", val).commit();
                    } catch (Exception ex) {

                    }
                }
            }
        });

        b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });
        AlertDialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(true);
        // While paused, onPause has cleared activityVisible and the dialog is not shown.
        if (activityVisible)
            dialog.show();
    }

    /**
     * Gives inner listeners a plain reference to this activity.
     */
    private Activity asActivity() {
        return this;
    }

    @Override
    public void onStrokeStart() {
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
        }
    }

    /**
     * Colors from either picker go through OverrideColorTask. If the executor rejects the task,
     * the color is dropped without notice.
     */
    @Override
    public void onColorSelected(int color) {
        try {
            new OverrideColorTask(color).execute("");
        } catch (RejectedExecutionException ex) {
        }
    }

    /**
     * Applies the color on the UI thread in onPreExecute, before the background step stores it as
     * the "color" setting that showColorPicker reads next time.
     */
    class OverrideColorTask extends AsyncTask<String, String, String> {

        private final int color;

        OverrideColorTask(int color) {
            this.color = color;
        }

        @Override
        protected String doInBackground(String... params) {
            BitmapUtils.putInt(asActivity(), "color", color);
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        protected void onSaved(String result) {
        }

        @Override
        protected void onPreExecute() {
            // The view's override color is updated even when no picker is open.
            canvasView.setOverrideColor(color);

            // Only the first color after showColorPicker clears the canvas. It is recorded in
            // lastOverrideColor so clearScreen can pick its fill colors from it.
            if (pickingColor) {
                canvasView.clearToColor(color);
                lastOverrideColor = color;

                pickingColor = false;
            }

            canvasView.invalidate();
        }
    }

    @Override
    public void onSizeSelected(int size) {
        // Same offset as the settings seek bar. A size of 95 is no change.
        int val = size - 95;
        canvasView.setStrokeWidthChangePercent(val);

        // Stored as the already-offset value, so onCreate can pass it straight to
        // setStrokeWidthChangePercent.
        if (strokeWidthPrefEnabled) {
            try {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                prefs.edit().putInt("strokeWidth", val).commit();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * A null or blank result shows nothing. Otherwise two dialogs are built and, while the
     * activity is visible, shown one after the other, with the update dialog last.
     */
    @SuppressWarnings("deprecation")
    void showUpdateDialog(String result) {

        if (result == null || result.trim().length() < 1) {
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.newVersionTitle);
            b.setPositiveButton(R.string.newVersionPos, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(""));
                    startActivity(i);
                    dialog.dismiss();
                }
            });

            b.setNeutralButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(""));
                    startActivity(i);
                    dialog.dismiss();
                }
            });

            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog.Builder dtxtBuilder = new AlertDialog.Builder(this);
            dtxtBuilder.setTitle(R.string.trydtxttitle);
            dtxtBuilder.setPositiveButton("Try New Free App!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(""));
                    startActivity(i);
                    dialog.dismiss();
                }
            });

            dtxtBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            b.setMessage("");
            dtxtBuilder.setMessage("");

            // Both dialogs are created before either is shown, and each can be cancelled by
            // touching outside it.
            final AlertDialog dtxtDialog = dtxtBuilder.create();
            dtxtDialog.setCanceledOnTouchOutside(true);

            final AlertDialog alertDialog = b.create();
            alertDialog.setCanceledOnTouchOutside(true);
            if (activityVisible) dtxtDialog.show();
            if (activityVisible) alertDialog.show();
        }
    }


    /**
     * Returns the fetched text, or null on any exception.
     */
    String fetchLatestVersion() {
        try {
            return BitmapUtils.fetchText("");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with the
     * sample size those bounds give against the display size. If the first pass throws, the bounds
     * keep their defaults and the sample size stays 1. Returns null when the second decode fails.
     */
    Bitmap decodeSampledBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(imgPath, options);
        } catch (Exception ex) {

        }

        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * Feedback step run by clear, undo and the cycle buttons; it only vibrates.
     */
    void onUserAction() {
        vibrateIfAllowed();
    }

    void vibrateIfAllowed() {
        // Vibrates for 100 ms, but only when vibration is enabled and no sound is playing. A
        // missing sound player counts as not playing, and any failure getting or using the
        // vibrator is ignored.
        if (vibrateEnabled && (soundManager == null || !soundManager.isPlaying())) {
            try {
                ((Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Each click applies style styleIndex and then advances it, wrapping after 4. Style 0 is
     * normal, 1 blur and 2 emboss; styles 3 and 4 both show the neon image, and 4 also sets the
     * first flag.
     */
    class StyleCycleListener implements View.OnClickListener {
        final ImageView button;

        StyleCycleListener(ImageView button) {
            this.button = button;
        }

        public void onClick(View v) {
            try {
                onUserAction();

                if (styleIndex == 0) {
                    button.setImageResource(R.drawable.normal_btn);
                    canvasView.setStrokeOptions(false, false, false, false, true);
                } else if (styleIndex == 1) {
                    button.setImageResource(R.drawable.blur_btn);
                    canvasView.setStrokeOptions(false, false, true, false, false);
                } else if (styleIndex == 2) {
                    button.setImageResource(R.drawable.emboss_btn);
                    canvasView.setStrokeOptions(false, false, false, true, false);
                } else if (styleIndex == 3) {
                    button.setImageResource(R.drawable.neon_btn);
                    canvasView.setStrokeOptions(false, true, false, false, false);
                } else if (styleIndex == 4) {
                    button.setImageResource(R.drawable.neon_btn);
                    canvasView.setStrokeOptions(true, true, false, false, false);
                }

                styleIndex++;

                if (styleIndex == 5) {
                    styleIndex = 0;
                }
            } catch (Exception ex) {

            }

            // This runs outside the try, so the interstitial is offered even when the style change
            // threw.
            if (AdsHelper.adMobInterstitial.isLoaded()) {
                AdsHelper.adMobInterstitial.show();
            }
        }
    }

    /**
     * Dispatches by label to SMS, email, save or share. The SMS, email and share branches first
     * save a JPEG through the view and stop with a toast if no path comes back.
     */
    class ShareOptionListener implements DialogInterface.OnClickListener {
        final String[] options;

        ShareOptionListener(String[] options) {
            this.options = options;
        }

        public void onClick(DialogInterface dialog, int which) {
            String selectedOption = options[which];

            if (options[0].equals(selectedOption)) {
                String message = "A Doodle Text for you!";
                String path = null;
                try {
                    path = canvasView.saveImage("JPEG", false);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Returning here skips the dismiss at the end, so the dialog stays open.
                if (path == null) {
                    Toast.makeText(getApplicationContext(), "Sorry, we could not complete this action", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    smsUnsupported = false;
                    // The detector is consulted only from API level 7 on. Below that,
                    // smsUnsupported stays false and SMS is always tried.
                    if (sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
                        final KindleDetector detector = new KindleDetector();
                        smsUnsupported = detector.isKindleFire();
                    }

                    if (smsUnsupported) {
                        Toast.makeText(getApplicationContext(), "Sorry, your Kindle Fire does not have SMS/MMS, but try free DoodleText! App which lets you SMS MMS Free over WiFi, Email, Gmail", Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        // First opens the stock messaging app's compose screen directly by class
                        // name, with the image attached. If that throws, it falls back to an
                        // implicit send intent and asks the user to pick a messaging app.
                        Intent i1 = new Intent(Intent.ACTION_SEND);
                        i1.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                        i1.putExtra("sms_body", "");
                        i1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                        i1.setType("image/jpeg");
                        startActivity(i1);
                    } catch (Exception ex) {

                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra("sms_body", message);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                            sendIntent.setType("image/jpeg");
                            startActivity(sendIntent);
                            Toast.makeText(getApplicationContext(), "Unable to auto-detect MMS application. Please select your phone's messaging application from the list", Toast.LENGTH_LONG).show();
                        } catch (Exception ex2) {
                            // Last resort: the exception's own message is the only feedback.
                            Toast.makeText(getApplicationContext(), ex2.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (options[1].equals(selectedOption)) {
                String subject = "A Doodle for you!";
                String message = "";
                String path = null;
                try {
                    path = canvasView.saveImage("JPEG", false);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (path == null) {
                    Toast.makeText(getApplicationContext(), "Sorry, we could not complete this action", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    try {
                        // A chooser lets the user pick a mail or other sending app; the subject
                        // and an empty body go as extras.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("image/jpeg");
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                        Main.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Sorry, we could not complete this action: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (options[2].equals(selectedOption)) {
                // Saving goes through the format dialog instead of sending anything.
                showSaveFormatDialog();
            } else if (options[3].equals(selectedOption)) {

                String path = null;
                try {
                    path = canvasView.saveImage("JPEG", false);

                    // Turning a null path into an exception sends it to the same toast as a failed
                    // send.
                    if (path == null) {
                        throw new Exception("could not save image");
                    }

                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
                    Main.this.startActivity(Intent.createChooser(intent, "Send your Doodle with:"));

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Sorry, we could not complete this action: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            dialog.dismiss();
        }
    }

    @SuppressLint("ParserError")
    class BackgroundSourceListener implements DialogInterface.OnClickListener {
        final String[] options;

        BackgroundSourceListener(String[] options) {
            this.options = options;
        }

        public void onClick(DialogInterface dialog, int which) {
            String selectedOption = options[which];

            if (options[0].equals(selectedOption)) {
                dialog.dismiss();

                smsUnsupported = false;
                if (sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
                    final KindleDetector detector = new KindleDetector();
                    smsUnsupported = detector.isKindleFire();
                }
                if (smsUnsupported) {
                    Toast.makeText(getApplicationContext(), "Sorry, your Kindle Fire does NOT have a Camera. Try From Gallery instead", Toast.LENGTH_LONG).show();
                } else if (BitmapUtils.hasCamera(asActivity())) {

                    try {
                        Intent i1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File path = new File(Environment.getExternalStorageDirectory(), "doodlemirrorcam.png");
                        // Recorded before launch because the result for request 100 is decoded
                        // from this path.
                        cameraImagePath = path.toString();
                        // EXTRA_OUTPUT makes the camera write the full image to this file instead
                        // of returning it in the intent.
                        i1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
                        startActivityForResult(i1, 100);
                    } catch (ActivityNotFoundException e) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry, NO camera detected! Try From Gallery instead", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, your device does NOT have a Camera. Try From Gallery instead", Toast.LENGTH_LONG);
                    toast.show();
                }
            } else if (options[1].equals(selectedOption)) {
                dialog.dismiss();
                try {
                    Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                    i1.addCategory(Intent.CATEGORY_OPENABLE);
                    i1.setType("image/*");
                    // onActivityResult decodes request 102 from content streams, which works for
                    // URIs that have no file path.
                    startActivityForResult(Intent.createChooser(i1, "Select Picture to set as Background"), 102);

                } catch (ActivityNotFoundException e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Sorry, your device does not support this feature.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    /**
     * Opens the background dialog and makes sure the option strip is visible.
     */
    class BackgroundOptionsClickListener implements View.OnClickListener {
        public void onClick(View v) {
            showBackgroundDialog();
            secondLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Carries the trigger into the YES button, so a confirmed clear behaves the same as a clear
     * with confirmation off.
     */
    class ConfirmClear implements DialogInterface.OnClickListener {
        final ClearTrigger trigger;

        ConfirmClear(ClearTrigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            arg0.dismiss();
            clearScreen(trigger);
        }
    }

    /**
     * Four states per cycle. State 0 turns rainbow on and toggles random mode; state 1 switches to
     * multi-color; states 2 and 3 turn both off. State 3 also toggles random mode again and sets
     * rainbowEnabled back to true, so random mode is toggled twice per full cycle.
     */
    class RainbowCycleListener implements View.OnClickListener {
        final ImageView button;

        RainbowCycleListener(ImageView button) {
            this.button = button;
        }

        public void onClick(View v) {
            if (rainbowIndex == 0) {
                // In the normal cycle this check passes, because state 3 has set rainbowEnabled
                // back to true before state 0 comes round again.
                if (rainbowEnabled) {
                    button.setImageResource(R.drawable.rainb1);
                    rainbowEnabled = false;

                    canvasView.setRainbow(true);

                    canvasView.toggleRandomMode();
                }
            } else if (rainbowIndex == 1) {
                button.setImageResource(R.drawable.rainbow);
                rainbowEnabled = false;

                canvasView.setRainbow(false);
                canvasView.setMultiColor(true, false);
            } else if (rainbowIndex == 2) {
                canvasView.setRainbow(false);
                button.setImageResource(R.drawable.mirror_btn);
                rainbowEnabled = false;

                canvasView.setRainbow(false);
                canvasView.setMultiColor(false, false);
            } else if (rainbowIndex == 3) {
                button.setImageResource(R.drawable.next_btn_on);
                rainbowEnabled = true;

                canvasView.setRainbow(false);
                canvasView.setMultiColor(false, false);

                canvasView.toggleRandomMode();
            }

            rainbowIndex++;

            if (rainbowIndex > 3) {
                rainbowIndex = 0;
            }

            onUserAction();
        }

    }

    /**
     * Eleven states, 0 to 10, each setting six view flags and the button image. State 10 clears
     * all six flags, and the index then wraps to 0. An exception skips both the advance and the
     * vibration.
     */
    class MirrorCycleListener implements View.OnClickListener {
        final ImageView button;

        MirrorCycleListener(ImageView button) {
            this.button = button;
        }

        public void onClick(View v) {
            try {
                if (mirrorIndex == 0) {
                    button.setImageResource(R.drawable.mirrorv2);
                    canvasView.setMirrorOptions(false, false, false, true, false, false);
                } else if (mirrorIndex == 1) {
                    button.setImageResource(R.drawable.mirrorv1);
                    canvasView.setMirrorOptions(false, false, true, true, false, false);
                } else if (mirrorIndex == 2) {
                    button.setImageResource(R.drawable.mirrorh1);
                    canvasView.setMirrorOptions(false, false, false, false, true, false);
                } else if (mirrorIndex == 3) {
                    button.setImageResource(R.drawable.mirrorh2);
                    canvasView.setMirrorOptions(false, false, true, false, true, false);
                } else if (mirrorIndex == 4) {
                    button.setImageResource(R.drawable.mirror_btn_all);
                    canvasView.setMirrorOptions(false, false, false, true, true, true);
                } else if (mirrorIndex == 5) {
                    button.setImageResource(R.drawable.frame);
                    canvasView.setMirrorOptions(false, true, true, true, true, true);
                } else if (mirrorIndex == 6) {
                    button.setImageResource(R.drawable.frame1);
                    canvasView.setMirrorOptions(false, false, true, true, true, true);
                } else if (mirrorIndex == 7) {
                    button.setImageResource(R.drawable.frame2);
                    canvasView.setMirrorOptions(true, false, true, true, true, true);
                } else if (mirrorIndex == 8) {
                    button.setImageResource(R.drawable.mirrord1);
                    canvasView.setMirrorOptions(false, false, false, false, false, true);
                } else if (mirrorIndex == 9) {
                    button.setImageResource(R.drawable.mirrord2);
                    canvasView.setMirrorOptions(false, false, true, false, false, true);
                } else if (mirrorIndex == 10) {
                    button.setImageResource(R.drawable.mirror_btn);
                    canvasView.setMirrorOptions(false, false, false, false, false, false);
                }

                mirrorIndex++;
                if (mirrorIndex == 11) {
                    mirrorIndex = 0;
                }
                onUserAction();
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Handles results for camera (100), path-based image (101), gallery stream (102) and Kscope
     * (1001). Unknown codes return early, and so does 101 when no path can be found; both skip the
     * image-layer step at the end.
     */
    @Override
    @SuppressLint("ParserError")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Decodes the saved capture file sampled to the display size and rotated to
                    // the screen's orientation. The decoded bitmap is recycled right after it is
                    // handed to the view.
                    Bitmap bitmap = decodeSampledBitmap(cameraImagePath);

                    if (bitmap != null) {
                        canvasView.setBackgroundImage(rotateToOrientation(bitmap));
                        bitmap.recycle();
                    }
                }
                // fall through: a returned intent is handled like request 101
            case 101:
                // Tries the MediaStore path first and falls back to the URI's own path. An intent
                // without a URI leaves the path as an empty string.
                if (data != null) {
                    Uri uri = data.getData();
                    String path = "";
                    if (uri != null) {
                        path = getPathFromUri(uri);
                    }
                    if (path == null && uri != null) {
                        path = uri.getPath();
                    }
                    if (path != null) {
                        Bitmap bitmap = decodeSampledBitmap(path);
                        if (bitmap != null) {
                            canvasView.setBackgroundImage(rotateToOrientation(bitmap));
                            bitmap.recycle();
                        }
                    } else {
                        // Logs the URI, then returns, so the shared tail below is skipped.
                        new Exception("no image " + uri).printStackTrace();
                        return;
                    }
                }
                break;
            case 102:
                if (data != null) {
                    final Uri uri = data.getData();
                    String filename = (uri != null) ? uri.toString() : null;
                    if (filename.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } catch (Throwable ex) {
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (filename.startsWith("file://")) {
                        filename = new File(uri.getPath()).getName();
                    }
                    // The stream is read twice. The first read only fills the bounds for the
                    // sample size, and because that read consumes the stream, it is closed and
                    // reopened for the real decode.
                    Uri imageUri = Uri.parse(data.getDataString());
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    if (stream != null) {
                        try {
                            BitmapFactory.decodeStream(stream, null, options);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // If the first stream could not be opened, the bounds keep their defaults and
                    // the sample size is 1.
                    options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
                    options.inJustDecodeBounds = false;
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    stream = null;
                    try {
                        stream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bit = null;
                    if (stream != null) {
                        bit = BitmapFactory.decodeStream(stream, null, options);
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bit != null) {
                        // Same handling as the camera path: rotate to the screen's orientation,
                        // hand the result to the view, then recycle.
                        canvasView.setBackgroundImage(rotateToOrientation(bit));
                        bit.recycle();
                    }
                }
                break;
            case 1001:
                break;
            default:
                // Returning here skips the shared tail for any request code this activity did not
                // start.
                return;
        }

        // Shared tail for requests 100, 102 and 1001, and for 101 when a path was found. A bitmap
        // loaded through BitmapUtils from the "file" extra takes priority; otherwise the
        // "rbmpArray" byte extra is decoded. The result goes to drawImageLayer with Color.CYAN and
        // is then recycled.
        if (resultCode == RESULT_OK && data != null) {

            Bitmap bitmap = null;
            if (bitmap == null && data.hasExtra("file")) {
                bitmap = BitmapUtils.loadBitmap(asActivity(), data.getStringExtra("file"));
            }
            if (bitmap == null && data.hasExtra("rbmpArray")) {
                bitmap = BitmapFactory.decodeByteArray(data.getByteArrayExtra("rbmpArray"),
                        0, data.getByteArrayExtra("rbmpArray").length);
            }
            if (bitmap != null) {
                canvasView.drawImageLayer(bitmap, Color.CYAN);
                bitmap.recycle();
            }

        }
    }

    @Override
    public void onAdClicked(Ad arg0) {

    }

    @Override
    public void onAdLoaded(Ad arg0) {
        // Shows the interstitial as soon as it finishes loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the display size, sets up the layout and ads, hides the title and action bar, and
     * loads saved settings. It then picks the brush scale, creates the sound player and the
     * BrushView, and connects every button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // These older display sizes become screenWidth, screenHeight and the background bitmap
        // size. The pixel metrics read below are used only for the brush scale.
        int width = display.getWidth();
        int height = display.getHeight();

        setContentView(R.layout.main7buttons);

        AdsHelper.loadAdMobInterstitial(this, AdsHelper.adMobNativeId);
        AdsHelper.showFacebookBanner(this, (RelativeLayout) findViewById(R.id.adViewContainer_Banner));

        try {
            // Hides the title view's parent. If there is no title view, the resulting exception is
            // swallowed.
            View titleView = findViewById(android.R.id.title);
            View parent = (View) titleView.getParent();
            parent.setVisibility(View.GONE);
        } catch (Exception ex) {

        }

        try {
            // If parsing fails, sdkVersion keeps 0.
            sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Action-bar checks and options-menu extras depend on this version value.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar bar = getActionBar();
            bar.hide();
        }

        WindowManager window = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        int screenWidthInPixels = metrics.widthPixels;
        int screenHeightInPixels = metrics.heightPixels;

        screenWidth = width;
        screenHeight = height;

        colorHistory = new ArrayList<Integer>();

        resources = getResources();

        if (soundPrefLoaded) {
            try {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                soundEnabled = prefs.getBoolean("soundEnabled", true);
            } catch (Exception ex) {

            }
        }
        if (vibratePrefEnabled) {
            try {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                vibrateEnabled = prefs.getBoolean("vibrateEnabled", true);
            } catch (Exception ex) {

            }
        }

        if (advancedColorPrefEnabled) {
            try {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                advancedColorsEnabled = prefs.getBoolean("advancedColorsEnabled", false);
            } catch (Exception ex) {

            }
        }

        // RGB_565 uses two bytes per pixel and has no alpha, about 4 MB for a 1080x1920 display.
        Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Both pixel sizes must be under a tier's limits to move to the next, smaller tier; the
        // first check that fails sets the scale. 720x1280 fails 800x1280 on height and gets 2.3.
        // 1080x2340 passes 2000x3000 and 1600x2500 but fails 1280x2200 and gets 3.7. 240x320
        // passes every tier and gets 1.0.
        if (screenWidthInPixels < 2000 && screenHeightInPixels < 3000) {
            if (screenWidthInPixels < 1600 && screenHeightInPixels < 2500) {
                if (screenWidthInPixels < 1280 && screenHeightInPixels < 2200) {
                    if (screenWidthInPixels < 1080 && screenHeightInPixels < 1920) {
                        if (screenWidthInPixels < 800 && screenHeightInPixels < 1280) {
                            if (screenWidthInPixels < 400 && screenHeightInPixels < 800) {
                                if (screenWidthInPixels < 300 && screenHeightInPixels < 480) {
                                    brushScale = 1.0f;
                                } else {
                                    brushScale = 1.3f;
                                }
                            } else {
                                brushScale = 1.7f;
                            }
                        } else {
                            brushScale = 2.3f;
                        }
                    } else {
                        brushScale = 3.3f;


                    }
                } else {
                    brushScale = 3.7f;


                }
            } else {
                brushScale = 4.0f;
            }
        } else {
            brushScale = 5.0f;
        }

        // A new SoundPlayer each time the activity is created, stored in the static field that
        // vibrateIfAllowed and the volume keys read.
        soundManager = new SoundPlayer(getApplicationContext());
        canvasView = new BrushView(this, backgroundBitmap, soundManager, brushScale);

        // Makes this activity the receiver of onStrokeStart.
        canvasView.listener = this;

        if (strokeWidthPrefEnabled) {
            try {
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                // The stored value is the percent change already offset by -95, so the default of
                // 0 means no change.
                int strokeWidth = prefs.getInt("strokeWidth", 0);

                canvasView.setStrokeWidthChangePercent(strokeWidth);
            } catch (Exception ex) {

            }
        }

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to Activity's back handling, bypassing this class's back-key
                // handling in onKeyDown and onKeyUp.
                Main.super.onBackPressed();
            }
        });


        // Read before any clear can happen, so the first clear already respects the saved choice.
        warnOnClear = BitmapUtils.getBoolean(this, "warn_on_clear", true);

        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        mainContent.addView(canvasView);

        final ImageView nextButton = (ImageView) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new RainbowCycleListener(nextButton));

        final ImageView mirrorButton = (ImageView) findViewById(R.id.mirrorButton);
        mirrorButton.setOnClickListener(new MirrorCycleListener(mirrorButton));

        final ImageView styleButton = (ImageView) findViewById(R.id.button3);
        styleButton.setOnClickListener(new StyleCycleListener(styleButton));

        final ImageView btnClear = (ImageView) findViewById(R.id.main_clear_button);
        // The clear button uses the Android_Hardware_Menu trigger, so its first clear also opens
        // the options menu.
        btnClear.setOnClickListener(new ClearClickListener());

        secondLayout = (HorizontalScrollView) findViewById(R.id.SecondLayout);
        secondLayout.setVisibility(View.VISIBLE);

        // Posted to run 50 ms later, after the current setup, and scroll the strip 28 pixels.
        secondLayout.postDelayed(new ScrollHintRunnable(), 50L);

        ImageView backgroundOptionsButton = (ImageView) findViewById(R.id.backgroundOptionsButton);
        backgroundOptionsButton.setOnClickListener(new BackgroundOptionsClickListener());

        ImageView undoButton = (ImageView) findViewById(R.id.undoButton);
        undoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                undo();
            }

        });

        ImageView replayButton = (ImageView) findViewById(R.id.redoButton);
        replayButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                redo();
            }

        });

        ImageView saveButton = (ImageView) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                saveImage();

                // The interstitial is offered after every save click, whether or not the file was
                // written.
                if (AdsHelper.adMobInterstitial.isLoaded()) {
                    AdsHelper.adMobInterstitial.show();
                }
            }

        });

        ImageView settingsButton = (ImageView) findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                showSettingsDialog();
                secondLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Looks the strip up again by id and scrolls it 28 pixels to the right.
     */
    class ScrollHintRunnable implements Runnable {
        public void run() {
            HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.SecondLayout);
            scroller.scrollBy(28, 0);
        }
    }

    /**
     * No dialog ids are handled, so every id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
        }

        return null;
    }

    /**
     * Item ids link to onOptionsItemSelected, and the order numbers set the display order. Items 5
     * and 12 have empty titles, and 12 is added only from Honeycomb on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 11, Menu.NONE, "Background");
        menu.add(0, 2, 1, "Save");
        menu.add(0, 3, 2, "REDO");
        menu.add(0, 5, 3, "");
        menu.add(0, 6, 4, "Share");
        menu.add(0, 7, 5, "Settings");

        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            menu.add(0, 12, 6, "");
        }
        menu.add(0, 1, 7, "Colors");
        menu.add(0, 8, 8, "Rainbow");
        menu.add(0, 9, 9, "Wider");
        menu.add(0, 10, 10, "Narrower");
        return true;
    }

    @Override
    public void onDestroy() {
        // Static settings outlive the activity. These are reset so the next instance starts with
        // the simple picker and no last picker color.
        advancedColorPrefEnabled = false;
        advancedColorsEnabled = false;
        lastOverrideColor = -1;

        // The banner is kept in AdsHelper, so it is released here with the activity.
        if (AdsHelper.facebookBanner != null) {
            AdsHelper.facebookBanner.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {

    }

    @Override
    public void onInterstitialDismissed(Ad arg0) {


    }

    @Override
    public void onInterstitialDisplayed(Ad arg0) {

    }

    /**
     * Volume keys adjust the sound player on the music stream and are consumed. D-pad right and
     * left widen and narrow the stroke. Every other key except back goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean capture = true;

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                // Points the hardware volume control at the music stream while this activity is in
                // front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                if (soundManager != null) {
                    soundManager.adjustVolume(AudioManager.ADJUST_LOWER);
                }
            } catch (Exception exx) {
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                if (soundManager != null) {
                    soundManager.adjustVolume(AudioManager.ADJUST_RAISE);
                }
            } catch (Exception exx) {
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            canvasView.increaseStrokeWidth();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            canvasView.decreaseStrokeWidth();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key is consumed here
        } else {
            capture = super.onKeyDown(keyCode, event);
        }
        return capture;
    }


    /**
     * Releasing the back key finishes the activity. Combined with onKeyDown consuming the back
     * key, back therefore exits on release. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean capture = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            capture = super.onKeyUp(keyCode, event);
        }
        return capture;
    }

    @Override
    public void onLoggingImpression(Ad arg0) {

    }

    /**
     * Ids come from onCreateOptionsMenu. The Save item (2) opens the format dialog instead of the
     * save button's path, and unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {

            case 11:
                showBackgroundDialog();

                break;

            case 1:
                showColorPicker();
                break;
            case 2:
                showSaveFormatDialog();
                break;
            case 3:
                redo();
                break;

            case 6:
                showShareDialog();
                break;
            case 7:
                showSettingsDialog();
                break;
            case 8:
                canvasView.toggleRainbow();
                break;
            case 9:
                canvasView.increaseStrokeWidth();
                break;
            case 10:
                canvasView.decreaseStrokeWidth();
                break;
            case 12:
                enterPickerMode();
                break;
            case 5:
                openKscope();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes later settings and update dialogs skip showing until onResume.
        activityVisible = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always returns true, so the menu is shown.
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows the gated dialogs to show again.
        activityVisible = true;
    }

    /**
     * Any exception from confirmClear is swallowed, so a failing clear does not end the click with
     * a crash.
     */
    class ClearClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                confirmClear(ClearTrigger.Android_Hardware_Menu);
            } catch (Exception exception) {

            }
        }

    }
}
