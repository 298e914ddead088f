/*
 * Runs the "me" tab: it swaps between logged-in and logged-out header fragments, shows balance,
 * mall entry, verification status and favorite categories, and sends taps on its rows to other
 * screens. Almost every action first checks login through UserRepository. Network requests are
 * RxJava chains whose subscriptions go into subscriptionList, which is recreated in onViewCreated.
 * Their callbacks write into the ButterKnife-bound views and into entryInfo, certStatusValue and
 * faceVerificationStatus, which the click handlers read later. onResume and onHiddenChanged(false)
 * are the refresh points, and only onResume reloads favorites, from the server with a JSON cache
 * fallback when logged in and from the local database otherwise.
 */
package com.obleren.epocket.features.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.Dordara.UserCenter.UserCenterLoginFragment;
import com.Dordara.UserCenter.UserCenterUnLoginFragment;
import com.Dordara.util.ToastUtils;
import com.drarorel.usercenter.NewUserSystem;
import com.drarorel.usercenter.UserSystem;
import com.drarorel.usercenter.models.credits.MallEntryInfo;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.utils.NetworkUtil;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.minions.wrapper.XslReactNativeActivity;
import com.welveza.minions.wrapper.XslReactNativeInitializer;
import com.welveza.ralph.RalphData;
import com.obleren.base.utils.PackageUtil;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherListActivity;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.favourate.model.FavoriteCategoryResultBean;
import com.obleren.epocket.features.favourate.view.EPocketGridView;
import com.obleren.epocket.features.settings.SettingActivity;
import com.obleren.epocket.features.user.faceDetect.FaceDetectVerActivity;
import com.obleren.epocket.features.user.userInfo.UserInfoActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.FragmentUtils;
import com.obleren.epocket.utils.RxUtils;
import com.obleren.kit.XslReactPackage;
import com.obleren.kit.webview.RNCWebViewPackage;
import com.obleren.xDesign.XToast;
import com.obleren.xDesign.scheme.XSLScheme;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserInfoFragment extends EPocketBaseFragment {

    public static final String RED_DOT_VISIBLE = "redDotCount";
    /**
     * Action of the local broadcast sent by notifyHideRedDot when the feedback row is opened; only
     * receivers registered through LocalBroadcastManager for this exact string get it.
     */
    public static final String EPOCKET_FEEDBACK_ACTION = "xsl.epocket.feedback.Message";
    @BindView(com.obleren.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.usercenter_main_market)
    RelativeLayout userCenterMarketView;
    @BindView(R.id.user_center_balance)
    TextView tvBalance;
    @BindView(R.id.user_center_balance_layout)
    LinearLayout balanceLayout;
    @BindView(com.obleren.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_feedback_unread)
    TextView tvfeedBackUnread;
    @BindView(R.id.iv_user_cert_status)
    TextView tvUserCertStatus;
    @BindView(R.id.iv_face_detect_status)
    TextView tvFaceDetectStatus;
    @BindView(R.id.item_feedback)
    TextView itemFeedback;
    @BindView(R.id.item_cert)
    TextView mItemCert;
    @BindView(R.id.item_user_cert)
    TextView mUserCert;
    @BindView(R.id.item_face_detect)
    TextView mFaceDetect;
    @BindView(R.id.item_book_voucher)
    TextView mItemBookVoucher;
    @BindView(R.id.my_favorite)
    EPocketGridView myFavorite;
    @BindView(R.id.my_favorite_empty)
    TextView myFavoriteEmpty;
    @BindView(R.id.grid_layout)
    LinearLayout mGridLayout;
    /**
     * Holds the latest ButterKnife binding, made in onCreateContentView and again in onCreateView;
     * onDestroyView releases it, after which the bound view fields are null, which is why async
     * callbacks null-check views such as tvBalance and userCenterMarketView.
     */
    private Unbinder unbinder;

    /**
     * Header fragments for the two login states; onCreate creates them or recovers them by tag,
     * updateCurrentShowView places them in usercenter_main_fragment_layout, and
     * onSaveInstanceState removes them again.
     */
    private Fragment userCenterLoginFragment;
    private Fragment userCenterUnLoginFragment;
    /**
     * Last count passed to showUnReadFeedBackCount, kept so onViewCreated can apply it when the
     * count arrives before the view exists.
     */
    private int unReadMessageCount;
    /**
     * Mall entry from the last getMallEntry response; it starts as a fresh object that initData
     * marks enabled, and showMarket navigates straight to its action URI when one is set,
     * otherwise it fetches first.
     */
    private MallEntryInfo entryInfo = new MallEntryInfo();

    //0：未认证 1：认证成功 2：认证失败
    private int certStatusValue = -1;
    /**
     * Starts at -1 like certStatusValue and is set from the faceVerificationStatus key of the
     * status response; only 1 counts as done, so showFaceDetect shows a toast instead of opening
     * detection and setFaceDetectStatusView shows the success label, while any other value,
     * including -1, is treated as not yet recognized.
     */
    private int faceVerificationStatus = -1;


    public UserInfoFragment() {
    }

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    /**
     * 在内存重启时找到用户中心页面，不会每次都去创建
     *
     * @param savedInstanceState 内存重启时从系统中获取的包含数据信息的bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a process restart the header fragments may still be registered under their tags,
        // so they are reused instead of creating second copies, and any tag that finds nothing
        // gets a new instance.
        if (null != savedInstanceState) {
            userCenterLoginFragment = getFragmentManager().findFragmentByTag(
                    "login_usercenter_header");
            userCenterUnLoginFragment = getFragmentManager().findFragmentByTag(
                    "unlogin_usercenter_header");
            if(null == userCenterLoginFragment){
                userCenterLoginFragment = new UserCenterLoginFragment();
            }
            if(null == userCenterUnLoginFragment){
                userCenterUnLoginFragment = new UserCenterUnLoginFragment();
            }

        } else {
            userCenterLoginFragment = new UserCenterLoginFragment();
            userCenterUnLoginFragment = new UserCenterUnLoginFragment();
        }
    }

    /**
     * 内存不足被回收时，内存重启前存储数据的方法。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Removes both header fragments before super writes the state, so the saved fragment state
        // does not include them and the next onCreate finds or builds them itself;
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(userCenterLoginFragment);
        fragmentTransaction.remove(userCenterUnLoginFragment);
        fragmentTransaction.commitAllowingStateLoss();
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the content layout, binds its views and places the header that matches the
        // login state right away, so the header is in place before onViewCreated runs.
        View contentView = inflater.inflate(R.layout.fragment_user_info, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        updateCurrentShowView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The grid is only ever hidden here, never shown again in this class, so the config flag
        // is read once for each view creation.
        if (!RalphData.getShowBookConfig().isShowMePageGridLayout()) {
            mGridLayout.setVisibility(View.GONE);
        }
        tvTitle.setText(getString(R.string.me));
        // Needed for onCreateOptionsMenu to be called; the toolbar becomes the support action bar
        // with its own title turned off because tvTitle shows the title.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Applies a count stored by showUnReadFeedBackCount before the view existed; for example 3
        // shows "3", and 0 hides the badge.
        if (unReadMessageCount > 0) {
            tvfeedBackUnread.setVisibility(View.VISIBLE);
            tvfeedBackUnread.setText(unReadMessageCount + "");
        } else {
            tvfeedBackUnread.setVisibility(View.GONE);
        }

        // A new CompositeSubscription for each view; getBalance, getMallEntry,
        // getFavoriteCategories and getUserInfoStatus add to it without a null check.
        subscriptionList = new CompositeSubscription();

        // Fetches the mall entry without navigating afterwards.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others before inflating, so the menu holds only this fragment's
        // items and repeated calls do not duplicate them.
        menu.clear();
        inflater.inflate(R.menu.menu_user_info, menu);
    }

    /**
     * 点击了菜单的回调方法
     *
     * @param item 点击的菜单选项
     * @return 是否已处理该菜单选项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item records the page view and the event, opens SettingActivity and returns
        // true; both paths report the tapped item to the auto-tracking helper before they return.
        if (item.getItemId() == R.id.action_set) {
            Analyzer.trackPageView("page", "设置页");
            EpStatisticsUtility.onEvent(getActivity(), "用户中心界面", "设置按钮");
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * Logged-in users get server favorites with a cache fallback; logged-out users get favorites
     * from the local database.
     */
    private void refreshFavorite() {
        if (UserRepository.getInstance().isLogin()) {
            getFavoriteCategories();
        } else {
            getLocalFavoriteCategories();
        }
    }

    private void initData() {
        // Marks the placeholder entry enabled before the request, so it reads as enabled until a
        // response replaces it.
        entryInfo.setEnabled(true);
        getMallEntry(false);
    }

    /**
     * Streams favorite categories from the local database, drops any whose count is 0 and shows
     * the collected list when the stream completes; for counts 3, 0 and 5 two categories are
     * shown, and if nothing is emitted the empty view shows. This subscription is not added to
     * subscriptionList.
     */
    private void getLocalFavoriteCategories() {
        Observable<FavoriteCategory> favoriteCategoryObservable = FavDBController.getInstance()
                                                                                 .getFavoriteCategoriesFromDB();
        final ArrayList<FavoriteCategory> favoriteCategories = new ArrayList<>();
        favoriteCategoryObservable.subscribe(new CommonSubscriber<FavoriteCategory>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                showFavoriteCategories(favoriteCategories);

            }

            @Override
            public void onNext(FavoriteCategory favorite) {
                super.onNext(favorite);
                if (favorite.getCount() == 0) {
                    return;
                }
                favoriteCategories.add(favorite);
            }
        });
    }

    /**
     * If a field is null, the header is recovered by its tag before the choice is made by login
     * state.
     */
    private void updateCurrentShowView() {
        if (this.userCenterUnLoginFragment == null) {
            this.userCenterUnLoginFragment = getFragmentManager().findFragmentByTag("unlogin_usercenter_header");
        }

        if (this.userCenterLoginFragment == null) {
            this.userCenterLoginFragment = getFragmentManager().findFragmentByTag("login_usercenter_header");
        }

        // When logged in, replaceFragmentView gets the logged-out header first and the logged-in
        // header second; when logged out the order is reversed. The balance row is visible only
        // while logged in.
        if (UserRepository.getInstance().isLogin()) {
            FragmentUtils.replaceFragmentView(getFragmentManager(), R.id.usercenter_main_fragment_layout,
                    userCenterUnLoginFragment, userCenterLoginFragment);
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            FragmentUtils.replaceFragmentView(getFragmentManager(), R.id.usercenter_main_fragment_layout,
                    userCenterLoginFragment, userCenterUnLoginFragment);
            balanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户的余额信息
     */
    private void getBalance() {
        // Guards run in order: a detached fragment returns silently, no network shows a toast even
        // to logged-out users, and only then is login checked.
        if (!isAdded() || getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        if (!UserRepository.getInstance().isLogin()) {
            return;
        }

        // The response passes through UserCenterHttpRequestOperator and RxUtils.applySchedulers
        // before the callback; a failure shows its message in a toast.
        Subscription subscribe = UserCenterHttpClient.getCreditsServicesInstance(getContext())
                                                     .getBalanceInfo()
                                                     .lift(new UserCenterHttpRequestOperator<>())
                                                     .compose(RxUtils.applySchedulers())
                                                     .subscribe(info -> {
                                                         if (null != info && null != tvBalance) {
                                                             tvBalance.setText(info.getBalance());
                                                         }
                                                     }, e -> XToast.makeText(getContext(), e.getMessage())
                                                                   .show());
        subscriptionList.add(subscribe);
    }

    /**
     * 拉取商城的入口配置信息
     *
     * @param isClick 是否是点击直接跳转到商城里
     */
    public void getMallEntry(boolean isClick) {
        if (!isAdded() || getContext() == null) {
            return;
        }

        // Offline or logged out, the market row is made visible without any request, so a tap
        // still reaches showMarket, which shows the login dialog to logged-out users.
        if (!NetworkUtil.isNetworkAvailable(getContext()) || !UserRepository.getInstance().isLogin()) {
            if (null != userCenterMarketView) {
                userCenterMarketView.setVisibility(View.VISIBLE);
            }
            return;
        }

        Subscription subscribe = UserCenterHttpClient.getCreditsServicesInstance(getContext())
                                                     .getMallEntry()
                                                     .lift(new UserCenterHttpRequestOperator<>())
                                                     .compose(RxUtils.applySchedulers())
                                                     .subscribe(entryInfo -> {
                                                         // The lambda parameter shadows the field and is
                                                         // stored first, so the isClick check below uses the
                                                         // fresh response; enabled false makes the row
                                                         // INVISIBLE, which keeps its layout space.
                                                         this.entryInfo = entryInfo;
                                                         // 只有当enabled为true时才显示入口
                                                         if (null != entryInfo && null != userCenterMarketView) {

                                                             userCenterMarketView.setVisibility(entryInfo.isEnabled() ? View.VISIBLE : View.INVISIBLE);
                                                         }
                                                         // isClick is true only when a market tap found no
                                                         // cached URI, so navigation then follows the fetch.
                                                         if (isClick && null != this.entryInfo) {
                                                             XSLScheme.go(getContext(), this.entryInfo.getActionUri());
                                                         }
                                                     }, e -> XToast.makeText(getContext(), e.getMessage())
                                                                   .show());
        subscriptionList.add(subscribe);
    }

    /**
     * On success the server list is shown and cached as JSON; a null response, or one that arrives
     * after the fragment has left its activity, is dropped.
     */
    private void getFavoriteCategories() {
        Subscription subscription = EPocketHttpService.getEPocketApi()
                                                      .getFavoriteCategories()
                                                      .lift(new OperatorNewRequestMap<>())
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<FavoriteCategoryResultBean>() {
                                                          @Override
                                                          public void call(FavoriteCategoryResultBean response) {
                                                              if (getActivity() == null || response == null) {
                                                                  return;
                                                              }
                                                              ArrayList<FavoriteCategory> favoriteCategories = response.getFavoriteCategories();
                                                              showFavoriteCategories(favoriteCategories);
                                                              storeCacheForFavoriteCategory(favoriteCategories);
                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              // Only a NetworkConnectionException falls back to
                                                              // the cache written by the last success, and an
                                                              // empty cache shows the empty view; other errors
                                                              // leave the current view as it is.
                                                              if (throwable instanceof NetworkConnectionException) {
                                                                  ArrayList<FavoriteCategory> favoriteCategories = accessCacheForFavoriteCategories();
                                                                  showFavoriteCategories(favoriteCategories);
                                                              }
                                                              throwable.printStackTrace();
                                                          }
                                                      });
        subscriptionList.add(subscription);
    }

    private void showFavoriteCategories(ArrayList<FavoriteCategory> favoriteCategories) {
        // A null or empty list shows the empty label and hides the grid; otherwise the grid shows
        // the list in MY_FAVORITE mode.
        if (favoriteCategories == null || favoriteCategories.isEmpty()) {
            if (myFavoriteEmpty != null) {
                myFavoriteEmpty.setVisibility(View.VISIBLE);
            }
            if (myFavorite != null) {
                myFavorite.setVisibility(View.GONE);
            }
        } else {
            myFavoriteEmpty.setVisibility(View.GONE);
            myFavorite.setVisibility(View.VISIBLE);
            myFavorite.display(EPocketGridView.Type.MY_FAVORITE, favoriteCategories);
        }
    }

    /**
     * Reads the JSON that storeCacheForFavoriteCategory wrote under the same key and decodes it
     * with the same list type; an absent key gives an empty list.
     */
    private ArrayList<FavoriteCategory> accessCacheForFavoriteCategories() {
        EPocketUserStorage eUserStorage = EPocketUserStorage.getInstance();
        String jsonArrayString = eUserStorage.getStringValue("KEY_FAVORITE_CATEGORIES", null);
        if (jsonArrayString == null) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            ArrayList<FavoriteCategory> favoriteCategories = gson.fromJson(jsonArrayString,
                    new TypeToken<List<FavoriteCategory>>() {
                    }.getType());
            return favoriteCategories;
        }
    }

    /**
     * Serializes with the same TypeToken the reader uses and overwrites the previous cache on each
     * successful fetch.
     */
    private void storeCacheForFavoriteCategory(ArrayList<FavoriteCategory> favoriteCategories) {
        Gson gson = new Gson();
        String json = gson.toJson(favoriteCategories, new TypeToken<List<FavoriteCategory>>() {
        }.getType());
        EPocketUserStorage eUserStorage = EPocketUserStorage.getInstance();
        eUserStorage.storeStringValue("KEY_FAVORITE_CATEGORIES", json);
    }

    @OnClick({R.id.tv_my_collection, R.id.tv_my_attention, R.id.tv_my_history, R.id.tv_my_publish})
    void showUserInfo(View view) {
        // All four rows need login; logged-out users get the login dialog and no click is tracked.
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog(getActivity());
            return;
        }

        // Each row id maps to its tab key, and a click event is recorded before
        // UserInfoActivity.getStartIntent is called with the activity and that key.
        switch (view.getId()) {
        case R.id.tv_my_collection:
            Analyzer.trackClickPage("我页", "点击我的收藏按钮");
            UserInfoActivity.getStartIntent(getActivity(), UserInfoActivity.KEY_TAB_TYPE_COLLECTION);
            break;
        case R.id.tv_my_attention:
            Analyzer.trackClickPage("我页", "点击关注的疾病按钮");
            UserInfoActivity.getStartIntent(getActivity(), UserInfoActivity.KEY_TAB_TYPE_ATTENTION);
            break;
        case R.id.tv_my_history:
            Analyzer.trackClickPage("我页", "点击浏览历史按钮");
            UserInfoActivity.getStartIntent(getActivity(), UserInfoActivity.KEY_TAB_TYPE_HISTORY);
            break;
        case R.id.tv_my_publish:
            Analyzer.trackClickPage("我页", "点击我的发布按钮");
            UserInfoActivity.getStartIntent(getActivity(), UserInfoActivity.KEY_TAB_TYPE_PUBLISH);
            break;
        default:
            break;
        }
    }

    @OnClick(R.id.item_feedback)
    void showFeedback() {
        //推送未读消息数置0
        notifyHideRedDot();
        // The red dot is cleared before the network check, so it goes away even when the device is
        // offline and the feedback screen does not open.
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }


        EpStatisticsUtility.onEvent(getContext(), "用户中心界面", "产品反馈");
        IntentUtil.goFeedBackAct(getContext(), "", true);
    }

    /**
     * 推送消息未读数显示消除
     */
    private void notifyHideRedDot() {
        Intent intent = new Intent(EPOCKET_FEEDBACK_ACTION);
        LocalBroadcastManager.getInstance(getActivity())
                             .sendBroadcast(intent);
    }

    @OnClick(R.id.item_book_voucher)
    void showMyBookVoucher() {
        startActivity(BookVoucherListActivity.getStartIntent(getActivity()));
    }

    @OnClick(R.id.item_cert)
    void showMyCert() {
        // Login is checked first, then connectivity through checkInternet; the React Native
        // initializer gets both packages (with true, where goRevenue passes false) right before
        // the identity screen opens with a right-push transition.
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog(getActivity());
            return;
        }
        // 检查网络
        boolean isInternet = NetworkUtil.getInstance(getActivity())
                                        .checkInternet();

        if (isInternet) {
            List<ReactPackage> reactPackages = new ArrayList<>();
            reactPackages.add(new XslReactPackage());
            reactPackages.add(new RNCWebViewPackage());
            XslReactNativeInitializer.init(true, reactPackages);
            // 跳转到我的认证页面
            UserSystem.goToIdentityAuthActivity(getActivity(), "0", "");
            TransitionUtility.RightPushInTrans(getActivity());
        } else {
            ToastUtils.showToast(R.string.error_tip_no_network);
        }
    }

    @OnClick(R.id.item_user_cert)
    void showUserCert() {
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog(getActivity());
            return;
        }
        // Tracked after the login check, so only logged-in taps are counted.
        Analyzer.trackClick("我页", "实名认证");
        // 检查网络
        boolean isInternet = NetworkUtil.getInstance(getActivity())
                                        .checkInternet();
        if (isInternet) {
            // Status 0 opens the ID card flow; every other value, including -1 while status has
            // not loaded, opens the certification card view.
            if (certStatusValue == 0) {
                NewUserSystem.goToRevenueIdCard(getActivity());
            } else {
                NewUserSystem.goToCertificationCardView(getActivity());
            }
        } else {
            ToastUtils.showToast(R.string.error_tip_no_network);
        }
    }

    @OnClick(R.id.item_face_detect)
    void showFaceDetect() {
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog(getActivity());
            return;
        }
        Analyzer.trackClick("我页", "人脸识别");
        // 检查网络
        boolean isInternet = NetworkUtil.getInstance(getActivity())
                                        .checkInternet();
        if (isInternet) {
            // Status 1 stops here with a toast; the -1 default or any other value opens face
            // detection with the source label.
            if (faceVerificationStatus == 1) {
                XToast.makeText(getContext(), "已完成人脸识别，无需重复操作~")
                      .show();
                return;
            }
            FaceDetectVerActivity.start(getActivity(), "我的页面");
        } else {
            ToastUtils.showToast(R.string.error_tip_no_network);
        }
    }

    @OnClick(R.id.item_revenue)
    void showRvenue() {
        // Tracked before the login check in goRevenue, so logged-out taps are counted too.
        Analyzer.trackClick("我页", "我的钱包");
        goRevenue(getActivity());
    }

    @OnClick(R.id.usercenter_main_market)
    void showMarket() {
        // Tracked before the login check, so logged-out taps are counted as well.
        Analyzer.trackClick("我页", "杏林商城");
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog(getActivity());
            return;
        }

        // A cached action URI is used directly; otherwise the entry is fetched, and
        // getMallEntry(true) navigates once it arrives.
        if (null != entryInfo && !TextUtils.isEmpty(entryInfo.getActionUri())) {
            XSLScheme.go(getContext(), entryInfo.getActionUri());
        } else {
            getMallEntry(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide does not get onResume, so becoming visible reselects
        // the header and reloads balance and status here; favorites reload only in onResume.
        if (!hidden) {
            updateCurrentShowView();
            Analyzer.trackPageView("page", "我页");
            getBalance();
            getUserInfoStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCurrentShowView();
        // The voucher row needs both the config flag and login; with the flag off it stays hidden
        // whatever the login state.
        if (RalphData.getShowBookConfig().isShowMePageBookVoucher()) {
            mItemBookVoucher.setVisibility(UserRepository.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        } else {
            mItemBookVoucher.setVisibility(View.GONE);
        }
        getBalance();
        getUserInfoStatus();
        refreshFavorite();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds against the full root view returned by the base class and stores that binding in
        // unbinder.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void getUserInfoStatus() {
        // Both status labels are hidden before any check, so they stay hidden offline or when
        // logged out; only keys present in the response are read, and a missing key keeps the
        // previous field value and label.
        if (!isAdded() || getContext() == null) {
            return;
        }
        tvUserCertStatus.setVisibility(View.GONE);
        tvFaceDetectStatus.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        if (!UserRepository.getInstance().isLogin()) {
            return;
        }
        Subscription subscribe = UserCenterHttpClient.getUserAccountServiceInstance(getContext())
                                                     .getUserInfoStatus()
                                                     .lift(new UserCenterHttpRequestOperator<>())
                                                     .compose(RxUtils.applySchedulers())
                                                     .subscribe(object -> {
                                                         if (object.has("certificationStatusValue")) {
                                                             certStatusValue = object.get("certificationStatusValue")
                                                                                     .getAsInt();
                                                             // The label update follows the field write, so the
                                                             // label shown matches the value showUserCert reads.
                                                             setCertStatusView();
                                                         }
                                                         if (object.has("faceVerificationStatus")) {
                                                             faceVerificationStatus = object.get(
                                                                     "faceVerificationStatus")
                                                                                            .getAsInt();
                                                             setFaceDetectStatusView();
                                                         }
                                                     }, e -> XToast.makeText(getContext(), e.getMessage())
                                                                   .show());
        subscriptionList.add(subscribe);
    }

    private void setCertStatusView() {
        // Codes 0, 1 and 2 each set the label text, color and a 24dp icon; explicit bounds are
        // needed because setCompoundDrawables draws with the drawable's own bounds. Any other code
        // keeps the previous label, which is still made visible below.
        switch (certStatusValue) {
        case 0:
            tvUserCertStatus.setText("未认证");
            tvUserCertStatus.setTextColor(getResources().getColor(com.obleren.R.color.xsl_black_alpha_30));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_state_nothing);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(getContext(), 24), ScreenUtils.dpToPxInt(getContext(), 24));
            tvUserCertStatus.setCompoundDrawables(drawable, null, null, null);
            break;
        case 1:
            tvUserCertStatus.setText("认证成功");
            tvUserCertStatus.setTextColor(getResources().getColor(com.obleren.R.color.xsl_sub_green));
            drawable = getResources().getDrawable(com.obleren.R.drawable.xsl_icon_state_complete);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(getContext(), 24), ScreenUtils.dpToPxInt(getContext(), 24));
            tvUserCertStatus.setCompoundDrawables(drawable, null, null, null);
            break;
        case 2:
            tvUserCertStatus.setText("认证失败");
            tvUserCertStatus.setTextColor(getResources().getColor(com.obleren.R.color.xsl_sub_red));
            drawable = getResources().getDrawable(R.drawable.icon_state_remind_red);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(getContext(), 24), ScreenUtils.dpToPxInt(getContext(), 24));
            tvUserCertStatus.setCompoundDrawables(drawable, null, null, null);
            break;
        default:
            break;
        }
        tvUserCertStatus.setVisibility(View.VISIBLE);
    }

    private void setFaceDetectStatusView() {
        // Only 1 shows the success label and icon; any other value shows the not-recognized label
        // and removes the icon.
        if (faceVerificationStatus == 1) {
            tvFaceDetectStatus.setText("识别成功");
            tvFaceDetectStatus.setTextColor(getResources().getColor(com.obleren.R.color.xsl_sub_green));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_face_success);
            drawable.setBounds(0, 0, ScreenUtils.dpToPxInt(getContext(), 24), ScreenUtils.dpToPxInt(getContext(), 24));
            tvFaceDetectStatus.setCompoundDrawables(drawable, null, null, null);
        } else {
            tvFaceDetectStatus.setText("未识别");
            tvFaceDetectStatus.setTextColor(getResources().getColor(com.obleren.R.color.xsl_black_alpha_30));
            tvFaceDetectStatus.setCompoundDrawables(null, null, null, null);
        }
        tvFaceDetectStatus.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because unbinder is set only after a bind call has run.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * Stores the count for onViewCreated and updates the badge now if the view is bound; for
     * example 5 shows "5", and 0 or a negative count hides it.
     */
    public void showUnReadFeedBackCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
        if (null != tvfeedBackUnread && this.unReadMessageCount > 0) {
            tvfeedBackUnread.setVisibility(View.VISIBLE);
            tvfeedBackUnread.setText(unReadMessageCount + "");
        } else if (null != tvfeedBackUnread) {
            tvfeedBackUnread.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out callers get the login dialog, for which context is cast to Activity, so a
     * non-Activity context fails there with ClassCastException; otherwise React Native is set up
     * with both packages and the intent from assembleParams is started from context.
     */
    public static void goRevenue(Context context) {
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.showLoginDialog((Activity) context);
            return;
        }
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new XslReactPackage());
        reactPackages.add(new RNCWebViewPackage());
        XslReactNativeInitializer.init(false, reactPackages);
        context.startActivity(assembleParams());
    }

    private static Intent assembleParams() {
        // Builds the launch intent from the application instance, so it needs no caller context;
        // the launch options nest a userInfo bundle (id, name, tel) next to the environment and
        // the app type.
        Application context = EPocketApplicationDelegate.getInstance();
        Intent intent = new Intent(context, XslReactNativeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(UserSystem.getUserId(context)));
        bundle.putString("name", UserSystem.getFullName(context));
        bundle.putString("tel", UserSystem.getUserMobile(context));

        Bundle bundleList = new Bundle();
        bundleList.putBundle("userInfo", bundle);
        bundleList.putString("appEnv", PropertyUtil.getEnvironment());

        // appType 在 MedChart 和 Epocket 中是不一样的
        String appName = PackageUtil.getAppName(context);
        // Only an app name exactly equal to the first literal gives that type; any other name,
        // null included, gives the second.
        bundleList.putString("appType", "epocket".equals(appName) ? "epocket" : "medchart");

        // Component and module extras are fixed strings; the launch options extra carries
        // bundleList.
        intent.putExtra("REACT_NATIVE_COMPONENT", "XSLUserRevenue");
        intent.putExtra("REACT_NATIVE_MODULE", "revenue.android.bundle");
        intent.putExtra("REACT_NATIVE_LAUNCH_OPTIONS", bundleList);
        return intent;
    }
}
