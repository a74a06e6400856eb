/*
 * Chooses a platform wrapper class for a support menu, menu item or submenu by the running API
 * level, throwing UnsupportedOperationException below Ice Cream Sandwich.
 */
package crypto.bitslice;

import android.content.Context;
import android.os.Build;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Factory for wrapping Android Support Menu items in their native API varieties.
 */
public final class MenuWrappers {
    public static Menu wrapMenu(Context context, SupportMenu menu) {
        // The level check runs on every call; callers on older devices must avoid this path or
        // catch the exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new MenuWrapper(context, menu);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Items get an extra level: Jelly Bean and later use MenuItemWrapperApi16, while API 14 and 15
     * get MenuItemWrapper.
     */
    public static MenuItem wrapMenuItem(Context context, final SupportMenuItem supportItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new MenuItemWrapperApi16(context, supportItem);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new MenuItemWrapper(context, supportItem);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public static SubMenu wrapSubMenu(Context context, SupportSubMenu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new SubMenuWrapper(context, menu);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
