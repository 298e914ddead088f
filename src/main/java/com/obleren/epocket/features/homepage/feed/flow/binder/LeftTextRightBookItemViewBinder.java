/*
 * Binds a wrapped FeedElement into a book row showing title, author, publisher, cover and an
 * optional tag. Each holder gets the binder's source when created and keeps the element last bound
 * to it. A click dims the title, stores the row's adapter position on that element and hands both
 * to EPocketRouter, which reports and navigates. The title is also dimmed on bind when the element
 * is already read.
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
 * 左文右书
 */
public class LeftTextRightBookItemViewBinder
        extends ItemViewBinder<LeftTextRightBookItem, LeftTextRightBookItemViewBinder.ViewHolder> {

    /**
     * Passed unchanged to every holder and on to EPocketRouter, where it decides how an
     * operated-ad click is reported.
     */
    private String source;

    public LeftTextRightBookItemViewBinder(String source) {
        this.source = source;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new ViewHolder(
                inflater.inflate(R.layout.item_templete_left_text_right_book, parent, false),
                source);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,
            @NonNull LeftTextRightBookItem book) {
        holder.setData(book);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle, textAuthor, textPublisher;
        private final TextView textTag;
        private ImageView imageBookCover;

        /**
         * Set at the end of each setData call, so a recycled holder always routes the element it
         * currently shows.
         */
        private FeedElement element;

        ViewHolder(@NonNull View itemView, String source) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            textAuthor = itemView.findViewById(R.id.text_author);
            textPublisher = itemView.findViewById(R.id.text_publisher);
            textTag = itemView.findViewById(R.id.text_tag);
            imageBookCover = itemView.findViewById(R.id.image_book_cover);
            itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dims the title at once so the row looks read without waiting for a
                            // rebind.
                            textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                            // The position is read at click time, so the reported index is where
                            // the row sits now. RecyclerView returns NO_POSITION (-1) while a
                            // layout update is pending.
                            element.setIndex(getAdapterPosition());
                            EPocketRouter.start(v.getContext(), element, source);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        void setData(@NonNull LeftTextRightBookItem book) {
            FeedElement feedElement = book.feedElement;

            textTitle.setText(feedElement.getTitle());
            // Both colors are set explicitly so a recycled holder never keeps the dimmed color
            // from an element clicked earlier.
            if (feedElement.isRead()) {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            } else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }
            textAuthor.setText(feedElement.getAuthor());
            textPublisher.setText(feedElement.getPublisher());
            ImageLoaderUtils.displayImageForIv(imageBookCover, feedElement.getPicUrl(),
                    ImageLoaderUtils.ImageType.ImageTypeBook);

            String tag = feedElement.getTag();

            // A null or empty tag hides the label with GONE so it takes no space; it is shown
            // again for later elements that have one.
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
