/*
 * Shows a free-download screen: each onResume reads a ProductColumnVO from the launching intent
 * and starts a loader thread. The thread builds a fixed list of download entries and converts them
 * to DownLoadDetailVO objects. It posts them to mHandler, which fills the DownLoadColumnListView
 * on the UI thread and dismisses the progress dialog. The back button, the back key and the list's
 * "open" button all end the screen through FinishActivity.
 */
package com.Dordara.ProductColumn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.MenuBaseActivity;
import com.Dordara.R;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述:免费下载栏目列表界面
 * 
 */
public class DownLoadColumnListActivity extends MenuBaseActivity {

    /**
     * Read in onResume and passed back through setResult, so it is null until the first resume.
     */
    private Intent homeIntent = null;// 启动该DownLoadColumnListActivity的Intent

    private Context mcontext;

    private ProductColumnVO productColumn = null;// 产品ProductColumnVO

    private DownLoadColumnListView columnDownLoadLayout = null;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;
        initView();
        progressDialog = new ProgressDialog(DownLoadColumnListActivity.this);
    }

    private void initView() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        // mcontext is this Activity; the list view needs an Activity context because its download
        // callback casts its context to Activity when it is built.
        columnDownLoadLayout = new DownLoadColumnListView(mcontext);
        mainlayout.addView(columnDownLoadLayout);
        top_textview.setText("免费下载");
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinishActivity();
            }
        });
        // When an item is already in the open state, pressing its button closes this screen
        // instead of opening anything here.
        columnDownLoadLayout
                .setOnDownLoadBtnOpenStateClickListener(new DownLoadColumnListView.OnDownLoadBtnOpenStateClickListener() {

                    @Override
                    public void onBtnOpenStateClick(View view,
                            DownLoadDetailVO downLoadDetail) {
                        FinishActivity();

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);
        homeIntent = getIntent();
        // The bundle is read again on every resume, so each return to the screen starts a new load
        // and shows the progress dialog again.
        productColumn = (ProductColumnVO) homeIntent.getBundleExtra(
                "ProductColumnBundle").getSerializable(
                "ProductColumn");
        if (productColumn != null) {
            new GetProductColumnItemDataAsyncTask(productColumn.getProductId())
                    .start();
        }
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 功能简述: FinishActivity 功能详细描述:点击“返回”之后，结束Activity 注意:
     */
    private void FinishActivity() {
        // RESULT_OK and the launching intent are returned however the screen is left; the slide
        // transition is applied after finish().
        setResult(RESULT_OK, homeIntent);
        finish();
        TransitionUtility.LeftPushInTrans(DownLoadColumnListActivity.this);
    }

    /**
     * 功能简述:对返回键重写
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕捉返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            FinishActivity();
        }
        return false;
    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views; what 0 is the only message the loader sends.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 0:
                @SuppressWarnings("unchecked")
                List<DownLoadDetailVO> downLoadDetailList = (List<DownLoadDetailVO>) msg.obj;
                if (downLoadDetailList != null) {
                    columnDownLoadLayout.setItemView(downLoadDetailList);
                } else {
                    Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG)
                            .show();
                }
                // Dismissed in both branches, so a failed load does not leave the dialog showing.
                progressDialog.dismiss();
                break;

            default:
                break;
            }
        };
    };

    /**
     * 下载列表的数据
     */

    public class GetProductColumnItemDataAsyncTask extends Thread {

        private int productId = 0;

        /**
         * The constructor runs on the caller's thread (the UI thread from onResume), so the dialog
         * is shown there; run() itself does no view work.
         */
        public GetProductColumnItemDataAsyncTask(int productId) {
            this.productId = productId;
            progressDialog.show();
        }

        /**
         * 功能简述:生成固定的下载栏目列表，并发送给mHandler
         */

        public void run() {
            List<ProductColumnVO> columnList = new ArrayList<ProductColumnVO>();
            // Either id yields both entries; any other id leaves the list empty, which reaches the
            // handler as a non-null empty list, so the view is cleared and no toast appears.
            if (productId == 5 || productId == 3) {// 选择所有的下载列表
                ProductColumnVO productColumnVODrug = new ProductColumnVO();
                productColumnVODrug.setDownloadItemID(162);
                productColumnVODrug.setItemID(162);
                productColumnVODrug.setTitle("西药图片包");
                productColumnVODrug
                        .setDescription("60MB - 包含西药药典中 2100 余张用法用量、不良反应等信息的说明性图片。");
                productColumnVODrug.setPubDate("2014-1-4 00:00:00");
                productColumnVODrug.setProductId(5);
                columnList.add(productColumnVODrug);

                ProductColumnVO productColumnVOTest = new ProductColumnVO();
                productColumnVOTest.setDownloadItemID(559);
                productColumnVOTest.setItemID(559);
                productColumnVOTest.setTitle("检验手册图片包");
                productColumnVOTest
                        .setDescription("8MB - 包含检验手册中 600 余张操作原理、步骤、检验试剂、影响因素以及临床意义等图片。");
                productColumnVOTest.setPubDate("2014-1-4 00:00:00");
                productColumnVOTest.setProductId(3);
                columnList.add(productColumnVOTest);
            }

            List<DownLoadDetailVO> downloadDetailList = new ArrayList<DownLoadDetailVO>();
            for (ProductColumnVO productColumn : columnList) {
                DownLoadDetailVO downloadDetail = new DownLoadCenterUtil()
                        .ProductColumnToDownLoadDetailVO(productColumn);
                downloadDetailList.add(downloadDetail);
            }

            // obtainMessage(0, list) targets case 0 in mHandler; the list is handed over and not
            // touched again by this thread.
            mHandler.obtainMessage(0, downloadDetailList).sendToTarget();
        }
    }
}
