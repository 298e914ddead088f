/*
 * Binds one AI answer message to a chat row. The answer's Markdown is rendered through Markwon
 * into a nested list, and the row also holds typing dots, an action bar (copy, like, dislike), an
 * error bar with retry, a stopped hint and a collapsible literature list. The binder keeps the
 * chat id and the listeners. The listeners are handed to each ViewHolder when it is created, and
 * the chat id is copied on every full bind. A full bind redraws every part of the row from the
 * message state. A payload bind redraws only the Markdown, and detaching a row stops its dot
 * animations.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.markdown.MarkdownTableHelper;
import com.obleren.epocket.features.aianswer.markwon.ChatReferencePlugin;
import com.obleren.epocket.features.aianswer.markwon.MarkwonAdapter;
import com.obleren.epocket.features.aianswer.markwon.config.MarkwonConfig;
import com.obleren.epocket.features.aianswer.model.message.AIAnswerMessage;
import com.obleren.epocket.features.aianswer.model.message.CitationItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.features.aianswer.state.AIAnswerState;
import com.obleren.epocket.features.aianswer.view.AILiteratureDetailActivity;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.xDesign.XToast;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;

/**
 * AI 回答消息类型绑定器
 */
public class AIAnswerMessageBinder extends ItemViewBinder<AIAnswerMessage, AIAnswerMessageBinder.ViewHolder> {

    /**
     * Set once in the constructor and passed to every ViewHolder; it receives clicks on inline
     * citation markers.
     */
    private final ChatReferenceClickListener referenceClickListener;
    /**
     * These three listeners are copied into each ViewHolder by onCreateViewHolder, so a listener
     * set later only reaches holders created after that call.
     */
    private OnFeedbackListener feedbackListener;
    private OnHeightChangeListener heightChangeListener;
    private OnRetryListener retryListener;
    /**
     * Copied into the holder on every full bind and used as the chat id in analytics events and
     * for the literature adapter.
     */
    private String chatId;

    /**
     * Fired by the holder whenever the rendered Markdown list changes height, for example while
     * streamed text grows.
     */
    public interface OnHeightChangeListener {
        void onHeightChanged();
    }

    /**
     * 点赞/点踩反馈回调
     */
    public interface OnFeedbackListener {
        /**
         * Both flags describe the message before the click; the listener decides the new state.
         */
        void onLikeClicked(String messageId, boolean wasLiked, boolean wasDisliked);
        void onDislikeClicked(String messageId, boolean wasLiked, boolean wasDisliked);

        /**
         * 弹出点踩反馈标签面板。
         *
         * @return true if the panel was shown (feedback handled externally);
         *         false if no panel was available (caller should fall back to onDislikeClicked)
         */
        boolean onDislikeWithFeedback(String messageId, boolean previousLiked,
                                      OnFeedbackResultListener callback);
    }

    /**
     * 反馈提交完成后的结果回调
     */
    public interface OnFeedbackResultListener {
        /**
         * Carries the feedback the user picked in the dislike panel and any free text they
         * entered.
         */
        void onResult(java.util.List<String> positiveFeedbacks, String textFeedback);
    }

    public interface ChatReferenceClickListener {
        /**
         * number is the citation marker that was tapped, and indexes are the reference indexes the
         * plugin passes for that marker.
         */
        void onReferenceClick(AIAnswerMessage message, String number, Set<String> indexes);
    }

    public interface OnRetryListener {
        void onRetry(AIAnswerMessage message);
    }

