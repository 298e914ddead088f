/*
 * Sends the app's analytics events through a static helper that forwards each named event, with
 * its properties, to the DataAnalysisManager singleton. The nested classes hold the shared
 * vocabulary: source labels, property keys, item types and action names. Most methods either pass
 * a varargs list of alternating key and value objects, or build a HashMap and hand it over with a
 * fixed event name. Wrapper methods fill in fixed page or description values and then delegate to
 * the generic senders. identifyUser picks a device-based or user-based identity from
 * UserRepository, and currentSourceForLoginBox is the only mutable static state.
 */
package com.obleren.epocket.utils;

import android.text.TextUtils;

import com.welveza.statistics.DataAnalysisManager;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.repository.UserRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据分析
 */
public class Analyzer {
    /**
     * Labels for where a user came from, sent as the value of the "source" property or as a page
     * name; callers pass them in rather than this class choosing them.
     */
    public static final class Source {
        public static final String HOME_PAGE = "首页";
        public static final String JOUNAL_LIST_PAGE = "期刊列表页";
        public static final String BOOK_DETAIL_PAGE = "图书详情页";
        public static final String GUIDE_DETAIL_PAGE = "指南详情页";
        public static final String GUIDE_DETAIL_PAGE_RECOMMEND = "指南详情页推荐";
        public static final String LITERATURE_DETAIL_PAGE = "文献详情页";
        public static final String LITERATURE_GALLERY_DETAIL_PAGE = "文献详情页";
        public static final String SEARCH = "搜索";
        public static final String FAVOURITE = "收藏";
        public static final String USERINFO_HISTORY = "浏览历史";
        public static final String BANNER = "banner";
        public static final String DISCUSS_CIRCLE = "诊疗圈推荐";
        public static final String BOOK_COMMEND = "图书推荐";
        public static final String GUIDE_LIST_PAGE = "指南列表页";
        public static final String BOOK_HOME = "图书首页";
        public static final String SEARCH_MIDDLE = "搜索中间页";
        public static final String PUSH = "push";

        public static final String OUT_BROWSER = "外部浏览器";

        public static final String JOUNAL_LITERATURE_LIST_PAGE = "期刊内的文献列表页";
        public static final String OTHER = "其他";

    }

    /**
     * Property keys used in the key/value lists and maps below. Several methods also write the
     * same keys as inline literals (for example "page" and "item_nid"), so renaming a constant
     * here does not change those literal uses.
     */
    public static final class Property {
        /**
         * LABEL and KEYVALUE are declared as Object rather than String; they only ever go into
         * Object varargs lists in this class, so the type makes no difference there.
         */
        public static final Object LABEL = "label";
        public static final Object KEYVALUE = "keyvalue";
        public static final String PAGE = "page";
        public static final String DESCRIPTION = "description";
        public static final String ITEM_ID = "item_nid";
        public static final String ITEM_TITLE = "item_title";
        public static final String ITEM_TYPE = "item_type";
        public static final String ITEM_VERSION = "item_version";
        public static final String VERSION = "version";
        public static final String SIZE = "size";
        public static final String KEYWORD = "keyword";
        public static final String RESULT_NUM = "result_number";
        public static final String SEARCH_FILTER = "filter";
        public static final String SEARCH_ORDER = "order";
        public static final String SEARCH_TYPE = "search_type";
        public static final String HAVE_SUGGEST = "have_suggest";
        public static final String HAVE_LABEL = "have_label";
        public static final String IS_RECOMMEND = "is_recommend";
        public static final String RECOMMEND_TYPE = "recommend_type";
        public static final String OBJECT_ID = "object_id";
        public static final String TYPE = "type";
        public static final String ACTION = "action";
        public static final String DURATION = "duration";
        public static final String RESULT = "result";
        public static final String SOURCE = "source";
        public static final String MESSAGE_ID = "message_id";
        public static final String CHANNEL = "channel";
        public static final String BANNER_ID = "banner_id";
        public static final String ACTION_TYPE = "action_type";
        public static final String URL = "url";
        public static final String RANK = "rank";
        public static final String TOPIC = "topic";
        public static final String INDEX = "index";
        public static final String FEED_STYLE = "feed_style";
        public static final String FEED_TAG = "feed_tag";

