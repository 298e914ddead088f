/*
 * Binds a wrapped FeedElement into a text-only row of title, publisher, optional time and optional
 * tag, with no image. Holders take the binder's source at creation and keep the element last
 * bound. On a click they dim the title, stamp the current adapter position on the element and hand
 * both to EPocketRouter. Elements already read show the dimmed title color.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.utils.ColorUtil;

import me.drakeet.multitype.ItemViewBinder;

public class PureTextItemViewBinder
        extends ItemViewBinder<PureTextItem, PureTextItemViewBinder.ViewHolder> {

    /**
     * Used inside EPocketRouter to choose how an operated-ad click from these rows is reported.
     */
    private String source;

    public PureTextItemViewBinder(String source) {
        this.source = source;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_templete_pure_text, parent, false),
                source);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull PureTextItem item) {
        holder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle, textTag, textTime, textPublisher;
        /**
         * Replaced by each setData call; the click listener, created once per holder, reads it at
         * click time.
         */
        private FeedElement element;

        ViewHolder(@NonNull View itemView, String source) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            textTag = itemView.findViewById(R.id.text_tag);
            textTime = itemView.findViewById(R.id.text_time);
            textPublisher = itemView.findViewById(R.id.text_publisher);
            itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                            // The index comes from the live adapter position, so the same element
                            // tapped at a new place reports the new index.
                            element.setIndex(getAdapterPosition());
                            EPocketRouter.start(v.getContext(), element, source);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        void setData(@NonNull PureTextItem item) {
            FeedElement feedElement = item.feedElement;
            textTitle.setText(feedElement.getTitle());
            // The color follows isRead on each bind, while a click dims it immediately, before any
            // rebind.
            if (feedElement.isRead()) {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            } else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }
            textPublisher.setText(feedElement.getPublisher());
            String time = feedElement.getTime();
            // Hidden with GONE when empty, so rows without a time collapse that space; visibility
            // is reset on every bind because holders are recycled.
            if (TextUtils.isEmpty(time)) {
                textTime.setVisibility(View.GONE);
            } else {
                textTime.setVisibility(View.VISIBLE);
                textTime.setText(time);
            }
            String tag = feedElement.getTag();

            if (TextUtils.isEmpty(tag)) {
                textTag.setVisibility(View.GONE);
            } else {
                textTag.setVisibility(View.VISIBLE);
                textTag.setText(tag);
            }

            element = feedElement;

        }
    }

}
