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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 用户输入邀请码的页面，传入的邀请码会预先填入输入框。
 */
public class InviteCodeActivity extends BaseEpActivity {

    ImageView cancel;
    EditText editText;
    /**
     * Set while the progress dialog is up and checked in startVerfiyInviteCode to ignore repeat
     * submissions.
     */
    boolean isLoading = false;
    TextView warningText;
    Button sureButton;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode_layout);
        Intent requestIntent = getIntent();
        // May be null, and setText then leaves the box empty.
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
        // The watcher is added after the prefill, so it only fires on later edits. By then
        // warningText has been assigned below.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears the warning once any text is present. Clearing the box does not bring the
                // warning back.
                if (!TextUtils.isEmpty(s.toString())) {
                    warningText.setText("");
                }
            }
        });

        warningText = findViewById(R.id.activity_invitecode_layout_warningtext);
        // The warning is visible from the start, before any input.
        warningText.setText("您填写的邀请码好像不正确哦");
        sureButton = findViewById(R.id.activity_invitecode_layout_savebt);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input that is only whitespace counts as empty.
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
     * Reuses one dialog instance and never shows it twice.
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

    /**
     * Also resets isLoading, so the next submission is accepted.
     */
    private void dismissProgressDialog(){
        isLoading = false;
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    private void startVerfiyInviteCode(String inviteCode){
        if(isLoading){
            return;
        }
        showProgressDialog();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
