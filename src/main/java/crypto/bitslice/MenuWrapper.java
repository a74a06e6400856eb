package crypto.bitslice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.internal.view.SupportMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Native {@link Menu} that wraps a {@link SupportMenu}, forwarding every call to it.
 */
public class MenuWrapper implements Menu {
    final SupportMenu mWrappedObject;

    public MenuWrapper(Context context, SupportMenu menu) {
        mWrappedObject = menu;
    }

    public MenuItem add(CharSequence title) { return mWrappedObject.add(title); }
    public MenuItem add(int titleRes) { return mWrappedObject.add(titleRes); }
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return mWrappedObject.add(groupId, itemId, order, title);
    }
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return mWrappedObject.add(groupId, itemId, order, titleRes);
    }
    public SubMenu addSubMenu(CharSequence title) { return mWrappedObject.addSubMenu(title); }
    public SubMenu addSubMenu(int titleRes) { return mWrappedObject.addSubMenu(titleRes); }
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return mWrappedObject.addSubMenu(groupId, itemId, order, title);
    }
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return mWrappedObject.addSubMenu(groupId, itemId, order, titleRes);
    }
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
            Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return mWrappedObject.addIntentOptions(groupId, itemId, order, caller, specifics, intent,
                flags, outSpecificItems);
    }
    public void removeItem(int id) { mWrappedObject.removeItem(id); }
    public void removeGroup(int groupId) { mWrappedObject.removeGroup(groupId); }
    public void clear() { mWrappedObject.clear(); }
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        mWrappedObject.setGroupCheckable(group, checkable, exclusive);
    }
    public void setGroupVisible(int group, boolean visible) { mWrappedObject.setGroupVisible(group, visible); }
    public void setGroupEnabled(int group, boolean enabled) { mWrappedObject.setGroupEnabled(group, enabled); }
    public boolean hasVisibleItems() { return mWrappedObject.hasVisibleItems(); }
    public MenuItem findItem(int id) { return mWrappedObject.findItem(id); }
    public int size() { return mWrappedObject.size(); }
    public MenuItem getItem(int index) { return mWrappedObject.getItem(index); }
    public void close() { mWrappedObject.close(); }
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return mWrappedObject.performShortcut(keyCode, event, flags);
    }
    public boolean isShortcutKey(int keyCode, KeyEvent event) { return mWrappedObject.isShortcutKey(keyCode, event); }
    public boolean performIdentifierAction(int id, int flags) {
        return mWrappedObject.performIdentifierAction(id, flags);
    }
    public void setQwertyMode(boolean isQwerty) { mWrappedObject.setQwertyMode(isQwerty); }
}
