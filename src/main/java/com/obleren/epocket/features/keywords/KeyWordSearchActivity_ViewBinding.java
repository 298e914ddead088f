/*
 * Binds KeyWordSearchActivity's five view fields to the views with the matching ids, and nulls
 * them again on unbind. The one-argument constructor searches the activity window's decor view,
 * and each findRequiredViewAsType lookup fails when its view is missing or has another type.
 * unbind works once; a second call throws IllegalStateException because target is already null.
 */
package com.obleren.epocket.features.keywords;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

public class KeyWordSearchActivity_ViewBinding implements Unbinder {
  private KeyWordSearchActivity target;

  public KeyWordSearchActivity_ViewBinding(KeyWordSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KeyWordSearchActivity_ViewBinding(KeyWordSearchActivity target, View source) {
    this.target = target;

    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The back id comes from a different R class than the other ids.
    target.back = Utils.findRequiredViewAsType(source, com.obleren.R.id.back, "field 'back'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.common_title_bar_text_view, "field 'title'", TextView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'attention'", TextView.class);
  }

  @Override
  public void unbind() {
    KeyWordSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabStrip = null;
    target.mViewPager = null;
    target.back = null;
    target.title = null;
    target.attention = null;
  }
}
