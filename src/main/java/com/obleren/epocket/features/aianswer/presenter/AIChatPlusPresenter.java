/*
 * Runs one AI chat screen. It sends a question over a streaming connection and turns the stream's
 * events into thinking-step updates, a typewriter-paced answer message, citations and literature,
 * and stop, error or completion calls on the view. It also loads paged history, fetches citation
 * chunk details and submits like or dislike feedback through REST calls tracked in
 * stopSubscriptions, while the stream's Disposable lives in disposables. The answer message is
 * created lazily on the first CONTENT event, or on stop or error, and citations and literature
 * that arrive earlier are buffered until then. An answer is marked FINISHED only once both
 * streamFinished and textOutputFinished are true. sendQuestion resets all per-request state before
 * subscribing, and destroy cancels the stream, the typewriter and both subscription holders.
 */
package com.obleren.epocket.features.aianswer.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.aianswer.contract.AIChatPlusContract;
import com.obleren.epocket.features.aianswer.model.ChatFeedBackRequest;
import com.obleren.epocket.features.aianswer.model.ChatMessageItem;
import com.obleren.epocket.features.aianswer.model.Chunk;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.DocumentInfo;
import com.obleren.epocket.features.aianswer.model.Occurrence;
import com.obleren.epocket.features.aianswer.model.SentenceSpan;
import com.obleren.epocket.features.aianswer.model.ValidOccurrences;
import com.obleren.epocket.features.aianswer.model.message.AIAnswerMessage;
import com.obleren.epocket.features.aianswer.model.message.CitationItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.features.aianswer.model.message.ThinkingMessage;
import com.obleren.epocket.features.aianswer.state.AIAnswerState;
import com.obleren.epocket.features.aianswer.stream.AIChatStreamService;
import com.obleren.epocket.features.aianswer.stream.ChatStreamEvent;
import com.obleren.epocket.features.aianswer.stream.FlowTextProcessor;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.HttpResultOperator;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.xDesign.XToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * AI Chat Plus Presenter（流式版）
 * 处理 SSE 流式聊天逻辑，支持历史消息分页加载
 */
public class AIChatPlusPresenter implements AIChatPlusContract.Presenter {

    /**
     * The single sink for all UI changes; the constructor hands this presenter to it.
     */
    private final AIChatPlusContract.View view;
    /**
     * Session id fixed at construction: start loads history only when it is non-null, and
     * loadMoreHistory pages only this id, never currentChatId.
     */
    private final String chatId;

    /**
     * One stream service per presenter; both destroy and cancelCurrentStream call cancel on it to
     * cut the network stream.
     */
    private final AIChatStreamService streamService;

    // Composite disposable for lifecycle management
    private final CompositeDisposable disposables = new CompositeDisposable();
    // 独立 SubscriptionList，跟踪停止、反馈、引用详情和历史加载的订阅
    private final SubscriptionList stopSubscriptions = new SubscriptionList();

    // Current streaming message
    private AIAnswerMessage currentAnswerMessage;
    /**
     * Starts as chatId and is replaced on every TASK_STARTED event; it is passed as the session id
     * of each new sendMessage call and copied onto answer messages.
     */
    private String currentChatId;
    /**
     * Set by TASK_STARTED and cleared by sendQuestion; onLoadingClick chooses the server stop API
     * when it is non-empty and a purely local cancel otherwise.
     */
    private String currentTaskId;
    /**
     * Answer message id from TASK_STARTED, null between sendQuestion and that event; copied onto
     * any answer message created for this request.
     */
    private String currentMessageId;
    /** 请求消息m_id，与接口传入和日志上报一致 */
    private String currentRequestMessageId;

    // Flow text processor for typewriter effect
    private FlowTextProcessor flowTextProcessor;

    // 记录请求相关信息，用于日志上报
    private String currentQuestionText;
    /**
     * Kept only to classify the input type and image count for the TASK_STARTED analytics call;
     * the list is stored as given, not copied.
     */
    private List<String> currentImageFileIds;
    private int currentTextLength;

    // 标记是否收到各类事件
    private boolean toolCallReceived;
    private boolean toolObservationReceived;
    private boolean contentReceived;

    // 流完成标志：收到 finished 事件或流已结束
    private boolean streamFinished;

    // 文本输出完成标志：FlowTextProcessor 已输出完所有文本
    private boolean textOutputFinished;

    // Thinking 是否已隐藏，防止重复调用
    private boolean thinkingHidden;

    /**
     * 用户已停止标记，置为 true 后不再推进或隐藏 Thinking。
     */
    private boolean thinkingStopped;

    // 标记是否收到业务提示（如无公开文献支持），收到后不发 all_completed
    private boolean businessAlertReceived;

    // 缓存引用列表（收到 citation_assigned 后缓存，等到 content 开始后再应用）
    private final List<CitationItem> pendingCitations = new ArrayList<>();

    /**
     * 用户主动停止请求标记。
     * 当 stopChat API 调用成功后设为 true。
     * 用于防止 SSE finished 事件提前完成 AI 消息。
     */
    private boolean isUserStopRequested;

    /**
     * 停止已最终确定标记。
     * 防止 message_stop 事件被重复处理。
     */
    private boolean isStopFinalized;

    // 缓存文献列表（收到 references 时若 currentAnswerMessage 尚未创建，则缓存到创建后再应用）
    private List<LiteratureItem> pendingLiteratureItems;

    // Pagination state for history messages
    private int currentPage = 1;
    /**
     * Serves as the page size of each history request and also as the multiplier used to estimate
     * how many messages are already loaded.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Guards against overlapping load-more requests; cleared in both the success and the error
     * handler of doLoadHistory.
     */
    private boolean isLoadingMore = false;
    /**
     * Set from the server total after each page, or to false on an empty page; loadHistory sets it
     * back to true.
     */
    private boolean hasMoreHistory = true;

    /**
     * Constructor
     *
     * @param view   View interface
     * @param chatId Chat session ID for loading history (can be null for new chat)
     */
    public AIChatPlusPresenter(AIChatPlusContract.View view, String chatId) {
        this.view = view;
        this.chatId = chatId;
        // Until a TASK_STARTED event arrives, a new message goes to the chat given here, or to a
        // null session for a new chat.
        this.currentChatId = chatId;
        this.streamService = new AIChatStreamService();
        // Registers the presenter with the view before any other call is made on it.
        view.setPresenter(this);
    }

    @Override
    public String getCurrentRequestMessageId() {
        // Null until TASK_STARTED delivers a request message id, and set back to null by each
        // sendQuestion.
        return currentRequestMessageId;
    }

    @Override
    public String getCurrentMessageId() {
        // Same lifecycle as the request id: cleared on each send and filled by TASK_STARTED.
        return currentMessageId;
    }

    /**
     * Constructor for new chat (no chatId)
     */
    public AIChatPlusPresenter(AIChatPlusContract.View view) {
        // With a null chatId, start loads nothing and loadMoreHistory always returns early.
        this(view, null);
    }

