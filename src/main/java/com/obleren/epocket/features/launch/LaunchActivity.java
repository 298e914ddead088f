/*
 * Runs the app's launch screen: it first makes sure the user has accepted the user agreement and
 * privacy policy, showing a consent dialog when the stored flag is not set, and then starts
 * background services and the privacy check through init and initData. Consent gates everything
 * else, since init returns at once unless the stored agreement flag is true. Local data setup and
 * the through-train request each set their own finish flag, and whichever completes second calls
 * initFinished. initFinished routes to the main tabs or department selection and closes this
 * screen. The permission helpers record a denial time in shared preferences.
 */
package com.obleren.epocket.features.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.R;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.TimeUtil;
import com.Dordara.util.ToastUtils;
import com.welveza.discussioncircle.CircleHandlerActions;
import com.welveza.discussioncircle.DiscussionCircleService;
import com.obleren.epocket.app.ExtraWorkInitHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.UnZipFailedException;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.network.PrivacyHttpClient;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.throughTrain.model.ThroughTrainResult;
import com.obleren.epocket.throughTrain.util.DirectTrainRequest;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.xDesign.alert.UserAgreementAndPrivacyPolicyDialog;
import com.obleren.xDesign.permission.XPermissionUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LaunchActivity extends BaseActivity {

    private static final int REQUEST_REQUEST_PHONE_STATE = 1021;
    private static final int REQUEST_WES = 2010;
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000, which fits in int arithmetic before
     * widening to long; setCheckPermissionTime uses it as the window before a stored denial time
     * is replaced.
     */
    private static final long checkPermissionTime = 2 * 24 * 60 * 60 * 1000;
    @BindView(R.id.tv_loading_status)
    TextView tvLoadingStatus;

    private DirectTrainRequest directTrainRequest;

    /**
     * Join flags for the two startup jobs: local data setup sets isInitAppDataFinish and the
     * through-train request sets isDirectTrainDataFinish, and initFinished runs only from
     * whichever sets its flag while the other is already true.
     */
    private boolean isInitAppDataFinish = false;
    private boolean isDirectTrainDataFinish = false;
    /**
     * Set only in the consent dialog's agree callback, so it is true only on the launch where the
     * user has just accepted; checkPrivacy passes it on with the privacy request.
     */
    private boolean isAgreeUserAgreement = false;

    /**
     * Reached from onActivityResult for REQUEST_WES; it simply reruns init, which still checks the
     * stored consent flag.
     */
    private void checkErrorPermission() {
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CategoryUtil.cleanLegacyCategoryPollutionIfNeeded();
        // When the system brings an already running task to the front, the intent carries this
        // flag; finishing before setContentView leaves the existing task on screen instead of
        // starting a second launch flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        // Consent is remembered in preferences, so the dialog appears only until the user agrees
        // once.
        if (MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) {
            checkPermission();
        } else {
            UserAgreementAndPrivacyPolicyDialog userAgreementAndPrivacyPolicyDialog
                    = new UserAgreementAndPrivacyPolicyDialog(this);
            userAgreementAndPrivacyPolicyDialog.setCallback(new UserAgreementAndPrivacyPolicyDialog.UserAgreementAndPrivacyPolicyCallback() {
                @Override
                public void agree() {
                    // The flag and preferences are written before initAfterConsent and
                    // checkPermission, because init returns early unless the stored agreement flag
                    // is already true.
                    isAgreeUserAgreement = true;
                    MySharedPreferences.setIsAgreeUserAgreementAndPrivacyPolicy(true);
                    MySharedPreferences.setShowPrivacy(false);
                    ExtraWorkInitHelper.initAfterConsent(getApplication());
                    checkPermission();
                }

                @Override
                public void disAgree() {
                    // Refusing consent ends the whole process rather than just this activity, so
                    // no part of the app keeps running without agreement.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void userAgreement() {
                    // Both links pass PRIVACY_TYPE, which makes PrivacyPolicyActivity hide its
                    // agree and disagree bar, so the page opened from the dialog is read-only.
                    PrivacyPolicyActivity.start(LaunchActivity.this, HttpConstants.USERAGREEMENT_URL, PrivacyPolicyActivity.PRIVACY_TYPE);
                }

                @Override
                public void privacyPolicy() {
                    PrivacyPolicyActivity.start(LaunchActivity.this, HttpConstants.PRIVACYPOLICY_URL, PrivacyPolicyActivity.PRIVACY_TYPE);
                }
            });
            userAgreementAndPrivacyPolicyDialog.show();
        }
    }


    /**
     * Goes directly to init; no permission request happens on this path.
     */
    private void checkPermission() {
        init();
    }

    /*
     * 权限申请-存储
     */
    private void checkAndRequestStoragePermission() {
        // Chains the storage request into the phone request: granted or denied, the phone step
        // runs next, and a denial also records the time through setCheckPermissionTime.
        XPermissionUtils.checkAndRequestStoragePermission(this, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                checkAndRequestPhonePermission();
            }

            @Override
            public void onDenied() {
                setCheckPermissionTime();
                checkAndRequestPhonePermission();
            }
        }, false);
    }

    /*
     * 权限申请-电话
     */
    private void checkAndRequestPhonePermission() {
        // Last step of the permission chain; init runs whether the phone permission is granted or
        // denied, so startup does not block on a refusal.
        XPermissionUtils.checkAndRequestPhonePermission(this, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                init();
            }

            @Override
            public void onDenied() {
                setCheckPermissionTime();
                init();
            }
        });
    }

    private void init() {
        // The guard is repeated here because init is also reached through checkErrorPermission and
        // the permission chain, not only after consent.
        if (!MySharedPreferences.getIsAgreeUserAgreementAndPrivacyPolicy()) return;

        // All four steps share one try: if an earlier one throws, the later ones, including
        // initData, are skipped and the error is only printed.
        try {
            EPocketConfigRepository.getInstance().trackAppActivation();
            startInitDiscussCircle();
            EpocketPushManager.startPush();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        String lastTime = MySharedPreferences.getPrivacyRequestTime();
        // Sends the privacy request when no time has been stored yet, or when DateUtils.before
        // comparing the stored value with today's date returns anything other than 0.
        if (TextUtils.isEmpty(lastTime) || DateUtils.before(lastTime, TimeUtil.getTimeYMD()) != 0) {
            checkPrivacy();
        }

        // With the show-privacy flag set and a connection, the policy page replaces this screen;
        // otherwise ExtraWorkInitHelper carries on startup and reports progress in
        // tvLoadingStatus.
        if (MySharedPreferences.isShowPrivacy() && NetworkUtils.isConnectInternet(this)) {
            goPrivacy();
        } else {
            ExtraWorkInitHelper initHelper = new ExtraWorkInitHelper(this);
            initHelper.initExtraWork(tvLoadingStatus, false);
        }

    }

    private void checkPrivacy() {
        PrivacyHttpClient.sendRequestWithOkhttp(this, HttpConstants.PRIVACYPOLICY_URL, isAgreeUserAgreement);
    }

    /**
     * Uses the start overload without a type, so the policy page shows its agree and disagree bar;
     * finishing here means back does not return to the launch screen.
     */
    private void goPrivacy() {
        PrivacyPolicyActivity.start(this, HttpConstants.PRIVACYPOLICY_URL);
        finish();
    }

    private void initDirectData() {
        // The stored jump value starts as "launch" and is switched to "detail" on request failure,
        // no network or no login, so "launch" remains only after a successful through-train
        // result.
        MySharedPreferences.setIsJump("launch");
        directTrainRequest = new DirectTrainRequest(new DirectTrainRequest.DirectTrainResult() {

            @Override
            public void getDirectTrainSuccess(ThroughTrainResult result) {
                isDirectTrainDataFinish = true;
                if (isInitAppDataFinish) {
                    initFinished();
                }
            }

            @Override
            public void getDirectTrainFail(Throwable e) {
                MySharedPreferences.setIsJump("detail");
                isDirectTrainDataFinish = true;
                if (isInitAppDataFinish) {
                    initFinished();
                }
            }

        });

        // Early exits still mark the through-train side finished and, if local data is already
        // done, complete startup, so neither a missing network nor a missing login stalls the
        // launch.
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            MySharedPreferences.setIsJump("detail");
            isDirectTrainDataFinish = true;
            if (isInitAppDataFinish) {
                initFinished();
            }
            return;
        }

        if (!UserRepository.getInstance().isLogin()) {
            MySharedPreferences.setIsJump("detail");
            isDirectTrainDataFinish = true;
            if (isInitAppDataFinish) {
                initFinished();
            }
            return;
        }

        // Only reached with a network and a logged-in user; the callbacks above then complete the
        // join.
        directTrainRequest.getDirectTrain();
    }

    private void startInitAppData() {
        tvLoadingStatus.setText(getString(R.string.logoactivity_progress_check_environment));
        // The three setup jobs run concurrently on the io scheduler and report on the main thread,
        // where the flags and views are touched.
        Observable.merge(AppUtils.copyAndUnzipLocalData(),
                AppUtils.copyUserDatabase(),
                EpocketDB.getInstance().checkDBStatus()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable) {
                        // An error from the merged stream cancels the remaining jobs, is reported
                        // and shown as a toast, then is replaced by a single false, so the
                        // subscriber still completes and startup continues after a failed unzip or
                        // database check.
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
                        // Only completion sets the flag; emitted Boolean values are not inspected,
                        // so a false result still counts as done.
                        isInitAppDataFinish = true;
                        if (isDirectTrainDataFinish) {
                            initFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void initFinished() {
        // The next screen is started before this one finishes.
        gotoHome();
        finish();
    }

    private void gotoHome() {
        if (UserRepository.getInstance().isLogin()) {
            goMainTabActivity();
        } else {
            // A logged-out user goes to the main tabs only when a department is stored under
            // KEY_INTERESTING_DEPARTMENT; a null result sends them to department selection first.
            DepartmentBean departmentBean = EPocketStorage
                    .getInstance()
                    .getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean
                            .class);
            boolean isSelectDepartment = departmentBean != null;
            if (!isSelectDepartment) {
                Intent intent = DepartmentSelectActivity.getStartIntent(LaunchActivity.this);
                startActivity(intent);
            } else {
                goMainTabActivity();
            }
        }
    }


    private void startInitDiscussCircle() {
        try {
            DiscussionCircleService.start(this, UserRepository.getInstance().getSessionKey());
            // Both timestamps are reset only after the service start returns; a SecurityException
            // from the start skips the reset and is only printed.
            CircleHandlerActions.CIRCLE_START_TIMESTAMP = 0;
            CircleHandlerActions.CIRCLE_SHOW_TIMESTAMP = 0;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void goMainTabActivity() {
        Intent intent = new Intent(this, MainTabActivity.class);
        // CLEAR_TOP closes any activities above an existing MainTabActivity in the task instead of
        // stacking a new one on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setCheckPermissionTime() {
        // Stores the current time only when none is saved (0) or the saved one is more than two
        // days old; within the window the first denial time is kept, e.g. denials on day 0 and day
        // 1 keep day 0, while one on day 3 overwrites it.
        if (MySharedPreferences.getCheckPermissionTime() == 0
                || (System.currentTimeMillis() - MySharedPreferences.getCheckPermissionTime() > checkPermissionTime)) {
            MySharedPreferences.setCheckPermissionTime(System.currentTimeMillis());
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        // Back finishes the launch screen at once; other keys return false without calling the
        // superclass, so they are reported as unhandled.
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return false;

    }


    @Override
    protected boolean isFullScreenEnable() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only REQUEST_WES results rerun init; other request codes are ignored.
            case REQUEST_WES:
                checkErrorPermission();
                break;
        }
    }

    @Override
    public void setForceFullScreen() {

    }

}
