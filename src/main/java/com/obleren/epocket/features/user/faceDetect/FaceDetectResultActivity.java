/*
 * Shows the outcome of one face verification attempt and reports it back to the launching activity
 * as an activity result. The caller fills the intent through start, onCreate reads those extras
 * into fields, and refreshView draws success or failure from isFaceSuccess and faceFailReason. On
 * failure the main button becomes a retry: it shows the consent dialog shared with
 * FaceDetectVerActivity and, if the user agrees, reruns the cloud face service. That service's
 * callbacks update the same fields and redraw the page in place. Close and back set RESULT_OK only
 * when the latest attempt succeeded and RESULT_CANCELED otherwise.
 */
package com.obleren.epocket.features.user.faceDetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.user.faceDetect.util.TCFaceDetectServerUtils;

import rx.subscriptions.CompositeSubscription;

/**
 * 功能描述：人脸验证，识别完成页面
 */
public class FaceDetectResultActivity extends EPocketBaseActivity {

    public static final String FACE_DETECT_SUCCESS = "FACE_DETECT_SUCCESS";
    public static final String FACE_FAIL_REASON = "FACE_FAIL_REASON";
    public static final String KEY_FACE_SCENE = "key_face_scene";
    public static final String KEY_TARGET_PAGE = "key_target_page";
    /**
     * Request code used by start; FaceDetectVerActivity's onActivityResult checks only the result
     * code, not this value.
     */
    public static final int REQUEST_CODE_FACE_DETECT = 2001;

    /**
     * 是否人脸认证成功标识
     */
    private boolean isFaceSuccess = false;
    /**
     * 人脸认证失败的理由
     */
    private String faceFailReason;
    /**
     * 人脸跳转场景
     */
    private int faceScene = 1;

    /**
     * 标题栏关闭按钮
     */
    private ImageView titleCancel;
    /**
     * 结果
     */
    private TextView resultTxt;
    /**
     * 结果提示
     */
    private TextView resultTips;
    /**
     * 结果图片
     */
    private ImageView resultImg;
    /**
     * 完成按钮
     */
    private Button faceFinishAction;

    private CompositeSubscription mCompositeSubscription;

    private String targetPage;

    /**
     * Launches for result so the caller receives the outcome; faceScene and targetPage are passed
     * on so a retry from this page can reopen the face service with the same arguments.
     */
    public static void start(Activity context, int faceScene, boolean isFaceSuccess, String faceFailReason, String targetPage) {
        Intent intent = new Intent(context, FaceDetectResultActivity.class);
        intent.putExtra(FACE_DETECT_SUCCESS, isFaceSuccess);
        intent.putExtra(FACE_FAIL_REASON, faceFailReason);
        intent.putExtra(KEY_FACE_SCENE, faceScene);
        intent.putExtra(KEY_TARGET_PAGE, targetPage);
        context.startActivityForResult(intent, REQUEST_CODE_FACE_DETECT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect_result);
        mCompositeSubscription = new CompositeSubscription();

        isFaceSuccess = getIntent().getBooleanExtra(FACE_DETECT_SUCCESS, false);
        faceFailReason = getIntent().getStringExtra(FACE_FAIL_REASON);
        targetPage = getIntent().getStringExtra(KEY_TARGET_PAGE);
        // Missing extras default to failure and scene 1, while faceFailReason and targetPage stay
        // null when absent.
        faceScene = getIntent().getIntExtra(KEY_FACE_SCENE, 1);

        initView();
        // refreshView has to run after initView because it writes into the views looked up there.
        refreshView();
    }

    private void initView() {
        hideToolbar();
        titleCancel = findViewById(R.id.project_face_title_cancel);
        resultTxt = findViewById(R.id.project_face_result_txt);
        resultTips = findViewById(R.id.project_face_result_tips);
        resultImg = findViewById(R.id.project_face_result_img);
        faceFinishAction = findViewById(R.id.project_face_finish_action);
        titleCancel.setOnClickListener(v -> {
            setResult(isFaceSuccess ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
        faceFinishAction.setOnClickListener(v -> {
            if (isFaceSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the button retries instead of closing; if the user declines the
                // consent dialog nothing else happens and the page stays open.
                FaceDetectVerActivity.showFaceConsentDialog(this, () -> retryFaceDetect());
            }
        });
    }

    private void retryFaceDetect() {
        // The service's subscriptions join mCompositeSubscription so onDestroy releases them. A
        // later success flips isFaceSuccess, so the redrawn page offers the finish button and
        // close or back then report RESULT_OK.
        TCFaceDetectServerUtils.openCloudFaceService("人脸识别结果页", this, faceScene, targetPage, mCompositeSubscription, new TCFaceDetectServerUtils.FaceDetectCallback() {
            @Override
            public void onSuccess() {
                isFaceSuccess = true;
                refreshView();
            }

            @Override
            public void onFailed(String msg) {
                isFaceSuccess = false;
                faceFailReason = msg;
                refreshView();
            }
        });
    }

    private void refreshView() {
        // Every view is chosen from isFaceSuccess alone, so the method can be called again after
        // each retry without resetting anything first.
        resultTips.setText(isFaceSuccess ? "" : faceFailReason);
        resultTips.setVisibility(isFaceSuccess ? View.GONE : View.VISIBLE);
        resultTxt.setText(isFaceSuccess ? R.string.project_face_detect_success : R.string.project_face_detect_failed);
        resultImg.setImageResource(isFaceSuccess ? R.drawable.icon_face_detect_success : R.drawable.icon_face_detect_failed);
        faceFinishAction.setText(isFaceSuccess ? R.string.project_face_detect_finish : R.string.project_face_detect_retry);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK only if the latest attempt succeeded, like the close button.
        setResult(isFaceSuccess ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Releases any subscriptions still pending from retries made on this page.
            mCompositeSubscription.unsubscribe();
        }
    }
}
