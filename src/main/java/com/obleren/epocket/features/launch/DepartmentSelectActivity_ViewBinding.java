/*
 * Butter Knife binding for DepartmentSelectActivity: it fills the activity's three bound view
 * fields from a root view and clears them again on unbind.
 */
package com.obleren.epocket.features.launch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DepartmentSelectActivity_ViewBinding implements Unbinder {
  private DepartmentSelectActivity target;

  public DepartmentSelectActivity_ViewBinding(DepartmentSelectActivity target) {
    // Without an explicit root, views are looked up under the window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public DepartmentSelectActivity_ViewBinding(DepartmentSelectActivity target, View source) {
    this.target = target;

    // Required lookups fail with an error naming the field if the id is absent or the view has the
    // wrong type.
    target.panelDepartment = Utils.findRequiredViewAsType(source, R.id.panel_department_list, "field 'panelDepartment'", LinearLayout.class);
    target.panelScrollView = Utils.findRequiredViewAsType(source, R.id.panel_scrollView, "field 'panelScrollView'", ScrollView.class);
    target.tvSkipSelectDepartment = Utils.findRequiredView(source, R.id.tv_skip_select_department, "field 'tvSkipSelectDepartment'");
  }

  @Override
  public void unbind() {
    DepartmentSelectActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelDepartment = null;
    target.panelScrollView = null;
    target.tvSkipSelectDepartment = null;
  }
}
