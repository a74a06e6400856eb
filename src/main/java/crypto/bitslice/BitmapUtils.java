/*
 * Static helpers around an Android Context: bitmaps are decoded from and compressed into the app's
 * private file storage, one colour in a bitmap can be made transparent, text is fetched over a URL
 * connection, camera presence is probed once and cached, and ints and booleans go to and from the
 * default shared preferences. The methods share no state except the cached camera flag. The
 * preference getters and setters pair up by key, and loadBitmap reads what saveBitmap wrote under
 * the same name.
 */
package crypto.bitslice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {
    
    
    /**
     * Resolves name inside the app's private files directory. RGB_565 drops any alpha channel, and
     * dithering softens the reduced colour depth. decodeFile yields null when the file is missing
     * or cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        opt.inSampleSize = 1;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        
        return BitmapFactory.decodeFile(context.getFileStreamPath(name).toString(), opt);
    }
    
    static Bitmap removeColor(Bitmap bitmap, int color) {
        return setColorAlpha(bitmap, color, 0);
    }
    
    /**
     * Matches pixels on red, green and blue only, ignoring their existing alpha, and returns a new
     * ARGB_8888 bitmap. For example, color 0xFF00FF00 with alpha 0 turns each pure green pixel
     * transparent and leaves the rest unchanged.
     */
    static Bitmap setColorAlpha(Bitmap bitmap, int color, int alpha) {
        final int colorR = Color.red(color);
        final int colorG = Color.green(color);
        final int colorB = Color.blue(color);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int length = width * height;
        final int pixels[] = new int[length];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int rgba = pixels[index];
                int r = Color.red(rgba);
                int g = Color.green(rgba);
                int b = Color.blue(rgba);
                if (r == colorR && g == colorG && b == colorB) {
                    pixels[index] = Color.argb(alpha, r, g, b);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);    
    }
    
    /**
     * Reads the whole body in 64-char chunks until read returns -1, decoding bytes with the
     * platform default charset. A connect slower than 20 s, or a read stalled over 30 s, surfaces
     * as an IOException.
     */
    public static String fetchText(String uri) throws IOException {
        final URL url = new URL(uri);
        final URLConnection connection = url.openConnection();
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setDoOutput(false);
        connection.connect();
        final char buffer[] = new char[64];
        final StringBuilder sb = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 64);
        try {
            for (int chars = reader.read(buffer); chars != -1; chars = reader.read(buffer)) {
                sb.append(buffer, 0, chars);
            }
        }
        finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Writes into the app's private files, replacing any file of that name. Every failure,
     * including one in compress, is swallowed, so the caller gets no signal and may be left with a
     * partial file.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, String name) {
        FileOutputStream fos = null;
        try {
            fos = context.getApplicationContext().openFileOutput(name, Context.MODE_PRIVATE);
            bitmap.compress(format, quality, fos);
        } catch (Throwable e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) { }
            }
        }
    }
    
    static Boolean cameraAvailable = null;

    /**
     * The package manager is reached by reflection and the answer is cached in cameraAvailable. If
     * any reflective step throws, the camera is assumed present and that guess is cached too.
     */
    public static boolean hasCamera(Context c) {
        if (cameraAvailable != null)
            return cameraAvailable.booleanValue();
        try {
            Object o = c.getClass().getMethod("getPackageManager").invoke(c);
            cameraAvailable = (Boolean)o.getClass().getMethod("hasSystemFeature", String.class).invoke(o, PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            cameraAvailable = Boolean.TRUE;
        }
        return cameraAvailable.booleanValue();
    }    

    public static boolean putInt(Context c, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        Editor e = sp.edit();
        
        // commit writes synchronously and returns whether the value reached storage; putBoolean
        // works the same way.
        return e.putInt(key, value).commit();
    }
    
    public static boolean putBoolean(Context c, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        Editor e = sp.edit();
        
        return e.putBoolean(key, value).commit();
    }

    /**
     * Returns -1 when the package info cannot be read.
     */
    public static int getVersionCode(Context cnx) {
        try {
            return cnx.getPackageManager().getPackageInfo(cnx.getPackageName(), 0).versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    public static int getInt(Context c, String key, int defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        
        return sp.getInt(key, defValue);
    }
    
    public static boolean getBoolean(Context c, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        
        return sp.getBoolean(key, defValue);
    }
}