    @Override
    public void start() {
        // A new chat has nothing to load, so the screen starts empty.
        if (chatId != null) {
            loadHistory(chatId);
        }
    }

    @Override
    public void destroy() {
        // Cancels the network first so no more events reach the handlers, then stops the
        // typewriter so it stops calling back into the view.
        streamService.cancel();
        if (flowTextProcessor != null) {
            flowTextProcessor.destroy();
        }
        // clear disposes the stream subscription but leaves the composite usable; the
        // SubscriptionList below is unsubscribed as a whole, so a later add to it is cancelled at
        // once.
        disposables.clear();
        // 也取消独立 SubscriptionList 中的订阅
        stopSubscriptions.unsubscribe();
    }

    @Override
    public void sendQuestion(String question) {
        // Text-only send, equal to passing a null image list.
        sendQuestion(question, null);
    }

    @Override
    public void sendQuestion(String question, List<String> imageFileIds) {
        // A null or whitespace-only question is ignored before any flag, view or network change,
        // so the thinking panel is not shown for it.
        if (question == null || question.trim().isEmpty()) {
            return;
        }

        // The thinking panel appears before any network work, so the user sees feedback even when
        // the first event is slow.
        view.showThinking();

        // 重置事件标记
        toolCallReceived = false;
        toolObservationReceived = false;
        contentReceived = false;
        streamFinished = false;
        textOutputFinished = false;
        thinkingHidden = false;
        thinkingStopped = false;
        businessAlertReceived = false;

        // 重置当前消息引用，避免复用之前消息的 messageId/taskId
        currentMessageId = null;
        currentTaskId = null;

        // 保存请求信息（记录原始输入）
        currentQuestionText = question;
        // Raw input is kept only for the analytics call made when TASK_STARTED arrives.
        currentImageFileIds = imageFileIds;
        // 文字内容字数（去除首尾空白后）
        currentTextLength = question != null ? question.trim().length() : 0;
        // 每次新的发送，重置请求消息ID
        currentRequestMessageId = null;
        // 重置停止标记，确保新请求不受上一次停止影响
        isUserStopRequested = false;
        // Both stop flags start false, so tryCompleteStream's stop gate is open for the new
        // request.
        isStopFinalized = false;

        // 清空缓存列表，防止旧请求的积累数据泄漏到下一条新回答
        currentAnswerMessage = null;
        // With the message reference cleared, the next CONTENT, MESSAGE_STOP or ERROR event
        // creates a fresh answer object; the previous one stays with the view unchanged.
        pendingCitations.clear();
        // Dropping leftovers here keeps references or citations from a stopped or failed request
        // from attaching to the next answer.
        pendingLiteratureItems = null;

        // Create flow text processor with typewriter effect
        if (flowTextProcessor != null) {
            // The callback reads the currentAnswerMessage field rather than a captured message, so
            // an old processor left running would append its remaining text into the new answer.
            flowTextProcessor.destroy();
        }
        // The callback gets text chunks and a flowOver flag. Text is dropped while no answer
        // message exists. The first chunk moves the message from LOADING to STREAMING, and
        // flowOver records textOutputFinished before trying to complete.
        flowTextProcessor = new FlowTextProcessor(true, (currentText, flowOver) -> {
            if (currentAnswerMessage != null) {
                if (currentAnswerMessage.getState() == AIAnswerState.LOADING) {
                    currentAnswerMessage.setState(AIAnswerState.STREAMING);
                }
                currentAnswerMessage.appendContent(currentText);
                // Each chunk pushes the whole message to the view, not only the new text.
                view.updateAIAnswerContent(currentAnswerMessage);
            }
            if (flowOver) {
                textOutputFinished = true;
                // When the typewriter finishes after the connection has already closed, this call
                // is the one that marks the answer FINISHED.
                tryCompleteStream();
            }
        });

        // Build image contents
        List<AIChatStreamService.ImageContent> imageContents = null;
        // imageContents stays null when there are no images, so a text-only request carries no
        // image list.
        if (imageFileIds != null && !imageFileIds.isEmpty()) {
            imageContents = new ArrayList<>();
            for (String fileId : imageFileIds) {
                // Each file id is wrapped with an empty string as the second constructor argument.
                imageContents.add(new AIChatStreamService.ImageContent(fileId, ""));
            }
        }

        // Start streaming
        Disposable disposable = streamService.sendMessage(question, currentChatId, imageContents)
                .subscribe(
                        this::handleStreamEvent,
                        this::handleStreamError,
                        this::handleStreamComplete
                );

        // Held in the composite so destroy can cancel a stream that is still open; the three
        // handlers receive each event, a terminal error, and normal completion.
        disposables.add(disposable);
    }

    @Override
    public void cancelCurrentStream() {
        // 先取消网络请求，阻止后续 SSE 事件到达
        streamService.cancel();
        // Destroying the typewriter means flowOver never fires for this request, so the callback
        // never completes the answer after a cancel.
        if (flowTextProcessor != null) {
            flowTextProcessor.destroy();
        }

        // 立即切换 UI 到停止态
        if (currentAnswerMessage != null && currentAnswerMessage.getState() != AIAnswerState.FINISHED) {
            // Any state other than FINISHED, ERROR included, becomes CANCELED and is completed
            // again in the view; unlike the branch below, onMessageStopped is not called here.
            currentAnswerMessage.setStopped(true);
            currentAnswerMessage.setState(AIAnswerState.CANCELED);
            view.completeAIAnswerStream(currentAnswerMessage);
        } else if (currentAnswerMessage == null) {
            // 还没收到任何数据就停止了，创建一条空的已停止消息
            currentAnswerMessage = new AIAnswerMessage();
            // The ids may still be null if TASK_STARTED has not arrived before the cancel.
            currentAnswerMessage.setState(AIAnswerState.CANCELED);
            currentAnswerMessage.setStopped(true);
            currentAnswerMessage.setChatId(currentChatId);
            currentAnswerMessage.setMessageId(currentMessageId);
            currentAnswerMessage.setTaskId(currentTaskId);
            // The view gets the start, complete and stopped calls in a row, so an empty stopped
            // bubble appears in one step.
            view.startAIAnswerStream(currentAnswerMessage);
            view.completeAIAnswerStream(currentAnswerMessage);
            view.onMessageStopped(currentAnswerMessage);
        }
    }

