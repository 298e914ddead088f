/*
 * RecyclerView adapter that renders FeedElement rows as a title, a publisher line and a "new"
 * badge, and reports taps by position to an OnRecyclerViewListener. It reads the list supplied to
 * its constructor directly, so changes the caller makes to that list show after the caller
 * notifies the adapter.
 */
package com.obleren.epocket.features.search.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendListAdapter extends RecyclerView.Adapter {

  /**
   * The initial empty list is replaced by the constructor's argument.
   */
  private List<FeedElement> dataList = new ArrayList<>();
  private OnRecyclerViewListener onRecyclerViewListener;

  public SearchRecommendListAdapter(List<FeedElement> dataSet) {
    this.dataList = dataSet;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The row is inflated without a parent, so its layout params are set by hand to fill the width
    // and wrap the content height.
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.search_recommend_list, null);
    itemView.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    );
    return new RecommendViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FeedElement data = dataList.get(position);
    RecommendViewHolder recHolder = (RecommendViewHolder) holder;

    recHolder.title.setText(data.getTitle());
    if (TextUtils.isEmpty(data.getTag())) {
      recHolder.isNew.setVisibility(View.GONE);
    } else {
      recHolder.isNew.setVisibility(data.getTag().equals("新") ? View.VISIBLE : View.GONE);
    }
    recHolder.content.setText(data.getPublisher());
    recHolder.itemView.setOnClickListener(v -> {
      onRecyclerViewListener.onItemClick(position);
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }


  /**
   * Its itemView field is the bound root RelativeLayout and, inside this class, hides the
   * ViewHolder field of the same name.
   */
  class RecommendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_search_recommend_item)
    RelativeLayout itemView;
    @BindView(R.id.tv_recom_title)
    TextView title;
    @BindView(R.id.tv_recom_new)
    TextView isNew;
    @BindView(R.id.tv_recom_content)
    TextView content;

    public RecommendViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
    this.onRecyclerViewListener = onRecyclerViewListener;
  }

  public interface OnRecyclerViewListener {
    void onItemClick(int pos);
  }
}
