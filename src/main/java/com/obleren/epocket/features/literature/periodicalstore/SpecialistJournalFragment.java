/*
 * Shows a paged list of specialty journals for one selected department and lets the user switch
 * department through a two-level popup. The chosen department lives in defaultCategory. It is
 * seeded from the logged-in doctor's department, else from a stored department of interest, else
 * from an id 0 entry, and is later edited in place. updatePeriodicalList restarts at page 1, and
 * loadSpecialistNextPage fetches 20 rows per call into the shared commonDataItems. The catalog
 * loaded into categoryBeans is searched by searchPosition for {top index, child index}, which
 * refreshCategory and the popup use to update and highlight the selection. Requests are collected
 * in subscriptionList, while the login broadcast subscription is held on its own and released in
 * onDestroyView.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.CategoryBean;
import com.obleren.epocket.features.literature.model.JournalCategoryBean;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.view.JournalCategoryPopupWindow;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @desc： 专科期刊
 */

public class SpecialistJournalFragment extends JournalBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the journal detail screen; onActivityResult reads subscription results only
     * under this code.
     */
    public static final int REQUEST_CODE_LITERATURE_LIST = 1000;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateContentView, so they are null
     * until the content view has been created.
     */
    @BindView(R.id.lv_periodical)
    RefreshListView refreshListView;
    @BindView(R.id.tv_empty_periodical)
    TextView tipsEmptyPeriodical;
    @BindView(R.id.category_icon_img)
    ImageView categoryIconImg;
    @BindView(R.id.category_name_tv)
    TextView categoryNameTv;
    //订阅-取消订阅
    public static final int SUBSCRIBE_PERIODICAL = 1;
    public static final int UN_SUBSCRIBE_PERIODICAL = 2;
    public static final String EVENT_BUS_UPDATE_PERIODICAL = "EVENT_BUS_UPDATE_PERIODICAL";

    /**
     * Kept apart from subscriptionList so onDestroyView can release the login listener by itself.
     */
    Subscription broadCastSubscription;

    /**
     * Department whose journals are listed; its id is sent with every page request, and
     * refreshCategory and selectedCategory modify this same instance rather than replacing it.
     */
    private CategoryBean defaultCategory;
    /**
     * Catalog of top-level departments with optional children; null until getJournalCatalogList
     * succeeds, and the popup is only built once it is set.
     */
    private List<CategoryBean> categoryBeans;
    /**
     * Current department popup, kept so a second tap on the title dismisses it and
     * onFragmentPageChange can close it.
     */
    JournalCategoryPopupWindow popupWindow;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_periodical, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any request starts, because loadSpecialistNextPage and
        // getJournalCatalogList both add their subscriptions to it.
        subscriptionList = new CompositeSubscription();
        //adapter初始化
        commonDataItems = new ArrayList<>();
        // Adapter and fragment start out sharing the same list; when a first page replaces
        // commonDataItems, the new list reaches the adapter only through setData.
        adapter = new JournalBaseAdapter(commonDataItems, getActivity());

        refreshListView.setAdapter(adapter);
        refreshListView.setOnPullRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        refreshListView.setOnItemClickListener(this);

        // A logged-in user gets the doctor's department; otherwise the department stored under
        // KEY_INTERESTING_DEPARTMENT is used, or an id 0 entry when none is stored.
        if (UserRepository.getInstance().isLogin()) {
            this.defaultCategory = new CategoryBean();
            this.defaultCategory.setId(UserRepository.getInstance().getDoctorDepartmentId());
            this.defaultCategory.setName(UserRepository.getInstance().getDoctorDepartmentName());

            // Only the name is shown here; the icon is loaded later by refreshCategory once the
            // catalog arrives.
            categoryNameTv.setText(this.defaultCategory.getName());
        } else {
            DepartmentBean department =
                    EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
            this.defaultCategory = new CategoryBean();
            if (department != null) {
                this.defaultCategory.setName(department.getName());
                this.defaultCategory.setId(department.getId());
                this.defaultCategory.setCategoryImage(department.getImageUrl());
            } else {
                this.defaultCategory.setName("全部期刊");
                this.defaultCategory.setId(0);
            }
            categoryNameTv.setText(this.defaultCategory.getName());
            ImageLoaderUtils.displayImageForIv(categoryIconImg, this.defaultCategory.getCategoryImage(), ImageLoaderUtils.defaultDisplayOpts);
        }

        // First page is requested at once with the id chosen above, without waiting for the
        // catalog request started below.
        updatePeriodicalList();

        // Any login-status broadcast reloads page 1 for the current defaultCategory; the
        // department itself is not recomputed from the new login state.
        broadCastSubscription = AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                updatePeriodicalList();
            }
        });

        // Title stays unclickable until the catalog request completes, whether it succeeds or
        // fails.
        categoryNameTv.setClickable(false);

        categoryNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryBeans may still be null here, in which case initPopupWindow retries the
                // catalog fetch instead of opening the popup.
                initPopupWindow(categoryBeans);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        getJournalCatalogList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Every reload path goes through here: it records a page view tagged with the department name
     * and restarts paging from page 1.
     */
    private void updatePeriodicalList() {
        Analyzer.trackPageView("page", "专科期刊列表页", "item_type", defaultCategory.getName());
        pageIndex = 1;
        loadSpecialistNextPage();
    }

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    public Context context() {
        return getActivity();
    }

    /**
     * true re-enables load-more; false marks the list as exhausted with the show-toast no-more
     * mode.
     */
    public void setCanLoadMore(boolean isPull) {
        if (isPull) {
            refreshListView.onLoadComplete();
        } else {
            refreshListView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    public void hideLoading() {
        // Stops the refreshing indicator that loadSpecialistNextPage turns on for every request.
        refreshListView.setPullRefreshing(false);
    }


    /**
     * Shows the no-internet layout; its retry button hides that layout and reloads page 1.
     */
    public void showNetworkErrorView() {
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetworkErrorView();
                updatePeriodicalList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The empty tip and the list are shown one at a time; hideEmptyView swaps them back.
     */
    public void showEmptyView() {
        refreshListView.setVisibility(View.GONE);
        tipsEmptyPeriodical.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        tipsEmptyPeriodical.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        updatePeriodicalList();
    }

    @Override
    public void loadMore() {
        // Continues from pageIndex, which the success handler advanced after the last non-empty
        // page.
        loadSpecialistNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes commonDataItems directly, so that list must stay in step with what the
        // adapter displays.
        SubscribeItemBean item = commonDataItems.get(position);
        if (item == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Analyzer.trackPageView("page", "期刊详情页", "item_type", "专科期刊", "item_nid", String.valueOf(item.getId()), "item_title", item.getTitle());
        // Opens the journal's article list with a shared-element transition on the row's cover
        // image; the result returns to onActivityResult under REQUEST_CODE_LITERATURE_LIST.
        startActivityForResult(LiteratureListActivity.getStartIntent(getActivity(), item.getId(), "专科期刊列表页"),
                REQUEST_CODE_LITERATURE_LIST, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.iv_cover),
                        getString(R.string.scene_periodical_img)).toBundle());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data is applied; missing extras default to id 0, count 0 and
        // not subscribed, and are passed on to resetSubscribeNum as they are.
        if (requestCode == REQUEST_CODE_LITERATURE_LIST && data != null && resultCode == Activity.RESULT_OK) {
            int periodicalId = data.getIntExtra("EXTRA_PERIODICAL_ID", 0);
            int subscribedCount = data.getIntExtra("EXTRA_SUBSCRIBED_COUNT", 0);
            boolean isSubscribe = data.getBooleanExtra("EXTRA_SUBSCRIBED_STATUS", false);
            if (resultCode == Activity.RESULT_OK) {
                resetSubscribeNum(periodicalId, subscribedCount, isSubscribe);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after unsubscribing keeps a second destroy from unsubscribing again.
        if (broadCastSubscription != null) {
            broadCastSubscription.unsubscribe();
            broadCastSubscription = null;
        }
    }

    /**
     * Fetches page pageIndex of 20 journals for defaultCategory on the io scheduler and handles
     * the result on the main thread. pageIndex advances only when rows arrive, so a failed or
     * empty request leaves the same page to be asked for on the next load.
     */
    public void loadSpecialistNextPage() {
        if (defaultCategory == null) return;

        // The indicator is shown for load-more requests as well as for page 1.
        refreshListView.setPullRefreshing(true);

        Subscription subscription = EPocketHttpService.getEPocketApi().getSpecialistPeriodicalList(defaultCategory.getId(), pageIndex, 20)
                .lift(new OperatorNewRequestMap<JournalsBean>())
                .map(new Func1<JournalsBean, List<SubscribeItemBean>>() {
                    @Override
                    public List<SubscribeItemBean> call(JournalsBean journalsBean) {

                        // A null body becomes a null list for the success handler.
                        if (journalsBean == null) return null;
                        else return journalsBean.getJournals();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SubscribeItemBean>>() {
                    @Override
                    public void call(List<SubscribeItemBean> beans) {
                        hideLoading();
                        // Page 1 swaps in the new list reference instead of clearing the old one,
                        // so the adapter sees it only after setData below; later pages append in
                        // place.
                        if (pageIndex == 1) commonDataItems = beans;
                        else SpecialistJournalFragment.this.commonDataItems.addAll(beans);
                        // An empty first page shows the empty view. An empty later page keeps the
                        // rows already loaded.
                        if (ListUtils.isEmpty(beans)) {
                            setCanLoadMore(false);
                            if (pageIndex == 1) showEmptyView();
                        } else {
                            hideEmptyView();
                            pageIndex = pageIndex + 1;
                            // Example: page 1 returns 20 rows, so pageIndex becomes 2 and
                            // load-more stays open; page 2 returns 13 rows, 13 % 20 is 13, so
                            // load-more closes.
                            if (beans.size() % 20 != 0) {
                                setCanLoadMore(false);
                            } else {
                                setCanLoadMore(true);
                            }
                            // Not reached for an empty page, so the adapter keeps the rows it
                            // already shows.
                            adapter.setData(commonDataItems);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        // A connection failure replaces the screen only on page 1; later pages and
                        // other errors show a toast and keep the loaded rows visible.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            showNetworkErrorView();
                        } else {
                            showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
        subscriptionList.add(subscription);
    }

    private void getJournalCatalogList() {
        // The catalog is fetched only while it is null or empty, so a successful non-empty load is
        // never repeated.
        if (categoryBeans != null && !categoryBeans.isEmpty()) return;

        categoryNameTv.setClickable(false);
        Subscription subscription = EPocketHttpService.getEPocketApi().getJournalCatalogList()
                .lift(new OperatorNewRequestMap<JournalCategoryBean>())
                .map(new Func1<JournalCategoryBean, List<CategoryBean>>() {
                    @Override
                    public List<CategoryBean> call(JournalCategoryBean journalCategoryBean) {
                        if (journalCategoryBean == null) return null;
                        else return journalCategoryBean.getCategories();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CategoryBean>>() {
                    @Override
                    public void call(List<CategoryBean> categoryBeans) {
                        // Stores the catalog, enables the title, and resolves defaultCategory
                        // within the catalog so the title and icon come from catalog data.
                        SpecialistJournalFragment.this.categoryBeans = categoryBeans;
                        categoryNameTv.setClickable(true);
                        refreshCategory(searchPosition(defaultCategory));

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Failure also re-enables the title so a tap can retry through
                        // initPopupWindow, which refetches while categoryBeans is null.
                        categoryNameTv.setClickable(true);
                        hideLoading();
                        if (throwable instanceof NetworkConnectionException) {
                            showNetworkErrorView();
                        } else {
                            showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
        subscriptionList.add(subscription);
    }

    /**
     * 查找出传入的category在categoryBeans里层级关系，在返回数组中
     */
    private int[] searchPosition(CategoryBean categoryBean) {
        // A null input returns {0, 0}, pointing at the first top-level entry and its first child.
        if (categoryBean == null) {
            return new int[]{0, 0};
        }
        // -1 marks no match. Example: for a catalog [A id 5 with children [B id 7, C id 9]],
        // target id 9 gives {0, 1}, id 5 gives {0, -1} and id 3 gives {-1, -1}.
        int categoryIndex = -1;
        int childIndex = -1;
        for (int i = 0; i < categoryBeans.size(); i++) {
            CategoryBean tempCategory = categoryBeans.get(i);
            if (tempCategory == null) continue;
            // A top-level id match ends the search and leaves the child index at -1.
            if (categoryBean.getId() == tempCategory.getId()) {
                categoryIndex = i;
                break;
            }
            // Entries without children are skipped for the inner search.
            if (tempCategory.getChildren() == null
                    || tempCategory.getChildren().isEmpty())
                continue;
            for (int j = 0; j < tempCategory.getChildren().size(); j++) {
                CategoryBean tempInnerCategory = tempCategory.getChildren()
                        .get(j);
                if (categoryBean.getId() == tempInnerCategory.getId()) {
                    categoryIndex = i;
                    childIndex = j;
                    break;
                }
            }
        }
        return new int[]{categoryIndex, childIndex};
    }

    private void initPopupWindow(final List<CategoryBean> categoryBeans) {

        // A tap while the popup is open only closes it.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return;
        }

        // Without a catalog there is nothing to show, so the fetch is retried instead.
        if (categoryBeans == null) {
            getJournalCatalogList();
            return;
        }

        // This array is captured by all the callbacks below and changed by row clicks, so later
        // rebinds use the most recent tap.
        final int[] selectPosition = this.searchPosition(this.defaultCategory);

        // Syncs defaultCategory, the title and the icon with the catalog before the popup is
        // drawn.
        refreshCategory(selectPosition);

        popupWindow = new JournalCategoryPopupWindow(context, categoryNameTv);
        // Drops down 2 pixels below the title.
        popupWindow.showAsDropDown(categoryNameTv, 0, 2);
        popupWindow.setOnGetViewAdapter1(categoryBeans.size(), new JournalCategoryPopupWindow.onGetViewAdapter() {

            @Override
            public void bindView(final int position, View view, JournalCategoryPopupWindow.ListAdapter.ViewHolder holder) {
                final CategoryBean category = categoryBeans.get(position);
                holder.tvDepartmentName.setText(category.getName());
                holder.ivLogo.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImageForIv(holder.ivLogo, category.getCategoryImage(), ImageLoaderUtils.defaultDisplayOpts);
                // Rows with children get an arrow; the selected one is drawn white and, when
                // bound, fills the second list with isFirst true so the current child is
                // highlighted.
                if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                    holder.ivRightArrow.setVisibility(View.VISIBLE);
                    if (position == selectPosition[0]) {
                        holder.ivRightArrow
                                .setImageResource(R.drawable.unfold_right);
                        view.setBackgroundColor(Color.WHITE);
                        initListView2(category, selectPosition, true);
                    } else {
                        holder.ivRightArrow
                                .setImageResource(R.drawable.unfold_right_grey);
                        view.setBackground(null);
                    }
                } else {
                    // A leaf row has no arrow and is only given a white background when selected.
                    holder.ivRightArrow.setVisibility(View.GONE);
                    if (position == selectPosition[0]) {
                        view.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        });
        popupWindow.getListView1().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped top-level row; a row with children redraws the first list and
                // fills the second with nothing highlighted, while a leaf closes the popup and
                // becomes the selection directly.
                selectPosition[0] = position;
                CategoryBean category = categoryBeans.get(position);
                if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                    ((BaseAdapter) popupWindow.getListView1().getAdapter())
                            .notifyDataSetChanged();
                    selectPosition[1] = -1;
                    initListView2(category, selectPosition, false);
                } else {
                    popupWindow.dismiss();
                    selectPosition[1] = -1;
                    selectedCategory(category.getCategoryImage(), category.getName(), category.getId(), category.getParentId());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    /**
     * Fills the popup's second list with category's children; a child turns orange only when it is
     * selectPosition[1] and isFirst is true, which means the list was opened from the stored
     * selection and not from a fresh tap.
     */
    private void initListView2(final CategoryBean category, final int[] selectPosition,
                               final boolean isFirst) {
        popupWindow.setOnGetViewAdapter2(category.getChildren().size(), new JournalCategoryPopupWindow.onGetViewAdapter() {

            @Override
            public void bindView(int position, View view, JournalCategoryPopupWindow.ListAdapter.ViewHolder holder) {
                final CategoryBean categoryChild = category.getChildren().get(position);
                holder.ivRightArrow.setVisibility(View.GONE);
                holder.tvDepartmentName.setText(categoryChild.getName());
                if (position == selectPosition[1] && isFirst) {
                    holder.tvDepartmentName.setTextColor(context.getResources().getColor(R.color.main_orange_color));
                } else {
                    holder.tvDepartmentName.setTextColor(context.getResources().getColor(R.color.item_title_color));
                }

                // The listener is attached to each row view; picking a child keeps the parent's
                // image as the icon.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        selectedCategory(category.getCategoryImage(), categoryChild.getName(), categoryChild.getId(), categoryChild.getParentId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });

    }

    /**
     * Copies the child at selectPosition into defaultCategory, then takes the image from the
     * top-level entry in either case. Example: {0, 1} with catalog [A [B, C]] gives C's id, name
     * and parent id with A's image; {0, -1} only changes the image to A's.
     */
    private void refreshCategory(int[] selectPosition) {
        // Ignores positions outside the catalog, so the {-1, -1} no-match result only refreshes the
        // title and icon.
        if (selectPosition[0] >= 0 && selectPosition[0] < categoryBeans.size() && categoryBeans.size() > 0) {
            CategoryBean categoryOuter = categoryBeans.get(selectPosition[0]);
            if (categoryOuter.getChildren() != null && selectPosition[1] >= 0 &&
                    selectPosition[1] < categoryOuter.getChildren().size()
                    && categoryOuter.getChildren().size() > 0) {
                CategoryBean categoryInner = categoryOuter.getChildren().get(selectPosition[1]);
                this.defaultCategory.setId(categoryInner.getId());
                this.defaultCategory.setName(categoryInner.getName());
                this.defaultCategory.setCategoryImage(categoryInner.getCategoryImage());
                this.defaultCategory.setParentId(categoryInner.getParentId());
            }
            this.defaultCategory.setCategoryImage(categoryOuter.getCategoryImage());
        }

        // Title and icon are redrawn even when no position matched.
        categoryNameTv.setText(this.defaultCategory.getName());
        ImageLoaderUtils.displayImageForIv(categoryIconImg, this.defaultCategory.getCategoryImage(), ImageLoaderUtils.defaultDisplayOpts);

    }

    /**
     * Applies a user pick: logs the click, updates the title and icon, edits defaultCategory in
     * place and reloads page 1.
     */
    private void selectedCategory(String categoryImage, String name, int id, int parentId) {

        Analyzer.trackClick("page", "专科期刊列表页", "item_type", name, "description", "科室选择");
        categoryNameTv.setText(name);
        this.defaultCategory.setId(id).setParentId(parentId).setCategoryImage(categoryImage).setName(name);
        ImageLoaderUtils.displayImageForIv(categoryIconImg, categoryImage, ImageLoaderUtils.defaultDisplayOpts);
        updatePeriodicalList();
    }

    @Override
    public void onFragmentPageChange() {
        // Closes the popup if it is showing when this callback fires.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
