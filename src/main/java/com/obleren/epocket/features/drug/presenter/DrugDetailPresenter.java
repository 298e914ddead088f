/*
 * Loads and shows the detail page for one drug, prescription or Chinese medicine, picking the path
 * from the type string given at construction. Each load prefers the network API and falls back to
 * the local DrugDB only when the network is reported unavailable. The raw result is mapped on the
 * io thread: a header update is posted to the main thread, and the bean is flattened into a list
 * of titled sections. DefaultSuccessAction shows that list and then requests the drug warning;
 * DefaultErrorAction retries drug types from the DB on a connection error. All subscriptions share
 * one SubscriptionList that destroy cancels, and loadData must run before requestDrugWarning
 * because it is what sets the API client.
 */
package com.obleren.epocket.features.drug.presenter;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.detail.DrugDetailHeadItem;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugCategoryDB;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugWarningResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.features.user.userInfo.util.HistoryRequest;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 药品详情presenter
 */

public class DrugDetailPresenter implements DrugDetailContract.Presenter {
    /**
     * Reassigned on every loadData. requestDrugWarning and each network branch read it, so it is
     * null until loadData has run at least once.
     */
    private EPocketCommonApi requestApi;
    /**
     * Every running request is added here so destroy can cancel them together. A subscription
     * added after destroy is unsubscribed at once.
     */
    private final SubscriptionList subscriptionList;

    /**
     * Selects the path: "1" and "2" go to the drug requests, "3" to the prescription request and
     * "4" to the Chinese medicine request. The same mapping picks the history category in
     * recordViewHistory.
     */
    private String type;
    private DrugDetailContract.View drugDetailView;
    /**
     * Sent with every API request, DB query and history record. The warning request also uses it
     * when the type is prescription or Chinese medicine.
     */
    private int id;
    /**
     * Starts with the constructor value and is overwritten only on the drug path, when its header
     * is shown. The other two paths pass their collect status straight to the view.
     */
    private boolean favStatus;

    public DrugDetailPresenter(DrugDetailContract.View drugDetailView, int id, String type,
                               boolean favStatus) {
        // The switches on type and every view callback dereference these two, so both are passed
        // through Preconditions.checkNotNull here.
        this.type = Preconditions.checkNotNull(type);
        this.drugDetailView = Preconditions.checkNotNull(drugDetailView);
        this.id = id;
        this.favStatus = favStatus;
        // Created once and never replaced, so destroy reaches every subscription made during the
        // presenter's life.
        subscriptionList = new SubscriptionList();
    }

    @Override
    public void start() {
        // The load is started first. History is recorded right after, whether or not the load
        // later succeeds.
        loadData(true);

        recordViewHistory();
    }

    private void recordViewHistory() {
        // Maps the type to a history category. A type outside "1" to "4" records nothing.
        switch (type) {
            case "1":
            case "2":
                HistoryRequest.recordViewHistory("drug", String.valueOf(id));
                break;
            case "3":
                HistoryRequest.recordViewHistory("prescription", String.valueOf(id));
                break;
            case "4":
                HistoryRequest.recordViewHistory("chineseMedicine", String.valueOf(id));
                break;
        }
    }

    @Override
    public void destroy() {
        // This must be the last call. Afterwards any subscription added by a later loadData or
        // callback is unsubscribed at once.
        subscriptionList.unsubscribe();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // The client is fetched again on each load, so a pull-to-refresh uses the client returned
        // at that moment.
        requestApi = EPocketHttpService.getEPocketApi();
        // Any error view left from an earlier failed load is cleared and loading is shown before
        // dispatch. Each failure path below undoes this with hideLoading plus showNetworkErrorView
        // or showError.
        drugDetailView.hideNetworkErrorView();
        drugDetailView.showLoading();

        // Every request method receives type. The drug path passes it to both the API and the DB.
        // The prescription and Chinese medicine DB queries take only id.
        switch (type) {
            case "1":
            case "2":
                requestDrugDetail(type);
                break;
            case "3":
                requestPrescriptionDetail(type);
                break;
            case "4":
                requestChineseDrugDetail(type);
                break;
        }
    }

