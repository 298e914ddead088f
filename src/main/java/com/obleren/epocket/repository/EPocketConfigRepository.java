/*
 * Holds app-wide remote configuration as a lazily created singleton. The constructor subscribes to
 * network changes, which rerun init until one run succeeds, and to login-status broadcasts, which
 * rebind local data to the current user. init() starts analytics and favorite sync, then refreshes
 * the session key before initConfig fires the remaining requests. The requests run on the io
 * scheduler and put their results into fields or into EPocketStorage and EPocketUserStorage.
 * Getters read those fields, and several return defaults, empty lists or null until a response
 * arrives. Share URLs start from static defaults and are overridden per product id by the server
 * list or its cached copy.
 */
package com.obleren.epocket.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.Log;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.tencent.bugly.crashreport.CrashReport;
import com.welveza.statistics.DataAnalysisManager;
import com.welveza.statistics.models.SensorDataConfig;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.cloudplugin.XSLUserInfoPlugin;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.base.model.ShareUrlListBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.book.BookShareContentBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.bought.BoughtBooks;
import com.obleren.epocket.features.book.buy.FreeBookBean;
import com.obleren.epocket.features.book.category.BookCatalogBean;
import com.obleren.epocket.features.book.category.BookCatalogListBean;
import com.obleren.epocket.features.book.category.BookTypeListBean;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCatalogListBean;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.BooKDBController;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.storage.db.dao.GuideDBController;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Config fetched at start-up lives here; callers may see default values until the matching request
 * finishes.
 */
