/*
 * A book tile that shows a cover image and a title, plus an expiry hint and overlay when the book
 * is marked expired; tapping it opens the book's detail page. Each constructor inflates the tile's
 * layout into the view itself and binds its child views, so the setters can be called as soon as
 * the view exists. create() builds a tile and applies id, name, image and expired flag in one
 * call.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.image.ImageLoaderUtils;

public class BookVerticalView extends RelativeLayout {

    /**
     * Bound in initView from the inflated layout; null before binding.
     */
    @BindView(R.id.cover_image)
    ImageView coverImage;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.vip_expire_hint)
    TextView vipExpireHint;
    @BindView(R.id.cover)
    TextView cover;
    /**
     * Null until setBookId; clicks do not navigate while it is null or empty.
     */
    private String id;
    private Context context;

    public static BookVerticalView create(Context context, String id, String name,
                                          String imgPath, boolean isExpired) {
        BookVerticalView view = new BookVerticalView(context);
        view.setBookId(id);
        view.setBookName(name);
        view.setCoverImage(imgPath);
        view.setBookExpired(isExpired);
        return view;
    }

    public BookVerticalView(Context context) {
        this(context, null);
    }

    public BookVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as parent attaches the layout's views as its children and
        // returns this view, which becomes the root for binding.
        View view = LayoutInflater.from(context).inflate(R.layout.book_vertical_layout, this);
        ButterKnife.bind(this, view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id the click opens nothing, but it is still tracked below.
                if (!TextUtils.isEmpty(id)) {
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(), id, ""));
                }
                // Every click is reported to analytics, whether or not a detail page opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setBookId(String bookId) {
        this.id = bookId;
    }

    public void setBookName(String textString) {
        bookName.setText(textString);
    }

    public void setCoverImage(String imgPath) {
        ImageLoaderUtils.displayImageForIv(coverImage, imgPath);
    }

    public void setBookExpired(boolean isExpired) {
        // One flag drives both views, so the hint and the overlay are always shown or hidden
        // together.
        vipExpireHint.setVisibility(isExpired ? VISIBLE : GONE);
        cover.setVisibility(isExpired ? VISIBLE : GONE);
    }
}