    @Override
    public void requestDrugWarning() {
        // Reads requestApi, so it relies on loadData having run. It is called from
        // DefaultSuccessAction once a detail list has been shown.
        Observable<DrugWarningResultBean> observable = requestApi.getDrugWarning(id)
                .lift(new OperatorNewRequestMap<DrugWarningResultBean>());
        subscriptionList.add(observable
                .map(new Func1<DrugWarningResultBean, Boolean>() {
                    @Override
                    public Boolean call(DrugWarningResultBean resultDrugWarningResultBean) {
                        // A null result counts as no warning, so the view receives false instead
                        // of null.
                        return resultDrugWarningResultBean != null && resultDrugWarningResultBean.isWarning();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean warning) {
                        super.onNext(warning);
                        // Runs on the main thread because of observeOn, and passes id back so the
                        // view can tie the flag to this item.
                        drugDetailView.showDrugWarning(id, warning);
                    }
                }));
    }

    private void requestDrugDetail(String type) {
        Observable<DrugDetailResultBean> detailObservable = getDrugDetailResultBeanObservable(type);
        // A null here means there is no network and the local DB is unavailable. The method
        // hides the loading indicator and shows the network error view.
        if (detailObservable == null) {
            drugDetailView.hideLoading();
            drugDetailView.showNetworkErrorView();
            return;
        }
        // From here on the drug path is shared with the offline retry in
        // requestDrugDetailByOffline.
        doDrugDetailShow(detailObservable);
    }

