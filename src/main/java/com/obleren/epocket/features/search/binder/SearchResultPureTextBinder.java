/*
 * Renders search results as a text-only row with a title, two description lines and a tag, and no
 * image. onBindViewHolder hands the model and its adapter position to setValue. setValue sets the
 * title, chooses what goes into description1 and description2 by the model's action, sets the tag,
 * and installs a click listener. The listener marks the title as read, routes through
 * SearchUtil.route, and reports the click to the analytics helper.
 */
package com.obleren.epocket.features.search.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.search.SearchUtil;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.TextViewUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 纯文本
 */
public class SearchResultPureTextBinder extends ItemViewBinder<SearchResultViewModel, SearchResultPureTextBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.search_item_pure_text, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchResultViewModel searchResultBean) {
        // The position captured here is the one SearchUtil.route receives on click.
        holder.setValue(searchResultBean, getPosition(holder));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.obleren.R.id.title)
        TextView title;
        @BindView(R.id.description1)
        TextView description1;
        @BindView(R.id.description2)
        TextView description2;
        @BindView(com.obleren.R.id.container)
        RelativeLayout container;
        @BindView(R.id.text_tag)
        TextView tag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setValue(SearchResultViewModel searchResultBean, int position) {
            SearchUtil.setTitle(title, searchResultBean);
            // Every branch writes description1, description2 and the tag. A null action would
            // throw NullPointerException from this String switch.
            switch (searchResultBean.getAction()) {
                case "webView":
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getIntroduce());
                    // description2 gets an empty string instead of being left alone, because
                    // RecyclerView reuses holders and the line would otherwise keep an earlier
                    // item's text.
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "calculator":
                case "inspection":
                    // Calculator and inspection results show no description text, only the title
                    // and tag.
                    TextViewUtils.setTextAndVisibility(description1, "");
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "guide":
                case "literature":
                    // Example: time "T" and publisher "X" give "T X". With an empty time the
                    // result is " X", which trim turns into "X", so a missing part leaves no stray
                    // space.
                    String text = searchResultBean.getTime() + " " + searchResultBean.getPublisher();
                    TextViewUtils.setTextAndVisibility(description1, text.trim());
                    // Only guide and literature use the second line, which holds getNumber.
                    TextViewUtils.setTextAndVisibility(description2, searchResultBean.getNumber());
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "case":
                case "drug":
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getPublisher());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "course":
                    // Example: hospital "A" and professional title "B" give "A | B".
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getHospital() + " | " + searchResultBean.getProfessionalTitle());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                case "circle":
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getGroup());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
                // Unlisted actions show the introduce text, the same as webView.
                default:
                    TextViewUtils.setTextAndVisibility(description1, searchResultBean.getIntroduce());
                    TextViewUtils.setTextAndVisibility(description2, "");
                    SearchUtil.setTag(tag, searchResultBean);
                    break;
            }

            // Each bind replaces the listener, so it always refers to the model and position last
            // bound.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchUtil.setTitleByRead(title, searchResultBean);
                    SearchUtil.route(view.getContext(), searchResultBean,position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
