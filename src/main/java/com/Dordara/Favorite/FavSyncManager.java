/*
 * Syncs two kinds of favourites with the server, and turns local beans into favourite list rows.
 * start() checks the login first. It then either runs both syncs in turn for a waiting
 * SyncListener, or runs each sync in the background when its stored last-sync date differs from
 * today. Each sync reads this user's pending favourites for one product id, posts them, writes the
 * server's list into the database and saves today's date under its own key.
 */
package com.Dordara.Favorite;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.features.favourate.model.SyncFavBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.DateUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FavSyncManager {

    /**
     * Storage key for the day the calculator sync last finished; only the end of a successful
     * requestSyncCalculate() map step writes it.
     */
    private static final String KEY_SYNC_CALCULATE_DATE = "KEY_SYNC_CALCULATE_DATE";

    /**
     * The matching key for the test sync, written by requestSyncTest().
     */
    private static final String KEY_SYNC_TEST_DATE = "KEY_SYNC_TEST_DATE";

    /**
     * Set by start() before any sync subscribes, and read later inside the sync map steps on an io
     * thread, so the date stored is whatever this field holds when that step runs.
     */
    private String currentDay;


    /**
     * Set by the old favourites tab before a pull-to-refresh sync; start() reports to it once.
     */
    private SyncListener listener;

    private FavSyncManager() {

    }

    /**
     * start() calls these on the main thread after a requested sync, except syncError for a
     * logged-out user, which runs on the caller's thread.
     */
    public interface SyncListener {
        void upLoadFinish();

        void syncFinish();

        void syncError();

        void upLoadError();
    }

    /**
     * Only the next start() call uses this listener.
     */
    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    public static FavSyncManager getInstance() {
        return FavSyncManagerHolder.INSTANCE;
    }

    /**
     * 为了不频繁同步,增加每天才允许触发一次
     */

    public void start() {

        // Copied to a final local for the anonymous subscriber and cleared before any return, so a
        // later start() without setListener takes the daily path.
        final SyncListener syncListener = listener;
        listener = null;
        // Without a login there is no user id to sync under, so a waiting listener gets syncError
        // and nothing runs.
        if (!UserRepository.getInstance().isLogin()) {
            if (syncListener != null) {
                syncListener.syncError();
            }
            return;
        }

        // A sync asked for by the user runs now, whatever the date, and reports when both are done.
        if (syncListener != null) {
            currentDay = DateUtils.getCurrentDateString();
            // concat subscribes to the calculator sync only after the test sync completes. An
            // error in the first ends the chain, so the second never runs and only syncError
            // fires. Both syncs store their dates, so a same-day daily start() afterwards skips
            // them.
            Observable.concat(requestSyncTest(), requestSyncCalculate())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            syncListener.upLoadFinish();
                            syncListener.syncFinish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            syncListener.syncError();
                        }
                    });
            return;
        }

        // Each kind is checked against its own key, so one may run while the other is skipped.
        String testLastSyncDate = EPocketUserStorage.getInstance().getStringValue(KEY_SYNC_TEST_DATE, "");
        currentDay = DateUtils.getCurrentDateString();

        if (!testLastSyncDate.equals(currentDay)) {
            // The empty CommonSubscriber only triggers the work, and the two daily syncs may run
            // at the same time on io threads.
            requestSyncTest().subscribeOn(Schedulers.io())
                    .subscribe(new CommonSubscriber<>());
        }

        String calculateLastSyncDate = EPocketUserStorage.getInstance().getStringValue(KEY_SYNC_CALCULATE_DATE, "");

        if (!calculateLastSyncDate.equals(currentDay)) {
            requestSyncCalculate().subscribeOn(Schedulers.io())
                    .subscribe(new CommonSubscriber<>());
        }

    }

    /**
     * Nothing touches the database or network until this is subscribed; the order is local read,
     * network call, then database writes and the date.
     */
    public Observable<Boolean> requestSyncCalculate() {
        return getOfflineDataByProductId(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId())
                .flatMap(new Func1<List<OfflineFavBean>, Observable<List<FavBean>>>() {
                    @Override
                    public Observable<List<FavBean>> call(List<OfflineFavBean> offlineFavBeans) {
                        // Posts the pending offline favourites tagged "calculator" and keeps only
                        // the server's user favourite list; a null response becomes a null list.
                        return EPocketHttpService.getEPocketApi()
                                .reqSyncFavData(offlineFavBeans, "calculator")
                                .lift(new OperatorNewRequestMap<>())
                                .map(new Func1<SyncFavBean, List<FavBean>>() {
                                    @Override
                                    public List<FavBean> call(SyncFavBean syncFavBean) {
                                        return syncFavBean == null ? null : syncFavBean.getUserFaves();
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FavBean>, Boolean>() {

                    @Override
                    public Boolean call(List<FavBean> favBeans) {

                        // A null list writes nothing and stores no date, so the next daily start()
                        // retries, yet it still counts as success for a listener.
                        if (favBeans == null)
                            return true;

                        // Each server row is stamped with this product id, the current user id and
                        // a fresh create time before insertOrFav.
                        for (FavBean favBean : favBeans) {
                            favBean.setProductID(MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId());
                            favBean.setUserId(UserRepository.getInstance().getUserId());
                            favBean.setCreateTime(DBTools.getFormatTime());
                            FavDBController.getInstance().insertOrFav(favBean);
                        }

                        // Runs after all server rows are stored. The argument order is user id
                        // then product id here, but product id then user id in the next call.
                        FavDBController.getInstance().clearCancelFavDataByProductId(
                                UserRepository.getInstance().getUserId(),
                                MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId()
                        );

                        FavDBController.getInstance().updateFavUploadStatusByProductId(
                                MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),
                                UserRepository.getInstance().getUserId()
                        );

                        // Written last, so an exception in any database step above ends the stream
                        // with an error and leaves the stored date unchanged.
                        EPocketUserStorage.getInstance().storeStringValue(KEY_SYNC_CALCULATE_DATE, currentDay);

                        return true;
                    }
                });
    }

    /**
     * The same steps as requestSyncCalculate(), but with the inspection manual product id, the
     * "test" tag and KEY_SYNC_TEST_DATE; keep the two in step when changing either.
     */
    public Observable<Boolean> requestSyncTest() {
        return getOfflineDataByProductId(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId())
                .flatMap(new Func1<List<OfflineFavBean>, Observable<List<FavBean>>>() {
                    @Override
                    public Observable<List<FavBean>> call(List<OfflineFavBean> offlineFavBeans) {
                        return EPocketHttpService.getEPocketApi()
                                .reqSyncFavData(offlineFavBeans, "test")
                                .lift(new OperatorNewRequestMap<>())
                                .map(new Func1<SyncFavBean, List<FavBean>>() {
                                    @Override
                                    public List<FavBean> call(SyncFavBean syncFavBean) {
                                        return syncFavBean == null ? null : syncFavBean.getUserFaves();
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FavBean>, Boolean>() {

                    @Override
                    public Boolean call(List<FavBean> favBeans) {

                        if (favBeans == null)
                            return true;

                        for (FavBean favBean : favBeans) {
                            favBean.setProductID(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId());
                            favBean.setUserId(UserRepository.getInstance().getUserId());
                            favBean.setCreateTime(DBTools.getFormatTime());
                            FavDBController.getInstance().insertOrFav(favBean);
                        }

                        FavDBController.getInstance().clearCancelFavDataByProductId(
                                UserRepository.getInstance().getUserId(),
                                MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId()
                        );

                        FavDBController.getInstance().updateFavUploadStatusByProductId(
                                MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(),
                                UserRepository.getInstance().getUserId()
                        );


                        EPocketUserStorage.getInstance().storeStringValue(KEY_SYNC_TEST_DATE, currentDay);

                        return true;

                    }
                });
    }

    /**
     * Wraps the database read in an Observable so that it runs on subscription, on an io thread,
     * for the user logged in at that moment.
     */
    private Observable<List<OfflineFavBean>> getOfflineDataByProductId(int productId) {
        return Observable.just(productId)
                .map(new Func1<Integer, List<OfflineFavBean>>() {
                    @Override
                    public List<OfflineFavBean> call(Integer productId) {
                        return FavDBController.getInstance().getUploadFavs(
                                UserRepository.getInstance().getUserId(),
                                productId
                        );
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * INSTANCE is built when getInstance() first touches this class, and JVM class initialisation
     * builds it once.
     */
    private static class FavSyncManagerHolder {
        public static final FavSyncManager INSTANCE = new FavSyncManager();
    }


    /**
     * Null returns null. The bean id fills both downloadItemID and itemID.
     */
    public static ProductColumnVO calculatorNewToProductColumn(CalculatorBean bean) {

        if (bean == null)
            return null;

        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1); // 收藏状态
        vo.setDownloadItemID(bean.getID());
        vo.setCatalogID(bean.getCategoryID());
        vo.setItemID(bean.getID());
        vo.setCharTag(bean.getCharTag());
        vo.setTag(bean.getTag());
        vo.setTitle(bean.getTitle());
        vo.setProductId(7);
        return vo;
    }

    /**
     * Builds a row from a title and id alone, with no catalog, tags or null check; the id fills
     * both item id fields.
     */
    public static ProductColumnVO medclipfavEntity2ProductColumn(String title, int id) {
        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1); // 收藏状态
        vo.setDownloadItemID(id);
        vo.setItemID(id);
        vo.setTitle(title);
        vo.setProductId(10);
        return vo;

    }


    /**
     * Same as medclipfavEntity2ProductColumn apart from the product id.
     */
    public static ProductColumnVO bookfavEntity2ProductColumn(String title, int id) {
        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1); // 收藏状态
        vo.setDownloadItemID(id);
        vo.setItemID(id);
        vo.setTitle(title);
        vo.setProductId(9);
        return vo;
    }


    /**
     * Null returns null; the item id, category, tags and title are copied from the local test
     * bean.
     */
    public static ProductColumnVO testLocalItemsToProductColumn(TestLocalBean testLocalBean) {

        if (testLocalBean == null)
            return null;

        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1);//收藏状态
        vo.setDownloadItemID(testLocalBean.getItemID());
        vo.setCatalogID(testLocalBean.getCategoryID());
        vo.setItemID(testLocalBean.getItemID());
        vo.setCharTag(testLocalBean.getCharTag());
        vo.setTag(testLocalBean.getTag());
        vo.setTitle(testLocalBean.getTitle());
        vo.setProductId(3);
        return vo;

    }



    /**
     * A drug favourite row of a folder; null input returns null. count is the folder's number of
     * favourites.
     */
    public static ProductColumnVO drugLocalItemsToProductColumn(DrugLocalBean drugLocalBean, FavCataBean cataBean, long count) {

        // Only drugLocalBean is null-checked. cataBean is read for its uid below, so callers must
        // pass a non-null folder.
        if (drugLocalBean == null)
            return null;

        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1);//收藏状态
        vo.setDownloadItemID(drugLocalBean.getItemID());
        vo.setCatalogID(drugLocalBean.getCategoryID());
        vo.setItemID(drugLocalBean.getItemID());
        vo.setCharTag(drugLocalBean.getCharTag());
        vo.setTag(drugLocalBean.getTag());
        vo.setTitle(drugLocalBean.getTitle());
        vo.setSubTitle(drugLocalBean.getSubTitle());
        vo.setPubDate(drugLocalBean.getPubDate());
        vo.setType(drugLocalBean.getType());
        vo.setCatalogVO(cataBean);
        vo.setFavUid(cataBean.getUid());
        // The long count is narrowed to int for the row.
        vo.setFavcataCount((int) count);
        vo.setProductId(5);
        return vo;
    }

    /**
     * A guide row as a favourite list entry; null input returns null.
     */
    public static ProductColumnVO guideNewToProductColumn(GuideBean guideBean) {

        if (guideBean == null)
            return null;

        ProductColumnVO vo = new ProductColumnVO();
        vo.setDownloadStatus(1);//收藏状态
        vo.setDownloadItemID(guideBean.getID());
        vo.setCatalogID(guideBean.getCategoryID());
        vo.setItemID(guideBean.getID());
        // The guide name and organisation fill the title and subtitle; no tags are set.
        vo.setTitle(guideBean.getGuideName());
        vo.setSubTitle(guideBean.getOrganization());
        vo.setPubDate(guideBean.getPubDate());
        vo.setProductId(6);
        return vo;
    }
}
