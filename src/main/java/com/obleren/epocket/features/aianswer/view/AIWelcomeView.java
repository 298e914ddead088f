/*
 * Shows a welcome panel with two containers, only one of them shown at a time. The idle container
 * lists the user's recent searches and, when logged in, recent AI question-and-answer chats. The
 * inputting container lists related questions and direct-search suggestions, fetched from the
 * network for the typed text, with that text highlighted. The host fills the idle lists with
 * loadData or refreshData, switches containers with showEmptyState and showFirstQuestionState, and
 * feeds text through setKeyword, which acts only while the inputting container is visible.
 * Database and network work runs on the io scheduler through Rx subscriptions gathered in one
 * CompositeSubscription, and results are drawn on the main thread; destroy releases the presenter
 * and every subscription.
 */
package com.obleren.epocket.features.aianswer.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.aianswer.adapter.QAHistoryAdapter;
import com.obleren.epocket.features.aianswer.analytics.AIQuestionEventTracker;
import com.obleren.epocket.features.homepage.contract.AIChatHistoryContract;
import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;
import com.obleren.epocket.features.homepage.presenter.AIChatHistoryPresenter;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.AIAnalyzer;
import com.obleren.epocket.widget.FlowLayout;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * AI welcome view with idle and inputting states.
 */
public class AIWelcomeView extends FrameLayout {

    /**
     * Opaque ARGB color given to every keyword match span built in buildHighlightedText.
     */
    private static final int HIGHLIGHT_COLOR = 0xFFFF8C00;

    private enum WelcomeState {
        IDLE, INPUTTING
    }

    /**
     * Starts as IDLE, so showEmptyState does nothing until showFirstQuestionState has switched to
     * INPUTTING; which container is visible at first comes from the layout, not from this field.
     */
    private WelcomeState currentState = WelcomeState.IDLE;

    private NestedScrollView scrollWelcomeContent;
    private ViewGroup containerIdle;
    private ViewGroup containerInputting;

    private ViewGroup sectionRecentSearch;
    private FlowLayout glRecentSearch;
    private TextView tvRecentSearchTitle;
    private TextView tvRecentSearchMore;

    private ViewGroup sectionRecentQA;
    private LinearLayout llRecentQA;
    private TextView tvRecentQATitle;
    private TextView tvRecentQAMore;

    private ViewGroup sectionRelatedQuestions;
    private LinearLayout llRelatedQuestions;
    private TextView tvRelatedQuestionsTitle;
    private TextView tvRelatedQuestionsMore;

    private ViewGroup sectionDirectSearch;
    private LinearLayout llDirectSearch;
    private TextView tvDirectSearchTitle;
    private TextView tvDirectSearchMore;

    /**
     * Holds the recent-search query and the two keyword requests so destroy can cancel them
     * together; destroy sets it to null, and the load methods that add to it must not run after
     * that.
     */
    private CompositeSubscription subscriptions;
    /**
     * Kept apart from the composite so a newer keyword can cancel the request still running for an
     * older one.
     */
    private Subscription relatedQuestionsSubscription;
    private Subscription directSearchSubscription;
    private AIChatHistoryPresenter qaPresenter;
    private OnRecentQAClickListener recentQAClickListener;
    private OnRelatedQuestionClickListener relatedQuestionClickListener;
    /**
     * Last text passed to setKeyword, stored even while the inputting container is hidden; the
     * render methods reapply it as the highlight once asynchronous results arrive.
     */
    private String currentKeyword;

    /**
     * One shared instance, so alignInputtingToBottom can remove a pending pass before posting a
     * new one instead of stacking several loops.
     */
    private final AlignToBottomRunnable mAlignToBottomRunnable = new AlignToBottomRunnable();

    public interface OnRecentQAClickListener {
        void onRecentQAClick(AIChatHistoryItem item);
    }

    public interface OnRelatedQuestionClickListener {
        void onRelatedQuestionClick(String keyword, String questionId);
    }

    public AIWelcomeView(Context context) {
        super(context);
        init();
    }

    public AIWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AIWelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnRecentQAClickListener(OnRecentQAClickListener listener) {
        recentQAClickListener = listener;
    }