        public static final String REASON = "reason";
        public static final String RESULT_SUCCESS = "success";
        public static final String RESULT_FAILED = "failed";
        public static final String RESULT_INTERRUPT = "interrupt";

    }

    /**
     * Item type values sent under the "item_type" or "type" keys.
     */
    public static final class ItemType {
        public static final String VIDEO = "视频";
        public static final String GUIDE = "指南";
        public static final String LITERATURE = "文献";
        public static final String BOOK = "图书";
        public static final String CASE = "病例";
        public static final String TOPIC = "专题";
        public static final String DISCUSSION = "诊疗圈";
    }

    /**
     * Action values. This lowercase nested class is hidden inside any method that has a parameter
     * named action, such as trackBannerADClick and trackAnalysisStart, where the name refers to
     * the parameter instead.
     */
    public static final class action {
        public static final String CLICK = "click";
        public static final String DELETE = "delete";
    }

    /**
     * Source label for the next login dialog page view. It must be assigned before
     * trackPageViewForLoginBox runs, which reads it and resets it to null so each assignment
     * yields at most one event.
     */
    public static String currentSourceForLoginBox;


    /**
     * The (Object[]) cast passes the String array itself as the varargs array, so each string
     * becomes its own argument instead of the whole array being wrapped as one element. Every
     * other String... forwarder below uses the same cast.
     */
    public static void trackAppActivation(String... category) {
        DataAnalysisManager.getInstance().track("activation", (Object[])category);
    }

    /**
     * Sets the analytics identity. Logged-out users and users whose id is -1 or 0 are identified
     * by device id with a "d:" prefix; any other id is sent as "u:" followed by the number, for
     * example id 42 gives "u:42".
     */
    public static void identifyUser() {
        String deviceId = UserRepository.getInstance().getDeviceId();
        // The logout check comes first, so a stored user id is ignored while logged out and
        // getUserId is never called in that case.
        if (UserRepository.getInstance().isLogout()) {
            DataAnalysisManager.getInstance().identifyUser("d:" + deviceId);
        } else {
            int id = UserRepository.getInstance().getUserId();
            // Both -1 and 0 count as having no usable user id, so these users fall back to the
            // device identity as well.
            if (id == -1 || id == 0) {
                DataAnalysisManager.getInstance().identifyUser("d:" + deviceId);
            } else {
                DataAnalysisManager.getInstance().identifyUser("u:" + String.valueOf(id));
            }
        }
    }

    /**
     * Each of these per-module senders forwards its alternating key/value strings unchanged under
     * a fixed event name of the form "epocket$" plus the module.
     */
    public static void trackVideo(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$video", (Object[])keys);
    }

    public static void trackLiterature(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$literature", (Object[])keys);
    }

    public static void trackGuide(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$guide", (Object[])keys);
    }

    public static void trackBook(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$book", (Object[])keys);
    }

    public static void trackDrug(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$drug", (Object[])keys);
    }

    public static void trackTest(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$test", (Object[])keys);
    }

    public static void trackCalculate(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$calculate", (Object[])keys);
    }

    public static void trackMedicalRecordLibrary(String... keys) {
        DataAnalysisManager.getInstance().track("epocket$library", (Object[])keys);
    }

    /**
     * Takes Object varargs, so callers may mix numbers and strings as values.
     */
    public static void trackAppResume(Object... keys) {
        DataAnalysisManager.getInstance().track("app_resume", (Object[])keys);
    }

    /**
     * Generic "click" sender that takes alternating key and value objects. A call with exactly two
     * String arguments resolves to the more specific trackClick(String, String) overload, so it
     * never reaches this one.
     */
    public static void trackClick(Object... keys) {
        DataAnalysisManager.getInstance().track("click", keys);
    }

    /**
     * Map form of the "click" event. The raw Map carries whatever keys the caller put in.
     */
    public static void trackClick(Map maps) {
        DataAnalysisManager.getInstance().track("click", maps);
    }

    /**
     * Sends the map under the "banner_ad" event rather than "click"; the trackBannerAD variants
     * and trackBannerADClick use it.
     */
    public static void trackADClick(Map maps) {
        DataAnalysisManager.getInstance().track("banner_ad", maps);
    }

