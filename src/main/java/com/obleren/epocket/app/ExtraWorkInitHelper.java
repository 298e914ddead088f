package com.obleren.epocket.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.R;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.ToastUtils;
import com.welveza.mqtt.MqttConnectionUtils;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.UnZipFailedException;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.launch.DepartmentSelectActivity;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.route.SchemeUtils;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.throughTrain.model.ThroughTrainResult;
import com.obleren.epocket.throughTrain.util.DirectTrainRequest;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.MySharedPreferences;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The start-up work that runs once per process after consent: unpack the local data, check the
 * databases, fetch the direct-train settings of a signed-in user, then go on to the department pick
 * or the main tabs. LaunchActivity runs it with its status line; screens that can start the
 * process themselves (main tabs, scheme links, push) run it through {@link #checkInit()}.
 */
public class ExtraWorkInitHelper {

    private static boolean consentInitDone;
    /** Set once the work has started in this process; checkInit runs it only once. */
    private static boolean extraWorkStarted;

    private final Activity activity;
    private boolean notGoNext;
    private Uri nextUri;
    private boolean isInitAppDataFinish;
    private boolean isDirectTrainDataFinish;

    public ExtraWorkInitHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setup that needs the user's consent: scheme actions, downloads, MQTT and the remote config.
     * Runs once per process.
     */
    public static synchronized void initAfterConsent(Application application) {
        if (consentInitDone) {
            return;
        }
        consentInitDone = true;
        SchemeUtils.init();
        DownloaderTaskManager.getInstance().init(application);
        MqttConnectionUtils.init();
        EPocketConfigRepository.getInstance().init();
    }

    public ExtraWorkInitHelper setNotGoNext(boolean notGoNext) {
        this.notGoNext = notGoNext;
        return this;
    }

    public ExtraWorkInitHelper setNextUri(Uri nextUri) {
        this.nextUri = nextUri;
        return this;
    }

    /**
     * Returns true when the start-up work has already run in this process; a screen with nowhere
     * else to go (the policy page after consent) then goes on at once, and a next link goes to the
     * main tabs at once. Otherwise, once consent is
     * stored, it runs the work now, goes on afterwards unless told not to or already on the main
     * tabs, and returns false.
     */
    public boolean checkInit() {
        if (!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) {
            return false;
        }
        if (activity instanceof MainTabActivity) {
            notGoNext = true;
        }
        if (extraWorkStarted) {
            if (nextUri == null) {
                initFinished();
            } else if (handsOnNextUri()) {
                SchemeUtils.dispatchToMainTab(activity, nextUri);
            }
            return true;
        }
        initExtraWork(null, notGoNext);
        return false;
    }

    /**
     * @param status the line that shows the progress, or null
     * @param notGoNext true to stay on the current screen when the work is done
     */
    public void initExtraWork(TextView status, boolean notGoNext) {
        this.notGoNext = notGoNext;
        extraWorkStarted = true;
        initAfterConsent(activity.getApplication());
        if (status != null) {
            status.setText(activity.getString(R.string.logoactivity_progress_check_environment));
        }
        initDirectData();
        startInitAppData();
    }

    private void initDirectData() {
        MySharedPreferences.setIsJump(DirectTrainRequest.ISJUMP_SOURCE_LAUNCH);
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
        }
        if (AppUtils.isNetworkUnavailable() || !UserRepository.getInstance().isLogin()) {
            MySharedPreferences.setIsJump(DirectTrainRequest.ISJUMP_SOURCE_DETAIL);
            onDirectTrainDataFinish();
            return;
        }
        new DirectTrainRequest(new DirectTrainRequest.DirectTrainResult() {
            @Override
            public void getDirectTrainSuccess(ThroughTrainResult result) {
                onDirectTrainDataFinish();
            }

            @Override
            public void getDirectTrainFail(Throwable e) {
                MySharedPreferences.setIsJump(DirectTrainRequest.ISJUMP_SOURCE_DETAIL);
                onDirectTrainDataFinish();
            }
        }).getDirectTrain();
    }

    private void startInitAppData() {
        Observable.merge(AppUtils.copyAndUnzipLocalData(),
                AppUtils.copyUserDatabase(),
                EpocketDB.getInstance().checkDBStatus(),
                // its validity check is a live query that never completes: its first answer counts
                DrugDB.getInstance().checkDBStatus().take(1)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        ExceptionUtil.reportException(throwable);
                        if (throwable instanceof UnZipFailedException) {
                            ToastUtils.showToast(throwable.getMessage());
                        } else {
                            ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                        }
                        return Observable.just(false);
                    }
                })
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        isInitAppDataFinish = true;
                        if (isDirectTrainDataFinish) {
                            initFinished();
                        }
                    }
                });
    }

    private void onDirectTrainDataFinish() {
        isDirectTrainDataFinish = true;
        if (isInitAppDataFinish) {
            initFinished();
        }
    }

    private void initFinished() {
        if (notGoNext) {
            return;
        }
        gotoHome();
        activity.finish();
    }

    private void gotoHome() {
        if (!UserRepository.getInstance().isLogin() && EPocketStorage.getInstance()
                .getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class) == null) {
            activity.startActivity(DepartmentSelectActivity.getStartIntent(activity));
            return;
        }
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (handsOnNextUri()) {
            intent.putExtra("pushMsg", nextUri.toString());
        }
        activity.startActivity(intent);
    }

    /** A next link goes to the main tabs' scheme dispatch, but for a message-centre one the scheme screen dispatches itself. */
    private boolean handsOnNextUri() {
        return nextUri != null && !"xmc".equalsIgnoreCase(nextUri.getQueryParameter("from"));
    }
}
