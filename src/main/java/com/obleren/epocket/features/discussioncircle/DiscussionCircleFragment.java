/*
 * Shows the discussion circle web page inside the inherited web-view fragment and keeps the page
 * in step with app events by calling JavaScript functions through callJSMethod. The page URL comes
 * from the arguments in onCreate, and onCreateContentView then inflates the layout and runs init,
 * which builds the web view container through refreshView and starts the load. Local broadcasts
 * for login, logout, registration and VIP payment results, changes in visibility, and edited-image
 * events each become calls into the page. The load callbacks switch between the web view and the
 * error layout. onDestroyView tears down the web view and the broadcast subscription, so the next
 * view creation subscribes again.
 */
package com.obleren.epocket.features.discussioncircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.discussioncircle.CircleHandlerActions;
import com.welveza.discussioncircle.helper.CookieHelper;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class DiscussionCircleFragment extends DiscussionCircleWebViewFragment {


    private static final String ARG_URL = "ARG_URL";
    /**
     * Holds the broadcast subscription; null means no subscription is active, which is what lets
     * init subscribe again.
     */
    private CompositeSubscription broadCastSubscription;

    private LayoutInflater mInflater;
    private ViewGroup contentLayout;
    @BindView(R.id.title_container)
    View mTitleContainer;
    /**
     * The container built by the inherited onCreateContentView that currently sits in
     * contentLayout; refreshView replaces it on every call.
     */
    private View webViewParentView;

    public static DiscussionCircleFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        DiscussionCircleFragment discussionCircleFragment = new DiscussionCircleFragment();
        discussionCircleFragment.setArguments(args);
        return discussionCircleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String url = getArguments().getString(ARG_URL);
            // The url field is overwritten only for a non-empty argument; otherwise it keeps the
            // value it already had.
            if (!TextUtils.isEmpty(url))
                this.url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because refreshView inflates the inherited web view layout again with this same
        // inflater.
        mInflater = inflater;
        contentLayout = (ViewGroup) inflater.inflate(R.layout.fragment_discussion_circle, container, false);
        // Binding must happen before init, because refreshView hides mTitleContainer.
        ButterKnife.bind(this, contentLayout);
        init();
        return contentLayout;
    }

    private void init() {
        refreshView();

        // Subscribes only once per view lifetime; onDestroyView unsubscribes and resets the field
        // to null.
        if (broadCastSubscription == null) {
            broadCastSubscription = new CompositeSubscription();
            Subscription subscription = RxLocalBroadReceiver.fromBroadcast(getActivity(),
                    "xsl.usercenter.login.DONE",
                    "com.Aprocotforest.ACTION_LOGIN_OUT", "com.TeldeRex.registcompletion",
                    "xsl.epocket.vip.PAYED",
                    "xsl.epocket.vip.FAIL").
                    subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                        @Override
                        public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                            // Only a completed login refreshes the privacy data, but every action
                            // below updates the crash report user id.
                            if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                                PrivacyHttpClient.updatePrivacyData();
                            }
                            CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                            // Payment success and failure only ask the page to refresh VIP status;
                            // login, logout and registration take the else branch.
                            if ("xsl.epocket.vip.PAYED".equals(intentWithContext.getIntent().getAction()) ||
                                    "xsl.epocket.vip.FAIL".equals(intentWithContext.getIntent().getAction())) {
                                //refresh pay result
                                callJSMethod("refreshEpocketVipStatus()");
                            } else {
                                //login、logout、regist
                                String sessionKey = UserRepository.getInstance().getSessionKey();
                                // The cookie is set from the session key and device id, and the
                                // same session key is then passed to onChangeLogin, for example
                                // onChangeLogin('k1') for key k1.
                                CookieHelper.setCookieByEPocket(getActivity(), sessionKey, UserRepository.getInstance().getDeviceId());
                                callJSMethod("onChangeLogin('" + sessionKey + "')");
                            }
                        }
                    });
            broadCastSubscription.add(subscription);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls circleDisappear; showing calls circleAppear and also records a page view.
        if (hidden == true) {
            callJSMethod("circleDisappear()");
        } else {
            callJSMethod("circleAppear()");
            Analyzer.trackPageView("page", "诊疗圈页");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Relies on mInflater and contentLayout, which are only set in onCreateContentView.
     */
    @Override
    protected void refreshView() {
        // Removes the previous web view container so repeated refreshes do not stack web views in
        // contentLayout.
        if (webViewParentView != null) {
            contentLayout.removeView(webViewParentView);
        }
        // The inherited views are inflated into contentLayout with no saved state and then added
        // to it by hand.
        webViewParentView = super.onCreateContentView(mInflater, contentLayout, null);
        contentLayout.addView(webViewParentView);
        // The inherited title and the fragment's own title container both stay hidden, and the
        // loading background shows until a load callback runs.
        titleLayout.setVisibility(View.GONE);
        loadingBg.setVisibility(View.VISIBLE);
        mTitleContainer.setVisibility(View.GONE);
        // With no error layout available, the method returns before reloadDiscussionCircle, so no
        // load starts.
        if (netErrorLayout == null)
            return;
        netErrorLayout.setVisibility(View.GONE);
        reloadDiscussionCircle(url);
    }

    @Override
    protected void onLoadSuccess() {
        super.onLoadSuccess();
        // Each successful load sends the circle timestamps to the page before the web view is
        // shown.
        sendApplyUserActivity();
        netErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mTitleContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadFailed() {
        super.onLoadFailed();
        // On failure the error layout and the fragment's own title container take the place of the
        // web view.
        netErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        mTitleContainer.setVisibility(View.VISIBLE);
    }

    private void sendApplyUserActivity() {
        // The JSON object carries the keys startTimestamp and showTimestamp, which are read from
        // CircleHandlerActions at call time; HashMap leaves their order unspecified.
        Map<String, Object> timestampMap = new HashMap<String, Object>();
        timestampMap.put("startTimestamp", CircleHandlerActions.CIRCLE_START_TIMESTAMP);
        timestampMap.put("showTimestamp", CircleHandlerActions.CIRCLE_SHOW_TIMESTAMP);
        String timestampJson = new Gson().toJson(timestampMap);
        callJSMethod("applyUserActivity(" + timestampJson + ")");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // JavaScript is disabled and the web view is detached from its parent before it is
        // destroyed.
        if (webView != null) {
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        if (broadCastSubscription != null) {
            // Resetting to null lets init create a new subscription when the view is created
            // again.
            broadCastSubscription.unsubscribe();
            broadCastSubscription = null;
        }
    }

    @Override
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // Only editImageResult is handled; for paths ["a.jpg"] the page receives
        // onFinish({"type":"editImage","data":["a.jpg"]}), in any key order.
        if ("editImageResult".equals(baseEvent.getEventName())) {
            ArrayList<String> paths = (ArrayList<String>) baseEvent.getData();
            Map<String, Object> map = new HashMap<>();
            map.put("type", "editImage");
            map.put("data", paths);
            String data = new Gson().toJson(map);
            callJSMethod("onFinish(" + data + ")");
        }
    }
}