    public AIAnswerMessageBinder(ChatReferenceClickListener referenceClickListener) {
        this.referenceClickListener = referenceClickListener;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setOnFeedbackListener(OnFeedbackListener listener) {
        this.feedbackListener = listener;
    }

    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The listeners passed here are the ones set at this moment, so set them before the list
        // creates rows.
        View view = inflater.inflate(R.layout.item_ai_answer_plus, parent, false);
        return new ViewHolder(view, referenceClickListener, heightChangeListener, feedbackListener, retryListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AIAnswerMessage model) {
        // The chat id must be in place before bind, because bind hands it to the literature
        // adapter and the click handlers read it for analytics.
        holder.chatId = this.chatId;
        holder.bind(model);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AIAnswerMessage model,
                                     @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Any payload only refreshes the Markdown, and
        // that path leaves the bars, dots and literature list as they are and does not change
        // currentMessage.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, model);
        } else {
            holder.updateContentOnly(model);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Cancels the dot animators and shrinks the dots back to 3dp; updateTypingDots starts them
        // again on a later bind while the state is still LOADING or STREAMING.
        holder.clear();
    }

    /**
     * Holds one answer row. Its Markwon instance, citation plugin and dot animators are built once
     * here and reused for every message the row is recycled to.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerViewMarkdown;
        Markwon markwon;
        MarkwonAdapter markwonAdapter;
        ChatReferencePlugin chatReferencePlugin;
        LinearLayout actionBar;
        ImageView btnCopy;
        ImageView btnLike;
        ImageView btnDislike;

        // 错误提示栏相关
        LinearLayout layoutErrorBar;
        TextView btnRetry;

        // 加载动画相关
        LinearLayout layoutTypingDots;
        View dot1, dot2, dot3;
        /**
         * One animator per dot, created in initDotAnimations and kept for the holder's lifetime.
         */
        ValueAnimator[] dotAnimators;

        // 已停止提示
        TextView tvStoppedHint;

        // 文献列表相关
        LinearLayout layoutLiterature;
        View literatureView;
        LinearLayout layoutLiteratureHeader;
        ImageView ivCollapse;
        TextView tvLiteratureCount;
        RecyclerView recyclerViewLiteratureItems;
        LiteratureAdapter literatureAdapter;

        String chatId;
        AIAnswerMessage currentMessage;
        /**
         * Reset to true by every full bind that shows literature, so a collapse made by the user
         * lasts only until the next full bind.
         */
        boolean literatureExpanded = true;
        /**
         * State of the message this holder last bound fully; null before the first bind, so the
         * first bind never forces a render.
         */
        AIAnswerState lastState;
        /**
         * Processed Markdown last handed to the adapter; an identical string is skipped unless a
         * render is forced.
         */
        String lastContent;
        boolean literatureAreaTracked = false;
        OnFeedbackListener feedbackListener;
        OnRetryListener retryListener;

        ViewHolder(@NonNull View itemView,
                   ChatReferenceClickListener clickListener,
                   OnHeightChangeListener heightChangeListener,
                   OnFeedbackListener feedbackListener,
                   OnRetryListener retryListener) {
            super(itemView);

            this.feedbackListener = feedbackListener;
            this.retryListener = retryListener;

            recyclerViewMarkdown = itemView.findViewById(R.id.recycler_view_markdown);
            actionBar = itemView.findViewById(R.id.layout_action_bar);

            // 错误提示栏
            layoutErrorBar = itemView.findViewById(R.id.layout_error_bar);

            btnCopy = itemView.findViewById(R.id.btn_copy);
            btnLike = itemView.findViewById(R.id.btn_like);
            btnDislike = itemView.findViewById(R.id.btn_dislike);

            // 重试按钮
            btnRetry = itemView.findViewById(R.id.btn_retry);

            layoutTypingDots = itemView.findViewById(R.id.layout_typing_dots);
            dot1 = itemView.findViewById(R.id.dot1);
            dot2 = itemView.findViewById(R.id.dot2);
            dot3 = itemView.findViewById(R.id.dot3);

            // 已停止提示
            tvStoppedHint = itemView.findViewById(R.id.tv_stopped_hint);

            // 文献列表
            layoutLiterature = itemView.findViewById(R.id.layout_literature);
            // Inflated without attaching so its child views can be wired first; it is added to
            // layoutLiterature further down.
            literatureView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_literature_list, layoutLiterature, false);
            layoutLiteratureHeader = literatureView.findViewById(R.id.layout_header);
            ivCollapse = literatureView.findViewById(R.id.iv_collapse);
            tvLiteratureCount = literatureView.findViewById(R.id.tv_literature_count);
            recyclerViewLiteratureItems = literatureView.findViewById(R.id.recycler_view_literature_items);

            recyclerViewLiteratureItems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            literatureAdapter = new LiteratureAdapter();
            recyclerViewLiteratureItems.setAdapter(literatureAdapter);
            // No item animator, so refreshing the literature data redraws the rows without change
            // animations.
            recyclerViewLiteratureItems.setItemAnimator(null);
            // The inner list does not take part in nested scrolling, so scrolling stays with the
            // outer chat list.
            recyclerViewLiteratureItems.setNestedScrollingEnabled(false);
            // The header flips between expanded (arrow at 0°) and collapsed (arrow at 180°).
            // Analytics run only while a message is bound, and the area exposure event is sent
            // only on expanding, with the current item count.
            layoutLiteratureHeader.setOnClickListener(v -> {
                literatureExpanded = !literatureExpanded;
                recyclerViewLiteratureItems.setVisibility(literatureExpanded ? View.VISIBLE : View.GONE);
                ivCollapse.setRotation(literatureExpanded ? 0f : 180f);
                if (currentMessage != null) {
                    //AI相关文献区域展开/收起动作点击
                    AIAnalyzer.trackAILiteratureActionClick(
                            literatureExpanded ? "展开相关文献" : "收起相关文献",
                            chatId,
                            currentMessage.getMessageId(),
                            "",
                            0
                    );
                    // 相关文献区域的曝光
                    if (literatureExpanded) {
                        AIAnalyzer.trackAILiteratureAreaPageView(
                                "展开相关文献",
                                chatId,
                                currentMessage.getMessageId(),
                                literatureAdapter.getItemCount()
                        );
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            layoutLiterature.addView(literatureView);

            btnCopy.setOnClickListener(v -> {
                copyContent();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            btnLike.setOnClickListener(v -> {
                toggleLike();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            btnDislike.setOnClickListener(v -> {
                toggleDislike();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Retry reaches the listener only when both the listener and a bound message exist;
            // the click itself is still tracked.
            btnRetry.setOnClickListener(v -> {
                if (retryListener != null && currentMessage != null) {
                    retryListener.onRetry(currentMessage);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            recyclerViewMarkdown.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            markwonAdapter = new MarkwonAdapter();
            recyclerViewMarkdown.setAdapter(markwonAdapter);
            recyclerViewMarkdown.setItemAnimator(null);

            int chatReferenceColor = itemView.getContext().getResources().getColor(
                    R.color.ai_chat_reference_text);
            int chatReferenceBackgroundColor = itemView.getContext().getResources().getColor(
                    R.color.ai_chat_reference);

            chatReferencePlugin = new ChatReferencePlugin(chatReferenceColor, chatReferenceBackgroundColor,
                    (number, position, indexes) -> {
                        if (currentMessage != null) {
                            CitationItem citation = currentMessage.getCitation(number);
                            String documentId = citation != null ? String.valueOf(citation.getDocumentId()) : "";
                            String chunkId = citation != null ? citation.getChunkId() : "";
                            AIAnalyzer.trackAICitationClick(
                                    chatId,
                                    currentMessage.getMessageId(),
                                    number,
                                    documentId,
                                    chunkId
                            );
                        }
                        if (clickListener != null && currentMessage != null) {
                            clickListener.onReferenceClick(currentMessage, number, indexes);
                        }
                    });

            // Each holder gets its own Markwon built with its own plugin, so the plugin's last
            // referenced indexes belong to this row's most recent render.
            markwon = MarkwonConfig.createInstance(itemView.getContext(), chatReferencePlugin);

            // Only a change in height notifies the listener. A move or a width change with the
            // same height does not, for example a top of 0 to 200 becoming 50 to 250 is still 200
            // pixels tall.
            recyclerViewMarkdown.addOnLayoutChangeListener((v, left, top, right, bottom,
                                                            oldLeft, oldTop, oldRight, oldBottom) -> {
                int newHeight = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if (heightChangeListener != null && newHeight != oldHeight) {
                    heightChangeListener.onHeightChanged();
                }
            });

            initDotAnimations();
        }

        /**
         * Each dot animator grows the dot from 3dp to 7.5dp and back within 900 ms, repeating
         * forever. The start delays are 0, 200 and 400 ms, so the dots pulse in turn. At density
         * 3.0 that is 9 px up to 22 px, because 22.5 is truncated by the int cast. Every frame
         * writes the size into the dot's layout params, which asks for a new layout.
         */
        private void initDotAnimations() {
            View[] dots = {dot1, dot2, dot3};
            dotAnimators = new ValueAnimator[3];

            float density = itemView.getContext().getResources().getDisplayMetrics().density;
            int minSize = (int) (3 * density);
            int maxSize = (int) (7.5f * density);

            for (int i = 0; i < 3; i++) {
                final View dot = dots[i];
                ValueAnimator animator = ValueAnimator.ofInt(minSize, maxSize, minSize);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(900);
                animator.setStartDelay(i * 200L);
                animator.addUpdateListener(animation -> {
                    int size = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = dot.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    dot.setLayoutParams(params);
                });
                dotAnimators[i] = animator;
            }
        }

        /**
         * Skips animators that are already started, so repeated binds during streaming do not
         * restart the pulse partway through.
         */
        private void startDotAnimations() {
            if (dotAnimators == null) return;
            for (ValueAnimator animator : dotAnimators) {
                if (animator != null && !animator.isStarted()) {
                    animator.start();
                }
            }
        }

        /**
         * Cancelling leaves each dot at whatever size its last frame set, so the sizes are reset
         * by hand afterwards.
         */
        private void stopDotAnimations() {
            if (dotAnimators == null) return;
            for (ValueAnimator animator : dotAnimators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            // 重置为最小尺寸（原始3dp）
            View[] dots = {dot1, dot2, dot3};
            float density = itemView.getContext().getResources().getDisplayMetrics().density;
            // Same 3dp truncation as initDotAnimations, so a stopped dot matches the animation's
            // smallest frame.
            int size = (int) (3 * density);
            for (View dot : dots) {
                if (dot != null) {
                    ViewGroup.LayoutParams params = dot.getLayoutParams();
                    params.width = size;
                    params.height = size;
                    dot.setLayoutParams(params);
                }
            }
        }

        void clear() {
            stopDotAnimations();
        }

        /**
         * Renders the content first, because that step records the referenced indexes on the
         * model; the bars, dots and literature list follow. A state change forces a new render
         * even for unchanged text, because the same text is rendered differently while streaming
         * and after it ends. For example, an escaped half table becomes a real table once the
         * state leaves STREAMING. lastState is updated last so the next bind can compare against
         * it.
         */
        void bind(AIAnswerMessage model) {
            this.currentMessage = model;

            boolean stateChanged = lastState != null && lastState != model.getState();
            updateContentOnly(model, stateChanged);

            updateActionBar(model.getState());
            updateTypingDots(model.getState());
            updateStoppedHint(model.isStopped());

            updateLiteratureList(model);

            lastState = model.getState();
        }

        void updateContentOnly(AIAnswerMessage model) {
            updateContentOnly(model, false);
        }

        /**
         * Empty content clears the rendered Markdown once and then returns on later calls; this
         * path returns before the referenced indexes are set. Non-empty text gets a blank line
         * forced before tables. During LOADING or STREAMING, a table cut off at the end is escaped
         * so it is not drawn half-built. The equality check runs on this processed string.
         * Streaming text goes through setMarkdownFast and final text through setMarkdown.
         */
        void updateContentOnly(AIAnswerMessage model, boolean forceUpdate) {
            String content = model.getContent();
            if (TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(lastContent)) {
                    lastContent = null;
                    markwonAdapter.setMarkdown(markwon, "");
                }
                return;
            }

            AIAnswerState state = model.getState();
            content = MarkdownTableHelper.ensureBlankLineBeforeTable(content);

            if ((state == AIAnswerState.STREAMING || state == AIAnswerState.LOADING)
                    && MarkdownTableHelper.hasIncompleteTableAtEnd(content)) {
                content = MarkdownTableHelper.escapeIncompleteTables(content);
            }

            if (!forceUpdate && content.equals(lastContent)) {
                return;
            }

            lastContent = content;

            if (state == AIAnswerState.STREAMING || state == AIAnswerState.LOADING) {
                markwonAdapter.setMarkdownFast(markwon, content);
            } else {
                markwonAdapter.setMarkdown(markwon, content);
            }

            // 记录本次渲染中引用到的参考文献索引
            if (chatReferencePlugin != null) {
                // Stores which reference indexes the render just produced, read from the plugin
                // after setMarkdown or setMarkdownFast returns.
                model.setReferencedIndexes(chatReferencePlugin.getLastReferencedIndexes());
            }
        }

        private void updateTypingDots(AIAnswerState state) {
            if (layoutTypingDots == null) return;
            // The dots show only while an answer is loading or streaming; any other state hides
            // them and stops the animators.
            boolean shouldShow = state == AIAnswerState.LOADING || state == AIAnswerState.STREAMING;
            if (shouldShow) {
                layoutTypingDots.setVisibility(View.VISIBLE);
                startDotAnimations();
            } else {
                layoutTypingDots.setVisibility(View.GONE);
                stopDotAnimations();
            }
        }

        private void updateStoppedHint(boolean isStopped) {
            if (tvStoppedHint == null) return;
            tvStoppedHint.setVisibility(isStopped ? View.VISIBLE : View.GONE);
        }

        /**
         * The list is hidden while the answer is loading or streaming, and also when the item list
         * is null or empty. Otherwise the count is shown and the adapter gets the items with the
         * chat id and message id, using an empty id when no message is bound. The list is then
         * expanded with the arrow at 0°.
         */
        private void updateLiteratureList(AIAnswerMessage model) {
            List<LiteratureItem> literatureItems = model.getLiteratureItems();
            AIAnswerState state = model.getState();
            boolean shouldShow = state != AIAnswerState.LOADING
                    && state != AIAnswerState.STREAMING
                    && literatureItems != null
                    && !literatureItems.isEmpty();
            if (shouldShow) {
                tvLiteratureCount.setText(String.valueOf(literatureItems.size()));
                literatureAdapter.setData(literatureItems, chatId, currentMessage != null ? currentMessage.getMessageId() : "");
                // Initial state: always expand if items exist (fresh bind)
                literatureExpanded = true;
                recyclerViewLiteratureItems.setVisibility(View.VISIBLE);
                ivCollapse.setRotation(0f);
                layoutLiterature.setVisibility(View.VISIBLE);
            } else {
                layoutLiterature.setVisibility(View.GONE);
            }
        }

        /**
         * LOADING and STREAMING hide both bars. ERROR shows the error bar unless the user
         * dismissed it, in which case the full action bar returns. FINISHED and CANCELED hide the
         * error bar and show the action bar, except when the answer was stopped with no content. A
         * state with no case here leaves the bars as they were.
         */
        private void updateActionBar(AIAnswerState state) {
            switch (state) {
                case LOADING:
                case STREAMING:
                    actionBar.setVisibility(View.GONE);
                    layoutErrorBar.setVisibility(View.GONE);
                    break;
                case ERROR:
                    // 已手动关闭错误栏：显示 actionBar + 原操作按钮（复制/赞/踩）
                    boolean isDismissed = currentMessage != null && currentMessage.isErrorBarDismissed();
                    layoutErrorBar.setVisibility(isDismissed ? View.GONE : View.VISIBLE);
                    if (isDismissed) {
                        actionBar.setVisibility(View.VISIBLE);
                        btnCopy.setVisibility(View.VISIBLE);
                        btnLike.setVisibility(View.VISIBLE);
                        btnDislike.setVisibility(View.VISIBLE);
                        updateLikeDislikeIcons();
                    } else {
                        actionBar.setVisibility(View.GONE);
                    }
                    break;
                case FINISHED:
                case CANCELED:
                    boolean showActionBar = !(currentMessage != null
                            && currentMessage.isStopped()
                            && TextUtils.isEmpty(currentMessage.getContent()));
                    actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
                    layoutErrorBar.setVisibility(View.GONE);
                    btnCopy.setVisibility(View.VISIBLE);
                    btnLike.setVisibility(View.VISIBLE);
                    btnDislike.setVisibility(View.VISIBLE);
                    updateLikeDislikeIcons();
                    break;
            }
        }

        /**
         * Picks the pressed or normal drawable for each button from the bound message's flags;
         * nothing changes when no message is bound.
         */
        private void updateLikeDislikeIcons() {
            if (currentMessage == null) return;
            btnLike.setImageResource(currentMessage.isLiked()
                    ? R.drawable.icon_ai_chat_like_p
                    : R.drawable.icon_ai_chat_like_n);
            btnDislike.setImageResource(currentMessage.isDisliked()
                    ? R.drawable.icon_ai_chat_dislike_p
                    : R.drawable.icon_ai_chat_dislike_n);
        }

        /**
         * Copies the answer without its citation markers. The pattern removes a caret and digits
         * in brackets, with an optional dot and further text before the closing bracket. For
         * example, "helps[^2] and[^4.b] more" becomes "helps and more". Empty content is copied as
         * is. The toast and both analytics events are sent only when the clipboard service was
         * obtained.
         */
        private void copyContent() {
            String content = currentMessage != null ? currentMessage.getContent() : "";
            if (!TextUtils.isEmpty(content)) {
                content = content.replaceAll("\\[\\^(\\d+)(?:\\.([^\\]]+))?\\]", "");
            }
            ClipboardManager cm = (ClipboardManager) itemView.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clipData = ClipData.newPlainText("AI Answer", content);
                cm.setPrimaryClip(clipData);
                XToast.makeText(itemView.getContext(), "已复制到剪贴板").show();
                //AI回答区域按钮点击
                AIAnalyzer.trackAIAnswerActionClick(
                        "复制",
                        chatId,
                        currentMessage.getMessageId(),
                        "none"
                );
                AIAnalyzer.trackAIToastPageView(
                        "复制",
                        "copy_success",
                        "已复制到剪贴板"
                );
            }
        }

        /**
         * Sends the analytics event with the state before the click ("liked", "disliked" or
         * "none"). It then passes that state to the listener only if the message has an id.
         * Neither the message nor the icons are changed here, so the visible state changes only
         * after a later bind.
         */
        private void toggleLike() {
            if (currentMessage == null) return;
            boolean wasLiked = currentMessage.isLiked();
            boolean wasDisliked = currentMessage.isDisliked();
            String beforeState = wasLiked ? "liked" : (wasDisliked ? "disliked" : "none");
            AIAnalyzer.trackAIAnswerActionClick(
                    wasLiked ? "取消点赞" : "点赞",
                    chatId,
                    currentMessage.getMessageId(),
                    beforeState
            );
            if (feedbackListener != null && currentMessage.getMessageId() != null) {
                feedbackListener.onLikeClicked(currentMessage.getMessageId(),
                        wasLiked, wasDisliked);
            }
        }

        /**
         * Undoing a dislike goes straight to onDislikeClicked. A new dislike first asks the
         * listener to open the feedback panel. Only if that returns false does it fall back to
         * onDislikeClicked, so a shown panel means the direct toggle is not called. Both routes
         * need a listener and a non-null message id.
         */
        private void toggleDislike() {
            if (currentMessage == null) return;
            boolean wasLiked = currentMessage.isLiked();
            boolean wasDisliked = currentMessage.isDisliked();
            String beforeState = wasLiked ? "liked" : (wasDisliked ? "disliked" : "none");
            if (wasDisliked) {
                AIAnalyzer.trackAIAnswerActionClick("取消点踩", chatId, currentMessage.getMessageId(), beforeState);
                // 取消点踩：直接切换，无需标签面板
                if (feedbackListener != null && currentMessage.getMessageId() != null) {
                    feedbackListener.onDislikeClicked(currentMessage.getMessageId(),
                            wasLiked, wasDisliked);
                }
            } else {
                AIAnalyzer.trackAIAnswerActionClick("点踩", chatId, currentMessage.getMessageId(), beforeState);
                // 点踩：优先交给反馈标签面板处理
                boolean shown = false;
                if (feedbackListener != null && currentMessage.getMessageId() != null) {
                    shown = feedbackListener.onDislikeWithFeedback(currentMessage.getMessageId(),
                            wasLiked, (tags, customText) -> {
                            });
                }
                if (!shown && feedbackListener != null && currentMessage.getMessageId() != null) {
                    // 无反馈面板时直接切换
                    feedbackListener.onDislikeClicked(currentMessage.getMessageId(),
                            wasLiked, wasDisliked);
                }
            }
        }

        // ── Literature adapter ──────────────────────────────────────────

        static class LiteratureAdapter extends RecyclerView.Adapter<LiteratureItemViewHolder> {

            /**
             * Starts empty so getItemCount works before the first setData.
             */
            private List<LiteratureItem> items = new ArrayList<>();
            private String chatId;
            private String answerId;

            /**
             * Keeps the caller's list reference and treats null as empty. The chat and answer ids
             * are stored for the click analytics of every row, and a full refresh follows.
             */
            void setData(List<LiteratureItem> items, String chatId, String answerId) {
                this.items = items != null ? items : new ArrayList<>();
                this.chatId = chatId;
                this.answerId = answerId;
                notifyDataSetChanged();
            }

            @NonNull
            @Override
            public LiteratureItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_literature_detail, parent, false);
                return new LiteratureItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull LiteratureItemViewHolder holder, int position) {
                LiteratureItem item = items.get(position);
                // The adapter position goes to the row so its click event can report a 1-based
                // rank.
                holder.bind(item, position, chatId, answerId);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }

        static class LiteratureItemViewHolder extends RecyclerView.ViewHolder {

            TextView tvIndex;
            TextView tvTag;
            TextView tvTitle;
            TextView tvTranslation;
            TextView tvMeta;
            TextView tvExtraTags;

            LiteratureItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                tvTag = itemView.findViewById(R.id.tv_tag);
                tvTitle = itemView.findViewById(com.obleren.R.id.tv_title);
                tvTranslation = itemView.findViewById(R.id.tv_translation);
                tvMeta = itemView.findViewById(R.id.tv_meta);
                tvExtraTags = itemView.findViewById(R.id.tv_extra_tags);
            }

            /**
             * The badge shows the evidence type label, or the tag when that label is empty, and is
             * hidden when both are empty. The meta line joins journal, year and "PMID n" with " ·
             * ", skipping empty parts. For example, journal "J" with no year and PMID 42 gives "J
             * · PMID 42", and a line with no parts is hidden.
             */
            void bind(LiteratureItem item, int position, String chatId, String answerId) {
                tvIndex.setText(String.valueOf(item.getSort()));
                String evidenceLabel = !TextUtils.isEmpty(item.getEvidenceTypeLabel())
                        ? item.getEvidenceTypeLabel() : item.getTag();
                if (!TextUtils.isEmpty(evidenceLabel)) {
                    tvTag.setText(evidenceLabel);
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.GONE);
                }
                tvTitle.setText(item.getTitle());

                if (!TextUtils.isEmpty(item.getTranslation())) {
                    tvTranslation.setText(item.getTranslation());
                    tvTranslation.setVisibility(View.VISIBLE);
                } else {
                    tvTranslation.setVisibility(View.GONE);
                }

                StringBuilder meta = new StringBuilder();
                if (!TextUtils.isEmpty(item.getJournal())) {
                    meta.append(item.getJournal());
                }
                if (!TextUtils.isEmpty(item.getYear())) {
                    if (meta.length() > 0) meta.append(" · ");
                    meta.append(item.getYear());
                }
                if (!TextUtils.isEmpty(item.getPmid())) {
                    if (meta.length() > 0) meta.append(" · ");
                    meta.append("PMID ").append(item.getPmid());
                }
                if (meta.length() > 0) {
                    tvMeta.setText(meta.toString());
                    tvMeta.setVisibility(View.VISIBLE);
                } else {
                    tvMeta.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getExtraTags())) {
                    tvExtraTags.setText(item.getExtraTags());
                    tvExtraTags.setVisibility(View.VISIBLE);
                } else {
                    tvExtraTags.setVisibility(View.GONE);
                }

                // A click listener is set only for items with a document id. Otherwise it is
                // cleared, so a recycled row does not keep the previous item's click. The detail
                // screen opens only when the row's context is an Activity, though the click is
                // tracked either way.
                String docId = item.getDocumentId();
                if (!TextUtils.isEmpty(docId)) {
                    itemView.setOnClickListener(v -> {
                        AIAnalyzer.trackAILiteratureActionClick(
                                "文献卡片", chatId, answerId, docId, position + 1);
                        if (itemView.getContext() instanceof Activity) {
                            AILiteratureDetailActivity.show(
                                    (Activity) itemView.getContext(), docId, "相关文献区域");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    itemView.setOnClickListener(null);
                }
            }
        }
    }
}
