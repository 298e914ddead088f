/*
 * Binds the guide list fragment's two panels, two name labels and refreshable list from a given
 * root view. Binding fails at once if any required view is missing, and unbind releases those
 * references so the fragment stops holding views.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class GuideListFragment_ViewBinding implements Unbinder {
  private GuideListFragment target;

  public GuideListFragment_ViewBinding(GuideListFragment target, View source) {
    this.target = target;

    // Each lookup's description string names the field, and it is used in the error raised when
    // that view id is absent.
    target.panelGuideCategory = Utils.findRequiredView(source, R.id.panel_guide_category, "field 'panelGuideCategory'");
    target.panelGuideFeature = Utils.findRequiredView(source, R.id.panel_guide_feature, "field 'panelGuideFeature'");
    target.tvGuideCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_guide_category_name, "field 'tvGuideCategoryName'", TextView.class);
    target.tvGuideFeatureName = Utils.findRequiredViewAsType(source, R.id.tv_guide_feature, "field 'tvGuideFeatureName'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView_guide_list, "field 'listView'", XslRefreshListView.class);
  }

  @Override
  public void unbind() {
    GuideListFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelGuideCategory = null;
    target.panelGuideFeature = null;
    target.tvGuideCategoryName = null;
    target.tvGuideFeatureName = null;
    target.listView = null;
  }
}
