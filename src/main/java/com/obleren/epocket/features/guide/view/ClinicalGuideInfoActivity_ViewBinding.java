/*
 * Copies twelve views out of a layout into fields of a ClinicalGuideInfoActivity, and later clears
 * them. The constructor looks up each view by id under a root view. It stores each one, cast to
 * the field's type, directly into the activity. unbind nulls the same twelve fields so the
 * activity no longer holds them. One binding object serves one target and can be unbound once.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.TagLayout;

public class ClinicalGuideInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private ClinicalGuideInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the lookups fail.
   */
  public ClinicalGuideInfoActivity_ViewBinding(ClinicalGuideInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClinicalGuideInfoActivity_ViewBinding(ClinicalGuideInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or if the view is not of the given
    // class; the quoted string names the field in that error.
    target.clinicalGuideName = Utils.findRequiredViewAsType(source, R.id.tv_guide_name, "field 'clinicalGuideName'", TextView.class);
    target.clinicalGuideDescription = Utils.findRequiredViewAsType(source, R.id.tv_guide_org, "field 'clinicalGuideDescription'", TextView.class);
    target.clinicalGuideSummary = Utils.findRequiredViewAsType(source, R.id.clinicalGuideSummary, "field 'clinicalGuideSummary'", EPocketHtmlView.class);
    target.entryWord = Utils.findRequiredViewAsType(source, R.id.layout_entry_word, "field 'entryWord'", TagLayout.class);
    target.guideDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_download, "field 'guideDownloadProgressBar'", GuideDownloadProgressBar.class);
    target.moreKeyWord = Utils.findRequiredViewAsType(source, R.id.tv_more_key_word, "field 'moreKeyWord'", TextView.class);
    target.layoutMoreKeyWord = Utils.findRequiredViewAsType(source, R.id.layout_more_key_word, "field 'layoutMoreKeyWord'", LinearLayout.class);
    target.ePocketBottomActionbar = Utils.findRequiredViewAsType(source, R.id.layout_bottom_detail, "field 'ePocketBottomActionbar'", BottomActionbar.class);
    target.recommendContainer = Utils.findRequiredViewAsType(source, R.id.recommend_container, "field 'recommendContainer'", LinearLayout.class);
    target.bannerAView = Utils.findRequiredViewAsType(source, R.id.ll_bannerA, "field 'bannerAView'", LinearLayout.class);
    target.bannerBView = Utils.findRequiredViewAsType(source, R.id.ll_bannerB, "field 'bannerBView'", CardView.class);
    target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClinicalGuideInfoActivity target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference first and keeps only the local copy for the clearing below.
    this.target = null;

    target.clinicalGuideName = null;
    target.clinicalGuideDescription = null;
    target.clinicalGuideSummary = null;
    target.entryWord = null;
    target.guideDownloadProgressBar = null;
    target.moreKeyWord = null;
    target.layoutMoreKeyWord = null;
    target.ePocketBottomActionbar = null;
    target.recommendContainer = null;
    target.bannerAView = null;
    target.bannerBView = null;
    target.llView = null;
  }
}
