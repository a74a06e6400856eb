/*
 * Turns a MotionEvent into one EventLocation per touching pointer, each holding that pointer's id
 * and coordinates. Each construction also re-checks whether the device supports distinct
 * multi-touch. getLocations stores the caller's Context in the shared appContext before building
 * any instance, because the constructor reads it on API levels from Froyo up. The constructor in
 * turn writes the shared singleTouchOnly flag that getLocations checks. Multi-touch accessors and
 * getActionMasked are reached by reflection and cached in static fields, and a reflective failure
 * falls back to single-touch or to masking getAction() by hand.
 */
package jsn.magicbrusheffect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public final class EventLocation extends Activity {
    /**
     * Coordinates come from getX/getY for the pointer; single-touch locations carry pointerId 1.
     */
    public float x;
    public float y;
    public int pointerId;

    EventLocation() {
    }
    private static Method pointerCountMethod;
    private static Method pointerIdMethod;
    private static Method getXMethod;
    private static Method getYMethod;

    static Context appContext;
    /**
     * Shared flag read by getLocations; every constructor call recomputes it, and a reflection
     * failure in getLocations sets it true.
     */
    private static boolean singleTouchOnly = false;
    private static boolean actionMethodFailed = false;
    private static Method getActionMaskedMethod = null;


    EventLocation(int pointerId, float x, float y) {
        boolean multiTouchUnsupported = true;
        int apiLevel;
        try {
            // Build.VERSION.SDK is a string; if it fails to parse, the level counts as 0, which
            // selects single-touch.
            apiLevel = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e1) {
            apiLevel = 0;
            e1.printStackTrace();
        }

        if (apiLevel < Build.VERSION_CODES.FROYO) {
            singleTouchOnly = true;
        } else {
            // Relies on appContext having been set by an earlier getLocations call; createSingle
            // alone never sets it.
            PackageManager packageManager = appContext.getPackageManager();
            try {
                multiTouchUnsupported = !packageManager
                        .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
            } catch (Exception e) {
                multiTouchUnsupported = true;
                e.printStackTrace();
            }
            singleTouchOnly = multiTouchUnsupported;
        }
        this.pointerId = pointerId;
        this.x = x;
        this.y = y;

    }


    static EventLocation createSingle(MotionEvent evt) {
        // Single-touch results use pointer id 1 and the event's primary coordinates, so every
        // event of a gesture maps to the same id.
        return new EventLocation(1, evt.getX(), evt.getY());
    }

    public static EventLocation[] getLocations(final MotionEvent evt, Context c) {
        appContext = c;
        if (singleTouchOnly) {
            return new EventLocation[]{createSingle(evt)};
        } else {
            try {
                // Multi-touch methods are looked up by reflection for older API levels
                if (pointerCountMethod == null) {
                    final Class<?> eventClass = evt.getClass();
                    pointerCountMethod = eventClass
                            .getMethod("getPointerCount");
                    getXMethod = eventClass
                            .getMethod("getX", Integer.TYPE);
                    getYMethod = eventClass
                            .getMethod("getY", Integer.TYPE);
                    pointerIdMethod = eventClass
                            .getMethod("getPointerId", Integer.TYPE);
                }
                final int pc = (Integer) pointerCountMethod
                        .invoke(evt);
                final EventLocation[] retVal = new EventLocation[pc];
                // With two fingers down pc is 2, giving entries for indexes 0 and 1, each with
                // that pointer's own id, which need not equal its index.
                for (int i = 0; i < pc; i++) {
                    retVal[i] = new EventLocation((Integer) pointerIdMethod
                            .invoke(evt, i), (Float) getXMethod
                            .invoke(evt, i), (Float) getYMethod
                            .invoke(evt, i));
                }

                // The first construction may have just found no distinct multi-touch; the event
                // then takes the single-touch id that every later event of the gesture gets.
                return singleTouchOnly ? new EventLocation[]{createSingle(evt)} : retVal;
            } catch (final Exception ex) {
                // Any reflective failure, including a missing method or a bad cast, falls back to
                // one location built from the primary pointer.
                singleTouchOnly = true;
                return new EventLocation[]{createSingle(evt)};
            }


        }
    }

    /**
     * Once the reflective call fails, later calls skip reflection and mask getAction() themselves.
     */
    public static int getActionMasked(final MotionEvent evt) {
        if (actionMethodFailed) {
            // ACTION_MASK keeps the low byte and drops the pointer index bits: a second finger
            // going down gives getAction() 0x105, masked to 5, ACTION_POINTER_DOWN.
            return evt.getAction() & MotionEvent.ACTION_MASK;
        } else {
            // The first call both looks up and invokes the method; later calls reuse the cached
            // Method.
            if (getActionMaskedMethod == null) {
                try {
                    getActionMaskedMethod = evt.getClass().getMethod(
                            "getActionMasked");
                    return (Integer) getActionMaskedMethod.invoke(evt);
                } catch (Exception e) {
                    actionMethodFailed = true;
                    return evt.getAction() & MotionEvent.ACTION_MASK;
                }
            } else {
                try {
                    return (Integer) getActionMaskedMethod.invoke(evt);
                } catch (Exception e) {
                    actionMethodFailed = true;
                    return evt.getAction() & MotionEvent.ACTION_MASK;
                }
            }
        }
    }
}
