package crypto.bitslice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Native {@link MenuItem} that wraps a {@link SupportMenuItem}, forwarding every call to it.
 */
public class MenuItemWrapper implements MenuItem {
    final SupportMenuItem mWrappedObject;

    public MenuItemWrapper(Context context, SupportMenuItem item) {
        mWrappedObject = item;
    }

    public int getItemId() { return mWrappedObject.getItemId(); }
    public int getGroupId() { return mWrappedObject.getGroupId(); }
    public int getOrder() { return mWrappedObject.getOrder(); }
    public MenuItem setTitle(CharSequence title) { mWrappedObject.setTitle(title); return this; }
    public MenuItem setTitle(int title) { mWrappedObject.setTitle(title); return this; }
    public CharSequence getTitle() { return mWrappedObject.getTitle(); }
    public MenuItem setTitleCondensed(CharSequence title) { mWrappedObject.setTitleCondensed(title); return this; }
    public CharSequence getTitleCondensed() { return mWrappedObject.getTitleCondensed(); }
    public MenuItem setIcon(Drawable icon) { mWrappedObject.setIcon(icon); return this; }
    public MenuItem setIcon(int iconRes) { mWrappedObject.setIcon(iconRes); return this; }
    public Drawable getIcon() { return mWrappedObject.getIcon(); }
    public MenuItem setIntent(Intent intent) { mWrappedObject.setIntent(intent); return this; }
    public Intent getIntent() { return mWrappedObject.getIntent(); }
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        mWrappedObject.setShortcut(numericChar, alphaChar);
        return this;
    }
    public MenuItem setNumericShortcut(char numericChar) { mWrappedObject.setNumericShortcut(numericChar); return this; }
    public char getNumericShortcut() { return mWrappedObject.getNumericShortcut(); }
    public MenuItem setAlphabeticShortcut(char alphaChar) { mWrappedObject.setAlphabeticShortcut(alphaChar); return this; }
    public char getAlphabeticShortcut() { return mWrappedObject.getAlphabeticShortcut(); }
    public MenuItem setCheckable(boolean checkable) { mWrappedObject.setCheckable(checkable); return this; }
    public boolean isCheckable() { return mWrappedObject.isCheckable(); }
    public MenuItem setChecked(boolean checked) { mWrappedObject.setChecked(checked); return this; }
    public boolean isChecked() { return mWrappedObject.isChecked(); }
    public MenuItem setVisible(boolean visible) { mWrappedObject.setVisible(visible); return this; }
    public boolean isVisible() { return mWrappedObject.isVisible(); }
    public MenuItem setEnabled(boolean enabled) { mWrappedObject.setEnabled(enabled); return this; }
    public boolean isEnabled() { return mWrappedObject.isEnabled(); }
    public boolean hasSubMenu() { return mWrappedObject.hasSubMenu(); }
    public SubMenu getSubMenu() { return mWrappedObject.getSubMenu(); }

    public MenuItem setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        // The wrapped item reports clicks with this wrapper as the item.
        mWrappedObject.setOnMenuItemClickListener(
                listener == null ? null : item -> listener.onMenuItemClick(this));
        return this;
    }

    public ContextMenu.ContextMenuInfo getMenuInfo() { return mWrappedObject.getMenuInfo(); }
    public void setShowAsAction(int actionEnum) { mWrappedObject.setShowAsAction(actionEnum); }
    public MenuItem setShowAsActionFlags(int actionEnum) { mWrappedObject.setShowAsActionFlags(actionEnum); return this; }
    public MenuItem setActionView(View view) { mWrappedObject.setActionView(view); return this; }
    public MenuItem setActionView(int resId) { mWrappedObject.setActionView(resId); return this; }
    public View getActionView() { return mWrappedObject.getActionView(); }
    public MenuItem setActionProvider(ActionProvider provider) { mWrappedObject.setActionProvider(provider); return this; }
    public ActionProvider getActionProvider() { return mWrappedObject.getActionProvider(); }
    public boolean expandActionView() { return mWrappedObject.expandActionView(); }
    public boolean collapseActionView() { return mWrappedObject.collapseActionView(); }
    public boolean isActionViewExpanded() { return mWrappedObject.isActionViewExpanded(); }
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        mWrappedObject.setOnActionExpandListener(listener);
        return this;
    }
}
