/*
 * Wires DepartmentSelectView's five annotated fields to views found by id under a source view, in
 * the ButterKnife binding style. Each lookup is required, so a layout missing one of these ids
 * fails at bind time with the field name in the message. unbind nulls every field and clears the
 * target, so a second call throws IllegalStateException.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DepartmentSelectView_ViewBinding implements Unbinder {
  private DepartmentSelectView target;

  public DepartmentSelectView_ViewBinding(DepartmentSelectView target) {
    // Uses the view itself as the source, because it inflates its own layout into itself.
    this(target, target);
  }

  public DepartmentSelectView_ViewBinding(DepartmentSelectView target, View source) {
    this.target = target;

    target.vUnfoldLine = Utils.findRequiredView(source, R.id.v_unfold_line, "field 'vUnfoldLine'");
    target.ivUnfoldFlag = Utils.findRequiredViewAsType(source, R.id.iv_unfold_flag, "field 'ivUnfoldFlag'", ImageView.class);
    target.ivDepartment = Utils.findRequiredViewAsType(source, R.id.iv_department, "field 'ivDepartment'", ImageView.class);
    target.tvParentTitle = Utils.findRequiredViewAsType(source, R.id.tv_department_name, "field 'tvParentTitle'", TextView.class);
    target.panelChildContent = Utils.findRequiredViewAsType(source, R.id.panel_child_content, "field 'panelChildContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DepartmentSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUnfoldLine = null;
    target.ivUnfoldFlag = null;
    target.ivDepartment = null;
    target.tvParentTitle = null;
    target.panelChildContent = null;
  }
}
