/*
 * Declares the two sides of a view–presenter split for a streamed AI chat screen. The View
 * receives answer-stream updates, thinking steps, literature lists, history pages, feedback state,
 * errors and a chunk-detail popup, and exposes its Context. The Presenter takes user actions
 * (questions, history paging, citation taps, like or dislike, cancel) and reports which message
 * ids it is working on. Each side talks to the other only through these method sets; setPresenter
 * is how the View is handed its Presenter.
 */
package com.obleren.epocket.features.aianswer.contract;

import android.content.Context;

import com.obleren.epocket.features.aianswer.model.ChatMessageItem;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.SentenceSpan;
import com.obleren.epocket.features.aianswer.model.message.AIAnswerMessage;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.features.aianswer.model.message.ThinkingMessage;

import java.util.List;
import java.util.Set;

/**
 * AI聊天加强版Contract
 */
public interface AIChatPlusContract {

    /**
     * Rendering side: each method applies one state change that the presenter decides on, grouped
     * as stream, thinking, literature, user input, history/errors and popup.
     */
    interface View {
        // --- 流式状态管理 ---
        void startAIAnswerStream(AIAnswerMessage message);
        void completeAIAnswerStream(AIAnswerMessage message);
        void refreshAnswerMessage(AIAnswerMessage message);
        void updateAIAnswerContent(AIAnswerMessage message);
        void onMessageStopped(AIAnswerMessage message);

        // --- 思考链与文献管理 ---
        void showThinking();
        void updateThinkingStep(ThinkingMessage.Step step);
        void setThinkingAllCompleted();
        void hideThinking();
        void addThinkingMessage(ThinkingMessage message);
        void setReasonSuccess();

        // --- 文献与滚动 ---
        void addLiteratureList(List<LiteratureItem> items);
        void scrollToBottom();

        // --- 用户交互状态 ---
        void addUserMessage(String content);
        /**
         * Overload that also carries a list of paths, shown together with the user's text.
         */
        void addUserMessage(String content, List<String> paths);
        void updateFeedbackState(String messageId, boolean isLike, boolean isDislike);
        void onChatIdChanged(String chatId);
        void showStoppedInputState();
        void clearInput();

        // --- 历史与错误处理 ---
        void showBusinessAlert(String message);
        void showError(String code, String message);
        void showHistoryLoading();
        void hideHistoryLoading();
        void showHistoryLoadingMore();
        void hideHistoryLoadingMore();
        void addHistoryMessagesToTop(List<ChatMessageItem> messages);

        // --- 弹窗 ---
        void showChunkDetail(ChunkDetailResponse.ChunkDetailData data, String sort, int tempId, List<SentenceSpan> sentences, List<Integer> matchedIds, String chatId, String messageId, String sourceType);

        Context getContext();

        /**
         * Wires this view to the presenter it forwards user actions to.
         */
        void setPresenter(Presenter presenter);

    }

    /**
     * Logic side: it turns user actions into requests and pushes results back through the View
     * methods.
     */
    interface Presenter {
        // --- 默认生命周期 ---
        void start();
        void destroy();

        // --- 核心业务逻辑 ---
        void sendQuestion(String question);
        /**
         * Variant of sendQuestion that also sends the ids of attached files along with the
         * question.
         */
        void sendQuestion(String question, List<String> fileIds);
        void loadHistory(String chatId);
        void loadMoreHistory();
        void submitDislikeFeedback(String messageId, boolean isOtherSelected, List<String> dislikeReasons, String detail);
        void cancelCurrentStream();

        // --- 交互触发 ---
        void onCitationClick(AIAnswerMessage message, String sort, Set<String> citedSorts);
        void onDislikeClicked(String messageId, boolean isCurrentlyDislike, boolean isCurrentlyLike);
        void onLikeClicked(String messageId, boolean isCurrentlyLike, boolean isCurrentlyDislike);

        // --- 状态获取 ---
        String getCurrentRequestMessageId();
        /**
         * Id of the message currently being worked on, distinct from the id of the current request
         * above.
         */
        String getCurrentMessageId();

        // --- 其他 ---
        void onLoadingClick();
    }
}
