/*
 * Binds the detail activity's view fields by resource id as a ButterKnife Unbinder. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * given root. Each lookup fails when a view is missing or has another type, so a layout change
 * must keep these ids and classes. unbind() clears the same fields and may be called only once.
 */
package com.Dordara.literature;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.TagLayout;

public class LiteratureDetailActivity_ViewBinding implements Unbinder {
    private LiteratureDetailActivity target;

    public LiteratureDetailActivity_ViewBinding(LiteratureDetailActivity target) {
        // The whole window is searched, so the activity's content view must already be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public LiteratureDetailActivity_ViewBinding(LiteratureDetailActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when the id is absent or its view is
        // not of the given class.
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.key_word_layout, "field 'tagLayout'", TagLayout.class);
        target.moreKeyWord = Utils.findRequiredViewAsType(source, R.id.tv_more_key_word, "field 'moreKeyWord'", TextView.class);
        target.layoutKeyWords = Utils.findRequiredViewAsType(source, R.id.layout_more_key_word, "field 'layoutKeyWords'", LinearLayout.class);
        target.mEPocketBottomActionbar = Utils.findRequiredViewAsType(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'", BottomActionbar.class);
        target.popularContainer = Utils.findRequiredViewAsType(source, R.id.popular_literate_container, "field 'popularContainer'", FrameLayout.class);
        target.bannerAView = Utils.findRequiredViewAsType(source, R.id.ll_bannerA, "field 'bannerAView'", LinearLayout.class);
        target.bannerBView = Utils.findRequiredViewAsType(source, R.id.ll_bannerB, "field 'bannerBView'", CardView.class);
        target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LiteratureDetailActivity target = this.target;
        // A second call ends up here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is dropped before the fields are cleared, so this binder no
        // longer holds the activity once unbind returns.
        this.target = null;

        target.tagLayout = null;
        target.moreKeyWord = null;
        target.layoutKeyWords = null;
        target.mEPocketBottomActionbar = null;
        target.popularContainer = null;
        target.bannerAView = null;
        target.bannerBView = null;
        target.llView = null;
    }
}
