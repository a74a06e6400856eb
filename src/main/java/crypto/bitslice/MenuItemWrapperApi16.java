package crypto.bitslice;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;

/**
 * Native {@link android.view.MenuItem} that wraps a {@link SupportMenuItem} on API 16 and up;
 * it forwards exactly as {@link MenuItemWrapper} does.
 */
public class MenuItemWrapperApi16 extends MenuItemWrapper {
    public MenuItemWrapperApi16(Context context, SupportMenuItem item) {
        super(context, item);
    }
}