    /**
     * A missing listener makes the click a no-op apart from the analytics already sent by the
     * caller.
     */
    private void notifyRecentQAClick(AIChatHistoryItem item) {
        if (recentQAClickListener != null) {
            recentQAClickListener.onRecentQAClick(item);
        }
    }

    public void setOnRelatedQuestionClickListener(OnRelatedQuestionClickListener listener) {
        relatedQuestionClickListener = listener;
    }

    private void notifyRelatedQuestionClick(String question, String questionId) {
        if (relatedQuestionClickListener != null) {
            relatedQuestionClickListener.onRelatedQuestionClick(question, questionId);
        }
    }

    /**
     * Inflation must come before bindViews and initHeaders, since both look up children of the
     * inflated layout; the CompositeSubscription is created here so loads can add to it at once.
     */
    private void init() {
        inflate(getContext(), R.layout.view_ai_answer_welcome, this);
        subscriptions = new CompositeSubscription();
        bindViews();
        initHeaders();
    }

    private void bindViews() {
        scrollWelcomeContent = (NestedScrollView) findViewById(R.id.scroll_welcome_content);
        containerIdle = (ViewGroup) findViewById(R.id.container_idle);
        containerInputting = (ViewGroup) findViewById(R.id.container_inputting);

        sectionRecentSearch = (ViewGroup) findViewById(R.id.section_recent_search);
        glRecentSearch = (FlowLayout) findViewById(R.id.gl_recent_search);

        sectionRecentQA = (ViewGroup) findViewById(R.id.section_recent_qa);
        llRecentQA = (LinearLayout) findViewById(R.id.ll_recent_qa);

        sectionRelatedQuestions = (ViewGroup) findViewById(R.id.section_related_questions);
        llRelatedQuestions = (LinearLayout) findViewById(R.id.ll_related_questions);

        sectionDirectSearch = (ViewGroup) findViewById(R.id.section_direct_search);
        llDirectSearch = (LinearLayout) findViewById(R.id.ll_direct_search);
    }

