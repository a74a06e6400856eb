/*
 * Tests Main's save, share and background features, Share_activity and MyCreationActivity,
 * starting each test from a drawing with a red stroke at (80, 100). Saved images are found through
 * the media provider's "_data" rows or as files under external storage, then decoded to check
 * their pixels. Pictures for the camera and gallery paths are written by the test itself and
 * delivered through receiveResult, as the picking app would return them. AdsHelper's static
 * shareUrl and previewBitmap carry the chosen image from My Creations to the share screen.
 */
package jsn.magicbrusheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import crypto.bitslice.AdsHelper;
import crypto.bitslice.BitmapUtils;

/** Saving to the gallery, sharing, backgrounds, Share_activity and My Creations. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends MainScreenTest {

    @Before
    public void drawARedStroke() {
        normalStyle();
        redStroke(100);
    }

    /** The files of the media provider's rows. */
    private List<String> galleryFiles() {
        List<String> paths = new ArrayList<>();
        // Only the file path column is read, in the provider's row order, which the save test
        // relies on to match its three formats.
        try (Cursor rows = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, null)) {
            while (rows.moveToNext()) {
                paths.add(rows.getString(0));
            }
        }
        return paths;
    }

    /**
     * Writes a 30 by 40 solid-colour PNG and closes the stream, so callers must not use it
     * afterwards.
     */
    private static void image(int color, OutputStream out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static String image(int color, String path) throws IOException {
        // Parent folders are created first so the FileOutputStream can open a file in a new
        // folder.
        new File(path).getParentFile().mkdirs();
        image(color, new FileOutputStream(path));
        return path;
    }

    private static String external(String name) {
        // Paths are built under the external storage root, where Main saves its images.
        return new File(Environment.getExternalStorageDirectory(), name).getPath();
    }

    @Test
    public void saveMenuWritesJpegPngAndTransparentPngToTheGallery() {
        // Options 0, 1 and 2 of the save dialog give, in order, the JPEG, the PNG and the PNG with
        // a transparent background.
        for (int format = 0; format < 3; format++) {
            shadowOf(main).clickMenuItem(2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(format);
        }
        List<String> files = galleryFiles();
        assertEquals(3, files.size());
        assertTrue(files.get(0).endsWith(".JPEG"));
        Bitmap jpeg = BitmapFactory.decodeFile(files.get(0));
        // JPEG is lossy, so the stroke is only checked as roughly red.
        assertTrue(reddish(jpeg.getPixel(80, 100)));
        Bitmap png = BitmapFactory.decodeFile(files.get(1));
        assertEquals(Color.RED, png.getPixel(80, 100));
        // The plain PNG keeps the black background; the transparent one below has alpha 0 there.
        assertEquals(Color.BLACK, png.getPixel(200, 300));
        Bitmap transparent = BitmapFactory.decodeFile(files.get(2));
        assertEquals(Color.RED, transparent.getPixel(80, 100));
        assertEquals("the background is transparent", 0, Color.alpha(transparent.getPixel(200, 300)));
    }

    private void share(int option) {
        // Menu item 6 opens the share dialog, and option picks its entry.
        shadowOf(main).clickMenuItem(6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static void assertSendsTheDrawing(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a file Uri, so its path can be decoded directly.
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(reddish(BitmapFactory.decodeFile(file.getPath()).getPixel(80, 100)));
    }

    /** Red, give or take what JPEG's compression changes. */
    private static boolean reddish(int pixel) {
        // For example 0xFFF01010 passes, with red 240 above 200 and green and blue 16 each below
        // 60.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void shareMenuSavesAndSendsTheImage() {
        share(0);
        // Option 0 goes straight to the messaging package, while options 1 and 3 wrap their send
        // intent in a chooser.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.mms", sms.getComponent().getPackageName());
        assertSendsTheDrawing(sms);
        share(1);
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        assertSendsTheDrawing(email.getParcelableExtra(Intent.EXTRA_INTENT));
        share(3);
        assertSendsTheDrawing(shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        share(2);
        // Option 2 opens a further dialog of three items instead of sending.
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void aFailedShareSaveShowsTheFailure() throws IOException {
        // A plain file takes the folder's name, so the image cannot be saved into it; nothing is
        // started and the failure toast shows.
        assertTrue(new File(external("Shadereffect")).createNewFile());
        share(3);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Sorry, we could not complete this action: could not save image", ShadowToast.getTextOfLatestToast());
    }

    private ShadowActivity.IntentForResult chooseBackground(int option) {
        main.findViewById(R.id.backgroundOptionsButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // Returns null when the option started nothing for a result.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void setCamera(boolean present) throws ReflectiveOperationException {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
        // BitmapUtils caches whether a camera exists in a static field; resetting it to null makes
        // the next check read the feature flag set here.
        java.lang.reflect.Field cached = BitmapUtils.class.getDeclaredField("cameraAvailable");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private void assertBackground(int color) {
        Bitmap frame = Ui.frame(canvas);
        assertEquals(color, frame.getPixel(200, 300));
        assertEquals("the strokes stay on top", Color.RED, frame.getPixel(80, 100));
    }

    @Test
    public void cameraPictureBecomesTheBackground() throws Exception {
        setCamera(false);
        // Without a camera nothing is started and a toast points to the gallery instead.
        assertNull(chooseBackground(0));
        assertEquals("Sorry, your device does NOT have a Camera. Try From Gallery instead", ShadowToast.getTextOfLatestToast());

        setCamera(true);
        ShadowActivity.IntentForResult capture = chooseBackground(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Camera captures use request code 100 and gallery picks 102.
        assertEquals(100, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the EXTRA_OUTPUT Uri as a camera app would, and the result
        // comes back with no data intent.
        image(Color.GREEN, main.getContentResolver().openOutputStream(output));
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertBackground(Color.GREEN);
    }

    @Test
    public void galleryPictureBecomesTheBackgroundAndLeavesUndoneStrokesAway() throws Exception {
        redStroke(200);
        main.findViewById(R.id.undoButton).performClick();
        // The undone second stroke must first vanish, leaving the black background at (80, 200).
        Ui.await(() -> Ui.frame(canvas).getPixel(80, 200) == Color.BLACK);
        ContentValues row = new ContentValues();
        row.put("_data", image(Color.BLUE, external("Pictures/blue.png")));
        // The inserted media row's content Uri is what a gallery pick would return.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ShadowActivity.IntentForResult choose = chooseBackground(1);
        assertEquals(102, choose.requestCode);
        shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertBackground(Color.BLUE);
        // Changing the background must not bring the undone stroke back; redo still can.
        assertEquals("the undone stroke stays away", Color.BLUE, Ui.frame(canvas).getPixel(80, 200));
        main.findViewById(R.id.redoButton).performClick();
        Ui.await(() -> Ui.frame(canvas).getPixel(80, 200) == Color.RED);

        choose = chooseBackground(1);
        // The second pick returns a plain file Uri instead of a content Uri.
        Uri file = Uri.fromFile(new File(image(Color.MAGENTA, external("Pictures/magenta.png"))));
        shadowOf(main).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertBackground(Color.MAGENTA);
    }

    @Test
    public void shareScreenShowsTheSavedImageAndSendsItsFile() {
        // The save button saves the drawing and starts Share_activity.
        main.findViewById(R.id.saveButton).performClick();
        Share_activity share = Robolectric.buildActivity(Share_activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_preview)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(80, 100));
        share.findViewById(R.id.share_button).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share screen sends the file named by AdsHelper.shareUrl.
        assertEquals(Uri.fromFile(new File(AdsHelper.shareUrl)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertSendsTheDrawing(send);
    }

    @Test
    public void deleteOnAScrolledCellRemovesTheImageThatItShows() throws IOException {
        // Saved as Main saves a drawing: the file in the folder, then the media scanner's broadcast.
        List<String> saved = new ArrayList<>();
        // Fourteen images make the grid long enough to scroll.
        for (int i = 0; i < 14; i++) {
            saved.add(image(Color.GREEN, external(AdsHelper.appTitle + "/drawing" + i + ".png")));
            main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saved.get(i)))));
        }
        Ui.idle();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.grv_mycreation);
        Ui.idle();
        // After scrolling, the last child's list position is no longer its child index, so the
        // deleted file is found by the name the cell shows.
        grid.scrollListBy(600);
        Ui.idle();
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        // The cell's text is the file name, which is joined back to the app folder to get its
        // path.
        String shown = external(AdsHelper.appTitle + "/" + ((TextView) cell.findViewById(R.id.textview)).getText());
        cell.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse("the cell's image is deleted", new File(shown).exists());
        saved.remove(shown);
        // Every other image must survive the deletion.
        for (String other : saved) {
            assertTrue(other, new File(other).exists());
        }
    }

    @Test
    public void myCreationsListsSharesAndDeletesTheSavedImages() {
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // With no saved images the placeholder image shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.img_mycreation).getVisibility());

        main.findViewById(R.id.saveButton).performClick();
        main.findViewById(R.id.saveButton).performClick();
        // Saving broadcasts to the media scanner, so the loop is idled before the list is built.
        Ui.idle();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.GONE, creations.findViewById(R.id.img_mycreation).getVisibility());
        GridView grid = creations.findViewById(R.id.grv_mycreation);
        assertEquals(2, grid.getAdapter().getCount());
        String first = (String) grid.getAdapter().getItem(0);

        // Clicking a cell opens Share_activity and stores that image's path and bitmap in
        // AdsHelper.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(Share_activity.class.getName(), share.getComponent().getClassName());
        assertEquals(first, AdsHelper.shareUrl);
        assertEquals(Color.RED, AdsHelper.previewBitmap.getPixel(80, 100));

        // Deletes the first cell twice, so the count falls to 1 and then 0, and each file must be
        // gone from storage.
        for (int left = 1; left >= 0; left--) {
            String shown = (String) grid.getAdapter().getItem(0);
            assertEquals(new File(shown).getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.textview)).getText().toString());
            // The delete button only asks first; the dialog's positive button does the deleting.
            grid.getChildAt(0).findViewById(R.id.delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.idle();
            assertEquals(left, grid.getAdapter().getCount());
            assertFalse("deleted from storage", new File(shown).exists());
        }

        // The floating button returns to Splash with FLAG_ACTIVITY_CLEAR_TOP set.
        creations.findViewById(R.id.fab).performClick();
        Intent home = shadowOf(creations).getNextStartedActivity();
        assertEquals(Splash.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The back image finishes My Creations.
        creations.findViewById(R.id.imgback_creation).performClick();
        assertTrue(creations.isFinishing());
    }
}
