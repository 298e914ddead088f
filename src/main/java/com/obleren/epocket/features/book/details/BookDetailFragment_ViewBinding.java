/*
 * Connects a BookDetailFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields and attaches debounced click listeners that call
 * the fragment's favourite, VIP notice and share handlers. The three clickable views are also kept
 * here, so unbind can detach their listeners after it clears every fragment field. The binding is
 * one-shot: build it once the layout exists, and call unbind once when the fragment's view goes
 * away.
 */
package com.obleren.epocket.features.book.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Dordara.R;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;

public class BookDetailFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is how a second unbind is detected.
     */
    private BookDetailFragment target;

    /**
     * Views kept only so unbind can remove the listeners set in the constructor.
     */
    private View tvDetailFavView;
    private View layoutVipNoticeView;
    private View tvDetailShareView;

    /**
     * source must be a root that contains every id below; Butterknife's findRequiredView throws an
     * IllegalStateException that quotes the description string when an id is missing.
     */
    public BookDetailFragment_ViewBinding(final BookDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts to the given class, so a view of another type fails
        // here rather than at first use.
        target.ivBookImage = Utils.findRequiredViewAsType(source, R.id.iv_book_image, "field 'ivBookImage'", ImageView.class);
        target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
        target.tvBookAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_author, "field 'tvBookAuthor'", TextView.class);
        target.tvBookOrignPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_origin_price, "field 'tvBookOrignPrice'", TextView.class);
        target.tvBookPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_publisher, "field 'tvBookPrice'", TextView.class);
        target.pbDownloadBook = Utils.findRequiredViewAsType(source, R.id.pb_book_download, "field 'pbDownloadBook'", BookDownloadProgressBar.class);
        target.singleBuyButton = Utils.findRequiredViewAsType(source, R.id.tv_button_single, "field 'singleBuyButton'", TextView.class);
        target.vipBuyButton = Utils.findRequiredViewAsType(source, R.id.tv_button_vip, "field 'vipBuyButton'", TextView.class);
        target.tvPayNotice = Utils.findRequiredViewAsType(source, R.id.tv_pay_notice, "field 'tvPayNotice'", TextView.class);
        target.tvBookIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_book_introduce, "field 'tvBookIntroduce'", TextView.class);
        target.layoutBookIntroduce = Utils.findRequiredViewAsType(source, R.id.layout_book_introduce, "field 'layoutBookIntroduce'", LinearLayout.class);
        target.tvBookCopywriter = Utils.findRequiredViewAsType(source, R.id.tv_book_copywriter, "field 'tvBookCopywriter'", TextView.class);
        target.tvBookTranslator = Utils.findRequiredViewAsType(source, R.id.tv_book_translator, "field 'tvBookTranslator'", TextView.class);
        target.tvBookPublishDate = Utils.findRequiredViewAsType(source, R.id.tv_book_publish_date, "field 'tvBookPublishDate'", TextView.class);
        target.tvBookNumber = Utils.findRequiredViewAsType(source, R.id.tv_book_number, "field 'tvBookNumber'", TextView.class);
        target.tvBookWordsCount = Utils.findRequiredViewAsType(source, R.id.tv_book_words_count, "field 'tvBookWordsCount'", TextView.class);
        target.tvBookFileSize = Utils.findRequiredViewAsType(source, R.id.tv_book_file_size, "field 'tvBookFileSize'", TextView.class);
        target.panelShowFeedback = Utils.findRequiredViewAsType(source, R.id.panel_show_feedback, "field 'panelShowFeedback'", RelativeLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.panelMainDetail = Utils.findRequiredViewAsType(source, R.id.panel_main_detail, "field 'panelMainDetail'", ScrollView.class);
        // Kept as a plain View, so no cast is made.
        target.panelShowBookCatalog = Utils.findRequiredView(source, R.id.panel_show_book_catalog, "field 'panelShowBookCatalog'");
        View view;
        // Looked up once and then cast, because the same view serves both the field and the click
        // handler.
        view = Utils.findRequiredView(source, R.id.tv_detail_fav, "field 'tvBookFav' and method 'onBookFavClicked'");
        target.tvBookFav = Utils.castView(view, R.id.tv_detail_fav, "field 'tvBookFav'", TextView.class);
        tvDetailFavView = view;
        // DebouncingOnClickListener drops further clicks until its posted re-enable runs on the
        // main thread, so a fast double tap calls onBookFavClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookFavClicked();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.relativeBooksLayout = Utils.findRequiredViewAsType(source, R.id.relative_books_layout, "field 'relativeBooksLayout'", LinearLayout.class);
        target.mRootView = Utils.findRequiredView(source, R.id.rootview, "field 'mRootView'");
        target.mBottomView = Utils.findRequiredView(source, R.id.panel_bottom, "field 'mBottomView'");
        target.tvVipNoticeDesc = Utils.findRequiredViewAsType(source, R.id.tv_vip_notice_desc, "field 'tvVipNoticeDesc'", TextView.class);
        target.tvVipNoticePromotion = Utils.findRequiredViewAsType(source, R.id.tv_vip_notice_promotion, "field 'tvVipNoticePromotion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_vip_notice, "field 'layoutVipNotice' and method 'onVipNoticeClicked'");
        target.layoutVipNotice = Utils.castView(view, R.id.layout_vip_notice, "field 'layoutVipNotice'", LinearLayout.class);
        layoutVipNoticeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVipNoticeClicked();
            }
        });
        target.tvPrePayPriceInfo = Utils.findRequiredViewAsType(source, R.id.tv_pre_pay_price_info, "field 'tvPrePayPriceInfo'", LinearLayout.class);
        target.tvPaidTips = Utils.findRequiredViewAsType(source, R.id.tv_paid_tips, "field 'tvPaidTips'", TextView.class);
        // Share has no field in the fragment; only its handler is wired.
        view = Utils.findRequiredView(source, R.id.tv_detail_share, "method 'onBookShareClicked'");
        tvDetailShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookShareClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the fragment's references are.
        BookDetailFragment target = this.target;
        if (target == null) {
            // A second unbind ends here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field means the fragment no longer holds the old view hierarchy once its
        // view is gone.
        target.ivBookImage = null;
        target.tvBookName = null;
        target.tvBookAuthor = null;
        target.tvBookOrignPrice = null;
        target.tvBookPrice = null;
        target.pbDownloadBook = null;
        target.singleBuyButton = null;
        target.vipBuyButton = null;
        target.tvPayNotice = null;
        target.tvBookIntroduce = null;
        target.layoutBookIntroduce = null;
        target.tvBookCopywriter = null;
        target.tvBookTranslator = null;
        target.tvBookPublishDate = null;
        target.tvBookNumber = null;
        target.tvBookWordsCount = null;
        target.tvBookFileSize = null;
        target.panelShowFeedback = null;
        target.swipeRefreshLayout = null;
        target.panelMainDetail = null;
        target.panelShowBookCatalog = null;
        target.tvBookFav = null;
        target.recyclerView = null;
        target.relativeBooksLayout = null;
        target.mRootView = null;
        target.mBottomView = null;
        target.tvVipNoticeDesc = null;
        target.tvVipNoticePromotion = null;
        target.layoutVipNotice = null;
        target.tvPrePayPriceInfo = null;
        target.tvPaidTips = null;

        // The anonymous listeners capture target, so removing them stops the views from holding
        // the fragment.
        tvDetailFavView.setOnClickListener(null);
        tvDetailFavView = null;
        layoutVipNoticeView.setOnClickListener(null);
        layoutVipNoticeView = null;
        tvDetailShareView.setOnClickListener(null);
        tvDetailShareView = null;
    }
}
