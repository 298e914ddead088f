/*
 * Shows the download items of one download class passed in the "DownLoadClassBundle" extra, using
 * a custom layout inside a scroll view. On each resume with a class present, it sets the title
 * from the class name, then fetches the item details from the server when online or shows a
 * network dialog when offline. The returned JSON is parsed into items, only those that pass the
 * patch-package check are kept, and they are rendered in the layout. The resume and pause hooks
 * both pass the same statistics page label, built from the class's product id.
 */
package com.Dordara.DownCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseObjectVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.MenuBaseActivity;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

public class DownLoadCenterDetailActivity extends MenuBaseActivity {
	private Context mcontext;
	private Intent homeIntent = null;

	private List<DownLoadDetailVO> downLoadDetailList = new ArrayList<DownLoadDetailVO>();
	/**
	 * Built in initView and placed inside the scroll view, and its rows are replaced on each
	 * successful fetch.
	 */
	private DownLoadLayout downLoadLayout = null;
	private DownLoadClassVO downLoadClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		// The class is read in onCreate, which always runs before the first onResume, so onResume
		// can depend on it.
		homeIntent = getIntent();
		Bundle cparteBundle = homeIntent.getBundleExtra("DownLoadClassBundle");
		downLoadClass = (DownLoadClassVO) cparteBundle.getSerializable("DownLoadClass");
	}
	

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		downLoadLayout = new DownLoadLayout(mcontext);
		View mainScrollView = LayoutInflater.from(mcontext).inflate(
				R.layout.download_detail_main, null); 
		ScrollView scrollView = (ScrollView) mainScrollView
				.findViewById(R.id.download_detail_main_scrollview);
		scrollView.addView(downLoadLayout);
		mainlayout.addView(mainScrollView);// 将布局文件添加进布局
 
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		// The label is the product id followed by a fixed suffix, or null when no class was
		// passed. onPause builds the same value.
		super.onStaticResume(this, downLoadClass!=null?downLoadClass.getProductid()+"下载内容页":null);
		if(downLoadClass!=null){
			// Only the backing list is emptied here, and the layout gets new rows once the fetch
			// succeeds.
			downLoadDetailList.clear();
			top_textview.setText("下载中心-"
				+ downLoadClass.getDirname());
			if(CheckInternet.getInstance(mcontext).checkInternet()){
				// A fresh task is built on every resume, and the class id goes in as params[0] in
				// string form.
				GetProductItemDetailDataAsyncTask().execute(String.valueOf(downLoadClass.getId()));
			}else{
				CheckInternet.getInstance(mcontext);
				CheckInternet.netDialog(mcontext);
			}
		}
	}

	/**
	 * Builds and configures a network task without starting it, so the caller must call execute
	 * with the class id as the only parameter.
	 */
	private EPocketAsyncTask GetProductItemDetailDataAsyncTask() {
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask
				.getNetTaskInstance(mcontext, true);
		epocketAsyncTask
				.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {

					@Override
					public String epocketDoInBackground(String... params) {
						// If no session key is stored, no request is made and null is returned.
						String sessionkey = UserInfoShareprefrence.getInstance(
								mcontext).getLocalSessionKey();
						String jsondata = null;
						if (sessionkey != null)
							jsondata = NetDataFromService
									.getInstance(mcontext).downloadProductItemDetailFromService(
											sessionkey, params[0], "1.3");
						return jsondata;
					}

					@Override
					public void epocketOnPostExecuteSuccessResult(
							BaseObjectVO result) {
						String jsondata = result.getObj();
						// The items are parsed from the JSON string carried in the result object.
						List<DownLoadDetailVO> list = new DownLoadCenterUtil()
								.getDownLoadDetailList(jsondata);
						downLoadDetailList.clear();
						
						// Filters on the device: if the server returns 5 items and 2 fail
						// IsPatchPackageCanRun, 3 rows are shown.
						for (DownLoadDetailVO downLoadDetail : list) {
							if(DownLoadCenterUtil.IsPatchPackageCanRun(mcontext, downLoadDetail)){
								downLoadDetailList.add(downLoadDetail);
							}
						}
						downLoadLayout.setItemView(downLoadDetailList, false);
					}

					@Override
					public void epocketAfterFinishTask() {
					}

				});
		return epocketAsyncTask;
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, downLoadClass!=null?downLoadClass.getProductid()+"下载内容页":null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void FinishActivity() {
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	// 设置回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down counts, so a held key does not finish the screen
		// repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

}
