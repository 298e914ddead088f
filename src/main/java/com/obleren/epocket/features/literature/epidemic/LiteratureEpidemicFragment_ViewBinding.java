/*
 * Binds the fragment's list view and tip view from the inflated layout, failing if a required id
 * is absent. Unbind clears both fields and may run only once.
 */
package com.obleren.epocket.features.literature.epidemic;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;

public class LiteratureEpidemicFragment_ViewBinding implements Unbinder {
  private LiteratureEpidemicFragment target;

  public LiteratureEpidemicFragment_ViewBinding(LiteratureEpidemicFragment target, View source) {
    this.target = target;

    target.epidemicListview = Utils.findRequiredViewAsType(source, R.id.epidemic_listview, "field 'epidemicListview'", ListView.class);
    target.tipView = Utils.findRequiredView(source, R.id.tip, "field 'tipView'");
  }

  @Override
  public void unbind() {
    LiteratureEpidemicFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.epidemicListview = null;
    target.tipView = null;
  }
}
