package com.obleren.epocket.features.aianswer.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.welveza.mediaX.MediaX;
import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.mediaX.entity.LocalMedia;
import com.welveza.mediaX.takePhoto.CameraCaptureActivity;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.aianswer.analytics.AIQuestionEventTracker;
import com.obleren.epocket.features.aianswer.contract.AIChatPlusContract;
import com.obleren.epocket.features.aianswer.markwon.config.MarkwonConfig;
import com.obleren.epocket.features.aianswer.model.ChatMessageItem;
import com.obleren.epocket.features.aianswer.model.Chunk;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.DocumentInfo;
import com.obleren.epocket.features.aianswer.model.FileUploadResponse;
import com.obleren.epocket.features.aianswer.model.Occurrence;
import com.obleren.epocket.features.aianswer.model.SentenceSpan;
import com.obleren.epocket.features.aianswer.model.ValidOccurrences;
import com.obleren.epocket.features.aianswer.model.message.AIAnswerMessage;
import com.obleren.epocket.features.aianswer.model.message.CitationItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureListWrapper;
import com.obleren.epocket.features.aianswer.model.message.ThinkingMessage;
import com.obleren.epocket.features.aianswer.model.message.UserImageTextMessage;
import com.obleren.epocket.features.aianswer.model.message.UserTextMessage;
import com.obleren.epocket.features.aianswer.presenter.AIChatPlusPresenter;
import com.obleren.epocket.features.aianswer.state.AIAnswerState;
import com.obleren.epocket.features.aianswer.utils.AIImageCompressor;
import com.obleren.epocket.features.aianswer.view.adapter.AIAnswerMessageBinder;
import com.obleren.epocket.features.aianswer.view.adapter.AIChatImageAdapter;
import com.obleren.epocket.features.aianswer.view.adapter.AIChatPlusAdapter;
import com.obleren.epocket.features.aianswer.view.adapter.LiteratureListBinder;
import com.obleren.epocket.features.aianswer.view.adapter.ThinkingIndicatorBinder;
import com.obleren.epocket.features.aianswer.view.adapter.UserImageTextMessageBinder;
import com.obleren.epocket.features.aianswer.view.adapter.UserTextMessageBinder;
import com.obleren.epocket.features.aianswer.view.dialog.ChunkDetailDialog;
import com.obleren.epocket.features.aianswer.view.dialog.FeedbackDialog;
import com.obleren.epocket.network.http.HttpResult;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.widget.EPocketSwipeRefreshLayout;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * AI 答案 Activity
 * <p>
 * 包含消息列表（RecyclerView）和底部输入区（EditText + 发送按钮）
 */
public class AIAnswerActivity extends EPocketBaseActivity implements AIChatPlusContract.View {

    /**
     * Intent extra keys read in onCreate. EXTRA_CHAT_ID decides the mode: a non-null value opens
     * an existing conversation, and an absent extra makes getStringExtra return null, which starts
     * a new one.
     */
    private static final String EXTRA_CHAT_ID = "extra_chat_id";
    private static final String EXTRA_PAGE_SOURCE = "extra_page_source";
    /**
     * Bundle keys for the pending image strip. onSaveInstanceState writes the three lists in the
     * same order, so position i in each list belongs to the same image, and upload states are
     * stored as enum ordinals.
     */
    private static final String STATE_IMAGE_PATHS = "state_image_paths";
    private static final String STATE_IMAGE_UPLOAD_STATES = "state_image_upload_states";
    private static final String STATE_IMAGE_FILE_IDS = "state_image_file_ids";

