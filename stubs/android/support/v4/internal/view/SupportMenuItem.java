package android.support.v4.internal.view;

import android.view.MenuItem;

/**
 * Stand-in for the support library's SupportMenuItem (served only as an AAR): the support menu
 * item type, a native MenuItem.
 */
public interface SupportMenuItem extends MenuItem {
}