    private void doDrugDetailShow(Observable<DrugDetailResultBean> detailObservable) {
        // The map runs on the io thread because it sits before observeOn. It returns null for a
        // missing bean or drugVo, and DefaultSuccessAction turns that null into the network error
        // view.
        subscriptionList.add(detailObservable
                .map(new Func1<DrugDetailResultBean, List<DrugDetailItemBean>>() {
                    @Override
                    public List<DrugDetailItemBean> call(DrugDetailResultBean resultBean) {
                        if (resultBean == null) {
                            return null;
                        }
                        DrugDetailResultBean.DrugDetailBean drugVo = resultBean.getDrugVo();
                        if (drugVo == null) {
                            return null;
                        }
                        // Called on the io thread. showDrugInfoArea moves its view calls to the
                        // main thread itself. It is reached only after drugVo was checked, so both
                        // the header and parseData below can dereference drugVo.
                        showDrugInfoArea(resultBean);
                        return parseData(resultBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * This is only used after a network failure for types "1" and "2". If the DB is unavailable,
     * loading is hidden and the network error view is shown.
     */
    private void requestDrugDetailByOffline(String type) {
        // Only the DB is tried here. The network is not checked again because this runs after the
        // network request has already failed with a connection error.
        Observable<DrugDetailResultBean> queryDbObservable = null;
        if (DrugDB.getInstance().isAvailable()) {
            queryDbObservable = DrugUtil.queryDetailsByDrug(id, type);
        }

        if (queryDbObservable == null) {
            drugDetailView.hideLoading();
            drugDetailView.showNetworkErrorView();
            return;
        }

        doDrugDetailShow(queryDbObservable);
    }

    private Observable<DrugDetailResultBean> getDrugDetailResultBeanObservable(String type) {
        Observable<DrugDetailResultBean> detailObservable = null;
        // The network wins whenever it is reported available. Example: online gives the API
        // observable; offline with DrugDB available gives the DB query; offline with DrugDB
        // unavailable gives null, and requestDrugDetail then shows the network error view.
        if (AppUtils.isNetworkAvailable()) {
            detailObservable = requestApi.getDrugDetail(id, type)
                    .lift(new OperatorNewRequestMap<DrugDetailResultBean>());
            LogUtil.d("DrugDetail net request");
        } else if (DrugDB.getInstance().isAvailable()) {
            detailObservable = DrugUtil.queryDetailsByDrug(id, type);
            LogUtil.d("DrugDetail db request");
        }
        if (detailObservable == null) {
            return null;
        }
        return detailObservable;
    }

    private void requestPrescriptionDetail(String type) {
        Observable<PrescriptionDetailResultBean> detailObservable = null;
        // Same order as the drug path: API when online, otherwise the DB query if DrugDB is
        // available, otherwise null.
        if (AppUtils.isNetworkAvailable()) {
            detailObservable = requestApi.getPrescriptionDetail(id, type)
                    .lift(new OperatorNewRequestMap<PrescriptionDetailResultBean>());
        } else if (DrugDB.getInstance().isAvailable()) {
            detailObservable = DrugUtil.queryDetailsByPrescription(id);
        }

        // With neither source available, loading is hidden and the network error view is shown.
        if (detailObservable == null) {
            drugDetailView.hideLoading();
            drugDetailView.showNetworkErrorView();
            return;
        }

        // Same shape as doDrugDetailShow. The map runs on io, the header is posted to the main
        // thread, and the list or null goes to the shared success and error actions.
        subscriptionList.add(detailObservable
                .map(new Func1<PrescriptionDetailResultBean, List<DrugDetailItemBean>>() {
                    @Override
                    public List<DrugDetailItemBean> call(PrescriptionDetailResultBean resultBean) {
                        // A null bean or null prescriptionVo yields null. DefaultSuccessAction
                        // then hides loading and shows the network error view, skipping the list
                        // and the warning request.
                        if (resultBean == null) {
                            return null;
                        }
                        PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionVo = resultBean.getPrescriptionVo();
                        if (prescriptionVo == null) {
                            return null;
                        }
                        // Scheduled before parseData runs, so the header and the sections come
                        // from the same bean.
                        showPrescriptionInfoArea(resultBean);
                        return parseData(resultBean.getPrescriptionVo(), resultBean.getCategories());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private void requestChineseDrugDetail(String type) {
        Observable<ChineseMedicineDetailResultBean> detailObservable = null;
        if (AppUtils.isNetworkAvailable()) {
            // The API request carries type, while the DB fallback below queries by id alone.
            detailObservable = requestApi.getChineseMedicineDetail(id, type)
                    .lift(new OperatorNewRequestMap<ChineseMedicineDetailResultBean>());
        } else if (DrugDB.getInstance().isAvailable()) {
            detailObservable = DrugUtil.queryDetailsByChineseMedicine(id);
        }

        if (detailObservable == null) {
            drugDetailView.hideLoading();
            drugDetailView.showNetworkErrorView();
            return;
        }

        // Mirrors the prescription pipeline and feeds the same DefaultSuccessAction and
        // DefaultErrorAction.
        subscriptionList.add(detailObservable
                .map(new Func1<ChineseMedicineDetailResultBean, List<DrugDetailItemBean>>() {
                    @Override
                    public List<DrugDetailItemBean> call(ChineseMedicineDetailResultBean resultBean) {
                        // This is the same null rule as the prescription path: a missing bean
                        // hides loading and shows the network error view.
                        if (resultBean == null) {
                            return null;
                        }
                        ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineVo = resultBean.getChineseMedicineVo();
                        if (chineseMedicineVo == null) {
                            return null;
                        }
                        showChineseDrugInfoArea(resultBean);
                        return parseData(resultBean.getChineseMedicineVo(), resultBean.getCategories());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private void showChineseDrugInfoArea(final ChineseMedicineDetailResultBean resultBean) {
        // Observable.just with observeOn(mainThread) moves the header work from the io thread,
        // where the map calls this method, onto the main thread. The subscription goes into
        // subscriptionList so destroy also drops a header still pending.
        subscriptionList.add(Observable.just(resultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ChineseMedicineDetailResultBean>() {
                    @Override
                    public void onNext(ChineseMedicineDetailResultBean chineseMedicineDetailResultBean) {
                        ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineVo =
                                chineseMedicineDetailResultBean.getChineseMedicineVo();
                        drugDetailView.showDrugDetailHead(DrugDetailHeadItem.createInstanceForChineseDrug(chineseMedicineVo));
                        // The name serves as both the page title and the name line. Unlike the
                        // drug path, no company, insurance, OTC, FDA or lactation rows are set.
                        drugDetailView.showTitle(chineseMedicineVo.getName());
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showDrugName(chineseMedicineVo.getName());
                        // Reads the captured resultBean, which is the same object Observable.just
                        // delivers as the onNext argument.
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                    }
                }));
    }

    private void showPrescriptionInfoArea(final PrescriptionDetailResultBean resultBean) {
        // Same main-thread hop as showChineseDrugInfoArea, for the prescription header.
        subscriptionList.add(Observable.just(resultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PrescriptionDetailResultBean>() {
                    @Override
                    public void onNext(PrescriptionDetailResultBean prescriptionDetailResultBean) {
                        PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionVo =
                                prescriptionDetailResultBean.getPrescriptionVo();
                        drugDetailView.showDrugDetailHead(DrugDetailHeadItem.createInstanceForPrescription(prescriptionVo));
                        drugDetailView.showTitle(prescriptionVo.getName());
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showDrugName(prescriptionVo.getName());
                        // Collect status goes to the view only; favStatus is left as it was.
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                    }
                }));
    }

    private void showDrugInfoArea(final DrugDetailResultBean resultBean) {
        // Same main-thread hop, for the drug header with its extra rows.
        subscriptionList.add(Observable.just(resultBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<DrugDetailResultBean>() {
                    @Override
                    public void onNext(DrugDetailResultBean drugDetailResultBean) {
                        // Reads the captured resultBean rather than the onNext argument; both are
                        // the same object. drugVo was checked non-null in the map before this was
                        // scheduled.
                        DrugDetailResultBean.DrugDetailBean drugVo = resultBean.getDrugVo();
                        drugDetailView.showDrugDetailHead(DrugDetailHeadItem.createInstanceForDrug(drugVo));
                        // The title and the name line both use DrugUtil.getShowName on the same
                        // drugVo.
                        drugDetailView.showTitle(DrugUtil.getShowName(drugVo));
                        drugDetailView.showDrugNameArea();
                        drugDetailView.showDrugCompany(drugVo.getManufacturer());
                        drugDetailView.showDrugName(DrugUtil.getShowName(drugVo));
                        drugDetailView.showInsurance(drugVo.getInsuranceType());
                        // isBasic is an int flag, and any non-zero value turns on the basic mark.
                        drugDetailView.showIsBasic(drugVo.isBasic() != 0);
                        drugDetailView.showOtcType(drugVo.getOtcType());
                        // Both the icon id and the raw text are passed. The icon is -1 when the
                        // text has no mapping, for example an empty fda or a value such as "A/B".
                        drugDetailView.showFDA(getFdaIcon(drugVo.getFda()), drugVo.getFda());
                        drugDetailView.showLactation(getLactationIcon(drugVo.getLactationDrug()), drugVo.getLactationDrug());
                        // Only this path copies the collect status into favStatus.
                        favStatus = resultBean.isCollectStatus();
                        drugDetailView.showCollected(resultBean.isCollectStatus());
                    }
                }));
    }

    /**
     * Maps a lactation label to a drawable by exact, case-sensitive match. Null or empty returns
     * -1 before the switch, which would throw on a null string. Example: "L3/L4" gives
     * medicine_br_l_3_l_4, while "l3" or "L2/L5" fall to default and give -1.
     */
    private int getLactationIcon(String lactationDrug) {
        if (TextUtils.isEmpty(lactationDrug)) {
            return -1;
        }
        switch (lactationDrug) {
            case "L1":
                return R.drawable.medicine_br_l_1;
            case "L2":
                return R.drawable.medicine_br_l_2;
            case "L3":
                return R.drawable.medicine_br_l_3;
            case "L4":
                return R.drawable.medicine_br_l_4;
            case "L5":
                return R.drawable.medicine_br_l_5;
            case "L1/L5":
                return R.drawable.medicine_br_l_1_l_5;
            case "L2/L4":
                return R.drawable.medicine_br_l_2_l_4;
            case "L3/L4":
                return R.drawable.medicine_br_l_3_l_4;
            case "L3/L5":
                return R.drawable.medicine_br_l_3_l_5;
            case "L4/L5":
                return R.drawable.medicine_br_l_4_l_5;
            default:
                return -1;

        }
    }

    /**
     * Maps an FDA label to a drawable the same way as getLactationIcon: exact match, with -1 for
     * null, empty or unlisted text. Example: "C" gives medicine_fda_c, "B/X" gives
     * medicine_fda_bx_2 and "c" gives -1.
     */
    private int getFdaIcon(String fda) {
        if (TextUtils.isEmpty(fda)) {
            return -1;
        }
        switch (fda) {
            case "A":
                return R.drawable.medicine_fda_a;
            case "B":
                return R.drawable.medicine_fda_b;
            case "C":
                return R.drawable.medicine_fda_c;
            case "D":
                return R.drawable.medicine_fda_d;
            case "X":
                return R.drawable.medicine_fda_x;
            case "A/C":
                return R.drawable.medicine_fda_ac;
            case "B/C":
                return R.drawable.medicine_fda_bc;
            case "B/D":
                return R.drawable.medicine_fda_bd;
            case "B/X":
                return R.drawable.medicine_fda_bx_2;
            case "C/D":
                return R.drawable.medicine_fda_cd;
            case "C/X":
                return R.drawable.medicine_fda_cx_2;
            default:
                return -1;
        }
    }

    /**
     * Builds up to 23 text sections in a fixed display order. Each is added only when its text is
     * non-empty and not the literal null. The specification list is placed right after the
     * indication section, and the categories go last; each is added only when its list is
     * non-empty. Runs on the io thread after drugVo was checked non-null.
     */
    private List<DrugDetailItemBean> parseData(DrugDetailResultBean resultBean) {
        DrugDetailResultBean.DrugDetailBean drugVo = resultBean.getDrugVo();

        //主要成分
        List<DrugDetailItemBean> drugDetailItemBeen = new ArrayList<>();
        addDetailItem2List(drugDetailItemBeen, "【主要成分】", drugVo.getMainIngredient());
        //性状
        addDetailItem2List(drugDetailItemBeen, "【性状】", drugVo.getDescription());
        //适应症
        addDetailItem2List(drugDetailItemBeen, "【适应症】", drugVo.getIndication());
        //规格、包装及批准文号
        if (!ListUtils.isEmpty(resultBean.getDrugSpecificationVoList())) {
            // The title-first constructor carries the specification list as one item.
            DrugDetailItemBean drugDetailItemBean = new DrugDetailItemBean("【规格、包装及批准文号】", resultBean.getDrugSpecificationVoList());
            drugDetailItemBeen.add(drugDetailItemBean);
        }
        //用法用量
        addDetailItem2List(drugDetailItemBeen, "【用法用量】", drugVo.getDosage());
        //服药与进食
        addDetailItem2List(drugDetailItemBeen, "【服药与进食】", drugVo.getTakeFeeding());
        //不良反应
        addDetailItem2List(drugDetailItemBeen, "【不良反应】", drugVo.getSideEffect());
        //禁忌
        addDetailItem2List(drugDetailItemBeen, "【禁忌】", drugVo.getTaboo());
        //用药须知
        addDetailItem2List(drugDetailItemBeen, "【用药须知】", drugVo.getCautions());
        //注意事项
        addDetailItem2List(drugDetailItemBeen, "【注意事项】", drugVo.getOther());
        //警告
        addDetailItem2List(drugDetailItemBeen, "【警告】", drugVo.getWarning());
        //孕妇及哺乳期妇女用药
        addDetailItem2List(drugDetailItemBeen, "【孕妇及哺乳期妇女用药】", drugVo.getPregnantLactatingUse());
        //儿童用药
        addDetailItem2List(drugDetailItemBeen, "【儿童用药】", drugVo.getPediatricUse());
        //老年用药
        addDetailItem2List(drugDetailItemBeen, "【老年用药】", drugVo.getGeriatricUse());
        //药物相互作用
        addDetailItem2List(drugDetailItemBeen, "【药物相互作用】", drugVo.getInteraction());
        //药物过量
        addDetailItem2List(drugDetailItemBeen, "【药物过量】", drugVo.getOverdose());
        //临床试验
        addDetailItem2List(drugDetailItemBeen, "【临床试验】", drugVo.getClinicalTrials());
        //药理毒理
        addDetailItem2List(drugDetailItemBeen, "【药理毒理】", drugVo.getPharmacologicalToxicology());
        //药代动力学
        addDetailItem2List(drugDetailItemBeen, "【药代动力学】", drugVo.getPharmacokinetics());
        //贮藏
        addDetailItem2List(drugDetailItemBeen, "【贮藏】", drugVo.getStorage());
        //有效期
        addDetailItem2List(drugDetailItemBeen, "【有效期】", drugVo.getPeriod());
        //执行标准
        addDetailItem2List(drugDetailItemBeen, "【执行标准】", drugVo.getExecutiveStandard());
        //核准日期
        addDetailItem2List(drugDetailItemBeen, "【核准日期】", drugVo.getApprovalDate());
        //修改日期
        addDetailItem2List(drugDetailItemBeen, "【修改日期】", drugVo.getModifyDate());

        //药品分类
        if (!ListUtils.isEmpty(resultBean.getCategories())) {
            // Categories use the list-first constructor, the same form the other two parseData
            // overloads use for their category item.
            DrugDetailItemBean drugDetailItemBean = new DrugDetailItemBean(resultBean.getCategories(), "【药品分类】");
            drugDetailItemBeen.add(drugDetailItemBean);
        }
        return drugDetailItemBeen;

    }

    /**
     * Builds the prescription sections: an untitled source entry, then up to 13 titled sections,
     * then categories. The caller has already checked that prescriptionVo is non-null, and empty
     * categories add no item.
     */
    private List<DrugDetailItemBean> parseData(PrescriptionDetailResultBean.PrescriptionDetailBean prescriptionVo,
                                               List<DrugCategoryDB> categories) {
        List<DrugDetailItemBean> drugDetailItemBeen = new ArrayList<>();

        // The source text is added first with an empty title, and like every other section it is
        // skipped when empty.
        addDetailItem2List(drugDetailItemBeen, "", prescriptionVo.getSource());
        //组成
        addDetailItem2List(drugDetailItemBeen, "【组成】", prescriptionVo.getIngredient());
        //用法
        addDetailItem2List(drugDetailItemBeen, "【用法】", prescriptionVo.getUsage());
        //功效
        addDetailItem2List(drugDetailItemBeen, "【功效】", prescriptionVo.getFunction());
        //主治
        addDetailItem2List(drugDetailItemBeen, "【主治】", prescriptionVo.getIndication());
        //原书记载
        addDetailItem2List(drugDetailItemBeen, "【原书记载】", prescriptionVo.getOriginalRecord());
        //各家方论
        addDetailItem2List(drugDetailItemBeen, "【各家方论】", prescriptionVo.getSelectedRecord());
        //制方详解
        addDetailItem2List(drugDetailItemBeen, "【制方详解】", prescriptionVo.getElucldation());
        //辨证要点
        addDetailItem2List(drugDetailItemBeen, "【辨证要点】", prescriptionVo.getKeySymptom());
        //临证加减
        addDetailItem2List(drugDetailItemBeen, "【临证加减】", prescriptionVo.getModification());
        //现代运用
        addDetailItem2List(drugDetailItemBeen, "【现代运用】", prescriptionVo.getModernApplication());
        //使用注意
        addDetailItem2List(drugDetailItemBeen, "【使用注意】", prescriptionVo.getCautions());
        //现代研究
        addDetailItem2List(drugDetailItemBeen, "【现代研究】", prescriptionVo.getModernResearch());
        //歌诀
        addDetailItem2List(drugDetailItemBeen, "【歌诀】", prescriptionVo.getVerse());
        //药品分类
        if (!ListUtils.isEmpty(categories)) {
            DrugDetailItemBean drugDetailItemBean = new DrugDetailItemBean(categories, "【药品分类】");
            drugDetailItemBeen.add(drugDetailItemBean);
        }
        return drugDetailItemBeen;

    }

    /**
     * Builds up to 17 titled sections for a Chinese medicine in a fixed order, followed by a
     * category item when categories is non-empty. The caller has already checked that
     * chineseMedicineVo is non-null.
     */
    private List<DrugDetailItemBean> parseData(ChineseMedicineDetailResultBean.ChineseMedicineDetailBean chineseMedicineVo,
                                               List<DrugCategoryDB> categories) {
        List<DrugDetailItemBean> drugDetailItemBeen = new ArrayList<>();

        //别名
        addDetailItem2List(drugDetailItemBeen, "【别名】", chineseMedicineVo.getAlias());
        //来源
        addDetailItem2List(drugDetailItemBeen, "【来源】", chineseMedicineVo.getSourceOrigin());
        //采收炮制
        addDetailItem2List(drugDetailItemBeen, "【采收炮制】", chineseMedicineVo.getHarvestPreparation());
        //商品规格
        addDetailItem2List(drugDetailItemBeen, "【商品规格】", chineseMedicineVo.getCommercialSpecification());
        //性味
        addDetailItem2List(drugDetailItemBeen, "【性味】", chineseMedicineVo.getPropertiesFlavor());
        //归经
        addDetailItem2List(drugDetailItemBeen, "【归经】", chineseMedicineVo.getChannelsTropism());
        //功效
        addDetailItem2List(drugDetailItemBeen, "【功效】", chineseMedicineVo.getFunctions());
        //主治
        addDetailItem2List(drugDetailItemBeen, "【主治】", chineseMedicineVo.getIndications());
        //用法用量
        addDetailItem2List(drugDetailItemBeen, "【用法用量】", chineseMedicineVo.getDosage());
        //使用注意
        addDetailItem2List(drugDetailItemBeen, "【使用注意】", chineseMedicineVo.getCautions());
        //药论
        addDetailItem2List(drugDetailItemBeen, "【药论】", chineseMedicineVo.getCommentary());
        //化学成分
        addDetailItem2List(drugDetailItemBeen, "【化学成分】", chineseMedicineVo.getChemicalCompositions());
        //药理作用
        addDetailItem2List(drugDetailItemBeen, "【药理作用】", chineseMedicineVo.getPharmacologicalEffects());
        //药代动力学
        addDetailItem2List(drugDetailItemBeen, "【药代动力学】", chineseMedicineVo.getPharmacodynamics());
        //临床报道
        addDetailItem2List(drugDetailItemBeen, "【临床报道】", chineseMedicineVo.getClinicalReports());
        //不良反应
        addDetailItem2List(drugDetailItemBeen, "【不良反应】", chineseMedicineVo.getToxicity());
        //参考文献
        addDetailItem2List(drugDetailItemBeen, "【参考文献】", chineseMedicineVo.getReferences());

        //药品分类
        if (!ListUtils.isEmpty(categories)) {
            DrugDetailItemBean drugDetailItemBean = new DrugDetailItemBean(categories, "【药品分类】");
            drugDetailItemBeen.add(drugDetailItemBean);
        }
        return drugDetailItemBeen;

    }

    /**
     * Skips null, empty and the literal text null in any letter case. Example: "NULL" and "Null"
     * add nothing, while "null value" is kept as a section. TextUtils.isEmpty runs first, so
     * toLowerCase is never called on null.
     */
    private void addDetailItem2List(List<DrugDetailItemBean> drugDetailItemBeen, String title, String detailContent) {
        if (TextUtils.isEmpty(detailContent) || detailContent.toLowerCase().equals("null")) {
            return;
        }
        DrugDetailItemBean drugDetailItem =
                new DrugDetailItemBean(title, detailContent);
        drugDetailItemBeen.add(drugDetailItem);
    }

    /**
     * Shared success handler for all three detail paths and the offline retry. It runs on the main
     * thread.
     */
    private class DefaultSuccessAction implements Action1<List<DrugDetailItemBean>> {
        @Override
        public void call(List<DrugDetailItemBean> detailItemBeen) {
            // null means the result bean or its main object was missing. The loading indicator
            // is hidden, the network error view is shown and no warning is requested.
            if (detailItemBeen == null) {
                drugDetailView.hideLoading();
                drugDetailView.showNetworkErrorView();
                return;
            }
            // The list is shown before loading is hidden, and only then is the warning requested.
            // A warning is therefore fetched after every successful load or refresh, for every
            // type, using id.
            drugDetailView.showDrugDetailItems(detailItemBeen);
            drugDetailView.hideLoading();

            requestDrugWarning();
        }
    }

    /**
     * Shared error handler, also used by the DB retry, so a failed retry comes back here.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            // A connection error is the only case that can fall back to the DB. Any other error
            // hides loading and shows the message built by ErrorMessageFactory.
            if (throwable instanceof NetworkConnectionException) {
                switch (type) {
                    case "1":
                    case "2":
                        // The DB retry reuses this same error action. If the DB is unavailable,
                        // the retry hides loading and shows the network error view.
                        requestDrugDetailByOffline(type);
                        break;
                    case "3":
                    // Prescription and Chinese medicine have no DB retry after a failed network
                    // request; their DB is used only when the network was unavailable from the
                    // start.
                    case "4":
                        drugDetailView.hideLoading();
                        drugDetailView.showNetworkErrorView();
                        break;
                }
            } else {
                drugDetailView.hideLoading();
                drugDetailView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

    /**
     * Returns false when a non-empty common name or trade name contains either "注射" or "针剂".
     * Otherwise the result is true only for types "1" and "2". Example: trade name containing "针剂"
     * with type "1" gives false; plain names with type "3" also give false.
     */
    private boolean existBuyDrug(DrugDetailResultBean.DrugDetailBean drugDetailBean) {
        if (!TextUtils.isEmpty(drugDetailBean.getCommonName())) {
            if (drugDetailBean.getCommonName().contains("注射") || drugDetailBean.getCommonName().contains("针剂")) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(drugDetailBean.getTradeName())) {
            if (drugDetailBean.getTradeName().contains("注射") || drugDetailBean.getTradeName().contains("针剂")) {
                return false;
            }
        }

        // Both name checks have passed, so the result now depends only on the type.
        return "1".equals(type) || "2".equals(type);
    }
}
