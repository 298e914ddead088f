/*
 * Looks up the two bound views of SearchDetailRecommendView by id and assigns them to its
 * package-private fields, throwing if either id is missing or has the wrong type. unbind nulls
 * those fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.obleren.epocket.features.search.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.bigkoo.convenientbanner.ConvenientBanner;

public class SearchDetailRecommendView_ViewBinding implements Unbinder {
    private SearchDetailRecommendView target;

    /**
     * Uses the target itself as the root to search for the views.
     */
    public SearchDetailRecommendView_ViewBinding(SearchDetailRecommendView target) {
        this(target, target);
    }

    public SearchDetailRecommendView_ViewBinding(SearchDetailRecommendView target, View source) {
        this.target = target;

        target.recommendBanner = Utils.findRequiredViewAsType(source, R.id.recommend_banner, "field 'recommendBanner'", ConvenientBanner.class);
        target.bannerDelete = Utils.findRequiredViewAsType(source, R.id.tv_banner_delete, "field 'bannerDelete'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchDetailRecommendView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recommendBanner = null;
        target.bannerDelete = null;
    }
}
