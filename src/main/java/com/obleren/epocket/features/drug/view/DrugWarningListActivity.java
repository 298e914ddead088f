/*
 * Shows a paged list of warning items for one drug. onCreate logs a page view, sets up the layout
 * and bindings, then creates the presenter. The list gets a fetch listener that asks the presenter
 * for each page using the drug id from the Intent. The presenter drives loading by calling
 * showList, which starts the list.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.drug.presenter.DrugWaringListContract;
import com.obleren.epocket.features.literature.presenter.DrugWarningListPresenter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.List;

import rx.Observable;

public class DrugWarningListActivity extends EPocketBaseActivity implements DrugWaringListContract.View {
    private static final String DRUG_ID = "drugId";
    @BindView(R.id.drug_warning_list)
    XslRefreshListView listView;
    private DrugWaringListContract.Presenter mPresenter;

    /**
     * The only extra read here; a missing id is read as 0.
     */
    public static Intent getStartIntent(Context context, int drugId) {
        Intent intent = new Intent(context, DrugWarningListActivity.class);
        intent.putExtra(DRUG_ID, drugId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analyzer.trackPageView("page","期刊内的文献列表页");
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_drug_warning);
        ButterKnife.bind(this);
        setMyTitle(getString(R.string.tips_drug_warning_info));
    }

    private void initData() {
        setPresenter(new DrugWarningListPresenter(this));

        // The listener is set before mPresenter.start, so it is in place if start leads straight
        // to showList and the list asks for its first page.
        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize) {
                // pageIndex and pageSize come from the list widget; the presenter returns the page
                // as an Observable.
                return mPresenter.getItemList(getIntent().getIntExtra(DRUG_ID, 0),pageIndex, pageSize);
            }

            @Override
            public void onFetchError(int pageIndex, Throwable e) {

            }
        });
        mPresenter.start();
    }

    @Override
    public void setPresenter(DrugWaringListContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void showList() {
       listView.start();
    }

    @Override
    public Context context() {
        return this;
    }
}
