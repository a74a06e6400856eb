package android.support.v4.internal.view;

import android.view.Menu;

/**
 * Stand-in for the support library's SupportMenu (served only as an AAR): the support menu type,
 * a native Menu.
 */
public interface SupportMenu extends Menu {
}
