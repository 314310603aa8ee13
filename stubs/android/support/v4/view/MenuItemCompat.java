// Stand-in for the support library's MenuItemCompat: the called members, handed on to the
// framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

	public interface OnActionExpandListener {
		boolean onMenuItemActionExpand(MenuItem item);

		boolean onMenuItemActionCollapse(MenuItem item);
	}

	public static void setShowAsAction(MenuItem item, int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public static View getActionView(MenuItem item) {
		return item.getActionView();
	}

	public static MenuItem setOnActionExpandListener(MenuItem item,
		final OnActionExpandListener listener) {
		return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return listener.onMenuItemActionExpand(item);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return listener.onMenuItemActionCollapse(item);
			}
		});
	}
}