    /**
     * 尝试完成整个流程
     * 当流连接关闭（streamFinished）且文本输出完成（textOutputFinished）后，
     * 才标记消息为已完成
     */
    private void tryCompleteStream() {
        // Completion needs two things: the connection has ended (streamFinished) and the
        // typewriter has printed all buffered text (textOutputFinished). These can arrive in
        // either order, so both the FINISHED/onComplete path and the flowOver callback call this
        // method, and whichever comes second does the work. The FINISHED check stops the view from
        // getting completeAIAnswerStream twice; an ERROR answer, already completed, stays an error.
        if (streamFinished && textOutputFinished && currentAnswerMessage != null
                && currentAnswerMessage.getState() != AIAnswerState.FINISHED
                && currentAnswerMessage.getState() != AIAnswerState.ERROR) {
            /*
             * 防止 finished 事件提前关闭用户已停止的消息：
             * 当 stopChat API 调用成功后，SSE 仍可能继续发送 finished 事件。
             * 仅当 message_stop 事件已处理（isStopFinalized=true）时才允许结束流。
             */
            if (isUserStopRequested && !isStopFinalized) {
                // Waits until a MESSAGE_STOP event has set isStopFinalized; a later FINISHED event
                // or stream completion runs this check again.
                return;
            }
            // This also runs after MESSAGE_STOP: a CANCELED message with stopped set moves to
            // FINISHED here once both flags are true, so the stopped flag is what keeps the record
            // of the stop.
            currentAnswerMessage.setState(AIAnswerState.FINISHED);
            view.completeAIAnswerStream(currentAnswerMessage);
        }
    }

    /**
     * 完成并隐藏思考状态（有业务提示时不发 all_completed）
     */
    private void completeAndHideThinking() {
        // 用户已停止，不再允许状态机推进和 thinking 显隐
        if (thinkingStopped) {
            // After the user stops, neither the completed mark nor the hide may reach the view,
            // and thinkingHidden stays as it was.
            return;
        }
        // 有业务提示时不标记全部完成，只收起
        if (!businessAlertReceived) {
            // This method runs on the first CONTENT, on FINISHED and on stream completion, so the
            // view may receive setThinkingAllCompleted more than once for one answer.
            view.setThinkingAllCompleted();
        }
        if (!thinkingHidden) {
            // 延迟 200ms 后收起思考面板
            new Handler(Looper.getMainLooper()).postDelayed(() -> view.hideThinking(), 200);
            // The flag is set when the hide is posted, not when it runs, so calls within the 200
            // ms delay do not post a second hide.
            thinkingHidden = true;
        }
    }

    /**
     * 仅隐藏思考状态（不推进状态机，用于业务告警/错误等异常场景）
     * 已隐藏的不再重复调用
     */
    private void hideThinkingIfNeeded() {
        // 用户已停止，不再允许状态机推进和 thinking 显隐
        if (thinkingStopped) {
            // Same stop guard as completeAndHideThinking, used by the error and business-alert
            // paths that must not mark the steps complete.
            return;
        }
        if (!thinkingHidden) {
            // Hides at once, with no delay, unlike the normal completion path.
            view.hideThinking();
            thinkingHidden = true;
        }
    }

    @Override
    public void onCitationClick(AIAnswerMessage message, String supText, Set<String> sentenceKeys) {
        // A null message or a supText with no stored citation leaves the view unchanged.
        if (message == null) return;
        // 通过 supText 从 Map 中获取引用
        CitationItem citation = message.getCitation(supText);
        // Citations are keyed by their sup label, so the tapped label must match the key used in
        // putCitation.
        if (citation == null) return;

        // 使用引用对象中的标注句子信息（而不是从 message 获取）
        String chunkId = citation.getChunkId();
        // All display values are read into locals before the async call, and the callbacks pass
        // the same values to showChunkDetail on every path.
        String docId = citation.getDocumentId();
        String citationSupText = citation.getSupLabel();
        int selectedSingleIndex = citation.getSelectedSentenceIndex();
        List<SentenceSpan> sentenceSpans = citation.getSentenceSpans();
        List<Integer> sentenceIndices = citation.getSentenceIndices();
        String messageId = message.getMessageId();

        // 有 chunkId 和 docId 时通过 API 加载详情，否则使用回退数据
        if (chunkId == null || chunkId.isEmpty() || TextUtils.isEmpty(docId)) {
            // 没有可用的 chunkId 或 docId，使用回退数据
            view.showChunkDetail(buildFallbackChunkDetail(citation), citationSupText,
                    selectedSingleIndex, sentenceSpans, sentenceIndices, chunkId, messageId, docId);
            // Without both a chunk id and a document id, the detail is built locally from the
            // citation's own fields and no request is sent.
            return;
        }

        // 根据 chunkId 和 docId 获取 chunk 详情
        Subscription subscription = EPocketHttpService.getAiCenterApi()
            .getChunkDetailById(docId, chunkId, "zh-CN")
            .lift(new HttpResultOperator<>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(data -> {
                // A null payload falls back to the same local detail, so the view gets a detail
                // call on success as well.
                if (data != null) {
                    view.showChunkDetail(data, citationSupText, selectedSingleIndex, sentenceSpans, sentenceIndices, chunkId, messageId, docId);
                } else {
                    view.showChunkDetail(buildFallbackChunkDetail(citation), citationSupText, selectedSingleIndex, sentenceSpans, sentenceIndices, chunkId, messageId, docId);
                }
            }, error -> {
                // Errors also show the fallback, so a tap always ends in showChunkDetail, never in
                // an error message.
                view.showChunkDetail(buildFallbackChunkDetail(citation), citationSupText, selectedSingleIndex, sentenceSpans, sentenceIndices, chunkId, messageId, docId);
            });

        // Tracked so destroy cancels a detail request that is still pending.
        stopSubscriptions.add(subscription);
    }

    /**
     * 构建回退 ChunkDetailData（用于无法从 API 获取详情时）
     */
    private ChunkDetailResponse.ChunkDetailData buildFallbackChunkDetail(CitationItem citation) {
        // Builds the detail only from fields already on the citation: title, content as the
        // highlight, year, DOI and journal.
        ChunkDetailResponse.ChunkDetailData data = new ChunkDetailResponse.ChunkDetailData();
        data.setTitle(citation.getTitle());

        ChunkDetailResponse.HighlightSegment segment = new ChunkDetailResponse.HighlightSegment();
        segment.setContent(citation.getContent());
        data.setHighlightSegment(segment);

        ChunkDetailResponse.PubmedInfo pubmed = new ChunkDetailResponse.PubmedInfo();
        pubmed.setTitle(citation.getTitle());
        // A year that is missing, empty or not numeric leaves pubYear unset instead of failing.
        if (citation.getYear() != null && !citation.getYear().isEmpty()) {
            try {
                pubmed.setPubYear(Integer.parseInt(citation.getYear()));
            } catch (NumberFormatException ignored) {
            }
        }
        // The DOI is copied as is, even when null.
        pubmed.setDoi(citation.getDoi());

        ChunkDetailResponse.JournalInfo journal = new ChunkDetailResponse.JournalInfo();
        journal.setTitle(citation.getJournal());
        // The journal title is wrapped in a JournalInfo and attached to the pubmed info, which is
        // then attached to the detail.
        pubmed.setJournal(journal);
        data.setPubmed(pubmed);

        return data;
    }

    // ==================== History Loading with Pagination ====================

    @Override
    public void loadHistory(String targetChatId) {
        // A full reload starts again at page 1 and assumes more pages exist until the response
        // shows otherwise.
        currentPage = 1;
        hasMoreHistory = true;
        doLoadHistory(targetChatId, currentPage, true);
    }

    @Override
    public void loadMoreHistory() {
        // Even when nothing is requested, the load-more indicator is hidden so a pending spinner
        // does not stay visible.
        if (isLoadingMore || !hasMoreHistory || chatId == null) {
            view.hideHistoryLoadingMore();
            return;
        }

        // The page number is increased before the request; the error handler rolls it back so the
        // same page is asked for on retry.
        isLoadingMore = true;
        currentPage++;
        view.showHistoryLoadingMore();
        // Pages chatId, not currentChatId, so a conversation that began as a new chat cannot page
        // its history here.
        doLoadHistory(chatId, currentPage, false);
    }

    private void doLoadHistory(String targetChatId, int page, boolean isInitialLoad) {
        // Only the first page shows the full-screen loading state; later pages use the load-more
        // indicator.
        if (isInitialLoad) {
            view.showHistoryLoading();
        }

        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .getChatById(targetChatId, page, PAGE_SIZE)
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Both indicators are cleared before the data is checked, so every response,
                    // empty or not, ends the loading state.
                    isLoadingMore = false;
                    view.hideHistoryLoadingMore();
                    if (isInitialLoad) {
                        view.hideHistoryLoading();
                    }

                    List<ChatMessageItem> items = response.getData();
                    // An empty or null page ends paging; on a load-more the raised page number is
                    // kept and nothing is added.
                    if (items == null || items.isEmpty()) {
                        hasMoreHistory = false;
                        if (isInitialLoad) {
                            view.scrollToBottom();
                        }
                        return;
                    }

                    // 计算是否还有更多历史消息：当前已加载消息数 < 总消息数时，说明还有更多
                    // 当前已加载消息数 = page * PAGE_SIZE（假设每页都满）
                    long loadedCount = (long) page * PAGE_SIZE;
                    // Worked example: page 2 gives 2 × 20 = 40 loaded; a total of 45 leaves
                    // hasMoreHistory true, and a total of 40 makes it false. The long cast keeps
                    // the product from overflowing.
                    hasMoreHistory = loadedCount < response.getTotal();

                    // 逆转返回的数据顺序后再添加
                    Collections.reverse(items);

                    if (isInitialLoad) {
                        // Initial load: add messages directly
                        for (ChatMessageItem msg : items) {
                            // Each item adds its own view messages, so the items are added in the
                            // list's order after the reversal.
                            processHistoryMessageItem(msg, targetChatId);
                        }
                        // Only the first load scrolls; a load-more inserts at the top and leaves
                        // the scroll position to the view.
                        view.scrollToBottom();
                    } else {
                        // Load more: add to top
                        view.addHistoryMessagesToTop(items);
                    }
                }, error -> {
                    // On failure the loading flags and indicators are reset the same way as on
                    // success.
                    XToast.makeText(view.getContext(), ErrorMessageFactory.create(error));
                    isLoadingMore = false;
                    view.hideHistoryLoadingMore();
                    if (isInitialLoad) {
                        view.hideHistoryLoading();
                    }
                    // 加载失败时回滚页码，避免页码错位导致后续加载跳过数据
                    if (page > 1) {
                        // Page 1 is never decremented, because loadHistory always sets it back to
                        // 1 anyway.
                        currentPage--;
                    }
                    // The view also receives the error message text, with an empty title.
                    view.showError("", ErrorMessageFactory.create(error));
                });