    @BindView(R.id.swipe_refresh_layout)
    EPocketSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycler_view_messages)
    RecyclerView recyclerViewMessages;

    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.tv_send)
    TextView tvSend;

    @BindView(R.id.iv_loading)
    View ivLoading;

    @BindView(R.id.iv_loading_ring)
    ImageView ivLoadingRing;

    @BindView(R.id.iv_camera)
    ImageView ivCamera;

    @BindView(R.id.iv_add)
    ImageView ivAdd;

    @BindView(R.id.recycler_view_images)
    RecyclerView recyclerViewImages;

    @BindView(R.id.layout_input_bar)
    View layoutInputBar;

    @BindView(R.id.layout_input_normal)
    View layoutInputNormal;

    @BindView(R.id.iv_collapsed_camera)
    ImageView ivCollapsedCamera;

    @BindView(R.id.iv_collapsed_add)
    ImageView ivCollapsedAdd;

    @BindView(R.id.layout_input_collapsed)
    View layoutInputCollapsed;

    @BindView(R.id.layout_input_loading)
    View layoutInputLoading;

    @BindView(R.id.layout_history_loading)
    View layoutHistoryLoading;

    @BindView(R.id.iv_scroll_to_bottom)
    ImageView ivScrollToBottom;

    @BindView(R.id.ai_welcome_view)
    AIWelcomeView aiWelcomeView;

    private AIChatPlusAdapter adapter;
    /**
     * Backing list of the chat RecyclerView, holding UserTextMessage, UserImageTextMessage,
     * ThinkingMessage, AIAnswerMessage and LiteratureListWrapper objects. The adapter picks a
     * binder by each object's class. Every change here must be followed by the matching notify
     * call, and any shift by updates to answerMessageIndexMap and currentThinkingIndex.
     */
    private List<Object> messageItems;
    private AIChatPlusContract.Presenter presenter;
    private String chatId;
    private View loadingMoreHeader;
    /**
     * Kept as a field because its chat id must follow the conversation when it changes, in
     * onChatIdChanged and loadChatHistory.
     */
    private AIAnswerMessageBinder answerBinder;
    /**
     * Built on first start and reused afterwards; stopLoadingAnimation cancels it and resets the
     * ring's rotation.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * Derived in the global layout listener from the visible window frame. It is read by the
     * scroll-to-bottom button and saved before opening the camera, the gallery or a welcome
     * shortcut.
     */
    private boolean isKeyboardVisible = false;
    /**
     * Set when the scroll-to-bottom button is tapped with the keyboard open. The keyboard listener
     * consumes it once the keyboard has hidden, and only then scrolls.
     */
    private boolean pendingScrollToBottom = false;
    /**
     * Set by onBackAction when going back stops a running answer, and cleared on chat reset or
     * history load. While it is true, showStoppedInputState does nothing.
     */
    private boolean isBackPressClosing = false;
    /**
     * Set when a new chat is started from the menu, just before this instance finishes. Like
     * isBackPressClosing, it makes showStoppedInputState return early.
     */
    private boolean isCreatingNewChat = false;
    /**
     * Makes the stopped hint toast appear once per stop. showNormalInputState and the chat resets
     * clear it.
     */
    private boolean isStoppedInputStateShown = false;
    /**
     * Set in onBackPressed so that the focus loss caused by leaving does not switch the bar to its
     * collapsed layout.
     */
    private boolean isReturningHome = false;
    /**
     * True while a history conversation is loading, which makes addUserMessage skip its
     * scroll-to-top listener. scrollToBottom clears it.
     */
    private boolean isLoadingHistory = false;
    private boolean isLoadingMoreHistory = false;
    /**
     * Set before leaving for the camera, the gallery or a welcome shortcut. When focus returns,
     * onWindowFocusChanged applies the two restore flags below and clears all three. While it is
     * set, the keyboard listener keeps input focus when the keyboard hides.
     */
    private boolean pendingInputStateRestore = false;
    private boolean restoreKeyboardOnFocus = false;
    private boolean restoreExpandedInputOnFocus = false;
    /**
     * Lets onResume skip the welcome refresh on the first resume, because onCreate has just loaded
     * that data.
     */
    private boolean isFirstResume = true;
    /**
     * Second attempt at opening the keyboard for a new chat. The delayed post in onCreate may run
     * before the window has focus, so onWindowFocusChanged repeats the expand and showSoftInput
     * once.
     */
    private boolean pendingInitialInputExpand = false;

    // 跟踪每个答案消息的索引，用于局部刷新
    private final Map<String, Integer> answerMessageIndexMap = new HashMap<>();
    // 跟踪每个答案消息的开始时间
    private final Map<String, Long> answerStartTimeMap = new HashMap<>();
    /**
     * Time of the latest user-message insertion. Every scroll-to-top layout listener compares
     * against this one shared value, so a newer insertion also restarts the one-second window for
     * any listeners still registered.
     */
    private long lastUserMessageTime;

    // 跟踪当前思考消息的索引，用于局部刷新
    private int currentThinkingIndex = -1;
    /**
     * Set only by showThinking; addThinkingMessage and history thinking rows leave it unchanged.
     * Step updates, hiding and completion therefore act on the message created by the last
     * showThinking call.
     */
    private ThinkingMessage currentThinkingMessage;
    // 跟踪当前正在流式更新的 AIAnswerMessage，用于错误上报
    private AIAnswerMessage currentStreamingMessage;
    // 标记当前是否正在进行重试操作
    private boolean isRetryingAnswer = false;

    // 点击相关问题时记录的问题 ID，发送时上报 ask 埋点
    private String pendingRelatedQuestionId;

    /**
     * Held so onDestroy can remove exactly this listener from the decor view's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    private AIChatImageAdapter imageAdapter;
    /**
     * Pending attachments shown in the horizontal strip above the input. Upload callbacks find
     * items by indexOf on the item object rather than by a stored position, because deletions and
     * clearInput can shift or empty this list while work is in flight.
     */
    private List<AIChatImageAdapter.ImageItem> imageItems;
    /**
     * Two single-thread executors, each created on first use. One resolves or copies picked media
     * off the main thread and the other compresses large files; onDestroy shuts both down.
     */
    private ExecutorService fileProcessExecutor;
    private ExecutorService compressExecutor;
    /**
     * Collects every upload request, so a chat reset, a history load or onDestroy can unsubscribe
     * them together. resetChat and loadChatHistory set it to null, and the next upload then
     * creates a fresh one.
     */
    private CompositeSubscription uploadSubscriptions;

    /**
     * Opens a new conversation. No chat id extra is set, only the page-source label used for
     * analytics.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, AIAnswerActivity.class);
        intent.putExtra(EXTRA_PAGE_SOURCE, "AI医学问答首页");
        activity.startActivity(intent);
    }

    /**
     * Opens an existing conversation by id, with its own page-source label for analytics.
     */
    public static void show(Activity activity, String chatId) {
        Intent intent = new Intent(activity, AIAnswerActivity.class);
        intent.putExtra(EXTRA_CHAT_ID, chatId);
        intent.putExtra(EXTRA_PAGE_SOURCE, "历史侧栏");
        activity.startActivity(intent);
    }

    /**
     * Setup order matters. Views are bound before any init uses them. The image list and adapter
     * exist before saved images are restored and re-uploaded. isLoadingHistory is set before
     * presenter.start, so user messages the presenter adds during a history load skip the
     * scroll-to-top listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 启用 Window Content Transition
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // requestFeature has to run before super.onCreate and setContentView, because Android
        // rejects window feature requests once content has been added.
        super.onCreate(savedInstanceState);

        // 设置布局
        setContentView(R.layout.activity_ai_chat_plus);
        ButterKnife.bind(this);

        // 设置标题
        setMyTitle(R.string.ai_chat_title);

        // 从 Intent 获取 chatId
        chatId = getIntent().getStringExtra(EXTRA_CHAT_ID);

        // 初始化 RecyclerView 和 Adapter
        initRecyclerView();

        // 初始化输入区
        initInput();

        // 初始化图片 RecyclerView
        initImageRecyclerView();
        // Restores pending images after recreation. Items saved while still uploading are sent
        // again, because onDestroy of the previous instance unsubscribed their requests.
        restoreImageItemsIfNeeded(savedInstanceState);

        initKeyboardListener();

        // 设置初始加载状态（history 历史会话默认是加载状态）
        isLoadingHistory = (chatId != null);

        // 确定数据源参数：从入口页进入时使用入口页标识，从侧栏进入时使用侧栏标识
        String pageSource = getIntent().getStringExtra(EXTRA_PAGE_SOURCE);
        // A missing label means the caller used neither show method, so the label falls back to
        // the same value that show(Activity) sets.
        if (pageSource == null) {
            pageSource = "AI医学问答首页";
        }

        // AI医学问答首页浏览量上报
        AIAnalyzer.trackAIChatPageView(pageSource, chatId);

        // 初始化 Presenter（chatId 为 null 时是新会话，不为 null 时是历史会话）
        presenter = new AIChatPlusPresenter(this, chatId);
        // The presenter calls back into this activity's View methods, so everything those
        // callbacks touch (adapter, lists, input views) is initialized above this line.
        presenter.start();

        // 如果有 chatId，说明是历史会话，启用下拉加载更多
        if (chatId != null) {
            // initRecyclerView leaves pull-to-refresh disabled; it is enabled only for history
            // chats. A pull asks the presenter for an older page, which arrives through
            // addHistoryMessagesToTop.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(() -> {
                if (presenter != null) {
                    presenter.loadMoreHistory();
                }
            });
        }

        // 新对话：显示空状态欢迎页（logo、标题、输入提示、快捷指令和最近问答）
        if (chatId == null) {
            // For a new chat the welcome view fills the content. The message list stays hidden
            // until hideWelcomeViewIfNeeded swaps the two on the first send or history load.
            aiWelcomeView.loadData();
            aiWelcomeView.showEmptyState();
            aiWelcomeView.setVisibility(View.VISIBLE);
            aiWelcomeView.setOnBeforeLaunchListener(() -> {
                // 快捷指令卡片跳转前，保存输入态
                restoreExpandedInputOnFocus = layoutInputNormal.getVisibility() == View.VISIBLE;
                restoreKeyboardOnFocus = isKeyboardVisible;
                pendingInputStateRestore = true;
            });
            aiWelcomeView.setOnRecentQAClickListener(item -> {
                // 点击最近问答：加载历史会话
                loadChatHistory(item.getId());
            });
            // The stored id is reported only by sendMessage when a non-empty send goes through,
            // and is then cleared. Editing the text before sending keeps the id.
            aiWelcomeView.setOnRelatedQuestionClickListener((question, relatedQuestionId) -> {
                // 点击相关问题：仅填入输入框，不提交，记录 relatedQuestionId
                pendingRelatedQuestionId = relatedQuestionId;
                etInput.setText(question);
                etInput.setSelection(question.length());
            });

            // 空状态布局占满内容，隐藏 SwipeRefreshLayout
            swipeRefreshLayout.setVisibility(View.GONE);

            // 新会话自动展开输入框并拉起键盘（同时设置标志位，在窗口获得焦点时再次确认）
            pendingInitialInputExpand = true;
            // The 200 ms delay gives the window time to attach before focus and showSoftInput are
            // requested. pendingInitialInputExpand repeats the same steps in onWindowFocusChanged
            // in case this runs too early.
            etInput.postDelayed(() -> {
                showExpandedInputState();
                etInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        } else {
            // history 历史会话默认收起键盘，显示收起态输入框
            etInput.clearFocus();
            // History chats open with the single-line collapsed bar and no keyboard; tapping the
            // bar expands the input.
            showCollapsedInputState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新对话且欢迎视图可见时刷新数据（历史记录 + 相关问题），第一次进入跳过（onCreate 已处理）
        if (chatId == null && aiWelcomeView != null && aiWelcomeView.getVisibility() == View.VISIBLE) {
            if (isFirstResume) {
                isFirstResume = false;
            } else {
                aiWelcomeView.refreshData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面不可见时立即上报待发送的点击埋点
        AIQuestionEventTracker.getInstance().flush();
    }

    /**
     * Only the image strip is written here. With no images nothing is stored, and
     * restoreImageItemsIfNeeded then finds no path list and returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageItems == null || imageItems.isEmpty()) {
            return;
        }

        ArrayList<String> imagePathList = new ArrayList<>();
        ArrayList<Integer> uploadStateList = new ArrayList<>();
        ArrayList<String> fileIdList = new ArrayList<>();
        for (AIChatImageAdapter.ImageItem item : imageItems) {
            imagePathList.add(item.getPath());
            // Stored as an ordinal that restore maps back through UploadState.values(). Reordering
            // that enum's constants would change what saved states restore to.
            uploadStateList.add(item.getUploadState().ordinal());
            fileIdList.add(item.getFileId());
        }
        outState.putStringArrayList(STATE_IMAGE_PATHS, imagePathList);
        outState.putIntegerArrayList(STATE_IMAGE_UPLOAD_STATES, uploadStateList);
        outState.putStringArrayList(STATE_IMAGE_FILE_IDS, fileIdList);
    }

    /**
     * Each message class that can appear in messageItems is registered here with its binder before
     * the adapter is attached.
     */
    private void initRecyclerView() {
        messageItems = new ArrayList<>();
        adapter = new AIChatPlusAdapter();

        adapter.register(UserTextMessage.class, new UserTextMessageBinder());
        adapter.register(UserImageTextMessage.class, new UserImageTextMessageBinder());
        adapter.register(ThinkingMessage.class, new ThinkingIndicatorBinder());

        // Citation taps pass the message, supLabel and citationKey on to the presenter unchanged.
        answerBinder = new AIAnswerMessageBinder((message, supLabel, citationKey) -> {
            presenter.onCitationClick(message, supLabel, citationKey);
        });
        answerBinder.setChatId(chatId);
        // 监听高度变化，更新回到底部按钮可见性
        answerBinder.setOnHeightChangeListener(() -> {
            if (recyclerViewMessages != null) {
                // Posted so the check runs after the changed row has been laid out; checking
                // immediately would read the old heights.
                recyclerViewMessages.post(() -> updateScrollToBottomButtonVisibility());
            }
        });
        // 设置重试回调
        answerBinder.setOnRetryListener(AIAnswerActivity.this::handleRetry);
        answerBinder.setOnFeedbackListener(new AIAnswerMessageBinder.OnFeedbackListener() {
            @Override
            public void onLikeClicked(String messageId, boolean currentLiked, boolean currentDisliked) {
                presenter.onLikeClicked(messageId, currentLiked, currentDisliked);
            }

            @Override
            public void onDislikeClicked(String messageId, boolean currentLiked, boolean currentDisliked) {
                presenter.onDislikeClicked(messageId, currentLiked, currentDisliked);
            }

            @Override
            public boolean onDislikeWithFeedback(String messageId, boolean currentLiked,
                    AIAnswerMessageBinder.OnFeedbackResultListener resultListener) {
                // Falls back to an empty request id when the presenter is gone. The dialog
                // receives the chat id, the message id and that request id.
                String requestId = presenter != null ? presenter.getCurrentRequestMessageId() : "";
                FeedbackDialog dialog = new FeedbackDialog(AIAnswerActivity.this,
                        (feedbackTags, feedbackText) -> {
                            presenter.submitDislikeFeedback(messageId, currentLiked, feedbackTags, feedbackText);
                            // resultListener is optional. It is called only after the user submits
                            // the dialog and after the feedback has gone to the presenter, passing
                            // back the chosen tags and text.
                            if (resultListener != null) {
                                resultListener.onResult(feedbackTags, feedbackText);
                            }
                        }, chatId, messageId, requestId);
                dialog.show();
                return true;
            }
        });
        adapter.register(AIAnswerMessage.class, answerBinder);
        adapter.register(LiteratureListWrapper.class, new LiteratureListBinder());

        // messageItems is handed to the adapter once. Later code changes this list in place and
        // reports each change with notify calls at its positions.
        adapter.setMessageItems(messageItems);

        recyclerViewMessages.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMessages.setAdapter(adapter);
        // 关闭 ItemAnimator，防止 notifyItemChanged 时闪一下
        recyclerViewMessages.setItemAnimator(null);

        // 滚动时更新回到底部按钮可见性
        recyclerViewMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateScrollToBottomButtonVisibility();
            }
        });

        // 下拉刷新默认关闭，历史会话时再开启
        swipeRefreshLayout.setProgressViewOffset(false, 0, 100);
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Wires every control of the bottom bar. Each attachment and button click records an analytics
     * event with the current image count before acting.
     */
    private void initInput() {
        // 限制输入框最大高度，超过后内部滚动，让发送按钮始终可见
        float density = getResources().getDisplayMetrics().density;
        // 200 dp converted to pixels: for example, density 2.75 gives (int) 550.0 = 550 px. Beyond
        // that height the text scrolls inside the field.
        int maxHeightPx = (int) (200 * density);
        etInput.setMaxHeight(maxHeightPx);

        // 监听文本变化，控制按钮状态
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the send button and switches the welcome view between its
                // empty and first-question states. The raw, untrimmed text is passed to the
                // welcome view as its keyword.
                updateButtonVisibility();
                updateWelcomeStateByInput(s);
                if (aiWelcomeView != null) {
                    aiWelcomeView.setKeyword(s != null ? s.toString() : null);
                }
            }
        });

        // 发送按钮
        preventRepeatedClick(tvSend, v -> {
            AIAnalyzer.trackAIInputAreaClick("发送按钮", chatId, imageItems.size());
            sendMessage();
        });

        // 键盘发送动作
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is consumed. Other IME actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                return true;
            }
            return false;
        });

        // 相机按钮
        ivCamera.setOnClickListener(v -> {
            AIAnalyzer.trackAIInputAreaClick("相机", chatId, imageItems.size());
            openCamera();
        });

        // 加号按钮
        ivAdd.setOnClickListener(v -> {
            AIAnalyzer.trackAIInputAreaClick("加号", chatId, imageItems.size());
            openGallery();
        });
        ivCollapsedAdd.setOnClickListener(v -> {
            AIAnalyzer.trackAIInputAreaClick("加号", chatId, imageItems.size());
            openGallery();
        });
        ivCollapsedCamera.setOnClickListener(v -> {
            AIAnalyzer.trackAIInputAreaClick("相机", chatId, imageItems.size());
            openCamera();
        });

        // 暂停按钮
        ivLoading.setOnClickListener(v -> {
            AIAnalyzer.trackAIInputAreaClick("暂停按钮", chatId, imageItems.size());
            if (presenter != null) {
                presenter.onLoadingClick();
            }
        });

        // 回到底部按钮
        ivScrollToBottom.setOnClickListener(v -> {
            if (isKeyboardVisible) {
                // 键盘展开时：先收起键盘，收起完成后再自动滚动
                pendingScrollToBottom = true;
                hideKeyboard();
            } else {
                performScrollToBottom();
            }
        });

        // 收起态输入栏：点击时展开输入态
        layoutInputCollapsed.setOnClickListener(v -> {
            showExpandedInputState();
            etInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // 输入框失焦时，如果输入框为空且没有图片，切换回收起态
        etInput.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus always expands the bar. Losing focus collapses it only when there is
            // no text and no image, and never while leaving through onBackPressed.
            if (hasFocus) {
                showExpandedInputState();
            } else {
                if (isReturningHome) {
                    return;
                }
                boolean hasText = !TextUtils.isEmpty(etInput.getText());
                boolean hasImages = imageItems != null && !imageItems.isEmpty();
                if (!hasText && !hasImages) {
                    showCollapsedInputState();
                }
            }
        });

        updateInputHint();
    }

    /**
     * Expanded and collapsed layouts exclude each other. Neither method touches the loading layout
     * or shows the image strip, so callers handle those themselves.
     */
    private void showExpandedInputState() {
        layoutInputCollapsed.setVisibility(View.GONE);
        layoutInputNormal.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsing also hides the image strip, so callers that keep images must choose the expanded
     * state instead.
     */
    private void showCollapsedInputState() {
        layoutInputNormal.setVisibility(View.GONE);
        recyclerViewImages.setVisibility(View.GONE);
        layoutInputCollapsed.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the button only when the last item is not completely visible and the list can still
     * scroll down. findLastCompletelyVisibleItemPosition returns NO_POSITION (-1) when no item
     * fits fully, for example one answer taller than the screen. With 3 items, -1 != 2, so the
     * button shows as long as scrolling down is possible.
     */
    private void updateScrollToBottomButtonVisibility() {
        if (recyclerViewMessages == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            ivScrollToBottom.setVisibility(View.GONE);
            return;
        }
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isAtBottom = lastVisible == itemCount - 1;
        boolean canScrollDown = recyclerViewMessages.canScrollVertically(1);
        boolean shouldShow = !isAtBottom && canScrollDown;
        ivScrollToBottom.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void performScrollToBottom() {
        if (recyclerViewMessages == null) {
            return;
        }
        // Counts from the adapter. With no items it only refreshes the button, which
        // updateScrollToBottomButtonVisibility hides at count 0.
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0) {
            updateScrollToBottomButtonVisibility();
            return;
        }
        final int lastIndex = itemCount - 1;
        // Posted so pending adapter changes are laid out before the first scroll is applied.
        recyclerViewMessages.post(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // 先将最后一个元素滚动到顶部
            layoutManager.scrollToPositionWithOffset(lastIndex, 0);
            // scrollToPositionWithOffset 只保证元素进入视口，不保证完全可见
            // 再执行 post 做二次滚动，确保最后一个元素完全可见
            recyclerViewMessages.post(() -> {
                View lastChild = layoutManager.findViewByPosition(lastIndex);
                if (lastChild != null) {
                    int childBottom = lastChild.getBottom();
                    int recyclerBottom = recyclerViewMessages.getHeight();
                    // Example: a last child whose bottom is at 2300 px, in a list 2000 px tall,
                    // gives 300, so the list scrolls down 300 px. A child already inside the
                    // viewport gives 0 or less, and nothing moves.
                    int scrollDistance = childBottom - recyclerBottom;
                    if (scrollDistance > 0) {
                        recyclerViewMessages.scrollBy(0, scrollDistance);
                    }
                }
                updateScrollToBottomButtonVisibility();
            });
        });
    }

    /**
     * Builds the user message from the trimmed text and the successfully uploaded images, shows
     * it, and asks the presenter for an answer. Sending is refused while any image is uploading or
     * has failed, and nothing happens when text and images are both empty.
     */
    private void sendMessage() {
        String text = etInput.getText().toString().trim();
        boolean hasImages = imageItems != null && !imageItems.isEmpty();
        boolean hasText = !TextUtils.isEmpty(text);
        if (!hasText && !hasImages) {
            return;
        }

        // 检查是否有图片仍在上传/失败
        if (hasUploadingImages()) {
            showToast("图片上传中，请稍候");
            return;
        }
        if (hasFailedImages()) {
            showToast("有图片上传失败，请重试或删除后再发送");
            return;
        }

        // 有图片时若没有文本，默认填充"帮我解析图片"
        if (hasImages && !hasText) {
            text = "帮我解析图片";
        }

        // 相关问题点击：发送前上报 ask 埋点
        if (!TextUtils.isEmpty(pendingRelatedQuestionId)) {
            AIQuestionEventTracker.getInstance().trackAsk(pendingRelatedQuestionId);
            pendingRelatedQuestionId = null;
        }

        // 收集已上传成功的 fileIds 和对应的图片路径
        List<String> fileIds = new ArrayList<>();
        // Only SUCCESS items contribute. fileIds and uploadedImagePaths are filled together, so
        // position i of both lists refers to one image. Collection happens before clearInput
        // empties imageItems further down.
        List<String> uploadedImagePaths = new ArrayList<>();
        if (hasImages) {
            for (AIChatImageAdapter.ImageItem item : imageItems) {
                if (item.getUploadState() == AIChatImageAdapter.UploadState.SUCCESS) {
                    fileIds.add(item.getFileId());
                    uploadedImagePaths.add(item.getPath());
                }
            }
        }

        // 添加用户消息到列表（带缩略图）
        if (!uploadedImagePaths.isEmpty()) {
            // The image variant is chosen when uploaded paths exist. The paths are local files
            // used for thumbnails, while fileIds are the server ids sent with the question.
            messageItems.add(new UserImageTextMessage(text, uploadedImagePaths, fileIds.isEmpty() ? null : fileIds));
        } else {
            messageItems.add(new UserTextMessage(text));
        }
        // Captured once for the listener below. The row stays at this index only while nothing is
        // inserted above it during the one-second window.
        int insertIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(insertIndex);

        // 记录发送时间，1000ms 内的布局变化都会把新消息滚动到顶部
        lastUserMessageTime = System.currentTimeMillis();
        updateScrollToBottomButtonVisibility();

        // 用户发送第一条消息时隐藏 aiWelcomeView，显示消息列表
        hideWelcomeViewIfNeeded();

        // 布局变化后 1 秒内持续将新消息滚动到顶部
        recyclerViewMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (recyclerViewMessages == null) {
                    return;
                }
                // Cleanup happens lazily: the listener removes itself only on the first layout
                // that arrives more than 1000 ms after lastUserMessageTime. Each earlier layout
                // pins the question row to the top with offset 0.
                long elapsedTime = System.currentTimeMillis() - lastUserMessageTime;
                if (elapsedTime > 1000) {
                    // 超过 1s，移除布局改变监听器
                    recyclerViewMessages.removeOnLayoutChangeListener(this);
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(insertIndex, 0);
                }
            }
        });

        // 清空输入框
        clearInput();

        // 收起之前答案的错误提示条
        for (int i = 0; i < messageItems.size(); i++) {
            // Every earlier answer still showing an error bar is marked dismissed and rebound, so
            // old error bars close when a new question is sent.
            Object msg = messageItems.get(i);
            if (msg instanceof AIAnswerMessage) {
                AIAnswerMessage answerMsg = (AIAnswerMessage) msg;
                if (answerMsg.getState() == AIAnswerState.ERROR && !answerMsg.isErrorBarDismissed()) {
                    answerMsg.setErrorBarDismissed(true);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        // 显示加载状态
        showLoadingInputState();

        // Runs after the user message was added, so the hint switches to the follow-up text.
        updateInputHint();

        // 发送问题给 Presenter
        presenter.sendQuestion(text, fileIds.isEmpty() ? null : fileIds);
    }

    /**
     * The send button is visible when the trimmed text is non-empty or at least one image is attached.
     */
    private void updateButtonVisibility() {
        // Whitespace-only text counts as empty. Image items count regardless of their upload
        // state; sendMessage performs the state checks.
        String text = etInput.getText().toString().trim();
        boolean hasContent = !TextUtils.isEmpty(text) ||
                (imageItems != null && !imageItems.isEmpty());
        tvSend.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    private void updateWelcomeStateByInput(@Nullable Editable editable) {
        if (aiWelcomeView == null) {
            return;
        }
        // 仅新建会话且尚无消息时
        if (chatId != null) {
            return;
        }
        if (messageItems != null && !messageItems.isEmpty()) {
            return;
        }
        // Whitespace-only input counts as no input, so typing only spaces keeps the welcome view
        // in its empty state.
        boolean hasInput = editable != null && editable.toString().trim().length() > 0;
        if (hasInput) {
            aiWelcomeView.showFirstQuestionState();
        } else {
            aiWelcomeView.showEmptyState();
        }
    }

    /**
     * Swaps the welcome view for the message list only once; later calls see it GONE and do
     * nothing.
     */
    private void hideWelcomeViewIfNeeded() {
        if (aiWelcomeView != null && aiWelcomeView.getVisibility() == View.VISIBLE) {
            aiWelcomeView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called from the global layout listener on every layout pass, so the hint catches up
     * with list changes that are not followed by a direct call.
     */
    private void updateInputHint() {
        if (etInput == null) {
            return;
        }
        boolean hasMessages = !messageItems.isEmpty();
        etInput.setHint(hasMessages ? R.string.ai_chat_continue_hint : R.string.ai_chat_input_hint);
    }

    /**
     * Both upload-state checks stop at the first matching item and return false for a null or
     * empty list. sendMessage uses them to block sending.
     */
    private boolean hasUploadingImages() {
        if (imageItems == null || imageItems.isEmpty()) {
            return false;
        }
        for (AIChatImageAdapter.ImageItem item : imageItems) {
            if (item.getUploadState() == AIChatImageAdapter.UploadState.UPLOADING) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFailedImages() {
        if (imageItems == null || imageItems.isEmpty()) {
            return false;
        }
        for (AIChatImageAdapter.ImageItem item : imageItems) {
            if (item.getUploadState() == AIChatImageAdapter.UploadState.FAILED) {
                return true;
            }
        }
        return false;
    }

    private void initImageRecyclerView() {
        imageItems = new ArrayList<>();
        imageAdapter = new AIChatImageAdapter();
        imageAdapter.setData(imageItems);
        // Deleting an image re-evaluates the send button and hides the strip once it is empty.
        imageAdapter.setOnImageDeleteListener(position -> {
            AIAnalyzer.trackAIInputAreaClick("删除图片", chatId, imageItems.size());
            imageAdapter.removeItem(position);
            updateButtonVisibility();
            if (imageItems.isEmpty()) {
                recyclerViewImages.setVisibility(View.GONE);
            }
        });
        imageAdapter.setOnImageRetryListener(position -> {
            AIAnalyzer.trackAIInputAreaClick("重试上传", chatId, imageItems.size());
            if (position >= 0 && position < imageItems.size()) {
                AIChatImageAdapter.ImageItem item = imageItems.get(position);
                item.setUploadState(AIChatImageAdapter.UploadState.UPLOADING);
                // Clearing the flag here is required, because uploadImageAt returns early for
                // items that still report an active task.
                item.setHasActiveUploadTask(false);
                imageAdapter.notifyItemChanged(position);
                updateButtonVisibility();
                uploadImageAt(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewImages.setLayoutManager(layoutManager);
        recyclerViewImages.setAdapter(imageAdapter);
    }

    /**
     * Rebuilds ImageItem objects from the saved lists. A state missing from the saved list
     * defaults to UPLOADING, and every UPLOADING item is uploaded again once the strip is shown.
     * Saved file ids are kept, so SUCCESS items can be sent without another upload.
     */
    private void restoreImageItemsIfNeeded(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<String> pathList = savedInstanceState.getStringArrayList(STATE_IMAGE_PATHS);
        ArrayList<Integer> stateList = savedInstanceState.getIntegerArrayList(STATE_IMAGE_UPLOAD_STATES);
        ArrayList<String> fileIdList = savedInstanceState.getStringArrayList(STATE_IMAGE_FILE_IDS);
        if (pathList == null || pathList.isEmpty()) {
            return;
        }

        List<Integer> uploadingIndexes = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            AIChatImageAdapter.ImageItem item = new AIChatImageAdapter.ImageItem(pathList.get(i), false);
            // Example: three paths with a two-entry state list give the third image the UPLOADING
            // ordinal, so it joins uploadingIndexes.
            int stateOrdinal = stateList != null && i < stateList.size()
                    ? stateList.get(i)
                    : AIChatImageAdapter.UploadState.UPLOADING.ordinal();
            AIChatImageAdapter.UploadState state = AIChatImageAdapter.UploadState.values()[stateOrdinal];
            if (state == AIChatImageAdapter.UploadState.UPLOADING) {
                uploadingIndexes.add(i);
            }
            item.setUploadState(state);
            if (fileIdList != null && i < fileIdList.size()) {
                item.setFileId(fileIdList.get(i));
            }
            imageItems.add(item);
        }
        imageAdapter.setData(imageItems);
        if (!imageItems.isEmpty()) {
            showExpandedInputState();
            recyclerViewImages.setVisibility(View.VISIBLE);
            updateButtonVisibility();
        }
        // Uploads start only after all items are in the list, because uploadImageAt checks each
        // position against imageItems.size().
        for (Integer index : uploadingIndexes) {
            uploadImageAt(index);
        }
    }

    /**
     * Detects the soft keyboard by comparing the decor view height with the bottom of the visible
     * window frame on every global layout.
     */
    private void initKeyboardListener() {
        View rootView = getWindow().getDecorView().getRootView();
        final android.view.View content = rootView;
        keyboardLayoutListener = () -> {
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            int screenHeight = content.getHeight();
            int keypadHeight = screenHeight - r.bottom;
            boolean wasVisible = isKeyboardVisible;
            // Example: a 2400 px root whose visible frame ends at 1500 gives 900 px, above 15% of
            // the height (360 px), so the keyboard counts as visible. A 100 px gap at the bottom
            // stays below the threshold and counts as hidden.
            isKeyboardVisible = keypadHeight > screenHeight * 0.15;
            if (wasVisible != isKeyboardVisible) {
                if (!isKeyboardVisible) {
                    // When the keyboard hides, input focus is normally dropped, which can collapse
                    // the bar through the focus listener. The exception is while an input-state
                    // restore is pending after the camera, the gallery or a shortcut.
                    if (!pendingInputStateRestore) {
                        etInput.clearFocus();
                    }
                    if (pendingScrollToBottom) {
                        pendingScrollToBottom = false;
                        if (recyclerViewMessages != null) {
                            recyclerViewMessages.post(() -> performScrollToBottom());
                        }
                    }
                } else {
                    // 键盘展开时，欢迎态需要重新对齐贴底
                    if (aiWelcomeView != null && aiWelcomeView.getVisibility() == View.VISIBLE) {
                        aiWelcomeView.alignInputtingToBottomIfNeeded();
                    }
                }
                if (recyclerViewMessages != null) {
                    recyclerViewMessages.post(() -> updateScrollToBottomButtonVisibility());
                }
            }
            updateInputHint();
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && etInput != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    /**
     * 显示加载输入状态（发送消息后显示"加载中/停止"按钮）
     */
    private void showLoadingInputState() {
        Log.d("AIChatDebug", "showLoadingInputState called");

        // Keyboard and focus are dropped first. Clearing focus fires the focus listener, and the
        // visibility changes set right after override whatever layout it chose.
        hideKeyboard();
        etInput.clearFocus();
        layoutInputNormal.setVisibility(View.GONE);
        layoutInputCollapsed.setVisibility(View.GONE);
        recyclerViewImages.setVisibility(View.GONE);
        layoutInputLoading.setVisibility(View.VISIBLE);

        // 启动加载动画
        startLoadingAnimation();

        // 强制请求重新布局，确保视图更新
        layoutInputBar.requestLayout();
        layoutInputBar.invalidate();

        Log.d("AIChatDebug", "layoutInputLoading visibility after set: " + layoutInputLoading.getVisibility());
    }

    /**
     * 启动加载动画
     */
    private void startLoadingAnimation() {
        if (ivLoadingRing == null) {
            return;
        }

        // One animator is built and then reused. It makes one 0 to 360 degree turn per 1000 ms,
        // repeated indefinitely at constant speed.
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofFloat(ivLoadingRing, "rotation", 0f, 360f);
            loadingAnimator.setDuration(1000);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setInterpolator(new LinearInterpolator());
        }

        loadingAnimator.start();
    }

    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (ivLoadingRing != null) {
            ivLoadingRing.setRotation(0f);
        }
    }

    /**
     * 显示正常输入状态
     */
    private void showNormalInputState() {
        // Resetting this flag lets the next stop show its toast again.
        isStoppedInputStateShown = false;
        stopLoadingAnimation();
        if (layoutInputLoading != null) {
            layoutInputLoading.setVisibility(View.GONE);
        }

        // With focus or content the expanded bar returns, plus the image strip when images remain;
        // otherwise the single-line bar is shown.
        boolean isInputEmpty = TextUtils.isEmpty(etInput.getText());
        boolean hasImages = imageItems != null && !imageItems.isEmpty();

        // 输入框未聚焦且无内容：收起为单行输入栏
        if (!etInput.hasFocus() && isInputEmpty && !hasImages) {
            showCollapsedInputState();
        } else {
            showExpandedInputState();
            if (hasImages) {
                recyclerViewImages.setVisibility(View.VISIBLE);
            }
        }
        updateInputHint();
    }

    /**
     * Handle retry: delete failed answer message, thinking message and original user message, then resend
     */
    private void handleRetry(AIAnswerMessage currentAnswerMessage) {
        // Analytics are recorded before the network check, so taps made without connectivity are
        // still counted.
        AIAnalyzer.trackAIErrorRetryClick("答案生成", "答案重试", chatId, currentAnswerMessage != null ? currentAnswerMessage.getMessageId() : "", "");

        if (!NetworkUtils.isConnectInternet(this)) {
            showToast(R.string.error_tip_no_network);
            return;
        }

        // An answer that is no longer in messageItems ends the retry without changes.
        int answerIndex = messageItems.indexOf(currentAnswerMessage);
        if (answerIndex < 0) {
            return;
        }

        // Find original user question and image paths
        int scanIndex = answerIndex - 1;
        String originalQuestion = null;
        List<String> retryFileIds = null;
        List<String> retryImagePaths = null;
        int userMessageIndex = -1;
        int thinkingIndex = -1;
        // Walks upward from the answer to the nearest user message of either kind, passing over
        // thinking and answer rows in between. If there is no user message above, or its text is
        // empty, the retry stops.
        while (scanIndex >= 0) {
            Object item = messageItems.get(scanIndex);
            if (item instanceof UserTextMessage) {
                originalQuestion = ((UserTextMessage) item).getText();
                userMessageIndex = scanIndex;
                break;
            } else if (item instanceof UserImageTextMessage) {
                UserImageTextMessage imageMsg = (UserImageTextMessage) item;
                originalQuestion = imageMsg.getText();
                retryFileIds = imageMsg.getFileIds();
                retryImagePaths = imageMsg.getImagePaths();
                userMessageIndex = scanIndex;
                break;
            }
            scanIndex--;
        }

        if (TextUtils.isEmpty(originalQuestion) || userMessageIndex < 0) {
            return;
        }

        // Set only after a question was found, so startAIAnswerStream labels the next answer start
        // as a retry.
        isRetryingAnswer = true;

        // 从答案向上查找最近的思考消息
        for (int i = answerIndex - 1; i > userMessageIndex; i--) {
            if (messageItems.get(i) instanceof ThinkingMessage) {
                thinkingIndex = i;
                break;
            }
        }

        // taskId 非空时保留原对话，追加用户消息后重新提问
        if (!TextUtils.isEmpty(currentAnswerMessage.getTaskId())) {
            // 1. 收起原答案的错误提示条
            currentAnswerMessage.setErrorBarDismissed(true);
            adapter.notifyItemChanged(answerIndex);

            // 2. 渲染用户消息
            appendUserMessageToList(originalQuestion, retryImagePaths, retryFileIds);

            // 3. 重新发起数据请求，继续流式输出新的答案
            resendQuestion(originalQuestion, retryFileIds);
            return;
        }

        // taskId 为空时删除原对话，然后发起请求

        // 构建待删除的索引列表并逆序删除，避免索引偏移
        List<Integer> deleteIndices = new ArrayList<>();
        // Example: a user question at 5, thinking at 6 and the answer at 7 give [7, 6, 5].
        // Removing from the highest index keeps the lower indices valid for the next removal.
        deleteIndices.add(answerIndex);
        if (thinkingIndex >= 0) {
            deleteIndices.add(thinkingIndex);
        }
        deleteIndices.add(userMessageIndex);
        Collections.sort(deleteIndices, Collections.reverseOrder());
        for (Integer idx : deleteIndices) {
            messageItems.remove((int) idx);
            adapter.notifyItemRemoved(idx);
        }

        // 维护 answerMessageIndexMap：移除已删除的消息
        answerMessageIndexMap.remove(currentAnswerMessage.getMessageId());

        // Answers after the removed rows moved up by deletedCount, so their current positions are
        // read from messageItems again and re-registered. Example: answers at 9 and 12 move to 6
        // and 9 after three rows from 5 to 7 are removed.
        int deletedCount = deleteIndices.size();
        for (int i = userMessageIndex; i < messageItems.size(); i++) {
            Object item = messageItems.get(i);
            if (item instanceof AIAnswerMessage) {
                putAnswerMessageIndex((AIAnswerMessage) item, i);
            }
        }

        // 维护 currentThinkingIndex
        if (currentThinkingIndex > userMessageIndex) {
            currentThinkingIndex -= deletedCount;
        }

        // 渲染被删除的用户消息
        appendUserMessageToList(originalQuestion, retryImagePaths, retryFileIds);

        // 重新发起数据请求，继续流式输出新的答案
        resendQuestion(originalQuestion, retryFileIds);
    }

    /**
     * 渲染用户消息到本地列表（不调用 API）
     */
    private void appendUserMessageToList(String text, List<String> imagePaths, List<String> fileIds) {
        // Mirrors the user-message part of sendMessage, without welcome handling or a presenter
        // call. The image variant is used only when image paths exist.
        if (imagePaths != null && !imagePaths.isEmpty()) {
            messageItems.add(new UserImageTextMessage(text, imagePaths, fileIds));
        } else {
            messageItems.add(new UserTextMessage(text));
        }
        int insertIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(insertIndex);

        lastUserMessageTime = System.currentTimeMillis();
        updateScrollToBottomButtonVisibility();

        recyclerViewMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (recyclerViewMessages == null) {
                    return;
                }
                long elapsed = System.currentTimeMillis() - lastUserMessageTime;
                if (elapsed > 1000) {
                    recyclerViewMessages.removeOnLayoutChangeListener(this);
                    return;
                }
                LinearLayoutManager lm = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
                if (lm != null) {
                    lm.scrollToPositionWithOffset(insertIndex, 0);
                }
            }
        });
    }

    /**
     * 重新发起问答请求
     */
    private void resendQuestion(String text, List<String> fileIds) {
        // The two-argument presenter call is used only when file ids exist; otherwise the
        // text-only overload is called.
        showLoadingInputState();
        if (fileIds != null && !fileIds.isEmpty()) {
            presenter.sendQuestion(text, fileIds);
        } else {
            presenter.sendQuestion(text);
        }
    }

    /**
     * Called by the presenter for text questions, including while replaying history. During a
     * history load (isLoadingHistory) no scroll listener is attached, and scrollToBottom positions
     * the list later.
     */
    @Override
    public void addUserMessage(String question) {
        messageItems.add(new UserTextMessage(question));
        int insertIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(insertIndex);

        // 记录发送时间，1000ms 内的布局变化都会把新消息滚动到顶部
        lastUserMessageTime = System.currentTimeMillis();
        updateScrollToBottomButtonVisibility();

        // 用户发送第一条消息时隐藏 aiWelcomeView，显示消息列表
        hideWelcomeViewIfNeeded();

        // 历史加载不需要滚动
        if (!isLoadingHistory) {
            // 布局变化后 1 秒内持续将新消息滚动到顶部
            recyclerViewMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (recyclerViewMessages == null) {
                        return;
                    }
                    long elapsedTime = System.currentTimeMillis() - lastUserMessageTime;
                    if (elapsedTime > 1000) {
                        // 超过 1s，移除布局改变监听器
                        recyclerViewMessages.removeOnLayoutChangeListener(this);
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(insertIndex, 0);
                    }
                }
            });
        }
    }

    /**
     * Image variant of addUserMessage with the same scroll rules; the image paths come from the
     * presenter.
     */
    @Override
    public void addUserMessage(String question, List<String> imagePaths) {
        messageItems.add(new UserImageTextMessage(question, imagePaths));
        int insertIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(insertIndex);

        // 记录发送时间，1000ms 内的布局变化都会把新消息滚动到顶部
        lastUserMessageTime = System.currentTimeMillis();
        updateScrollToBottomButtonVisibility();

        // 用户发送第一条消息时隐藏 aiWelcomeView，显示消息列表
        hideWelcomeViewIfNeeded();

        // 历史加载不需要滚动
        if (!isLoadingHistory) {
            // 布局变化后 1 秒内持续将新消息滚动到顶部
            recyclerViewMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (recyclerViewMessages == null) {
                        return;
                    }
                    long elapsedTime = System.currentTimeMillis() - lastUserMessageTime;
                    if (elapsedTime > 1000) {
                        // 超过 1s，移除布局改变监听器
                        recyclerViewMessages.removeOnLayoutChangeListener(this);
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(insertIndex, 0);
                    }
                }
            });
        }
    }

    /**
     * 平滑滚动到指定位置，并将该元素对齐到顶部
     */
    private void scrollToPositionWithSnap(int position) {
        if (recyclerViewMessages == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewMessages.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // Smooth scroll that ends with the target row at the top (SNAP_TO_START). Speed is 3 /
        // densityDpi ms per pixel: at 480 dpi that is 0.00625 ms per pixel, so a 1600 px scroll
        // takes about 10 ms.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerViewMessages.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 3f / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Adds a thinking row built by the presenter and records its index, but leaves
     * currentThinkingMessage unchanged.
     */
    @Override
    public void addThinkingMessage(ThinkingMessage thinkingMessage) {
        messageItems.add(thinkingMessage);
        currentThinkingIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(currentThinkingIndex);
        updateScrollToBottomButtonVisibility();
    }

    /**
     * Creates the thinking row that updateThinkingStep, setReasonSuccess, hideThinking and
     * setThinkingAllCompleted then act on through currentThinkingMessage and currentThinkingIndex.
     */
    @Override
    public void showThinking() {
        // 创建新的思考消息
        currentThinkingMessage = new ThinkingMessage();
        messageItems.add(currentThinkingMessage);
        currentThinkingIndex = messageItems.size() - 1;
        adapter.notifyItemInserted(currentThinkingIndex);
        updateScrollToBottomButtonVisibility();
    }

    @Override
    public void hideThinking() {
        Log.d("ThinkingDebug", "hideThinking: msg=" + currentThinkingMessage + ", index=" + currentThinkingIndex +
                ", understand=" + (currentThinkingMessage != null ? currentThinkingMessage.getUnderstandStatus() : "null") +
                ", search=" + (currentThinkingMessage != null ? currentThinkingMessage.getSearchStatus() : "null") +
                ", reason=" + (currentThinkingMessage != null ? currentThinkingMessage.getReasonStatus() : "null"));
        // Collapses the row in place; the message stays in the list.
        if (currentThinkingMessage != null) {
            currentThinkingMessage.setExpanded(false);
            if (currentThinkingIndex >= 0) {
                adapter.notifyItemChanged(currentThinkingIndex);
            }
        }
    }

    @Override
    public void setThinkingAllCompleted() {
        Log.d("ThinkingDebug", "setThinkingAllCompleted: msg=" + currentThinkingMessage + ", index=" + currentThinkingIndex +
                ", understand=" + (currentThinkingMessage != null ? currentThinkingMessage.getUnderstandStatus() : "null") +
                ", search=" + (currentThinkingMessage != null ? currentThinkingMessage.getSearchStatus() : "null") +
                ", reason=" + (currentThinkingMessage != null ? currentThinkingMessage.getReasonStatus() : "null"));
        // Marks every step finished through ThinkingMessage.setAllCompleted, and rebinds the row
        // only when its index is known.
        if (currentThinkingMessage != null) {
            currentThinkingMessage.setAllCompleted();
            if (currentThinkingIndex >= 0) {
                adapter.notifyItemChanged(currentThinkingIndex);
            }
        }
    }

    @Override
    public void updateThinkingStep(ThinkingMessage.Step step) {
        if (currentThinkingMessage == null) {
            return;
        }
        // 避免在 setAllCompleted() 之后覆盖状态，防止思考步骤复活
        if (currentThinkingMessage.isCompleted()) {
            return;
        }

        currentThinkingMessage.setCurrentStep(step);

        switch (step) {
            case UNDERSTAND:
                // 开始理解问题步骤：显示加载状态，其余步骤置为等待
                currentThinkingMessage.setUnderstandStatus(ThinkingMessage.StepStatus.LOADING);
                currentThinkingMessage.setSearchStatus(ThinkingMessage.StepStatus.PENDING);
                currentThinkingMessage.setReasonStatus(ThinkingMessage.StepStatus.PENDING);
                break;
            case SEARCH:
                // 开始检索步骤：显示加载状态，理解问题设置为成功
                currentThinkingMessage.setUnderstandStatus(ThinkingMessage.StepStatus.SUCCESS);
                currentThinkingMessage.setSearchStatus(ThinkingMessage.StepStatus.LOADING);
                currentThinkingMessage.setReasonStatus(ThinkingMessage.StepStatus.PENDING);
                break;
            case REASON:
                // 开始推理步骤：显示加载状态，前两步设置为成功
                currentThinkingMessage.setUnderstandStatus(ThinkingMessage.StepStatus.SUCCESS);
                currentThinkingMessage.setSearchStatus(ThinkingMessage.StepStatus.SUCCESS);
                currentThinkingMessage.setReasonStatus(ThinkingMessage.StepStatus.LOADING);
                break;
        }

        if (currentThinkingIndex >= 0) {
            adapter.notifyItemChanged(currentThinkingIndex);
        }
    }

    @Override
    public void setReasonSuccess() {
        if (currentThinkingMessage != null) {
            currentThinkingMessage.setReasonStatus(ThinkingMessage.StepStatus.SUCCESS);
            // The title changes only when setting reason to SUCCESS leaves the whole message
            // completed; otherwise only the status changes.
            if (currentThinkingMessage.isCompleted()) {
                currentThinkingMessage.setTitle("思考完成");
            }
            if (currentThinkingIndex >= 0) {
                adapter.notifyItemChanged(currentThinkingIndex);
            }
        }
    }

    /**
     * Appends the answer row and registers its position for later payload refreshes. It also
     * records a start time, used for the duration reported on completion, stop or error.
     */
    @Override
    public void startAIAnswerStream(AIAnswerMessage message) {
        // 保存当前流式消息的引用，用于错误上报
        currentStreamingMessage = message;

        messageItems.add(message);
        int answerIndex = messageItems.size() - 1;
        putAnswerMessageIndex(message, answerIndex);
        adapter.notifyItemInserted(answerIndex);

        updateScrollToBottomButtonVisibility();

        // AI答案生成开始上报
        String messageId = message.getMessageId();
        if (messageId != null) {
            answerStartTimeMap.put(messageId, System.currentTimeMillis());
            // The retry flag labels only the start event of the first answer after handleRetry,
            // and is cleared right below.
            String eventName = isRetryingAnswer ? "答案重试" : "AI问题提交";
            AIAnalyzer.trackAIAnswer(eventName, chatId, presenter != null ? presenter.getCurrentRequestMessageId() : "", messageId, "start", 0, 0, "", "");
        }
        isRetryingAnswer = false;
    }

    /**
     * 通知 UI 更新 AI 答案内容（流式更新）
     * 使用 Payload 局部刷新，避免 notifyItemChanged 导致文字闪烁
     */
    @Override
    public void updateAIAnswerContent(AIAnswerMessage message) {
        // Passing a payload makes RecyclerView hand it to the binder's payload bind instead of
        // doing a full rebind, so the binder can update just the streamed text.
        int index = getAnswerMessageIndex(message);
        if (index >= 0) {
            adapter.notifyItemChanged(index, "payload_content_update");
        }
    }

    /**
     * 通知 UI 完整刷新 AI 答案状态
     * 适用于 FINISHED/ERROR 等状态切换时
     */
    @Override
    public void refreshAnswerMessage(AIAnswerMessage message) {
        // No payload is passed here, so the binder rebinds the whole row.
        int index = getAnswerMessageIndex(message);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * 更新指定消息的点赞/点踩反馈状态
     */
    @Override
    public void updateFeedbackState(String messageId, boolean liked, boolean disliked) {
        // Uses only the map, with no indexOf fallback, and checks bounds and type before touching
        // the row; unknown ids are ignored.
        Integer index = answerMessageIndexMap.get(messageId);
        if (index != null && index >= 0 && index < messageItems.size()) {
            Object item = messageItems.get(index);
            if (item instanceof AIAnswerMessage) {
                AIAnswerMessage answerMsg = (AIAnswerMessage) item;
                answerMsg.setLiked(liked);
                answerMsg.setDisliked(disliked);
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void completeAIAnswerStream(AIAnswerMessage message) {
        // 完整刷新答案消息
        int index = getAnswerMessageIndex(message);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
        showNormalInputState();

        // AI答案生成完成上报
        if (message != null) {
            String messageId = message.getMessageId();
            long duration = 0;
            // Duration runs from the start time recorded in startAIAnswerStream. For example, a
            // start at 10000 ms and completion at 14200 ms report 4200, and without a recorded
            // start it stays 0. An answer that ends in ERROR is reported as fail, with type
            // unknown and its error text.
            if (messageId != null && answerStartTimeMap.containsKey(messageId)) {
                duration = System.currentTimeMillis() - answerStartTimeMap.get(messageId);
            }
            int literatureCount = 0;
            if (message.getLiteratureItems() != null) {
                literatureCount = message.getLiteratureItems().size();
            }
            String result = "success";
            String errorType = "";
            String errorMessage = "";
            if (message.getState() == AIAnswerState.ERROR) {
                result = "fail";
                errorType = "unknown";
                errorMessage = message.getErrorMsg() != null ? message.getErrorMsg() : "";
            }
            String requestId = presenter != null ? presenter.getCurrentRequestMessageId() : "";
            AIAnalyzer.trackAIAnswer("AI问题提交", chatId, requestId, messageId, result, duration, literatureCount, errorType, errorMessage);
        }
    }

    @Override
    public void showError(String errorType, String errorMessage) {
        // Restores the input bar first. Both analytics events use the answer started last, and
        // they are skipped when no answer stream has started. A blank error type becomes unknown
        // and a null message becomes an empty string.
        showNormalInputState();

        // AI答案生成失败上报
        if (currentStreamingMessage != null) {
            String messageId = currentStreamingMessage.getMessageId();
            long duration = 0;
            if (messageId != null && answerStartTimeMap.containsKey(messageId)) {
                duration = System.currentTimeMillis() - answerStartTimeMap.get(messageId);
            }
            String type = TextUtils.isEmpty(errorType) ? "unknown" : errorType;
            String msg = errorMessage != null ? errorMessage : "";
            String requestId = presenter != null ? presenter.getCurrentRequestMessageId() : "";
            AIAnalyzer.trackAIAnswer("AI问题提交", chatId, requestId, messageId, "fail", duration, 0, type, msg);
            AIAnalyzer.trackAIError("答案生成", chatId, messageId, type, msg);
        }
    }

    @Override
    public void showBusinessAlert(String message) {
        showNormalInputState();
        // The alert is built on the activity that XslActivityManager reports as current, not on
        // this instance. Both buttons only close it.
        XAlert.create(XslActivityManager.getInstance().getCurrentActivity())
                .setHinteStyle("提示", message, "我知道了", new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick(String... str) {
                    }
                })
                .show();
    }

    @Override
    public void clearInput() {
        etInput.setText("");
        // Clearing images does not cancel their uploads; late callbacks find no matching item
        // and do nothing.
        imageItems.clear();
        imageAdapter.setData(imageItems);
        recyclerViewImages.setVisibility(View.GONE);
        updateButtonVisibility();
    }

    @Override
    public void setPresenter(AIChatPlusContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the chat id used for analytics and by the answer binder in sync once the presenter
     * reports a new chat id.
     */
    @Override
    public void onChatIdChanged(String newChatId) {
        // 更新 chatId，并同步给答案 Binder
        this.chatId = newChatId;
        if (answerBinder != null) {
            answerBinder.setChatId(newChatId);
        }
    }

    @Override
    public void scrollToBottom() {
        // Also ends the history-loading phase, so later user messages get the scroll-to-top
        // listener again. The scroll itself is posted to run after pending layout.
        isLoadingHistory = false;
        recyclerViewMessages.post(() -> {
            performScrollToBottom();
        });
    }

    /**
     * Records the dialog view event, then opens ChunkDetailDialog with the chunk data and sentence
     * spans as received.
     */
    @Override
    public void showChunkDetail(ChunkDetailResponse.ChunkDetailData chunkData, String title, int selectedIndex, List<SentenceSpan> sentenceSpans, List<Integer> supportSentenceOffsets, String displayIndex, String messageId, String citationKey) {
        AIAnalyzer.trackAICitationDialogPageView(chatId, messageId, title, citationKey, displayIndex);
        ChunkDetailDialog.show(this, chunkData, title, selectedIndex, sentenceSpans, supportSentenceOffsets, displayIndex, citationKey);
    }

    // AIChatPlusContract.View 接口空实现
    @Override
    public void addLiteratureList(List<LiteratureItem> literatureItems) {
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    /**
     * Stopping collapses the bar even when text or images remain. The toast shows once, until
     * showNormalInputState resets the flag. Nothing happens while this instance is closing or
     * being replaced by a new chat.
     */
    @Override
    public void showStoppedInputState() {
        if (isBackPressClosing || isCreatingNewChat) {
            return;
        }
        stopLoadingAnimation();
        if (layoutInputLoading != null) {
            layoutInputLoading.setVisibility(View.GONE);
        }
        // 停止输出后收起为单行输入栏
        showCollapsedInputState();
        if (!isStoppedInputStateShown) {
            isStoppedInputStateShown = true;
            showToast(R.string.ai_chat_stopped_hint);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ai_answer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every branch records the menu click with the auto-track helper after handling it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else if (item.getItemId() == R.id.action_new_chat) {
            AIAnalyzer.trackAINavigationClick("新建对话", "");

            // 正在加载时先暂停当前回答
            isCreatingNewChat = true;
            // The flag is set before the stop request, so a stopped-state callback that arrives
            // while this instance finishes is ignored.
            if (layoutInputLoading != null && layoutInputLoading.getVisibility() == View.VISIBLE) {
                if (presenter != null) {
                    presenter.onLoadingClick();
                }
            }

            // A fresh instance of this activity replaces this one. Passing 0, 0 to
            // overridePendingTransition after finish removes the transition animation.
            Intent intent = new Intent(this, AIAnswerActivity.class);
            intent.putExtra(EXTRA_PAGE_SOURCE, "新建对话");
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * 重置聊天状态，切换为新会话
     */
    private void resetChat() {
        // 销毁旧的 Presenter
        if (presenter != null) {
            // Resets this instance in place for a new chat. The old presenter is destroyed and
            // uploads are unsubscribed before the lists are cleared. A new presenter with a null
            // chat id starts only after the UI has been reset.
            presenter.destroy();
        }

        // 取消所有文件上传任务
        if (uploadSubscriptions != null) {
            uploadSubscriptions.unsubscribe();
            uploadSubscriptions = null;
        }

        // 清空数据
        messageItems.clear();
        // The index map and the thinking index refer to positions in messageItems, so they are
        // reset together with it.
        answerMessageIndexMap.clear();
        currentThinkingIndex = -1;
        currentThinkingMessage = null;
        currentStreamingMessage = null;
        isLoadingHistory = false;
        isLoadingMoreHistory = false;
        isBackPressClosing = false;
        chatId = null;
        isStoppedInputStateShown = false;

        // 重置输入区
        clearInput();
        stopLoadingAnimation();
        layoutInputLoading.setVisibility(View.GONE);
        showExpandedInputState();

        // 重置下拉刷新状态
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        // 刷新 UI
        adapter.setMessageItems(messageItems);
        adapter.notifyDataSetChanged();

        // 刷新输入提示
        updateInputHint();

        // 创建新的 Presenter（新会话模式）
        presenter = new AIChatPlusPresenter(this, null);
        presenter.start();

        // 请求焦点并显示键盘
        etInput.post(() -> {
            etInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Switches this instance to a conversation picked from the welcome view. Teardown matches
     * resetChat, but here isLoadingHistory is set, the keyboard closes, the list replaces the
     * welcome view and pull-to-refresh is enabled before the history presenter starts.
     */
    private void loadChatHistory(String historyChatId) {
        // 销毁旧的 Presenter
        if (presenter != null) {
            presenter.destroy();
        }

        // 取消所有文件上传任务
        if (uploadSubscriptions != null) {
            uploadSubscriptions.unsubscribe();
            uploadSubscriptions = null;
        }

        // 清空数据
        messageItems.clear();
        answerMessageIndexMap.clear();
        currentThinkingIndex = -1;
        currentThinkingMessage = null;
        currentStreamingMessage = null;
        isLoadingHistory = true;
        isLoadingMoreHistory = false;
        isBackPressClosing = false;
        // 设置目标 chatId
        this.chatId = historyChatId;
        isStoppedInputStateShown = false;

        // 重置输入区
        clearInput();
        stopLoadingAnimation();
        layoutInputLoading.setVisibility(View.GONE);

        if (etInput != null) {
            etInput.clearFocus();
        }
        hideKeyboard();
        showCollapsedInputState();

        hideWelcomeViewIfNeeded();

        // 重置下拉刷新状态
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        // The refresh listener is installed here because an instance opened as a new chat never
        // had one set in onCreate.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (presenter != null) {
                presenter.loadMoreHistory();
            }
        });

        // 刷新 UI
        adapter.setMessageItems(messageItems);
        adapter.notifyDataSetChanged();

        updateInputHint();

        // 创建新的 Presenter（历史会话模式，传入目标 chatId）
        presenter = new AIChatPlusPresenter(this, historyChatId);
        presenter.start();

        // 更新 answerBinder 的 chatId
        if (answerBinder != null) {
            answerBinder.setChatId(historyChatId);
        }
    }

    /**
     * Typed text and images are discarded on back. isReturningHome is set before the keyboard
     * hides, so the focus listener keeps the current layout while the screen closes.
     */
    @Override
    public void onBackPressed() {
        boolean hasInput = !TextUtils.isEmpty(etInput.getText());
        boolean hasImages = imageItems != null && !imageItems.isEmpty();
        if (hasInput || hasImages) {
            clearInput();
        }
        isReturningHome = true;
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * If an answer is streaming, marks the close so the stopped state is not shown, and asks the
     * presenter to stop.
     */
    @Override
    protected boolean onBackAction() {
        AIAnalyzer.trackAINavigationClick("返回", chatId);
        // 返回按键等同于点击暂停按钮
        if (layoutInputLoading != null && layoutInputLoading.getVisibility() == View.VISIBLE) {
            isBackPressClosing = true;
            if (presenter != null) {
                presenter.onLoadingClick();
            }
        }
        return true;
    }

    /**
     * On a new chat with no messages, a touch-down outside the input bar, the title bar and the
     * welcome content acts as back, provided nothing is typed and no images are attached. The
     * event is still passed on to normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 如果是历史会话（chatId != null），走默认 Activity 行为
        if (ev.getAction() == MotionEvent.ACTION_DOWN && chatId == null) {
            // 新建会话且消息列表为空时，点击非输入框区域触发返回动作
            if (messageItems != null && messageItems.isEmpty()) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                boolean touchOnInputBar = isTouchInView(layoutInputBar, x, y);
                boolean touchOnTitleBar = isTouchInView(mPanelTitleBarContainer, x, y);
                boolean touchOnWelcome = aiWelcomeView != null && aiWelcomeView.isTouchInContent(x, y);

                boolean hasInput = !TextUtils.isEmpty(etInput.getText());
                boolean hasImages = imageItems != null && !imageItems.isEmpty();

                if (!touchOnInputBar && !touchOnTitleBar && !touchOnWelcome && !hasInput && !hasImages) {
                    onBackPressed();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在指定 View 范围内
     */
    private boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int width = view.getWidth();
        int height = view.getHeight();
        // Raw screen coordinates are compared with the view's on-screen rectangle, edges included.
        // For example, a view at (0, 1800) sized 1080×200 contains y from 1800 to 2000.
        return x >= viewX && x <= viewX + width && y >= viewY && y <= viewY + height;
    }

    @Override
    public void onMessageStopped(AIAnswerMessage message) {
        // 标记思考步骤为已停止，并立即更新UI折叠思考区域
        if (currentThinkingMessage != null) {
            // Marks the thinking steps stopped and collapses them through hideThinking. It then
            // refreshes the stopped answer and reports it as stopped, with its elapsed time and a
            // literature count of zero.
            currentThinkingMessage.markStopped();
            hideThinking();
            if (currentThinkingIndex >= 0) {
                adapter.notifyItemChanged(currentThinkingIndex);
            }
        }
        // 刷新被停止的答案消息
        if (message != null) {
            int index = getAnswerMessageIndex(message);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }

            // AI答案生成停止上报
            String messageId = message.getMessageId();
            long duration = 0;
            if (messageId != null && answerStartTimeMap.containsKey(messageId)) {
                duration = System.currentTimeMillis() - answerStartTimeMap.get(messageId);
            }
            String requestId = presenter != null ? presenter.getCurrentRequestMessageId() : "";
            AIAnalyzer.trackAIAnswer("AI问题提交", chatId, requestId, messageId, "stopped", duration, 0, "", "");
        }
    }

    // 实现历史记录加载相关方法
    @Override
    public void showHistoryLoading() {
        if (layoutHistoryLoading != null) {
            layoutHistoryLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHistoryLoading() {
        if (layoutHistoryLoading != null) {
            layoutHistoryLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the paging state and shows the pull-to-refresh spinner; hideHistoryLoadingMore undoes
     * both.
     */
    @Override
    public void showHistoryLoadingMore() {
        isLoadingMoreHistory = true;
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideHistoryLoadingMore() {
        isLoadingMoreHistory = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Converts one page of history into rows and prepends them. Each AI item becomes a collapsed,
     * completed thinking row plus a FINISHED answer, and each other item with text becomes a user
     * row. Items without content or a sender are skipped, and user items without text add nothing.
     */
    @Override
    public void addHistoryMessagesToTop(List<ChatMessageItem> historyMessages) {
        if (historyMessages == null || historyMessages.isEmpty()) {
            return;
        }

        List<Object> newItems = new ArrayList<>();

        for (ChatMessageItem chatMessageItem : historyMessages) {
            if (chatMessageItem.getContent() == null) {
                continue;
            }

            String questionText = extractTextFromHistoryItem(chatMessageItem);
            ChatMessageItem.Sender sender = chatMessageItem.getSender();
            if (sender == null) {
                continue;
            }

            if ("AI".equals(sender.getType())) {
                ThinkingMessage thinkingMessage = new ThinkingMessage();
                thinkingMessage.setAllCompleted();
                thinkingMessage.setExpanded(false);
                newItems.add(thinkingMessage);

                AIAnswerMessage answerMessage = new AIAnswerMessage();
                answerMessage.setState(AIAnswerState.FINISHED);
                answerMessage.setContent(questionText != null ? questionText : "");
                // Chat and message ids go through String.valueOf, and the session id is this
                // activity's chatId.
                answerMessage.setChatId(String.valueOf(chatMessageItem.getChatId()));
                answerMessage.setMessageId(String.valueOf(chatMessageItem.getId()));
                answerMessage.setSessionId(chatId);

                List<LiteratureItem> literatureItems = convertDocumentsToLiteratureItems(chatMessageItem);
                answerMessage.setLiteratureItems(literatureItems);
                applyCitationsFromHistory(answerMessage, chatMessageItem);

                newItems.add(answerMessage);
            } else {
                if (questionText != null && !questionText.isEmpty()) {
                    List<String> imageUrls = extractImageUrlsFromHistoryItem(chatMessageItem);
                    if (imageUrls != null && !imageUrls.isEmpty()) {
                        newItems.add(new UserImageTextMessage(questionText, imageUrls));
                    } else {
                        newItems.add(new UserTextMessage(questionText));
                    }
                }
            }
        }

        if (!newItems.isEmpty()) {
            int insertCount = newItems.size();
            // 批量移位索引
            shiftMessageIndices(insertCount);

            // Indices are shifted before insertion. Example: 6 new rows move an answer at 4 to 10
            // and a thinking index at 3 to 9.
            messageItems.addAll(0, newItems);
            adapter.notifyItemRangeInserted(0, insertCount);

            // 注册新插入的 AIAnswerMessage 索引
            for (int i = 0; i < newItems.size(); i++) {
                // Positions within newItems equal their final positions, because the page was
                // inserted at index 0.
                Object item = newItems.get(i);
                if (item instanceof AIAnswerMessage) {
                    putAnswerMessageIndex((AIAnswerMessage) item, i);
                }
            }

            updateInputHint();
        }
    }

    // 从历史消息项中提取文本内容
    private String extractTextFromHistoryItem(ChatMessageItem item) {
        ChatMessageItem.Content content = item.getContent();
        if (content == null) {
            return null;
        }

        // For GROUP content the first TEXT part wins, and a group without one yields null. Any
        // other content type uses the content's own text.
        if ("GROUP".equals(item.getContentType())) {
            List<ChatMessageItem.Content> contents = content.getContents();
            if (contents != null) {
                for (ChatMessageItem.Content sub : contents) {
                    if ("TEXT".equals(sub.getType())) {
                        return sub.getText();
                    }
                }
            }
            return null;
        }

        return content.getText();
    }

    // 从历史消息项中提取图片URL列表
    private List<String> extractImageUrlsFromHistoryItem(ChatMessageItem item) {
        ChatMessageItem.Content content = item.getContent();
        if (content == null) {
            return null;
        }

        // Only GROUP content carries images, and parts with a null URL are skipped. An empty
        // result becomes null, so callers build a text-only message.
        List<String> imageUrls = new ArrayList<>();
        if ("GROUP".equals(item.getContentType())) {
            List<ChatMessageItem.Content> contents = content.getContents();
            if (contents != null) {
                for (ChatMessageItem.Content sub : contents) {
                    if ("IMAGE".equals(sub.getType()) && sub.getUrl() != null) {
                        imageUrls.add(sub.getUrl());
                    }
                }
            }
        }

        return imageUrls.isEmpty() ? null : imageUrls;
    }

    // 将历史消息中的文献数据转换为LiteratureItem列表
    private List<LiteratureItem> convertDocumentsToLiteratureItems(ChatMessageItem chatMessageItem) {
        // Always returns a list, which is empty when the extension, its valid occurrences or the
        // document list is missing.
        List<LiteratureItem> literatureItems = new ArrayList<>();

        if (chatMessageItem.getExtension() == null || chatMessageItem.getExtension().getValidOccurrences() == null) {
            return literatureItems;
        }

        List<DocumentInfo> documents = chatMessageItem.getExtension().getValidOccurrences().getDocuments();

        if (documents == null || documents.isEmpty()) {
            return literatureItems;
        }

        for (DocumentInfo doc : documents) {
            // The third constructor argument is passed as null, and the publication year is stored
            // in its String.valueOf form.
            LiteratureItem item = new LiteratureItem(
                doc.getDocIndex(),
                doc.getTitle(),
                null,
                doc.getJournal(),
                String.valueOf(doc.getPubYear())
            );

            // 设置扩展字段
            item.setDoi(doc.getDoi());
            item.setPmid(doc.getPmid());
            item.setEvidenceType(doc.getEvidenceType());
            item.setEvidenceTypeLabel(doc.getEvidenceTypeLabel());
            item.setDocumentId(String.valueOf(doc.getDocumentId()));

            // 设置翻译
            if (doc.getArticleTranslation() != null) {
                item.setTranslation(doc.getArticleTranslation().getTitleTranslated());
            }

            // 设置标签（取第一个）
            if (doc.getEvidenceTagsLabels() != null && !doc.getEvidenceTagsLabels().isEmpty()) {
                // Only the first evidence tag label is kept.
                item.setTag(doc.getEvidenceTagsLabels().get(0));
            }

            literatureItems.add(item);
        }

        return literatureItems;
    }

    // 将历史消息中的 chunks + occurrences 重建为 AIAnswerMessage 的 citation 数据
    private void applyCitationsFromHistory(AIAnswerMessage answerMessage, ChatMessageItem chatMessageItem) {
        // Rebuilds citations from the saved chunks and occurrences, storing each under its
        // occurrence's markerKey.
        if (chatMessageItem.getExtension() == null) {
            return;
        }
        ValidOccurrences validOccurrences = chatMessageItem.getExtension().getValidOccurrences();
        if (validOccurrences == null) {
            return;
        }

        // 构建 chunkId -> chunk 内容映射
        Map<String, Chunk> chunkMap = new HashMap<>();
        // Chunks without an id are left out of the lookup, so occurrences that point at them keep
        // only the fields derived from the marker.
        List<Chunk> chunks = validOccurrences.getChunks();
        if (chunks != null) {
            for (Chunk chunk : chunks) {
                if (chunk.getChunkId() != null) {
                    chunkMap.put(chunk.getChunkId(), chunk);
                }
            }
        }

        List<Occurrence> occurrences = validOccurrences.getOccurrences();
        if (occurrences == null) {
            return;
        }

        for (Occurrence occurrence : occurrences) {
            String markerKey = occurrence.getMarkerKey();
            String chunkId = occurrence.getChunkId();
            int docIndex = occurrence.getDocumentId();

            int sentenceIndex = -1;
            int parsedLabel = 0;
            // markerKey is split on '.'. The first part becomes the display label, and the second
            // part minus one becomes the zero-based sentence index. Example: "3.2" gives label 3
            // and sentence 1, and "3" gives label 3 and -1. A non-numeric part leaves the defaults
            // of 0 and -1.
            if (markerKey != null && !markerKey.isEmpty()) {
                String[] parts = markerKey.split("\\.");
                if (parts.length > 0) {
                    try {
                        parsedLabel = Integer.parseInt(parts[0]);
                    } catch (NumberFormatException e) {
                    }
                }
                if (parts.length > 1) {
                    try {
                        sentenceIndex = Integer.parseInt(parts[1]) - 1;
                    } catch (NumberFormatException e) {
                        sentenceIndex = -1;
                    }
                }
            }

            CitationItem item = new CitationItem();
            item.setDisplayIndex(parsedLabel);
            item.setDocIndex(docIndex);
            item.setSupLabel(markerKey);
            item.setChunkId(chunkId);
            item.setSelectedSentenceIndex(sentenceIndex);
            item.setSentenceSpans(occurrence.getSentenceSpans());

            // Title, journal, year, DOI and content come from the matching chunk; without a match
            // they stay unset.
            Chunk chunk = chunkMap.get(chunkId);
            if (chunk != null) {
                item.setTitle(chunk.getTitle());
                item.setJournal(chunk.getJournal());
                item.setYear(String.valueOf(chunk.getPubYear()));
                item.setDoi(chunk.getDoi());
                item.setContent(chunk.getContent());
            }

            answerMessage.putCitation(markerKey, item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera and the gallery both start with request code 188, so this one branch handles
        // both results through MediaX.
        if (requestCode == 188) {
            List<LocalMedia> result = MediaX.obtainMultipleResult(data);
            onChooseImageResult(result);
        }
    }

    /**
     * Runs the two deferred input actions once focus returns: first the first-launch expand for a
     * new chat, then the state saved before the camera, the gallery or a welcome shortcut.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 新会话首次获得焦点时，确保输入框展开且键盘处于拉起状态
        if (hasFocus && pendingInitialInputExpand) {
            pendingInitialInputExpand = false;
            if (layoutInputNormal.getVisibility() != View.VISIBLE) {
                showExpandedInputState();
            }
            if (!etInput.hasFocus()) {
                etInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
        if (hasFocus && pendingInputStateRestore) {
            pendingInputStateRestore = false;
            boolean hasImages = imageItems != null && !imageItems.isEmpty();
            // Images force the expanded bar and the strip even if the bar was collapsed when the
            // user left. The keyboard reopens only if it was open before.
            if (restoreExpandedInputOnFocus || hasImages) {
                showExpandedInputState();
                etInput.requestFocus();
                if (hasImages) {
                    recyclerViewImages.setVisibility(View.VISIBLE);
                }
            }
            if (restoreKeyboardOnFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            restoreExpandedInputOnFocus = false;
            restoreKeyboardOnFocus = false;
        }
    }

    /**
     * Refuses at 12 images. Otherwise it saves the current input layout and keyboard state for
     * onWindowFocusChanged before launching the capture screen.
     */
    private void openCamera() {
        int currentCount = imageItems != null ? imageItems.size() : 0;
        if (currentCount >= 12) {
            Toast.makeText(this, "最多只能选择12张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // 保存当前输入状态，相机页面须保证返回后恢复
        restoreExpandedInputOnFocus = layoutInputNormal.getVisibility() == View.VISIBLE;
        restoreKeyboardOnFocus = isKeyboardVisible;
        pendingInputStateRestore = true;
        Intent intent = new Intent(this, CameraCaptureActivity.class);
        startActivityForResult(intent, 188);
    }

    private void openGallery() {
        int currentCount = imageItems != null ? imageItems.size() : 0;
        if (currentCount >= 12) {
            Toast.makeText(this, "最多只能选择12张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with 5 images, 7 slots remain and up to 7 may be picked; with 1 image, 11
        // remain but the picker is capped at 9.
        int remainingCount = 12 - currentCount;
        int maxSelect = Math.min(9, remainingCount);
        // 保存当前输入状态，相册页面须保证返回后恢复
        restoreExpandedInputOnFocus = layoutInputNormal.getVisibility() == View.VISIBLE;
        restoreKeyboardOnFocus = isKeyboardVisible;
        pendingInputStateRestore = true;
        // Opens an image-only multi-select picker with three columns, the in-picker camera off and
        // 340×340 thumbnails, requiring at least one selection. The selection mode value 2 is
        // passed unchanged.
        MediaX.create(this)
                .openGallery(MediaXMimeType.ofImage())
                .maxSelectNum(maxSelect)
                .minSelectNum(1)
                .imageSpanCount(3)
                .isCamera(false)
                .selectionMode(2)
                .glideOverride(340, 340)
                .forResult(188);
    }

    /**
     * Resolves picked media into local file paths on a background thread, then appends them and
     * starts uploads on the main thread. A cropped path is preferred; otherwise a content URI is
     * copied into app storage, and any other URI uses the media path as is.
     */
    private void onChooseImageResult(List<LocalMedia> localMediaList) {
        if (localMediaList == null || localMediaList.size() == 0) {
            return;
        }
        // Created on the first pick and reused, so picks are processed one after another in the
        // order they arrive.
        if (fileProcessExecutor == null) {
            fileProcessExecutor = Executors.newSingleThreadExecutor();
        }
        fileProcessExecutor.execute(() -> {
            List<String> imagePathList = new ArrayList<>();
            for (int i = 0; i < localMediaList.size(); i++) {
                LocalMedia media = localMediaList.get(i);
                String cutPath = media.getCutPath();
                if (StringUtils.isNotBlank(cutPath)) {
                    imagePathList.add(cutPath);
                } else {
                    Uri uri = media.getUri();
                    // Content URIs are copied into the app's external files directory under
                    // aiChatImage, named after the last segment of the media path behind a time
                    // stamp and the item's position. A failed copy drops that image without notice.
                    if ("content".equals(uri.getScheme())) {
                        String path = media.getPath();
                        String fileName = System.currentTimeMillis() + "_" + i + "_" + path.substring(path.lastIndexOf("/") + 1, path.length());
                        String filePathDesc = getExternalFilesDir(null) + "/" + "aiChatImage" + "/" + fileName;
                        File file = new File(filePathDesc);
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdir();
                        }
                        Uri destUri = Uri.fromFile(file);
                        boolean copyResult = FileUtils.copyFile(this, uri, destUri);
                        if (copyResult) {
                            imagePathList.add(filePathDesc);
                        }
                    } else {
                        imagePathList.add(media.getPath());
                    }
                }
            }

            // Appends until 12 images are held, and any leftover paths trigger the limit toast.
            // Example: with 10 held and 4 resolved, 2 are added and the toast shows.
            runOnUiThread(() -> {
                int startPosition = imageItems.size();
                int addedCount = 0;
                for (String imagePath : imagePathList) {
                    if (imageItems.size() >= 12) {
                        break;
                    }
                    imageItems.add(new AIChatImageAdapter.ImageItem(imagePath, false));
                    addedCount++;
                }
                if (addedCount < imagePathList.size()) {
                    Toast.makeText(this, "最多只能选择12张图片", Toast.LENGTH_SHORT).show();
                }
                imageAdapter.setData(imageItems);
                if (!imageItems.isEmpty()) {
                    showExpandedInputState();
                    recyclerViewImages.setVisibility(View.VISIBLE);
                }
                updateButtonVisibility();
                // Uploads start only for the newly appended positions, from the old size up to the
                // new one.
                for (int i = startPosition; i < imageItems.size(); i++) {
                    uploadImageAt(i);
                }
            });
        });
    }

    /**
     * Ignores stale positions and items that already have an upload in flight. A missing file
     * fails at once. Files up to 20 MB (20971520 bytes) upload as they are, and larger ones are
     * compressed first.
     */
    private void uploadImageAt(int position) {
        if (position < 0 || position >= imageItems.size()) {
            return;
        }
        AIChatImageAdapter.ImageItem item = imageItems.get(position);
        if (item.hasActiveUploadTask()) {
            return;
        }
        File file = new File(item.getPath());
        if (!file.exists()) {
            item.setUploadState(AIChatImageAdapter.UploadState.FAILED);
            imageAdapter.notifyItemChanged(position);
            updateButtonVisibility();
            return;
        }
        // Marked active before either path starts, so a second call for the same item returns
        // early until a result clears the flag.
        item.setHasActiveUploadTask(true);
        if (file.length() <= 20 * 1024 * 1024L) {
            // 文件大小不超过 20MB，直接上传
            doUploadFile(file, position);
            return;
        }
        // 文件大小超过 20MB，进行压缩
        item.setUploadState(AIChatImageAdapter.UploadState.UPLOADING);
        // The item shows UPLOADING while compression runs, which also blocks sendMessage.
        imageAdapter.notifyItemChanged(position);
        // Compression jobs share one thread and run one at a time.
        if (compressExecutor == null) {
            compressExecutor = Executors.newSingleThreadExecutor();
        }
        compressExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File compressedFile = AIImageCompressor.compress(AIAnswerActivity.this, item.getPath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The item may no longer be in the list once compression returns,
                            // because images can be deleted or cleared meanwhile, so it is looked
                            // up again. If it is gone, the active flag is only released.
                            int index = imageItems.indexOf(item);
                            if (index >= 0) {
                                doUploadFile(compressedFile, index);
                            } else {
                                item.setHasActiveUploadTask(false);
                            }
                        }
                    });
                } catch (AIImageCompressor.CompressException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setHasActiveUploadTask(false);
                            int index = imageItems.indexOf(item);
                            if (index >= 0) {
                                imageItems.get(index).setUploadState(AIChatImageAdapter.UploadState.FAILED);
                                imageAdapter.notifyItemChanged(index);
                                updateButtonVisibility();
                                // A toast appears only when the exception message contains the
                                // fixed substring checked here; other failures only mark the item.
                                if (e.getMessage() != null && e.getMessage().contains("过大")) {
                                    Toast.makeText(AIAnswerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void doUploadFile(File file, int position) {
        if (position < 0 || position >= imageItems.size()) {
            return;
        }
        AIChatImageAdapter.ImageItem item = imageItems.get(position);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        if (uploadSubscriptions == null) {
            uploadSubscriptions = new CompositeSubscription();
        }
        // Kept in uploadSubscriptions so a reset or onDestroy can unsubscribe the request, after
        // which neither callback is delivered.
        uploadSubscriptions.add(
                EPocketHttpService.getAiCenterUploadApi().filesUpload(filePart)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HttpResult<FileUploadResponse>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Results are applied to the item that started the upload, found
                                // again at callback time. After clearInput empties the list, late
                                // callbacks find no item and do nothing.
                                int index = imageItems.indexOf(item);
                                if (index >= 0) {
                                    AIChatImageAdapter.ImageItem errorItem = imageItems.get(index);
                                    errorItem.setHasActiveUploadTask(false);
                                    errorItem.setUploadState(AIChatImageAdapter.UploadState.FAILED);
                                    imageAdapter.notifyItemChanged(index);
                                    updateButtonVisibility();
                                }
                            }

                            @Override
                            public void onNext(HttpResult<FileUploadResponse> httpResult) {
                                int index = imageItems.indexOf(item);
                                if (index >= 0) {
                                    AIChatImageAdapter.ImageItem successItem = imageItems.get(index);
                                    successItem.setHasActiveUploadTask(false);
                                    // A result status other than 200 marks the item failed. Only a
                                    // non-null data payload marks success and stores the server
                                    // file id that sendMessage later sends.
                                    if (httpResult.getResultStatus() != 200) {
                                        successItem.setUploadState(AIChatImageAdapter.UploadState.FAILED);
                                        imageAdapter.notifyItemChanged(index);
                                        updateButtonVisibility();
                                        return;
                                    }
                                    if (httpResult.getData() != null) {
                                        successItem.setUploadState(AIChatImageAdapter.UploadState.SUCCESS);
                                        successItem.setFileId(httpResult.getData().getId());
                                        imageAdapter.notifyItemChanged(index);
                                        updateButtonVisibility();
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Tears down in order: the animation, the presenter, the keyboard listener, the uploads and
     * both executors, then the welcome view, the pending click events and the shared Markwon
     * instance, and finally super.onDestroy. shutdownNow also tries to stop copy or compression
     * tasks that are already running.
     */
    @Override
    protected void onDestroy() {
        stopLoadingAnimation();
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (keyboardLayoutListener != null) {
            getWindow().getDecorView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        if (uploadSubscriptions != null) {
            uploadSubscriptions.unsubscribe();
        }
        if (fileProcessExecutor != null) {
            fileProcessExecutor.shutdownNow();
            fileProcessExecutor = null;
        }
        if (compressExecutor != null) {
            compressExecutor.shutdownNow();
            compressExecutor = null;
        }
        // 释放欢迎页资源
        if (aiWelcomeView != null) {
            aiWelcomeView.destroy();
        }
        // Activity 销毁前立即上报待发送的点击埋点
        AIQuestionEventTracker.getInstance().flush();
        // 清理 Markwon 引用，避免 Activity 泄露
        MarkwonConfig.clearInstance();
        super.onDestroy();
    }

    /**
     * 维护 AIAnswerMessage -> 索引的映射关系，用于局部刷新
     */
    private void putAnswerMessageIndex(AIAnswerMessage message, int index) {
        // Answers without a messageId are not registered; getAnswerMessageIndex then finds them
        // with indexOf.
        String messageId = message.getMessageId();
        if (messageId != null) {
            answerMessageIndexMap.put(messageId, index);
        }
    }

    /**
     * 根据 AIAnswerMessage 获取其在 messageItems 中的索引
     *
     * @return 索引，找不到返回 -1
     */
    private int getAnswerMessageIndex(AIAnswerMessage message) {
        // The map is tried first, and its value is returned without checking the row, so the map
        // must be kept in step with messageItems.
        String messageId = message.getMessageId();
        if (messageId != null) {
            Integer index = answerMessageIndexMap.get(messageId);
            if (index != null) {
                return index;
            }
        }
        // 兜底：遍历查找
        return messageItems.indexOf(message);
    }

    /**
     * 批量移位所有已注册的答案消息索引和 thinking 索引
     *
     * @param offset 需要移位的数量（正数表示整体向后移动）
     */
    private void shiftMessageIndices(int offset) {
        // Example: offset 4 moves entries at 2 and 7 to 6 and 11. A thinking index of -1 stays -1,
        // because it means there is no thinking row.
        for (Map.Entry<String, Integer> entry : answerMessageIndexMap.entrySet()) {
            entry.setValue(entry.getValue() + offset);
        }
        if (currentThinkingIndex >= 0) {
            currentThinkingIndex += offset;
        }
    }
}
