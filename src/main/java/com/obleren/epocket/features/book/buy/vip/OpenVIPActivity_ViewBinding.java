/*
 * Wires OpenVIPActivity's annotated views and its two pay-button clicks to onViewClicked, and
 * undoes all of it in unbind. The two button views are kept so their listeners can be cleared
 * later.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;

public class OpenVIPActivity_ViewBinding implements Unbinder {
  private OpenVIPActivity target;

  private View tvPayWithAlipayView;
  private View tvPayWithWxpayView;

  @UiThread
  public OpenVIPActivity_ViewBinding(OpenVIPActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenVIPActivity_ViewBinding(final OpenVIPActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired helpers throw if a view is missing or of the wrong type, naming
    // the field or method in the message.
    target.vipPricesContainer = Utils.findRequiredViewAsType(source, R.id.fv_vip_prices_container, "field 'vipPricesContainer'", FrameLayout.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_buy_notice, "field 'tvNotice'", TextView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_buy_banner, "field 'ivBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_with_alipay, "method 'onViewClicked'");
    tvPayWithAlipayView = view;
    // The debouncing listener drops repeat clicks that arrive too quickly, which keeps one tap
    // from starting two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_with_wxpay, "method 'onViewClicked'");
    tvPayWithWxpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenVIPActivity target = this.target;
    // A second unbind throws, since target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipPricesContainer = null;
    target.tvNotice = null;
    target.ivBanner = null;

    tvPayWithAlipayView.setOnClickListener(null);
    tvPayWithAlipayView = null;
    tvPayWithWxpayView.setOnClickListener(null);
    tvPayWithWxpayView = null;
  }
}
