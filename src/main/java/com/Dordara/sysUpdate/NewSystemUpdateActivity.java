/*
 * Installs a downloaded system update while showing its progress. onCreate builds the view with
 * the close button disabled and starts InstallFileTask. That task unzips the update package into
 * the current data path, deletes the zip once unzipping succeeds, and runs database upgrades when
 * an update script exists. Each stage is published as a step number that onProgressUpdate turns
 * into bar and text changes; step 3 enables the button and precedes the start of
 * DeleteTempFileAsyncTask. Closing, by the button or the back key, returns RESULT_OK with the
 * launching intent.
 */
package com.Dordara.sysUpdate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.ZipUtil.ZipUtil;
import com.Dordara.EpocketAbsStaticFragmentActivity;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.io.IOException;

public class NewSystemUpdateActivity extends EpocketAbsStaticFragmentActivity{

	public static String TAG = NewSystemUpdateActivity.class.getSimpleName();
	private TextView progress_text;
	private Intent homeIntent=null;
	private Context mcontext;
	private ProgressBar progressbar;
	private Button button;
	private InitDataUtil initDataUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        this.onStaticCreate(savedInstanceState, this);
        setContentView(R.layout.sys_update_main);
        mcontext=this;
        CloseActivityClass.activityList.add(this);
        initDataUtil = InitDataUtil.getInstance();
        initView();
        // Kept so that FinishActivity can hand the launching intent back as the result.
        this.homeIntent = this.getIntent();
        // Started after initView because onProgressUpdate writes to the views looked up there.
        new InstallFileTask().execute();
		
	}

	/**
	 *  初始化界面控件
	 */
    private void initView() {
	progress_text = (TextView) findViewById(R.id.sys_update_main_progress_textview);
	progressbar = (ProgressBar) findViewById(R.id.sys_update_main_progressbar);
	button = (Button) findViewById(R.id.sys_update_main_button);
	button.setTextColor(Color.GRAY);
	button.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		FinishActivity();
		
	    }
	});
	// After the listener, which makes the button clickable: it stays disabled until step 3 in
	// onProgressUpdate enables it.
	button.setClickable(false);
    }
    
    @Override
    protected void onResume() {
	this.onStaticResume(this, null);
    }

    @Override
    protected void onPause() {
	this.onStaticPause(this, null);
    }
    
    
    /**
     * 关闭该Activity.
     */
    private void FinishActivity() {
	setResult(RESULT_OK, homeIntent);
	finish();
	// Called after finish so the slide transition applies to the closing screen.
	TransitionUtility.SlideUpInTrans(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back event acts; events from a held key (repeat count above zero) are
	// ignored.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    FinishActivity();
	}
	return false;
    }
    
    
    public class InstallFileTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {
            // Step 0 fills the bar and shows 100% before unzipping starts.
            publishProgress(0);

            // 解压升级包，并且安装
            String filePath = InitDataUtil.getInstance().getSystemUpdateZipFilePath();
            String fileFolderPath=InitDataUtil.getInstance()
                    .getCurrentDataPath();
        	boolean zipFlag=false;
        	try {
        	    publishProgress(1);
        	    // An IOException leaves zipFlag false, so the zip is kept and the task still moves
        	    // on to step 2.
        	    zipFlag = ZipUtil.unZipFiles(filePath,
        	    fileFolderPath+File.separator);  
        	} catch (IOException e) {
        	    e.printStackTrace();
        	}
        	if (zipFlag) {
        	    // 删除原始ZIP文件
        	    FileHelper.getInstance().deleteFile(filePath);
        	}
        	publishProgress(2);
        	// Step 3 and the temp-file cleanup happen only when an update script exists and the
        	// upgrade of all user databases reports completion.
        	if(initDataUtil.isExistDbUpdateSqlFile()){
        	    //进行数据库升级
        	    initDataUtil.initUpdateNetDbFile(mcontext, initDataUtil.InitNetDbFilePath());
        	    //升级全部用户数据库
        	    boolean isComplete=initDataUtil.initUpdateAllUserNetDbFile(mcontext);
        	    if (isComplete) {
        	      //数据库升级完成，进行系统更新现场清除
        		publishProgress(3);
        	      new DeleteTempFileAsyncTask().execute();   
		    }
        	}
            // The result is true in every case, including a failed unzip.
            return true;
        }
        
        @Override
    	protected void onProgressUpdate(Integer... values) {
        	super.onProgressUpdate(values);
        	// Runs on the UI thread; each step number published by doInBackground picks one case,
        	// and any other number changes nothing.
        	switch (values[0]) {
    	    	case 0:
    	    	   progressbar.setProgress(100);
    	    	   progress_text.setText("100%");
    		break;
    	    	case 1:
    	    	    progress_text.setText("正在解压文件");
    		break;
    	    	case 2:
    	    	    progress_text.setText("正在安装");
    	    	    // The bar stays indeterminate from here until step 3 turns it back.
    	    	    progressbar.setIndeterminate(true);
    		break;
    	    	case 3:
    	    	    progressbar.setIndeterminate(false);
    	    	    progress_text.setText("更新完成");
    	    	    button.setClickable(true);
    		    button.setTextColor(Color.BLACK);
    		break;

    	    	default:     
    		break;
    	   }
    	  }
        
        /**
    	 *  删除系统更新的临时文件
    	 */
        public class DeleteTempFileAsyncTask extends AsyncTask<String, Integer, Boolean> {


     	   @Override
     	   protected Boolean doInBackground(String... params) {
     		      // Runs on its own background task, which is started only after step 3 has been
     		      // published.
     		      InitDataUtil.getInstance().DeleteSystUpdateVersionFile();       	    	
     	    	return true;
     	    }
     	}

    }

    

}
