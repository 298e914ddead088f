/*
 * Splash screen that prepares local databases and data files while showing progress text, then
 * opens either the operation guide or the product list. onCreate starts GetInitNetDataAsyncTask,
 * which refreshes the session key and user info from the network. It also starts a
 * TimerWaitingThread, which is given this activity as its callback interface. onAysncPreExecute
 * does the upgrade and database setup and sets isFirst and lastVersionCode. onUIProgressParam
 * shows text in the switcher, and onUIPostExecute reads those two fields to choose the next
 * screen. That choice therefore relies on onAysncPreExecute having run first.
 */
package com.Dordara.logo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.TimerWaitingThread;
import com.AlvaTor.Util.ChannelUtil;
import com.AlvaTor.exception.LogUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.CyviLia.Service.ApricotStatisticAgent;
import com.TeldeRex.OrmSqlite.InitDataDBSourse;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.Dordara.ConstantData;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.Dordara.Product.ProductsActivity;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.channelStatics.ChannelStaticOnAppOpenAsyncTask;
import com.Dordara.more.OperationGuideActivity;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.upgrade.FileDataUpGradeUtil;
import com.Dordara.util.FileUtil;
import com.Dordara.util.Log;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Show loading words dynamic
 * 
 */
public class LogoActivity extends FragmentActivity implements TimerWaitingThread.ITimerWaitingThreadInter,
        ViewSwitcher.ViewFactory {

    /** timerWaitThread : due to set data-default data saved */
    private TimerWaitingThread timerWaitThread = null;

    /**
     * Its two child TextViews come from makeView; progress messages are shown here.
     */
    private TextSwitcher logotextSwitcher;

    private Context mcontext;
    boolean isFirst = false;
    /**
     * Stays 0 unless the upgrade branch in onAysncPreExecute runs; 0 is below 38, so the
     * navigation then passes isFirst through.
     */
    private int lastVersionCode=0;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo);
        logotextSwitcher = (TextSwitcher) findViewById(R.id.logotextSwitcher);
        logotextSwitcher.setFactory(this);
        mcontext=this;
        LogUtil.OpenDug = false;

        ApricotStatisticAgent.onInitStaticData(getApplicationContext());
        // Navigation never checks this task's result, so the next screen can open before the
        // session work finishes.
        new GetInitNetDataAsyncTask().execute();
        timerWaitThread = new TimerWaitingThread(this, 2000, this);
        timerWaitThread.start();
        
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(mcontext, AnalyticsConfig.getAppkey(mcontext), ChannelUtil.getChannelName(mcontext)));
        
        Log.v(LogoActivity.class.getSimpleName(), "Channel:" + AnalyticsConfig.getChannel(mcontext));
    }

    /**
     * Whether baseFile contains a file whose name ends with the given suffix
     * 
     * @return
     */
    private boolean isExistDBFile(File baseFile, String fileNameEndStr) {
        // Returns false for a null or missing directory, for an unreadable or empty listing, and
        // when no child matches. The loop stops at the first match: with suffix ".db", a child
        // "a.db" gives true.
        boolean result = false;
        if ((baseFile != null) && baseFile.exists()) {
            File[] childFiles = baseFile.listFiles();
            if ((childFiles != null) && (childFiles.length != 0)) {
                for (File itemFile : childFiles) {
                    if (itemFile.getName().endsWith(fileNameEndStr)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onAysncPreExecute() {
        isFirst = AppUseStateShareService.getInstance(mcontext).IsfirstUseState();

        // Upgrade branch, entered when the stored last version code is below the installed one.
        // Example: stored 37, installed 40 sets lastVersionCode to 37. It then copies the
        // behaviour database if present and deletes the old database files and the default
        // database.
        if(AppUseStateShareService.getInstance(this).getLastVersionCode() <PhoneInfoUtils.getInstance(this).getVersionCode()&&PhoneInfoUtils.getInstance(this).getVersionCode()>=PhoneInfoUtils.getInstance(this).getVersionCode())
        {
            lastVersionCode=AppUseStateShareService.getInstance(this).getLastVersionCode();
            // The copy comes before the deletions so that its source file is still present when it
            // is read.
            if (DBTools.isExistFile(mcontext, "user_behavior_v2.db")) {
                DBTools.copyFile(mcontext, "user_behavior_v2.db", "EpocketUser");
            }
            //删除旧版本的数据库文件
            DBTools.deleteFile();
            //删除旧的默认库
            EpocketDB.getInstance().delDataBase();
        }
      
        
        // On first use, reset the bundled initial data
        if (isFirst) {
            InitDataUtil.getInstance().reset37Data(mcontext);
        } 
        
        // Blocks the calling thread until the status check emits its first value.
        EpocketDB.getInstance().checkDBStatus().toBlocking().first();
        EpocketUserDB.getInstance(this);

        timerWaitThread.onProgressParam(getString(R.string.logoactivity_progress_check_environment), 0);

        new InitDataDBSourse(mcontext).InstallDatabase();
        
        FileDataUpGradeUtil fileUtil = new FileDataUpGradeUtil(this);
        fileUtil.AsyncUnZipAllZipFile();
  
        // Always returns true.
        return true;
    }

    private void exUpdateDataNew() {

        timerWaitThread.onProgressParam(getString(R.string.logoactivity_progress_update_initdata), 0);
        String currentDataPath = InitDataUtil.getInstance().getCurrentDataPath();
        File file = new File(currentDataPath);
        File[] listFiles = file.listFiles();
        // listFiles is null when the path is missing or not a directory; the local data is then
        // initialised without deleting anything.
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File tempFile = listFiles[i];
                FileUtil.deleteSDCardFolder(tempFile);
            }
        }
        InitDataUtil.getInstance().InitLocalData(mcontext);

    }


    @Override
    public void onUIProgressParam(String info, long numbyte) {
        logotextSwitcher.setText(info);
    }

    @Override
    public void onUIPostExecute() {

        // Channel statistics are sent only when online and when the stored state says they have
        // not been sent yet.
        if (CheckInternet.getInstance(mcontext).checkInternet() &&
                (!AppUseStateShareService.getInstance(mcontext).getChannelStaticSendState())) {
            new ChannelStaticOnAppOpenAsyncTask(mcontext).execute();
        }
        
        // Posted through _handler, which is created with the activity, so the navigation runs 100
        // ms later on that looper.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back on the splash finished it, so the user left and no next screen opens.
                if (isFinishing()) {
                    return;
                }
                @SuppressWarnings("resource")
                AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mcontext);
                // Reads the first-use state again from storage rather than using the isFirst
                // field.
                if (appUseStateShareService.IsfirstUseState()) {
                    InitDataUtil.getInstance().AddShortCut(mcontext);
                    Intent intent = new Intent();
                    // A previous version of 38 or more always sends false. Example:
                    // lastVersionCode 38 gives false, while 37 or 0 sends isFirst.
                    if(lastVersionCode>=38){
                    	intent.putExtra("isFirst_key", false);
                    }
                    else {
                    	intent.putExtra("isFirst_key", isFirst);
                    }
                    intent.setClass(mcontext, OperationGuideActivity.class);
                    intent.putExtra("interMethod","fromLogoActivtiy");
                    startActivity(intent);
                    TransitionUtility.RightPushInTrans(LogoActivity.this);
                    // Finishing the splash keeps Back on the next screen from returning here.
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mcontext, ProductsActivity.class);
                    if(lastVersionCode>=38){
                    	intent.putExtra("isFirst_key", false);
                    }
                    else {
                    	intent.putExtra("isFirst_key", isFirst);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    TransitionUtility.BoxZoomOutInTrans(LogoActivity.this);
                    finish();
                }
            }

        }, 100);

    }

    private class GetInitNetDataAsyncTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            // Does network work only for the two online states; the offline states fall to
            // default. It always returns true.
            UserInfoShareprefrence userInfoPreference = UserInfoShareprefrence.getInstance(mcontext);
            ConstantData.CurrentEnvironmentState envirState = getCurrentEnvirState();
            // getCurrentEnvirState covers all four login/network combinations, so the switch never
            // receives null.
            switch (envirState) {
            case UnLoginAndNet:
                // Logged out but online: fetches a new session key and stores it as the logged-out
                // key.
                String sessionkey = EpSessionKeyUtility.getInstance(mcontext).getSessionKeyFromService();
                UserInfoShareprefrence.getInstance(mcontext).saveUnLoginSessionkey(sessionkey);
                break;
            case LoginAndNet:
                // Logged in and online: the key is rebuilt, then user info is fetched with the
                // locally stored key.
                EpSessionKeyUtility.getInstance(mcontext).AsyncReBuildSessionKeyFromService();
                // UserInfo
                sessionkey = userInfoPreference.getLocalSessionKey();
                if (!TextUtils.isEmpty(sessionkey)) {
                    String userInfoData = UserInfoDataFromService.getInstance(mcontext)
                            .getUserInfoFromService(sessionkey);
                    if (!TextUtils.isEmpty(userInfoData)) {

                        // User info is saved only when the response parses into a BaseObjectVO
                        // whose obj text is non-empty.
                        BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(userInfoData);

                        if (baseObject != null) {
                            userInfoData = baseObject.getObj();
                            if (!TextUtils.isEmpty(userInfoData)) {
                                boolean saveState = userInfoPreference.SaveUserInfo(userInfoData);

                                if (saveState) {
                                    userInfoPreference.getStatus();
                                    userInfoPreference.getLocalSessionKey();
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
            }
            return true;
        }

    }

    /**
     * Back key closes the splash screen
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and is consumed; every other key returns false without
        // calling super.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        }
        return result;
    }

    /**
     * According to whether loggin in and having net environment get environment
     * state
     * 
     * @return CurrentEnvironmentState
     */
    private ConstantData.CurrentEnvironmentState getCurrentEnvirState() {
        // Each of the four boolean combinations maps to one state, so the initial null is never
        // returned.
        boolean loginState = UserInfoShareprefrence.getInstance(mcontext).getLoginState();
        boolean netState = CheckInternet.getInstance(mcontext).checkInternet();
        ConstantData.CurrentEnvironmentState result = null;
        if (!loginState && netState) {
            result = ConstantData.CurrentEnvironmentState.UnLoginAndNet;
        } else if ((!loginState) && (!netState)) {
            result = ConstantData.CurrentEnvironmentState.UnLoginNoNet;
        } else if (loginState && (!netState)) {
            result = ConstantData.CurrentEnvironmentState.LoginNoNet;
        } else if (loginState && netState) {
            result = ConstantData.CurrentEnvironmentState.LoginAndNet;
        }
        return result;
    }

    Handler _handler = new Handler();

    @Override
    public View makeView() {
        // The TextSwitcher calls this for each child view it needs; every child uses 10 sp black
        // text.
        TextView t = new TextView(this);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        t.setTextColor(Color.BLACK);
        return t;
    }
}
