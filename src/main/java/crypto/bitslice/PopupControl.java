/*
 * Declares a popup that can be shown, dismissed, queried for visibility and asked for its list
 * view.
 */
package crypto.bitslice;

import android.widget.ListView;

@SuppressWarnings("UnusedDeclaration")
public interface PopupControl {
    public void show();
    public void dismiss();
    public boolean isShowing();
    public ListView getListView();
}
