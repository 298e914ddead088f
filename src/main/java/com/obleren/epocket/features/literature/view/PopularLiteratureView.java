/*
 * Compound view that lists recommended literature items, one tappable row each. All constructors
 * inflate a container layout into this view. setDate rebuilds the rows from a list of
 * LiteratureBean in input order. Each row shows a title, an optional subtitle, image, journal
 * title, date and a PDF badge, and opens that item's detail screen when tapped.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.DownLoad.StringUtil;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.LiteratureBean;

import java.util.List;

public class PopularLiteratureView extends RelativeLayout {

  private Context context;
  private LinearLayout popularListContainer;

  public PopularLiteratureView(Context context) {
    this(context, null);
  }

  public PopularLiteratureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor ends up here, so the layout is inflated exactly once however the view is
   * created.
   */
  public PopularLiteratureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  private void initView() {
    // Passing this as the root attaches the inflated layout directly under this view.
    View view = LayoutInflater.from(context)
        .inflate(R.layout.literature_detail_popular_list, this);

    popularListContainer = view.findViewById(R.id.popular_literature_list);
  }

  public void setDate(List<LiteratureBean> popularLiteratures) {
    // Null or empty input hides the whole view and returns before any existing rows are removed.
    if (popularLiteratures == null || popularLiteratures.size() == 0) {
      setVisibility(GONE);
      return;
    }

    // Rows are cleared first so repeated calls replace instead of append; adding at the current
    // child count keeps the input order.
    popularListContainer.removeAllViews();
    for (LiteratureBean literature : popularLiteratures) {
      View v = assembleItemView(literature);
      popularListContainer.addView(v, popularListContainer.getChildCount());
    }
  }

  private View assembleItemView(final LiteratureBean bean) {
    // Inflated with a null parent, so the row stays detached until setDate adds it to the
    // container.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_subscribe_periodical_item,
        null);
    TextView textView = view.findViewById(R.id.tv_periodical_title);
    TextView tvPeriodicalSubTitle = view.findViewById(R.id.tv_periodical_sub_title);
    ImageView imageView = view.findViewById(R.id.iv_subscribe_periodical_item);
    TextView descTv = view.findViewById(com.obleren.R.id.tv_description);
    TextView tvDate = view.findViewById(R.id.tv_date);
    TextView tvIsPdf = view.findViewById(R.id.tv_is_pdf);

    // The PDF badge shows only when the item has a non-empty PDF link.
    if (StringUtil.isEmpty(bean.getPdfLink())) {
      tvIsPdf.setVisibility(GONE);
    } else {
      tvIsPdf.setVisibility(VISIBLE);
    }

    // Only when both the Chinese and English titles are non-empty is the Chinese one shown as the
    // title with the English one as subtitle; otherwise, e.g. with an empty English title,
    // getTitle is shown and the subtitle is hidden.
    if (!StringUtil.isEmpty(bean.getChineseTitle()) && !StringUtil.isEmpty(bean.getEnglishTitle())) {

      textView.setText(bean.getChineseTitle());
      tvPeriodicalSubTitle.setVisibility(View.VISIBLE);
      tvPeriodicalSubTitle.setText(bean.getEnglishTitle());
    } else {
      textView.setText(bean.getTitle());
      tvPeriodicalSubTitle.setVisibility(View.GONE);
    }

    // With no image URL the image view is hidden, so the row has no image slot.
    if (!StringUtil.isEmpty(bean.getImageUrl())) {
      ImageLoaderUtils.displayImageForIv(imageView, bean.getImageUrl());
      imageView.setVisibility(View.VISIBLE);
    } else {
      imageView.setVisibility(View.GONE);
    }

    descTv.setText(bean.getJournalTitle());
    tvDate.setText(bean.getPublishTime());

    view.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // The activity is started from the context the view was created with; the last argument is
        // a source label for the detail screen.
        context.startActivity(
            LiteratureDetailActivity.getStartIntent(v.getContext(), bean.getId(), "文献详情页推荐"));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    return view;
  }
}