public class EPocketConfigRepository {
    /**
     * Runs once, on the first getInstance() call; both subscriptions below last for the process,
     * because the returned Subscriptions are never kept or unsubscribed.
     */
    private EPocketConfigRepository() {
        this.application = EPocketApplicationDelegate.getInstance();

        //注册网络变化监听，如果初始化失败，在网络可用时，再次初始化
        RxBroadcastReceiver.fromBroadcast(application, IntentConstants.ACTION_NETWORK_CHANGED)
                .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxBroadcastReceiver.IntentWithContext intentWithContext) {
                        // A disconnect is no chance to retry, so only an available network goes
                        // on.
                        if (!AppUtils.isNetworkAvailable()) {
                            return;
                        }

                        // isInitSuccess turns true only at the end of initConfig, so a start-up
                        // that lacked a session key is redone on every later network change until
                        // one run gets past the key check.
                        if (!isInitSuccess) {
                            init();
                        }
                    }
        });

        //注册登录状态变化监听
        AppUtils.getLoginStatusBroadcast().subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            // Fires for both login and logout broadcasts; the steps below re-read the current user
            // from UserRepository, so after a logout they bind data to whatever user it then
            // reports.
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                //更新头像
                ((XSLUserInfoPlugin) FlutterBoost.instance().getEngine().getPlugins().get(XSLUserInfoPlugin.class)).invokeMethod("updateUserHeader", UserRepository.getInstance().getUserHeader(true), null);
                //更新推送
                EpocketPushManager.bindPushToken();
                // Rebinds crash reporting, favorites, search history and favorite categories to
                // the new user id, and refreshes the invite code.
                initDataIfUserChanged();
                //其他设备上同步收藏&上传本地收藏
                syncAndUploadLocalFavData();
                //初始化分享看书次数
                initShareGetBookState();

                //退出登录删除书籍阅读记录
                if ("com.Aprocotforest.ACTION_LOGIN_OUT".equals(intentWithContext.getIntent().getAction())) {
                    // Only the logout action removes the local book reading record; login
                    // broadcasts skip this step.
                    BookUtil.deleteBookRecord();
                }
            }
        });
    }

    /**
     * The holder idiom: the JVM initializes EPocketConfigRepositoryHandler on its first access, so
     * the instance is created once and lazily without synchronized blocks.
     */
    public static EPocketConfigRepository getInstance() {
        return EPocketConfigRepositoryHandler.INSTANCE;
    }

    private static class EPocketConfigRepositoryHandler {
        public static final EPocketConfigRepository INSTANCE = new EPocketConfigRepository();
    }

    private Application application;

    //初始化Config
    public void init() {
        // Entry point, also called again by the network listener; analytics setup and favorite
        // sync run at once, while everything that needs the session key waits for
        // getSessionKeyRealTime.
        initSensorDataConfig();
        //其他设备上同步收藏&上传本地收藏
        syncAndUploadLocalFavData();

        // 保证SK为最新值
        UserRepository.getInstance().getSessionKeyRealTime()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // After a refresh, initConfig decides from the stored session key alone.
                        initConfig();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed refresh may still leave an older stored key in place, so
                        // initConfig is tried anyway.
                        initConfig();
                    }
                });
    }

    private void initConfig() {
        // The requests below need a session key; marking failure lets the network listener rerun
        // init later.
        if (TextUtils.isEmpty(UserRepository.getInstance().getSessionKey())) {
            isInitSuccess = false;
            return;
        }

        // 缓存所有已购图书ID
        this.cacheBoughtBookIds();
        // 请求分享看书按钮状态
        this.initShareGetBookState();
        // 请求书籍目录
        this.initBookCatalog();
        // 初始化搜索配置
        this.initSearchConfig();
        // 初始化病历库目录
        this.initMedicalCatalog();
        // 初始化分享链接
        this.initShareURL();

        // These local migrations and cleanups run right after the requests above are started, not
        // after they finish, because every request completes asynchronously.
        GuideDBController.getInstance().moveOldHistoryData();
        BooKDBController.getInstance().moveOldHistoryData();
        DrugUtil.deleteOldOfflineDrugDB();
        DownloadHistoryDao.syncDataWithDelFile();
        // Success here means the requests were dispatched with a session key, not that any of them
        // returned data.
        isInitSuccess = true;
    }

    /**
     * Stores purchased book ids as a set under KEY_BOUGHT_BOOK_IDS in user-scoped storage; errors
     * are only logged.
     */
    private void cacheBoughtBookIds() {
        EPocketHttpService.getEPocketApi().getBoughtBookIds()
                .subscribeOn(Schedulers.io())
                .lift(new OperatorNewRequestMap<>())
                .subscribe(new Action1<BoughtBooks>() {
                    @Override
                    public void call(BoughtBooks boughtBooks) {
                        // A null or empty list leaves any set stored by an earlier run untouched.
                        if (boughtBooks == null || ListUtils.isEmpty(boughtBooks.getBookIds())) return;
                        EPocketUserStorage.getInstance().storeSetValue("KEY_BOUGHT_BOOK_IDS", new HashSet<>(boughtBooks.getBookIds()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(throwable, "获取已购图书失败");
                    }
                });
    }

    //分享看书
    public enum ShareGetFreeBookState {
        /**
         * NOT_AVAILABLE is the default until the server enables the offer; SHARED and NOT_SHARED
         * depend on a flag stored locally per frequency value.
         */
        NOT_SHARED, SHARED, NOT_AVAILABLE
    }

    /**
     * Asks the server about the share-to-read offer for this device and derives
     * shareGetFreeBookState; it is called from initConfig and again on every login change.
     */
    public void initShareGetBookState() {
        String deviceTicket = DeviceUniqueUtil.getDeviceUniqueInfo(application);

        EPocketHttpService.getEPocketApi().getShareFreeBookFrequency(deviceTicket)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<FreeBookBean>() {
                    @Override
                    public void call(FreeBookBean freeBookBean) {
                        if (freeBookBean == null) return;
                        shareGetFreeBookFrequency = freeBookBean.getFrequency();
                        // The frequency string itself is the storage key, so a flag saved under
                        // one frequency does not carry over when the server returns a new one;
                        // setShareGetFreeBookState writes the same key.
                        boolean shareGetBook = EPocketStorage.getInstance().getBooleanValue(freeBookBean.getFrequency(), false);

                        // Both flag and free must equal 1; for example, flag 1 with free 0 gives
                        // NOT_AVAILABLE whatever the stored flag says.
                        if (freeBookBean.getFlag() == 1 && freeBookBean.getFree() == 1) {
                            if (shareGetBook) {
                                shareGetFreeBookState = ShareGetFreeBookState.SHARED;
                            } else {
                                shareGetFreeBookState = ShareGetFreeBookState.NOT_SHARED;
                            }
                        } else {
                            shareGetFreeBookState = ShareGetFreeBookState.NOT_AVAILABLE;
                        }

                        // Posted on every response, even when the state is unchanged, while
                        // setShareGetFreeBookState posts only on a change.
                        EventBus.getDefault().post(new BaseEvent<>(shareGetFreeBookState));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    // 神策初始化
    private boolean isInitSensorData = false;
    private static final String KEY_SENSOR_DATA_CONFIG = "KEY_SENSOR_DATA_CONFIG";
    /**
     * Starts analytics at once with default options, then fetches the remote config and calls
     * initSensorData again on the main thread; the isInitSensorData guard means the second call
     * only re-applies the SDK options.
     */
    private void initSensorDataConfig() {
        initSensorData(null);

        EPocketHttpService.getEPocketUpdateCacheApi().getSensorDataConfig()
                .subscribeOn(Schedulers.io())
                .lift(new OperatorNewRequestMap<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<SensorDataConfig>() {
                    @Override
                    public void onNext(SensorDataConfig config) {
                        super.onNext(config);
                        if (config != null) {
                            SensorDataConfig localConfig = null;
                            if (localConfig != null && localConfig.equals(config)) return;
                        }

                        // The fetched config, even a null one, replaces the cached copy before
                        // analytics is set up again.
                        EPocketStorage.getInstance().setObjectForKey(KEY_SENSOR_DATA_CONFIG, config);
                        initSensorData(config);
                    }
                });

    }

    /**
     * Applies SDK options on every call, but super properties, user identification and install
     * tracking run only on the first call in the process.
     */
    private void initSensorData(SensorDataConfig config) {
        SAConfigOptions saConfigOptions = new SAConfigOptions(PropertyUtils.getSensorsDataShareUrl())
                .setRemoteConfigUrl(PropertyUtils.getSensorsDataShareConfigUrl());
        saConfigOptions.enableAutoAddChannelCallbackEvent(true).enableLog(false);
        DataAnalysisManager.getInstance().initNewConfig(application, saConfigOptions);

        // The flag is set before the work below, so a second call never registers the properties
        // twice.
        if (isInitSensorData) return;

        isInitSensorData = true;
        //注册神策数据分析的公共属性
        Map superProperties = new HashMap<>();
        superProperties.put("app_name", "epocket");
        // The device id gets a "d:" prefix, so an id abc is sent as d:abc.
        superProperties.put("device_id", "d:" + UserRepository.getInstance().getDeviceId());
        superProperties.put("build_type", PropertyUtil.getEnvironment());
        String channelName = UserRepository.getInstance().getChannelName();
        Log.i(EPocketConfigRepository.class.getSimpleName(), "channel_source==" + channelName);
        superProperties.put("channel_source", channelName);

        DataAnalysisManager.getInstance().registerSuperProperties(superProperties);

        // Identifies the current user before the install event, so that event is tied to the user
        // known at start-up.
        identifyTrackUser();
        // 将App的安装信息传递到神策
        DataAnalysisManager.getInstance().trackAppInstall();
    }

    //登录状态变化，重新初始化
    private void initDataIfUserChanged() {
        // The same id goes to crash reporting and to the three local tables, so they all refer to
        // one user.
        int userId = UserRepository.getInstance().getUserId();
        CrashReport.setUserId(String.valueOf(userId));
        //本地收藏数据关联用户id
        FavDBController.getInstance().bindFav2CurUser(userId);
        //绑定本地搜索历史至登录用户
        SearchHistoryDBController.getInstance().bindData2CurUser(userId);
        FavCataDBController.getInstance().bindFavCataData2CurUser(userId);

        //绑定本设备至当前用户，以便跨设备关联已购
        bindBookByDeviceId();
        //初始化用户邀请码
        initInviteCode();

        // Identifies again so that analytics attributes later events to the user who is now logged
        // in.
        identifyTrackUser();
    }

    private void identifyTrackUser() {
        // 将EPocket中登录用户信息传递到神策
        Analyzer.identifyUser();
    }

    /**
     * Tracks activation once per install: appName is empty only before the first call, which
     * writes it, so later calls do nothing until the app data is cleared.
     */
    public void trackAppActivation() {
        SharedPreferences preferences = application.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String appName = preferences.getString("appName", "");
        if (TextUtils.isEmpty(appName)) {
            // apply() writes to disk asynchronously, but the in-memory preferences hold the value
            // at once, so a call right after sees it set.
            preferences.edit().putString("appName", "epocket").apply();
            Analyzer.trackAppActivation();
        }
    }

    /**
     * Links purchases made on this device to the current user; the response goes only to
     * CommonSubscriber and nothing is stored.
     */
    private void bindBookByDeviceId() {
        String deviceTicket = UserRepository.getInstance().getDeviceTicket();
        EPocketHttpService.getEPocketApi().bindBookByDeviceId(deviceTicket)
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber());

    }

    private void initInviteCode() {
        // Logged-out users have no invite code to fetch.
        if (!UserRepository.getInstance().isLogin()) return;

        EPocketHttpService.getEPocketApi().getUserInviteCode()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<InviteCodeBean>() {
                    @Override
                    public void onNext(InviteCodeBean inviteCodeBean) {
                        super.onNext(inviteCodeBean);
                        // Kept under inviteCode_key in user-scoped storage.
                        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", inviteCodeBean.getInviteCode());
                    }
                });
    }

    /**
     * Null until the first search config response or cached fallback is delivered.
     */
    private SearchFilterConfig searchFilterConfig;
    /**
     * Caches every successful response before delivering it; on failure, onErrorReturn gives the
     * cached object instead, which is null if nothing was cached, and either result is assigned on
     * the main thread.
     */
    private void initSearchConfig() {
        EPocketHttpService.getSearchApi().getSearchConfig()
                .lift(new OperatorNewRequestMap<>())
                .doOnNext(new Action1<SearchFilterConfig>() {
                    @Override
                    public void call(SearchFilterConfig config) {
                        // 将请求结果缓存到本地，请求失败时返回缓存结果
                        EPocketStorage.getInstance().setObjectForKey("KEY_SEARCH_CONFIG_CACHE", config);
                    }
                })
                .onErrorReturn(new Func1<Throwable, SearchFilterConfig>() {
                    @Override
                    public SearchFilterConfig call(Throwable throwable) {
                        return EPocketStorage.getInstance().getObjectForKey("KEY_SEARCH_CONFIG_CACHE", SearchFilterConfig.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<SearchFilterConfig>() {
                    @Override
                    public void onNext(SearchFilterConfig searchFilterConfig) {
                        super.onNext(searchFilterConfig);
                        // The qualified this is needed because the parameter shadows the field.
                        EPocketConfigRepository.this.searchFilterConfig = searchFilterConfig;
                    }
                });
    }

    // 书籍目录
    private volatile List<DepartmentBean> bookCatalogList = new ArrayList<>();
    private List<BookTypeListBean> bookTypeList = new ArrayList<>();

    /**
     * Turns the server's two-level category tree into DepartmentBean parents with optional child
     * lists, then swaps the whole list in, so readers see either the old list or the new one,
     * never a half-built one.
     */
    public void initBookCatalog() {
        EPocketHttpService.getEPocketApi().getBookStoreCatalogList()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BookCatalogListBean>() {
                    @Override
                    public void call(BookCatalogListBean bookCatalogListBean) {
                        List<DepartmentBean> catalogList = new ArrayList<>();
                        if (!ListUtils.isEmpty(bookCatalogListBean.getCategories())) {
                            for (BookCatalogBean parentBean : bookCatalogListBean.getCategories()) {
                                DepartmentBean parent = new DepartmentBean(parentBean.getId(), parentBean.getParentId(), parentBean.getCategoryName(), parentBean.getCategoryImage());
                                if (!ListUtils.isEmpty(parentBean.getChildCategoryVoList())) {
                                    // A child list is created only when children exist; otherwise
                                    // it is not set here.
                                    parent.setChildList(new ArrayList<DepartmentBean>());
                                    for (BookCatalogBean childBean : parentBean.getChildCategoryVoList()) {
                                        parent.getChildList().add(new DepartmentBean(childBean.getId(), childBean.getParentId(), childBean.getCategoryName(), childBean.getCategoryImage()));
                                    }
                                }

                                catalogList.add(parent);
                            }
                        }
                        // Assigned only after the loop, as one reference write on the volatile
                        // field.
                        bookCatalogList = catalogList;
                        bookTypeList = bookCatalogListBean.getCategoryTypes();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    //病历库目录
    private List<ChildCategoryVoList> medicalCatalogList = new ArrayList<>();

    /**
     * Replaces medicalCatalogList with the server list; on error, it only prints and keeps the
     * previous list.
     */
    public void initMedicalCatalog() {
        EPocketHttpService.getEPocketApi().getMedicalCaseCategoryList()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MedicalCaseCatalogListBean>() {
                    @Override
                    public void call(MedicalCaseCatalogListBean bean) {
                        medicalCatalogList = bean.getCategoryVoList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ExceptionUtil.printException(throwable);
                    }
                });
    }

    /**
     * Called from init and on every login change.
     */
    private void syncAndUploadLocalFavData() {
        FavSyncManager.getInstance().start();
    }

    /**
     * Built lazily from defaults, then patched by parseShareURL.
     */
    private ShareUrlListBean.ShareBean shareBean;
    /**
     * False until initConfig finds a session key; the network listener reads it to decide whether
     * to rerun init.
     */
    private boolean isInitSuccess;

    /**
     * Falls back to the defaults when no server list has been parsed yet, so callers do not get
     * null.
     */
    public ShareUrlListBean.ShareBean getShareBean() {
        if (shareBean == null) {
            initDefaultShareBean();
        }

        return shareBean;
    }

    /**
     * Every URL is the static service base plus a page path ending in id=, so callers append an
     * item id; for example, book id 42 goes right after id= on the book page path.
     */
    private void initDefaultShareBean() {
        shareBean = new ShareUrlListBean.ShareBean();
        shareBean.setBookUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/book.html?id=");
        shareBean.setDrugUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/drug.html?id=");
        shareBean.setGuideUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/guide.html?id=");
        shareBean.setInspectionUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/test.html?id=");
        shareBean.setLiteratureUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/literature.html?id=");
        shareBean.setLiteratureGalleryImageUrl(PropertyUtil.getNewStaticServiceUrl() + "/view/research-image.html?id=");
        shareBean.setMeasureToolUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/calculator.html?id=");
        shareBean.setMedicalRecordUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/medical.html?id=");
        shareBean.setPrescriptionUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/prescription.html?id=");
        shareBean.setChineseDrugUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/chineseMedicine.html?id=");
        shareBean.setJournalUrl(PropertyUtil.getNewStaticServiceUrl() + "/epocketShare/view/journal.html?id=");
    }

    /**
     * On success, the server list is cached under KEY_SHARE_URL_LIST; on error, the cached list is
     * parsed instead, so URLs from an earlier run still apply offline.
     */
    private void initShareURL() {
        EPocketHttpService.getEPocketApi().getShareDetailUrlList()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ShareUrlListBean>() {
                    @Override
                    public void call(ShareUrlListBean shareUrlListBean) {
                        if (shareUrlListBean != null) {
                            EPocketStorage.getInstance().setObjectForKey("KEY_SHARE_URL_LIST", shareUrlListBean.getShareUrls());
                            parseShareURL(shareUrlListBean.getShareUrls());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        List<ShareUrlListBean.ShareUrlBean> shareUrlBeanList = EPocketStorage.getInstance().getObjectListForKey(
                                "KEY_SHARE_URL_LIST", new TypeToken<List<ShareUrlListBean.ShareUrlBean>>(){});
                        parseShareURL(shareUrlBeanList);
                    }
                 });
    }

    /**
     * Overlays server URLs onto the defaults; a null or empty list leaves the bean as it was.
     */
    private void parseShareURL(List<ShareUrlListBean.ShareUrlBean> shareUrlBeanList) {
        if (ListUtils.isEmpty(shareUrlBeanList)) return;

        if (shareBean == null) {
            initDefaultShareBean();
        }

        // 按产品ID覆盖对应的分享链接
        for (ShareUrlListBean.ShareUrlBean shareUrlBean : shareUrlBeanList) {
            // A blank URL keeps the default for that product.
            if (TextUtils.isEmpty(shareUrlBean.getShareUrl())) continue;

            // Product ids map to fields as coded; for example, an entry with id 5 and a non-empty
            // URL replaces the drug URL, and unlisted ids are ignored.
            switch (shareUrlBean.getProductId()) {
                case 9:
                    shareBean.setBookUrl(shareUrlBean.getShareUrl());
                    break;
                case 5:
                    shareBean.setDrugUrl(shareUrlBean.getShareUrl());
                    break;
                case 6:
                    shareBean.setGuideUrl(shareUrlBean.getShareUrl());
                    break;
                case 3:
                    shareBean.setInspectionUrl(shareUrlBean.getShareUrl());
                    break;
                case 13:
                    shareBean.setLiteratureUrl(shareUrlBean.getShareUrl());
                    break;
                case 7:
                    shareBean.setMeasureToolUrl(shareUrlBean.getShareUrl());
                    break;
                case 10:
                    shareBean.setMedicalRecordUrl(shareUrlBean.getShareUrl());
                    break;
                case 11:
                    shareBean.setPrescriptionUrl(shareUrlBean.getShareUrl());
                    break;
                case 12:
                    shareBean.setChineseDrugUrl(shareUrlBean.getShareUrl());
                    break;
                case 14:
                    shareBean.setJournalUrl(shareUrlBean.getShareUrl());
                    break;
                case 15:
                    shareBean.setLiteratureGalleryImageUrl(shareUrlBean.getShareUrl());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * An empty list starts a fetch but is still returned as is; the new list shows up only on a
     * later call.
     */
    public List<DepartmentBean> getBookCatalogList() {
        if (ListUtils.isEmpty(bookCatalogList)) {
            initBookCatalog();
        }
        return bookCatalogList;
    }

    /**
     * Stays NOT_AVAILABLE until a server response or a setter call changes it.
     */
    private ShareGetFreeBookState shareGetFreeBookState = ShareGetFreeBookState.NOT_AVAILABLE;

    public ShareGetFreeBookState getShareGetFreeBookState() {
        return shareGetFreeBookState;
    }

    /**
     * Posts an event only when the value changes, but stores SHARED under the current frequency
     * key on every such call, so initShareGetBookState later reports SHARED for that frequency.
     */
    public void setShareGetFreeBookState(ShareGetFreeBookState shareGetFreeBookState) {
        if (shareGetFreeBookState != this.shareGetFreeBookState) {
            EventBus.getDefault().post(new BaseEvent<>(shareGetFreeBookState));
            this.shareGetFreeBookState = shareGetFreeBookState;
        }
        if (shareGetFreeBookState == ShareGetFreeBookState.SHARED) {
            EPocketStorage.getInstance().storeBooleanValue(shareGetFreeBookFrequency, true);
        }
    }

    /**
     * The last frequency returned by the server; it doubles as the storage key for the shared
     * flag.
     */
    private String shareGetFreeBookFrequency = "";
    public String getShareGetFreeBookFrequency() {
        return shareGetFreeBookFrequency;
    }


    private BookShareContentBean shareContentBean;
    public BookShareContentBean getShareContentBean() {
        return shareContentBean;
    }

    /**
     * Like getBookCatalogList, an empty list starts a fetch and is returned unchanged.
     */
    public List<ChildCategoryVoList> getMedicalCatalogList() {
        if (ListUtils.isEmpty(medicalCatalogList)) {
            initMedicalCatalog();
        }
        return medicalCatalogList;
    }

    public List<BookTypeListBean> getBookTypeList() {
        return bookTypeList;
    }

    /**
     * Null until initSearchConfig delivers a response or the cached fallback.
     */
    public SearchFilterConfig getSearchFilterConfig() {
        return searchFilterConfig;
    }
}
