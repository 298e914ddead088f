/*
 * Runs the app's main screen: a bottom tab bar whose four tabs (home, Flutter-backed discussion
 * circle, notification folders, user info) share one container, and switchContent hides and shows
 * them while mCurFragment tracks the visible one. Each launch intent goes through handleIntent
 * from both onCreate and onNewIntent. handleIntent handles a push route, then either a deep-link
 * URI dispatched by host or a tab-type extra. Login, logout and feedback local broadcasts, a
 * network callback that starts a 30-second unread-feedback poll, and an MQTT subscription keep
 * badges and the login state current. onDestroy releases the callback, subscriptions, handler,
 * MQTT connection and image-copy executor.
 */
package com.obleren.epocket.features.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.literature.LiteratureDetailActivity;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.utils.NewUserInfoSharedPreference;
import com.drarorel.usercenter.utils.UserInfoSharedPreference;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.Dordara.util.Log;
import com.idlefish.flutterboost.FlutterBoost;
import com.meituan.android.walle.WalleChannelReader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;
import com.welveza.discussioncircle.CircleHandlerActions;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.welveza.mediaX.MediaX;
import com.welveza.mediaX.entity.LocalMedia;
import com.welveza.mqtt.MqttConnectionUtils;
import com.welveza.push.BadgeUtils;
import com.welveza.push.XSLPushManager;
import com.welveza.push.util.ManufacturerUtils;
import com.welveza.ralph.RalphData;
import com.welveza.ralphlib.TaskMan;
import com.welveza.ralphlib.module.BaseRequest;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.cloudplugin.XSLCloudAcadePlugin;
import com.obleren.cloudplugin.XSLUserInfoPlugin;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.app.ExtraWorkInitHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.FeedbackInfo;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.dialog.ShareGetFreeBookDialog;
import com.obleren.epocket.features.discussioncircle.BaseWebViewFragment;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.UpdateDrugBean;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.message.UserNotificationBean;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.route.SchemeUtils;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.DBHelper;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.throughTrain.ThroughTrainActivity;
import com.obleren.epocket.throughTrain.model.SectionsItems;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.epocket.utils.ViewUtil;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;
import com.obleren.kit.utils.ToastWrapper;
import com.obleren.mqtt.MqttMessageArrived;
import com.obleren.views.NewCloudAcadeFragment;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.yzy.notification.NotificationFolderFragment;
import com.yzy.notification.bean.NotificationBean;
import com.yzy.notification.bean.NotificationFolderBean;
import com.yzy.notification.eventBus.NotificationEventBus;
import com.yzy.notification.eventBus.NotificationFolderEvent;
import com.yzy.notification.service.NotificationServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the click listener for all four tab views. It also serves as the notification fragment's
 * listener, which opens folder items and sets the notification badge count.
 */