        // Tracked so destroy cancels a history request that is still pending.
        stopSubscriptions.add(subscription);
    }


    /**
     * Process a chat history message item
     *
     * @param msg      The chat message item
     * @param targetChatId The target chat session ID
     */
    private void processHistoryMessageItem(ChatMessageItem msg, String targetChatId) {
        // Items without content are skipped entirely, before the sender is checked.
        if (msg.getContent() == null) {
            return;
        }

        // Extract text content
        String textContent = extractTextFromContent(msg);
        ChatMessageItem.Sender sender = msg.getSender();
        // Without a sender the item cannot be classed as AI or user, so it is dropped.
        if (sender == null) {
            return;
        }

        // Only the sender type "AI" becomes an answer; any other type is shown as a user message,
        // and only when its text is non-empty.
        if ("AI".equals(sender.getType())) {
            // AI message: all thinking steps completed
            ThinkingMessage thinkingMessage = new ThinkingMessage();
            // Each history answer gets a collapsed thinking message with every step marked
            // complete, added before the answer as in a live response.
            thinkingMessage.setAllCompleted();
            thinkingMessage.setExpanded(false);  // Default not expanded
            view.addThinkingMessage(thinkingMessage);

            // AI answer
            AIAnswerMessage answerMessage = new AIAnswerMessage();
            answerMessage.setState(AIAnswerState.FINISHED);
            // A null text is stored as an empty string, so a history answer never has null
            // content.
            answerMessage.setContent(textContent == null ? "" : textContent);
            answerMessage.setChatId(String.valueOf(msg.getChatId()));
            answerMessage.setMessageId(String.valueOf(msg.getId()));
            // 记录会话 ID
            answerMessage.setSessionId(targetChatId);

            // Populate literature items from validOccurrences.documents
            List<LiteratureItem> literatureItems = convertDocumentsToLiteratureItems(msg);
            // Literature comes from the documents of valid_occurrences; the list is empty, never
            // null, when none exist.
            answerMessage.setLiteratureItems(literatureItems);

            // Populate citations
            applyCitationsFromHistory(answerMessage, msg);

            // Populate feedback state (vote type)
            applyFeedbackState(answerMessage, msg);

            // Start is followed at once by complete, so a history answer takes the same view path
            // as a live answer, without typewriter output.
            view.startAIAnswerStream(answerMessage);
            view.completeAIAnswerStream(answerMessage);
        } else if (textContent != null && !textContent.isEmpty()) {
            // User message
            List<String> imageUrls = extractImageUrlsFromContent(msg);
            // A non-null image list always has at least one URL, because the extractor returns
            // null instead of an empty list.
            if (imageUrls != null && !imageUrls.isEmpty()) {
                view.addUserMessage(textContent, imageUrls);
            } else {
                view.addUserMessage(textContent);
            }
        }
    }

    @Override
    public void onLoadingClick() {
        // 用户点击停止按钮：有 taskId 时通过 API 停止 AI 回答，否则本地取消
        if (currentTaskId == null || currentTaskId.isEmpty()) {
            // With no task id yet, the request cannot be stopped on the server, so the stream is
            // cancelled locally.
            cancelCurrentStream();
            // 即使 cancelCurrentStream 创建了空消息，也需要通知 View 更新 UI
            thinkingStopped = true;
            // The input box goes back to send mode without waiting for any server reply.
            view.showStoppedInputState();
            return;
        }

        // 调用停止 API（使用独立 SubscriptionList 跟踪）
        stopSubscriptions.add(EPocketHttpService.getAiCenterApi()
                .stopChat(currentTaskId)
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // SSE 可能继续发送 finished/message_stop 事件，
                    // 此处不完成消息，等 SSE 事件到达后由 handleStreamEvent 统一处理
                    // 标记用户主动停止，防止 SSE finished 事件提前完成消息
                    isUserStopRequested = true;
                    // 停止思考状态机
                    thinkingStopped = true;
                    // 切换输入框回发送模式
                    view.showStoppedInputState();
                }, error -> {
                    // 停止 API 失败，提示错误
                    view.showError("", ErrorMessageFactory.create(error));
                    // On failure no stop flag is set, so the stream keeps running and can still
                    // complete normally.
                    XToast.makeText(view.getContext(), ErrorMessageFactory.create(error)).show();
                }));
    }

    @Override
    public void onLikeClicked(String messageId, boolean currentlyLiked, boolean currentlyDisliked) {
        // Feedback needs a server message id; a null or empty id does nothing.
        if (messageId == null || messageId.isEmpty()) return;

        // When switching from dislike to like, the old feedback is deleted first; a second tap on
        // like deletes the feedback; otherwise a new like is posted with no reasons or comment.
        if (currentlyDisliked) {
            // 之前点过踩：删除原反馈后再点赞
            deleteThenSubmitFeedBack(messageId, "like", new ArrayList<>(), "",
                    () -> view.updateFeedbackState(messageId, true, false));
        } else if (currentlyLiked) {
            // 已点赞，取消 → 删除反馈
            deleteFeedBack(messageId, () -> view.updateFeedbackState(messageId, false, false));
        } else {
            // 新点赞 → 直接提交
            submitFeedBack(messageId, "like", new ArrayList<>(), "",
                    () -> view.updateFeedbackState(messageId, true, false));
        }
    }

    @Override
    public void onDislikeClicked(String messageId, boolean currentlyLiked, boolean currentlyDisliked) {
        if (messageId == null || messageId.isEmpty()) return;

        // Mirror of onLikeClicked: an existing like is deleted before the dislike is posted, and a
        // repeat dislike clears the feedback.
        if (currentlyLiked) {
            // 之前点过赞：删除原反馈后再点踩
            deleteThenSubmitFeedBack(messageId, "dislike", new ArrayList<>(), "",
                    () -> view.updateFeedbackState(messageId, false, true));
        } else if (currentlyDisliked) {
            // 已踩，取消 → 删除反馈
            deleteFeedBack(messageId, () -> view.updateFeedbackState(messageId, false, false));
        } else {
            // 新踩 → 直接提交
            submitFeedBack(messageId, "dislike", new ArrayList<>(), "",
                    () -> view.updateFeedbackState(messageId, false, true));
        }
    }

    @Override
    public void submitDislikeFeedback(String messageId, boolean hasExistingFeedback,
                                      List<String> reasons, String comment) {
        if (messageId == null || messageId.isEmpty()) return;

        // The caller says whether feedback exists; when it does, the delete runs first so the new
        // dislike with reasons and comment replaces it.
        if (hasExistingFeedback) {
            // 已有反馈：先删后提交
            deleteThenSubmitFeedBack(messageId, "dislike", reasons, comment,
                    () -> view.updateFeedbackState(messageId, false, true));
        } else {
            // 新踩：直接提交
            submitFeedBack(messageId, "dislike", reasons, comment,
                    () -> view.updateFeedbackState(messageId, false, true));
        }
    }

    private void submitFeedBack(String messageId, String voteType, List<String> reasons, String comment, Runnable onSuccess) {
        // One request object carries the vote type, reasons and comment for both like and dislike.
        ChatFeedBackRequest request = new ChatFeedBackRequest(voteType, reasons, comment);

        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .submitFeedBack(messageId, request)
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any vote type other than "like" is reported as a dislike in analytics.
                    String tracePoint = voteType.equals("like") ? "点赞" : "点踩";
                    AIAnalyzer.trackAIToastPageView(tracePoint, "feedback_success", "感谢您的反馈");
                    XToast.makeText(view.getContext(), "感谢您的反馈").show();
                    // The view's feedback state changes only after the server accepts the vote.
                    if (onSuccess != null) onSuccess.run();
                }, error -> {
                    // On failure the view's feedback state stays as it was and only a toast is
                    // shown.
                    XToast.makeText(view.getContext(), ErrorMessageFactory.create(error)).show();
                });

        // 使用独立 SubscriptionList 跟踪
        stopSubscriptions.add(subscription);
    }

    private void deleteFeedBack(String messageId, Runnable onSuccess) {
        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .deleteFeedBack(messageId)
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Delete failures are silent and leave the view showing the old vote.
                    if (onSuccess != null) onSuccess.run();
                }, error -> {
                    // 删除失败：忽略
                });
        stopSubscriptions.add(subscription);
    }

    /**
     * 先删除原有反馈，再提交新反馈（点赞↔踩切换用）
     */
    private void deleteThenSubmitFeedBack(String messageId, String voteType,
                                          List<String> reasons, String comment, Runnable onSuccess) {
        // The submit starts only inside the delete's success handler; if the delete fails, no new
        // vote is sent and the view is not updated.
        Subscription subscription = EPocketHttpService.getAiCenterApi()
                .deleteFeedBack(messageId)
                .lift(new HttpResultOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The nested submit adds its own subscription to stopSubscriptions.
                    submitFeedBack(messageId, voteType, reasons, comment, onSuccess);
                }, error -> {
                    XToast.makeText(view.getContext(), ErrorMessageFactory.create(error)).show();
                });
        stopSubscriptions.add(subscription);
    }

    // ==================== SSE Event Handling ====================

    private void handleStreamEvent(ChatStreamEvent event) {
        // Event types not named in the switch are ignored.
        switch (event.getType()) {
            case TASK_STARTED:
                ChatStreamEvent.TaskStartedEvent taskEvent = (ChatStreamEvent.TaskStartedEvent) event;
                // 更新 currentChatId — 新会话时通知 View 加入历史记录
                currentChatId = taskEvent.getChatId();
                // currentChatId is overwritten even with null, but the view is told only about
                // non-null ids.
                if (currentChatId != null) {
                    view.onChatIdChanged(currentChatId);
                }
                currentMessageId = taskEvent.getMessageId();
                currentRequestMessageId = taskEvent.getRequestMessageId();
                currentTaskId = taskEvent.getTaskId();
                // The answer message is usually still null here, since it is normally created on
                // CONTENT; it exists only if an earlier event created it.
                if (currentAnswerMessage != null) {
                    currentAnswerMessage.setChatId(currentChatId);
                    currentAnswerMessage.setMessageId(currentMessageId);
                    currentAnswerMessage.setTaskId(currentTaskId);
                    currentAnswerMessage.setRequestMessageId(currentRequestMessageId);
                }

                // 判断输入类型并上报提问日志
                boolean hasImage = currentImageFileIds != null && !currentImageFileIds.isEmpty();
                // Example: a text question with two image ids gives "text_image" with a count of
                // 2, and a question with no images gives "text" with a count of 0.
                int imageCount = hasImage ? currentImageFileIds.size() : 0;
                String inputType;
                if (currentTextLength > 0 && hasImage) {
                    inputType = "text_image";
                } else if (hasImage) {
                    inputType = "image";
                } else {
                    inputType = "text";
                }
                // Logs the question with the request message id received in this same event.
                AIAnalyzer.trackAIQuestion(
                        currentChatId, currentRequestMessageId,
                        inputType, currentTextLength, hasImage, imageCount);

                // 上报进度事件
                AIAnalyzer.trackAIProgress("task_started",
                        currentChatId, currentMessageId, "generating");

                // Thinking UI: Update to understand stage
                view.updateThinkingStep(ThinkingMessage.Step.UNDERSTAND);
                break;

            // Agent thoughts only produce a progress log; the thinking UI does not change.
            case AGENT_THOUGHT:
                // 上报进度事件
                AIAnalyzer.trackAIProgress("agent_thought",
                        currentChatId, currentMessageId, "generating");
                break;

            // The thinking UI moves to the search step.
            case TOOL_CALL:
                // 上报进度事件
                AIAnalyzer.trackAIProgress("tool_call",
                        currentChatId, currentMessageId, "generating");
                // Thinking UI: Update to search stage，标记工具被调用（搜索动作发生）
                toolCallReceived = true;
                // This flag, like the observation flag below, is reset on each send.
                view.updateThinkingStep(ThinkingMessage.Step.SEARCH);
                break;

            // The tool result moves the thinking UI on to the reason step.
            case TOOL_OBSERVATION:
                // 上报进度事件
                AIAnalyzer.trackAIProgress("tool_observation",
                        currentChatId, currentMessageId, "generating");
                // 标记工具结果已返回（搜索完成），推进到整理步骤
                toolObservationReceived = true;
                view.updateThinkingStep(ThinkingMessage.Step.REASON);
                break;

            case REFERENCES:
                // 文献列表到达：消息已创建则立即应用并刷新，否则先缓存
                ChatStreamEvent.ReferencesEvent refsEvent = (ChatStreamEvent.ReferencesEvent) event;
                // References replace the whole literature list; if several arrive before content,
                // only the last buffered list is applied.
                if (currentAnswerMessage != null) {
                    // The view is refreshed at once, since literature can arrive after the answer
                    // is already on screen.
                    currentAnswerMessage.setLiteratureItems(refsEvent.getItems());
                    view.refreshAnswerMessage(currentAnswerMessage);
                } else {
                    // currentAnswerMessage 尚未创建（CONTENT 事件还没到），暂存
                    pendingLiteratureItems = refsEvent.getItems();
                }
                break;

            case CITATION_ASSIGNED:
                // 引用分配：消息已创建则直接存入，否则先缓存
                ChatStreamEvent.CitationAssignedEvent citationEvent =
                        (ChatStreamEvent.CitationAssignedEvent) event;
                // Citations are keyed by sup label, so a later citation with the same label
                // replaces the earlier one.
                if (currentAnswerMessage != null) {
                    CitationItem citationItem = citationEvent.getCitationItem();
                    currentAnswerMessage.putCitation(citationItem.getSupLabel(), citationItem);
                } else {
                    // Buffered in arrival order and applied in that order on the first CONTENT, so
                    // a later duplicate label still wins.
                    pendingCitations.add(citationEvent.getCitationItem());
                }
                break;

            case CONTENT:
                ChatStreamEvent.ContentEvent contentEvent = (ChatStreamEvent.ContentEvent) event;
                // Only the first CONTENT of a request creates the message; every CONTENT, the
                // first included, then passes its delta to the typewriter.
                if (currentAnswerMessage == null) {
                    // 标记内容已到达，触发思考完成处理
                    contentReceived = true;
                    // Thinking is completed and its collapse scheduled before the answer bubble is
                    // created.
                    completeAndHideThinking();

                    // 第一次收到CONTENT，创建消息
                    currentAnswerMessage = new AIAnswerMessage();
                    // The message stays LOADING until the typewriter delivers its first chunk.
                    currentAnswerMessage.setState(AIAnswerState.LOADING);
                    currentAnswerMessage.setChatId(currentChatId);
                    currentAnswerMessage.setMessageId(currentMessageId);
                    currentAnswerMessage.setTaskId(currentTaskId);

                    // 将缓存的引用列表添加到消息（在消息显示前设置）
                    for (CitationItem citation : pendingCitations) {
                        // Buffered citations are stored before startAIAnswerStream, so sup labels
                        // in the first rendered text already resolve.
                        currentAnswerMessage.putCitation(citation.getSupLabel(), citation);
                    }
                    pendingCitations.clear();

                    // 将缓存的文献列表应用到 currentAnswerMessage
                    if (pendingLiteratureItems != null) {
                        // Buffered literature is applied once and then dropped, so a later
                        // REFERENCES event replaces it on the live message.
                        currentAnswerMessage.setLiteratureItems(pendingLiteratureItems);
                        pendingLiteratureItems = null;
                    }

                    // The request message id is not copied here; it is set only if TASK_STARTED
                    // runs while this message exists.
                    view.startAIAnswerStream(currentAnswerMessage);
                }
                // Feed to flow processor for typewriter effect
                flowTextProcessor.appendDeltaText(contentEvent.getDelta());
                break;

            case FINISHED:
                // The connection side is done; the answer completes only once the typewriter has
                // also finished.
                streamFinished = true;
                completeAndHideThinking();
                // The typewriter is told to flush what it holds and then call back with flowOver.
                flowTextProcessor.noMoreText();
                // Usually returns without effect because text is still flushing; the flowOver
                // callback then completes the answer.
                tryCompleteStream();
                // 上报进度事件
                AIAnalyzer.trackAIProgress("message_end",
                        currentChatId, currentMessageId, "generating");
                break;

            // Handles a server-side stop, including the one that follows a successful stopChat
            // call.
            case MESSAGE_STOP:
                // SSE 停止事件：将消息标记为已停止
                AIAnalyzer.trackAIProgress("message_stop",
                        currentChatId, currentMessageId, "stopped");
                // 停止思考状态机
                thinkingStopped = true;
                // 仅处理一次
                if (!isStopFinalized) {
                    // A repeated MESSAGE_STOP only logs again; the message is changed and
                    // onMessageStopped is called only once.
                    isStopFinalized = true;
                    // Without any content yet, an empty message is started so the stop has a
                    // bubble to mark.
                    if (currentAnswerMessage == null) {
                        // 尚未收到内容时创建一条消息
                        currentAnswerMessage = new AIAnswerMessage();
                        currentAnswerMessage.setChatId(currentChatId);
                        currentAnswerMessage.setMessageId(currentMessageId);
                        currentAnswerMessage.setTaskId(currentTaskId);
                        view.startAIAnswerStream(currentAnswerMessage);
                    }
                    // State becomes CANCELED here, but a later FINISHED or stream completion can
                    // still move it to FINISHED through tryCompleteStream.
                    currentAnswerMessage.setStopped(true);
                    currentAnswerMessage.setState(AIAnswerState.CANCELED);
                    // The view is told of the stop but not completed here; completion comes
                    // through tryCompleteStream.
                    view.onMessageStopped(currentAnswerMessage);
                }
                break;

            case ERROR:
                // Error events hide thinking without marking the steps complete.
                ChatStreamEvent.ErrorEvent errorEvent = (ChatStreamEvent.ErrorEvent) event;
                // 错误事件：仅隐藏思考状态，不推进状态机到完成态
                hideThinkingIfNeeded();
                // Code and message are read once and used for both the message and the error log.
                String errCode = errorEvent.getCode();
                String errMessage = errorEvent.getMessage();
                // An early error gets a new message that is started and completed at once, so the
                // error is shown in a bubble.
                if (currentAnswerMessage == null) {
                    // 消息尚未创建（早期错误），创建错误态消息并显示
                    currentAnswerMessage = new AIAnswerMessage();
                    // The ERROR state makes tryCompleteStream skip this message, so a later
                    // FINISHED cannot turn it into a success.
                    currentAnswerMessage.setState(AIAnswerState.ERROR);
                    currentAnswerMessage.setErrorMsg(errMessage);
                    currentAnswerMessage.setChatId(currentChatId);
                    currentAnswerMessage.setMessageId(currentMessageId);
                    currentAnswerMessage.setTaskId(currentTaskId);
                    view.startAIAnswerStream(currentAnswerMessage);
                    // Started and completed in the same step, like the empty-stop path in
                    // cancelCurrentStream.
                    view.completeAIAnswerStream(currentAnswerMessage);
                } else {
                    // 消息已开始流式输出，更新为错误状态
                    currentAnswerMessage.setState(AIAnswerState.ERROR);
                    // An answer that is already streaming keeps its text and gains the error state
                    // and message.
                    currentAnswerMessage.setErrorMsg(errMessage);
                    view.completeAIAnswerStream(currentAnswerMessage);
                }
                // 上报错误日志
                AIAnalyzer.trackAIError("答案生成", currentChatId,
                        currentAnswerMessage != null ? currentAnswerMessage.getMessageId() : "",
                        errCode, errMessage);
                break;

            case BUSINESS_ALERT:
                // A business alert does not end or fail the answer; it only hides thinking and
                // shows the notice.
                ChatStreamEvent.BusinessAlertEvent alertEvent = (ChatStreamEvent.BusinessAlertEvent) event;
                // The numeric code is logged as a string in the same error log used for stream
                // errors.
                int alertCode = alertEvent.getCode();
                String alertMsg = alertEvent.getMessage();
                // 标记收到业务提示，completeAndHideThinking 不再发 all_completed
                businessAlertReceived = true;
                // 业务提示：仅隐藏思考状态（不推进状态机）
                hideThinkingIfNeeded();
                // 显示业务提示（如无公开文献支持）
                view.showBusinessAlert(alertEvent.getMessage());
                // 上报错误日志
                AIAnalyzer.trackAIError("答案生成", currentChatId,
                        currentAnswerMessage != null ? currentAnswerMessage.getMessageId() : "",
                        String.valueOf(alertCode), alertMsg);
                // businessAlertReceived, set in this branch, means later completion only hides
                // thinking without marking all steps done.
                break;
        }
    }

    /**
     * A transport error gets the same message handling as an ERROR event, using the exception's
     * message, and also calls showError.
     */
    private void handleStreamError(Throwable error) {
        hideThinkingIfNeeded();
        // With no message yet, an error bubble is created so the failure is visible in the list.
        if (currentAnswerMessage == null) {
            currentAnswerMessage = new AIAnswerMessage();
            currentAnswerMessage.setState(AIAnswerState.ERROR);
            currentAnswerMessage.setErrorMsg(error.getMessage());
            currentAnswerMessage.setChatId(currentChatId);
            currentAnswerMessage.setMessageId(currentMessageId);
            currentAnswerMessage.setTaskId(currentTaskId);
            view.startAIAnswerStream(currentAnswerMessage);
            view.completeAIAnswerStream(currentAnswerMessage);
        } else {
            currentAnswerMessage.setState(AIAnswerState.ERROR);
            currentAnswerMessage.setErrorMsg(error.getMessage());
            view.completeAIAnswerStream(currentAnswerMessage);
        }
        // Shown in addition to the error bubble, with an empty title.
        view.showError("", error.getMessage());
    }

    /**
     * Normal stream end gets the same handling as a FINISHED event without the progress log; if
     * both arrive, the FINISHED-state check in tryCompleteStream stops a second completion.
     */
    private void handleStreamComplete() {
        streamFinished = true;
        completeAndHideThinking();
        // Unlike the FINISHED branch, this call checks the processor for null first.
        if (flowTextProcessor != null) {
            flowTextProcessor.noMoreText();
        }
        tryCompleteStream();
    }

    // ==================== Data Conversion Methods ====================

    /**
     * Apply feedback state from history message item
     *
     * @param answerMessage The AI answer message
     * @param item       The chat message item
     */
    private void applyFeedbackState(AIAnswerMessage answerMessage, ChatMessageItem item) {
        // Items without an extension or feedback leave both the liked and disliked flags unset.
        if (item.getExtension() == null || item.getExtension().getFeedback() == null) {
            return;
        }
        String voteType = item.getExtension().getFeedback().getVoteType();
        // Only "like" and "dislike" are recognised; any other vote type leaves both flags false.
        if ("like".equals(voteType)) {
            answerMessage.setLiked(true);
        } else if ("dislike".equals(voteType)) {
            answerMessage.setDisliked(true);
        }
    }

    /**
     * Extract text content from ChatMessageItem
     *
     * @param item The chat message item
     * @return Text content, or null if none
     */
    private String extractTextFromContent(ChatMessageItem item) {
        // For GROUP content only sub-contents are searched; for any other content type the
        // top-level text is used.
        ChatMessageItem.Content content = item.getContent();
        if (content == null) return null;

        // Handle GROUP type (mixed content)
        if ("GROUP".equals(item.getContentType())) {
            // Returns the first TEXT sub-content; later TEXT parts are ignored.
            List<ChatMessageItem.Content> subContents = content.getContents();
            if (subContents != null) {
                for (ChatMessageItem.Content subContent : subContents) {
                    if ("TEXT".equals(subContent.getType())) {
                        return subContent.getText();
                    }
                }
            }
            // A GROUP with no TEXT part yields null, so such a user message is not shown.
            return null;
        }

        // Direct TEXT type
        return content.getText();
    }

    /**
     * Extract image URLs from ChatMessageItem
     *
     * @param item The chat message item
     * @return List of image URLs, or null if no images
     */
    private List<String> extractImageUrlsFromContent(ChatMessageItem item) {
        // Images are read only from GROUP content; other content types always give null.
        ChatMessageItem.Content content = item.getContent();
        if (content == null) return null;

        // Sub-contents of type IMAGE with a null URL are skipped.
        List<String> imageUrls = new ArrayList<>();

        // Handle GROUP type (mixed content)
        if ("GROUP".equals(item.getContentType())) {
            List<ChatMessageItem.Content> subContents = content.getContents();
            if (subContents != null) {
                for (ChatMessageItem.Content subContent : subContents) {
                    if ("IMAGE".equals(subContent.getType()) && subContent.getUrl() != null) {
                        imageUrls.add(subContent.getUrl());
                    }
                }
            }
        }

        // Returns null rather than an empty list, which processHistoryMessageItem treats the same
        // as no images.
        return imageUrls.isEmpty() ? null : imageUrls;
    }

    /**
     * Apply citations from history message item to answer message.
     * 使用 valid_occurrences.occurrences 建立完整 CitationItem 对象，
     * 并补充 chunks 中的详情（title/journal/doi/year）。
     *
     * @param answerMessage The AI answer message
     * @param item       The chat message item
     */
    private void applyCitationsFromHistory(AIAnswerMessage answerMessage, ChatMessageItem item) {
        // 从 valid_occurrences 构建 CitationItem 对象
        if (item.getExtension() == null) return;
        // No valid occurrences means the history answer has no citations.
        ValidOccurrences validOccurrences = item.getExtension().getValidOccurrences();
        if (validOccurrences == null) return;

        // 先构建 chunkId → Chunk 的索引，用于补充 title/journal/doi/year
        Map<String, Chunk> chunkMap = new HashMap<>();
        // Chunks are indexed by id first, so each occurrence finds its metadata in one map lookup.
        List<Chunk> chunks = validOccurrences.getChunks();
        if (chunks != null) {
            for (Chunk chunk : chunks) {
                // Chunks without an id are skipped; a repeated id keeps the last chunk.
                if (chunk.getChunkId() != null) {
                    chunkMap.put(chunk.getChunkId(), chunk);
                }
            }
        }

        List<Occurrence> occurrences = validOccurrences.getOccurrences();
        // Without occurrences nothing is added, even when chunks exist.
        if (occurrences == null) return;

        for (Occurrence occ : occurrences) {
            // The marker key is used both as the map key and as the shown sup label, and must
            // match the label the view sends to onCitationClick.
            String supText = occ.getMarkerKey();
            String chunkId = occ.getChunkId();
            // The document id is read as an int and stored on the citation as text.
            int docId = occ.getDocumentId();

            // 从 markerKey 解析 displayIndex 和 selectedSingleIndex
            // markerKey 格式："docIndex.sentenceIndex"（如 "1.1" 或 "2.2"）
            int displayIndex = 0;
            // Defaults apply when the key is missing or a part is not numeric: displayIndex 0 and
            // no selected sentence (-1).
            int selectedSingleIndex = -1;
            if (supText != null && !supText.isEmpty()) {
                // Worked example: "2.3" gives displayIndex 2 and selectedSingleIndex 2,
                // zero-based; "3" gives 3 and -1; "x.y" gives 0 and -1.
                String[] parts = supText.split("\\.");
                if (parts.length >= 1) {
                    try {
                        displayIndex = Integer.parseInt(parts[0]);
                    } catch (NumberFormatException ignored) {
                    }
                }
                if (parts.length >= 2) {
                    try {
                        // The sentence part is one-based in the key, so 1 is subtracted to get a
                        // zero-based index.
                        selectedSingleIndex = Integer.parseInt(parts[1]) - 1;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            // 构建 CitationItem 对象
            CitationItem citation = new CitationItem();
            // Sentence spans and indices are copied from the occurrence so the detail view can
            // highlight them.
            citation.setDisplayIndex(displayIndex);
            citation.setDocumentId(String.valueOf(docId));
            citation.setSupLabel(supText);
            citation.setChunkId(chunkId);
            citation.setSelectedSentenceIndex(selectedSingleIndex);
            citation.setSentenceSpans(occ.getSentenceSpans());
            citation.setSentenceIndices(occ.getSentenceIndices());

            // 从 chunks 索引补充 title/journal/doi/year/content
            Chunk chunk = chunkMap.get(chunkId);
            // Without a matching chunk, the citation has no title, journal, year, DOI or content,
            // so a fallback detail built from it is mostly empty.
            if (chunk != null) {
                citation.setTitle(chunk.getTitle());
                citation.setJournal(chunk.getJournal());
                citation.setYear(String.valueOf(chunk.getPubYear()));
                citation.setDoi(chunk.getDoi());
                citation.setContent(chunk.getContent());
            }

            // A repeated marker key replaces the earlier citation.
            answerMessage.putCitation(supText, citation);
        }
    }

    /**
     * Convert documents from ChatMessageItem.validOccurrences to LiteratureItems
     *
     * @param item The chat message item
     * @return List of LiteratureItems
     */
    private List<LiteratureItem> convertDocumentsToLiteratureItems(ChatMessageItem item) {
        // Always returns a list, empty when there is no extension, no occurrences or no documents.
        List<LiteratureItem> items = new ArrayList<>();
        if (item.getExtension() == null || item.getExtension().getValidOccurrences() == null) return items;
        ValidOccurrences validOccurrences = item.getExtension().getValidOccurrences();
        List<DocumentInfo> documents = validOccurrences.getDocuments();
        if (documents == null || documents.isEmpty()) return items;

        for (DocumentInfo doc : documents) {
            // Arguments are the document index, title, a null original title, the journal and the
            // publication year as text.
            LiteratureItem literatureItem = new LiteratureItem(
                    doc.getDocIndex(),        // 使用实际的 docIndex
                    doc.getTitle(),           // 使用实际的 title
                    null,                     // originalTitle
                    doc.getJournal(),         // 使用实际的 journal
                    String.valueOf(doc.getPubYear())  // 使用实际的 pubYear
            );
            // 设置 DOI、PMID、evidenceType、evidenceTypeLabel 和 documentId
            literatureItem.setDoi(doc.getDoi());
            literatureItem.setPmid(doc.getPmid());
            literatureItem.setEvidenceType(doc.getEvidenceType());
            literatureItem.setEvidenceTypeLabel(doc.getEvidenceTypeLabel());
            // The numeric document id is stored as text.
            literatureItem.setDocumentId(String.valueOf(doc.getDocumentId()));
            // 设置翻译（如果有）
            if (doc.getArticleTranslation() != null) {
                // The translated title is set only when a translation object is present.
                literatureItem.setTranslation(doc.getArticleTranslation().getTitleTranslated());
            }
            // 设置标签（如果有）
            if (doc.getEvidenceTagsLabels() != null && !doc.getEvidenceTagsLabels().isEmpty()) {
                // Only the first evidence tag label becomes the item's tag.
                literatureItem.setTag(doc.getEvidenceTagsLabels().get(0));
            }
            items.add(literatureItem);
        }
        // Items keep the order of the documents list.
        return items;
    }
}
