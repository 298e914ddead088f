/*
 * Dialog-style activity that shows the result of the first-download credit request. The "success"
 * or "failed" extra, set by CreditUtil, chooses between two layouts. The close icon always
 * finishes the activity. The submit button finishes it after a success, and after a failure opens
 * FeedBackActivity with isProduct set to true.
 */
package com.Dordara.clinicalguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.Dordara.R;
import com.Dordara.more.FeedBackActivity;

/**
 * 如果是第一次下载指南后台加积分,给用户显示结果对话框
 */
public class FirstDownloaderGuideDialog extends Activity{
	
	private Button submit;
	private ImageView closed;
	private String succ;
	private String failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one of these extras is present; the other reads as null.
		succ = getIntent().getStringExtra("success");
		failed = getIntent().getStringExtra("failed");
		initView();
		initListener();
	}

	private void initListener() {
		closed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FirstDownloaderGuideDialog.this.finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("success".equals(succ)) {
					FirstDownloaderGuideDialog.this.finish();
				}else if("failed".equals(failed)){
					Intent intent = new Intent() ;
					intent.setClass(FirstDownloaderGuideDialog.this, FeedBackActivity.class) ;
					intent.putExtra("isProduct", true) ;
					FirstDownloaderGuideDialog.this.startActivity(intent) ;
				}
			}

		});
	}

	private void initView() {
		// The success extra is checked first; the layout chosen here decides which close and
		// submit views the listeners are attached to.
		if("success".equals(succ)){
			setContentView(R.layout.dialog_first_downloader_guide_succ);
			closed = (ImageView) findViewById(R.id.dialog_first_downloader_succ_closed);
			submit = (Button) findViewById(R.id.dialog_first_downloader_succ_submit);
		}else if("failed".equals(failed)){
			setContentView(R.layout.dialog_first_downloader_guide_failed);
			closed = (ImageView) findViewById(R.id.dialog_first_downloader_failed_closed);
			submit = (Button) findViewById(R.id.dialog_first_downloader_failed_submit);
		}
	}
}
