/*
 * Entry page for face verification: before starting the cloud face service it asks for consent,
 * camera permission and the user's certification status, then hands the outcome to
 * FaceDetectResultActivity. Each tap runs the consent dialog, the permission check, a loading
 * spinner with a status request, and then either an alert pointing to certification or
 * openCloudFaceService. That service's callbacks stop the spinner and open the result page for
 * result. mCompositeSubscription, created in initData, collects the status request and
 * face-service subscriptions and is released in onDestroy. The page sets -2 when the user leaves
 * it, forwards RESULT_OK and turns RESULT_CANCELED into -2 when the result page returns.
 */
package com.obleren.epocket.features.user.faceDetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;
import com.drarorel.usercenter.NewUserSystem;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.utils.operators.UserCenterHttpRequestOperator;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.user.faceDetect.util.TCFaceDetectServerUtils;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.RxUtils;
import com.obleren.epocket.widget.dialog.DialogDispatcher;
import com.obleren.xDesign.XToast;
import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;
import com.obleren.xDesign.loading.XLoading;
import com.obleren.xDesign.permission.XPermissionUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * 功能描述：人脸验证页面
 */
public class FaceDetectVerActivity extends EPocketBaseActivity {

    /**
     * Request code used by start; the caller gets RESULT_OK after a verified attempt, or -2 when
     * this page is closed or the result page comes back canceled.
     */
    public static final int REQUEST_CODE_USER_FACE_AUTH = 2000;

    public static final String KEY_TARGET_PAGE = "key_target_page";
    /**
     * 标题栏关闭按钮
     */
    private ImageView titleBarCancel;
    /**
     * 开始识别按钮
     */
    private Button faceVarAction;
    /**
     * 取消按钮
     */
    private TextView authCancel;

    private XLoading xLoading;

    /**
     * 人脸跳转场景
     */
    private int faceScene = 1;

    private CompositeSubscription mCompositeSubscription;

    private String targetPage;

    public static void start(Activity context, String targetPage) {
        Intent intent = new Intent(context, FaceDetectVerActivity.class);
        intent.putExtra(KEY_TARGET_PAGE, targetPage);
        context.startActivityForResult(intent, REQUEST_CODE_USER_FACE_AUTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect_ver);
        initView();
        initData();
    }

    private void initView() {
        hideToolbar();
        titleBarCancel = findViewById(R.id.project_user_auth_title_cancel);
        faceVarAction = findViewById(R.id.project_user_auth_action);
        authCancel = findViewById(R.id.project_user_auth_cancel);
        titleBarCancel.setOnClickListener(v -> {
            // -2 is set whenever the user closes this page; it differs from RESULT_CANCELED (0)
            // and RESULT_OK (-1), so the caller can tell the cases apart.
            setResult(-2);
            finish();
        });
        // Starting verification goes through the consent dialog; faceVarAction runs only after the
        // user agrees.
        faceVarAction.setOnClickListener(v -> showFaceConsentDialog(this, this::faceVarAction));
        authCancel.setOnClickListener(v -> {
            setResult(-2);
            finish();
        });
    }

