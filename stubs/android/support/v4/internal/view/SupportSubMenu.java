package android.support.v4.internal.view;

import android.view.SubMenu;

/**
 * Stand-in for the support library's SupportSubMenu (served only as an AAR): the support sub-menu
 * type, a native SubMenu.
 */
public interface SupportSubMenu extends SupportMenu, SubMenu {
}
