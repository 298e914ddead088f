/*
 * Builds analytics payloads for the AI chat feature and its related screens, and hands each one to
 * the shared DataAnalysisManager instance. Every public helper creates a fresh HashMap, fills it
 * with a page label, usually a source, and ids or counts. Most id and text arguments go through
 * safeString, while others are stored exactly as passed. The map then goes out through one of four
 * generic wrappers (page view, click, error, share) or straight to track for the four AI-specific
 * events; every route ends in the Map overload of track. The class keeps no state and needs no
 * call order, and its nested classes only hold the string constants used as event names, keys and
 * values.
 */
package com.obleren.epocket.utils;

import android.text.TextUtils;

import com.welveza.statistics.DataAnalysisManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and no field holds data, so each helper call stands alone and can be made
 * from any caller without setup.
 */
public class AIAnalyzer {

    /**
     * Forwards the event name and loose arguments unchanged to the manager singleton; how the
     * varargs are read is up to the manager. A Map argument never lands here, because Java picks
     * the fixed-arity Map overload before it considers varargs.
     */
    public static void track(String eventName, Object... params) {
        DataAnalysisManager.getInstance().track(eventName, params);
    }

    /**
     * Every helper in this class ends here. The map is passed on as built; this method neither
     * copies nor checks it, so null values stored by a helper reach the manager as null.
     */
    public static void track(String eventName, Map<String, Object> params) {
        DataAnalysisManager.getInstance().track(eventName, params);
    }

    /**
     * Sends the map under Event.PAGE_VIEW; the page-view helpers below differ only in the keys
     * they put in the map.
     */
    public static void trackPageView(Map<String, Object> params) {
        track(Event.PAGE_VIEW, params);
    }

    /**
     * Sends the map under Event.CLICK; most helpers in this class use this route.
     */
    public static void trackClick(Map<String, Object> params) {
        track(Event.CLICK, params);
    }

    /**
     * Sends the map under Event.ERROR; only trackAIError calls it.
     */
    public static void trackError(Map<String, Object> params) {
        track(Event.ERROR, params);
    }

    /**
     * Sends the map under Event.SHARE; only trackAIShare calls it.
     */
    public static void trackShare(Map<String, Object> params) {
        track(Event.SHARE, params);
    }

