/*
 * Loads one page of literature for a drug-warning type and turns each record into a list row for
 * the view. getItemList builds an unsubscribed chain: fetch, unwrap with OperatorNewRequestMap,
 * take the literature list, then map each bean through getDataItem. Each row's title colour
 * follows the bean's read flag, and tapping the row opens the literature detail screen through the
 * view's context.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;
import android.view.View;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.drug.presenter.DrugWaringListContract;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DrugWarningListPresenter implements DrugWaringListContract.Presenter {

    private DrugWaringListContract.View view;

    public DrugWarningListPresenter(final DrugWaringListContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.showList();
    }

    /**
     * Nothing to release: this presenter never subscribes, so whoever subscribes to getItemList
     * owns that subscription.
     */
    @Override
    public void destroy() {

    }

    @Override
    public Observable<List<CommonDataItem>> getItemList(final int warningType, final int currentPageNum, final int pageSize) {
        // Sets no schedulers and starts no request, so the caller's subscribeOn/observeOn and
        // subscribe decide the threads and the timing.
        return EPocketHttpService.getEPocketUpdateCacheApi().getLiteratureByDrugWarning(warningType, currentPageNum, pageSize)
                .lift(new OperatorNewRequestMap<LiteratureResultBean>())
                .map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(LiteratureResultBean result) {
                        return result.getLiteratureVoList();
                    }
                })
                .map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<LiteratureBean> literatureBeen) {
                        // A missing list is passed on as null rather than an empty list, so the
                        // subscriber must handle null.
                        if (literatureBeen == null) {
                            return null;
                        }
                        List<CommonDataItem> itemList = new ArrayList<>();
                        for (final LiteratureBean bean : literatureBeen) {
                            itemList.add(getDataItem(bean));
                        }
                        return itemList;
                    }
                });
    }


    private CommonDataItem getDataItem(final LiteratureBean bean) {

        CommonDataItem item = new CommonDataItem(R.layout.layout_subscribe_periodical_item);
        item.bindView(R.id.tv_periodical_title, bean.getTitle());
        // Beans already flagged as selected get the gray title colour; all others get the normal
        // title colour.
        if (bean.isSelected()) {
            item.addBind(R.id.tv_periodical_title, R.color.textColor_gray);
        } else {
            item.addBind(R.id.tv_periodical_title, R.color.text_title_color);
        }
        item.bindView(com.obleren.R.id.tv_description, bean.getJournalTitle());
        item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(bean.getPdfLink()));
        item.bindView(R.id.tv_date, bean.getPublishTime());
        item.bindView(R.id.panel_root, new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // The bean is captured by the listener, so each row opens detail for its own id
                // with a fixed source label.
                view.context().startActivity(LiteratureDetailActivity
                        .getStartIntent(view.context(), bean.getId(), "期刊内的文献列表页"));
            }
        });
        item.setTag(bean);
        return item;
    }
}
