/*
 * Reports whether the device's build manufacturer and model match fixed strings, ignoring case.
 */
package crypto.bitslice;

import android.os.Build;

public class KindleDetector {
    public Boolean isKindleFire() {
        return (Build.MANUFACTURER.equalsIgnoreCase("") && (Build.MODEL.equalsIgnoreCase("Kindle Fire")));
    }
}
