/*
 * Shows a paged list of literature for one epidemic topic passed in the intent, with three radio
 * buttons that pick a scope and reload from page one. Every load comes from a tab change, pull
 * refresh, load-more or the retry view, and each goes through getLiteratureListByEpidemicData.
 * That method requests the topic id, page index, page size 20 and scope on the io scheduler and
 * handles the result on the main thread. Its results go into literatureBeans and pageIndex, which
 * the inner adapter and the loader share.
 */
package com.obleren.epocket.features.literature.epidemic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.EpidemicBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EpidemicListActivity extends EPocketBaseActivity {
    /**
     * Intent extra key under which go() stores the Parcelable topic and onCreate reads it back.
     */
    public static final  String EPIDEMIC_SEARCH_KEY = "epidemic search key";
    /**
     * Scope sent with each request. It starts at 0 and is set to one of the
     * RequestEpidemicLiteratureList scope constants when a radio button becomes checked.
     */
    private int                 epidemicScopetype   = 0;
    private EpidemicBean        epidemicBean;
    private RadioButton         radioBtn1;
    private RadioButton         radioBtn2;
    private RadioButton         radioBtn3;
    private RefreshRecyclerView        epidemicRecyclerview;
    private EpidemicListAdapter adapter;
    private CompositeSubscription subscriptionList;

    /**
     * Rows currently shown. A refresh replaces them and a load-more appends to them. The list is
     * null until the first successful response, and getItemCount treats null as zero rows.
     */
    private List<LiteratureBean> literatureBeans;
    /**
     * 1-based number of the last requested page. A refresh resets it to 1, and a failed load-more
     * rolls it back by one.
     */
    private int                  pageIndex = 1;

    /**
     * Starts the list screen for the given topic and records a page view carrying the topic name.
     * The bean is dereferenced for tracking, so it must not be null here.
     */
    public static void go(Context context, EpidemicBean epidemicBean) {
        Intent intent = new Intent(context, EpidemicListActivity.class);
        intent.putExtra(EPIDEMIC_SEARCH_KEY, epidemicBean);
        context.startActivity(intent);
        Analyzer.trackPageView("page", "\u6d41\u75c5\u6587\u732e\u5217\u8868\u9875", "item_type", epidemicBean.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epidemic_list);
        // Views must be looked up before initListener attaches listeners to them.
        initView();
        initListener();
        epidemicBean = getIntent().getParcelableExtra(EPIDEMIC_SEARCH_KEY);
        // Without the topic there is no id to request, so the screen reports a parameter error and
        // closes before any request is made.
        if (epidemicBean == null) {
            showToast(getString(R.string.parameter_error));
            this.finish();
            return;
        }
        setMyTitle(epidemicBean.getName());
        // The adapter is attached before the first load, so the notifyDataSetChanged call in the
        // success callback reaches the list.
        adapter = new EpidemicListAdapter();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));

        epidemicRecyclerview.addItemDecoration(itemDecoration);
        epidemicRecyclerview.setAdapter(adapter);
        getLiteratureListByEpidemicData(true);
    }

    private void initListener() {
        // A radio listener runs for the button being checked and for the one being unchecked. Only
        // the checked one changes the scope and reloads page one, while the click is tracked in
        // both cases.
        radioBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    epidemicScopetype = RequestEpidemicLiteratureList.EPIDEMIC_SCOPETYPE_ALL;
                    getLiteratureListByEpidemicData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        radioBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    epidemicScopetype = RequestEpidemicLiteratureList.EPIDEMIC_SCOPETYPE_DOMESTIC;
                    getLiteratureListByEpidemicData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        radioBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    epidemicScopetype = RequestEpidemicLiteratureList.EPIDEMIC_SCOPETYPE_OVERSEAS;
                    getLiteratureListByEpidemicData(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // Load-more requests the next page and appends it; pull refresh reloads page one.
        epidemicRecyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getLiteratureListByEpidemicData(false);
            }
        });
        epidemicRecyclerview.setOnPullRefreshListener(() -> getLiteratureListByEpidemicData(true));
    }

    private void initView() {
        subscriptionList = new CompositeSubscription();
        radioBtn1 = (RadioButton) findViewById(R.id.radio_btn1);
        radioBtn2 = (RadioButton) findViewById(R.id.radio_btn2);
        radioBtn3 = (RadioButton) findViewById(R.id.radio_btn3);
        epidemicRecyclerview = (RefreshRecyclerView) findViewById(R.id.epidemic_recyclerview);
    }

    /**
     * Single loader for every list request. With isRefresh true it resets to page 1 and replaces
     * the rows; with false it advances the page and appends. For example, after a refresh two
     * load-mores request pages 2 and 3.
     */
    private void getLiteratureListByEpidemicData(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            epidemicRecyclerview.setPullRefreshing(true);
        } else {
            pageIndex++;
        }
        // Pull refresh stays blocked until one of the callbacks below re-enables it.
        epidemicRecyclerview.setPullRefreshEnable(false);
        // 请求进行中时禁用切换tab
        radioBtn1.setEnabled(false);
        radioBtn2.setEnabled(false);
        radioBtn3.setEnabled(false);
        // Asks for 20 items per page. This must match the 20 checked in the success callback,
        // which uses it to tell a full page from the last one.
        RequestEpidemicLiteratureList requestBean = new RequestEpidemicLiteratureList(epidemicBean.getId(), pageIndex, 20, epidemicScopetype);
        // The subscription is kept so onDestroy can cancel it. Both callbacks run on the main
        // thread, where they touch views.
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                                               .getLiteratureListByEpidemicData(requestBean)
                                               .lift(new OperatorNewRequestMap<>())
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(new Action1<LiteratureListBean>() {
                                                   @Override
                                                   public void call(LiteratureListBean literatureListBean) {
                                                       // A null response or null item list is handled like
                                                       // a network error, not like an empty page.
                                                       if (literatureListBean != null && literatureListBean.getLiteratureVoList() != null) {
                                                           // pageSize is the count returned for this page. For
                                                           // example, 20 on page 1 means more may follow, while
                                                           // 7 on page 2 means page 2 was the last and a
                                                           // no-more toast is shown.
                                                           int pageSize = literatureListBean.getLiteratureVoList().size();
                                                           // A refresh takes the returned list as the new data;
                                                           // a load-more adds the new items to the existing
                                                           // list in place.
                                                           if (isRefresh) {
                                                               literatureBeans = literatureListBean.getLiteratureVoList();
                                                           } else {
                                                               literatureBeans.addAll(literatureListBean.getLiteratureVoList());
                                                           }
                                                           // 一页请求20个文献，若小于20个则没有更多数据
                                                           if (pageSize == 20) {
                                                               epidemicRecyclerview.onLoadComplete();
                                                           } else {
                                                               epidemicRecyclerview.onLoadCompleteNoMore(RefreshRecyclerView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
                                                           }
                                                           adapter.notifyDataSetChanged();
                                                       } else {
                                                           // A failed load-more undoes the increment so the
                                                           // next load-more asks for the same page again. For
                                                           // example, pageIndex 3 drops back to 2 and the retry
                                                           // requests 3.
                                                           if (!isRefresh) {
                                                               pageIndex--;
                                                           }
                                                           showNetworkErrorView();
                                                       }
                                                       // Runs on both branches, so pull refresh and the
                                                       // tabs are usable again after any response.
                                                       epidemicRecyclerview.setPullRefreshEnable(true);
                                                       epidemicRecyclerview.setPullRefreshing(false);
                                                       radioBtn1.setEnabled(true);
                                                       radioBtn2.setEnabled(true);
                                                       radioBtn3.setEnabled(true);
                                                   }
                                               }, new Action1<Throwable>() {
                                                   @Override
                                                   public void call(Throwable throwable) {
                                                       // Shows the retry view and a toast, then undoes a
                                                       // load-more page step and clears the loading states.
                                                       // It re-enables the tabs as the success callback
                                                       // does.
                                                       showNetworkErrorView();
                                                       showToast(getString(R.string.error_tip_no_network));
                                                       if (!isRefresh) {
                                                           pageIndex--;
                                                       }
                                                       epidemicRecyclerview.setPullRefreshEnable(true);
                                                       epidemicRecyclerview.setPullRefreshing(false);
                                                       epidemicRecyclerview.onLoadComplete();
                                                       radioBtn1.setEnabled(true);
                                                       radioBtn2.setEnabled(true);
                                                       radioBtn3.setEnabled(true);
                                                       throwable.printStackTrace();
                                                   }
                                               }));
    }

    /**
     * Shows the no-network layout. Clicking it hides the layout and reloads page one in the
     * current scope.
     */
    public void showNetworkErrorView() {
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNetworkErrorView();
                getLiteratureListByEpidemicData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending callbacks from touching the views of a destroyed activity.
        subscriptionList.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens the search screen in the literature category and consumes the
        // event. Other items fall back to default handling, and both paths are tracked.
        if (item.getItemId() == R.id.action_search) {
            doSearch();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    private void doSearch() {
        SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_LITERATURE, "\u6587\u732e\u9996\u9875");
    }

    /**
     * Adapter over the activity's literatureBeans with no data of its own. Callers must call
     * notifyDataSetChanged after replacing or appending to that list.
     */
    public class EpidemicListAdapter extends RecyclerView.Adapter<EpidemicListAdapter.LiteratureViewHolder> {

        @Override
        public LiteratureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_epidemic_literature_item_view, parent, false);
            return new LiteratureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LiteratureViewHolder holder, final int position) {
            final LiteratureBean bean = literatureBeans.get(position);

            // The image view is hidden when there is no image URL, so the row keeps no space for
            // it.
            if (TextUtils.isEmpty(bean.getImageUrl())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImageForIv(holder.image, bean.getImageUrl());
            }
            // A Chinese title is shown as the title, with the English title as subtitle if
            // present. Without a Chinese title the English title is used, or else the generic
            // title, and the subtitle is hidden; so an item with only an English title shows that
            // text and no subtitle.
            if (TextUtils.isEmpty(bean.getChineseTitle())) {
                if (TextUtils.isEmpty(bean.getEnglishTitle())) {
                    holder.title.setText(bean.getTitle());
                } else {
                    holder.title.setText(bean.getEnglishTitle());
                }
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.title.setText(bean.getChineseTitle());
                if (TextUtils.isEmpty(bean.getEnglishTitle())) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(bean.getEnglishTitle());
                }
            }
            // The PDF marker shows only when the item has a PDF link.
            if (TextUtils.isEmpty(bean.getPdfLink())) {
                holder.pdf.setVisibility(View.GONE);
            } else {
                holder.pdf.setVisibility(View.VISIBLE);
            }
            holder.time.setText(bean.getPublishTime());
            holder.name.setText(bean.getJournalTitle());
            // The read-record lookup runs only for items not yet marked read. Once the flag is
            // true it stays on the bean, so later binds skip the lookup.
            if (!bean.isRead()) {
                bean.setRead(UserRecordRepository.getInstance().isExistSearchReadRecordByElement(String.valueOf(bean.getId()), "literature"));
            }
            holder.setReadStatus(bean.isRead());
            // A click marks the row read on screen, on the bean and in the read-record store under
            // the literature type. It then tracks the click with the row position and opens the
            // detail screen for the item id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击item，标记已读
                    holder.setReadStatus(true);
                    bean.setRead(true);
                    UserRecordRepository.getInstance().addSearchReadRecord(String.valueOf(bean.getId()), "literature");
                    LiteratureDetailActivity.trackClickToLiteratureDetailActivity("\u6d41\u75c5\u6587\u732e\u5217\u8868\u9875", String.valueOf(bean.getId()), "\u6587\u732e\u8be6\u60c5", String.valueOf(position));
                    // 进入文献详情页面
                    mContext.startActivity(LiteratureDetailActivity.getStartIntent(mContext, bean.getId(), "\u6d41\u75c5\u6570\u636e"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first successful load assigns literatureBeans.
            return literatureBeans == null ? 0 : literatureBeans.size();
        }

        public class LiteratureViewHolder extends RecyclerView.ViewHolder {
            private TextView  title;
            private TextView  subtitle;
            private TextView  pdf;
            private TextView  time;
            private TextView  name;
            private ImageView image;

            public LiteratureViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.listitem_epidemic_literature_item_title);
                subtitle = (TextView) itemView.findViewById(R.id.listitem_epidemic_literature_item_subtitle);
                pdf = (TextView) itemView.findViewById(R.id.listitem_epidemic_literature_item_pdf);
                time = (TextView) itemView.findViewById(R.id.listitem_epidemic_literature_item_time);
                name = (TextView) itemView.findViewById(R.id.listitem_epidemic_literature_item_name);
                image = (ImageView) itemView.findViewById(R.id.listitem_epidemic_literature_item_img);
            }

            /**
             * Title and subtitle are enabled only when the item is read, so unread rows show their
             * text views in the disabled state.
             */
            public void setReadStatus(boolean isRead) {
                title.setEnabled(isRead);
                subtitle.setEnabled(isRead);
            }
        }
    }
}
