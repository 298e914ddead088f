/*
 * Connects SubscribedPeriodicalActivity's two view fields to views in its layout by id, casting
 * each to the field's type, and clears them again on unbind. The one-argument constructor searches
 * the window's decor view, so the activity's content view must already be set.
 */
package com.obleren.epocket.features.literature.periodical;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class SubscribedPeriodicalActivity_ViewBinding implements Unbinder {
  private SubscribedPeriodicalActivity target;

  public SubscribedPeriodicalActivity_ViewBinding(SubscribedPeriodicalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscribedPeriodicalActivity_ViewBinding(SubscribedPeriodicalActivity target,
      View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_no_periodical, "field 'emptyLayout'", LinearLayout.class);
    target.literatureList = Utils.findRequiredViewAsType(source, R.id.my_literature_list, "field 'literatureList'", EPocketRecyclerView.class);
  }

  @Override
  public void unbind() {
    SubscribedPeriodicalActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.literatureList = null;
  }
}
