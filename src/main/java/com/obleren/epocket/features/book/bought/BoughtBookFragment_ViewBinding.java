/*
 * Binds the fragment's listView and mRootLayout from the inflated view, failing when either id is
 * missing or has the wrong type; unbind clears both fields.
 */
package com.obleren.epocket.features.book.bought;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class BoughtBookFragment_ViewBinding implements Unbinder {
    private BoughtBookFragment target;

    public BoughtBookFragment_ViewBinding(BoughtBookFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RefreshListView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mRootLayout'", LinearLayout.class);
    }

    @Override public void unbind() {
        BoughtBookFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.mRootLayout = null;
    }
}
