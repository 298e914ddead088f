/*
 * Shows the signed-in user's question-and-answer history as a paged list and acts as the view for
 * AIChatHistoryPresenter, which reports back through showHistoryList, setCanLoadMore,
 * onDeleteSuccess and showError. Each onResume reloads the first page when logged in and otherwise
 * shows the empty layout; pull-to-refresh and load-more are passed on to the presenter. An item's
 * second adapter callback marks it selected and opens a small delete popup, whose action opens a
 * confirmation dialog. The isShowingDeleteConfirmDialog flag keeps the row highlighted across that
 * hand-off until the dialog closes, a delete succeeds or an error arrives.
 */
package com.obleren.epocket.features.aianswer.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.Dordara.util.ScreenUtils;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.aianswer.adapter.QAHistoryAdapter;
import com.obleren.epocket.features.homepage.contract.AIChatHistoryContract;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;
import com.obleren.epocket.features.homepage.presenter.AIChatHistoryPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.epocket.widget.dialog.DialogDispatcher;

import java.util.List;

/**
 * 问答记录 Fragment
 *
 * <p>功能：
 * - 分页加载问答历史列表
 * - 弹出删除气泡
 * - 点击项显示 AI 解答界面
 * - 支持下拉刷新、上拉加载更多
 * - 清空全部功能
 */
public class QAHistoryFragment extends EPocketBaseFragment implements AIChatHistoryContract.View {

    /**
     * Null before onCreateContentView and after onDestroy, which is why the click and list
     * callbacks check it before use.
     */
    private AIChatHistoryPresenter presenter;

    private EPocketRecyclerView recyclerView;
    private QAHistoryAdapter adapter;
    private TextView tvCount;
    private TextView tvClear;
    private View layoutEmpty;
    private View layoutContent;

    private PopupWindow deletePopupWindow;
    private String pendingDeleteChatId;
    /**
     * True from the tap on the popup's delete action until the confirmation dialog is dismissed;
     * the popup's dismiss listener reads it so that closing the popup to open the dialog keeps the
     * row highlighted.
     */
    private boolean isShowingDeleteConfirmDialog = false;

    public static QAHistoryFragment newInstance() {
        return new QAHistoryFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_qa_history, container, false);
        initViews(view);
        initRecyclerView();
        presenter = new AIChatHistoryPresenter(this);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        tvCount = view.findViewById(R.id.tv_count);
        tvClear = view.findViewById(R.id.tv_clear);
        layoutEmpty = view.findViewById(R.id.layout_empty);
        layoutContent = view.findViewById(R.id.layout_content);

        tvClear.setOnClickListener(v -> {
            showClearConfirmDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showClearConfirmDialog() {
        DialogDispatcher.showDialogByDeleteConfirmStyle(getActivity(), "清空问答记录",
                "历史记录删除后将不可恢复，确认全部清空吗？", new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        // The left button is the confirming one here; the list is not changed
                        // locally and only updates through the presenter's later callbacks.
                        if (presenter != null) {
                            presenter.deleteChatAll();
                        }
                    }

                    @Override
                    public void onRightButtonClick(String... editText) {
                        // 不做任何操作
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The first callback opens the answer screen for the item's id; position + 1 reports a
        // one-based row number, so the third row is tracked as 3.
        adapter = new QAHistoryAdapter((item, position) -> {
            // 点击问答记录项，跳转到 AI 解答界面
            AIAnalyzer.trackAIHistoryRecordClick("问答记录页", "点击问答记录详情", "问答记录",
                    item.getTitle(), position + 1, item.getId());
            if (getActivity() != null) {
                AIAnswerActivity.show(getActivity(), item.getId());
            }
        }, (item, view, position) -> {
            // 显示删除气泡
            setSelectedHistoryItem(item.getId());
            showDeletePopup(item, view);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    // Ends any pending load-more before fetching page one, so the footer does not
                    // stay in its loading state while the list is replaced.
                    recyclerView.finishLoadingMore();
                    presenter.loadFirstPage();
                }
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadNextPage();
                }
            }
        });
    }

    private void setSelectedHistoryItem(String chatId) {
        adapter.setSelectedItemId(chatId);
    }

    private void clearSelectedHistoryItem() {
        adapter.setSelectedItemId(null);
    }

