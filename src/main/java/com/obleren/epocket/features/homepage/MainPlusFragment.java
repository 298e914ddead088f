/*
 * Builds a home screen with a search icon, an entry box that opens the AI question screen, eight
 * service shortcuts, and a left drawer listing the user's AI chat history. Each onResume refreshes
 * the drawer's user section and, when logged in, asks the presenter for the first history page; it
 * also refetches a recommendation bean that several shortcuts hand to the screens they open. The
 * presenter answers through the contract View methods, which replace or append rows in
 * drawerItems, a list shared by the MultiTypeAdapter, the AIChatHistoryAdapter wrapper and the
 * no-more footer code. Long-pressing a row highlights it, shows a small delete popup and then a
 * confirm dialog, and pendingDeleteChatId carries the chosen chat through to the success or error
 * callback for reporting. Views and the presenter are created in onCreateContentView, which must
 * run before onResume because loadUserInfo uses both.
 */
package com.obleren.epocket.features.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.Dordara.util.ScreenUtils;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.Dordara.R;
import com.drarorel.usercenter.UserSystem;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.aianswer.view.AIAnswerActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.calculate.CalculateListActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.homepage.adapter.AIChatHistoryAdapter;
import com.obleren.epocket.features.homepage.binder.AIHistoryGroupViewBinder;
import com.obleren.epocket.features.homepage.binder.AIHistoryNoMoreFooterViewBinder;
import com.obleren.epocket.features.homepage.binder.AIHistoryRecordViewBinder;
import com.obleren.epocket.features.homepage.contract.AIChatHistoryContract;
import com.obleren.epocket.features.homepage.decoration.StickyHeaderItemDecoration;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;
import com.obleren.epocket.features.homepage.model.AIHistoryNoMoreFooter;
import com.obleren.epocket.features.homepage.presenter.AIChatHistoryPresenter;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListActivity;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;
import com.obleren.epocket.widget.dialog.DialogDispatcher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 首页 Plus (+) Fragment
 * 包含侧边抽屉栏（AI 问答历史记录）
 */
public class MainPlusFragment extends EPocketBaseFragment implements AIChatHistoryContract.View
{
    // Header 图标
    private ImageView ivDrawer;
    private ImageView ivSearch;

    // AI Ask 输入框
    private LinearLayout layoutAiAsk;

    // 服务入口
    private LinearLayout itemGuidelines;
    private LinearLayout itemLiterature;
    private LinearLayout itemDrugs;
    private LinearLayout itemBooks;
    private LinearLayout itemMetrology;
    private LinearLayout itemInspection;
    private LinearLayout itemCases;
    private LinearLayout itemCourses;
    private ADBean adBean;//跳转epocket推荐列表的时候，传递的参数
    /**
     * Holds the single in-flight recommendation request, so a new onResume or onDestroy can cancel
     * it before it calls setRecommentData.
     */
    private SubscriptionList adSubscriptionList;
    // Drawer
    private DrawerLayout drawerLayout;
    private ImageView drawerAvatar;
    private TextView drawerUserName;
    private TextView drawerUserProfile;
    private EPocketRecyclerView drawerRecyclerView;
    private EPocketSwipeRefreshLayout drawerRefreshLayout;

    // Data
    private LinkedList<Object> drawerItems;
    private MultiTypeAdapter drawerAdapter;
    /**
     * Wrapper that edits drawerItems and drawerAdapter together and keeps the highlighted row id;
     * the drawer callbacks, loadUserInfo and the View methods go through it rather than touching
     * rows themselves.
     */
    private AIChatHistoryAdapter historyAdapter;
    /**
     * Kept as a field because historyAdapter receives it too, next to the list and adapter it
     * renders.
     */
    private AIHistoryRecordViewBinder recordBinder;

    // Presenter
    private AIChatHistoryPresenter historyPresenter;

    // 未登录提示
    private TextView drawerLoginPrompt;

    // 长按删除 PopupWindow
    private PopupWindow deletePopupWindow;

    // 当前操作的历史记录 ID（用于删除确认）
    private String pendingDeleteChatId;