public class MainTabActivity extends EPocketBaseActivity implements View.OnClickListener
        , NotificationFolderFragment.OnFragmentInteractionListener {
    /**
     * Intent extra that picks the starting tab; its values are the four constants below.
     * handleIntent treats a missing or unmatched value as the home tab.
     */
    public static final String KEY_TAB_TYPE = "KEY_TAB_TYPE";
    public static final int KEY_TAB_TYPE_HOME_PAGE = 0;
    public static final int KEY_TAB_TYPE_DISCUSS_CIRCLE = 1;
    public static final int KEY_TAB_TYPE_Notification = 2;
    public static final int KEY_TAB_TYPE_USER_CENTER = 3;
    /**
     * URL handed to goDiscussionCircle(url) when the tab type is KEY_TAB_TYPE_DISCUSS_CIRCLE, so
     * the Flutter circle navigates to it after being shown.
     */
    public static final String KEY_DISCUSS_CIRCLE_URL = "KEY_DISCUSS_CIRCLE_URL";

    /**
     * Only read when the tab type is KEY_TAB_TYPE_USER_CENTER. A value equal to TARGET_REVENUE
     * then opens the revenue page via UserInfoFragment.goRevenue after the user tab is shown.
     */
    public static final String KEY_TARGET = "KEY_TARGET";
    public static final String TARGET_REVENUE = "TARGET_REVENUE";

    /**
     * Prefix of a per-period flag: the share-book frequency period is appended. For example,
     * period "P1" stores under "KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOKP1", so a new period starts
     * with no flag.
     */
    private static final String KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOK =
            "KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOK";

    @BindView(R.id.tab_home_page)
    LinearLayout mHomePageTab;
    @BindView(R.id.tab_discussion_circle)
    LinearLayout mDiscussionCircleTab;
    @BindView(R.id.tab_user_info)
    LinearLayout mUserInfoTab;
    @BindView(R.id.tab_notification)
    LinearLayout mNotificationTab;
    /**
     * Bottom tab bar container. setTabBarVisible only changes it while the circle tab is selected,
     * whereas setTabAreaVisible and showMainTab change it unconditionally.
     */
    @BindView(R.id.tab_area)
    View tabArea;
    @BindView(R.id.circle_red_dot)
    View circleRedDot;
    @BindView(R.id.user_info_red_dot)
    ImageView userInfoRedDot;
    @BindView(R.id.notification_red_dot)
    ImageView notificationRedDot;
    /**
     * Numeric badge, shown for positive counts. notificationRedDot above is the plain dot used for
     * negative counts; setNotificationTabCount never shows both.
     */
    @BindView(R.id.notification_red_dots)
    TextView notificationRedDots;
    @BindView(R.id.layout_version_guide)
    RelativeLayout versionGuideView;
    MainPlusFragment mHomePageFragment;
    private Fragment mDiscussionCircleFragment;
    private UserInfoFragment mUserInfoFragment;
    private NotificationFolderFragment mNotificationFragment;
    /**
     * Fragment currently shown in R.id.tab_container. switchContent compares against it to skip
     * redundant switches, and onBackPressed casts it when the circle tab is selected.
     */
    Fragment mCurFragment;
    /**
     * Time of the last back press outside the circle tab's pop handling; a second press within
     * 2000 ms of it finishes the activity.
     */
    private long lastKeyCodeBackTime = 0L;
    /**
     * Stored as true each time showTabUserInfo runs.
     */
    public static final String KEY_IS_SELECTED_TAB_USER_INFO = "key_is_selected_tab_user_info";

    /**
     * Hosts matched in goSchemeTargetPage against the deep-link URI's host; each selects a target
     * screen.
     */
    public static final String SCHEME_HOST_OPEN_BOOK = "open-book";
    public static final String SCHEME_HOST_OPEN_CALCULATOR = "open-calculator";
    public static final String SCHEME_HOST_OPEN_CASE = "open-case";
    public static final String SCHEME_HOST_OPEN_DRUG = "open-drug";
    public static final String SCHEME_HOST_OPEN_GUIDE = "open-guide";
    public static final String SCHEME_HOST_OPEN_INSPECTION = "open-inspection";
    public static final String SCHEME_HOST_OPEN_JOURNAL = "open-journal";
    public static final String SCHEME_HOST_OPEN_LITERATURE = "open-literature";
    public static final String SCHEME_HOST_OPEN_WEBVIEW = "open-webview";
    public static final String SCHEME_HOST_OPEN_CIRCLE = "open-circle";
    /**
     * Created lazily as a single-thread executor on the first image pick, so copies run one at a
     * time in order. onDestroy shuts it down and clears it.
     */
    private ExecutorService executorService;
    /**
     * While true, onResume hides the system bars again and back presses on the circle tab are
     * ignored entirely.
     */
    private boolean isFullScreen;
    private boolean isReset;
    /**
     * While true and the circle tab is selected, back presses go to the Flutter fragment instead
     * of the exit logic. onNewIntent, a circle tab click and hideMainTab set it back to true.
     */
    private boolean canPop = true;

    public void setFullScreen(boolean iFullScreen) {
        this.isFullScreen = iFullScreen;
    }

    public void setCanPop(boolean canPop) {
        this.canPop = canPop;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance. No tab extra is set,
     * so handleIntent falls back to the home tab.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as go(Context), but the tab extra selects the tab; use one of the KEY_TAB_TYPE_*
     * constants.
     */
    public static void go(Context context, int tabType) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_TAB_TYPE, tabType);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start it. SINGLE_TOP makes an
     * instance already on top receive the intent in onNewIntent instead of being recreated.
     */
    public static void showDiscussCircle(Context context, String url) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra(KEY_DISCUSS_CIRCLE_URL, url);
        intent.putExtra(KEY_TAB_TYPE, KEY_TAB_TYPE_DISCUSS_CIRCLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Holds the broadcast subscriptions made in registerReceivers; onDestroy unsubscribes them all
     * at once.
     */
    protected CompositeSubscription subscriptionList = new CompositeSubscription();//订阅列表
    /**
     * Set by handleIntent from the "disagreePrivacy" extra. onCreate then opens login instead of
     * subscribing to MQTT.
     */
    private boolean isDisagreePrivacy = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is removed before super.onCreate so the FragmentManager does not
        // restore the old tab fragments. The lookups below can then find nothing, and the null
        // checks after this block build new instances.
        if (savedInstanceState != null) {
            Bundle savedStateRegistryBundle = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (savedStateRegistryBundle != null) {
                savedStateRegistryBundle.remove("android:support:fragments");
            }
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        // Also runs in onNewIntent, so every intent delivered to this activity repeats the check.
        new ExtraWorkInitHelper(this).checkInit();
        // Prints the channel that WalleChannelReader reads from the installed package.
        System.out.println("MTchange:" + WalleChannelReader.getChannel(this));
        if (savedInstanceState != null) {
            mHomePageFragment = (MainPlusFragment) getSupportFragmentManager().findFragmentByTag(MainPlusFragment.class.getName());
            // Built new on every recreation rather than looked up by tag, so the circle fragment
            // always starts at the "home" route.
            mDiscussionCircleFragment = NewCloudAcadeFragment.withNewEngine()
                    .initialRoute("home")
                    .build();
            mUserInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());
            // With the home page enabled, only home stays visible. Otherwise the home tab is
            // hidden and the circle is left visible.
            if (RalphData.getShowBookConfig().isShowHomePage()) {
                if (mDiscussionCircleFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mDiscussionCircleFragment).commitAllowingStateLoss();
                }
                if (mUserInfoFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mUserInfoFragment).commitAllowingStateLoss();
                }
            } else {
                mHomePageTab.setVisibility(View.GONE);
                if (mHomePageFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mHomePageFragment).commitAllowingStateLoss();
                }
                if (mUserInfoFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mUserInfoFragment).commitAllowingStateLoss();
                }
            }
        }
        // Covers both a first launch and a restore whose tag lookup returned null, so all three
        // fields are non-null from here on.
        if (mHomePageFragment == null) {
            mHomePageFragment = MainPlusFragment.newInstance();
        }
        if (mUserInfoFragment == null) {
            mUserInfoFragment = UserInfoFragment.newInstance();
        }
        if (mNotificationFragment == null) {
            mNotificationFragment = NotificationFolderFragment.newInstance("#ffffff", "#333333", true, false);
        }

        // Also needed on a first launch, where the restore branch above did not run.
        if (!RalphData.getShowBookConfig().isShowHomePage()) {
            mHomePageTab.setVisibility(View.GONE);
        }
        // initViews must run before handleIntent: it sets the click listeners, adds the circle
        // fragment and sets mCurFragment, which the tab switches in handleIntent rely on.
        initViews();
        uploadInterestingDepartment();
        checkDrugUpdateIfnNotInWifi();
        // Must precede the isDisagreePrivacy check at the end of onCreate, because handleIntent is
        // what sets that flag.
        handleIntent(getIntent());
        registerReceivers();
        String frequencyPeriod = EPocketConfigRepository.getInstance().getShareGetFreeBookFrequency();
        // A false result means the dialog has not been shown this period. The flag is stored right
        // after showing, so a later launch in the same period returns true and skips it.
        if (!isParticipateShareBook(frequencyPeriod)) { // 用户是否设置参与拆书
            ShareGetFreeBookDialog.newInstance().show(getSupportFragmentManager());
            EPocketStorage.getInstance().storeBooleanValue(
                    KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOK + frequencyPeriod, true);
        }
        // Only a logged-in user has account info to check; anonymous launches skip the request.
        if (UserSystem.hasUserLogin(this)) {
            UserRepository.checkUserInfoStatus(this);
        }
        // Posted to the tab view so it runs on the main thread 2000 ms after creation. Any
        // exception from TaskMan is swallowed so this lookup cannot crash the screen.
        mHomePageTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseRequest request = TaskMan.getPrepareRequest();
                    request.setProject(EPocketApplicationDelegate.getInstance().getPackageName());
                    TaskMan.findTask(MainTabActivity.this, request);
                } catch (Exception e) {
                }
            }
        }, 2000);
        // A privacy refusal sends the user to login; only otherwise does the MQTT notification
        // subscription start here.
        if (isDisagreePrivacy) {
            goLogin();
        } else {
            MqttConnectionUtils.subscribeNotification(mqttMessageArrived);
        }
    }

    /**
     * Clears the flag first so a later intent without the extra does not send the user to login
     * again.
     */
    private void goLogin() {
        isDisagreePrivacy = false;
        UserRepository.getInstance().goToLoginActivity(MainTabActivity.this);
    }

    /**
     * Routing depends on the "isJump" preference. "detail" shows the home float window. Otherwise,
     * with the train flag set, the first saved section decides: a URL without "home" sets "group"
     * and opens its group URL in the circle; anything else sets "detail" and shows the float
     * window. Without the train flag, ThroughTrainActivity opens. The saved section list must hold
     * at least one item.
     */
    private void checkJump() {
        if (MySharedPreferences.getIsJump().equals("detail")) {
            mHomePageFragment.showFloatWindow();
        } else {
            boolean isTrain = MySharedPreferences.getTrain();
            if (isTrain) {
                ListDataSave listDataSave = ListDataSave.getInstance(this, "epocket_mycasessp_directlist");
                List<SectionsItems> listTrain = listDataSave.getDataList("epocket_directlist_sections", SectionsItems.class);
                SectionsItems item = listTrain.get(0);
                if (item != null && !item.getUrl().contains("home")) {
                    MySharedPreferences.setIsJump("group");
                    if (item.getExtra() != null) {
                        MainTabActivity.showDiscussCircle(mContext, item.getExtra().getGroupUrl());
                    }
                } else {
                    MySharedPreferences.setIsJump("detail");
                    mHomePageFragment.showFloatWindow();
                }
            } else {
                ThroughTrainActivity.start(mContext);
            }
        }

    }

    private void showNewVersionGuideView() {
        boolean showView = EPocketStorage.getInstance().getBooleanValue("showNewVersionGuideViewYet",
                false);
        // Shown at most once, and only when the version code is exactly 770. The flag is stored as
        // soon as it is shown, not when it is dismissed.
        if (!showView && AppUtils.getVersionCode() == 770) {
            versionGuideView.setVisibility(View.VISIBLE);
            versionGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            EPocketStorage.getInstance().storeBooleanValue("showNewVersionGuideViewYet", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private void registerNetworkCallback() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // Runs on the ConnectivityManager callback thread. Message 0 goes to the main-thread
            // handler and starts a feedback poll. Each extra onAvailable queues another message,
            // but handleMessage cancels the previous request first.
            @Override
            public void onAvailable(Network network) {
                if (CheckInternet.getInstance(EPocketApplicationDelegate.getInstance()).checkInternet()) {
                    handler.sendEmptyMessage(0);
                }
            }

            // Removing every pending message breaks the chain of 30-second re-polls until a
            // network becomes available again.
            @Override
            public void onLost(Network network) {
                handler.removeCallbacksAndMessages(null);
            }
        };
        connMgr.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    private void registerReceivers() {
        registerNetworkCallback();
        // Only the "xsl.usercenter.login.DONE" action refreshes privacy data. Every login-status
        // broadcast resets the crash-report user id, sends the header to Flutter and clears the
        // feedback and notification badges. It then reconnects MQTT after 1000 ms so the new
        // subscription starts after the disconnect.
        subscriptionList.add(AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                if (intentWithContext.getIntent().getAction().equals("xsl.usercenter.login.DONE")) {
                    PrivacyHttpClient.updatePrivacyData();
                }
                CrashReport.setUserId(String.valueOf(UserRepository.getInstance().getUserId()));
                // The XSLUserInfoPlugin registered on the shared FlutterBoost engine receives the
                // user header under the method name "updateUserHeader".
                XSLUserInfoPlugin plugin = (XSLUserInfoPlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLUserInfoPlugin.class);
                plugin.invokeMethod("updateUserHeader", UserRepository.getInstance().getUserHeader(true), null);

                setUserInfoRedDotVisibility(false);
                // The fragment may exist but be detached; its UI methods are only called once it
                // is added and has a context.
                if (null != mUserInfoFragment && mUserInfoFragment.isAdded() && null != mUserInfoFragment.getContext()) {
                    mUserInfoFragment.showUnReadFeedBackCount(0);
                    mUserInfoFragment.getMallEntry(false);
                }
                setNotificationTabCount(0);
                MqttConnectionUtils.disConnect();
                mNotificationTab.postDelayed(() -> {
                    MqttConnectionUtils.subscribeNotification(mqttMessageArrived);
                }, 1000);
            }
        }));
        // Receives the broadcasts sent by FeedBackHandler. A count above zero shows the user tab
        // dot and is passed on to the user fragment.
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(EPocketApplicationDelegate.getInstance(), "xsl.epocket.feedback.Message").subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                Intent intent = intentWithContext.getIntent();
                if (intent != null) {
                    int redDotCount = intent.getIntExtra("redDotCount", 0);
                    setUserInfoRedDotVisibility(redDotCount > 0);
                    if (mUserInfoFragment != null) {
                        mUserInfoFragment.showUnReadFeedBackCount(redDotCount);
                    }
                }
            }
        }));
        // When the logout was broadcast from another activity, every tracked activity is finished
        // before login opens. The optional "loginToast" text is shown 100 ms later using the
        // sender's context. Badges, MQTT and push registration are then reset for the current user
        // id and session key.
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(this, "com.Aprocotforest.ACTION_LOGIN_OUT").subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                if (!(intentWithContext.getContext() instanceof MainTabActivity)) {
                    XslActivityManager.getInstance().finishActivityAll();
                }
                UserSystem.goToLoginActivity(MainTabActivity.this);
                if (intentWithContext.getIntent().hasExtra("loginToast")) {
                    String loginToast = intentWithContext.getIntent().getStringExtra("loginToast");
                    if (!TextUtils.isEmpty(loginToast)) {
                        new Handler().postDelayed(() -> {
                            ToastWrapper.showText(intentWithContext.getContext(), intentWithContext.getIntent().getStringExtra("loginToast"));
                        }, 100);
                    }
                }
                setNotificationTabCount(0);
                MqttConnectionUtils.disConnect();
                mNotificationTab.postDelayed(() -> {
                    MqttConnectionUtils.subscribeNotification(mqttMessageArrived);
                }, 1000);
                XSLPushManager.getInstance().init(EPocketApplicationDelegate.getInstance(),
                        String.valueOf(UserRepository.getInstance().getUserId()), UserRepository.getInstance()
                                .getSessionKey()).registerToPushProvider();
            }
        }));

    }

    /**
     * The null check covers calls made when the view is not bound.
     */
    public void setUserInfoRedDotVisibility(boolean toVisible) {
        if (userInfoRedDot != null) {
            userInfoRedDot.setVisibility(toVisible ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * The network callback is unregistered first so it cannot queue new poll messages.
     * Subscriptions, the in-flight feedback request and pending messages are then cancelled.
     * shutdownNow stops any image copy still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != networkCallback) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                cm.unregisterNetworkCallback(networkCallback);
            }
        }
        if (!subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        if (null != handler) {
            if (handler.subscribe != null && !handler.subscribe.isUnsubscribed()) {
                handler.subscribe.unsubscribe();
            }
            handler.removeCallbacksAndMessages(null);
            MqttConnectionUtils.disConnect();
        }
        if (null != executorService) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * Returns true, meaning skip the dialog, when no period is configured, when the dialog was
     * already shown this period, or when the state is NOT_AVAILABLE. Example: period "P1", no
     * stored flag and any other state gives false, so onCreate shows the dialog.
     */
    private boolean isParticipateShareBook(String frequencyPeriod) {
        // 参与开关没有打开，返回true，间接明确用户未拆书
        if (TextUtils.isEmpty(frequencyPeriod)) {
            return true;
        }
        // 本周期内已经显示过拆书界面，则表示用户未拆书
        if (EPocketStorage.getInstance().getBooleanValue(KEY_ALREADY_SHOW_SHARE_GET_FREE_BOOK +
                frequencyPeriod, false)) {
            return true;
        }
        // 没有响应拆书，则表示用户未拆书
        if (EPocketConfigRepository.getInstance().getShareGetFreeBookState()
                == EPocketConfigRepository.ShareGetFreeBookState.NOT_AVAILABLE) {
            return true;
        }
        return false;
    }

    /**
     * Restores back-to-pop behavior for the circle and marks isReset when a circle tab is
     * requested. It then turns a "train_home" jump state into "detail" with the float window
     * before routing like onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new ExtraWorkInitHelper(this).checkInit();
        canPop = true;
        int type = intent.getIntExtra(KEY_TAB_TYPE, 0);
        if (type == KEY_TAB_TYPE_DISCUSS_CIRCLE) {
            isReset = true;
        }
        if (MySharedPreferences.getIsJump().equals("train_home")) {
            MySharedPreferences.setIsJump("detail");
            if (null != mHomePageFragment) {
                mHomePageFragment.showFloatWindow();
            }
        }
        handleIntent(intent);
    }

    /**
     * The push route always runs first and does not stop the rest. A URI with scheme and data then
     * takes priority over the tab extras; an unmatched tab type clicks the home tab.
     */
    private void handleIntent(Intent intent) {
        isDisagreePrivacy = intent.getBooleanExtra("disagreePrivacy", false);
        pushNavigation(intent);
        if (hasScheme(intent)) {
            goSchemeTargetPage(intent);
        } else {
            int type = intent.getIntExtra(KEY_TAB_TYPE, KEY_TAB_TYPE_HOME_PAGE);
            if (type == KEY_TAB_TYPE_DISCUSS_CIRCLE) {
                String url = intent.getStringExtra(KEY_DISCUSS_CIRCLE_URL);
                goDiscussionCircle(url);
            } else if (type == KEY_TAB_TYPE_USER_CENTER) {
                showTabUserInfo();
                String target = intent.getStringExtra(KEY_TARGET);

                if (TARGET_REVENUE.equals(target)) {
                    UserInfoFragment.goRevenue(this);
                }
            } else {
                onClick(mHomePageTab);
            }
        }
    }

    /**
     * 处理推送消息中的路由
     */
    public boolean pushNavigation(Intent intent) {
        // Any non-empty "pushMsg" is parsed as a URI and handed to SchemeUtils.dispatch. Parse or
        // dispatch errors are swallowed, yet the method still returns true because a message was
        // present.
        String pushMsg = intent.getStringExtra("pushMsg");
        if (!TextUtils.isEmpty(pushMsg)) {
            try {
                Uri uri = Uri.parse(pushMsg);
                SchemeUtils.dispatch(this, uri);
            } catch (Exception e) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both the scheme and the full data string must be non-empty for the intent to count as a deep
     * link.
     */
    private boolean hasScheme(Intent intent) {
        String data = intent.getDataString();
        String scheme = intent.getScheme();
        return !TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(data);
    }

    /**
     * A null host ends here without switching tabs. Most hosts first select the home tab, then
     * open the detail screen for the "itemId" query value, passing the same fixed source label. A
     * missing id stops after the tab switch. A non-numeric id, such as itemId=abc for
     * open-literature, makes Integer.valueOf throw; the catch below logs the URI, leaving the home
     * tab selected.
     */
    private void goSchemeTargetPage(Intent intent) {
        Uri uri = intent.getData();
        String schemeHost = uri.getHost();
        if (schemeHost == null) {
            return;
        }
        try {
        switch (schemeHost) {
            case SCHEME_HOST_OPEN_LITERATURE:
                onClick(mHomePageTab);
                String literatureId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(literatureId)) {
                    return;
                }
                startActivity(LiteratureDetailActivity.getStartIntent(MainTabActivity.this,
                        Integer.valueOf(literatureId), "外部浏览器"));
                break;
            case SCHEME_HOST_OPEN_CASE:
                onClick(mHomePageTab);
                String itemId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(itemId)) {
                    return;
                }
                startActivity(MedclipDetailActivity.getStartIntent(MainTabActivity.this,
                        itemId, "外部浏览器"));
                break;
            case SCHEME_HOST_OPEN_BOOK:
                onClick(mHomePageTab);
                String bookId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                startActivity(BookDetailsActivity.getStartIntent(MainTabActivity.this, bookId, "外部浏览器"));
                break;
            case SCHEME_HOST_OPEN_DRUG:
                onClick(mHomePageTab);
                String drugId = getSchemeItemId(uri);
                // Passed as returned, which is null when the URI has no "type" query parameter.
                String drugType = getSchemeType(uri);
                if (TextUtils.isEmpty(drugId)) {
                    return;
                }
                startActivity(DrugDetailActivity.getStartIntent(MainTabActivity.this, drugType,
                        Integer.valueOf(drugId), "外部浏览器"));
                break;
            case SCHEME_HOST_OPEN_GUIDE:
                onClick(mHomePageTab);
                String guideId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(guideId)) {
                    return;
                }
                startActivity(ClinicalGuideInfoActivity.getStartIntent(MainTabActivity.this,
                        Integer.valueOf(guideId), "外部浏览器"));
                break;
            case SCHEME_HOST_OPEN_INSPECTION:
                onClick(mHomePageTab);
                String inspectionId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(inspectionId)) {
                    return;
                }
                // Inspection and calculator ids are passed as strings in the "id" extra, so they
                // skip the numeric parse that other hosts do.
                Intent intent1 = new Intent(MainTabActivity.this, DeepLinkDispatchInspectionActivity.class);
                intent1.putExtra("id", inspectionId);
                startActivity(intent1);
                break;
            case SCHEME_HOST_OPEN_CALCULATOR:
                onClick(mHomePageTab);
                String calculatorId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(calculatorId)) {
                    return;
                }
                Intent intent2 = new Intent(MainTabActivity.this, DeepLinkDispatchCalculatorActivity.class);
                intent2.putExtra("id", calculatorId);
                startActivity(intent2);
                break;
            case SCHEME_HOST_OPEN_WEBVIEW:
                onClick(mHomePageTab);
                String url = getSchemeUrl(uri);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                CommonWebViewActivity.start(MainTabActivity.this, url);
                break;
            case SCHEME_HOST_OPEN_JOURNAL:
                onClick(mHomePageTab);
                String journalId = getSchemeItemId(uri);
                if (TextUtils.isEmpty(journalId)) {
                    return;
                }
                startActivity(LiteratureListActivity.getStartIntent(MainTabActivity.this, Integer.valueOf(journalId), "外部浏览器"));
                break;
            // Does not select the home tab. goDiscussionCircle(url) switches to the circle and
            // queues the navigation. onClick then clears the tab states and reselects the circle;
            // its switchContent call returns early because the circle is already current.
            case SCHEME_HOST_OPEN_CIRCLE:
                String circleUrl = getSchemeUrl(uri);
                if (TextUtils.isEmpty(circleUrl)) {
                    return;
                }
                showMainTab();
                goDiscussionCircle(circleUrl);
                onClick(mDiscussionCircleTab);

                break;
        }
        } catch (NumberFormatException e) {
            Log.e("MainTabActivity", "invalid itemId: " + uri);
        }
    }

    /**
     * These helpers return null when the query parameter is absent; callers test them with
     * TextUtils.isEmpty.
     */
    private String getSchemeItemId(Uri uri) {
        return uri.getQueryParameter("itemId");
    }

    private String getSchemeUrl(Uri uri) {
        return uri.getQueryParameter("url");
    }

    private String getSchemeType(Uri uri) {
        return uri.getQueryParameter("type");
    }

    /**
     * With no circle fragment, the URL is stored in the static BaseWebViewFragment.url only for
     * logged-in users before clicking the tab. With a fragment, it is always stored and navigated
     * to directly.
     */
    private void openCircleTabForWebApp(String url) {
        if (mDiscussionCircleFragment == null) {
            if (UserRepository.getInstance().isLogin()) {
                BaseWebViewFragment.url = url;
            }
            onClick(mDiscussionCircleTab);
        } else {
            BaseWebViewFragment.url = url;
            goDiscussionCircle(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFullScreen) {
            ViewUtil.isHiddenBar(true);
        }

        // On first use, the use state is recorded and the saved evaluation version is reset to 0,
        // so this branch runs once.
        if (AppUseStateShareService.getInstance(this).IsfirstUseState()) {
            AppUseStateShareService.getInstance(this).setUseState();
            AppUseStateShareService.getInstance(this).saveCurrentEvaluteVersion(0);
        }
        AppUtils.externalMemoryAvailable();
    }

    /**
     * The toolbar is hidden but still styled. The circle fragment is added right away and becomes
     * mCurFragment, so the other tabs are only added when switchContent first shows them.
     */
    private void initViews() {
        hideToolbar();
        mToolBar.setBackgroundColor(getResources().getColor(R.color.main_color));
        tvTitleView.setTextColor(getResources().getColor(com.obleren.R.color.white));
        mHomePageTab.setOnClickListener(this);
        mDiscussionCircleTab.setOnClickListener(this);
        mUserInfoTab.setOnClickListener(this);
        mNotificationTab.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        if (this.mDiscussionCircleFragment == null) {
            this.mDiscussionCircleFragment = NewCloudAcadeFragment.withNewEngine()
                    .initialRoute("home")
                    .build();
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_container, this.mDiscussionCircleFragment, this.mDiscussionCircleFragment.getClass().getName())
                .commitAllowingStateLoss();
        this.mCurFragment = this.mDiscussionCircleFragment;
    }

    @Override
    public void onClick(View v) {
        // Must run before initTabSelected: setTabBarVisible only acts while the circle tab is
        // still selected, so leaving the circle restores a hidden tab bar.
        setTabBarVisible(true);
        initTabSelected();
        switch (v.getId()) {
            case R.id.tab_home_page:
                // When the home page is disabled, nothing is switched, and the clearing above
                // leaves every tab unselected.
                if (RalphData.getShowBookConfig().isShowHomePage()) {
                    switchContent(mCurFragment, mHomePageFragment);
                    mHomePageTab.setSelected(true);
                    if (URLBrowerActivity.isGoDiscuss) {
                        IntentUtil.goAppBrowserForVideo(this);
                    }
                }

                break;

            case R.id.tab_discussion_circle:
                // Re-entering the circle re-enables back-to-pop and shows a tab bar that was
                // hidden while browsing it.
                this.canPop = true;
                if (tabArea.getVisibility() == View.GONE) {
                    showMainTab();
                }
                goDiscussionCircle();
                break;

            case R.id.tab_notification:
                switchContent(mCurFragment, mNotificationFragment);
                mNotificationTab.setSelected(true);
                Analyzer.trackPageView("page", "消息中心");
                break;

            case R.id.tab_user_info:
                showTabUserInfo();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Deselects all four tabs; callers then select exactly one.
     */
    final void initTabSelected() {
        mHomePageTab.setSelected(false);
        mUserInfoTab.setSelected(false);
        mNotificationTab.setSelected(false);
        mDiscussionCircleTab.setSelected(false);
    }

    /**
     * The flag is stored before the switch, each time this tab is shown.
     */
    private void showTabUserInfo() {
        initTabSelected();
        EPocketStorage.getInstance().storeBooleanValue(KEY_IS_SELECTED_TAB_USER_INFO, true);
        mUserInfoTab.setSelected(true);
        switchContent(mCurFragment, mUserInfoFragment);
    }

    private void goDiscussionCircle() {
        // The static timestamp is only set while it is 0, so it keeps the first entry time until
        // other code resets it.
        if (CircleHandlerActions.CIRCLE_SHOW_TIMESTAMP == 0) {
            CircleHandlerActions.CIRCLE_SHOW_TIMESTAMP = System.currentTimeMillis(); // 记录浏览进入时间
        }
        if (mDiscussionCircleFragment == null) {
            mDiscussionCircleFragment = NewCloudAcadeFragment.withNewEngine()
                    .initialRoute("home")
                    .build();
        }
        mDiscussionCircleTab.setSelected(true);
        switchContent(mCurFragment, mDiscussionCircleFragment);
    }

    /**
     * Only the home and user tabs are deselected here. The navigation to the URL is posted 500 ms
     * later so it happens after switchContent has shown the circle fragment.
     */
    public void goDiscussionCircle(String url) {
        mHomePageTab.setSelected(false);
        mUserInfoTab.setSelected(false);
        if (mDiscussionCircleFragment == null) {
            mDiscussionCircleFragment = NewCloudAcadeFragment.withNewEngine()
                    .initialRoute("home")
                    .build();
        }
        mDiscussionCircleTab.postDelayed(() -> reloadDiscussionCircleFragment(url), 500);
        mDiscussionCircleTab.setSelected(true);

        switchContent(mCurFragment, mDiscussionCircleFragment);
    }

    /**
     * The URL is pushed as a non-root route through the "flutter_navigator" method of the
     * XSLCloudAcadePlugin on the FlutterBoost engine.
     */
    public void reloadDiscussionCircleFragment(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("isRoot", false);
        XSLCloudAcadePlugin plugin = (XSLCloudAcadePlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLCloudAcadePlugin.class);
        plugin.invokeMethod("flutter_navigator", params, null);

    }

    /**
     * Hides or shows the tab bar only while the circle tab is selected; on other tabs the call has
     * no effect.
     */
    public void setTabBarVisible(boolean visible) {
        if (tabArea == null) {
            return;
        }
        if (mDiscussionCircleTab.isSelected()) {
            tabArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts regardless of the selected tab and only writes the visibility when it differs from the
     * current one.
     */
    public void setTabAreaVisible(boolean visible) {
        if (tabArea == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (tabArea.getVisibility() != visibility) {
            tabArea.setVisibility(visibility);
        }
    }

    public boolean isTabFrameVisible() {
        if (tabArea == null) {
            return false;
        }
        return tabArea.getVisibility() == View.VISIBLE;
    }

    public void setCircleRedDotVisible(boolean visible) {
        if (circleRedDot != null) {
            circleRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While the circle tab is selected, mCurFragment is assumed to be the
        // NewCloudAcadeFragment. In full screen, back is ignored; with canPop, the fragment
        // handles it.
        if (mDiscussionCircleTab.isSelected()) {
            if(isFullScreen){
                return;
            }
            if(canPop){ //为true将栈中板块popup
                ((NewCloudAcadeFragment) mCurFragment).onBackPressed();
                return;
            }
        }
        // Double-press exit: a press at 10000 ms followed by one at 11500 ms (1500 < 2000)
        // finishes the activity. A second press at 12500 ms would instead show the toast again and
        // restart the window.
        if (System.currentTimeMillis() - lastKeyCodeBackTime < 2000) {
            MainTabActivity.this.finish();
        } else {
            showToast(R.string.mainact_back_again);
            lastKeyCodeBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Does nothing when the target is already current. mCurFragment is updated before the commit,
     * and the class-name tag matches the lookups in onCreate. Commits allowing state loss so a
     * switch after the state is saved still runs.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mCurFragment == to) {
            return;
        }
        mCurFragment = to;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (from != null) {
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.tab_container, to, to.getClass().getName()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        } else {
            if (!to.isAdded()) {
                transaction.add(R.id.tab_container, to, to.getClass().getName()).commitAllowingStateLoss(); // add下一个到Activity中
            } else {
                transaction.show(to).commitAllowingStateLoss(); // 显示下一个
            }
        }
    }

    /**
     * 上传感兴趣的科室
     */
    private void uploadInterestingDepartment() {
        // The flag is only written from the server's result. A missing stored department completes
        // empty and writes nothing, so the upload is retried on the next launch, as it is after a
        // false result.
        boolean status = EPocketStorage.getInstance().getBooleanValue("KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT", false);
        if (status) {
            return;
        }
        Observable.just("KEY_INTERESTING_DEPARTMENT")
                .map(new Func1<String, DepartmentBean>() {
                    @Override
                    public DepartmentBean call(String key) {
                        return EPocketStorage.getInstance().getObjectForKey(key, DepartmentBean.class);
                    }
                })
                .flatMap(new Func1<DepartmentBean, Observable<BaseNewBean>>() {
                    @Override
                    public Observable<BaseNewBean> call(DepartmentBean departmentBean) {
                        // Returning empty rather than null ends the chain without calling the API
                        // or onNext.
                        if (departmentBean == null) {
                            return Observable.empty();
                        }
                        int id = departmentBean.getId();
                        return EPocketHttpService.getEPocketApi().sendInterestingDepartment(id);
                    }
                })
                .map(new Func1<BaseNewBean, Boolean>() {
                    @Override
                    public Boolean call(BaseNewBean baseNewBean) {
                        return baseNewBean.isResult();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean status) {
                        super.onNext(status);
                        EPocketStorage.getInstance()
                                .storeBooleanValue("KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT", status);
                    }
                });
    }


    private void checkDrugUpdateIfnNotInWifi() {
        // Only runs on a connected network that is not Wi-Fi, and at most once per calendar day.
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }

        if (AppUtils.isWifiEnable()) {
            return;
        }

        String currentDate = DateUtils.getCurrentDateString();
        String lastCheckDate = EPocketStorage.getInstance()
                .getStringValue("KEY_LAST_CHECK_DRUG_DB_UPDATE_DATE", "");
        // The date is only stored in onNext, so a failed request leaves it unchanged and the check
        // retries on the next launch that day.
        if (lastCheckDate.equals(currentDate)) {
            return;
        }

        // 本地药典数据库不可用
        if (!DrugDB.getInstance().isAvailable()) {
            return;
        }

        if (DBHelper.getDrugDatabase() == null) {
            return;
        }

        // Sends the update time and id of the most recently updated local drug. Results are
        // observed on the main thread because onNext shows or hides the update panel.
        DrugUtil.getLastUpdateDrug()
                .flatMap(new Func1<DrugDetailResultBean.DrugDetailBean, Observable<UpdateDrugBean>>() {
                    @Override
                    public Observable<UpdateDrugBean> call(DrugDetailResultBean.DrugDetailBean drug) {
                        return EPocketHttpService.getEPocketApi().checkDrugUpdate(drug.getUpdateTime(), drug.getId())
                                .lift(new OperatorNewRequestMap<UpdateDrugBean>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UpdateDrugBean>() {
                    @Override
                    public void onNext(UpdateDrugBean bean) {
                        super.onNext(bean);
                        EPocketStorage.getInstance()
                                .storeStringValue("KEY_LAST_CHECK_DRUG_DB_UPDATE_DATE", DateUtils.getCurrentDateString());
                        if (bean.getUpdateCount() > 0) {
                            showDrugUpdateTips(bean.getUpdateCount());
                        } else {
                            hideDrugUpdateTips();
                        }
                    }
                });
    }

    private void hideDrugUpdateTips() {
        // The panel is looked up each time and may be absent from the layout, hence the null
        // check.
        if (findViewById(R.id.panel_drug_update) != null) {
            findViewById(R.id.panel_drug_update).setVisibility(View.GONE);
        }
    }

    /**
     * canPop is re-enabled even when the tab view is not bound. The bar is hidden 300 ms later and
     * only while the circle tab is selected.
     */
    public void hideMainTab() {
        this.canPop = true;
        if (mDiscussionCircleTab == null) {
            return;
        }
        if (mDiscussionCircleTab.isSelected()) {
            if (tabArea != null) {
                tabArea.postDelayed(() -> tabArea.setVisibility(View.GONE), 300);
            }
        }
    }

    public void showMainTab() {
        if (tabArea != null) {
            tabArea.setVisibility(View.VISIBLE);
        }
    }

    private void showDrugUpdateTips(int updateCount) {
        View panelDrugUpdate = findViewById(R.id.panel_drug_update);
        if (null != panelDrugUpdate) {
            panelDrugUpdate.setVisibility(View.VISIBLE);
            // Tapping update hides the panel, shows a start toast and lets DrugDB update over a
            // non-Wi-Fi network.
            panelDrugUpdate.findViewById(R.id.btn_drug_update).setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    hideDrugUpdateTips();
                    showToast(R.string.tips_drug_start_update);
                    DrugDB.getInstance().setCanUpdateDBNotWifi();
                }
            });
            TextView tvUpdateTips = (TextView) panelDrugUpdate.findViewById(R.id.tv_drug_update_tips);
            // The update count is formatted into the tip text.
            tvUpdateTips.setText(getString(R.string.tips_drug_update, updateCount));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first so share callbacks complete; request code 188 is
        // then handled as an image pick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> selectList = MediaX.obtainMultipleResult(data);
            onChooseImageResult(selectList);
        }
    }

    /**
     * An empty or null selection is ignored. Paths are built off the main thread and then given,
     * in the selection's order, to the static chooseImgCallBack on the UI thread.
     */
    private void onChooseImageResult(List<LocalMedia> selectList) {
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.execute(() -> {
            List<String> images = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                // A cropped path takes priority over the original media.
                if (StringUtils.isNotBlank(media.getCutPath())) {
                    images.add(media.getCutPath());
                } else {
                    // Content URIs are copied into the app's external files "flutterImage" folder
                    // under a time_index_name file. For example, "/x/img.jpg" at index 1 becomes
                    // ".../flutterImage/<millis>_1_img.jpg", and the index keeps same-millisecond
                    // names distinct. Other media paths are used as they are.
                    if ("content".equals(media.getUri().getScheme())) {
                        String path = media.getPath();
                        String flutterPath = getExternalFilesDir(null) + "/flutterImage/" + System.currentTimeMillis() + "_" + i + "_" + path.substring(path.lastIndexOf("/") + 1, path.length());
                        File file = new File(flutterPath);
                        // mkdir creates only the one "flutterImage" level under the external files
                        // directory.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdir();
                        }

                        FileUtils.copyFile(this, media.getUri(), Uri.fromFile(file));
                        images.add(flutterPath);
                    } else {
                        images.add(media.getPath());
                    }
                }
            }
            runOnUiThread(() -> {

                com.obleren.epocket.utils.flutterPlugin.XSLCloudAcadePlugin.chooseImgCallBack.callBack(images);

            });

        });


    }

    @Override
    public void notificationItemClick(View rootView, final NotificationFolderBean bean) {
        NotificationActivity.start(this, bean);
    }

    /**
     * Counts above 99 show "99+" (150 gives "99+", 7 gives "7") and, when
     * ManufacturerUtils.isEMUI() is true, set the launcher badge. A negative count shows only the
     * plain dot, zero hides both, and both of these cases reset that launcher badge to 0.
     */
    @Override
    public void setNotificationTabCount(int msgCount) {
        if (msgCount > 0) {
            if (msgCount > 99) {
                notificationRedDots.setText("99+");
            } else {
                notificationRedDots.setText("" + msgCount);
            }
            notificationRedDot.setVisibility(View.GONE);
            notificationRedDots.setVisibility(View.VISIBLE);
            if (ManufacturerUtils.isEMUI()) {
                BadgeUtils.setHWBadgeNum(this, msgCount);
            }
            return;
        } else if (msgCount < 0) {
            notificationRedDot.setVisibility(View.VISIBLE);
            notificationRedDots.setVisibility(View.GONE);

        } else {
            notificationRedDot.setVisibility(View.GONE);
            notificationRedDots.setVisibility(View.GONE);

        }
        if (ManufacturerUtils.isEMUI()) {
            BadgeUtils.setHWBadgeNum(this, 0);
        }
    }

    /**
     * Each message is JSON with "event" and "data"; data is kept as raw JSON text. The event is
     * mapped to a code and handled on the UI thread. Unknown events get -1 and do nothing, and
     * "message/mark/read" is accepted with no action. Errors in parsing and in handling are each
     * caught and logged.
     */
    private MqttMessageArrived mqttMessageArrived = new MqttMessageArrived() {
        @Override
        public void messageArrived(String topic, String message) {

            try {
                Log.e("notificationSubscribe", message);
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(message);
                JsonObject object = element.getAsJsonObject();
                String event = object.get("event").getAsString();
                String data = object.get("data").toString();
                runOnUiThread(() -> {
                    try {
                        int code = -1;
                        switch (event) {
                            case "message/tag": {
                                code = 0;
                                break;
                            }
                            case "message/new": {
                                code = 1;
                                break;
                            }
                            case "message/mark/read": {
                                code = 2;
                                break;
                            }
                            case "user/password/update": {
                                code = 3;
                                break;
                            }
                            case "user/account/update": {
                                code = 4;
                                break;
                            }
                            case "user/account/signout": {
                                code = 5;
                                break;
                            }
                        }

                        switch (code) {
                            // A folder list updates the notification fragment through the event
                            // bus and sets the tab badge to the count summed by
                            // NotificationServiceUtils.
                            case 0: {
                                Gson gson = new Gson();
                                List<NotificationFolderBean> list = gson.fromJson(data, new TypeToken<List<NotificationFolderBean>>() {
                                }.getType());
                                NotificationEventBus.notifyNewNotification(new NotificationFolderEvent(list));
                                int msgCount = NotificationServiceUtils.getNotificationCount(list);
                                setNotificationTabCount(msgCount);
                                break;
                            }
                            case 1: {
                                Gson gson = new Gson();
                                NotificationEventBus.notifyNewNotification(gson.fromJson(data, NotificationBean.class));
                                break;
                            }
                            case 2: {

                                break;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                Gson gson = new Gson();
                                UserNotificationBean userNotificationBean = gson.fromJson(data, UserNotificationBean.class);

                                // For a matching device id and app name, password and account
                                // updates are dropped and only signout continues. Events from
                                // another device or app always show the alert, so
                                // "user/password/update" from elsewhere prompts a logout.
                                if (userNotificationBean.getDeviceid().equals(UserCenterUtil.getSecurityId(getApplicationContext())) &&
                                        userNotificationBean.getAppName().equals(PackageUtil.getAppName(MainTabActivity.this))) {
                                    if (!event.equals("user/account/signout")) {
                                        return;
                                    }
                                }
                                // The alert is built on the current top activity, so it appears
                                // over whichever screen is showing.
                                XAlert.create(XslActivityManager.getInstance().getCurrentActivity())
                                        .setHinteStyle("提示", userNotificationBean.getMessage(), getString(com.obleren.R.string.confirm), new XAlertCallback() {
                                            @Override
                                            public void onLeftButtonClick() {
                                            }

                                            @Override
                                            public void onRightButtonClick(String... params) {

                                                // Confirming logs out: other screens are finished,
                                                // or this one returns to the home tab. Stored user
                                                // info is cleared, and the logout broadcast is sent
                                                // so the receiver in registerReceivers opens login
                                                // and resets MQTT and push.
                                                if (!(XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity)) {
                                                    XslActivityManager.getInstance().finishActivityAll();
                                                }

                                                if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity
                                                        && mCurFragment != null && !(mCurFragment instanceof MainPlusFragment)) {

                                                    if (mHomePageFragment == null) {
                                                        mHomePageFragment = MainPlusFragment.newInstance();
                                                    }
                                                    initTabSelected();
                                                    switchContent(mCurFragment, mHomePageFragment);
                                                    mHomePageTab.setSelected(true);

                                                }


                                                NewUserInfoSharedPreference.removeUserInfo(XslActivityManager.getInstance().getCurrentActivity());
                                                UserInfoSharedPreference.clearUserInfo(XslActivityManager.getInstance().getCurrentActivity());
                                                Intent intent = new Intent("com.Aprocotforest.ACTION_LOGIN_OUT");
                                                LocalBroadcastManager.getInstance(XslActivityManager.getInstance().getCurrentActivity()).sendBroadcast(intent);

                                                EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "");


                                            }
                                        }).show();
                                break;
                            }
                        }

                    } catch (Exception e) {
                        Log.e("notificationSubscribe", e.getMessage());
                    }

                });


            } catch (Exception e) {
                    Log.e("notificationSubscribe", e.getMessage());
            }


        }
    };

    /**
     * Static, so it holds no reference to the activity. Each message cancels any in-flight request
     * and then queries unread feedback. Another poll is scheduled 30 s later only if the reply
     * matches the current id or the request fails.
     */
    private static class FeedBackHandler extends Handler {
        public Subscription subscribe;
        /**
         * 30 * 1000 = 30000 ms between polls.
         */
        private static final long DELAY_MILLIS = 30 * 1000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Logged-in users are queried by user id and others by device id. The id is computed
            // again in onNext so a reply for an identity that changed mid-request is dropped.
            String deviceId = UserRepository.getInstance().isLogin() ? String.valueOf(UserRepository.getInstance().getUserId()) : UserRepository.getInstance().getDeviceId();
            if (null != subscribe && !subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
            // No observeOn, so onNext runs on the io thread; the local broadcast is still
            // delivered to receivers on the main thread.
            subscribe = EPocketHttpService.getFeedbackApi().getUnReadFeedbackMessage(deviceId)
                    .lift(new OperatorNewRequestMap<FeedbackInfo>())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new CommonSubscriber<FeedbackInfo>() {
                        @Override
                        public void onNext(FeedbackInfo feedbackInfo) {
                            String strID = UserRepository.getInstance().isLogin() ? String.valueOf(UserRepository.getInstance().getUserId()) : UserRepository.getInstance().getDeviceId();
                            if (null != feedbackInfo && strID.equals(feedbackInfo.getId())) {
                                Intent intent = new Intent("xsl.epocket.feedback.Message");
                                intent.putExtra("redDotCount", feedbackInfo.getUnreadCount());
                                LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(intent);
                                sendEmptyMessageDelayed(0, DELAY_MILLIS);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendEmptyMessageDelayed(0, DELAY_MILLIS);
                        }
                    });
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so poll messages from the network callback thread are handled on the main looper.
     */
    private FeedBackHandler handler = new FeedBackHandler();
}