    private void showDeletePopup(AIChatHistoryItem item, View anchorView) {
        dismissDeletePopup();
        // A new popup starts a fresh selection, so a flag left over from an earlier popup must not
        // block clearing the highlight.
        isShowingDeleteConfirmDialog = false;

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ai_delete, null);
        popupView.findViewById(R.id.layout_delete_action).setOnClickListener(v -> {
            // Set before dismissing because PopupWindow.dismiss() runs the dismiss listener, which
            // would otherwise clear the highlight of the row being deleted.
            isShowingDeleteConfirmDialog = true;
            dismissDeletePopup();
            showDeleteConfirmDialog(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Fixed 200 x 48 dp window; with focusable true and outside touch enabled, a tap elsewhere
        // closes it and fires the dismiss listener.
        deletePopupWindow = new PopupWindow(popupView,
                ScreenUtils.dpToPxInt(getActivity(), 200),
                ScreenUtils.dpToPxInt(getActivity(), 48),
                true);
        deletePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deletePopupWindow.setOutsideTouchable(true);
        deletePopupWindow.setFocusable(true);

        deletePopupWindow.setOnDismissListener(() -> {
            if (!isShowingDeleteConfirmDialog) {
                clearSelectedHistoryItem();
            }
        });

        // 计算弹窗位置，确保在点击项左上方
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int anchorCenterX = location[0] + anchorView.getMeasuredWidth() / 2;
        int popupX = ScreenUtils.dpToPxInt(getActivity(), 12);
        // Places the popup above the row: the anchor's top in window coordinates minus the
        // measured popup height minus 25 dp, e.g. anchor at 600 px, popup 144 px, 25 dp = 75 px at
        // density 3, giving 381 px.
        int popupY = location[1] - popupHeight - ScreenUtils.dpToPxInt(getActivity(), 25);

        // The x position is a fixed 12 dp from the window's left edge, whatever the anchor's
        // horizontal position.
        deletePopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
    }

    private void dismissDeletePopup() {
        if (deletePopupWindow != null) {
            deletePopupWindow.dismiss();
            // Clearing the reference makes later calls, such as the one in onDestroy, do nothing.
            deletePopupWindow = null;
        }
    }

    private void showDeleteConfirmDialog(AIChatHistoryItem item) {
        pendingDeleteChatId = item.getId();
        DialogDispatcher.showDialogByDeleteConfirmStyle(getActivity(), "永久删除对话",
                "删除后，该对话将不可恢复。确认删除吗？", new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        if (presenter != null) {
                            // Only sends the request; the row is removed when onDeleteSuccess
                            // reports the same id.
                            presenter.deleteChat(item.getId());
                        }
                    }

                    @Override
                    public void onRightButtonClick(String... editText) {
                        pendingDeleteChatId = null;
                    }
                },
                dialog -> {
                    // Dismiss listener, run when the dialog goes away, so the highlight is cleared
                    // whether the user confirmed or cancelled.
                    isShowingDeleteConfirmDialog = false;
                    pendingDeleteChatId = null;
                    clearSelectedHistoryItem();
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a logged-in user's history is fetched; otherwise the refresh indicator is stopped
        // and updateState(null) shows the empty layout.
        if (UserRepository.getInstance().isLogin()) {
            recyclerView.showRefreshing();
            presenter.loadFirstPage();
        } else {
            recyclerView.finishRefreshing();
            updateState(null);
        }
    }

    @Override
    public void showHistoryList(List<AIChatHistoryItem> items, boolean isFirstPage) {
        // Page one replaces the adapter data and scrolls back to the top, while later pages are
        // appended; the state is then computed from all rows loaded so far.
        if (isFirstPage) {
            recyclerView.finishRefreshing();
            adapter.setData(items);
            recyclerView.scrollToPosition(0);
        } else {
            adapter.addData(items);
        }
        updateState(adapter.getData());
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        // Re-enabling and then finishing lets the next scroll to the end trigger onLoadMore again.
        if (canLoadMore) {
            recyclerView.enableLoadingMore();
            recyclerView.finishLoadingMore();
        } else {
            recyclerView.finishLoadingMore();
            recyclerView.disableLoadingMore();
            // The no-more footer is only added to a non-empty list, so an empty history shows just
            // the empty layout.
            if (!adapter.getData().isEmpty()) {
                adapter.showNoMoreFooter();
            }
        }
    }

    @Override
    public void showLoadingFooter() {
    }

    @Override
    public void hideLoadingFooter() {
    }

    /**
     * Removes the row locally instead of reloading, then resets the selection and recounts via
     * updateState.
     */
    @Override
    public void onDeleteSuccess(String chatId) {
        pendingDeleteChatId = null;
        isShowingDeleteConfirmDialog = false;
        clearSelectedHistoryItem();
        adapter.removeItem(chatId);
        updateState(adapter.getData());
    }

    /**
     * Stops both indicators and drops any delete selection, but keeps the rows already loaded, so
     * the layout still reflects the adapter's data.
     */
    @Override
    public void showError(String message) {
        recyclerView.finishRefreshing();
        recyclerView.finishLoadingMore();
        pendingDeleteChatId = null;
        isShowingDeleteConfirmDialog = false;
        clearSelectedHistoryItem();
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
        updateState(adapter.getData());
    }

    private void updateState(List<AIChatHistoryItem> items) {
        boolean isEmpty = items == null || items.isEmpty();
        layoutEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            // Prefers the presenter's total when it is positive and falls back to the number of
            // loaded rows: with 20 rows loaded and a total of 57 it shows 57; with a total of 0 it
            // shows 20.
            long totalCount = presenter != null && presenter.getTotalCount() > 0
                    ? presenter.getTotalCount()
                    : items.size();
            tvCount.setText(getString(R.string.ai_history_count, totalCount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed before the presenter is destroyed; nulling the presenter turns the
        // null-checked listeners into no-ops afterwards.
        dismissDeletePopup();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
