package com.obleren.epocket.features.homepage;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.ImageTextView;

public class HomeCategoryFirstFragment_ViewBinding implements Unbinder {
  private HomeCategoryFirstFragment target;

  private View guideClickView;
  private View bookClickView;
  private View literatureClickView;
  private View drugClickView;
  private View calculatorClickView;

  public HomeCategoryFirstFragment_ViewBinding(final HomeCategoryFirstFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_page_guide, "field 'homePageGuide' and method 'onClick'");
    target.homePageGuide = Utils.castView(view, R.id.home_page_guide, "field 'homePageGuide'", ImageTextView.class);
    guideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_book, "field 'homePageBook' and method 'onClick'");
    target.homePageBook = Utils.castView(view, R.id.home_page_book, "field 'homePageBook'", ImageTextView.class);
    bookClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_literature, "field 'homePageLiterature' and method 'onClick'");
    target.homePageLiterature = Utils.castView(view, R.id.home_page_literature, "field 'homePageLiterature'", ImageTextView.class);
    literatureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_drug, "field 'homePageDrug' and method 'onClick'");
    target.homePageDrug = Utils.castView(view, R.id.home_page_drug, "field 'homePageDrug'", ImageTextView.class);
    drugClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_calculator, "field 'homePageCalculator' and method 'onClick'");
    target.homePageCalculator = Utils.castView(view, R.id.home_page_calculator, "field 'homePageCalculator'", ImageTextView.class);
    calculatorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeCategoryFirstFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homePageGuide = null;
    target.homePageBook = null;
    target.homePageLiterature = null;
    target.homePageDrug = null;
    target.homePageCalculator = null;

    guideClickView.setOnClickListener(null);
    guideClickView = null;
    bookClickView.setOnClickListener(null);
    bookClickView = null;
    literatureClickView.setOnClickListener(null);
    literatureClickView = null;
    drugClickView.setOnClickListener(null);
    drugClickView = null;
    calculatorClickView.setOnClickListener(null);
    calculatorClickView = null;
  }
}
