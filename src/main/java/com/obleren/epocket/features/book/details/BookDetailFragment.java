/*
 * Shows a book's detail page as the View side of a presenter contract. The presenter, injected
 * through setPresenter, is started from view creation, swipe-to-refresh, the network-error retry
 * and several local login and payment broadcasts, and it calls back into showBookDetail, showFav,
 * the related-books methods and the loading and error hooks. showBookDetail is the only place that
 * sets mCurrentBookDetail and mBookDetailInfo, and the click handlers read that state later, so
 * purchase, VIP, catalog and download actions expect a detail to have been rendered first. The
 * bottom bar shows either a download progress bar or two buy buttons, depending on buy and VIP
 * status. When the bar is tapped, its own state decides whether to open, share, pause, download or
 * buy.
 */
package com.obleren.epocket.features.book.details;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.Book.BookDirActivity;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.drarorel.usercenter.utils.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindow;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.dialog.BookShareDialog;
import com.obleren.epocket.features.book.dialog.ShareGetFreeBookDialog;
import com.obleren.epocket.features.book.download.BookDownloadProgressBar;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * setPresenter must be called before onViewCreated, because onViewCreated calls mPresenter.start()
 * directly with no null check.
 */
public class BookDetailFragment extends EPocketBaseFragment implements BookDetailContract.View
{
    /**
     * Creates a fragment with no arguments, so which book to show comes only from the presenter
     * attached afterwards.
     */
    public static BookDetailFragment newInstance()
    {
        return new BookDetailFragment();
    }

    /**
     * Used by GalleryAdapter to report the adapter position of a tapped related book back to
     * showBuyRelatedBooks.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }


    @BindView(R.id.pb_book_download)
    BookDownloadProgressBar pbDownloadBook;


    /**
     * Checks network first and login second, so a logged-out user offline sees only the network
     * toast. The presenter is asked to toggle only after both checks pass and a detail has been
     * loaded.
     */
    @OnClick(R.id.tv_detail_fav)
    void onBookFavClicked()
    {
        if (AppUtils.isNetworkUnavailable())
        {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }

        if (!UserRepository.getInstance().isLogin())
        {
            // The login source is recorded before the dialog opens, so analytics can tell which
            // page raised the prompt.
            Analyzer.currentSourceForLoginBox = "图书详情页";
            EpocketUserManageConstantDialog.unLoginNewDialog(getActivity(), "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
            return;
        }

        StatisticsUtil.UMStatistics(getContext(), "图书购买之图书收藏");

        // No detail has been rendered yet, because the first load is still pending or failed, so
        // there is nothing to toggle.
        if(mCurrentBookDetail == null)
            return;

        mPresenter.toggleFavStatus();
    }

    /**
     * Guarded on mCurrentBookDetail, but the id and cn title shared here come from the presenter's
     * book info rather than from this fragment's copy.
     */
    @OnClick(R.id.tv_detail_share)
    void onBookShareClicked()
    {
        if(mCurrentBookDetail !=null){
            StatisticsUtil.UMStatistics(getActivity(), "内容页工具栏购买图书页面分享");
            new SocialShareUtil(getActivity()).shareContent(MenuCategory.MENU_CATEGORY_BOOK.getProductId(), mPresenter.getBookDetailInfo().getId(), mPresenter.getBookDetailInfo().getCnTitle());
        }
    }


    /**
     * Reads both mBookDetailInfo and mCurrentBookDetail, so it relies on showBookDetail having
     * run. A bought book opens the VIP page without a book, and otherwise the book info is passed
     * along.
     */
    @OnClick(R.id.layout_vip_notice)
    public void onVipNoticeClicked()
    {
        Analyzer.trackClickForBookDetailVipBuyLink(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));

        if (BookUtil.haveBoughtBook(mCurrentBookDetail.getBuyStatus()))
            OpenVIPActivity.go(getActivity());
        else
            OpenVIPActivity.go(getActivity(), mBookDetailInfo);
    }

    /**
     * Injected through setPresenter and never created by this fragment. Each reload path calls
     * start() on it, and onDestroyView calls destroy().
     */
    private BookDetailContract.Presenter mPresenter;

    public BookDetailContract.Presenter getPresenter()
    {
        return mPresenter;
    }


