/*
 * Collects feedback on an AI answer in a bottom-aligned dialog, combining tags loaded from the
 * server in a three-column grid with a free-text comment. Tag taps and text edits both call
 * updateSubmitButtonState. That method enables the submit button only while a tag is selected or
 * the trimmed comment is non-empty. Submitting checks the same rule again, records an analytics
 * event, passes the selected tags and trimmed comment to the listener, and dismisses. The tag
 * request lives in a subscription container that onStop clears, and onStart records a page view
 * and sizes the window.
 */
package com.obleren.epocket.features.aianswer.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.HttpResultOperator;
import com.obleren.epocket.utils.AIAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackDialog extends AppCompatDialog {

    /**
     * Holds the tag request so onStop can cancel it. clear unsubscribes but leaves the container
     * usable for later additions.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final OnSubmitListener submitListener;
    private final String chatId;
    private final String answerId;
    private final String questionId;

    /**
     * Stays null when the layout has no tag grid; readers then fall back to an empty selection.
     */
    private FeedbackTagAdapter tagAdapter;
    /**
     * The same list instance is handed to the adapter; loadTags fills it in place and notifies, so
     * the adapter is never replaced.
     */
    private final List<String> tagList = new ArrayList<>();

    public FeedbackDialog(@NonNull Context context, OnSubmitListener submitListener, String chatId, String answerId, String questionId) {
        super(context);
        this.submitListener = submitListener;
        this.chatId = chatId;
        this.answerId = answerId;
        this.questionId = questionId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);

        // 设置底部对齐
        if (getWindow() != null) {
            // Bottom gravity keeps the dialog at the screen's bottom edge, and ADJUST_RESIZE lets
            // the window shrink when the keyboard opens instead of being covered.
            getWindow().setGravity(android.view.Gravity.BOTTOM);
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        View btnClose = findViewById(R.id.btn_close);
        RecyclerView recyclerTags = findViewById(R.id.recycler_tags);
        EditText etComment = findViewById(R.id.et_comment);
        TextView btnSubmit = findViewById(R.id.btn_submit);
        android.widget.ScrollView scrollView = findViewById(R.id.scroll_view);

        // 关闭按钮
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // 初始化标签列表
        if (recyclerTags != null) {
            // Created before loadTags so the response can notify it; it shows no tags until the
            // request succeeds.
            tagAdapter = new FeedbackTagAdapter(tagList);
            // 设置标签点击监听器，更新按钮状态
            tagAdapter.setOnTagClickListener((tag, isSelected) -> {
                updateSubmitButtonState(btnSubmit, etComment);
            });
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            recyclerTags.setLayoutManager(layoutManager);
            // Three columns with 16 dp spacing, converted with dp2px; for example, at density 2.75
            // the spacing is 44 px.
            recyclerTags.addItemDecoration(new GridSpacingItemDecoration(3, dp2px(getContext(), 16)));
            recyclerTags.setAdapter(tagAdapter);

            // 从接口获取标签
            loadTags();
        }

        // 监听输入变化，更新提交按钮状态
        if (etComment != null) {
            // Only afterTextChanged does work; the other two callbacks are required by the
            // interface.
            etComment.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    updateSubmitButtonState(btnSubmit, etComment);
                }
            });
        }

        // 提交按钮
        if (btnSubmit != null) {
            // 初始状态禁用按钮
            btnSubmit.setEnabled(false);
            // The button starts disabled and at half opacity; updateSubmitButtonState keeps the
            // opacity matched to the enabled state.
            btnSubmit.setAlpha(0.5f);
            btnSubmit.setOnClickListener(v -> {
                // Trimming means a comment of only spaces counts as empty.
                String comment = etComment != null ? etComment.getText().toString().trim() : "";
                List<String> selectedTags = tagAdapter != null ? tagAdapter.getSelectedTags() : new ArrayList<>();

                // 再次验证后才提交
                if (selectedTags.isEmpty() && comment.isEmpty()) {
                    Toast.makeText(getContext(), "请选择反馈原因或输入其他原因", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }

                // 埋点: AI反馈提交
                AIAnalyzer.trackAIFeedback(
                    chatId,
                    questionId,
                    answerId,
                    "problem_feedback",  // 固定类型：反馈问题
                    selectedTags,        // 选中的标签
                    !comment.isEmpty(),  // 是否填写了评论
                    comment != null ? comment.length() : 0  // 评论字数
                );

                // The listener is optional, but the dialog dismisses either way once input is
                // valid.
                if (submitListener != null) {
                    submitListener.onSubmit(selectedTags, comment);
                }

                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        // 监听键盘弹起，自动滚动到底部
        if (getWindow() != null && scrollView != null) {
            final View decorView = getWindow().getDecorView();
            // Runs on every layout pass. The keyboard height is the root height minus the visible
            // frame's bottom. For example, with a 2400 px root the threshold is 360 px, and a
            // frame bottom of 1500 gives 900 px, so the view scrolls. Posting lets the scroll run
            // after the current layout finishes.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                android.graphics.Rect r = new android.graphics.Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) {
                    // 键盘弹起，滚动到底部
                    scrollView.post(() -> scrollView.fullScroll(android.view.View.FOCUS_DOWN));
                }
            });
        }
    }

    /**
     * dp转px
     */
    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.75 is 44 px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 从接口获取标签
     */
    private void loadTags() {
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // list and adapter may be touched. A null or empty array leaves the current tags
        // untouched. Errors are dropped, so the grid stays empty and the comment alone can still
        // be submitted.
        subscriptions.add(EPocketHttpService
                .getAiCenterApi()
                .getFeedbackTags()
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tags -> {
                    if (tags != null && tags.length > 0) {
                        tagList.clear();
                        tagList.addAll(Arrays.asList(tags));
                        if (tagAdapter != null) {
                            tagAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                    // 加载失败时忽略
                }));
    }

    /**
     * 更新提交按钮状态：至少有输入框文案或选中一个标签时才能提交
     */
    private void updateSubmitButtonState(TextView btnSubmit, EditText etComment) {
        if (btnSubmit == null) {
            return;
        }

        // The state is recomputed from scratch each time, using the current text and a copy of the
        // selection, so the order of tag and text events does not matter.
        String comment = etComment != null ? etComment.getText().toString().trim() : "";
        List<String> selectedTags = tagAdapter != null ? tagAdapter.getSelectedTags() : new ArrayList<>();

        boolean hasContent = !selectedTags.isEmpty() || !comment.isEmpty();

        btnSubmit.setEnabled(hasContent);
        btnSubmit.setAlpha(hasContent ? 1.0f : 0.5f);
    }

    /**
     * Cancels a tag request still in flight so its callback does not run after the dialog has
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 清理订阅
        subscriptions.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 埋点: AI反馈页面浏览
        AIAnalyzer.trackAIFeedbackPageView(
            "反馈问题",
            chatId,
            answerId
        );

        // Full width with a content-sized height, so the dialog at the bottom grows only as tall
        // as its content.
        if (getWindow() != null) {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            getWindow().setBackgroundDrawableResource(R.drawable.dialog_feedback_bg);
        }
    }

    public interface OnSubmitListener {
        /**
         * 提交反馈
         *
         * @param tags    选中的标签列表
         * @param comment 用户输入的评论文本
         */
        void onSubmit(List<String> tags, String comment);
    }
}
