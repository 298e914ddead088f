/*
 * An activity that shows one picture full-screen with zoom buttons. onCreate builds the layout
 * with a ViewScroll that holds no bitmap. onResume then reads the picUrl and picSource extras and
 * starts GetPicDataAsyncTask. That task loads the bitmap from the web or from a local file, then
 * swaps in a new ViewScroll built around it. The back button returns result code 11, with the
 * launching intent carrying returnFromPicDeal set to true.
 */
package com.AlvaTor.picShow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 图片处理类(局部图像放大缩小)
 *
 */
@Deprecated
public class PicDealActivity extends BaseActivity{
    /**
     * Assigned in onResume, which runs before the user can tap the back button that reads it.
     */
    private Intent intent = null;
    private Context mcontext = null;
    private RelativeLayout bigpic_show_layout = null;
    private ViewScroll viewscroll;
    /**
     * Never assigned in this class, so the first ViewScroll is created with a null bitmap and
     * shows an empty TouchView.
     */
    private Bitmap bm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        InitView();
    }

    /**
     * 初始化布局控件
     */
    private void InitView() {
        top_textview.setText("大图展示");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);

        View view = LayoutInflater.from(mcontext)
                .inflate(R.layout.common_bigpic_show_main, null);
        mainlayout.addView(view);
        bigpic_show_layout = (RelativeLayout) findViewById(R.id.common_bigpic_show_layout);
        viewscroll = new ViewScroll(this,bm);

        // 设置控件属性
        RelativeLayout.LayoutParams viewscroll_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); // 设置控件大小
        viewscroll.setLayoutParams(viewscroll_lp);
        bigpic_show_layout.addView(viewscroll);

        ZoomControls zoomcontrols = (ZoomControls) findViewById(R.id.common_bigpic_show_zoomcontrol);
        zoomcontrols.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zoom in sends type 3 and zoom out sends type 4 through ViewScroll.SetScale,
                // which forwards them to TouchView with a fixed step of 0.04.
                viewscroll.SetScale(3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zoomcontrols.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewscroll.SetScale(4);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent is reused as the result data, so the caller gets back its
                // own extras plus this flag.
                intent.putExtra("returnFromPicDeal", true);
                setResult(11, intent);
                PicDealActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picture is reloaded on every resume, not only on first launch, so returning to this
        // screen starts a fresh load and shows a progress dialog again.
        intent = getIntent();
        String picturePath = intent.getStringExtra("picUrl");
        String picSource = intent.getStringExtra("picSource");
        new GetPicDataAsyncTask().execute(picturePath, picSource);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    private class GetPicDataAsyncTask extends
            AsyncTask<String, Integer, Bitmap> {
        /**
         * Created when the task object is built, on the UI thread, using the activity as its
         * context.
         */
        ProgressDialog progressDialog = new ProgressDialog(mcontext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(String... picInfo) {
            // String.valueOf turns a missing path into the text "null".
            String picPath = String.valueOf(picInfo[0]);
            String picSource = picInfo[1];
            try {
                // A missing source is treated as a web picture
                if (null == picSource || picSource.equals("Web")) {
                    return ImageUtil.getBitmapFromUrl(picPath);
                } else if (picSource.equals("Local")) {
                    return BitmapFactory.decodeFile(picPath);
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap picbitmap) {
            if (picbitmap != null) {
                // The whole view is replaced, because ViewScroll fixes the sizing and scale type
                // from the bitmap only in its constructor.
                bigpic_show_layout.removeView(viewscroll);
                viewscroll = new ViewScroll(PicDealActivity.this, picbitmap);
                bigpic_show_layout.addView(viewscroll);
            } else {
                Toast.makeText(mcontext, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on both the success and failure paths.
            progressDialog.dismiss();
        }
    }
}