    // 标记是否正在显示删除确认弹窗（用于区分主动关闭和被动关闭）
    private boolean isShowingDeleteConfirmDialog = false;

    public static MainPlusFragment newInstance()
    {
        return new MainPlusFragment();
    }

    @Override
    public void onResume()
    {
        // Runs on every return to this screen, so the drawer picks up a login or logout done
        // elsewhere and the recommendation bean stays current.
        super.onResume();
        loadUserInfo();
        getRecommendData();
    }

    private void getRecommendData() {
        // Cancels a request still running from an earlier onResume, so an older response cannot
        // overwrite the bean after a newer one.
        if (adSubscriptionList != null && !adSubscriptionList.isUnsubscribed()) {
            adSubscriptionList.unsubscribe();
        }
        // A fresh list is needed because an unsubscribed SubscriptionList cannot take new
        // subscriptions.
        adSubscriptionList = new SubscriptionList();
        // Runs the request on the io scheduler and delivers the ADBean on the main thread, where
        // setRecommentData stores it.
        adSubscriptionList.add(EPocketHttpService.getSearchApi()
                .getMiddlepageRecommend(1)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ADBean>() {
                    @Override
                    public void call(ADBean adBean) {
                        // Until this first runs, adBean is null and the shortcuts pass null to
                        // their target screens.
                        setRecommentData(adBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request leaves any earlier bean in place; nothing is shown to
                        // the user.
                        throwable.printStackTrace();

                    }
                }));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent view, so the root's layout parameters from the XML are not
        // generated here.
        View view = inflater.inflate(R.layout.fragment_main_plus, null);
        initViews(view);
        initListeners();
        // Must come after initViews because it uses drawerLayout and drawerRecyclerView, and it
        // creates historyPresenter, which loadUserInfo needs in onResume.
        initDrawer();
        AIAnalyzer.trackAIHomePageView();
        return view;
    }

    private void initViews(View view)
    {
        // Header 图标
        ivDrawer = view.findViewById(R.id.iv_drawer);
        ivSearch = view.findViewById(R.id.iv_search);

        // AI Ask 输入框
        layoutAiAsk = view.findViewById(R.id.layout_ai_ask);

        // 服务入口
        itemGuidelines = view.findViewById(R.id.item_guidelines);
        itemLiterature = view.findViewById(R.id.item_literature);
        itemDrugs = view.findViewById(R.id.item_drugs);
        itemBooks = view.findViewById(R.id.item_books);
        itemMetrology = view.findViewById(R.id.item_metrology);
        itemInspection = view.findViewById(R.id.item_inspection);
        itemCases = view.findViewById(R.id.item_cases);
        itemCourses = view.findViewById(R.id.item_courses);

        // Drawer
        drawerLayout = view.findViewById(R.id.drawer_layout);
        drawerAvatar = view.findViewById(R.id.drawer_avatar);
        drawerUserName = view.findViewById(R.id.drawer_user_name);
        drawerUserProfile = view.findViewById(R.id.drawer_user_profile);
        drawerRecyclerView = view.findViewById(R.id.drawer_recycler_view);

        // 未登录提示
        drawerLoginPrompt = view.findViewById(R.id.drawer_login_prompt);
    }

