package com.obleren.epocket.features.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.ImageTextView;

public class HomeCategorySecondFragment_ViewBinding implements Unbinder {
  private HomeCategorySecondFragment target;

  private View courseClickView;
  private View medicalRecordClickView;
  private View inspectionManualClickView;

  public HomeCategorySecondFragment_ViewBinding(final HomeCategorySecondFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_page_course, "field 'homePageCourse' and method 'onClick'");
    target.homePageCourse = Utils.castView(view, R.id.home_page_course, "field 'homePageCourse'", ImageTextView.class);
    courseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_medical_record, "field 'homePageMedicalRecord' and method 'onClick'");
    target.homePageMedicalRecord = Utils.castView(view, R.id.home_page_medical_record, "field 'homePageMedicalRecord'", ImageTextView.class);
    medicalRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_inspection_manual, "field 'homePageInspectionManual' and method 'onClick'");
    target.homePageInspectionManual = Utils.castView(view, R.id.home_page_inspection_manual, "field 'homePageInspectionManual'", ImageTextView.class);
    inspectionManualClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeCategorySecondFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homePageCourse = null;
    target.homePageMedicalRecord = null;
    target.homePageInspectionManual = null;

    courseClickView.setOnClickListener(null);
    courseClickView = null;
    medicalRecordClickView.setOnClickListener(null);
    medicalRecordClickView = null;
    inspectionManualClickView.setOnClickListener(null);
    inspectionManualClickView = null;
  }
}
