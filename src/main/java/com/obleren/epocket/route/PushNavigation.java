/*
 * Turns a push message into an in-app screen. The public doNavigation drops the message unless it
 * is present and the user has accepted the agreement and privacy policy, then passes its content
 * string to the private overload. That overload parses the JSON into a PushMessageVO and routes it
 * in a fixed order: first by from "xmc", then by intentType, then by msgType, with the main tab as
 * the fallback. The Context given to the constructor is used for every launch and is also captured
 * by the credits listener.
 */
package com.obleren.epocket.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.AlvaTor.PhoneInfoUtils;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.BaiduFrontia.PushMessageVO;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.SimpleURLBrowerActivity;
import com.Dordara.duiba.CreditActivity;
import com.Dordara.duiba.EpocketMarketActivity;
import com.Dordara.more.FeedBackActivity;
import com.drarorel.usercenter.NewUserSystem;
import com.welveza.push.model.PushMessage;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.drug.view.DrugActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.MySharedPreferences;
import com.yzy.notification.service.NotificationServiceUtils;

public class PushNavigation {

    /**
     * Used for every startActivity call; the market login callback casts it to Activity.
     */
    private Context context;
    public PushNavigation(Context context) {
        this.context = context;
    }

    public void doNavigation(PushMessage message) {
        if (message == null){
            return;
        }

        // A push tapped before the user agrees is dropped with no feedback.
        if (!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()){
            return;
        }

        String content = message.getContent();
        doNavigation(content);
    }

