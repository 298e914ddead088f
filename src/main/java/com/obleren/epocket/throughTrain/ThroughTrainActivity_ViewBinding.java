/*
 * Looks up the activity's recycler view and go button by id, stores them in its fields and clears
 * both on unbind; a second unbind throws IllegalStateException.
 */
package com.obleren.epocket.throughTrain;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.EPocketRecyclerView;

public class ThroughTrainActivity_ViewBinding implements Unbinder {
  private ThroughTrainActivity target;

  public ThroughTrainActivity_ViewBinding(ThroughTrainActivity target) {
    // With no root view given, the lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ThroughTrainActivity_ViewBinding(ThroughTrainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name goes into that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.throughTrain_rv, "field 'recyclerView'", EPocketRecyclerView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tvGo'", TextView.class);
  }

  @Override
  public void unbind() {
    ThroughTrainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvGo = null;
  }
}
