package crypto.bitslice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Native {@link SubMenu} that wraps a {@link SupportSubMenu}, forwarding every call to it.
 */
public class SubMenuWrapper extends MenuWrapper implements SubMenu {
    final SupportSubMenu mWrappedSubMenu;

    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        mWrappedSubMenu = subMenu;
    }

    public SubMenu setHeaderTitle(int titleRes) { mWrappedSubMenu.setHeaderTitle(titleRes); return this; }
    public SubMenu setHeaderTitle(CharSequence title) { mWrappedSubMenu.setHeaderTitle(title); return this; }
    public SubMenu setHeaderIcon(int iconRes) { mWrappedSubMenu.setHeaderIcon(iconRes); return this; }
    public SubMenu setHeaderIcon(Drawable icon) { mWrappedSubMenu.setHeaderIcon(icon); return this; }
    public SubMenu setHeaderView(View view) { mWrappedSubMenu.setHeaderView(view); return this; }
    public void clearHeader() { mWrappedSubMenu.clearHeader(); }
    public SubMenu setIcon(int iconRes) { mWrappedSubMenu.setIcon(iconRes); return this; }
    public SubMenu setIcon(Drawable icon) { mWrappedSubMenu.setIcon(icon); return this; }
    public MenuItem getItem() { return mWrappedSubMenu.getItem(); }
}
