/*
 * Binds the four view fields of SpecialistJournalFragment to views looked up by id in the given
 * source view, and unbind sets them back to null.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.lv.RefreshListView;

public class SpecialistJournalFragment_ViewBinding implements Unbinder {
  private SpecialistJournalFragment target;

  public SpecialistJournalFragment_ViewBinding(SpecialistJournalFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.lv_periodical, "field 'refreshListView'", RefreshListView.class);
    target.tipsEmptyPeriodical = Utils.findRequiredViewAsType(source, R.id.tv_empty_periodical, "field 'tipsEmptyPeriodical'", TextView.class);
    target.categoryIconImg = Utils.findRequiredViewAsType(source, R.id.category_icon_img, "field 'categoryIconImg'", ImageView.class);
    target.categoryNameTv = Utils.findRequiredViewAsType(source, R.id.category_name_tv, "field 'categoryNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SpecialistJournalFragment target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshListView = null;
    target.tipsEmptyPeriodical = null;
    target.categoryIconImg = null;
    target.categoryNameTv = null;
  }
}
