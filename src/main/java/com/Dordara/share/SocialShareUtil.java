/*
 * Builds web-link shares for app content and opens them through the share SDK, either as a share
 * board listing several platforms or straight to one given platform. Each public entry first
 * returns quietly when the activity or its window is missing, then fills an empty title,
 * description, link or thumbnail with fixed defaults through the get helpers. Board shares hand
 * everything to DefaultShareListener, which appends a share_ticket query parameter, shares to the
 * tapped platform and then records analytics. Direct shares call trackShare themselves right after
 * starting the share. ShareListener turns results into toasts, and a ShareBean carries the item
 * type, id and title that trackShare reports.
 */
package com.Dordara.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.obleren.epocket.base.model.ShareUrlListBean.ShareBean;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 分享操作
 */
public class SocialShareUtil {
    /**
     * Host for every ShareAction, toast and resource lookup; each public method checks it and its
     * window before doing anything.
     */
    private Activity activity;

    /**
     * Built once in the constructor and passed to every open call, so every board here has the
     * same look.
     */
    private ShareBoardConfig config;

    /**
     * Default board platforms: WeChat friends, WeChat moments and QQ. Only the overload that takes
     * a platform list shows anything else.
     */
    private static final SHARE_MEDIA[] SHARE_MEDIA_LIST =
            new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ
            };

    public SocialShareUtil(Activity activity) {
        this.activity = activity;
        // 分享页面配置
        config = new ShareBoardConfig();
        // Board styling: no item background shape, white panel, no cancel button or page
        // indicator, centred on screen.
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setCancelButtonVisibility(false);
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);

    }

    /**
     * 分享链接，标题同时用作描述
     */
    public void shareUrl(String title, String url, String itemType, String itemId) {
        // A missing activity or window ends the call with no board, toast or callback.
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // The title is passed below as both title and description, so an empty title gives the
        // default text in both places.
        title = getTitle(title);
        url = getUrl(url);
        // This overload takes no picture URL, so the thumbnail is always the bundled logo.
        UMImage image = new UMImage(activity, getIcon());
        // The bean gets type and id but no title, so trackShare reports these shares without
        // item_title.
        ShareBean shareBean = new ShareBean();
        shareBean.setItemId(itemId);
        shareBean.setItemType(itemType);

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA_LIST)
                .setShareboardclickCallback(new DefaultShareListener(activity, title, title,
                        url, image,
                        new ShareListener(),
                        shareBean))
                .open(config);
    }

    /**
     * 分享网页
     */
    public void shareApp(String title, String content, String url, String pictureUrl) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        title = getTitle(title);
        // getContent, like getTitle and getUrl, only replaces null or empty input; any other value
        // passes through unchanged.
        content = getContent(content);
        url = getUrl(url);
        // An empty picture URL falls back to the logo bitmap; otherwise the image is built from
        // the URL.
        UMImage image = getIconImage(pictureUrl);
        ShareBean shareBean = new ShareBean();
        // Fixed item type with no id, so analytics see every such share under that one type.
        shareBean.setItemType("web_view");
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA_LIST)
                .setShareboardclickCallback(new DefaultShareListener(activity, title, content,
                        url, image,
                        new ShareListener(),
                        shareBean))
                .open(config);
    }

    /**
     * 按指定的平台列表分享网页
     */
    public void shareApp(String title, String content, String url, String pictureUrl,
                         String activityStatus, String activityConfig, List<String> mSharePlatform) {
        // A null list falls back to the default board and drops activityStatus and activityConfig.
        // An empty list is not null and gives a board with no platforms.
        if (mSharePlatform == null) {
            shareApp(title, content, url, pictureUrl);
            return;
        }

        if (activity == null || activity.getWindow() == null) {
            return;
        }

        title = getTitle(title);
        content = getContent(content);
        url = getUrl(url);
        UMImage image = getIconImage(pictureUrl);
        ShareBean shareBean = new ShareBean();
        shareBean.setItemType("web_view");
        // activityConfig is what analytics report as the item id.
        shareBean.setItemId(activityConfig);
        // Only an exact match of that literal changes the reported item type, and it also stores
        // the status as the bean's type field.
        if (!TextUtils.isEmpty(activityStatus) && activityStatus.equals("红包")) {
            shareBean.setItemType("红包帖");
            shareBean.setType(activityStatus);
        }

        // Names are mapped with SHARE_MEDIA.valueOf, so each entry must be an exact enum constant
        // name such as "WEIXIN". Any other string throws IllegalArgumentException, a null entry
        // throws NullPointerException, and no board opens.
        SHARE_MEDIA[] SHARE_MEDIA_List = new SHARE_MEDIA[mSharePlatform.size()];
        for (int i = 0; i < mSharePlatform.size(); i++) {
            String platform = mSharePlatform.get(i);
            SHARE_MEDIA_List[i] = SHARE_MEDIA.valueOf(platform);
        }

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA_List)
                .setShareboardclickCallback(new DefaultShareListener(activity, title, content,
                        url, image,
                        new ShareListener(),
                        shareBean))
                .open(config);
    }

    /**
     * 分享网页，使用调用方的回调
     */
    public void shareApp(String title, String content, String url, String pictureUrl, final UMShareListener umShareListener) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        title = getTitle(title);
        content = getContent(content);
        url = getUrl(url);
        UMImage image = getIconImage(pictureUrl);
        // The caller's listener gets the results instead of ShareListener's toasts; a null
        // listener is replaced at tap time. The null bean means no analytics are recorded.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA_LIST)
                .setShareboardclickCallback(new DefaultShareListener(activity, title, content,
                        url, image,
                        umShareListener,
                        null))
                .open(config);
    }

    /**
     * Null or empty titles become the fixed default title.
     */
    private String getTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "示例医口袋";
        }
        return title;
    }

    private String getContent(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "医口袋 - 手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具。";
        }
        return content;
    }

    /**
     * Also the fallback when a type switch below leaves the item URL empty, sending the share to
     * the default host.
     */
    private String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "https://www.share-host.example";
        }
        return url;
    }

    /**
     * A new UMImage is created on each call; callers never share one between shares.
     */
    private UMImage getIconImage(String pictureUrl) {
        UMImage image;
        if (TextUtils.isEmpty(pictureUrl)) {
            image = new UMImage(activity, getIcon());
        } else {
            image = new UMImage(activity, pictureUrl);
        }
        return image;
    }

    /**
     * 分享
     *
     * @param itemId   条目ID
     * @param itemName 条目名称
     */
    public void shareContent(int productId, int itemId, String itemName) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Both callbacks make the same call, so the share goes ahead whether storage permission is
        // granted or denied, always through the board because the platform is null.
        XPermissionUtils.checkAndRequestStoragePermission(activity, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                shareContent(productId, itemId, itemName, null);
            }

            @Override
            public void onDenied() {
                shareContent(productId, itemId, itemName, null);
            }
        });
    }


    /**
     * 分享
     *
     * @param itemId       条目ID
     * @param itemName     条目名称
     * @param sharePlatfrom 分享平台
     */
    public void shareContent(int productId, int itemId, String itemName, SHARE_MEDIA sharePlatfrom) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // The repository bean supplies the per-type base URLs; this method writes item id, title
        // and type into it before building the link.
        ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
        shareBean.setItemId(String.valueOf(itemId));
        shareBean.setItemTitle(itemName);

        String itemUrl = "";
        // productId picks the base URL and the reported type. For example, productId 9 and itemId
        // 42 give getBookUrl() + "42" with the book type. Unknown ids leave itemUrl empty and the
        // type untouched, so getUrl later substitutes the default host.
        switch (productId) {
            //图书
            case 9:
                itemUrl = shareBean.getBookUrl() + itemId;
                shareBean.setItemType("图书");
                break;
            // 指南
            case 6:
                itemUrl = shareBean.getGuideUrl() + itemId;
                shareBean.setItemType("指南");
                break;
            //计量工具
            case 7:
                itemUrl = shareBean.getMeasureToolUrl() + itemId;
                shareBean.setItemType("计量工具");
                break;
            //检验
            case 3:
                itemUrl = shareBean.getInspectionUrl() + itemId;
                shareBean.setItemType("检验");
                break;
            //文献
            case 4:
                itemUrl = shareBean.getLiteratureUrl() + itemId;
                shareBean.setItemType("文献");
                break;
            //病例
            case 10:
                itemUrl = shareBean.getMedicalRecordUrl() + itemId;
                shareBean.setItemType("病例");
                break;
            //学术图库
            case 15:
                itemUrl = shareBean.getLiteratureGalleryImageUrl() + itemId;
                shareBean.setItemType("学术图库");
                break;
            case 18:
                //期刊
                itemUrl = shareBean.getJournalUrl() + itemId;
                shareBean.setItemType("期刊");
                break;
            default:
                break;
        }
        // The bean already holds the original name, so an empty name is still reported without
        // item_title even though the shared title gets this default.
        if (TextUtils.isEmpty(itemName)) {
            itemName = "手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具";
        }

        String url = getUrl(itemUrl);
        UMImage image = new UMImage(activity, getIcon());

        // A null platform opens the board, and tracking happens on tap; otherwise the given
        // platform is shared to at once.
        if (sharePlatfrom == null) {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA_LIST)
                    .setShareboardclickCallback(new DefaultShareListener(activity, itemName,
                            "医口袋 - 手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具。",
                            url, image,
                            new ShareListener(),
                            shareBean))
                    .open(config);
        } else {
            // This direct branch builds the link straight from url, so it carries no share_ticket
            // parameter; only board shares pass through addCommonParams.
            UMWeb web = new UMWeb(url);
            web.setTitle(itemName);
            web.setThumb(image);
            web.setDescription("医口袋 - 手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具。");

            new ShareAction(activity)
                    .setPlatform(sharePlatfrom)
                    .withMedia(web)
                    .setCallback(new ShareListener())
                    .share();
            // Recorded as soon as share() returns, whatever ShareListener later reports.
            trackShare(sharePlatfrom, shareBean);
        }
    }


    /**
     * 分享 图书付费
     */
    public void shareContentForBookPaid(BookPaidShare bookPaidShare, SHARE_MEDIA sharePlatfrom, String id) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        goShareContentForBookPaid(bookPaidShare, sharePlatfrom, id);
    }

    // 图书付费
    private void goShareContentForBookPaid(BookPaidShare bookPaidShare, SHARE_MEDIA sharePlatfrom, String id) {


        // This method does not change the bean's item fields, so trackShare reports whatever the
        // repository bean already holds.
        ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
        // The id is appended to the base URL with no separator.
        String itemUrl = bookPaidShare.getUrl() + id;
        String url = getUrl(itemUrl);
        String content = getContent(bookPaidShare.getContent());
        String title = getTitle(bookPaidShare.getTitle());
        UMImage image = getIconImage(bookPaidShare.getImgUrl());


        if (sharePlatfrom == null) {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA_LIST)
                    .setShareboardclickCallback(new DefaultShareListener(activity, title, content,
                            url, image,
                            new ShareListener(),
                            shareBean))
                    .open(config);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(content);

            new ShareAction(activity)
                    .setPlatform(sharePlatfrom)
                    .withMedia(web)
                    .setCallback(new ShareListener())
                    .share();
            trackShare(sharePlatfrom, shareBean);
        }
    }


    /**
     * 分享
     *
     * @param itemId   条目ID
     * @param title 条目名称
     */
    public void shareContentForLiteratureGallery(int itemId, String title, String content, String drawablethumbUrl,
            SHARE_MEDIA sharePlatfrom) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        title = getTitle(title);
        content = getContent(content);
        ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
        // The link is built from the first bean before the item fields below are set.
        String url = shareBean.getLiteratureGalleryImageUrl();
        url = getUrl(url + itemId);

        shareBean = EPocketConfigRepository.getInstance().getShareBean();
        shareBean.setItemId(String.valueOf(itemId));
        shareBean.setItemTitle(title);
        shareBean.setItemType("学术图片");
        // A non-empty description makes trackShare use the variant that also reports description.
        shareBean.setDescription("微信二次分享");

        // drawablethumbUrl is treated as a picture URL: empty means logo, anything else is loaded
        // as an image.
        UMImage image = getIconImage(drawablethumbUrl);
        if (sharePlatfrom == null) {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA_LIST)
                    .setShareboardclickCallback(new DefaultShareListener(activity, title, content,
                            url, image,
                            new ShareListener(),
                            shareBean))
                    .open(config);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(content);

            new ShareAction(activity)
                    .setPlatform(sharePlatfrom)
                    .withMedia(web)
                    .setCallback(new ShareListener())
                    .share();
            trackShare(sharePlatfrom, shareBean);
        }
    }

    /**
     * 分享
     *
     * @param type   药品类型
     * @param itemId 条目ID
     * @param itemName 条目名称
     */
    public void shareDrugContent(String type, int itemId, String itemName) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Same pattern as shareContent: the share proceeds through the board whichever permission
        // result arrives.
        XPermissionUtils.checkAndRequestStoragePermission(activity, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                shareDrugContent(type, itemId, itemName, null);
            }

            @Override
            public void onDenied() {
                shareDrugContent(type, itemId, itemName, null);
            }
        });
    }

    /**
     * 分享
     *
     * @param type     药品类型
     * @param itemId   条目ID
     * @param itemName 条目名称
     * @param sharePlatfrom 分享平台
     */
    public void shareDrugContent(String type, int itemId, String itemName, SHARE_MEDIA sharePlatfrom) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ShareBean shareBean = EPocketConfigRepository.getInstance().getShareBean();
        shareBean.setItemId(String.valueOf(itemId));
        shareBean.setItemTitle(itemName);

        String itemUrl = "";
        // A null type throws NullPointerException in a String switch. Types "1" and "2" use the
        // same drug base URL and differ only in the reported type; any other value leaves itemUrl
        // empty.
        switch (type) {
            case "1":
                itemUrl = shareBean.getDrugUrl() + itemId;
                shareBean.setItemType("西药药典");
                break;
            case "2":
                itemUrl = shareBean.getDrugUrl() + itemId;
                shareBean.setItemType("中成药药典");
                break;
            case "3":
                itemUrl = shareBean.getPrescriptionUrl() + itemId;
                shareBean.setItemType("方剂药典");
                break;
            case "4":
                itemUrl = shareBean.getChineseDrugUrl() + itemId;
                shareBean.setItemType("中药药典");
                break;
            default:
                break;
        }

        // The raw item URL, before the getUrl fallback, is appended to the description. For
        // example, type "3" and itemId 5 give the fixed text followed by getPrescriptionUrl() +
        // "5"; an unknown type leaves only the fixed text.
        String content = "医口袋 - 手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具。" + itemUrl;
        // As in shareContent, the bean keeps the original name, so analytics may see an empty
        // title while the share shows the default.
        if (TextUtils.isEmpty(itemName)) {
            itemName = "手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具";
        }

        String url = getUrl(itemUrl);
        UMImage image = new UMImage(activity, getIcon());

        if (sharePlatfrom == null) {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA_LIST)
                    .setShareboardclickCallback(new DefaultShareListener(activity, itemName, content,
                            url, image,
                            new ShareListener(),
                            shareBean))
                    .open(config);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(itemName);
            web.setThumb(image);
            web.setDescription(content);

            new ShareAction(activity)
                    .setPlatform(sharePlatfrom)
                    .withMedia(web)
                    .setCallback(new ShareListener())
                    .share();
            trackShare(sharePlatfrom, shareBean);
        }
    }


    /**
     * app分享给朋友
     */
    public void shareAppToFriend() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // Fixed title, description and download link. The null bean means these shares are never
        // tracked.
        UMImage image = new UMImage(activity, getIcon());
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA_LIST)
                .setShareboardclickCallback(new DefaultShareListener(activity,
                        "医口袋 - 手机中的医学资料库，可以查药典，看指南和图书，还有许多检验手册和计量工具",
                        "3000+ 本指南，20000+ 药物说明书，700+ 本图书，还有许多检验手册和计量工具。下载地址：http://www.share-host.example/products/mobileDownload.html",
                        "http://www.share-host.example/products/mobileDownload.html", image,
                        new ShareListener(),
                        null))
                .open(config);

    }

    /**
     * The cast requires logo_share to resolve to a BitmapDrawable; any other drawable type would
     * throw ClassCastException.
     */
    private Bitmap getIcon() {
        return ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.logo_share)).getBitmap();
    }

    /**
     * 分享统计
     *
     * @param sharePlatfrom 分享渠道
     * @param shareBean     分享实体
     */
    private void trackShare(SHARE_MEDIA sharePlatfrom, ShareBean shareBean) {
        // Direct-platform paths always pass a bean, and DefaultShareListener filters null
        // beforehand, so this only guards future callers.
        if (shareBean == null) {
            return;
        }

        String itemType = shareBean.getItemType();
        String itemId = shareBean.getItemId();
        String itemTitle = shareBean.getItemTitle();
        // Platforms outside getChannel's five give an empty channel string.
        String channel = getChannel(sharePlatfrom);
        String type = shareBean.getType();

        // Three event shapes. With no title: type, id, channel, type. With a title but no
        // description: title is added. With both: description is added too. The literature gallery
        // share, for example, takes the third shape.
        if (TextUtils.isEmpty(itemTitle)) {
            Analyzer.trackShare("item_type", itemType, "item_nid", itemId,
                    "channel", channel, "type", type);
        } else {
            if (TextUtils.isEmpty(shareBean.getDescription())) {
                Analyzer.trackShare("item_type", itemType, "item_nid", itemId,
                        "item_title", itemTitle, "channel", channel, "type", type);
            } else {
                Analyzer.trackShare("item_type", itemType, "item_nid", itemId,
                        "item_title", itemTitle, "channel", channel, "description", shareBean.getDescription(), "type", type);
            }
        }
    }

    /**
     * Needs an outer instance because toasts use its activity. Start and cancel are ignored,
     * success shows a fixed toast, and errors show a message mapped from the throwable's text.
     */
    public class ShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The raw message, possibly null, is passed to StringUtils for the user-facing text.
            String error = throwable.getMessage();
            Toast.makeText(activity, StringUtils.getShareErrorMessage(error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    }

    /**
     * Holds one share's data for a board and shares it to whichever platform the user taps; one
     * instance is built per open call.
     */
    private class DefaultShareListener implements ShareBoardlistener {
        private Activity mActivity;
        private String mTitle;
        private String mContent;
        private String mUrl;
        private UMImage mImage;
        private UMShareListener mShareListener;
        private ShareBean mShareBean;

        public DefaultShareListener(Activity activity, String title, String content,
                                    String url, UMImage image, UMShareListener shareListener, ShareBean shareBean) {
            this.mActivity = activity;
            this.mTitle = title;
            // The share_ticket parameter is added once here, at construction, so each tap reuses
            // the same finished link.
            this.mUrl = SocialShareUtil.this.addCommonParams(url);
            this.mImage = image;
            this.mContent = content;
            this.mShareListener = shareListener;
            this.mShareBean = shareBean;
        }

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The replacement is stored, so later taps on the same board reuse it.
            if (mShareListener == null) {
                mShareListener = new ShareListener();
            }

            UMWeb web = new UMWeb(mUrl);
            web.setTitle(mTitle);
            web.setThumb(mImage);
            web.setDescription(mContent);

            new ShareAction(mActivity)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(mShareListener)
                    .share();
            // Tracking happens only for a non-null bean, after the share starts, with the tapped
            // platform as the channel.
            if (mShareBean == null) {
                return;
            }
            trackShare(share_media, mShareBean);
        }
    }

    /**
     * 给分享链接添加公共参数（邀请码、版本号、系统）
     *
     * @param url 初始的url
     * @return 添加参数后的url
     */
    private String addCommonParams(String url) {

        // Null or empty URLs come back unchanged, so addParams never sees them from here.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Invite code, version and os are joined into one string and then URL-encoded as a single
        // value. For example, code X and version 1.0 give
        // share_ticket=code%3DX%26version%3D1.0%26os%3Da.
        String params = "code=" + EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "") + "&" +
                "version=" + AppUtils.getVersionName() + "&" +
                "os=a";
        // Every Java platform must support UTF-8, so the catch is not expected to run; if it did,
        // the url would be returned without the parameter.
        try {
            url = addParams(url, "share_ticket", URLEncoder.encode(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The value is appended as given, so callers must encode it. Any "?" already in the URL
     * selects "&". For example, "a?x=1" with key k and value v gives "a?x=1&k=v", while "a" gives
     * "a?k=v". Empty input returns null.
     */
    public static String addParams(String url, String key, String value) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (url.contains("?")) {
            return url + "&" + key + "=" + value;
        } else {
            return url + "?" + key + "=" + value;
        }
    }

    /**
     * 将分享渠道转化为中文
     *
     * @param sharePlatfrom 分享渠道
     * @return 分享中文渠道
     */
    private String getChannel(SHARE_MEDIA sharePlatfrom) {
        // Maps the platform to the Chinese channel label used in analytics. Null or any platform
        // outside these five gives an empty string.
        String channel = "";
        if (SHARE_MEDIA.WEIXIN == sharePlatfrom) {
            channel = "微信好友";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == sharePlatfrom) {
            channel = "朋友圈";
        } else if (SHARE_MEDIA.QQ == sharePlatfrom) {
            channel = "QQ";
        } else if (SHARE_MEDIA.SINA == sharePlatfrom) {
            channel = "新浪微博";
        } else if (SHARE_MEDIA.SMS == sharePlatfrom) {
            channel = "短信";
        }

        return channel;
    }

}
