/*
 * Binds the user-info fragment's views and click handlers to a layout, and later undoes that
 * binding. The constructor finds each view under the given root, stores it in the fragment's
 * fields, and attaches click listeners that call back into the fragment. unbind reverses all of
 * this. The clickable views are also kept in this object's own fields, because unbind needs them
 * to detach the listeners after the fragment's fields have been cleared. Construction must run
 * after the layout exists, and unbind may run only once.
 */
package com.obleren.epocket.features.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obleren.R;
import com.obleren.epocket.features.favourate.view.EPocketGridView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private UserInfoFragment target;

  /**
   * Each of these view fields holds one clickable view from the constructor, so unbind can remove
   * its listener. None of them is read anywhere else.
   */
  private View view2131166162;

  private View view2131166168;

  private View view2131166170;

  private View view2131166173;

  private View view2131166171;

  private View view2131166167;

  private View view2131166165;

  private View view2131166166;

  private View view2131166164;

  private View view2131166163;

  private View view2131165856;

  /**
   * Every lookup is required. Butter Knife's Utils throws an IllegalStateException naming the
   * quoted field or method when an id is missing from source or the view has the wrong type. So a
   * layout change that drops or retypes one of these ids fails here, at bind time.
   */
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    // Reused holder for each clickable view between its lookup, its cast and its listener
    // registration.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mGridLayout = Utils.findRequiredViewAsType(source, com.Dordara.R.id.grid_layout, "field 'mGridLayout'", LinearLayout.class);
    // For views that are both a field and a click target, the view is found once, cast into the
    // fragment field, and then saved here for unbind.
    view = Utils.findRequiredView(source, com.Dordara.R.id.usercenter_main_market, "field 'userCenterMarketView' and method 'showMarket'");
    target.userCenterMarketView = Utils.castView(view, com.Dordara.R.id.usercenter_main_market, "field 'userCenterMarketView'", RelativeLayout.class);
    view2131166168 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable it
    // posts to the view has run. A fast double tap therefore triggers showMarket once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMarket();
      }
    });
    target.tvBalance = Utils.findRequiredViewAsType(source, com.Dordara.R.id.user_center_balance, "field 'tvBalance'", TextView.class);
    target.balanceLayout = Utils.findRequiredViewAsType(source, com.Dordara.R.id.user_center_balance_layout, "field 'balanceLayout'", LinearLayout.class);
    target.myFavoriteEmpty = Utils.findRequiredViewAsType(source, com.Dordara.R.id.my_favorite_empty, "field 'myFavoriteEmpty'", TextView.class);
    target.myFavorite = Utils.findRequiredViewAsType(source, com.Dordara.R.id.my_favorite, "field 'myFavorite'", EPocketGridView.class);
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_feedback, "field 'itemFeedback' and method 'showFeedback'");
    target.itemFeedback = Utils.castView(view, com.Dordara.R.id.item_feedback, "field 'itemFeedback'", TextView.class);
    view2131166170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFeedback();
      }
    });
    // Status labels like this one are bound as fields only, with no click handler.
    target.tvfeedBackUnread = Utils.findRequiredViewAsType(source, com.Dordara.R.id.iv_feedback_unread, "field 'tvfeedBackUnread'", TextView.class);
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_book_voucher, "field 'mItemBookVoucher' and method 'showMyBookVoucher'");
    target.mItemBookVoucher = Utils.castView(view, com.Dordara.R.id.item_book_voucher, "field 'mItemBookVoucher'", TextView.class);
    view2131166173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyBookVoucher();
      }
    });
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_cert, "field 'mItemCert' and method 'showMyCert'");
    target.mItemCert = Utils.castView(view, com.Dordara.R.id.item_cert, "field 'mItemCert'", TextView.class);
    view2131166171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyCert();
      }
    });
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_user_cert, "field 'mUserCert' and method 'showUserCert'");
    target.mUserCert = Utils.castView(view, com.Dordara.R.id.item_user_cert, "field 'mUserCert'", TextView.class);
    view2131166167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserCert();
      }
    });
    target.tvUserCertStatus = Utils.findRequiredViewAsType(source, com.Dordara.R.id.iv_user_cert_status, "field 'tvUserCertStatus'", TextView.class);
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_face_detect, "field 'mFaceDetect' and method 'showFaceDetect'");
    target.mFaceDetect = Utils.castView(view, com.Dordara.R.id.item_face_detect, "field 'mFaceDetect'", TextView.class);
    view2131166165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFaceDetect();
      }
    });
    target.tvFaceDetectStatus = Utils.findRequiredViewAsType(source, com.Dordara.R.id.iv_face_detect_status, "field 'tvFaceDetectStatus'", TextView.class);
    // These four entries have no fragment field and only get a listener. All four call
    // showUserInfo with the clicked view p0, which is the only thing that distinguishes the four
    // calls.
    view = Utils.findRequiredView(source, com.Dordara.R.id.tv_my_collection, "method 'showUserInfo'");
    view2131166166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, com.Dordara.R.id.tv_my_publish, "method 'showUserInfo'");
    view2131166164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, com.Dordara.R.id.tv_my_attention, "method 'showUserInfo'");
    view2131166163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, com.Dordara.R.id.tv_my_history, "method 'showUserInfo'");
    view2131166162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfo(p0);
      }
    });
    // The revenue entry is also listener-only, and its handler takes no argument.
    view = Utils.findRequiredView(source, com.Dordara.R.id.item_revenue, "method 'showRvenue'");
    view2131165856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRvenue();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before clearing means a second unbind finds
    // null and throws, instead of running again on an already cleared fragment.
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the views be released while the fragment object
    // itself is still held.
    target.toolbar = null;
    target.tvTitle = null;
    target.mGridLayout = null;
    target.userCenterMarketView = null;
    target.tvBalance = null;
    target.balanceLayout = null;
    target.myFavoriteEmpty = null;
    target.myFavorite = null;
    target.itemFeedback = null;
    target.tvfeedBackUnread = null;
    target.mItemBookVoucher = null;
    target.mItemCert = null;
    target.mUserCert = null;
    target.tvUserCertStatus = null;
    target.mFaceDetect = null;
    target.tvFaceDetectStatus = null;

    // Each listener is an anonymous class that holds the fragment through the final target
    // parameter. Removing it stops the views from keeping the fragment reachable, and the saved
    // view fields are then nulled too.
    view2131166168.setOnClickListener(null);
    view2131166168 = null;
    view2131166170.setOnClickListener(null);
    view2131166170 = null;
    view2131166173.setOnClickListener(null);
    view2131166173 = null;
    view2131166171.setOnClickListener(null);
    view2131166171 = null;
    view2131166167.setOnClickListener(null);
    view2131166167 = null;
    view2131166165.setOnClickListener(null);
    view2131166165 = null;
    view2131166166.setOnClickListener(null);
    view2131166166 = null;
    view2131166164.setOnClickListener(null);
    view2131166164 = null;
    view2131166163.setOnClickListener(null);
    view2131166163 = null;
    view2131166162.setOnClickListener(null);
    view2131166162 = null;
    view2131165856.setOnClickListener(null);
    view2131165856 = null;
  }
}