    /**
     * Every section uses the same header layout, so its title and "more" views are found inside
     * that specific header by the shared ids tv_section_title and tv_section_more.
     */
    private void initHeaders() {
        View headerRecentSearch = findViewById(R.id.header_recent_search);
        tvRecentSearchTitle = (TextView) headerRecentSearch.findViewById(R.id.tv_section_title);
        tvRecentSearchMore = (TextView) headerRecentSearch.findViewById(R.id.tv_section_more);
        tvRecentSearchTitle.setText(R.string.ai_welcome_recent_search);
        tvRecentSearchMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIAnalyzer.trackAIWelcomeMoreClick("点击最近搜索-更多");
                // When no Activity can be found behind the context, the launch is skipped, but the
                // click is still reported to analytics below.
                Activity activity = unwrapActivity(getContext());
                if (activity != null) {
                    notifyBeforeLaunch();
                    // Opens the history screen with 0 here and with 1 from the recent-QA header
                    // below; the before-launch listener runs first.
                    AIHistoryActivity.show(activity, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View headerRecentQA = findViewById(R.id.header_recent_qa);
        tvRecentQATitle = (TextView) headerRecentQA.findViewById(R.id.tv_section_title);
        tvRecentQAMore = (TextView) headerRecentQA.findViewById(R.id.tv_section_more);
        tvRecentQATitle.setText(R.string.ai_welcome_recent_qa);
        tvRecentQAMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIAnalyzer.trackAIWelcomeMoreClick("点击最近问答-更多");
                Activity activity = unwrapActivity(getContext());
                if (activity != null) {
                    notifyBeforeLaunch();
                    AIHistoryActivity.show(activity, 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View headerRelatedQuestions = findViewById(R.id.header_related_questions);
        tvRelatedQuestionsTitle = (TextView) headerRelatedQuestions.findViewById(R.id.tv_section_title);
        tvRelatedQuestionsMore = (TextView) headerRelatedQuestions.findViewById(R.id.tv_section_more);
        tvRelatedQuestionsTitle.setText(R.string.ai_welcome_related_questions);
        // The related-questions and direct-search headers have no "more" action, so their link is
        // hidden.
        tvRelatedQuestionsMore.setVisibility(View.GONE);

        View headerDirectSearch = findViewById(R.id.header_direct_search);
        tvDirectSearchTitle = (TextView) headerDirectSearch.findViewById(R.id.tv_section_title);
        tvDirectSearchMore = (TextView) headerDirectSearch.findViewById(R.id.tv_section_more);
        tvDirectSearchTitle.setText(R.string.ai_welcome_direct_search);
        tvDirectSearchMore.setVisibility(View.GONE);
    }

    /**
     * loadData and refreshData do the same work: requery recent searches and restart the recent-QA
     * presenter; neither touches the keyword sections.
     */
    public void loadData() {
        loadRecentSearch();
        loadRecentQA();
    }

    public void refreshData() {
        loadRecentSearch();
        loadRecentQA();
    }

    /**
     * Guarded by the state so repeated calls do not scroll again; switching back strips highlight
     * spans from the keyword rows and scrolls to the top.
     */
    public void showEmptyState() {
        if (currentState == WelcomeState.IDLE) {
            return;
        }

        currentState = WelcomeState.IDLE;
        if (containerIdle != null) {
            containerIdle.setVisibility(View.VISIBLE);
        }
        if (containerInputting != null) {
            containerInputting.setVisibility(View.GONE);
        }

        clearHighlight();
        scrollToTop();
    }

    /**
     * Guarded by the state; hides idle, shows inputting and starts the bottom-alignment passes so
     * the keyword rows end at the bottom of the viewport.
     */
    public void showFirstQuestionState() {
        if (currentState == WelcomeState.INPUTTING) {
            return;
        }

        currentState = WelcomeState.INPUTTING;
        if (containerIdle != null) {
            containerIdle.setVisibility(View.GONE);
        }
        if (containerInputting != null) {
            containerInputting.setVisibility(View.VISIBLE);
        }

        alignInputtingToBottom();
    }

    /**
     * Callers must show the inputting state first: while it is hidden the keyword is only
     * remembered and nothing is fetched. Rows already present are highlighted with the new text at
     * once, before fresh results replace them.
     */
    public void setKeyword(String keyword) {
        currentKeyword = keyword;
        if (containerInputting == null || containerInputting.getVisibility() != View.VISIBLE) {
            return;
        }

        applyHighlight(keyword);
        // Whitespace-only input such as "   " counts as empty and clears both keyword sections
        // without sending any request.
        String trimmedKeyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(trimmedKeyword)) {
            renderRelatedQuestions(null);
            renderDirectSearch(null, null);
            return;
        }

        // Both requests receive the untrimmed text and trim it themselves, while highlighting uses
        // the untrimmed currentKeyword.
        loadRelatedQuestions(keyword);
        loadDirectSearch(keyword);
    }

    /**
     * Reruns the bottom alignment only in the inputting state; in the idle state it does nothing.
     */
    public void alignInputtingToBottomIfNeeded() {
        if (currentState == WelcomeState.INPUTTING) {
            alignInputtingToBottom();
        }
    }

    /**
     * Passing null makes buildHighlightedText return the stored original text, which removes
     * existing spans.
     */
    private void clearHighlight() {
        applyHighlight(null);
    }

    private void applyHighlight(String keyword) {
        applyHighlightToContainer(llRelatedQuestions, R.id.tv_related_title, keyword);
        applyHighlightToContainer(llDirectSearch, R.id.tv_direct_search_title, keyword);
    }

    /**
     * Finds each row's title by id and rebuilds its text from the original saved under
     * tag_original_text, so calls with different keywords never stack old spans under new ones.
     */
    private void applyHighlightToContainer(ViewGroup container, int titleViewResId, String keyword) {
        if (container == null) {
            return;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            TextView titleView = (TextView) child.findViewById(titleViewResId);
            if (titleView == null) {
                continue;
            }

            Object tag = titleView.getTag(R.id.tag_original_text);
            CharSequence originalText = null;
            if (tag instanceof CharSequence) {
                originalText = (CharSequence) tag;
            }
            // On a row's first visit its current text is saved as the original; render methods
            // create new rows, so each new row starts without the tag.
            if (originalText == null) {
                originalText = titleView.getText();
                titleView.setTag(R.id.tag_original_text, originalText);
            }

            // The original is turned into a plain String first, so only the new keyword spans
            // remain on the title.
            titleView.setText(buildHighlightedText(originalText.toString(), keyword));
        }
    }

    /**
     * Empty text or an empty keyword returns the plain text; the keyword check also keeps indexOf
     * with an empty keyword from matching at the same index forever.
     */
    private CharSequence buildHighlightedText(String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }

        SpannableString spannableString = new SpannableString(text);
        // Matching ignores case: both strings are lowercased with Locale.ROOT and spans are set on
        // the original text at the found indexes. For "Cold and cold" with keyword "COLD", matches
        // at 0 and 9 give spans 0..4 and 9..13.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int fromIndex = 0;
        while (true) {
            int matchIndex = lowerText.indexOf(lowerKeyword, fromIndex);
            if (matchIndex < 0) {
                break;
            }
            spannableString.setSpan(
                    new ForegroundColorSpan(HIGHLIGHT_COLOR),
                    matchIndex,
                    matchIndex + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The search resumes after the end of the match, so matches never overlap: "aaa" with
            // keyword "aa" highlights only 0..2.
            fromIndex = matchIndex + keyword.length();
        }
        return spannableString;
    }

    private void scrollToTop() {
        if (scrollWelcomeContent != null) {
            scrollWelcomeContent.scrollTo(0, 0);
        }
    }

    /**
     * Cancels any pending pass and zeroes its counters before posting, so each call starts a new
     * loop after the current layout pass.
     */
    private void alignInputtingToBottom() {
        if (scrollWelcomeContent == null || containerInputting == null) {
            return;
        }

        scrollWelcomeContent.removeCallbacks(mAlignToBottomRunnable);
        mAlignToBottomRunnable.reset();
        scrollWelcomeContent.post(mAlignToBottomRunnable);
    }

    /**
     * Keeps scrolling on successive posts until the inputting container's bottom and the viewport
     * height stop changing, because rows added by asynchronous results can change the layout after
     * the first post.
     */
    private class AlignToBottomRunnable implements Runnable {

        private static final int STABLE_THRESHOLD = 2;
        private static final int MAX_ATTEMPTS = 6;

        /**
         * Measurements from the previous pass, compared against the new ones to tell whether the
         * layout is still moving.
         */
        private int lastContentBottom;
        private int lastViewportHeight;
        private int stableCount;
        private int attempts;

        @Override
        public void run() {
            if (scrollWelcomeContent == null || containerInputting == null) {
                reset();
                return;
            }

            int contentBottom = containerInputting.getBottom();
            int viewportHeight = scrollWelcomeContent.getHeight();
            // The first pass after reset compares against 0, so it counts as a change unless both
            // measurements are 0.
            boolean contentChanged = contentBottom != lastContentBottom
                    || viewportHeight != lastViewportHeight;
            if (contentChanged) {
                stableCount = 0;
                lastContentBottom = contentBottom;
                lastViewportHeight = viewportHeight;
            } else {
                stableCount++;
            }

            // Scrolls on every pass, including the final one, so the last measured layout is
            // always applied.
            scrollInputtingToBottom(contentBottom, viewportHeight);

            // Stops after two unchanged passes in a row or once attempts reaches 6; attempts is
            // checked before it is incremented, so a layout that keeps changing gets at most 7
            // passes.
            if (stableCount >= STABLE_THRESHOLD || attempts >= MAX_ATTEMPTS) {
                reset();
                return;
            }

            attempts++;
            scrollWelcomeContent.post(this);
        }

        private void scrollInputtingToBottom(int contentBottom, int viewportHeight) {
            // Example: a container bottom of 1200 in an 800-high viewport scrolls to 400; a bottom
            // of 600 gives -200, which falls back to 0 so short content stays at the top.
            int targetScrollY = contentBottom - viewportHeight;
            if (targetScrollY > 0) {
                scrollWelcomeContent.scrollTo(0, targetScrollY);
            } else {
                scrollWelcomeContent.scrollTo(0, 0);
            }
        }

        void reset() {
            lastContentBottom = 0;
            lastViewportHeight = 0;
            stableCount = 0;
            attempts = 0;
        }
    }

    /**
     * Reads the search history for the all-products category and the current user off the main
     * thread, then renders on the main thread; an error hides the whole section.
     */
    private void loadRecentSearch() {
        subscriptions.add(
                Observable.create(new Observable.OnSubscribe<List<SearchHistoryBean>>() {
                            @Override
                            public void call(Subscriber<? super List<SearchHistoryBean>> subscriber) {
                                int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
                                int userId = UserRepository.getInstance().getUserId();
                                List<SearchHistoryBean> list = SearchHistoryDBController.getInstance()
                                        .getSearchHistorysByProductID(productId, userId);
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<SearchHistoryBean>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                sectionRecentSearch.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(List<SearchHistoryBean> list) {
                                renderRecentSearch(list);
                            }
                        })
        );
    }

    /**
     * Old chips are removed first so a reload does not duplicate them; there is no count cap here,
     * and the FlowLayout is limited to two lines instead.
     */
    private void renderRecentSearch(List<SearchHistoryBean> list) {
        glRecentSearch.removeAllViews();

        if (list == null || list.isEmpty()) {
            sectionRecentSearch.setVisibility(View.GONE);
            return;
        }

        glRecentSearch.setIsLimitLine(true);
        glRecentSearch.setLimitLineCount(2);
        glRecentSearch.setMaxLine(2);
        glRecentSearch.setShowExpandArrow(false);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // validIndex counts only the chips actually shown, starting at 1, so analytics positions
        // skip empty keywords: ["a", "", "b"] gives positions 1 and 2.
        int validIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            SearchHistoryBean bean = list.get(i);
            SearchKeyword searchKeyword = bean.getSearchKeyword();
            final String keyword = searchKeyword != null ? searchKeyword.getKeyword() : null;
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }

            validIndex++;
            final int index = validIndex;
            View chip = inflater.inflate(R.layout.item_ai_welcome_search, glRecentSearch, false);
            TextView tvSearchText = (TextView) chip.findViewById(R.id.tv_search_text);
            tvSearchText.setText(keyword);

            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AIAnalyzer.trackAIWelcomeRecentSearchClick(keyword, index);
                    Activity activity = unwrapActivity(getContext());
                    if (activity != null) {
                        notifyBeforeLaunch();
                        SearchTabActivity.showSearch(activity, MenuCategory.MENU_CATEGORY_ALL,
                                "AI 医学问答", keyword);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            glRecentSearch.addView(chip);
        }

        // The section stays hidden when every entry had an empty keyword.
        sectionRecentSearch.setVisibility(glRecentSearch.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Logged-out users never see the section. Any previous presenter is destroyed before a new one
     * is made, so only one stays active; only the first page's list is used, and the paging
     * callbacks are left empty.
     */
    private void loadRecentQA() {
        if (!UserRepository.getInstance().isLogin()) {
            sectionRecentQA.setVisibility(View.GONE);
            return;
        }

        if (qaPresenter != null) {
            qaPresenter.destroy();
        }

        qaPresenter = new AIChatHistoryPresenter(new AIChatHistoryContract.View() {
            @Override
            public void showHistoryList(List<AIChatHistoryItem> list, boolean hasMore) {
                renderRecentQA(list);
            }

            @Override
            public void showError(String message) {
                sectionRecentQA.setVisibility(View.GONE);
            }

            @Override
            public void setCanLoadMore(boolean canLoadMore) {
            }

            @Override
            public void showLoadingFooter() {
            }

            @Override
            public void hideLoadingFooter() {
            }

            @Override
            public void onDeleteSuccess(String chatId) {
            }
        });
        qaPresenter.loadFirstPage();
    }

    private void renderRecentQA(List<AIChatHistoryItem> list) {
        llRecentQA.removeAllViews();

        if (list == null || list.isEmpty()) {
            sectionRecentQA.setVisibility(View.GONE);
            return;
        }

        // Only the first three entries are considered, and entries with empty titles are dropped
        // rather than replaced, so a list whose second title is empty shows two rows.
        int count = Math.min(list.size(), 3);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int validIndex = 0;
        for (int i = 0; i < count; i++) {
            final AIChatHistoryItem item = list.get(i);
            final String title = item.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }

            validIndex++;
            final int index = validIndex;
            final String chatId = item.getId();

            View chip = inflater.inflate(R.layout.item_ai_welcome_qa, llRecentQA, false);
            TextView tvQAText = (TextView) chip.findViewById(R.id.tv_qa_title);
            TextView tvQADate = (TextView) chip.findViewById(R.id.tv_qa_date);

            tvQAText.setText(title);
            // The date text comes from QAHistoryAdapter.formatTime, so it matches the formatting
            // of the history list.
            tvQADate.setText(QAHistoryAdapter.formatTime(item.getUpdateTime()));

            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AIAnalyzer.trackAIWelcomeRecentQAClick(title, index, chatId);
                    // Opening the chat is left to the host listener; no Activity is started here,
                    // so the before-launch listener is not called.
                    notifyRecentQAClick(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llRecentQA.addView(chip);
        }

        sectionRecentQA.setVisibility(llRecentQA.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes it, so a
     * slow response for an earlier keyword cannot overwrite the rows for a newer one.
     */
    private void loadRelatedQuestions(String keyword) {
        if (relatedQuestionsSubscription != null) {
            subscriptions.remove(relatedQuestionsSubscription);
            relatedQuestionsSubscription = null;
        }
        String trimmedKeyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(trimmedKeyword)) {
            renderRelatedQuestions(null);
            return;
        }

        subscriptions.add(relatedQuestionsSubscription =
                EPocketHttpService.getEPocketApi().getSearchSuggestQa(trimmedKeyword)
                        .lift(new OperatorNewRequestMap<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SuggestsInfo>() {
                            @Override
                            public void call(SuggestsInfo suggestsInfo) {
                                // A null response or a null list is treated as no results, and a
                                // failed request does the same, hiding the section.
                                List<SuggestsInfo.Suggest> suggests = suggestsInfo != null
                                        ? suggestsInfo.getSuggests()
                                        : null;
                                renderRelatedQuestions(suggests);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                renderRelatedQuestions(null);
                            }
                        })
        );
    }

    /**
     * Shows at most three suggestions with non-empty text, skipping empty ones without counting
     * them; each suggestion shown reports one impression per render.
     */
    private void renderRelatedQuestions(List<SuggestsInfo.Suggest> suggests) {
        llRelatedQuestions.removeAllViews();

        if (suggests == null || suggests.isEmpty()) {
            sectionRelatedQuestions.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int validIndex = 0;
        for (int i = 0; i < suggests.size() && validIndex < 3; i++) {
            final SuggestsInfo.Suggest suggest = suggests.get(i);
            final String keyword = suggest.getKeyword();
            final String questionId = suggest.getId();
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }

            validIndex++;
            final int index = validIndex;
            AIQuestionEventTracker.getInstance().trackImpression(questionId);

            View item = inflater.inflate(R.layout.item_ai_welcome_related, llRelatedQuestions, false);
            TextView tvTitle = (TextView) item.findViewById(R.id.tv_related_title);
            tvTitle.setText(keyword);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AIQuestionEventTracker.getInstance().trackClick(questionId);
                    AIAnalyzer.trackAIWelcomeRelatedQuestionClick(keyword, questionId, index, "");
                    notifyRelatedQuestionClick(keyword, questionId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llRelatedQuestions.addView(item);
        }

        // Once the new rows exist, the current keyword is highlighted on them and the alignment
        // runs again, since the number of rows changes the container height.
        sectionRelatedQuestions.setVisibility(llRelatedQuestions.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (containerInputting.getVisibility() == View.VISIBLE) {
            applyHighlight(currentKeyword);
            alignInputtingToBottom();
        }
    }

    /**
     * Cancels the earlier request the same way loadRelatedQuestions does; the trimmed query is
     * also passed to rendering, so the typed text gets its own row even when the request fails.
     */
    private void loadDirectSearch(String keyword) {
        if (directSearchSubscription != null) {
            subscriptions.remove(directSearchSubscription);
            directSearchSubscription = null;
        }
        String trimmedKeyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(trimmedKeyword)) {
            renderDirectSearch(null, null);
            return;
        }

        final String trimmedQuery = trimmedKeyword;
        subscriptions.add(directSearchSubscription =
                EPocketHttpService.getEPocketApi().getSearchSuggest(System.currentTimeMillis(), trimmedKeyword)
                        .lift(new OperatorNewRequestMap<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SuggestsInfo>() {
                            @Override
                            public void call(SuggestsInfo suggestsInfo) {
                                List<SuggestsInfo.Suggest> suggests = suggestsInfo != null
                                        ? suggestsInfo.getSuggests()
                                        : null;
                                renderDirectSearch(suggests, trimmedQuery);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                renderDirectSearch(null, trimmedQuery);
                            }
                        })
        );
    }

    /**
     * Builds up to three suggestion rows followed by one row for the typed query, numbered from 1
     * in order. For suggestions ["a", "", "b", "c", "d"] and query "x": a=1, b=2, c=3, x=4. A null
     * keyword, as passed from setKeyword for empty input, leaves no rows and hides the section.
     */
    private void renderDirectSearch(List<SuggestsInfo.Suggest> suggests, String keyword) {
        llDirectSearch.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int index = 0;
        
        if (suggests != null) {
            for (int i = 0; i < suggests.size() && index < 3; i++) {
                SuggestsInfo.Suggest suggest = suggests.get(i);
                String item = suggest.getKeyword();
                if (!TextUtils.isEmpty(item)) {
                    index++;
                    addDirectSearchItem(inflater, item, index);
                }
            }
        }
        
        if (!TextUtils.isEmpty(keyword)) {
            index++;
            addDirectSearchItem(inflater, keyword, index);
        }

        sectionDirectSearch.setVisibility(llDirectSearch.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (containerInputting.getVisibility() == View.VISIBLE) {
            applyHighlight(currentKeyword);
            alignInputtingToBottom();
        }
    }

    /**
     * Analytics gets the full keyword and its position; only the text sent to the search screen is
     * shortened.
     */
    private void addDirectSearchItem(LayoutInflater inflater, final String keyword, final int index) {
        View item = inflater.inflate(R.layout.item_ai_welcome_direct_search, llDirectSearch, false);
        TextView tvTitle = (TextView) item.findViewById(R.id.tv_direct_search_title);
        tvTitle.setText(keyword);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIAnalyzer.trackAIWelcomeDirectSearchClick(keyword, index);
                Activity activity = unwrapActivity(getContext());
                if (activity != null) {
                    notifyBeforeLaunch();

                    // 搜索词最多取前 30 个字符
                    String searchKeyword = keyword;
                    if (keyword.length() > 30) {
                        searchKeyword = keyword.substring(0, 30);
                    }
                    SearchTabActivity.showSearch(activity, MenuCategory.MENU_CATEGORY_ALL,
                            "AI 医学问答", searchKeyword);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        llDirectSearch.addView(item);
    }

    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Destroys the presenter and unsubscribes every pending load, including any keyword request
     * still running.
     */
    public void destroy() {
        if (qaPresenter != null) {
            qaPresenter.destroy();
            qaPresenter = null;
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * rawX and rawY are screen coordinates; the idle container is checked first, and false is
     * returned when neither container is visible.
     */
    public boolean isTouchInContent(int rawX, int rawY) {
        View visibleContainer = null;
        if (containerIdle.getVisibility() == View.VISIBLE) {
            visibleContainer = containerIdle;
        } else if (containerInputting.getVisibility() == View.VISIBLE) {
            visibleContainer = containerInputting;
        }

        if (visibleContainer == null) {
            return false;
        }

        return isTouchInView(visibleContainer, rawX, rawY);
    }

    private boolean isTouchInView(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // Edges count as inside: a view at screen x 100 with width 50 accepts raw x from 100
        // through 150.
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    /**
     * Walks the ContextWrapper chain through base contexts until an Activity is found; a context
     * that is neither, such as the application context, yields null.
     */
    private static Activity unwrapActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Called just before this view starts another screen, and only when an Activity was found;
     * recent-QA and related-question clicks go to their own listeners instead.
     */
    public interface OnBeforeLaunchListener {
        void onBeforeLaunch();
    }

    private OnBeforeLaunchListener beforeLaunchListener;

    public void setOnBeforeLaunchListener(OnBeforeLaunchListener listener) {
        beforeLaunchListener = listener;
    }

    private void notifyBeforeLaunch() {
        if (beforeLaunchListener != null) {
            beforeLaunchListener.onBeforeLaunch();
        }
    }
}
