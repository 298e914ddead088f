/*
 * Shows a popup menu with one vertical row per added item, each row showing the item's icon and
 * title. Tapping a row closes the popup and reports the item's action id to the registered
 * listener. The layout is built from the items list at the time getRootViewLayout runs, and the
 * window is sized to wrap its content.
 */
package com.Dordara.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.view.PopupWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * "更多"弹出菜单：一列带图标的菜单项，点击时回调该项的 id
 */
public class ListItemDisplayAction extends PopupWindows {

	/**
	 * One menu entry: the id reported on tap, the row text and an optional left icon.
	 */
	public static class ListActionItem {
		private final int actionId;
		private final String title;
		private final Drawable icon;

		public ListActionItem(int actionId, String title, Drawable icon) {
			this.actionId = actionId;
			this.title = title;
			this.icon = icon;
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(ListItemDisplayAction source, View v, int pos);
	}

	/**
	 * Rows are created in the order items were added.
	 */
	private final List<ListActionItem> items = new ArrayList<ListActionItem>();
	private OnActionItemClickListener listener;

	public ListItemDisplayAction(Context context) {
		super(context);
	}

	public void addActionItem(ListActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected View getRootViewLayout() {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		// Opaque white background behind the rows.
		list.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// 12 density-independent pixels, used for both row padding and the gap between icon and
		// text.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		for (final ListActionItem item : items) {
			TextView row = new TextView(mContext);
			row.setText(item.title);
			row.setTextColor(0xFF333333);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			row.setCompoundDrawablePadding(pad);
			row.setPadding(pad, pad, pad, pad);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the callback, so a listener that opens another
					// popup is not overlaid by this one.
					dismiss();
					if (listener != null) {
						// The third argument is the item's action id, not the row index.
						listener.onItemClick(ListItemDisplayAction.this, v, item.actionId);
					}
				}
			});
			list.addView(row);
		}
		return list;
	}

	@Override
	protected void setWindowLayoutParam() {
		// Both dimensions wrap the content, so the popup is as wide as its widest row.
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