    /**
     * Returns silently on empty content or when parsing yields null. Because intentType is tested
     * before msgType, a message that carries both is routed by intentType.
     */
    private void doNavigation(String content) {
        if (TextUtils.isEmpty(content))return;
        PushMessageVO pushMessageVO = EpocketPushManager.JsonToPushMessageVO(content);
        if (pushMessageVO == null){
            return;
        }
        // For "xmc" messages the url goes to MainTabActivity through dispatchToMainTab and
        // intentType is never consulted. The notification is then marked read with empty success
        // and error handlers.
        if ("xmc".equalsIgnoreCase(pushMessageVO.getFrom())){
            Uri uri = Uri.parse(pushMessageVO.getUrl());
            SchemeUtils.dispatchToMainTab(context, uri);
            NotificationServiceUtils.readNotification(context, pushMessageVO.getMessageTagId(),pushMessageVO.getMessageId()).subscribe(o->{
            }, e->{
            });
            return;
        }

        if ("DRUG_INDEXPAGE".equals(pushMessageVO.getIntentType())) {
            DrugActivity.go(this.context);
        } else if ("JOURNAL_UPDATE".equals(pushMessageVO.getIntentType())) {
            // param must hold a decimal integer for Integer.valueOf; an empty param skips
            // navigation.
            if (!TextUtils.isEmpty(pushMessageVO.getParam())) {
                Intent intentsub = LiteratureListActivity.getStartIntent(context,
                        Integer.valueOf(pushMessageVO.getParam()), "push");
                this.context.startActivity(intentsub);
            }
        } else if ("JOURNALS_UPDATE".equals(pushMessageVO.getIntentType())) {
            //跳到已订阅列表.
            LiteratureActivity.go(this.context, "已订阅");
        } else if ("bookHome".equals(pushMessageVO.getIntentType())) {
            BookRecommendationActivity.go(this.context, "push");
        } else if ("openBookVip".equals(pushMessageVO.getIntentType())) {//购买航标vip
            OpenVIPActivity.go(this.context);
        } else if ("book".equals(pushMessageVO.getIntentType()) || "BOOK".equals(pushMessageVO.getIntentType())) {
            if (!TextUtils.isEmpty(pushMessageVO.getParam())) {
                Intent intent = BookDetailsActivity
                        .getStartIntent(this.context, pushMessageVO.getParam(), "push");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.context.startActivity(intent);
            }
        } else if ("TO_GUIDELINE".equals(pushMessageVO.getIntentType())) {
            if (!TextUtils.isEmpty(pushMessageVO.getParam())) {
                Intent intent = ClinicalGuideInfoActivity
                        .getStartIntent(this.context, Integer.valueOf(pushMessageVO.getParam()), "push");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // from_push is set only in the guideline branch, so ClinicalGuideInfoActivity can
                // tell it was opened from a push.
                intent.putExtra("from_push", true);
                this.context.startActivity(intent);
            }
        } else if ("URL_INNER".equals(pushMessageVO.getIntentType())) {
            if (!TextUtils.isEmpty(pushMessageVO.getUrl())) {
                IntentUtil
                        .gotoCommonWebView(this.context, pushMessageVO.getUrl());
            }
        } else if ("URL".equals(pushMessageVO.getIntentType())) {
            // Unlike URL_INNER, the url goes to the system browser without an emptiness check.
            IntentUtil.goSysBrower(this.context,
                    pushMessageVO.getUrl());
        } else if ("feedback".equals(pushMessageVO.getIntentType())) {
            PushToFeedBackAct(this.context);
        } else if ("updateversion".equals(pushMessageVO.getIntentType())) {//升级版本直接去下载.
            // For updateversion the download address travels in param, not in url.
            IntentUtil.goSysBrower(this.context,
                    pushMessageVO.getParam());
        } else if ("epocketMarket".equals(pushMessageVO.getIntentType())) {
            Intent intent = new Intent();
            intent.setClass(this.context, EpocketMarketActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("navColor", "#ffffff");
            intent.putExtra("titleColor", "#000000");
            // The credits address is built from DEFAULT_CREDITS_URL, the autoLogin path and the
            // app version number sent as clientVer.
            intent.putExtra("url", HttpConstants.DEFAULT_CREDITS_URL + "/casefolder-credits/credits/client/autoLogin?clientType=android" +
                    "&clientVer=" + PhoneInfoUtils.getInstance(context).getAppVersionNum() +"&appKey=YOUR_APP_KEY");

            // The listener is stored in a static field of CreditActivity, so each market push
            // replaces it. Each new listener holds this context.
            CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
                @Override
                public void onShareClick(WebView view, String link, String title, String text, String icon) {
                    // The share click ignores the link, title, text and icon it receives and opens
                    // a fixed article under the operation URL.
                    Intent intent = new Intent(context, SimpleURLBrowerActivity.class);
                    intent.putExtra("url", PropertyUtils.getOperationUrl() + "/article/C8LS2MmGRf-SHQDQwSuIlw.html");
                    context.startActivity(intent);
                }

                @Override
                public void onLoginClick(WebView webView, String s) {
                    UserRepository.getInstance().goToLoginActivity((Activity) context);
                }
            };

            this.context.startActivity(intent);
        } else if ("OPEN_APP".equals(pushMessageVO.getIntentType())) {
            // OPEN_APP and the final else both use CLEAR_TOP, which finishes any activities above
            // an existing MainTabActivity.
            Intent intent = new Intent(context, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if ("SOCIAL_URL".equals(pushMessageVO.getIntentType())) {
            String url = pushMessageVO.getUrl();
            // SOCIAL_URL passes url as given, while SOCIAL_GROUP and SOCIAL_DISCUSS build the
            // address from param.
            MainTabActivity.showDiscussCircle(context, url);
        } else if ("SOCIAL_GROUP".equals(pushMessageVO.getIntentType())) {
            String param = pushMessageVO.getParam();
            if (!TextUtils.isEmpty(param)) {
                // For example, param "42" gives DEFAULT_DISCUSSION_CIRCLE + "/group/42/record".
                String url = HttpConstants.DEFAULT_DISCUSSION_CIRCLE + "/group/" + param + "/record";
                MainTabActivity.showDiscussCircle(context, url);
            }
        } else if ("SOCIAL_DISCUSS".equals(pushMessageVO.getIntentType())) {
            String param = pushMessageVO.getParam();
            if (!TextUtils.isEmpty(param)) {
                // For example, param "7" gives DEFAULT_DISCUSSION_CIRCLE + "/doc/7".
                String url = HttpConstants.DEFAULT_DISCUSSION_CIRCLE + "/doc/" + param;
                MainTabActivity.showDiscussCircle(context, url);
            }
        } else if ("10".equals(pushMessageVO.getMsgType())) {
            //认证或者返回首页
            if ("4".equals(pushMessageVO.getStatus())) {
                // With msgType "10", status "4" opens identity authentication and any other status
                // opens the main tab.
                NewUserSystem.goToIdentityAuthActivity(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(this.context, MainTabActivity.class);
                this.context.startActivity(intent);
            }
        } else if (MSG_TYPE_REVENUE.equals(pushMessageVO.getMsgType())) {
            Intent intent = new Intent();
            intent.setClass(this.context, MainTabActivity.class);
            // msgType "14" is reached only when no intentType above matched. The extras select tab
            // 3 and the revenue target.
            intent.putExtra("KEY_TAB_TYPE", 3);
            intent.putExtra("KEY_TARGET", "TARGET_REVENUE");
            this.context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Opens feedback with empty content, a fixed intentSource tag and isProduct true, and clears
     * the task so feedback becomes its root.
     */
    private void PushToFeedBackAct(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("content", "");
        intent.putExtra("intentSource", "NatificationInfo");
        intent.putExtra("isProduct", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Compared against msgType in doNavigation.
     */
    public static final String MSG_TYPE_REVENUE = "14";
    public static final String URL = "URL";
}
