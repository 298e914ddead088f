/*
 * Shares a web link to WeChat through the Umeng social SDK, either to a single chat (WEIXIN) or to
 * the moments feed (WEIXIN_CIRCLE). Every public method builds a UMWeb from a URL, title,
 * thumbnail and description, picks the platform from the shareToFriends flag and hands the UMWeb
 * to a ShareAction on the given Activity. Two overloads use fixed text with the bundled logo_share
 * image as thumbnail, and the other two take caller-supplied text and an image URL. All four route
 * the SDK outcome through getResponseListener, which forwards it to an optional ShareCallback.
 */
package com.Dordara.share;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.Dordara.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 进行微信分享的时候，选择分享的数据是分享给自己好友 还是分享到自己朋友圈等 进入微信，选择相应内容
 * <p>
 */
public class WeChatShareUtil {


    /**
     * 选择在内置浏览器页面进行微信分享
     *
     * @param shareToFriends
     * @param url
     * @param listener
     */
    public static void share2WeChatByURLBrower(final Activity context,
                                               boolean shareToFriends, String url, ShareCallback listener) {
        // 默认的图标bitmap
        Resources res = context.getResources();
        // The logo is fetched as a Drawable and cast to BitmapDrawable so its Bitmap can serve as
        // the thumbnail; a resource that is not a BitmapDrawable would throw ClassCastException
        // here.
        BitmapDrawable draw = (BitmapDrawable) res
                .getDrawable(R.drawable.logo_share);
        // 分享内容为网址
        String shareWebMoodTitle = "有偿征集『临床指南』和『计量工具』";
        // Title and description are fixed in this overload, so only the URL changes from one call
        // to the next.
        String shareWebMoodContent = "一起来丰富医口袋的内容吧";
        // 封装分享内容
        UMWeb web = new UMWeb(url);
        // 设置标题
        web.setTitle(shareWebMoodTitle);
        // 设置缩略图
        UMImage umImage = new UMImage(context.getApplication(), draw.getBitmap());
        web.setThumb(umImage);
        // 设置描述
        web.setDescription(shareWebMoodContent);
        // 进行分享
        ShareAction shareAction = new ShareAction(context);
        SHARE_MEDIA shareMedia;
        // true selects WEIXIN_CIRCLE (the moments feed) and false selects WEIXIN (a single chat);
        // the same mapping is repeated in all four share methods, so a change to it has to be made
        // in each of them.
        if (shareToFriends) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }
        // The callback is attached before share(), which starts the hand-off to WeChat; the caller
        // learns the outcome only through the ShareCallback adapter.
        shareAction.setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(getResponseListener(listener))
                .share();

    }

    /**
     * 选择在内置浏览器页面进行微信分享
     *
     * @param shareToFriends
     * @param url
     * @param listener
     */
    public static void share2WeChatByURLBrower(
            Activity context,
            boolean shareToFriends,
            String url,
            String title,
            String description,
            String imgurl,
            ShareCallback listener) {

        // 分享内容为网址
        // 封装分享内容
        UMWeb web = new UMWeb(url);
        // 设置标题
        web.setTitle(title);
        // 设置缩略图
        UMImage umImage = new UMImage(context.getApplication(), imgurl);
        // Here the thumbnail comes from the imgurl string instead of the bundled logo, and title
        // and description are passed through from the caller unchanged.
        web.setThumb(umImage);
        // 设置描述
        web.setDescription(description);
        // 进行分享
        ShareAction shareAction = new ShareAction(context);
        SHARE_MEDIA shareMedia;
        if (shareToFriends) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }
        shareAction.setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(getResponseListener(listener))
                .share();
    }


    /**
     * 微信分享邀请码
     *
     * @param shareToFriends
     * @param listener
     */
    public static void shareInviteCode2WeChat(
            final Activity activity,
            boolean shareToFriends,
            String url,
            ShareCallback listener) {

        String shareWebMoodTitle = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
        String shareWebMoodContent = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
        // When shareToFriends is true (the moments feed), title and description are the same text,
        // while a chat share gets a different title and a separate description; whichever branch
        // runs replaces the values set just above.
        if (shareToFriends) {
            shareWebMoodTitle = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
            shareWebMoodContent = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
        } else {
            shareWebMoodTitle = "很赞的资料库『医口袋』，还送积分赢大礼，与君共享。";
            shareWebMoodContent = "非常实用的好工具，免费查药典看指南，低价选购医学图书。";
        }

        // 默认的图标bitmap
        Resources res = activity.getResources();
        BitmapDrawable draw = (BitmapDrawable) res
                .getDrawable(R.drawable.logo_share);

        // 封装分享内容
        UMWeb web = new UMWeb(url);
        // 设置标题
        web.setTitle(shareWebMoodTitle);
        // 设置缩略图
        UMImage umImage = new UMImage(activity.getApplication(), draw.getBitmap());
        web.setThumb(umImage);
        // 设置描述
        web.setDescription(shareWebMoodContent);
        // 进行分享
        ShareAction shareAction = new ShareAction(activity);
        SHARE_MEDIA shareMedia;
        if (shareToFriends) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }
        shareAction.setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(getResponseListener(listener))
                .share();

    }

    /**
     * 微信分享邀请码
     *
     * @param shareToFriends
     * @param listener
     * @param imgurl
     */
    public static void shareInviteCode2WeChat(final Activity activity,
                                              boolean shareToFriends, String url, String shareWeiXinTitle,
                                              String shareWeiXinContent, String imgurl, ShareCallback listener) {

        // 封装分享内容
        UMWeb web = new UMWeb(url);
        // 设置标题
        web.setTitle(shareWeiXinTitle);
        // 设置缩略图
        UMImage umImage = null;
        // As in the other imgurl overload, the thumbnail is built from the given URL string rather
        // than from a local bitmap.
        umImage = new UMImage(activity.getApplication(), imgurl);
        web.setThumb(umImage);
        // 设置描述
        web.setDescription(shareWeiXinContent);
        // 进行分享
        ShareAction shareAction = new ShareAction(activity);
        SHARE_MEDIA shareMedia;
        if (shareToFriends) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            shareMedia = SHARE_MEDIA.WEIXIN;
        }
        shareAction.setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(getResponseListener(listener))
                .share();

    }

    /**
     * 分享监听回调
     *
     * @param listener
     * @return
     */
    private static UMShareListener getResponseListener(
            final ShareCallback listener) {
        // Adapts Umeng's four-method UMShareListener to the three-method ShareCallback: onResult
        // goes to onSuccess, onError to onError (the platform and the Throwable are dropped),
        // onCancel to onCancel, and onStart is ignored.
        UMShareListener responseListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Each forward checks for null, so a caller may pass a null ShareCallback; the
                // share still runs, and nothing is notified.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            // Start events are dropped because ShareCallback has no matching method.
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
        };
        return responseListener;
    }

    /**
     * 添加微信分享事件的回调
     */
    public interface ShareCallback {
        /**
         * 分享成功之后的回调方法
         */
        void onSuccess();

        /**
         * 分享出错之后的回调方法
         */
        void onError();

        /**
         * 点击取消，之后的回调方法
         */
        void onCancel();
    }

}
