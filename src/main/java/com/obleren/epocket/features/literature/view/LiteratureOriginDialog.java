/*
 * Full-screen dialog that offers to open a literature item's source link in the system browser.
 * show records an analytics click, stores the link in a static field and shows a new instance; the
 * button reads that field only when pressed and then dismisses. Tapping the backdrop outside the
 * content block also dismisses it.
 */
package com.obleren.epocket.features.literature.view;

import android.graphics.Point;
import android.view.View;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

public class LiteratureOriginDialog extends EPDialog {

  /**
   * Static, so every instance shares one link and the most recent show call decides which link the
   * button opens.
   */
  static String url;

  public static void show(BaseActivity activity, String link, String description, int nid,
      String title) {

    Analyzer.trackClick("page", "文献详情页", "description", description,
        "item_nid", String.valueOf(nid), "item_title", title);
    url = link;
    new LiteratureOriginDialog().show(activity.getSupportFragmentManager(),
        activity.getClass().getName());
  }

  @Override
  protected int getContentViewId() {
    return R.layout.dialog_literature_origin_layout;
  }

  @Override
  protected void initViews() {
    setCancelable(true);

    contentView.findViewById(R.id.to_roger).setOnClickListener(new OnContinuousClickListener() {
      @Override public void onContinuousClick(View v) {
        IntentUtil.goSysBrower(v.getContext(), url);
        dismiss();
      }
    });

    // Backdrop taps dismiss the dialog; the content block gets its own listener that only tracks,
    // so taps inside the block consume the click and do not reach the backdrop.
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    contentView.findViewById(R.id.content_block).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  /**
   * Screen height together with zero margins makes the dialog cover the whole screen.
   */
  @Override protected int getHeight() {
    Point point = ScreenUtils.getScreenSize(getActivity());
    return point.y;
  }

  @Override protected int getMargins() {
    return 0;
  }
}
