/*
 * Binds a wrapped FeedElement into a row with a cover image, title, publisher, and an optional
 * time and tag. Each holder receives the binder's source on creation and remembers the element
 * last bound. Tapping the row dims the title, records the row's current adapter position on that
 * element, and passes both to EPocketRouter for reporting and navigation. Read elements show a
 * dimmed title whenever they are bound.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ColorUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 左文右图
 */
public class LeftTextRightImageItemViewBinder
        extends
            ItemViewBinder<LeftTextRightImageItem, LeftTextRightImageItemViewBinder.ViewHolder> {

    /**
     * Given to each holder at creation and forwarded to EPocketRouter on click.
     */
    private String source;

    public LeftTextRightImageItemViewBinder(String source) {
        this.source = source;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(
                inflater.inflate(R.layout.item_templete_left_text_right_image, parent, false),
                source);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull LeftTextRightImageItem item) {
        holder.setData(item);
    }

    /**
     * Declared without static, so each holder is tied to its binder instance; the source still
     * reaches it through the constructor argument.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle, textTag, textPublisher, textTime;
        private ImageView imageCover;
        private FeedElement element;

        ViewHolder(@NonNull View itemView, String source) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            textTag = itemView.findViewById(R.id.text_tag);
            textPublisher = itemView.findViewById(R.id.text_publisher);
            textTime = itemView.findViewById(R.id.text_time);
            imageCover = itemView.findViewById(R.id.image_cover);
            itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                            // Taken at click time so the reported index matches the row's current
                            // place; it is NO_POSITION (-1) if a layout update is pending.
                            element.setIndex(getAdapterPosition());
                            EPocketRouter.start(v.getContext(), element, source);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        void setData(@NonNull LeftTextRightImageItem item) {
            FeedElement feedElement = item.feedElement;
            // Uses the feed image type, where the book rows use the book type.
            ImageLoaderUtils.displayImageForIv(imageCover, feedElement.getPicUrl(),
                    ImageLoaderUtils.ImageType.ImageTypeFeed);

            textTitle.setText(feedElement.getTitle());
            // The color is set on every bind, so a recycled holder never carries over a dimmed
            // title from another element.
            if (feedElement.isRead()) {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            } else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }
            textPublisher.setText(feedElement.getPublisher());
            String time = feedElement.getTime();
            // Time and tag are hidden with GONE when null or empty so they leave no gap, and are
            // made visible again when a later element has them.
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
