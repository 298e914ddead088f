/*
 * Binds case, circle, course and web-page search results, plus any other action routed to it, to a
 * row with text on the left and an image on the right. setValue chooses the description text by
 * action and loads the image and tag for every action. It then installs a click listener that
 * marks the title read, routes through SearchUtil.route with the bind-time position, and reports
 * the click to Sensors analytics.
 */
package com.obleren.epocket.features.search.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class SearchResultLeftTextRightImageBinder
    extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightImageBinder.ViewHolder>{

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new ViewHolder(inflater.inflate(R.layout.search_item_left_text_right_image,
        parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder holder,
      @NonNull SearchResultViewModel item) {
    holder.setValue(item,getPosition(holder));
  }


  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.obleren.R.id.container) RelativeLayout container;
    @BindView(com.obleren.R.id.title) TextView title;
    @BindView(com.obleren.R.id.description) TextView description;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.video_play) ImageView videoPlay;
    @BindView(R.id.cardView) CardView cardView;
    @BindView(R.id.text_tag) TextView tag;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void setValue(final SearchResultViewModel searchResultBean, final int position) {
      SearchUtil.setTitle(title, searchResultBean);
      // Hidden on every bind, so a recycled row never keeps a play icon; no branch below shows it
      // again.
      videoPlay.setVisibility(View.GONE);
      // Maps the action to a code: case 0, circle 1, course 2, webView 4; others stay -1. A null
      // action throws in this String switch.
      int stringSwitch = -1;
      switch (searchResultBean.getAction()){
        case "course":
          stringSwitch = 2;
          break;
        case "circle":
          stringSwitch = 1;
          break;
        case "case":
          stringSwitch = 0;
          break;
        case "webView":
          stringSwitch = 4;
          break;
      }
      switch (stringSwitch){
        // Case results use the publisher field as their description.
        case 0:
          TextViewUtils
              .setTextAndVisibility(description, searchResultBean.getPublisher());
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          SearchUtil.setTag(tag, searchResultBean);
          break;
        // Circle results show the group name.
        case 1:
          TextViewUtils.setTextAndVisibility(description, searchResultBean.getGroup());
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          SearchUtil.setTag(tag, searchResultBean);
          break;
        // Course results join hospital and professional title with " | "; concatenation turns a
        // null part into the text "null", e.g. hospital A with no title gives "A | null".
        case 2:
          TextViewUtils.setTextAndVisibility(description,
              searchResultBean.getHospital() + " | " + searchResultBean.getProfessionalTitle());
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          SearchUtil.setTag(tag, searchResultBean);
          break;
        // webView (4) and unmapped actions (-1) both show the introduce text.
        default:
          TextViewUtils.setTextAndVisibility(description, searchResultBean.getIntroduce());
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          SearchUtil.setTag(tag, searchResultBean);
          break;
      }

      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The read colour is applied before route, so it changes even when route opens nothing.
          SearchUtil.setTitleByRead(title, searchResultBean);
          SearchUtil.route(v.getContext(), searchResultBean, position);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    }
  }
}
