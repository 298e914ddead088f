/*
 * Runs a paged keyword search for literature and keeps the accumulated rows, pushing the whole
 * list to the view after each page. loadLiteratureFirstPage cancels any running request, resets
 * pageIndex to 1 and clears the status views, then calls loadLiteratureNextPage, which issues the
 * request and appends rows. A string set of clicked ids is loaded from user storage in the
 * constructor, used to flag matching results as selected, and saved again by
 * storageClickedLiterature. pageIndex, itemList and subscription are shared state between the two
 * load methods and the callbacks.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureKeyWordBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LitaratureListByKeyWordPresenter implements LiteratureListByKeyWordContract.Presenter {

    private LiteratureListByKeyWordContract.View view;
    private Subscription subscription;
    private String keyWord;
    private int pageIndex;
    /**
     * Ids are stored as strings and read once in the constructor with an empty default; this same
     * instance is extended by storageClickedLiterature, so later pages see new clicks.
     */
    Set<String> literatureSet;
    private List<CommonDataItem> itemList;

    public LitaratureListByKeyWordPresenter(final LiteratureListByKeyWordContract.View view, final String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        literatureSet = EPocketUserStorage.getInstance().getSetValue("click_literature_key", new HashSet<String>());
        itemList = new ArrayList<>();
    }

    @Override
    public void loadLiteratureFirstPage() {
        // Cancelling first stops an older response from arriving after the reset and clearing or
        // appending to the list for the wrong page.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadLiteratureNextPage();
    }

    @Override
    public void loadLiteratureNextPage() {
        subscription = EPocketHttpService.getSearchApi()
                .getLiteratureListByKeyWord(System.currentTimeMillis(), keyWord, pageIndex, 20)
                .lift(new OperatorNewRequestMap<LiteratureKeyWordBean>())
                .map(new Func1<LiteratureKeyWordBean, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(LiteratureKeyWordBean literatureKeyWordBean) {
                        // A missing or empty result becomes null, which the subscriber treats as
                        // the end of the results.
                        if (literatureKeyWordBean == null) {
                            return null;
                        }
                        List<LiteratureBean> literatureBeanList = literatureKeyWordBean.getLiteratureVoList();
                        if (ListUtils.isEmpty(literatureBeanList)) {
                            return null;
                        }
                        // Runs on the io thread before delivery, so beans reach the UI already
                        // flagged; ids are compared in their string form, so id 42 matches "42".
                        if (literatureSet != null && literatureSet.size() != 0) {
                            for (int i = 0; i < literatureBeanList.size(); i++) {
                                int id = literatureBeanList.get(i).getId();
                                if (literatureSet.contains(String.valueOf(id))) {
                                    literatureBeanList.get(i).setSelected(true);
                                }
                            }
                        }
                        return literatureBeanList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiteratureBean>>() {
                    @Override
                    public void call(final List<LiteratureBean> literatureBeanList) {
                        view.hideLoading();
                        // pageIndex is only incremented after a non-empty page, so it is still 1
                        // until the first page succeeds; that is when the old rows are dropped and
                        // the empty view can show.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        if (pageIndex == 1 && ListUtils.isEmpty(literatureBeanList)) {
                            view.showEmptyView();
                        }

                        if (ListUtils.isEmpty(literatureBeanList)) {
                            view.setCanLoadMore(false);
                            return;
                        } else {
                            // A full page of 20 allows another load; e.g. 20 results keep paging
                            // on, while 13 results or none turn it off.
                            if (literatureBeanList.size() < 20) {
                                view.setCanLoadMore(false);
                            } else {
                                view.setCanLoadMore(true);
                            }
                        }
                        // Advanced only here, so an empty page or an error leaves pageIndex
                        // unchanged and a later call asks for the same page again.
                        pageIndex++;
                        for (final LiteratureBean bean : literatureBeanList) {
                            CommonDataItem item = new CommonDataItem(R.layout.literature_item_layout);
                            // The Chinese title is used when present, otherwise the English title.
                            item.bindView(R.id.tv_periodical_title, !TextUtils.isEmpty(bean.getChineseTitle()) ? bean.getChineseTitle() : bean.getEnglishTitle());
                            item.bindView(com.obleren.R.id.tv_description, bean.getJournalTitle());
                            item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(bean.getPdfLink()));
                            item.bindView(R.id.tv_date, bean.getPublishTime());
                            item.setTag(bean);
                            itemList.add(item);
                        }
                        view.showLiteratureList(itemList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // The full network-error view is shown only when no page has loaded yet;
                        // any other failure, or a network failure while paging, only shows a
                        // toast, so rows already loaded stay visible.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    /**
     * Returns the Chinese title, or the English title when the Chinese one is empty.
     */
    private String setLiteratureTitle(LiteratureBean literatureBean) {
        if (TextUtils.isEmpty(literatureBean.getChineseTitle())) {
            return literatureBean.getEnglishTitle();
        }
        return literatureBean.getChineseTitle();
    }

    /**
     * The journal title and a newline are added only when the journal title is non-empty; e.g.
     * journal "J" and publish time "T" give "J\nT", while no journal gives just "T".
     */
    private String setDescription(LiteratureBean literatureBean) {
        String description = "";
        if (!TextUtils.isEmpty(literatureBean.getJournalTitle())) {
            description += literatureBean.getJournalTitle() + "\n";
        }
        description += literatureBean.getPublishTime();
        return description;
    }

    @Override
    public void storageClickedLiterature(final int literatureId) {
        // Mutates the same set used to flag search results, then stores the whole set under the
        // key the constructor read it from.
        literatureSet.add(String.valueOf(literatureId));
        EPocketUserStorage.getInstance().storeSetValue("click_literature_key", literatureSet);
    }

    @Override
    public void start() {
        loadLiteratureFirstPage();
    }

    @Override
    public void destroy() {
        subscription.unsubscribe();
    }
}
