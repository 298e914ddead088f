/*
 * Looks up the fragment's RefreshListView and its empty-text TextView by id in the given root
 * view, casts each to its field type and assigns it. unbind clears both fields. Unlike the
 * activity's binding, it has only the constructor that takes an explicit source view.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class GeneralJournalFragment_ViewBinding implements Unbinder {
  private GeneralJournalFragment target;

  public GeneralJournalFragment_ViewBinding(GeneralJournalFragment target, View source) {
    this.target = target;

    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.lv_periodical, "field 'refreshListView'", RefreshListView.class);
    target.tipsEmptyPeriodical = Utils.findRequiredViewAsType(source, R.id.tv_empty_periodical, "field 'tipsEmptyPeriodical'", TextView.class);
  }

  @Override
  public void unbind() {
    GeneralJournalFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshListView = null;
    target.tipsEmptyPeriodical = null;
  }
}