    /**
     * Takes no arguments, so every call sends the same two-key payload: page and source fixed to
     * the home constants.
     */
    public static void trackAIHomePageView() {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HOME);
        params.put(Property.SOURCE, Source.HOME);
        trackPageView(params);
    }

    /**
     * Same page and source as the home page view, plus a fixed description, but sent as a click
     * instead of a page view.
     */
    public static void trackAIHomeInputFocus() {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HOME);
        params.put(Property.SOURCE, Source.HOME);
        params.put(Property.DESCRIPTION, Description.CLICK_AI_INPUT);
        trackClick(params);
    }

    /**
     * The one argument is written under both DESCRIPTION and ITEM_TYPE, so the two keys always
     * match. Passing Description.DRUGS gives description and item_type the same constant. The
     * argument skips safeString, so null is stored as null under both keys.
     */
    public static void trackAIHomeEntranceClick(String description) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HOME);
        params.put(Property.SOURCE, Source.HOME);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.ITEM_TYPE, description);
        trackClick(params);
    }

    /**
     * Source comes from the caller and is stored raw; only chatId is normalised, so a null chatId
     * is sent as "" while a null source stays null.
     */
    public static void trackAIChatPageView(String source, String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, source);
        params.put(Property.CHAT_ID, safeString(chatId));
        trackPageView(params);
    }

    /**
     * Unlike most chat-page clicks, this one sets no SOURCE key, so the payload has only page,
     * description and chat_id.
     */
    public static void trackAINavigationClick(String description, String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        trackClick(params);
    }

    /**
     * Builds the only AI_QUESTION event. questionType, hasImage and imageCount are each stored as
     * passed with no cross-check, so the caller must keep them consistent. For example,
     * QuestionType.TEXT_IMAGE with hasImage true and imageCount 2 is stored as-is. The ints and
     * the boolean are autoboxed into the map.
     */
    public static void trackAIQuestion(String chatId, String questionId, String questionType, int textLength, boolean hasImage, int imageCount) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.QUESTION_ID, safeString(questionId));
        params.put(Property.QUESTION_TYPE, questionType);
        params.put(Property.TEXT_LENGTH, textLength);
        params.put(Property.HAS_IMAGE, hasImage);
        params.put(Property.IMAGE_COUNT, imageCount);
        track(Event.AI_QUESTION, params);
    }

    /**
     * Records a click in the chat input area together with the current image count; description is
     * stored raw.
     */
    public static void trackAIInputAreaClick(String description, String chatId, int imageCount) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.IMAGE_COUNT, imageCount);
        trackClick(params);
    }

    /**
     * itemName, itemId and chatId are normalised, while index is stored as given under the INDEX
     * key, not ITEM_INDEX.
     */
    public static void trackAIWelcomeRelatedQuestionClick(String itemName, String itemId, int index, String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, Description.CLICK_RELATED_QUESTION);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.ITEM_NAME, safeString(itemName));
        params.put(Property.ITEM_ID, safeString(itemId));
        params.put(Property.INDEX, index);
        params.put(Property.CHAT_ID, safeString(chatId));
        trackClick(params);
    }

    /**
     * Unlike the related-question and recent-QA clicks, this payload has no chat id or item id,
     * only name and position.
     */
    public static void trackAIWelcomeDirectSearchClick(String itemName, int index) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, Description.CLICK_DIRECT_SEARCH);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.ITEM_NAME, safeString(itemName));
        params.put(Property.INDEX, index);
        trackClick(params);
    }

    /**
     * Same shape as trackAIWelcomeDirectSearchClick; only the fixed description differs.
     */
    public static void trackAIWelcomeRecentSearchClick(String itemName, int index) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, Description.CLICK_RECENT_SEARCH);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.ITEM_NAME, safeString(itemName));
        params.put(Property.INDEX, index);
        trackClick(params);
    }

    /**
     * Same as the recent-search click plus a normalised chat id.
     */
    public static void trackAIWelcomeRecentQAClick(String itemName, int index, String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, Description.CLICK_RECENT_QA);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.ITEM_NAME, safeString(itemName));
        params.put(Property.INDEX, index);
        params.put(Property.CHAT_ID, safeString(chatId));
        trackClick(params);
    }

    /**
     * Only page and source are fixed; the caller's description is the sole varying field and is
     * stored raw.
     */
    public static void trackAIWelcomeMoreClick(String description) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.SOURCE, Source.AI_CHAT);
        trackClick(params);
    }

    /**
     * Builds the AI_ANSWER event. durationMs is boxed as a Long and referenceCount as an Integer.
     * error_code and reason are added only when non-empty. For example, errorCode "" and reason
     * null send neither key, and errorCode ErrorCode.TIMEOUT sends error_code=timeout.
     * trackAIError behaves differently: there error_code is always present.
     */
    public static void trackAIAnswer(String source, String chatId, String questionId, String answerId,
                                     String aiStatus, long durationMs, int referenceCount, String errorCode, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, source);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.QUESTION_ID, safeString(questionId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.AI_STATUS, aiStatus);
        params.put(Property.DURATION_MS, durationMs);
        params.put(Property.REFERENCE_COUNT, referenceCount);
        if (!TextUtils.isEmpty(errorCode)) {
            params.put(Property.ERROR_CODE, errorCode);
        }
        if (!TextUtils.isEmpty(reason)) {
            params.put(Property.REASON, reason);
        }
        track(Event.AI_ANSWER, params);
    }

    /**
     * Sends AI_PROGRESS with fixed page and source. Description and aiStatus are stored raw, so
     * null values pass through; chatId and answerId become "" when empty.
     */
    public static void trackAIProgress(String description, String chatId, String answerId, String aiStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.AI_STATUS, aiStatus);
        track(Event.AI_PROGRESS, params);
    }

    /**
     * feedbackState is stored as passed, for example FeedbackState.LIKED; there is no default when
     * it is null.
     */
    public static void trackAIAnswerActionClick(String description, String chatId, String answerId, String feedbackState) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, Source.AI_CHAT);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.FEEDBACK_STATE, feedbackState);
        trackClick(params);
    }

    /**
     * The page is fixed to the toast label, while source, toastType and description all come from
     * the caller unchanged.
     */
    public static void trackAIToastPageView(String source, String toastType, String description) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT_TOAST);
        params.put(Property.SOURCE, source);
        params.put(Property.TOAST_TYPE, toastType);
        params.put(Property.DESCRIPTION, description);
        trackPageView(params);
    }

    /**
     * Opens the feedback dialog view; trackAIFeedback later uses the same page value for both page
     * and source.
     */
    public static void trackAIFeedbackPageView(String source, String chatId, String answerId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_FEEDBACK_DIALOG);
        params.put(Property.SOURCE, source);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        trackPageView(params);
    }

    /**
     * Builds the AI_FEEDBACK event. SOURCE is set to the dialog's own page constant rather than a
     * Source value. A null tagNames becomes a new empty ArrayList, so tag_names is never null. A
     * non-null list is stored as the caller's own list object. otherReasonLength is stored as
     * given, even when hasOtherReason is false.
     */
    public static void trackAIFeedback(String chatId, String questionId, String answerId, String feedbackType,
                                       List<String> tagNames, boolean hasOtherReason, int otherReasonLength) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_FEEDBACK_DIALOG);
        params.put(Property.SOURCE, Page.AI_FEEDBACK_DIALOG);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.QUESTION_ID, safeString(questionId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.FEEDBACK_TYPE, feedbackType);
        params.put(Property.TAG_NAMES, tagNames == null ? new ArrayList<String>() : tagNames);
        params.put(Property.HAS_OTHER_REASON, hasOtherReason);
        params.put(Property.OTHER_REASON_LENGTH, otherReasonLength);
        track(Event.AI_FEEDBACK, params);
    }

    /**
     * referenceNo is a String stored raw, while referenceId and chunkId are normalised. Source is
     * fixed to the answer-content constant, which marks a click made inside the answer text.
     */
    public static void trackAICitationClick(String chatId, String answerId, String referenceNo, String referenceId, String chunkId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, Source.AI_ANSWER_CONTENT);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.REFERENCE_NO, referenceNo);
        params.put(Property.REFERENCE_ID, safeString(referenceId));
        params.put(Property.CHUNK_ID, safeString(chunkId));
        trackClick(params);
    }

    /**
     * Carries the same five identifying fields as trackAICitationClick; only page and source
     * differ, and source is the inline-citation constant.
     */
    public static void trackAICitationDialogPageView(String chatId, String answerId, String referenceNo, String referenceId, String chunkId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.CITATION_DIALOG);
        params.put(Property.SOURCE, Source.INLINE_CITATION);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.REFERENCE_NO, referenceNo);
        params.put(Property.REFERENCE_ID, safeString(referenceId));
        params.put(Property.CHUNK_ID, safeString(chunkId));
        trackPageView(params);
    }

    /**
     * Has no chat or answer id: the dialog's own page constant doubles as source, and language is
     * stored raw.
     */
    public static void trackAICitationDialogClick(String description, String referenceNo, String referenceId, String language) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.CITATION_DIALOG);
        params.put(Property.SOURCE, Page.CITATION_DIALOG);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.REFERENCE_NO, referenceNo);
        params.put(Property.REFERENCE_ID, safeString(referenceId));
        params.put(Property.LANGUAGE, language);
        trackClick(params);
    }

    /**
     * The page is the literature-list label; referenceCount is stored as given under the same key
     * trackAIAnswer uses.
     */
    public static void trackAILiteratureAreaPageView(String source, String chatId, String answerId, int referenceCount) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT_LITERATURE_LIST);
        params.put(Property.SOURCE, source);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.REFERENCE_COUNT, referenceCount);
        trackPageView(params);
    }

    /**
     * Page stays AI_CHAT rather than the literature-list page, and source marks the literature
     * area; index goes under INDEX.
     */
    public static void trackAILiteratureActionClick(String description, String chatId, String answerId, String referenceId, int index) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, Source.LITERATURE_AREA);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.REFERENCE_ID, safeString(referenceId));
        params.put(Property.INDEX, index);
        trackClick(params);
    }

    /**
     * Only source is stored raw; the five item fields all go through safeString, so a missing pmid
     * or doi is sent as "".
     */
    public static void trackAILiteratureDetailPageView(String source, String itemId, String itemTitle, String pmid, String doi, String literatureType) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.LITERATURE_DETAIL);
        params.put(Property.SOURCE, source);
        params.put(Property.ITEM_ID, safeString(itemId));
        params.put(Property.ITEM_TITLE, safeString(itemTitle));
        params.put(Property.PMID, safeString(pmid));
        params.put(Property.DOI, safeString(doi));
        params.put(Property.LITERATURE_TYPE, safeString(literatureType));
        trackPageView(params);
    }

    /**
     * Same page as the detail view but without item_title and literature_type; source and
     * description are raw.
     */
    public static void trackAILiteratureDetailClick(String source, String description, String itemId, String pmid, String doi) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.LITERATURE_DETAIL);
        params.put(Property.SOURCE, source);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.ITEM_ID, safeString(itemId));
        params.put(Property.PMID, safeString(pmid));
        params.put(Property.DOI, safeString(doi));
        trackClick(params);
    }

    /**
     * Source is fixed to the literature-detail page constant, since this dialog is reached from
     * that page; authorCount is stored as given.
     */
    public static void trackAIAuthorDialogPageView(String itemId, int authorCount) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AUTHOR_DIALOG);
        params.put(Property.SOURCE, Page.LITERATURE_DETAIL);
        params.put(Property.ITEM_ID, safeString(itemId));
        params.put(Property.AUTHOR_COUNT, authorCount);
        trackPageView(params);
    }

    /**
     * historyStatus and conversationCount are stored independently; for example,
     * HistoryStatus.EMPTY with a count of 0 is sent exactly as passed.
     */
    public static void trackAIHistorySidebarPageView(String source, String historyStatus, int conversationCount) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HISTORY_SIDEBAR);
        params.put(Property.SOURCE, source);
        params.put(Property.HISTORY_STATUS, historyStatus);
        params.put(Property.CONVERSATION_COUNT, conversationCount);
        trackPageView(params);
    }

    /**
     * ITEM_INDEX is added only when itemIndex is greater than 0. itemIndex 3 sends item_index=3,
     * while 0 or -1 leaves the key out. This differs from the helpers that always write INDEX.
     */
    public static void trackAIHistorySidebarClick(String description, String chatId, int itemIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HISTORY_SIDEBAR);
        params.put(Property.SOURCE, Page.AI_HISTORY_SIDEBAR);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        if (itemIndex > 0) {
            params.put(Property.ITEM_INDEX, itemIndex);
        }
        trackClick(params);
    }

    /**
     * has_share_link is always written as false here, whatever the chat.
     */
    public static void trackAIDeleteConfirmPageView(String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.DELETE_CONFIRM_DIALOG);
        params.put(Property.SOURCE, Source.HISTORY_SIDEBAR_DELETE_MENU);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.HAS_SHARE_LINK, false);
        trackPageView(params);
    }

    /**
     * Also hard-codes has_share_link to false. result is added only when non-empty, for example
     * Result.SUCCESS after deleting, and is omitted for a plain cancel that passes null.
     */
    public static void trackAIDeleteConfirmClick(String description, String chatId, String result) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.DELETE_CONFIRM_DIALOG);
        params.put(Property.SOURCE, Page.DELETE_CONFIRM_DIALOG);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.HAS_SHARE_LINK, false);
        if (!TextUtils.isEmpty(result)) {
            params.put(Property.RESULT, result);
        }
        trackClick(params);
    }

    /**
     * Same payload shape as trackAIHistoryTabClick; only the event name differs.
     */
    public static void trackAIHistoryPageView(String source, String description) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HISTORY);
        params.put(Property.SOURCE, source);
        params.put(Property.DESCRIPTION, description);
        trackPageView(params);
    }

    /**
     * Source and description are caller-supplied, for example Description.CLICK_QA_RECORD_TAB, and
     * stored raw.
     */
    public static void trackAIHistoryTabClick(String source, String description) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HISTORY);
        params.put(Property.SOURCE, source);
        params.put(Property.DESCRIPTION, description);
        trackClick(params);
    }

    /**
     * itemType is raw, for example ItemType.SEARCH_RECORD; itemName and chatId are normalised, and
     * index goes under INDEX.
     */
    public static void trackAIHistoryRecordClick(String source, String description, String itemType, String itemName, int index, String chatId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_HISTORY);
        params.put(Property.SOURCE, source);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.ITEM_TYPE, itemType);
        params.put(Property.ITEM_NAME, safeString(itemName));
        params.put(Property.INDEX, index);
        params.put(Property.CHAT_ID, safeString(chatId));
        trackClick(params);
    }

    /**
     * error_code is always present: a null or empty errorCode becomes ErrorCode.UNKNOWN, so "" is
     * sent as "unknown". reason is added only when non-empty. The map goes out as an error event,
     * not a click.
     */
    public static void trackAIError(String source, String chatId, String answerId, String errorCode, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_ERROR_STATE);
        params.put(Property.SOURCE, source);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.ERROR_CODE, TextUtils.isEmpty(errorCode) ? ErrorCode.UNKNOWN : errorCode);
        if (!TextUtils.isEmpty(reason)) {
            params.put(Property.REASON, reason);
        }
        trackError(params);
    }

    /**
     * Applies the same error_code fallback as trackAIError but has no reason field; it is sent as
     * a click.
     */
    public static void trackAIErrorRetryClick(String source, String description, String chatId, String answerId, String errorCode) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_ERROR_STATE);
        params.put(Property.SOURCE, source);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.ANSWER_ID, safeString(answerId));
        params.put(Property.ERROR_CODE, TextUtils.isEmpty(errorCode) ? ErrorCode.UNKNOWN : errorCode);
        trackClick(params);
    }

    /**
     * The page constant is reused as source. Channel and result are stored raw, and only chatId is
     * normalised.
     */
    public static void trackAIShare(String chatId, String shareChannel, String shareResult) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, Page.AI_CHAT);
        params.put(Property.SOURCE, Page.AI_CHAT);
        params.put(Property.CHAT_ID, safeString(chatId));
        params.put(Property.SHARE_CHANNEL, shareChannel);
        params.put(Property.SHARE_RESULT, shareResult);
        trackShare(params);
    }

    /**
     * Turns null or "" into "" so the key is present with a non-null String value; any other
     * value, including whitespace, is returned unchanged.
     */
    private static String safeString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * All eight names are used in this class: four through the generic wrappers and four
     * (question, progress, answer, feedback) passed straight to track.
     */
    public static final class Event {
        public static final String PAGE_VIEW = "page_view";
        public static final String CLICK = "click";
        public static final String AI_QUESTION = "ai_question";
        public static final String AI_PROGRESS = "ai_progress";
        public static final String AI_ANSWER = "ai_answer";
        public static final String AI_FEEDBACK = "ai_feedback";
        public static final String ERROR = "error";
        public static final String SHARE = "share";
    }

    /**
     * Values written under the PAGE key. Several are also written under SOURCE, for example in
     * trackAIFeedback and trackAIShare.
     */
    public static final class Page {
        public static final String AI_HOME = "AI医学问答首页";
        public static final String AI_CHAT = "AI医学问答对话页";
        public static final String AI_CHAT_TOAST = "AI医学问答对话页-Toast";
        public static final String AI_CHAT_LITERATURE_LIST = "AI医学问答对话页-文献列表";
        public static final String CITATION_DIALOG = "引用内容弹窗";
        public static final String LITERATURE_DETAIL = "文献详情页";
        public static final String AUTHOR_DIALOG = "作者列表弹窗";
        public static final String AI_HISTORY_SIDEBAR = "AI医学问答历史侧栏";
        public static final String DELETE_CONFIRM_DIALOG = "永久删除对话弹窗";
        public static final String AI_HISTORY = "历史记录页";
        public static final String AI_FEEDBACK_DIALOG = "AI答案反馈弹窗";
        public static final String AI_ERROR_STATE = "AI消息错误状态";
    }

    /**
     * Some entries hold the same literal as a Page entry: AI_ANSWER_HOME matches Page.AI_HOME,
     * AI_CHAT matches Page.AI_CHAT, and CITATION_DIALOG and AI_HISTORY_SIDEBAR match their Page
     * namesakes. So using either class gives the same source string.
     */
    public static final class Source {
        public static final String HOME = "home";
        public static final String AI_ANSWER_HOME = "AI医学问答首页";
        public static final String AI_CHAT = "AI医学问答对话页";
        public static final String INLINE_CITATION = "行内引用";
        public static final String AI_ANSWER_CONTENT = "AI答案正文";
        public static final String NEW_CHAT = "新建对话";
        public static final String ANSWER_RETRY = "答案重试";
        public static final String AI_QUESTION_SUBMIT = "AI问题提交";
        public static final String LITERATURE_AREA = "相关文献区域";
        public static final String LITERATURE_RELATED = "相关文献";
        public static final String HISTORY_SIDEBAR = "历史侧栏";
        public static final String AI_HISTORY_SIDEBAR = "AI医学问答历史侧栏";
        public static final String HISTORY_SIDEBAR_DELETE_MENU = "历史侧栏-删除菜单";
        public static final String CITATION_DIALOG = "引用内容弹窗";
        public static final String QA_RECORD_PAGE = "问答记录页";
        public static final String SEARCH_RECORD_PAGE = "搜索记录页";
        public static final String FEEDBACK_PROBLEM = "反馈问题";
        public static final String AI_ERROR_ANSWER_GENERATE = "答案生成";
    }

    /**
     * Values for the DESCRIPTION key. NEW_CHAT, ANSWER_RETRY and FEEDBACK_PROBLEM hold the same
     * literals as the same-named Source entries, so one string can appear under either key.
     */
    public static final class Description {
        public static final String CLICK_AI_INPUT = "点击进入AI医学问答页";
        public static final String CLICK_RELATED_QUESTION = "点击相关问题";
        public static final String CLICK_DIRECT_SEARCH = "点击直接搜索";
        public static final String CLICK_QA_RECORD_TAB = "点击问答记录tab";
        public static final String CLICK_SEARCH_RECORD_TAB = "点击搜索记录tab";
        public static final String CLICK_QA_RECORD_DETAIL = "点击问答记录详情";
        public static final String CLICK_SEARCH_RECORD_DETAIL = "点击搜索记录详情";
        public static final String CLICK_QA_RECORD_MORE = "点击最近问答-更多";
        public static final String CLICK_SEARCH_RECORD_MORE = "点击最近搜索-更多";
        public static final String CLICK_RECENT_SEARCH = "点击最近搜索";
        public static final String CLICK_RECENT_QA = "点击最近问答";
        public static final String SEARCH = "搜索";
        public static final String BACK = "返回";
        public static final String ADD = "加号";
        public static final String CAMERA = "相机";
        public static final String DRUGS = "药品";
        public static final String GUIDELINES = "指南";
        public static final String INSPECTION = "检验";
        public static final String COURSES = "课程";
        public static final String CASES = "病例";
        public static final String BOOKS = "图书";
        public static final String METROLOGY = "计量";
        public static final String NEW_CHAT = "新建对话";
        public static final String HISTORY_RECORD = "历史记录";
        public static final String SEND_BUTTON = "发送按钮";
        public static final String PAUSE_BUTTON = "暂停按钮";
        public static final String DELETE_IMAGE = "删除图片";
        public static final String RETRY_UPLOAD = "重试上传";
        public static final String COPY = "复制";
        public static final String QUICK_LOGIN = "快速登录";
        public static final String CANCEL = "取消";
        public static final String DELETE = "删除";
        public static final String CLOSE_SIDEBAR = "关闭侧栏";
        public static final String DELETE_MENU = "删除菜单";
        public static final String ANSWER_RETRY = "答案重试";
        public static final String FEEDBACK_PROBLEM = "反馈问题";
        public static final String LIKE = "点赞";
        public static final String DISLIKE = "点踩";
        public static final String CANCEL_LIKE = "取消点赞";
        public static final String CANCEL_DISLIKE = "取消点踩";
        public static final String EXPAND_LITERATURE = "展开相关文献";
        public static final String COLLAPSE_LITERATURE = "收起相关文献";
        public static final String LITERATURE_CARD = "文献卡片";
        public static final String LITERATURE = "文献";
        public static final String LONG_PRESS_TITLE = "长按标题";
    }

    /**
     * Every key the helpers write comes from this class. INDEX and ITEM_INDEX are separate keys,
     * and renaming a value here changes the key sent for every helper that uses it.
     */
    public static final class Property {
        public static final String PAGE = "page";
        public static final String SOURCE = "source";
        public static final String DESCRIPTION = "description";
        public static final String ITEM_TYPE = "item_type";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_INDEX = "item_index";
        public static final String CHAT_ID = "chat_id";
        public static final String QUESTION_ID = "question_id";
        public static final String ANSWER_ID = "answer_id";
        public static final String QUESTION_TYPE = "question_type";
        public static final String TEXT_LENGTH = "text_length";
        public static final String HAS_IMAGE = "has_image";
        public static final String IMAGE_COUNT = "image_count";
        public static final String REFERENCE_COUNT = "reference_count";
        public static final String REFERENCE_NO = "reference_no";
        public static final String REFERENCE_ID = "reference_id";
        public static final String CHUNK_ID = "chunk_id";
        public static final String INDEX = "index";
        public static final String AI_STATUS = "ai_status";
        public static final String DURATION_MS = "duration_ms";
        public static final String ERROR_CODE = "error_code";
        public static final String REASON = "reason";
        public static final String TOAST_TYPE = "toast_type";
        public static final String FEEDBACK_TYPE = "feedback_type";
        public static final String TAG_NAMES = "tag_names";
        public static final String HAS_OTHER_REASON = "has_other_reason";
        public static final String OTHER_REASON_LENGTH = "other_reason_length";
        public static final String FEEDBACK_STATE = "feedback_state";
        public static final String LANGUAGE = "language";
        public static final String ITEM_TITLE = "item_title";
        public static final String PMID = "pmid";
        public static final String DOI = "doi";
        public static final String LITERATURE_TYPE = "literature_type";
        public static final String AUTHOR_COUNT = "author_count";
        public static final String CONVERSATION_COUNT = "conversation_count";
        public static final String HISTORY_STATUS = "history_status";
        public static final String HAS_SHARE_LINK = "has_share_link";
        public static final String RESULT = "result";
        public static final String SHARE_CHANNEL = "share_channel";
        public static final String SHARE_RESULT = "share_result";
    }

    /**
     * SUCCESS and FAIL spell the same strings as Result.SUCCESS and Result.FAIL. The helpers store
     * whatever aiStatus they receive, so nothing here limits status to this set.
     */
    public static final class AIStatus {
        public static final String START = "start";
        public static final String GENERATING = "generating";
        public static final String SUCCESS = "success";
        public static final String STOPPED = "stopped";
        public static final String FAIL = "fail";
    }

    /**
     * String constants for progress steps; trackAIProgress stores its description and aiStatus as
     * received and does not check them against this set.
     */
    public static final class AIProgress {
        public static final String TASK_STARTED = "task_started";
        public static final String AGENT_THOUGHT = "agent_thought";
        public static final String TOOL_CALL = "tool_call";
        public static final String TOOL_OBSERVATION = "tool_observation";
        public static final String MESSAGE_END = "message_end";
        public static final String MESSAGE_STOP = "message_stop";
    }

    /**
     * UNKNOWN is the fallback that trackAIError and trackAIErrorRetryClick write when errorCode is
     * null or empty; the other codes are stored only if a caller passes them.
     */
    public static final class ErrorCode {
        public static final String NETWORK_ERROR = "network_error";
        public static final String TIMEOUT = "timeout";
        public static final String AUTH_FAILED = "auth_failed";
        public static final String SERVER_ERROR = "server_error";
        public static final String CONTENT_RISK = "content_risk";
        public static final String UNKNOWN = "unknown";
    }

    /**
     * trackAIQuestion stores its questionType as passed, so these values are not enforced.
     */
    public static final class QuestionType {
        public static final String TEXT = "text";
        public static final String IMAGE = "image";
        public static final String TEXT_IMAGE = "text_image";
    }

    /**
     * Constants for the feedback_state field written by trackAIAnswerActionClick, which stores the
     * caller's value raw.
     */
    public static final class FeedbackState {
        public static final String NONE = "none";
        public static final String LIKED = "liked";
        public static final String DISLIKED = "disliked";
    }

    /**
     * Holds a single value; trackAIFeedback writes whatever feedbackType it is given.
     */
    public static final class FeedbackType {
        public static final String PROBLEM_FEEDBACK = "problem_feedback";
    }

    /**
     * Shares its literals with AIStatus.SUCCESS and AIStatus.FAIL; trackAIDeleteConfirmClick adds
     * its result key only for non-empty strings.
     */
    public static final class Result {
        public static final String SUCCESS = "success";
        public static final String FAIL = "fail";
    }

    /**
     * trackAIHistorySidebarPageView writes its historyStatus argument unchanged, with no default.
     */
    public static final class HistoryStatus {
        public static final String NOT_LOGIN = "not_login";
        public static final String HAS_CONTENT = "has_content";
        public static final String EMPTY = "empty";
    }

    /**
     * trackAIToastPageView stores toastType as received.
     */
    public static final class ToastType {
        public static final String COPY_SUCCESS = "copy_success";
        public static final String FEEDBACK_SUCCESS = "feedback_success";
    }

    /**
     * trackAIHistoryRecordClick stores itemType raw, without safeString.
     */
    public static final class ItemType {
        public static final String QA_RECORD = "问答记录";
        public static final String SEARCH_RECORD = "搜索记录";
    }

    /**
     * trackAILiteratureDetailPageView passes literatureType through safeString, so a null type is
     * sent as "".
     */
    public static final class LiteratureType {
        public static final String GUIDELINE = "指南";
        public static final String CONSENSUS = "共识";
        public static final String SYSTEMATIC_REVIEW = "系统综述";
        public static final String CLINICAL_TRIAL = "临床实验";
        public static final String OTHER = "其他";
    }

    /**
     * trackAICitationDialogClick stores language exactly as passed, so any string, not only these
     * three, can reach the payload.
     */
    public static final class Language {
        public static final String ZH = "zh";
        public static final String EN = "en";
        public static final String OTHER = "other";
    }
}