    private void initListeners()
    {
        // Header
        ivDrawer.setOnClickListener(v -> {
            // Opens the drawer from the left edge, matching the Gravity.LEFT used by every
            // closeDrawer call.
            drawerLayout.openDrawer(Gravity.LEFT);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivSearch.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("搜索");
            goSearch();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // AI Ask - 点击跳转到AI问答页
        layoutAiAsk.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeInputFocus();

            // 检查登录状态
            if (!UserRepository.getInstance().isLogin()) {
                EpocketUserManageConstantDialog.showLoginDialog(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            Intent intent = new Intent(getActivity(), AIAnswerActivity.class);
            // 添加共享元素转场动画
            android.app.ActivityOptions options = android.app.ActivityOptions
                .makeSceneTransitionAnimation(getActivity(), layoutAiAsk, "ai_input_transition");
            // The scene transition pairs layoutAiAsk with the view named "ai_input_transition" in
            // the new activity, so the box appears to move into place.
            startActivity(intent, options.toBundle());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 服务入口
        itemGuidelines.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("指南");
            Intent intent = new Intent();
            Analyzer.trackGuide("page", "guide_list");
            intent.setClass(getActivity(), GuideTabActivity.class);
            // adBean may still be null if the recommendation request has not answered yet.
            intent.putExtra("RECOMMEND", adBean);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemLiterature.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("文献");
            Analyzer.trackLiterature("page", "literature_list");
            LiteratureActivity.go(getActivity(), adBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemDrugs.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("药品");
            DrugCategoryListActivity.go(getActivity(), "1", adBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemBooks.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("图书");
            Analyzer.trackBook("page", "book_list");
            BookRecommendationActivity.go(getActivity(), "图书首页", adBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemMetrology.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("计量");
            Analyzer.trackCalculate("page", "calculate_list");
            Analyzer.trackPageView("page", "计量工具分类页");
            CalculateListActivity.go(getActivity(), adBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemInspection.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("检验");
            Intent intent = new Intent();
            Analyzer.trackTest("page", "test_category_list", "type", "化学检验");
            Bundle bundle = new Bundle();
            // The ProductBean sent under "ProductBundle" tells ProductTabBarCatalogActivity which
            // catalog to open; its values are passed as written.
            bundle.putSerializable("Product", new ProductBean(3, "检验手册", "检验手册", "", 0, 0));
            intent.putExtra("ProductBundle", bundle);
            intent.setClass(getActivity(), ProductTabBarCatalogActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemCases.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("病例");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MedicalCaseListActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        itemCourses.setOnClickListener(v -> {
            AIAnalyzer.trackAIHomeEntranceClick("课程");
            IntentUtil.goAppBrowserForVideo(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initDrawer()
    {
        // 初始化 DrawerListener
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Starts true because the drawer begins fully closed, so the first frame with an
            // offset above zero counts as a change.
            private boolean lastVisible = true;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (getActivity() instanceof MainTabActivity) {
                    // slideOffset == 0 表示完全关闭，> 0 表示正在打开或已打开
                    // 需要判断是否跨越了"完全关闭"这个状态变化
                    boolean visible = slideOffset == 0;
                    // Acts only when the state crosses between fully closed and any open amount,
                    // not on every slide frame; for offsets 0.0, 0.2, 0.6 only the 0.2 frame hides
                    // the tabs.
                    if (visible != lastVisible) {
                        lastVisible = visible;

                        // 使用 post 将 UI 操作延迟到下一帧执行
                        final boolean finalVisible = visible;
                        // Deferred to the next frame; the activity is checked again because the
                        // fragment may be detached by then.
                        drawerView.post(() -> {
                            if (getActivity() instanceof MainTabActivity) {
                                ((MainTabActivity) getActivity()).setTabAreaVisible(finalVisible);
                            }
                            // 抽屉完全关闭时上报
                            if (finalVisible) {
                                // Fires only on the move into fully closed, so each close is
                                // reported once.
                                AIAnalyzer.trackAIHistorySidebarClick("关闭侧栏", "", 0);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 抽屉打开时，触发 RecyclerView 重新布局以计算粘性头部
                drawerRecyclerView.requestLayout();
                // 上报历史记录侧栏页曝光
                reportHistorySidebarExpose();

                // 神策自动埋点
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 收起时关闭删除弹窗
                dismissDeletePopup();
                // 清除选中状态（恢复背景色）
                clearSelectedHistoryItem();

                // 神策自动埋点
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            /**
             * 上报历史记录侧栏页曝光
             */
            private void reportHistorySidebarExpose() {
                // Starts as "empty" with a count of 0, which is what is sent when the user is
                // logged in but historyAdapter is still null.
                String chatLength = "empty";
                int chatCount = 0;

                if (!UserRepository.getInstance().isLogin()) {
                    chatLength = "not_login";
                } else if (historyAdapter != null) {
                    // The count comes from historyAdapter's getItemCount, and the label is
                    // "has_content" for any count above 0.
                    chatCount = historyAdapter.getItemCount();
                    chatLength = chatCount > 0 ? "has_content" : "empty";
                }
                AIAnalyzer.trackAIHistorySidebarPageView("AI医学问答首页", chatLength, chatCount);
            }
        });

        // 初始化 RecyclerView
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and drawerItems are linked here, so later changes to the list appear once
        // drawerAdapter is notified.
        drawerAdapter = new MultiTypeAdapter();
        drawerItems = new LinkedList<>();
        drawerAdapter.setItems(drawerItems);

        // 注册 ViewBinder
        AIHistoryGroupViewBinder groupBinder = new AIHistoryGroupViewBinder();
        // A tap closes the drawer and opens the chat by id; a long press highlights the row before
        // showing the delete popup, so the row stays marked while the popup is up.
        recordBinder = new AIHistoryRecordViewBinder(
            // 点击监听
            (item, position) -> {
                AIAnalyzer.trackAIHistorySidebarClick("历史记录", item.getId(), position);
                drawerLayout.closeDrawer(Gravity.LEFT);
                AIAnswerActivity.show(getActivity(), item.getId());
            },
            // 长按监听
            (item, view, position) -> {
                AIAnalyzer.trackAIHistorySidebarClick("长按标题", item.getId(), position);
                // 设置选中状态
                setSelectedHistoryItem(item.getId());
                showDeletePopup(item, view);
            }
        );
        // Group headers are plain Strings in drawerItems and render through groupBinder.
        drawerAdapter.register(String.class, groupBinder);
        drawerAdapter.register(AIChatHistoryItem.class, recordBinder);
        drawerAdapter.register(AIHistoryNoMoreFooter.class, new AIHistoryNoMoreFooterViewBinder());

        // 创建 Adapter 包装器
        historyAdapter = new AIChatHistoryAdapter(drawerAdapter, drawerItems, recordBinder);
        
        // 设置适配器
        drawerRecyclerView.setAdapter(drawerAdapter);
        
        // 添加粘性头部装饰器
        drawerRecyclerView.addItemDecoration(new StickyHeaderItemDecoration(drawerAdapter));
        
        // 添加刷新和加载更多监听
        drawerRecyclerView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onLoadMore() {
                // While a page is still loading, the new load-more request is ended at once so its
                // indicator stops and the same page is not asked for twice.
                if (historyPresenter.isLoading()) {
                    drawerRecyclerView.finishLoadingMore();
                    return;
                }
                historyPresenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page one; the result comes back through
                // showHistoryList with isFirstPage true.
                historyPresenter.loadFirstPage();
            }
        });

        // 获取 RefreshLayout 引用
        if (drawerRecyclerView.getParent() instanceof com.obleren.epocket.widget.EPocketSwipeRefreshLayout) {
            // Set only when the list sits directly inside an EPocketSwipeRefreshLayout; otherwise
            // it stays null and setDrawerListVisible skips it.
            drawerRefreshLayout = (com.obleren.epocket.widget.EPocketSwipeRefreshLayout) drawerRecyclerView.getParent();
        }

        // 初始化 Presenter
        historyPresenter = new AIChatHistoryPresenter(this);
    }

    /**
     * 设置选中的历史记录项（用于长按时的高亮显示）
     */
    private void setSelectedHistoryItem(String itemId) {
        // The highlight is held by historyAdapter by chat id, not by position.
        historyAdapter.setSelectedItemId(itemId);
    }

    /**
     * 清除选中的历史记录项
     */
    private void clearSelectedHistoryItem() {
        // Passing null clears the highlight; it runs when the drawer closes, when the popup closes
        // on its own, and when the confirm dialog is dismissed.
        historyAdapter.setSelectedItemId(null);
    }

    /**
     * 显示删除按钮弹窗
     */
    private void showDeletePopup(AIChatHistoryItem item, View anchorView) {
        // Only one popup exists at a time; the older one is dismissed before the new one is built.
        dismissDeletePopup();
        // Reset after dismissing the old popup, so this popup's dismiss listener starts out
        // clearing the highlight.
        isShowingDeleteConfirmDialog = false;  // 重置状态

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ai_delete, null);
        
        // 点击删除按钮
        popupView.findViewById(R.id.layout_delete_action).setOnClickListener(v -> {
            // Position is reported as 0 here because the popup has no row index.
            AIAnalyzer.trackAIHistorySidebarClick("删除菜单", item.getId(), 0);
            // 标记正在显示删除确认弹窗，关闭 Popup 时不清除选中状态
            isShowingDeleteConfirmDialog = true;
            // 关闭 Popup 并显示确认 Dialog
            dismissDeletePopup();
            showDeleteConfirmDialog(item);

            // 神策自动埋点
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Fixed size of 200dp by 48dp; the true flag makes it focusable so it takes touches and
        // the back key.
        deletePopupWindow = new PopupWindow(
            popupView,
            ScreenUtils.dpToPxInt(getActivity(), 200),
            ScreenUtils.dpToPxInt(getActivity(), 48),
            true
        );
        // A transparent background lets outside touches and the back key dismiss the popup, which
        // then calls the dismiss listener below.
        deletePopupWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        deletePopupWindow.setOutsideTouchable(true);
        deletePopupWindow.setFocusable(true);
        
        // 监听弹窗关闭事件，如果是被动关闭（如点击外部），则清除选中状态
        deletePopupWindow.setOnDismissListener(() -> {
            // The flag is set by the delete button before it dismisses the popup, so in that case
            // the highlight stays while the confirm dialog is open.
            if (!isShowingDeleteConfirmDialog) {
                clearSelectedHistoryItem();
            }
        });

        // 测量 PopupWindow 尺寸
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs, so this is the content's own height and not the 48dp
        // window height.
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        // 定位：长按 item 的上方，间距 25dp
        int[] location = new int[2];
        // Coordinates are relative to the window, matching the NO_GRAVITY offsets passed to
        // showAtLocation.
        anchorView.getLocationInWindow(location);
        // Each popup opens fixed 12dp from the left, so this center value does not affect
        // placement.
        int anchorCenterX = location[0] + anchorView.getMeasuredWidth() / 2;
        int anchorTop = location[1];
        
        // 计算居中位置
        int xOffset = anchorCenterX - popupWidth / 2;
        // 计算垂直位置，增加25dp的间距
        int yOffset = anchorTop - popupHeight - ScreenUtils.dpToPxInt(getActivity(), 25);

        // 对于左侧 drawer，x 从左边 12dp 开始左对齐
        xOffset = ScreenUtils.dpToPxInt(getActivity(), 12);

        // Vertically the popup sits above the row; with the row's top at 800 px, a measured height
        // of 150 px and 25dp equal to 75 px, its top lands at 800 - 150 - 75 = 575 px.
        deletePopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    /**
     * 关闭删除按钮弹窗
     */
    private void dismissDeletePopup() {
        if (deletePopupWindow != null) {
            // Dismissing fires the listener set in showDeletePopup, so the
            // isShowingDeleteConfirmDialog flag decides whether the highlight is cleared.
            deletePopupWindow.dismiss();
            // Cleared so later calls, such as from onDrawerClosed, do nothing.
            deletePopupWindow = null;
        }
    }

    /**
     * 显示删除确认弹窗
     */
    private void showDeleteConfirmDialog(AIChatHistoryItem item) {
        // Kept so that onDeleteSuccess() or showError() can report the delete result for this
        // chat. It is cleared by cancel, by the dialog's dismiss callback when delete was not
        // chosen, and after a result is reported, so each result is reported at most once.
        pendingDeleteChatId = item.getId();
        // A one-element array gives the anonymous callback and the dismiss lambda a shared value
        // they can both change.
        final boolean[] deleteChosen = {false};
        
        // 上报删除确认弹窗曝光
        AIAnalyzer.trackAIDeleteConfirmPageView(item.getId());
        
        // 使用公共方法创建删除确认弹窗
        DialogDispatcher.showDialogByDeleteConfirmStyle(
            getActivity(),
            "永久删除对话",
            "删除后，该对话将不可恢复。确认删除吗？",
            new DialogDispatcher.AlertCallback() {
                @Override
                public void onLeftButtonClick() {
                    // 左侧按钮为"删除"，点击后执行删除
                    deleteChosen[0] = true;
                    // The result arrives later through onDeleteSuccess or showError, which read
                    // pendingDeleteChatId to report it.
                    historyPresenter.deleteChat(item.getId());
                }

                @Override
                public void onRightButtonClick(String... args) {
                    // 右侧按钮为"取消"，只上报取消
                    AIAnalyzer.trackAIDeleteConfirmClick("取消", pendingDeleteChatId, "");
                    // A cancel is reported here, so clearing the id stops any later showError from
                    // reporting it as a failed delete.
                    pendingDeleteChatId = null;
                }
            },
            dialog -> {
                // 弹窗关闭时的回调
                isShowingDeleteConfirmDialog = false;
                // After a delete is chosen the id must survive the dialog closing, because the
                // presenter's answer comes after the dismiss.
                if (!deleteChosen[0]) {
                    pendingDeleteChatId = null;
                }
                // 清除选中状态
                clearSelectedHistoryItem();
            }
        );
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo()
    {
        UserRepository userRepository = UserRepository.getInstance();

        // Runs before the first frame of this screen and again on every resume, and is the only
        // place that starts the first history page on resume.
        if (userRepository.isLogin())
        {
            drawerUserName.setText(userRepository.getFullName());
            drawerUserProfile.setVisibility(View.VISIBLE);
            drawerUserProfile.setText(userRepository.getUserProfile());

            // 显示 RefreshLayout 和 RecyclerView
            setDrawerListVisible(true);
            // 隐藏未登录提示
            drawerLoginPrompt.setVisibility(View.GONE);
            // Removes the go-to-login listeners left by an earlier logged-out pass.
            drawerAvatar.setOnClickListener(null);
            drawerUserName.setOnClickListener(null);
            // 显示正在刷新状态
            drawerRecyclerView.showRefreshing();
            // showRefreshing is ended later in showHistoryList or showError.
            historyPresenter.loadFirstPage();

            // The avatar is loaded with a circle crop into drawerAvatar, replacing the blank image
            // set while logged out.
            XSLGlideUrls.loadImage(getContext(), UserSystem.getAvatar(getContext()),
                new RequestOptions().transform(new CircleCrop()))
                .into(drawerAvatar);
        } 
        else
        {
            drawerUserName.setText("快速登录");
            drawerUserProfile.setVisibility(View.VISIBLE);
            drawerUserProfile.setText("登录后体验更多功能");
            // Resets the avatar so an image from an earlier login does not stay after logout.
            drawerAvatar.setImageResource(R.drawable.com_avatar_blank);
            // 隐藏 RefreshLayout 和 RecyclerView
            setDrawerListVisible(false);
            // 显示未登录提示
            drawerLoginPrompt.setVisibility(View.VISIBLE);
            // 清空历史记录列表
            historyAdapter.setData(new ArrayList<>());
            // 注册点击跳转登录监听器
            View.OnClickListener goLoginListener = v -> {
                // One listener is shared by the avatar and the name, so both taps are tracked
                // under the same label.
                AIAnalyzer.trackAIHistorySidebarClick("快速登录", "", 0);
                // 跳转到登录页面
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The fragment may already be detached when the click arrives, and then no login
                // screen opens.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    userRepository.goToLoginActivity(activity);
                }
                
                // 神策自动埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            };
            drawerAvatar.setOnClickListener(goLoginListener);
            drawerUserName.setOnClickListener(goLoginListener);
        }
    }

    /**
     * 设置 RefreshLayout 和 RecyclerView 的可见性
     */
    private void setDrawerListVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden lists take no space and the login prompt can fill
        // the drawer.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (drawerRefreshLayout != null) {
            drawerRefreshLayout.setVisibility(visibility);
        }
        // The list is switched even when drawerRefreshLayout is null.
        drawerRecyclerView.setVisibility(visibility);
    }

    private void goSearch()
    {
        FragmentActivity activity = getActivity();
        // Returns early when the fragment is not attached, so nothing is tracked and no screen
        // opens.
        if (activity == null)
        {
            return;
        }
        StatisticsUtil.UMStatisticsCount(
            getActivity(), "首页搜索",
            "首页搜索按钮", 200);
        // Searches all menu categories and passes "首页" as the source.
        SearchTabActivity.showSearch(activity, MenuCategory.MENU_CATEGORY_ALL, "首页");
    }

    // ==================== AIChatHistoryContract.View 实现 ====================

    @Override
    public void showHistoryList(List<AIChatHistoryItem> items, boolean isFirstPage) {
        // Only the first page ends the pull-to-refresh indicator; later pages end load-more
        // through setCanLoadMore.
        if (isFirstPage) {
            drawerRecyclerView.finishRefreshing();
            historyAdapter.setData(items);
            // Jumps to the top because setData replaces the whole list and the old scroll position
            // no longer fits it.
            drawerRecyclerView.scrollToPosition(0);
        } else {
            // Later pages are appended after the rows already in drawerItems.
            historyAdapter.addData(items);
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // finishLoadingMore after enabling stops the current load-more indicator and leaves the
        // list ready for the next one.
        if (canLoadMore) {
            drawerRecyclerView.enableLoadingMore();
            drawerRecyclerView.finishLoadingMore();
        } else {
            // Ends the current load before appending the footer and turning load-more off.
            drawerRecyclerView.finishLoadingMore();
            // 没有更多数据时，添加没有更多的 footer 提示
            if (drawerItems.isEmpty() 
                || !(drawerItems.getLast() instanceof AIHistoryNoMoreFooter)) {
                // The check on the last item keeps one footer at most, because this method can be
                // called many times once the last page is reached.
                drawerItems.add(new AIHistoryNoMoreFooter());
                // With 10 rows already in the list, the footer goes in at index 10 and only that
                // slot is announced.
                drawerAdapter.notifyItemInserted(drawerItems.size() - 1);
            }
            // Disabled after the footer is in place, so scrolling to it does not start another
            // load.
            drawerRecyclerView.disableLoadingMore();
        }
    }

    @Override
    public void onDeleteSuccess(String chatId) {
        // 上报删除执行结果：成功
        if (pendingDeleteChatId != null) {
            // The id is cleared after reporting, so each delete is reported once even if the
            // presenter calls back again.
            AIAnalyzer.trackAIDeleteConfirmClick("删除", pendingDeleteChatId, "success");
            pendingDeleteChatId = null;
        }
        // The row is removed by id, so it works even if rows moved since the long press.
        historyAdapter.removeItem(chatId);
    }

    @Override
    public void showError(String message) {
        // Shared by failed list loads and failed deletes, so both indicators are stopped whichever
        // request failed.
        drawerRecyclerView.finishRefreshing();
        drawerRecyclerView.finishLoadingMore();
        // 上报删除执行结果：失败
        if (pendingDeleteChatId != null) {
            // Only counts as a delete failure while a delete id is pending; load errors reach here
            // with it null.
            AIAnalyzer.trackAIDeleteConfirmClick("删除", pendingDeleteChatId, "fail");
            pendingDeleteChatId = null;
        }
        // The context is null when the fragment is detached, and then the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showFloatWindow() {
    }

    @Override
    public void hideLoadingFooter() {
        // AIChatHistoryAdapter 不需要显示加载footer
    }

    @Override
    public void showLoadingFooter() {
        // AIChatHistoryAdapter 不需要显示加载footer
    }

    /**
     * Public so the recommendation can be set from outside as well as by the request in
     * getRecommendData.
     */
    public void setRecommentData(ADBean adBean){
        this.adBean = adBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks matter because onDestroy can run before the presenter or the subscription
        // list were created.
        if (historyPresenter != null) {
            historyPresenter.destroy();
        }
        if (adSubscriptionList != null) {
            // Cancels a pending recommendation request so its callback does not run after the
            // fragment is destroyed.
            adSubscriptionList.unsubscribe();
            adSubscriptionList = null;
        }
    }
}
