/*
 * Shows the paged literature list of one periodical, with header info, subscription status and a
 * read marker per item. loadData resets the periodical's unread count on the server, creates fresh
 * paging parameters and calls loadNextPage, which fetches a page, shows the journal header, flags
 * read items from the stored id set, builds rows and hands them with itemList and pageParam to
 * CommonListSubscriber. Tapping a row marks it read through setCurrentIsRead, saves the read ids,
 * rebuilds that row and opens the detail screen. All requests go into one SubscriptionList that
 * destroy cancels.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;
import android.view.View;

import com.Dordara.DownLoad.StringUtil;
import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonListSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class LiteratureListPresenter implements LiteratureListContract.Presenter {

    private LiteratureListContract.View view;
    /**
     * Rows currently shown; each row's tag is its LiteratureBean, which setCurrentIsRead reads
     * back.
     */
    private List<CommonDataItem> itemList = new ArrayList<>();
    private SubscriptionList subscriptionList = new SubscriptionList();
    private int periodicalId;
    private PeriodicalListParam pageParam;
    /**
     * Read ids as strings; null until loadNextPage reads storage or setCurrentIsRead creates an
     * empty set.
     */
    private Set<String> mReadIdSet;

    public LiteratureListPresenter(LiteratureListContract.View view, int periodicalID) {
        itemList = new ArrayList<>();
        this.view = view;
        this.periodicalId = periodicalID;
    }

    @Override
    public void setCurrentIsRead(int currentPosition) {
        // Valid positions run from 0 to size - 1; with 5 rows, -1 or 5 return without change,
        // which also covers indexOf returning -1.
        if (currentPosition < 0 || currentPosition > itemList.size() - 1) {
            return;
        }
        LiteratureBean currentBean = (LiteratureBean) itemList.get(currentPosition).getTag();
        if (mReadIdSet == null) {
            mReadIdSet = new HashSet<>();
        }
        // Storage is written only when the id is new. The write runs on an io thread and stores
        // a copy of the set.
        if (!mReadIdSet.contains(String.valueOf(currentBean.getId()))) {
            mReadIdSet.add(String.valueOf(currentBean.getId()));
            Observable.just(new HashSet<String>(mReadIdSet))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Set<String>>() {
                        @Override
                        public void call(Set<String> strings) {
                            EPocketStorage.getInstance().storeSetValue("click_literature_key", strings);
                        }
                    });
        }
        currentBean.setSelected(true);
        // The row is rebuilt rather than edited so its title takes the gray colour; the new row's
        // listener captures the new item, so later taps still find it by indexOf.
        itemList.remove(currentPosition);
        itemList.add(currentPosition, getDataItem(currentPosition, currentBean));
        view.showData(itemList);
    }

    /**
     * Resets the server-side update count for the journal, then posts two EventBus events so other
     * screens can refresh unread numbers and the periodical list; failures are only printed.
     */
    public void clearUpdateCountFlag(final int journalId) {

        subscriptionList.add(EPocketHttpService.getEPocketApi().resetPeriodicalCount(journalId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        EventBus.getDefault().post(new BaseEvent<String>("EVENT_BUS_UPDATE_UNREAD_NUM"));
                        EventBus.getDefault().post(new BaseEvent<String>("EVENT_BUS_UPDATE_PERIODICAL"));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void loadNextPage() {
        subscriptionList.add(EPocketHttpService.getEPocketUpdateCacheApi()
                .getPeriodicalList(pageParam)
                .lift(new OperatorNewRequestMap<LiteratureResultBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<LiteratureResultBean, List<LiteratureBean>>() {
                    // Runs on the main thread because it follows observeOn(mainThread), which is
                    // why it can call the view to show the journal header and subscription status.
                    @Override
                    public List<LiteratureBean> call(LiteratureResultBean result) {
                        view.showPeriodicalInfo(result.getJournalVo());
                        view.showCurrentSubscribeStatus(result.getJournalVo().isSubscribed());
                        return result.getLiteratureVoList();

                    }
                })
                .map(new Func1<List<LiteratureBean>, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(List<LiteratureBean> literatureBeanList) {
                        // Storage is read only once, with null as default; with no stored set or
                        // no list, beans pass through unflagged.
                        if (mReadIdSet == null) {
                            mReadIdSet = EPocketStorage.getInstance().getSetValue("click_literature_key", null);
                        }
                        if (mReadIdSet == null || literatureBeanList == null) {
                            return literatureBeanList;
                        }
                        for (LiteratureBean bean : literatureBeanList) {
                            // Sets the flag both ways, so a bean's read state always matches the
                            // set.
                            bean.setSelected(mReadIdSet.contains(String.valueOf(bean.getId())));
                        }
                        return literatureBeanList;
                    }
                })
                .map(new Func1<List<LiteratureBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<LiteratureBean> literatureBeanList) {
                        if (literatureBeanList == null) {
                            return null;
                        }
                        List<CommonDataItem> list = new ArrayList<>();
                        for (int i = 0; i < literatureBeanList.size(); i++) {
                            // i is the index within this page only; it feeds the click tracking,
                            // while list lookups use indexOf.
                            list.add(getDataItem(i, literatureBeanList.get(i)));
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonListSubscriber(view, itemList, pageParam)));
    }


    @Override
    public void start() {
        loadData(true);
    }

    @Override
    public void destroy() {
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadData(boolean isFromCache) {
        clearUpdateCountFlag(periodicalId);
        // A new parameter object for periodicalId is built on every load, so paging restarts from
        // the values given here.
        this.pageParam = new PeriodicalListParam(periodicalId, 20, 1);
        loadNextPage();
    }

    private CommonDataItem getDataItem(final int position, final LiteratureBean bean) {
        CommonDataItem item = new CommonDataItem(R.layout.listitem_literature_list);
        // When either title is missing, the available one is used as the title and the subtitle is
        // hidden; with both, Chinese is the title and English the subtitle.
        if (StringUtil.isEmpty(bean.getChineseTitle()) || StringUtil.isEmpty(bean.getEnglishTitle())) {
            item.bindView(R.id.tv_periodical_title,
                    TextUtils.isEmpty(bean.getChineseTitle())
                            ? bean.getEnglishTitle()
                            : bean.getChineseTitle());
            item.bindView(R.id.tv_periodical_sub_title, false);
        } else {
            item.bindView(R.id.tv_periodical_title, bean.getChineseTitle());
            item.bindView(R.id.tv_periodical_sub_title, bean.getEnglishTitle());
        }

        // The image view is hidden when there is no image URL.
        if (StringUtil.isEmpty(bean.getImageUrl())) {
            item.bindView(R.id.iv_subscribe_periodical_item, false);
        } else {
            item.bindView(R.id.iv_subscribe_periodical_item, bean.getImageUrl());
        }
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
                // The row's current index is looked up at tap time because the captured position
                // is page-local and may not match its slot in itemList.
                setCurrentIsRead(itemList.indexOf(item));
                LiteratureDetailActivity
                        .trackClickToLiteratureDetailActivity("期刊详情页", String.valueOf(bean.getId()), "文献详情", String.valueOf(position));
                view.context().startActivity(LiteratureDetailActivity
                        .getStartIntent(
                                view.context(),
                                bean.getId(),
                                "学术期刊"));
            }
        });
        item.setTag(bean);
        return item;
    }
}