    /************* 人脸核验弹窗 */
    public static void showFaceConsentDialog(Context context, Runnable onAgreed) {
        // Also used by FaceDetectResultActivity's retry. Both buttons are tracked, and onAgreed
        // may be null, in which case agreeing only records the click.
        DialogDispatcher.showCommonDialog(context,
                context.getString(R.string.face_consent_dialog_title),
                context.getString(R.string.face_consent_dialog_content),
                context.getString(R.string.face_consent_dialog_cancel),
                context.getString(R.string.face_consent_dialog_agree),
                new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onRightButtonClick(String... params) {
                        Analyzer.trackClick("page", "人脸核验", "description", "单独同意-同意");
                        if (onAgreed != null) {
                            onAgreed.run();
                        }
                    }

                    @Override
                    public void onLeftButtonClick() {
                        Analyzer.trackClick("page", "人脸核验", "description", "单独同意-拒绝");
                    }
                }
        );
    }

    private void initData() {
        mCompositeSubscription = new CompositeSubscription();
        // targetPage is read once here and handed unchanged to the face service and to the result
        // page.
        targetPage = getIntent().getStringExtra(KEY_TARGET_PAGE);
    }

    private void loading() {
        // Created lazily and reused; the isShowing check keeps a second tap from showing it again,
        // and it cannot be cancelled while the status request runs.
        if (xLoading == null) {
            xLoading = XLoading.create(this).setCancellable(false);
        }
        if (!xLoading.isShowing()) {
            xLoading.show();
        }
    }

    private void stopLoading() {
        if (xLoading != null && xLoading.isShowing()) {
            xLoading.dismiss();
        }
    }

    /**
     * 人脸识别验证
     */
    private void faceVarAction() {
        // Denial does nothing: no spinner appears and no request is made, so the user can simply
        // tap again.
        XPermissionUtils.checkAndRequestCameraPermission(this, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                loading();
                checkUserAuth();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void checkUserAuth() {
        // The status request is added to mCompositeSubscription so it is released with the
        // activity.
        mCompositeSubscription.add(UserCenterHttpClient.getUserAccountServiceInstance(this)
            .getUserInfoStatus()
            .lift(new UserCenterHttpRequestOperator<>())
            .compose(RxUtils.applySchedulers())
            .subscribe(jsonObject -> {
                stopLoading();
                // A status of 0 blocks face detection and shows the certification alert; any other
                // value, or a response without the field, proceeds, so both a value of 2 and an
                // empty object start the face service.
                if (jsonObject.has("certificationStatusValue")) {
                    int certificationStatusValue = jsonObject.get("certificationStatusValue").getAsInt();
                    if (certificationStatusValue == 0) {
                        showUserAuthAlert(certificationStatusValue);
                    } else {
                        startFaceDetect();
                    }
                } else {
                    startFaceDetect();
                }
            }, exception -> {
                // On error the spinner stops, the message is shown only when it is non-empty, and
                // face detection is not started.
                stopLoading();
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    XToast.makeText(this,exception.getMessage()).show();
                }
            })
        );
    }

    private void showUserAuthAlert(int certificationStatusValue) {
        XAlert.create(this)
            .setPositiveStyle(getString(R.string.project_face_var_title), getString(R.string.project_face_var_tips), "取消", "去认证", new XAlertCallback() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick(String... tag) {
                    // Picks the destination from the status passed in: 0 opens goToRevenueIdCard,
                    // any other value goToCertificationCardView.
                    if (certificationStatusValue == 0) {
                        NewUserSystem.goToRevenueIdCard(FaceDetectVerActivity.this);
                    } else {
                        NewUserSystem.goToCertificationCardView(FaceDetectVerActivity.this);
                    }
                }
            }).setCancellable(true).show();
    }

    private void startFaceDetect() {
        TCFaceDetectServerUtils.openCloudFaceService("人脸识别页面", this, faceScene, targetPage, mCompositeSubscription, new TCFaceDetectServerUtils.FaceDetectCallback() {
            @Override
            public void onSuccess() {
                // stopLoading checks isShowing first, so calling it after checkUserAuth already
                // dismissed the spinner has no effect.
                stopLoading();
                // Success passes an empty reason, which the result page hides anyway because its
                // tips line is gone on success.
                FaceDetectResultActivity.start(FaceDetectVerActivity.this, faceScene, true, "", targetPage);
            }

            @Override
            public void onFailed(String msg) {
                stopLoading();
                FaceDetectResultActivity.start(FaceDetectVerActivity.this, faceScene, false, msg, targetPage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly with -2 instead of calling super, giving the same result as the
        // close buttons.
        setResult(-2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is handled here; RESULT_OK from the result page is forwarded and this
        // page closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        // RESULT_CANCELED, which the result page sets when closed after a failed attempt, becomes
        // -2; any other result code leaves this page open.
        if (resultCode == RESULT_CANCELED) {
            setResult(-2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
