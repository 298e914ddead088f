/*
 * Service base URLs and the endpoints built from them. Most bases are read once from PropertyUtils
 * or PropertyUtil when the class is initialised, and fixed paths are added to them. The class also
 * holds paging defaults, a few hard-coded root URLs and the drug type codes. Since every value is
 * set in a static initialiser, a later change in what those getters return does not reach these
 * constants. Derived endpoints such as DISCUSS or COLUMN_DETAIL_DOWNLOAD_URL depend on a base
 * declared above them.
 */
package com.obleren.epocket.constants;

import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.network.util.PropertyUtil;

public class HttpConstants {

    /**
     * Read only by TEST_IMAGE_URL in this class.
     */
    private static final String EPOCKET_IP = "http://app.media-cdn.example";

    public static final String DEFAULT_HOST_URL = PropertyUtils.getServiceUrl();
    public static final String DEFAULT_SEARCH_URL = PropertyUtil.getSearchUrl();
    public static final String DEFAULT_VIP_URL = PropertyUtil.getVipUrl();
    public static final String DEFAULT_FEED_URL = PropertyUtil.getFeedUrl();
    public static final String DEFAULT_MED_CLIPS_URL = PropertyUtils.getMedchartUrl();
    public static final String DEFAULT_DISCUSSION_CIRCLE = PropertyUtils.getQuanUrl();
    public static final String DEFAULT_INVITE_URL = PropertyUtils.getInviteUrl();
    public static final String DEFAULT_STATIC_URL = PropertyUtils.getStaticUrl();
    public static final String DEFAULT_CREDITS_URL = PropertyUtils.getCreditsUrl();
    public static final String DEFAUT_GET_QINIU_URL = PropertyUtils.getTokenStorageUrl();
    public static final String DEFAULT_FEEDBACK_URL = PropertyUtils.getFeedbackUrl();
    public static final String DEFAULT_CONFIG_URL = PropertyUtil.getConfigUrl();
    /**
     * A trailing "/" is added so a relative file path can be attached directly.
     */
    public static final String ATTACHMENT_DOWNLOAD = PropertyUtil.getInstance().getAttachmentDownloadUrl() + "/";

    /**
     * Paging starts at 1, not 0, with 20 items per page.
     */
    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final String DISCUSS = DEFAULT_MED_CLIPS_URL + "/casefolder-social/discuss/discuss";
    public static final String LAUNCH_COMMENT = DEFAULT_MED_CLIPS_URL + "/casefolder-social//comment/launchComment";
    public static final String VIDEO_COURSE = DEFAULT_DISCUSSION_CIRCLE + "/s/course/recommend";
    /**
     * A fixed literal, unlike most roots here, which come from the property getters.
     */
    public static final String DEFAULT_ATTACHMENT_DOWNLOAD_ROOT = "http://medical.media-cdn.example";

    /**
     * Each static page URL is built on getWxpageStaticUrl; LOGOFF_URL uses the separate
     * getWXpageUrl base.
     */
    public static final String PRIVACYPOLICY_URL = PropertyUtil.getInstance().getWxpageStaticUrl() + "/privacy-epocket.html";
    public static final String USERAGREEMENT_URL = PropertyUtil.getInstance().getWxpageStaticUrl() + "/protocol.html";

    public static final String PERSONAL_INFO_LIST_URL = PropertyUtil.getInstance().getWxpageStaticUrl() + "/epocket-personal-info-list.html";
    public static final String THIRD_PARTY_SHARE_LIST_URL = PropertyUtil.getInstance().getWxpageStaticUrl() + "/epocket-third-party-share-list.html";


    public static final String LOGOFF_URL = PropertyUtil.getInstance().getWXpageUrl() + "/logoff";
    /**
     * DEFAULT_WXPAGE_URL and DEFAULT_PRIVACYPOLICY_URL are fixed literals and are not derived from
     * the wxpage getters above.
     */
    public static final String DEFAULT_WXPAGE_URL = "https://wxpage.vendor.example";
    public static final String DEFAULT_PRIVACYPOLICY_URL = "https://wxpage.vendor.example/static/htmls";

    public static final String DEFAULT_UAS_URL = PropertyUtil.getInstance().getUasUrl();
    public static final String DEFAULT_IMG_REDIRECT_ROOT = PropertyUtil.getInstance().getMediaCenterUrl() + "/oss/client/available_url_redirect";
    public static final String DEFAULT_MEDIA_CENTER_ROOT = "https://media-center.vendor.example";
    public static final String DEFAULT_AI_CENTER_ROOT = "https://ai-center.vendor.example";
    public static final String DEFAULT_AI_CENTER_URL = PropertyUtil.getInstance().getAiCenterUrl();
    /**
     * Calls getAiCenterUrl again instead of reusing DEFAULT_AI_CENTER_URL; both read the same
     * getter.
     */
    public static final String DEFAULT_AI_ANSWER_URL = PropertyUtil.getInstance().getAiCenterUrl() + "/bff/ai_epocket_qa/message/stream";
    /**
     * Ends with "/" so a calculator file name can be added.
     */
    public static final String COLUMN_DETAIL_DOWNLOAD_URL = DEFAULT_STATIC_URL + "/UploadFiles/EpocketFile/CalculatorHtml/";
    public static final String ABOUT_US = PropertyUtils.getWebsiteUrl() + "/aboutUs/aboutUs.html";
    public static final String WELVEZA_BLOG = PropertyUtils.getBlogUrl() + "/mobile";

    /**
     * Drug types are the strings "1" to "4", not ints like the codes in AppConstants, so compare
     * them with equals.
     */
    public static final String DRUG_TYPE_WESTERN = "1";
    public static final String DRUG_TYPE_OTC = "2";
    public static final String DRUG_TYPE_PRESCRIPTION = "3";
    public static final String DRUG_TYPE_CHINESE = "4";

    public static final String TEST_IMAGE_URL = EPOCKET_IP + "/TestImage/";
}
