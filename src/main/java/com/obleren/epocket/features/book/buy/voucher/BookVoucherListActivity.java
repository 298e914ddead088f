/*
 * Shows the user's book vouchers in a refreshable list, with a header for redeeming a voucher
 * code, and hands taps and the redeem action to the presenter. Started without extras, it is a
 * plain list with a shortcut to the book store. Started with a book and the currently chosen
 * voucher, it becomes a picker that returns the choice through the result intent. onCreate must
 * create the presenter before it wires the list, because the list's fetch listener and the header
 * button call straight into it. The list is started before presenter.start.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import rx.Observable;

/**
 * 【书籍代金券】我的代金券商品选购页面
 */
public class BookVoucherListActivity extends EPocketBaseActivity implements
        BookVoucherListContract.View {

    /**
     * Callers read these two keys from the result intent; EXTRA_SELECTED_BOOK_VOUCHER is also the
     * request key for the voucher already chosen.
     */
    public static final String EXTRA_SELECTED_BOOK_VOUCHER = "EXTRA_SELECTED_BOOK_VOUCHER";
    public static final String EXTRA_IS_CANCEL_SELECTED = "EXTRA_IS_CANCEL_SELECTED";
    private static final String EXTRA_BOOK_INFO = "EXTRA_BOOK_INFO";
    private static final String EXTRA_SELECTED_BOOK_VOUCHER_INFO
            = "EXTRA_SELECTED_BOOK_VOUCHER_INFO";

    private BookVoucherListContract.Presenter mPresenter;

    @BindView(R.id.listView)
    XslRefreshListView mVoucherLv;

    @BindView(R.id.panel_buy_books)
    LinearLayout panelBuyBooks;

    private View mHeaderView;
    private TextView mTvErrorTips;
    private EditText mEtVoucher;

    /**
     * No extras are added, so onCreate passes a null book and a null voucher to the presenter,
     * which then lists every voucher with no selection.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, BookVoucherListActivity.class);
        return intent;
    }

    public static Intent getStartIntent(Context context, BookDetailInfo bookDetailInfo,
            BookVoucher selectedBookVoucher) {
        Intent intent = new Intent(context, BookVoucherListActivity.class);
        intent.putExtra(EXTRA_BOOK_INFO, bookDetailInfo);
        intent.putExtra(EXTRA_SELECTED_BOOK_VOUCHER, selectedBookVoucher);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_voucher_list);
        ButterKnife.bind(this);
        setMyTitle(R.string.title_activity_book_voucher_list);

        BookDetailInfo bookDetailInfo = (BookDetailInfo) getIntent().getSerializableExtra
                (EXTRA_BOOK_INFO);
        BookVoucher selectedVoucher = (BookVoucher) getIntent().getSerializableExtra
                (EXTRA_SELECTED_BOOK_VOUCHER);
        setPresenter(new BookVoucherListPresenter(this, bookDetailInfo, selectedVoucher));

        // The header holds the code field, the error line and the add button, all looked up below
        // from the inflated view rather than through binding.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_add_book_voucher, null);
        mVoucherLv.addHeaderView(mHeaderView);

        mTvErrorTips = (TextView)mHeaderView.findViewById(R.id.tv_err_tips);
        mEtVoucher = (EditText) mHeaderView.findViewById(R.id.et_book_voucher);

        Button btnAddVoucher = (Button) mHeaderView.findViewById(R.id.btn_add_book_voucher);
        btnAddVoucher.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The code is trimmed here, and the presenter sends no request if nothing is left.
                mPresenter.addVoucher(mEtVoucher.getText().toString().trim());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Paging is off: getData ignores page and pageSize, and the presenter returns the whole
        // list in one call.
        mVoucherLv.setLoadMoreEnable(false);
        mVoucherLv.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View childView, Object viewData) {
                // Handles only a Boolean bound to an item's root view, dimming false to half
                // opacity; it returns true only when it applied the alpha itself.
                if (childView.getId() == R.id.rootview
                        && null != viewData && viewData instanceof Boolean) {
                    childView.setAlpha((Boolean)viewData ? 1.0f : 0.5f);
                    return true;
                }
                return false;
            }
        });

        mEtVoucher.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.showKeyboard(mContext, v);
                }
                // Returning false lets the EditText still take focus and place the cursor after
                // the keyboard is requested.
                return false;
            }
        });

        mVoucherLv.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int page, int pageSize){
                return mPresenter.getVoucherList();
            }

            @Override
            public void onFetchError(int page, Throwable e){
                showNetworkErrorView();
            }
        });

        // start triggers the first fetch; presenter.start then only toggles the book store panel.
        mVoucherLv.start();
        mPresenter.start();
    }

    @Override public void showNetworkErrorView() {

    }

    @Override public void reloadListView() {
        // Restarting the list refetches everything; the presenter calls this after a code is
        // redeemed.
        mVoucherLv.start();
    }

    @Override public void hideAddVoucherFailedTips() {
        // INVISIBLE rather than GONE keeps the header height steady as the error line comes and
        // goes.
        mTvErrorTips.setVisibility(View.INVISIBLE);
    }

    @Override public void showAddVoucherFailedTips(String errorMessage) {
        mTvErrorTips.setVisibility(View.VISIBLE);
        mTvErrorTips.setText(errorMessage);
    }

    @Override public void clearInputVoucherData() {
        mEtVoucher.setText("");
    }

    /**
     * Choosing a voucher returns it under EXTRA_SELECTED_BOOK_VOUCHER and closes the picker at
     * once.
     */
    @Override public void notifyVoucherSelected(BookVoucher bookVoucher) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SELECTED_BOOK_VOUCHER, bookVoucher);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void notifyVoucherCancelSelected(BookVoucher bookVoucher) {
        // The refresh redraws the row whose icon the presenter just reset. The result carries only
        // the cancel flag, and the activity stays open, so a later pick replaces this result.
        mVoucherLv.notifyDataChanged();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_IS_CANCEL_SELECTED, true);
        setResult(RESULT_OK, resultIntent);
    }

    @Override public void showGoBookStore(boolean show) {
        // The panel shows only in plain-list mode, as set by the presenter's start.
        panelBuyBooks.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.panel_buy_books)
    void showBookStore() {
        BookRecommendationActivity.go(context(), "");
    }

    @Override public void setPresenter(BookVoucherListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override public Context context() {
        // The presenter resolves its strings through this context.
        return this;
    }
}
