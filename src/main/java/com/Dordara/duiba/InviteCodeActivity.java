/*
 * Lets the user enter or edit an invite code, prefilled from the "inviteCode_key" extra, and
 * submits it to the user-extend save endpoint with the session key, device id, security id and app
 * name. The response body is parsed with Gson into NewBaseJsonResult off the main thread. On
 * success the reason is toasted and the screen closes; otherwise the reason replaces the warning
 * text. The isLoading flag, set while the progress dialog shows, ignores further submits until the
 * current one finishes, and a pending request is unsubscribed in onDestroy.
 */
package com.Dordara.duiba;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.BaseEpActivity;
import com.Dordara.R;
import com.drarorel.usercenter.models.NewBaseJsonResult;
import com.drarorel.usercenter.network.UserCenterHttpClient;
import com.drarorel.usercenter.network.services.UserAccountService;
import com.google.gson.Gson;
import com.obleren.base.utils.PackageUtil;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.repository.UserRepository;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户输入邀请码的页面，传入的邀请码会预先填入输入框。
 */
public class InviteCodeActivity extends BaseEpActivity {

    ImageView cancel;
    EditText editText;
    /**
     * True from showProgressDialog until dismissProgressDialog. It blocks duplicate submits.
     */
    boolean isLoading = false;
    TextView warningText;
    Button sureButton;
    private ProgressDialog progressDialog = null;
    /**
     * Kept so onDestroy can cancel a request that has not finished.
     */
    private Subscription verifySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode_layout);
        Intent requestIntent = getIntent();
        // May be null when the extra is absent, in which case the box starts empty.
        final String  inviteCode = requestIntent.getStringExtra("inviteCode_key");

        View view = findViewById(R.id.back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancel = findViewById(R.id.activity_invitecode_layout_delete_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editText = findViewById(R.id.activity_invitecode_layout_inputbox);
        editText.setText(inviteCode);
        // Registered after the prefill so that setText does not fire it while warningText is still
        // unassigned; that field is looked up below.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only non-empty text clears the warning. Deleting everything leaves it blank
                // until the next submit.
                if (!TextUtils.isEmpty(s.toString())) {
                    warningText.setText("");
                }
            }
        });

        warningText = findViewById(R.id.activity_invitecode_layout_warningtext);
        // The warning starts visible and is cleared as soon as the user types something.
        warningText.setText("您填写的邀请码好像不正确哦");
        sureButton = findViewById(R.id.activity_invitecode_layout_savebt);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces is treated as empty and shows the empty-code
                // warning.
                String inviteCode = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(inviteCode)) {
                    startVerfiyInviteCode(inviteCode);
                } else {
                    warningText.setText("邀请码不能为空...");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * The dialog is created once and reused. The flag is set even if the dialog was already
     * showing.
     */
    private void showProgressDialog(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        isLoading = true;
    }

    private void dismissProgressDialog(){
        // Cleared first so a new submit is allowed even when no dialog was ever created.
        isLoading = false;
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    private void startVerfiyInviteCode(String inviteCode){
        // A second tap while a request is running does nothing.
        if(isLoading){
            return;
        }
        showProgressDialog();
        UserAccountService service = UserCenterHttpClient.getUserAccountServiceInstance(this);
        verifySubscription = service.verifyInviteCode(PropertyUtils.getApiUrl() + "/user-extend/invitecode/saveInviteInfo",
                UserRepository.getInstance().getSessionKey(), inviteCode, UserRepository.getInstance().getDeviceId(),
                UserRepository.getInstance().getSecurityId(), PackageUtil.getAppName(this))
                .map(body -> {
                    try {
                        return new Gson().fromJson(body.string(), NewBaseJsonResult.class);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Dismissed in both result paths so isLoading resets and the user can retry
                    // after a rejection.
                    dismissProgressDialog();
                    if (result.isSucceed()) {
                        showMsg(result.getReason());
                        finish();
                    } else {
                        warningText.setText(result.getReason());
                    }
                }, e -> {
                    dismissProgressDialog();
                    // Any failure, including a parse error, shows the same no-network message.
                    showMsg(getString(R.string.error_tip_no_network));
                });
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks from touching views or finishing the activity after it has been
        // destroyed.
        if (verifySubscription != null && !verifySubscription.isUnsubscribed()) {
            verifySubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
