/*
 * Connects DrugActivity to its layout: it looks up the four tiles and the search box, stores the
 * tiles into the activity's fields, and attaches click listeners that call the activity's handler
 * methods. Each looked-up view is also kept here so that unbind can detach its listener later.
 * unbind is a one-shot teardown that clears the activity's fields and every listener.
 */
package com.obleren.epocket.features.drug.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;

public class DrugActivity_ViewBinding implements Unbinder {
  private DrugActivity target;

  private View iconDrugWesternView;
  private View iconDrugChineseWesternView;
  private View iconDrugChineseView;
  private View iconDrugChinesePrescriptionView;
  private View searchDrugBoxView;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set on the
   * activity when this runs.
   */
  public DrugActivity_ViewBinding(DrugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DrugActivity_ViewBinding(final DrugActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string only names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.icon_drug_western, "field 'iconDrugWestern' and method 'showDrugWesternUI'");
    // Fails with a message if the found view is not a DrugImageTextView.
    target.iconDrugWestern = Utils.castView(view, R.id.icon_drug_western, "field 'iconDrugWestern'", DrugImageTextView.class);
    iconDrugWesternView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes it; the debouncing base drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugWesternUI();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_drug_chinese_western, "field 'iconDrugChineseWestern' and method 'showDrugChineseWesternUI'");
    target.iconDrugChineseWestern = Utils.castView(view, R.id.icon_drug_chinese_western, "field 'iconDrugChineseWestern'", DrugImageTextView.class);
    iconDrugChineseWesternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChineseWesternUI();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_drug_chinese, "field 'iconDrugChinese' and method 'showDrugChineseUI'");
    target.iconDrugChinese = Utils.castView(view, R.id.icon_drug_chinese, "field 'iconDrugChinese'", DrugImageTextView.class);
    iconDrugChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChineseUI();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_drug_chinese_prescription, "field 'iconDrugChinesePrescription' and method 'showDrugChinesePrescriptionUI'");
    target.iconDrugChinesePrescription = Utils.castView(view, R.id.icon_drug_chinese_prescription, "field 'iconDrugChinesePrescription'", DrugImageTextView.class);
    iconDrugChinesePrescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugChinesePrescriptionUI();
      }
    });
    // The search box is bound for its click only; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.search_drug_box, "method 'showDrugSearchUI'");
    searchDrugBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDrugSearchUI();
      }
    });
  }

  @Override
  public void unbind() {
    DrugActivity target = this.target;
    // A second unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconDrugWestern = null;
    target.iconDrugChineseWestern = null;
    target.iconDrugChinese = null;
    target.iconDrugChinesePrescription = null;

    // Detaching each listener releases the activity reference that the listener captured.
    iconDrugWesternView.setOnClickListener(null);
    iconDrugWesternView = null;
    iconDrugChineseWesternView.setOnClickListener(null);
    iconDrugChineseWesternView = null;
    iconDrugChineseView.setOnClickListener(null);
    iconDrugChineseView = null;
    iconDrugChinesePrescriptionView.setOnClickListener(null);
    iconDrugChinesePrescriptionView = null;
    searchDrugBoxView.setOnClickListener(null);
    searchDrugBoxView = null;
  }
}