    /**
     * Builds a two-entry map with the "page" and "description" keys and sends it as a "click"
     * event through the Map overload.
     */
    public static void trackClick(String page, String description) {
        Map map = new HashMap();
        map.put("page", page);
        map.put("description", description);
        trackClick(map);
    }

    /**
     * Same as the page/description form, but records the keyword and item type instead of a
     * description.
     */
    public static void trackClickSearchHistory(String page, String key, String item_type) {
        Map map = new HashMap();
        map.put("page", page);
        map.put("keyword", key);
        map.put("item_type", item_type);
        trackClick(map);
    }

    /**
     * Four arguments select the Object varargs overload, so this sends page, a fixed search-page
     * label and the description.
     */
    public static void trackClickForSearchTabButton(String description) {
        trackClick("page", "搜索页", Property.DESCRIPTION, description);
    }

    /**
     * Gallery click with item id and title. The four-argument overload below adds the extra value
     * under the description key.
     */
    public static void trackClickForGallery(String page, String itemId, String itemTitle) {
        trackClick("page", page, Property.ITEM_ID, itemId, Property.ITEM_TITLE, itemTitle);
    }

    public static void trackClickForGallery(String page, String itemId, String itemTitle, String property) {
        trackClick(
                "page", page,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle,
                Property.DESCRIPTION, property);
    }

    /**
     * Private sender for "search_all_trigger". The public variants below differ in the "channel"
     * literal and in which optional keys they add, so channel tells apart history, button,
     * suggestion and suggestion-label triggers.
     */
    private static void trackSearchAllTrigger(Object... keys) {
        DataAnalysisManager.getInstance().track("search_all_trigger", keys);
    }

    /**
     * Reads the keyword and label from the history entry, so a null history throws before anything
     * is sent.
     */
    public static void trackSearchAllTriggerByHistory(SearchKeyword history) {
        trackSearchAllTrigger(
                "channel", "历史记录",
                Property.KEYWORD, history.getKeyword(),
                Property.LABEL, history.getLabel());
    }

    /**
     * Booleans are encoded as 1 or 0, so haveSuggest=true and haveLabel=false send have_suggest=1
     * and have_label=0.
     */
    public static void trackSearchAllTriggerBySearchButton(String keyword, boolean haveSuggest, boolean haveLabel) {
        trackSearchAllTrigger(
                "channel", "搜索按钮",
                Property.KEYWORD, keyword,
                Property.HAVE_SUGGEST, haveSuggest ? 1 : 0,
                Property.HAVE_LABEL, haveLabel ? 1 : 0);
    }

    /**
     * The suggestion's position is sent unchanged under "index"; the keyvalue pair comes first in
     * this list, unlike the other trigger variants.
     */
    public static void trackSearchAllTriggerBySuggest(String keyvalue, String keyword, int index, boolean haveLabel) {
        trackSearchAllTrigger(
                Property.KEYVALUE, keyvalue,
                "channel", "联想词",
                Property.KEYWORD, keyword,
                Property.INDEX, index,
                Property.HAVE_LABEL, haveLabel ? 1 : 0);
    }

    public static void trackSearchAllTriggerBySuggestLabel(String keyvalue, String keyword, String label, int index) {
        trackSearchAllTrigger(
                Property.KEYVALUE, keyvalue,
                "channel", "联想词标签",
                Property.KEYWORD, keyword,
                Property.LABEL, label,
                Property.INDEX, index);
    }

    public static void trackPurchase(Object... keys) {
        DataAnalysisManager.getInstance().track("purchase", keys);
    }

    public static void trackEPocketClick(Object... keys) {
        DataAnalysisManager.getInstance().track("epocket$click", keys);
    }

    /**
     * Unlike trackClick, these three go through DataAnalysisManager.trackClick instead of
     * track("click", ...).
     */
    public static void trackClickPage(String page, String description) {
        DataAnalysisManager.getInstance().trackClick(
                Property.PAGE, page,
                Property.DESCRIPTION, description);
    }

