/*
 * Binds LiteratureActivity's tab strip and pager fields to views found by id, in a given source
 * view or in the activity's decor view, and clears them again on unbind.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class LiteratureActivity_ViewBinding implements Unbinder {
    private LiteratureActivity target;

    public LiteratureActivity_ViewBinding(LiteratureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LiteratureActivity_ViewBinding(LiteratureActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type,
        // naming the field in the message.
        target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.book_tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.book_tab_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LiteratureActivity target = this.target;
        // A second unbind fails, since the first one already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabStrip = null;
        target.mViewPager = null;
    }
}