    @BindView(R.id.rootview)
    View mRootView;
    @BindView(R.id.panel_bottom)
    View mBottomView;
    @BindView(R.id.layout_book_introduce)
    LinearLayout layoutBookIntroduce;
    @BindView(R.id.panel_main_detail)
    ScrollView panelMainDetail;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_pre_pay_price_info)
    LinearLayout tvPrePayPriceInfo;
    @BindView(R.id.tv_pay_notice)
    TextView tvPayNotice;
    @BindView(R.id.tv_paid_tips)
    TextView tvPaidTips;
    @BindView(R.id.panel_show_feedback)
    RelativeLayout panelShowFeedback;
    @BindView(R.id.relative_books_layout)
    LinearLayout relativeBooksLayout;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.panel_show_book_catalog)
    View panelShowBookCatalog;
    @BindView(R.id.iv_book_image)
    ImageView ivBookImage;
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.tv_book_author)
    TextView tvBookAuthor;
    @BindView(R.id.tv_book_origin_price)
    TextView tvBookOrignPrice;
    /**
     * Despite its field name, it shows the current price text, which showBookDetail sets in its
     * unpaid branch.
     */
    @BindView(R.id.tv_book_publisher)
    TextView tvBookPrice;
    @BindView(R.id.tv_book_copywriter)
    TextView tvBookCopywriter;
    @BindView(R.id.tv_book_publish_date)
    TextView tvBookPublishDate;
    @BindView(R.id.tv_book_number)
    TextView tvBookNumber;
    @BindView(R.id.tv_book_words_count)
    TextView tvBookWordsCount;
    @BindView(R.id.tv_book_introduce)
    TextView tvBookIntroduce;
    @BindView(R.id.tv_book_translator)
    TextView tvBookTranslator;
    @BindView(R.id.tv_book_file_size)
    TextView tvBookFileSize;
    /**
     * Its top compound drawable is swapped between the collected and uncollected icons by showFav.
     */
    @BindView(R.id.tv_detail_fav)
    TextView tvBookFav;

    @BindView(R.id.layout_vip_notice)
    LinearLayout layoutVipNotice;
    @BindView(R.id.tv_vip_notice_promotion)
    TextView tvVipNoticePromotion;
    @BindView(R.id.tv_vip_notice_desc)
    TextView tvVipNoticeDesc;


    @BindView(R.id.tv_button_single)
    TextView singleBuyButton;
    @BindView(R.id.tv_button_vip)
    TextView vipBuyButton;

    /**
     * The latest detail passed to showBookDetail, and null until then. It supplies the buy status,
     * VIP status, VIP notice and catalog that the click handlers and getPaidTips use.
     */
    private BookDetailBean mCurrentBookDetail;

    /**
     * Set only in onCreateView and released in onDestroyView, which is why that method checks it
     * for null.
     */
    private Unbinder unbinder;
    /**
     * The book info held inside mCurrentBookDetail, kept as its own field because purchase and
     * download code passes it on and changes its charge type in place.
     */
    private BookDetailInfo mBookDetailInfo;

    /**
     * Builds the page body for the base fragment and binds the views to the freshly inflated
     * layout right away.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_book_detail, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Binds again against the full view returned by the base class, and keeps the Unbinder
        // this time so onDestroyView can release the bindings.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The first load starts before the refresh listener and broadcast subscriptions exist.
        // Each of those later paths simply calls mPresenter.start() again.
        mPresenter.start();

        swipeRefreshLayout.setColorSchemeResources(R.color.main_orange_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                mPresenter.start();
            }
        });

        // Listens for local broadcasts about login, logout, registration, VIP payment and book
        // payment. Any of them reloads the page, because buy status, VIP status and favourites
        // depend on the account.
        subscriptionList = new CompositeSubscription();
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(getActivity(),
                "xsl.usercenter.login.DONE",
                "com.Aprocotforest.ACTION_LOGIN_OUT",
                "com.TeldeRex.registcompletion",
                "xsl.epocket.vip.PAYED",
                "xsl.epocket.book.PAYED")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>()
                {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext)
                    {
                        // 登录成功后刷新隐私数据
                        if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE"))
                        {
                            PrivacyHttpClient.updatePrivacyData();
                        }

                        // Updates the crash reporter's user id on every one of these broadcasts,
                        // so it follows logout as well as login.
                        CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));

                        mPresenter.start();
                    }
                }));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The presenter is released before the view bindings are removed.
        mPresenter.destroy();

        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    /**
     * Handles app events. A share-for-free-book state change refreshes the progress bar, and a
     * book deletion re-renders the current detail, which returns at once if nothing has been
     * shown. A paid-share event opens the share dialog and switches to the download bar.
     */
    @Override
    public void onEvent(BaseEvent baseEvent)
    {
        super.onEvent(baseEvent);


        if (baseEvent.getData() instanceof EPocketConfigRepository.ShareGetFreeBookState)
            pbDownloadBook.setBookDetailBean(mCurrentBookDetail);
        else if ("EVENT_DEL_BOOK".equals(baseEvent.getEventName()))
        {
            showBookDetail(mCurrentBookDetail);
        }
        else if (baseEvent.getData() instanceof BookPaidShare)
        {
            BookPaidShare bookPaidShare = (BookPaidShare) baseEvent.getData();
            // Casts the host activity to BaseActivity, so this fragment must be hosted by one.
            BookShareDialog.show((BaseActivity) getActivity(), bookPaidShare);

            showDownloadButton();
        }

    }

    /**
     * Counterpart of showBuyButton. Together they keep either the progress bar or the two buy
     * buttons visible, never both.
     */
    private void showDownloadButton()
    {
        pbDownloadBook.setVisibility(View.VISIBLE);
        singleBuyButton.setVisibility(View.GONE);
        vipBuyButton.setVisibility(View.GONE);
    }


    @Override
    public Context context()
    {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showFav(boolean isFav, boolean showToolTip)
    {
        // showBookDetail passes false, so a plain render only sets the icon and shows no toast.
        if (showToolTip)
        {
            ToastUtils.showToast(isFav ? R.string.add_favorite : R.string.remove_favorite);
        }

        Drawable drawable = getResources().getDrawable(isFav ?
                R.drawable.icon_collect_toolsbar_p :
                R.drawable.icon_collect_toolsbar_n);
        tvBookFav.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }


    @Override
    public void setPresenter(BookDetailContract.Presenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    public void showNetworkErrorView()
    {
        // The retry action reloads through the presenter, exactly like pull-to-refresh.
        showNetworkErrorView(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mPresenter.start();
            }
        });
    }

    @Override
    public void showLoading()
    {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showError(String message)
    {
        showToast(message);
    }


    /**
     * May run many times, after a reload, a broadcast or a deletion event. It replaces both stored
     * fields, refills the views and re-attaches every click listener, so each listener reads the
     * detail rendered most recently.
     */
    @Override
    public void showBookDetail(BookDetailBean bookDetailBean)
    {
        // A null bean, or one with no book info, leaves the previous render and stored state
        // untouched.
        if (bookDetailBean == null || bookDetailBean.getBookVo() == null)
            return;

        // A detached fragment is skipped, because showFav's getResources and the getString calls
        // below need an attached context.
        if (getActivity() == null)
        {
            return;
        }

        showFav(bookDetailBean.isCollectStatus(), false);

        this.mCurrentBookDetail = bookDetailBean;
        BookDetailInfo bookDetail = bookDetailBean.getBookVo();
        mBookDetailInfo = bookDetail;


        //如果有书籍介绍，就展示
        if (!TextUtils.isEmpty(bookDetail.getIntroduce()))
        {
            layoutBookIntroduce.setVisibility(View.VISIBLE);
            tvBookIntroduce.setText(bookDetail.getIntroduce());
        }
        else
        {
            layoutBookIntroduce.setVisibility(View.GONE);
        }

        ImageLoaderUtils.displayImageForIv(ivBookImage, bookDetail.getCoverImage(), ImageLoaderUtils.ImageType.ImageTypeBook);
        tvBookName.setText(bookDetail.getCnTitle());
        // The label is built from the write type and the author. For example, write type "W" and
        // author "A" give "W: A".
        tvBookAuthor.setText(bookDetail.getWriteType() + ": " + bookDetail.getAuthor());

        // When an original price is present, it is formatted into a string resource and shown with
        // a strikethrough.
        if (TextUtils.isEmpty(bookDetail.getOrgPrice()))
        {
            tvBookOrignPrice.setVisibility(View.GONE);
        }
        else
        {
            String bookOriginPrice = getString(R.string.original_price, bookDetail.getOrgPrice());
            tvBookOrignPrice.setText(StringUtils.getStrikethroughLine(bookOriginPrice));
        }

        if (TextUtils.isEmpty(bookDetail.getPress()))
            tvBookCopywriter.setVisibility(View.GONE);
        else
        {
            tvBookCopywriter.setVisibility(View.VISIBLE);
            tvBookCopywriter.setText(getString(R.string.tv_book_copywriter, bookDetail.getPress()));
        }

        if (TextUtils.isEmpty(bookDetail.getBookPrintDate()))
        {
            tvBookPublishDate.setVisibility(View.GONE);
        }
        else
        {
            tvBookPublishDate.setVisibility(View.VISIBLE);
            tvBookPublishDate.setText(getString(R.string.tv_book_publish_date, bookDetail.getBookPrintDate()));
        }

        if (TextUtils.isEmpty(bookDetail.getIsbn()))
        {
            tvBookNumber.setVisibility(View.GONE);
        }
        else
        {
            tvBookNumber.setVisibility(View.VISIBLE);
            tvBookNumber.setText(getString(R.string.tv_book_isbn, bookDetail.getIsbn()));
        }

        if (TextUtils.isEmpty(bookDetail.getWordCount()))
        {
            tvBookWordsCount.setVisibility(View.GONE);
        }
        else
        {
            tvBookWordsCount.setVisibility(View.VISIBLE);
            // The unit character is appended before formatting. For example, a word count of "12"
            // is passed to the resource as "12万".
            tvBookWordsCount.setText(getString(R.string.tv_book_words_count, bookDetail.getWordCount() + "万"));
        }

        // getPaidTips returns empty unless the book is bought or the user is VIP. A non-empty tip
        // replaces the price block, and empty selects the price branch.
        String paidTips = getPaidTips(bookDetailBean);
        if (!TextUtils.isEmpty(paidTips))
        {
            tvPrePayPriceInfo.setVisibility(View.GONE);
            tvPaidTips.setVisibility(View.VISIBLE);
            tvPaidTips.setText(paidTips);
        }
        else
        {
            tvPrePayPriceInfo.setVisibility(View.VISIBLE);
            tvPaidTips.setVisibility(View.GONE);

            String price = bookDetail.getCuPrice();
            bookDetail.getCredits();
            tvBookPrice.setText(getString(R.string.tv_book_price, price));
            tvBookPrice.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bookDetail.getTranslator()))
            tvBookTranslator.setVisibility(View.GONE);
        else
        {
            tvBookTranslator.setVisibility(View.VISIBLE);
            tvBookTranslator.setText(bookDetail.getTranslator());
        }
        if (TextUtils.isEmpty(bookDetail.getSize()))
        {
            tvBookFileSize.setVisibility(View.GONE);
        }
        else
        {
            tvBookFileSize.setText(getString(R.string.tv_book_file_size, bookDetail.getSize()));
        }


        // The VIP notice comes from the bean, not the book info. Null hides the whole block, and
        // otherwise each line goes through TextViewUtils.setTextAndVisibility.
        final BookDetailBean.VipSaleNotice vipSaleNotice = mCurrentBookDetail.getVipSaleNotice();

        if (vipSaleNotice == null)
            layoutVipNotice.setVisibility(View.GONE);
        else
        {
            layoutVipNotice.setVisibility(View.VISIBLE);

            TextViewUtils.setTextAndVisibility(tvVipNoticePromotion, vipSaleNotice.getPromotion());
            TextViewUtils.setTextAndVisibility(tvVipNoticeDesc, vipSaleNotice.getDesc());
        }

        // Opens the feedback screen with a preset prompt, but only when the network is available.
        panelShowFeedback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (AppUtils.isNetworkUnavailable())
                {
                    ToastUtils.showToast(R.string.error_tip_no_network);
                }
                else
                {
                    IntentUtil.goFeedBackAct(getActivity(), "我还想要看这些书：", true);
                }
            }
        });

        // Reads the stored fields at click time, so the catalog always belongs to the detail
        // rendered most recently.
        panelShowBookCatalog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(BookDirActivity.getStartIntent(getActivity(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()), mCurrentBookDetail.getBookDir()));
            }
        });

        // The progress bar receives the bean here. buyOrDownloadBook later reads the bar's state
        // to decide what a tap does.
        pbDownloadBook.setBookDetailBean(bookDetailBean);

        // A bought book, or a VIP user, gets the download bar. Everyone else gets the
        // single-purchase and VIP buttons.
        if (BookUtil.haveBoughtBook(this.mCurrentBookDetail.getBuyStatus())
                || BookUtil.isVIP(bookDetailBean.getVipStatus()))
        {
            showDownloadButton();
        }
        else
        {
            showBuyButton();
        }

        pbDownloadBook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                buyOrDownloadBook();
            }
        });

        singleBuyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Asks for phone-state permission first. The granted and denied callbacks run the
                // same network and login checks and open the same purchase window, so the outcome
                // of the request does not block buying.
                XPermissionUtils.checkAndRequestPermission(
                        getActivity(),
                        Manifest.permission.READ_PHONE_STATE,
                        new XPermissionUtils.XPermissionCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                if (isPayConditionUnavailable())
                                    return;

                                Analyzer.trackClickForBookDetailSingleBuyButton(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));
                                showSingleBookPayWindow();
                            }

                            @Override
                            public void onDenied()
                            {
                                if (isPayConditionUnavailable())
                                    return;

                                Analyzer.trackClickForBookDetailSingleBuyButton(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));
                                showSingleBookPayWindow();
                            }
                        });
            }
        });

        // Tracks the click, then hands off to startBuyBook, which downloads a bought book or
        // otherwise opens the VIP page.
        vipBuyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Analyzer.trackClickForBookDetailVipBuyButton(mBookDetailInfo.getId(), BookUtil.getBookName(mBookDetailInfo.getCnTitle(), mBookDetailInfo.getEnTitle()));
                startBuyBook();
            }
        });

        // Scrolls back to the top, so a re-render starts at the cover instead of the old scroll
        // position.
        panelMainDetail.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Shows the purchase sheet for the current book info. On success the book is marked as a
     * single-purchase charge before it downloads, and on failure the reason is shown as a toast.
     */
    private void showSingleBookPayWindow()
    {
        PurchaseBookWindow purchaseBookWindow
                = PurchaseBookWindow.newInstance();

        BookDetailInfo bookDetailInfo = mBookDetailInfo;

        if (bookDetailInfo == null)
            return;

        purchaseBookWindow.show(getFragmentManager(), bookDetailInfo, new PurchaseBookWindow.OnBookPayCallback()
        {
            @Override
            public void onPaySuccess()
            {
                bookDetailInfo.setChargeTypeSingle();
                BookUtil.downloadBook(getActivity(), bookDetailInfo);
            }

            @Override
            public void onPayFailed(String reason)
            {
                ToastUtils.showToast(reason);
            }
        });
    }

    /**
     * Returns true after showing a network toast or the login dialog, so callers can just return.
     * Network is checked before login.
     */
    private boolean isPayConditionUnavailable()
    {
        if (AppUtils.isNetworkUnavailable())
        {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return true;
        }

        if (!UserRepository.getInstance().isLogin())
        {
            Analyzer.currentSourceForLoginBox = "图书详情页";
            EpocketUserManageConstantDialog.unLoginNewDialogByBook(getActivity());
            return true;
        }

        return false;
    }

    @Override
    public void showShareTipsWindow(BookDetailInfo bookDetailInfo)
    {


    }

    private void showBuyButton()
    {
        pbDownloadBook.setVisibility(View.GONE);
        singleBuyButton.setVisibility(View.VISIBLE);
        vipBuyButton.setVisibility(View.VISIBLE);
    }

    //获取已购买或已开通VIP的提示信息
    private String getPaidTips(BookDetailBean bookDetailBean)
    {
        int buyStatus = bookDetailBean.getBuyStatus();
        int vipStatus = bookDetailBean.getVipStatus();

        if (BookUtil.haveBoughtBook(buyStatus))
        {
            return "已购买";
        }

        if (BookUtil.isVIP(vipStatus))
        {
            return "已开通畅读VIP";
        }

        return StringUtil.EMPTY_STRING;
    }

    @Override
    public void showLoadMoreError()
    {

    }


    /**
     * Builds a new adapter over the given list on every call. Tapping an item opens another detail
     * activity for that book's id, tagged with a recommendation source.
     */
    @Override
    public void showBuyRelatedBooks(final List<BookIntroduceBean> books)
    {

        GalleryAdapter galleryAdapter = new GalleryAdapter(books);

        galleryAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // Looks up the book by position in the same list the adapter displays, then
                // converts its numeric id to the string the activity expects.
                final BookIntroduceBean bookIntroduceBean = books.get(position);
                String bookId = String.valueOf(bookIntroduceBean.getId());
                getActivity().startActivity(BookDetailsActivity.getStartIntent(
                        getActivity(),
                        bookId,
                        "图书推荐"
                ));


            }
        });

        recyclerView.setAdapter(galleryAdapter);
        // A horizontal linear layout turns the related books into a side-scrolling strip.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        relativeBooksLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBuyRelatedBooks()
    {
        relativeBooksLayout.setVisibility(View.GONE);
    }

    /**
     * Also reached from the VIP button and from the BUY_BOOK progress state. It reads
     * mCurrentBookDetail and mBookDetailInfo, so a detail must already be rendered.
     */
    @Override
    public void startBuyBook()
    {
        if (BookUtil.haveBoughtBook(mCurrentBookDetail.getBuyStatus()))
        {
            //已购买则直接下载
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        }
        else
        {
            OpenVIPActivity.go(getActivity(), mBookDetailInfo);
        }
    }

    /**
     * Checks the progress bar's state in order: open the book, share to get it free, pause while
     * downloading or pending, download after sharing or on resume, or buy. Any other state
     * downloads with a charge type chosen from the buy status.
     */
    private void buyOrDownloadBook()
    {

        BookDownloadProgressBar.ProgressState bookState = pbDownloadBook.getBookState();
        if (bookState == BookDownloadProgressBar.ProgressState.OPEN_BOOK)
        {
            BookUtil.openBook(getActivity(), mBookDetailInfo);
            return;
        }

        if (bookState == BookDownloadProgressBar.ProgressState.SHARE_AND_GET_FREE_BOOK)
        {
            Analyzer.trackEPocketClick("object_id", "detail.share.chucheng");

            ShareGetFreeBookDialog.newInstance()
                    .show(getFragmentManager());
            return;
        }

        if (bookState == BookDownloadProgressBar.ProgressState.DOWNLOADING
                || bookState == BookDownloadProgressBar.ProgressState.PENDING)
        {
            // Pausing uses the book id as a string, together with the fixed second argument shown
            // here.
            DownloaderTaskManager.getInstance()
                    .pause(String.valueOf(mBookDetailInfo.getId()),"0");

            return;
        }

        if (bookState == BookDownloadProgressBar.ProgressState.FREE_BOOK_AFTER_SHARED)
        {
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
            return;
        }

        if (bookState == BookDownloadProgressBar.ProgressState.RESUME_DOWNLOAD)
        {
            StatisticsUtil.UMStatistics(getActivity(), "图书分享获取图书");
            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
            return;
        }

        if (bookState == BookDownloadProgressBar.ProgressState.BUY_BOOK)
        {
            startBuyBook();
        }
        else
        {
            // Fallback download. A bought book is charged as a single purchase, and anything else
            // is charged as VIP.
            if (BookUtil.haveBoughtBook(this.mCurrentBookDetail.getBuyStatus()))
            {
                mBookDetailInfo.setChargeTypeSingle();
            }
            else
            {
                mBookDetailInfo.setChargeTypeVip();
            }

            BookUtil.downloadBook(getActivity(), mBookDetailInfo);
        }
    }


    /**
     * Adapter for the related-books strip. It keeps the caller's list directly, so the item count
     * follows that list's size.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder>
    {
        private OnItemClickListener mOnItemClickListener;
        private List<BookIntroduceBean> mDatas;

        public GalleryAdapter(List<BookIntroduceBean> datas)
        {
            this.mDatas = datas;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener)
        {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public GalleryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Item views are looked up once per holder here, not on every bind.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.book_gallery_item, viewGroup, false);
            GalleryHolder galleryHolder = new GalleryHolder(view);
            galleryHolder.itemText = (TextView) view.findViewById(R.id.item_text);
            galleryHolder.itemImage = (ImageView) view.findViewById(R.id.item_image);
            return galleryHolder;
        }

        @Override
        public void onBindViewHolder(final GalleryHolder viewHolder, final int position)
        {
            BookIntroduceBean bookIntroduceBean = mDatas.get(position);
            viewHolder.itemText.setText(bookIntroduceBean.getCnTitle());
            ImageLoaderUtils.displayImageForIv(viewHolder.itemImage, bookIntroduceBean.getCoverImage(), ImageLoaderUtils.ImageType.ImageTypeBook);
            

            // The click listener is attached only if one was set before binding. It reports the
            // position passed to this bind.
            if (mOnItemClickListener != null)
            {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mOnItemClickListener.onItemClick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            return mDatas.size();
        }

        public class GalleryHolder extends RecyclerView.ViewHolder
        {
            TextView itemText;
            ImageView itemImage;

            public GalleryHolder(View view)
            {
                super(view);
            }
        }
    }
}
