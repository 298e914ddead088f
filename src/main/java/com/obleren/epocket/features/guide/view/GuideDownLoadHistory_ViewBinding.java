/*
 * Looks up the empty-history layout and the guide list of a GuideDownLoadHistory by id and assigns
 * them to its fields. unbind nulls both fields and may run only once.
 */
package com.obleren.epocket.features.guide.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class GuideDownLoadHistory_ViewBinding implements Unbinder {
  private GuideDownLoadHistory target;

  public GuideDownLoadHistory_ViewBinding(GuideDownLoadHistory target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GuideDownLoadHistory_ViewBinding(GuideDownLoadHistory target, View source) {
    this.target = target;

    target.noHistory = Utils.findRequiredViewAsType(source, R.id.guide_history_no_content, "field 'noHistory'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_guide_history, "field 'listView'", RefreshListView.class);
  }

  @Override
  public void unbind() {
    GuideDownLoadHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noHistory = null;
    target.listView = null;
  }
}
