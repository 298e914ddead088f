/*
 * Binds book and journal search results to a row with text on the left and a cover image on the
 * right. onBindViewHolder passes the item and the holder's adapter position to setValue, which
 * fills the views by action. setValue also installs a click listener that marks the title read,
 * routes through SearchUtil.route with that position, and reports the click to Sensors analytics.
 */
package com.obleren.epocket.features.search.binder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class SearchResultLeftTextRightBookBinder
    extends ItemViewBinder<SearchResultViewModel, SearchResultLeftTextRightBookBinder.ViewHolder> {

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    return new ViewHolder(
        inflater.inflate(R.layout.search_item_left_text_right_book, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder holder,
      @NonNull SearchResultViewModel item) {
    // The position is read at bind time and captured by the click listener, so route reports the
    // position the row had when last bound.
    holder.setValue(item, getPosition(holder));
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.obleren.R.id.container) RelativeLayout container;
    @BindView(com.obleren.R.id.title) TextView title;
    @BindView(R.id.author) TextView author;
    @BindView(R.id.publisher) TextView publisher;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.text_tag) TextView tag;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void setValue(final SearchResultViewModel searchResultBean, final int position) {
      SearchUtil.setTitle(title , searchResultBean);
      // Maps the action to a code: book gives 1, journal 2, anything else stays -1. A null action
      // throws here, since a String switch cannot take null.
      int stringSwitch = -1;
      switch (searchResultBean.getAction()){
        case "book":
          stringSwitch = 1;
          break;
        case "journal":
          stringSwitch = 2;
          break;
      }
      switch (stringSwitch){
        // There is no case 1, so books and every unmapped action share this branch, which shows
        // author and publisher as plain text.
        default:
          SearchUtil.setTag(tag, searchResultBean);
          TextViewUtils.setTextAndVisibility(author, searchResultBean.getAuthor());
          TextViewUtils.setTextAndVisibility(publisher, searchResultBean.getPublisher());
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          break;
        case 2:
          SearchUtil.setTag(tag, searchResultBean);
          ImageLoaderUtils.displayImageForIv(imageView, searchResultBean.getImageUrl());
          // Journals reuse the author and publisher views for impact factor and subscriber count.
          // An impact factor of 0 shows "影响因子:无"; otherwise the double is appended as is, e.g. 3.5
          // gives "影响因子:3.5" and 5 gives "影响因子:5.0".
          double impactFactor = searchResultBean.getSciif();
          String sci = impactFactor == 0 ? "影响因子:"+"无" : "影响因子:"+impactFactor;

          SpannableStringBuilder builder = new SpannableStringBuilder(sci);
          ForegroundColorSpan s = new ForegroundColorSpan(0);
          // Index 4 to 5 covers the colon after the four-character label, coloured with value 0.
          builder.setSpan(s,4, 5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          author.setText(builder);

          String subscribeText = "订阅数:"+searchResultBean.getSubscribeNum();
          SpannableStringBuilder builder2 = new SpannableStringBuilder(subscribeText);
          ForegroundColorSpan s2 = new ForegroundColorSpan(0);
          // The same span sits on the colon at index 3, after the three-character label; e.g. a
          // count of 12 gives "订阅数:12".
          builder2.setSpan(s2,3, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          publisher.setText(builder2);
          break;
      }

      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The title takes the read colour before routing, even when route ends up opening
          // nothing.
          SearchUtil.setTitleByRead(title , searchResultBean);
          SearchUtil.route(v.getContext(), searchResultBean, position);
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    }
  }
}