    /**
     * Sends the item type under the "type" key, while the three-argument trackClickPage sends it
     * under "item_type".
     */
    public static void trackClickPageType(String page, String description, String ItemType) {
        DataAnalysisManager.getInstance().trackClick(
                Property.PAGE, page,
                Property.DESCRIPTION, description,
                Property.TYPE, ItemType);
    }

    public static void trackClickPage(String page, String description, String item_type) {
        DataAnalysisManager.getInstance().trackClick(
                Property.PAGE, page,
                Property.DESCRIPTION, description,
                Property.ITEM_TYPE, item_type);
    }

    /**
     * Generic "page_view" sender with alternating key/value strings; trackPageViewForLoginBox and
     * trackPageViewForBookShareDialog use it.
     */
    public static void trackPageView(String... keys) {
        DataAnalysisManager.getInstance().track("page_view", (Object[])keys);
    }

    public static void trackSearch(Object... keys) {
        DataAnalysisManager.getInstance().track("search", keys);
    }

    public static void trackSearchAll(Object... keys) {
        DataAnalysisManager.getInstance().track("search_all", keys);
    }

    /**
     * Chooses the event and the key set from the result model. A combined search goes to
     * "search_all_click" and also records version, recommendation flag and search type; otherwise
     * the event is "search_click".
     */
    public static void trackSearchClick(SearchResultViewModel model, int index) {
        // For combined searches, offline results report item_type as a fixed label instead of
        // getSdType(), and search_type is one of two labels chosen by isOffline().
        if (model.isAllSearch()) {
            trackSearchAllItemClick(
                    "keyword", model.getKeyword(),
                    Property.ITEM_TYPE, model.isOffline() ? "全部" : model.getSdType(),
                    Property.INDEX, index,
                    Property.ITEM_ID, model.getId(),
                    Property.ITEM_TITLE, model.getTitle(),
                    Property.LABEL, model.getLabel(),
                    Property.VERSION, model.getVersion(),
                    Property.IS_RECOMMEND, model.getIsRecommend(),
                    Property.SEARCH_TYPE, model.isOffline() ? "离线包搜索" : "在线搜索");
        } else {
            // Offline results in a single-type search omit the version key; online ones add it as
            // the last pair.
            if (model.isOffline()) {
                trackSearchClick(
                        "keyword", model.getKeyword(),
                        Property.ITEM_TYPE, model.getSdType(),
                        Property.INDEX, index,
                        Property.ITEM_ID, model.getId(),
                        Property.LABEL, model.getLabel(),
                        Property.ITEM_TITLE, model.getTitle());
            } else {
                trackSearchClick(
                        "keyword", model.getKeyword(),
                        Property.ITEM_TYPE, model.getSdType(),
                        Property.INDEX, index,
                        Property.ITEM_ID, model.getId(),
                        Property.LABEL, model.getLabel(),
                        Property.ITEM_TITLE, model.getTitle(),
                        Property.VERSION, model.getVersion());
            }
        }
    }

    /**
     * Generic senders for "search_click", "search_all_click" and "search_disease_click"; the
     * model-based overload above builds their argument lists.
     */
    public static void trackSearchClick(Object... keys) {
        DataAnalysisManager.getInstance().track("search_click", keys);

    }

    public static void trackSearchAllItemClick(Object... keys) {
        DataAnalysisManager.getInstance().track("search_all_click", keys);

    }

    public static void trackSearchDiseaseClick(Object... keys) {
        DataAnalysisManager.getInstance().track("search_disease_click", keys);

    }

    /**
     * Generic "download" sender. The helpers below turn int ids into strings first, because this
     * overload accepts only strings.
     */
    public static void trackDownload(String... keys) {
        DataAnalysisManager.getInstance().track("download", (Object[])keys);
    }

