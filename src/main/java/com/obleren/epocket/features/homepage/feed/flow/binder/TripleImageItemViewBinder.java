/*
 * Binds a feed item whose element carries a list of books into a horizontal row of book cover
 * cards sized from the screen width. Each bind clears the container and rebuilds one
 * BookVerticalView per listed element, with spacers between them. Each title is coloured by the
 * read record in UserRecordRepository. Every card gets its own click listener that marks it read,
 * stamps the element with the row's adapter position and routes it through EPocketRouter with the
 * binder's source. The row itself only reports the click to analytics.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.recommendation.BookVerticalView;
import com.obleren.epocket.features.homepage.feed.flow.EPocketRouter;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.ColorUtil;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class TripleImageItemViewBinder extends ItemViewBinder<TripleImageItem, TripleImageItemViewBinder.ViewHolder> {

    private String source;

    public TripleImageItemViewBinder(String source) {
        super();
        this.source = source;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_templete_triple_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                                    @NonNull TripleImageItem item) {
        // The context is cast to Activity because setData needs one for the screen size and to
        // build the card and spacer views.
        viewHolder.setData(item, (Activity)(viewHolder.itemView.getContext()), source);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout myImageContainer;
        private static final int RECENT_READ_LIMIT = 3;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);

            myImageContainer = itemView.findViewById(R.id.my_image_container);

            // This row-level listener only tracks the click; navigation happens in the per-card
            // listeners added in setData.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        void setData(@NonNull TripleImageItem item, @NonNull Activity activity, String source) {
            myImageContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Removes the cards from a previous bind, since holders are recycled and views are
            // added afresh each time.
            myImageContainer.removeAllViews();
            Point screenXY = ScreenUtils.getScreenSize(activity);
            int imageContainWidth = screenXY.x - myImageContainer.getPaddingLeft() - myImageContainer.getPaddingRight();
            // The width is split in eighths: each cover takes two and each gap one, so three
            // covers and two gaps fill it exactly. For a 1080 px screen with no padding,
            // spaceWidth is 135, covers are 270 wide, and 3*270 + 2*135 = 1080.
            int spaceWidth = imageContainWidth / 8;
            // Multiplying before dividing keeps integer precision: 135*20/7 gives 385, while
            // 135/7*20 would give 380.
            int cellHeight = spaceWidth * 20 / 7;
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(spaceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(spaceWidth * 2, cellHeight);
            List<FeedElement> elements = item.feedElement.getList();
            for (int i = 0; i < elements.size(); i++) {
                // A spacer goes before every card but the first, giving n-1 gaps for n cards.
                if (i > 0) {
                    Space s = new Space(activity);
                    myImageContainer.addView(s, spaceParams);
                }
                FeedElement element = elements.get(i);
                View view = BookVerticalView.create(activity,
                        String.valueOf(element.getId()),
                        element.getTitle(),
                        element.getPicUrl(),
                        false);
                // Only the cover card gets the computed size; the rest of the card view is left as
                // created.
                View coverView = view.findViewById(R.id.image_book_cover_card);
                coverView.setLayoutParams(coverParams);
                TextView bookName = view.findViewById(R.id.book_name);

                // Read state is looked up in the repository for each element on every bind, so the
                // colour reflects records saved since the last bind.
                boolean isRead = UserRecordRepository.getInstance().isExistFeedReadRecordByElement(element);
                if (isRead) {
                    bookName.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));
                } else {
                    bookName.setTextColor(ColorUtil.getColor(R.color.item_title_color));
                }

                // element and bookName are captured per loop pass, so each card routes its own
                // book. getAdapterPosition is read at click time and is the same for every card in
                // the row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookName.setTextColor(ColorUtil.getColor(R.color.item_subtitle_color));

                        element.setIndex(getAdapterPosition());
                        EPocketRouter.start(v.getContext(), element, source);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                myImageContainer.addView(view);
            }
        }

    }
}
