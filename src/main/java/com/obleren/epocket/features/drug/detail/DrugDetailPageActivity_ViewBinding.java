/*
 * Binds the views of a drug detail activity's layout to that activity's fields, and routes clicks
 * on the directory text view to its onDirectoryClick method. The constructor looks up each view by
 * id under the source view and throws if a required view is missing or has the wrong type. The
 * directory view is also kept in this binding, so that unbind can remove its click listener after
 * the activity's fields are nulled. unbind may run only once; a second call throws.
 */
package com.obleren.epocket.features.drug.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.slidemenu.SlideMenuLayout;

public class DrugDetailPageActivity_ViewBinding implements Unbinder {
  private DrugDetailPageActivity target;

  private View tvDetailDirectoryView;

  public DrugDetailPageActivity_ViewBinding(DrugDetailPageActivity target) {
    // Uses the window's decor view as the root, so the id lookups search the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public DrugDetailPageActivity_ViewBinding(final DrugDetailPageActivity target, View source) {
    this.target = target;

    target.mainSlideMenu = Utils.findRequiredViewAsType(source, R.id.mainSlideMenu, "field 'mainSlideMenu'", SlideMenuLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", DrugScrollView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", BottomActionbar.class);
    target.detailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detailList'", RecyclerView.class);
    // The description names both the field and the click method, so a failed lookup reports every
    // binding that needs this view.
    View view = Utils.findRequiredView(source, R.id.tv_detail_directory, "field 'tvDetailDirectory' and method 'onDirectoryClick'");
    target.tvDetailDirectory = Utils.castView(view, R.id.tv_detail_directory, "field 'tvDetailDirectory'", TextView.class);
    // Kept here because unbind nulls the target's field before it detaches the listener.
    tvDetailDirectoryView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap opens the directory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDirectoryClick();
      }
    });
    target.bannerAView = Utils.findRequiredViewAsType(source, R.id.ll_bannerA, "field 'bannerAView'", LinearLayout.class);
    target.bannerBView = Utils.findRequiredViewAsType(source, R.id.ll_bannerB, "field 'bannerBView'", CardView.class);
    target.llView = Utils.findRequiredViewAsType(source, R.id.ll_view, "field 'llView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DrugDetailPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so a second unbind reaches the exception above.
    this.target = null;

    target.mainSlideMenu = null;
    target.mScrollView = null;
    target.layoutBottom = null;
    target.detailList = null;
    target.tvDetailDirectory = null;
    target.bannerAView = null;
    target.bannerBView = null;
    target.llView = null;

    // The listener holds the target activity, so detaching it stops the view from keeping the
    // activity reachable.
    tvDetailDirectoryView.setOnClickListener(null);
    tvDetailDirectoryView = null;
  }
}
