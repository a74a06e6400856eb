/*
 * Checks that the menu, item and sub menu objects from MenuWrappers, each built over a reflective
 * proxy of a support interface, pass every call through to a real MenuBuilder. Changes made
 * through a wrapper are read back on the MenuBuilder, and a click started on the MenuBuilder is
 * seen through the wrapper's listener.
 */
package crypto.bitslice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.internal.view.SupportMenu;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The native menus over support ones act on the wrapped menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuWrappersTest {
    /** A support menu type over a framework menu, as the support library hands one in. */
    @SuppressWarnings("unchecked")
    private static <T> T support(Class<T> type, Object target) {
        // The proxy forwards each support-interface call by reflection to the framework object, so
        // whatever the wrapper calls lands on the MenuBuilder or its items.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.invoke(target, args));
    }

    @Test
    public void wrappersActOnTheWrappedMenu() {
        Context context = RuntimeEnvironment.getApplication();
        MenuBuilder wrapped = new MenuBuilder(context);
        Menu menu = MenuWrappers.wrapMenu(context, support(SupportMenu.class, wrapped));
        menu.add(0, 2, 0, "Save");
        menu.add(0, 3, 1, "Redo");
        assertEquals(2, wrapped.size());
        // The wrapped menu hands back the framework item itself, not a new wrapper.
        assertSame(wrapped.findItem(2), menu.findItem(2));
        menu.removeItem(3);
        assertNull(wrapped.findItem(3));

        // Item 2 is wrapped separately, and the result is expected to be the API 16 item wrapper.
        MenuItem item = MenuWrappers.wrapMenuItem(context, support(SupportMenuItem.class, wrapped.findItem(2)));
        assertTrue(item instanceof MenuItemWrapperApi16);
        // Each setter returns the wrapper itself, so a chain of calls stays on the wrapper while
        // its effects land on the framework item.
        assertSame(item, item.setTitle("Store").setCheckable(true).setChecked(true).setVisible(false));
        assertEquals("Store", wrapped.findItem(2).getTitle());
        assertTrue(wrapped.findItem(2).isChecked());
        assertFalse(wrapped.findItem(2).isVisible());
        assertTrue(item.isChecked());
        List<MenuItem> clicked = new ArrayList<>();
        item.setOnMenuItemClickListener(clickedItem -> clicked.add(clickedItem));
        // The click is started on the framework menu; the listener must be handed the wrapper, not
        // the framework item.
        wrapped.performIdentifierAction(2, 0);
        assertEquals(1, clicked.size());
        assertSame(item, clicked.get(0));

        // addSubMenu on the wrapper returns the framework sub menu created in the MenuBuilder,
        // which is then wrapped in turn.
        SubMenu more = MenuWrappers.wrapSubMenu(context, support(SupportSubMenu.class, menu.addSubMenu(0, 4, 2, "More")));
        assertSame(more, more.setHeaderTitle("More options"));
        more.add("Share");
        // The one item added through the sub menu wrapper shows up on the framework item 4's sub
        // menu.
        assertEquals(1, wrapped.findItem(4).getSubMenu().size());
        assertSame(wrapped.findItem(4), more.getItem());
    }
}
