/*
 * Binds a feed element shown as a cover image above its title, tag and publisher into a
 * RecyclerView row through the multitype ItemViewBinder. The binder inflates the row layout and
 * hands each item to its ViewHolder, whose setData fills the views and keeps the element for a
 * click listener that is set up once in the constructor. A click greys the title, stamps the
 * element with the row's current adapter position and routes it through EPocketRouter with the
 * source string the binder was built with. setData must therefore have run before the row can be
 * clicked.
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

public class TopImageBottomTextItemViewBinder extends ItemViewBinder<TopImageBottomTextItem, TopImageBottomTextItemViewBinder.ViewHolder> {

    /**
     * Passed unchanged to every ViewHolder and on to EPocketRouter, so every routed click from
     * this binder carries the same source value.
     */
    private String source;

    public TopImageBottomTextItemViewBinder(String source) {
        super();
        this.source = source;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_templete_top_image_bottom_text, parent, false);
        return new ViewHolder(view, source);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                    @NonNull TopImageBottomTextItem item) {
        viewHolder.setData(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textTitle;
        private ImageView imageCover;
        /**
         * The element from the last setData call. The click listener reads it, so it changes
         * whenever the holder is recycled for another row.
         */
        private FeedElement element;
        private TextView textTag;
        private TextView textPublisher;

        ViewHolder(@NonNull final View itemView, final String source) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            textTag = itemView.findViewById(R.id.text_tag);
            textPublisher = itemView.findViewById(R.id.text_publisher);
            imageCover = itemView.findViewById(R.id.image_cover);
            // The listener is attached once per holder, not once per bind. It reads element and
            // getAdapterPosition only when clicked, so it follows recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the read colour at once, matching what setData shows for an
                    // element whose isRead is true.
                    textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                    element.setIndex(getAdapterPosition());
                    EPocketRouter.start(v.getContext(), element, source);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        void setData(@NonNull TopImageBottomTextItem item) {
            FeedElement ele = item.feedElement;

            textTitle.setText(ele.getTitle());
            // Both branches set a colour because holders are reused; dropping one would carry a
            // previous row's colour over.
            if (ele.isRead()) {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
            } else {
                textTitle.setTextColor(ColorUtil.getColor(R.color.item_title_color));
            }

            textPublisher.setText(ele.getPublisher());
            ImageLoaderUtils.displayImageForIv(imageCover, ele.getPicUrl(), ImageLoaderUtils.ImageType.ImageTypeFeed);

            String tag = ele.getTag();
            // Hidden with GONE when the tag is null or empty so it takes no space. It is made
            // visible again otherwise, because a recycled holder may have hidden it.
            if (TextUtils.isEmpty(tag)) {
                textTag.setVisibility(View.GONE);
            } else {
                textTag.setVisibility(View.VISIBLE);
                textTag.setText(tag);
            }

            this.element = ele;
        }
    }
}
