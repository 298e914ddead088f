/*
 * Loads the user's subscribed periodicals and, for a chosen periodical, its literature list, and
 * pushes both to SubscribedContract.View over RxJava, with network work on the io scheduler and
 * results on the Android main thread. start() calls loadSubscribeFirstPage, which shows loading
 * and fetches the whole subscription list into mDataSource. loadLiteratureList sets
 * currentPeriodicalId, and loadData then builds a fresh pageParam before loadNextPage requests
 * with it. Every request is added to one SubscriptionList so destroy() can cancel them all; after
 * destroy that list is null, so no load may be started again.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;
import android.view.View;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class SubscribedPresenter implements SubscribedContract.Presenter {
    SubscribedContract.View view;
    /**
     * Subscribed periodicals from the last non-empty response. getSubscribedLiteratures hands out
     * this same list, so callers see it cleared and refilled in place.
     */
    List<SubscribeItemBean> mDataSource;
    SubscriptionList subscription;

    private MultiTypeAdapter literatureAdapter;
    /**
     * Null until loadData runs, and loadNextPage does nothing while it is null.
     */
    private PeriodicalListParam pageParam;
    /**
     * Rows handed to CommonListSubscriber together with pageParam on each literature request.
     */
    private List<CommonDataItem> itemList = new ArrayList<>();
    private int currentPeriodicalId;

    public SubscribedPresenter(SubscribedContract.View view, MultiTypeAdapter literatureAdapter) {
        this.view = view;
        mDataSource = new ArrayList<>();
        this.literatureAdapter = literatureAdapter;
        this.subscription = new SubscriptionList();
    }

    @Override
    public void loadSubscribeFirstPage() {
        view.hideEmptyView();
        view.hideNetworkErrorView();
        view.showLoading();
        loadSubscribeNextPage();
    }

    @Override
    public void loadSubscribeNextPage() {
        // Asks for page 1 with size 1000000 so one call returns the entire subscription list. Each
        // success replaces mDataSource rather than appending to it.
        subscription.add(EPocketHttpService.getEPocketUpdateCacheApi()
                    .getSubscribePeriodicalList(1,1000000)
                    .lift(new OperatorNewRequestMap<JournalsBean>())
                    .map(new Func1<JournalsBean, List<SubscribeItemBean>>() {
                        @Override
                        public List<SubscribeItemBean> call(JournalsBean journalsBean) {
                            // A null bean or an empty journal list becomes null, which the success
                            // callback treats as empty and answers with the empty view.
                            if (journalsBean != null && !ListUtils.isEmpty(journalsBean.getJournals())){
                                return journalsBean.getJournals();
                            }

                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SubscribeItemBean>>() {
                        @Override
                        public void call(List<SubscribeItemBean> periodicalItemBeans) {
                            view.hideLoading();
                            if (ListUtils.isEmpty(periodicalItemBeans)) {
                                view.showEmptyView();
                                return;
                            }
                            // Clearing before addAll keeps a refresh from duplicating entries
                            // already shown.
                            mDataSource.clear();
                            mDataSource.addAll(periodicalItemBeans);
                            view.showSubscribeList(mDataSource);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.hideLoading();
                            // Only a lost connection gets the full-screen network error view; any
                            // other error is turned into a toast message by ErrorMessageFactory.
                            if (throwable instanceof NetworkConnectionException){
                                view.showNetworkErrorView();
                            } else {
                                view.showToast(ErrorMessageFactory.create(throwable));
                            }
                        }
                    }));
    }

    @Override
    public List<SubscribeItemBean> getSubscribedLiteratures() {
        return mDataSource;
    }

    @Override
    public void loadLiteratureList(int periodicalId) {
        this.currentPeriodicalId = periodicalId;
        loadData(true);
    }

    @Override
    public void resetPeriodicalCount(int periodicalId, int count) {

    }

    /**
     * Builds one list row for a literature item. It shows the Chinese title when present and the
     * English title otherwise, hides the description, and shows the PDF marker only when a PDF
     * link exists. It also binds the publish time and a click that opens LiteratureDetailActivity
     * for the item's id with a fixed source label.
     */
    private CommonDataItem getDataItem(final LiteratureBean bean) {

        CommonDataItem item = new CommonDataItem(R.layout.layout_subscribe_periodical_item);
        item.bindView(R.id.tv_periodical_title,
                !TextUtils.isEmpty(bean.getChineseTitle()) ? bean.getChineseTitle() : bean.getEnglishTitle());

        item.bindView(com.obleren.R.id.tv_description, false);
        item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(bean.getPdfLink()));
        item.bindView(R.id.tv_date, bean.getPublishTime());

        item.bindView(R.id.panel_root, new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                view.context().startActivity(LiteratureDetailActivity.getStartIntent(view.context(),bean.getId(), "期刊内的文献列表页"));
            }
        });
        // The bean is stored as the tag so code holding the row can get back to its data.
        item.setTag(bean);
        return item;
    }

    @Override
    public void start() {
        loadSubscribeFirstPage();
    }

    @Override
    public void destroy() {
        // Cancels every in-flight request so no callback touches the view after teardown.
        subscription.unsubscribe();
        subscription = null;
    }

    /**
     * 加载下一页数据
     */
    @Override
    public void loadNextPage() {
        if (pageParam == null) {
            return;
        }
        // The earlier subscribeOn(io) decides where the request runs. Because observeOn(main
        // thread) comes before the maps, the conversion into rows, including getDataItem, runs on
        // the main thread.
        subscription.add(EPocketHttpService.getEPocketUpdateCacheApi()
                .getPeriodicalList(pageParam)
                .lift(new OperatorNewRequestMap<LiteratureResultBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(LiteratureResultBean literatureResultBean) {
                        return literatureResultBean.getLiteratureVoList();
                    }
                })
                .map(new Func1<List<LiteratureBean>, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(List<LiteratureBean> literatureModels) {
                        return literatureModels;
                    }
                })
                .map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<LiteratureBean> literatureModels) {
                        // A null list is passed on as null rather than as an empty row list.
                        if ((literatureModels == null)) {
                            return null;
                        }
                        List<CommonDataItem> dataItemList = new ArrayList<>();
                        for (final LiteratureBean bean : literatureModels) {
                            dataItemList.add(getDataItem(bean));
                        }
                        return dataItemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonListSubscriber(view, itemList, pageParam)));
    }

    /**
     * 加载最新数据
     */
    @Override
    public void loadData(boolean needForce) {
        // Replaces any earlier paging state with a new param built from currentPeriodicalId, 20
        // and 1, so switching periodicals starts over.
        pageParam = new PeriodicalListParam(currentPeriodicalId, 20, 1);
        loadNextPage();
    }

    @Override
    public void notifyliteratureClicked(View v, SubscribeItemBean bean) {
        // Opening a periodical's own list is left entirely to the view.
        view.jumpToList(bean);
    }
}