    /**
     * Failure download event: result is Property.RESULT_FAILED and the reason is included. For
     * item_id 105 the value sent is the string "105". The five-argument overload also appends the
     * source.
     */
    public static void trackDownloadFailed(String item_type, int item_id, String item_title, String reason) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_ID, String.valueOf(item_id),
                Property.ITEM_TITLE, item_title,
                Property.RESULT, Property.RESULT_FAILED,
                Property.REASON, reason);
    }

    public static void trackDownloadFailed(String item_type, int item_id, String item_title, String reason, String SOURCE) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_ID, String.valueOf(item_id),
                Property.ITEM_TITLE, item_title,
                Property.RESULT, Property.RESULT_FAILED,
                Property.REASON, reason,
                Property.SOURCE, SOURCE);
    }

    /**
     * Success counterparts carry no reason key; the four-argument overload adds source.
     */
    public static void trackDownloadSuccess(String item_type, int item_id, String item_title) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_ID, String.valueOf(item_id),
                Property.ITEM_TITLE, item_title,
                Property.RESULT, Property.RESULT_SUCCESS);
    }

    public static void trackDownloadSuccess(String item_type, int item_id, String item_title, String source) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_ID, String.valueOf(item_id),
                Property.ITEM_TITLE, item_title,
                Property.RESULT, Property.RESULT_SUCCESS,
                Property.SOURCE, source);
    }

    /**
     * The drug variants send no item id or title; the int typeValue is sent as a string under
     * "item_version".
     */
    public static void trackDrugDownloadFailed(String item_type, int typeValue, String reason) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_VERSION, String.valueOf(typeValue),
                Property.RESULT, Property.RESULT_FAILED,
                Property.REASON, reason);
    }

    public static void trackDrugDownloadSuccess(String item_type, int typeValue) {
        trackDownload(Property.ITEM_TYPE, item_type,
                Property.ITEM_VERSION, String.valueOf(typeValue),
                Property.RESULT, Property.RESULT_SUCCESS);
    }

    /**
     * Private sender for "reading". Each public reading helper below fixes the action label and
     * adds item type, id and title.
     */
    private static void trackReading(Object... keys) {
        DataAnalysisManager.getInstance().track("reading", keys);
    }

    /**
     * Sends duration and result count as the long and int themselves, not as strings, through the
     * Object varargs track call.
     */
    public static void trackEpubSearch(String keyword, long duration, int resultNumber) {
        DataAnalysisManager.getInstance().track("reading_search",
                Property.KEYWORD, keyword,
                Property.DURATION, duration,
                Property.RESULT_NUM, resultNumber);
    }

    public static void trackEpubSearchResultClicked(String keyword, int index) {
        DataAnalysisManager.getInstance().track("reading_search_click",
                Property.KEYWORD, keyword,
                Property.INDEX, index);
    }

    public static void trackReadingLookCatalog(String itemType, String itemId, String itemTitle) {
        trackReading(
                Property.ACTION, "查看目录",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle);
    }

    public static void trackReadingModeChange(String itemType, String itemId, String itemTitle) {
        trackReading(
                Property.ACTION, "阅读模式切换",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle);
    }

    public static void trackReadingOpen(String itemType, String itemId, String itemTitle) {
        trackReading(
                Property.ACTION, "打开",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle);
    }

    /**
     * The close event alone carries the reading time, under "duration".
     */
    public static void trackReadingClose(String itemType, String itemId, String itemTitle, long readingTime) {
        trackReading(
                Property.ACTION, "关闭",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle,
                Property.DURATION, readingTime);
    }

    /**
     * Records the font size passed in; the increase and decrease variants differ only in the
     * action label.
     */
    public static void trackFontSizeIncrease(String itemType, String itemId, String itemTitle, int fontSize) {
        trackReading(
                Property.ACTION, "字号加大",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle,
                Property.SIZE, fontSize);
    }

    public static void trackFontSizeDecrease(String itemType, String itemId, String itemTitle, int fontSize) {
        trackReading(
                Property.ACTION, "字号减小",
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, itemId,
                Property.ITEM_TITLE, itemTitle,
                Property.SIZE, fontSize);
    }

    /**
     * Plain forwarders for "favorite", "share", "topic", "watch" and "cancel_watch" that send the
     * caller's alternating key/value strings unchanged.
     */
    public static void trackFavorite(String... keys) {
        DataAnalysisManager.getInstance().track("favorite", (Object[])keys);
    }

    public static void trackShare(String... keys) {
        DataAnalysisManager.getInstance().track("share", (Object[])keys);
    }

    public static void trackTopic(String... keys) {
        DataAnalysisManager.getInstance().track("topic", (Object[])keys);
    }

    public static void trackWatch(String... keys) {
        DataAnalysisManager.getInstance().track("watch", (Object[])keys);
    }

    /**
     * Follows or unfollows a periodical using inline keys and a fixed item_type label; the int id
     * is sent as a string.
     */
    public static void trackWatchPeriodical(int itemId, String itemTitle) {
        trackWatch(
                "item_type", "期刊",
                "item_nid", String.valueOf(itemId),
                "item_title", itemTitle
        );
    }

    public static void trackCancelWatch(String... keys) {
        DataAnalysisManager.getInstance().track("cancel_watch", (Object[])keys);
    }

    public static void trackCancelWatchPeriodical(int itemId, String itemTitle) {
        trackCancelWatch(
                "item_type", "期刊",
                "item_nid", String.valueOf(itemId),
                "item_title", itemTitle
        );
    }

    /**
     * Private sender for "push"; the reach and click helpers differ only in the action value.
     */
    private static void trackPush(String... keys) {
        DataAnalysisManager.getInstance().track("push", (Object[])keys);
    }

    /**
     * The message id is placed last in the argument list but is still paired with the "message_id"
     * key.
     */
    public static void trackPushReach(String messageId, String description) {
        trackPush("action", "reach", "description", description, "message_id", messageId);
    }

    public static void trackPushClick(String messageId, String description) {
        trackPush("action", "click", "description", description, "message_id", messageId);
    }


    /**
     * Banner click event. bannerId stays an int here, unlike trackBannerAD, which parses it from a
     * String.
     */
    public static void trackBanner(String url, String description, int bannerId, String channel) {
        DataAnalysisManager.getInstance().track(
                "banner",
                Property.ACTION, "click",
                Property.URL, url,
                Property.DESCRIPTION, description,
                Property.BANNER_ID, bannerId,
                Property.CHANNEL, channel
        );
    }

    /**
     * Floating window events share the "floating_ad" event name; "float_expose" and "float_click"
     * in the action key tell them apart.
     */
    public static void trackFloatingWindowShow(String url, String description, int bannerId, String channel) {
        DataAnalysisManager.getInstance().track(
                "floating_ad",
                Property.ACTION, "float_expose",
                Property.URL, url,
                Property.DESCRIPTION, description,
                Property.BANNER_ID, bannerId,
                Property.CHANNEL, channel
        );
    }

    public static void trackFloatingWindowClick(String url, String description, int bannerId, String channel) {
        DataAnalysisManager.getInstance().track(
                "floating_ad",
                Property.ACTION, "float_click",
                Property.URL, url,
                Property.DESCRIPTION, description,
                Property.BANNER_ID, bannerId,
                Property.CHANNEL, channel
        );
    }

    /**
     * The parameter named action hides the nested action class here. String.valueOf on a String
     * itemId returns it unchanged, and a null itemId becomes the text "null".
     */
    public static void trackAnalysisStart(String action, String itemType, String itemId) {
        DataAnalysisManager.getInstance().track(
                "analysis",
                Property.ACTION, action,
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, String.valueOf(itemId)
        );
    }

    /**
     * Result variant of the "analysis" event, adding duration, result and reason to the start
     * fields. The result is expected to be a value such as Property.RESULT_SUCCESS, RESULT_FAILED
     * or RESULT_INTERRUPT, but any string is passed through.
     */
    public static void trackAnalysisResult(String action, String itemType,
                                           String itemId, long dur, String result, String reason) {
        DataAnalysisManager.getInstance().track(
                "analysis",
                Property.ACTION, action,
                Property.ITEM_TYPE, itemType,
                Property.ITEM_ID, String.valueOf(itemId),
                Property.DURATION, dur,
                Property.RESULT, result,
                Property.REASON, reason
        );
    }

    /**
     * Four String arguments select the Object varargs trackClick, not the two-string map overload.
     */
    public static void trackClickForTabRegisterButton() {
        trackClick("page", "我页", "description", "注册");
    }

    /**
     * The month count is sent as a string under the "item_nid" key, so a 12-month purchase sends
     * "12".
     */
    public static void trackClickForPayPageVIPPayButton(int month) {
        trackClick(
                "page", "支付页",
                "description", "点击支付",
                "item_type", "会员",
                "item_nid", String.valueOf(month));
    }

    public static void trackClickForSingleBookPayButton() {
        trackClick(
                "page", "图书详情页",
                "description", "点击支付",
                "item_type", "图书"
        );
    }

    public static void trackClickForBookDetailPageBuyButton(int bookId, String title) {
        trackClick(
                "page", "图书详情页",
                "description", "购买按钮",
                "item_nid", String.valueOf(bookId),
                "item_title", title
        );
    }

    public static void trackClickForBookDetailSingleBuyButton(int bookId, String title) {
        trackClick(
                "page", "图书详情页",
                "description", "图书购买按钮",
                "item_nid", String.valueOf(bookId),
                "item_title", title
        );
    }

    public static void trackClickForBookDetailVipBuyButton(int bookId, String title) {
        trackClick(
                "page", "图书详情页",
                "description", "VIP购买按钮",
                "item_nid", String.valueOf(bookId),
                "item_title", title
        );
    }

    public static void trackClickForBookDetailVipBuyLink(int bookId, String title) {
        trackClick(
                "page", "图书详情页",
                "description", "VIP购买链接",
                "item_nid", String.valueOf(bookId),
                "item_title", title
        );
    }

    /**
     * The page varies by caller; the description is the same VIP-purchase label used by
     * trackClickForBookDetailVipBuyButton.
     */
    public static void trackClickForBookVIPBanner(String page) {
        trackClick(
                "page", page,
                "description", "VIP购买按钮"
        );
    }

    /**
     * Emits a login dialog page view only when a source has been set; otherwise nothing is sent.
     */
    public static void trackPageViewForLoginBox() {
        // TextUtils.isEmpty treats both null and "" as empty, so the null written below also
        // suppresses a second event until a new source is assigned.
        if (TextUtils.isEmpty(currentSourceForLoginBox)) {
            return;
        }

        trackPageView(
                "page", "登录弹框",
                "source", currentSourceForLoginBox
        );
        // Clearing after sending ties each assigned source to exactly one page view event.
        currentSourceForLoginBox = null;
    }

    public static void trackPageViewForBookShareDialog(int bookId) {
        trackPageView(
                "page", "喊好友免费领书页",
                "item_nid", String.valueOf(bookId)
        );
    }

    /**
     * Shared by the two share-channel helpers, which differ only in the description label.
     */
    private static void trackClickForBookShareDialog(int bookId, String description) {
        trackClick(
                "page", "喊好友免费领书页",
                "item_nid", String.valueOf(bookId),
                "description", description
        );
    }

    public static void trackClickWeChatMomentForBookShareDialog(int bookId) {
        trackClickForBookShareDialog(bookId, "微信朋友圈");
    }

    public static void trackClickWeChatFriendForBookShareDialog(int bookId) {
        trackClickForBookShareDialog(bookId, "微信好友");
    }

    /**
     * Private sender for "feed"; the (Object[]) cast passes the varargs array through unchanged.
     */
    private static void trackFeed(Object... keys) {
        DataAnalysisManager.getInstance().track("feed", (Object[])keys);
    }

    /**
     * Feed click event. The index is shifted down by one and feed_tag is added only when a tag is
     * present.
     */
    public static void trackFeedFlowClick(int index, String itemType, String itemId, String itemTitle, int feedStyle, String tag, String version) {
        // Converts the caller's index to one lower before sending, so index 1 is recorded as 0 and
        // index 0 as -1.
        index = index - 1;
        // A null or empty tag drops the "feed_tag" pair entirely rather than sending an empty
        // value; both branches keep the same key order otherwise.
        if (TextUtils.isEmpty(tag))
            trackFeed(
                    "action", "click",
                    "item_type", itemType,
                    "item_nid", itemId,
                    "item_title", itemTitle,
                    "index", index,
                    "feed_style", feedStyle,
                    "version", version);
        else
            trackFeed(
                    "action", "click",
                    "item_type", itemType,
                    "item_nid", itemId,
                    "item_title", itemTitle,
                    "index", index,
                    "feed_style", feedStyle,
                    "feed_tag", tag,
                    "version", version);
    }

    public static void trackClickForLiteratureDetailButton(String description, String itemId, String itemTitle) {
        trackClick(
                "page", "文献详情页",
                "description", description,
                "item_nid", itemId,
                "item_title", itemTitle
        );
    }

    /**
     * Search page recommendation ad click, sent as "banner_ad". It differs from the four-argument
     * overload by channel label and by adding action_type.
     */
    public static void trackBannerAD(String type, int rank, String topic, String bannerId, String actionType) {
        Map map = new HashMap();
        map.put("channel", "医口袋搜索页推荐");
        map.put("description", type);
        map.put("rank", rank);
        map.put("topic", topic);
        map.put("action", action.CLICK);
        // Integer.valueOf parses the String id, so "37" is sent as the number 37; a null or
        // non-numeric id throws NumberFormatException and nothing is sent.
        map.put("banner_id", Integer.valueOf(bannerId));
        map.put(Property.ACTION_TYPE, actionType);
        trackADClick(map);
    }

    /**
     * Same fields as the five-argument overload without action_type, under a different channel
     * label.
     */
    public static void trackBannerAD(String type, int rank, String topic, String bannerId) {
        Map map = new HashMap();
        map.put("channel", "医口袋精选推荐");
        map.put("description", type);
        map.put("rank", rank);
        map.put("topic", topic);
        map.put("action", action.CLICK);
        map.put("banner_id", Integer.valueOf(bannerId));
        trackADClick(map);
    }

    /**
     * Detail-page recommendation event. The action parameter shadows the action class, so the
     * caller's value is stored as given.
     */
    public static void trackBannerADClick(String type, String topic, int id, String action, int rank) {
        Map map = new HashMap();
        map.put("channel", "详情页推荐");
        map.put("description", type);
        map.put("topic", topic);
        map.put("action", action);
        map.put("banner_id", id);
        map.put("rank", rank);
        trackADClick(map);
    }

    /**
     * Builds the same map as trackBannerADClick but sends it through trackClick(Map), so it is
     * recorded as a "click" event instead of "banner_ad".
     */
    public static void trackBannerADelete(String type, String topic, int id, String action, int rank) {
        Map map = new HashMap();
        map.put("channel", "详情页推荐");
        map.put("description", type);
        map.put("topic", topic);
        map.put("action", action);
        map.put("banner_id", id);
        map.put("rank", rank);
        trackClick(map);
    }

    /**
     * action.CLICK is "click", so these map-based helpers record the same event name as
     * trackClick, with their own key sets.
     */
    public static void trackDirecTrainGo(String page, String itemType, String itemTitle) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, page);
        params.put(Property.ITEM_TYPE, itemType);
        params.put(Property.ITEM_TITLE, itemTitle);
        DataAnalysisManager.getInstance().track(action.CLICK, params);
    }

    /**
     * Records page, description, item id, title and type, using the Property constants for the
     * keys.
     */
    public static void trackHistoryToDetail(String page, String description, String itemId, String itemTitle, String itemType) {
        Map<String, Object> params = new HashMap<>();
        params.put(Property.PAGE, page);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.ITEM_ID, itemId);
        params.put(Property.ITEM_TITLE, itemTitle);
        params.put(Property.ITEM_TYPE, itemType);
        DataAnalysisManager.getInstance().track(action.CLICK, params);
    }

    public static void trackAttentionListClick(String page, String description, String KeyWord) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Property.PAGE, page);
        params.put(Property.DESCRIPTION, description);
        params.put(Property.KEYWORD, KeyWord);
        DataAnalysisManager.getInstance().track(action.CLICK, params);
    }

    public static void trackAttentionToDetailClick(String page, String itemId, String itemTitle, String KeyWord) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Property.PAGE, page);
        params.put(Property.ITEM_ID, itemId);
        params.put(Property.ITEM_TITLE, itemTitle);
        params.put(Property.KEYWORD, KeyWord);
        DataAnalysisManager.getInstance().track(action.CLICK, params);

    }

    /**
     * Free-form sender for callers that choose both the event name and the map. The debug log runs
     * first and calls params.toString(), so a null map throws before track is reached.
     */
    public static void trackEvent(String eventName, Map<String, Object> params) {
        LogUtil.d("trackEvent", eventName + ":" + params.toString());
        DataAnalysisManager.getInstance().track(eventName, params);
    }


}
