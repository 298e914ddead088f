/*
 * Binds DrugInfoTipsActivity's two view fields by id and clears them again on unbind.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DrugInfoTipsActivity_ViewBinding implements Unbinder {
  private DrugInfoTipsActivity target;

  @UiThread
  public DrugInfoTipsActivity_ViewBinding(DrugInfoTipsActivity target) {
    // Without an explicit root, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrugInfoTipsActivity_ViewBinding(DrugInfoTipsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field in this string when the id is
    // missing or has the wrong type.
    target.panelTipsArea = Utils.findRequiredViewAsType(source, R.id.panel_tips_area, "field 'panelTipsArea'", LinearLayout.class);
    target.tvTipsInfo = Utils.findRequiredViewAsType(source, R.id.tv_tips_info, "field 'tvTipsInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugInfoTipsActivity target = this.target;
    // A second unbind throws because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelTipsArea = null;
    target.tvTipsInfo = null;
  }
}
