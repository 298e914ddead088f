/*
 * Lists the products that have downloadable content, reloaded from the local product store each
 * time the screen resumes. A tap checks connectivity first, records a statistics event named after
 * the product and opens that product's download list. The right button opens the updates screen,
 * and its badge shows the stored update count when the user is logged in and 0 otherwise. The
 * adapter and the load task share one product list, and the task refills it in place before
 * notifying the adapter.
 */
package com.Dordara.DownCenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DownCenter.Update.DownLoadUpdateActivity;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

public class DownLoadCenterActivity extends MenuBaseActivity {
	private Context mcontext;
	private Intent homeIntent = null;
	private ListView listView;
	private DownLoadCenterAdapter downLoadCenterAdapter;
	private String TAG = DownLoadCenterActivity.class.getSimpleName();
	/**
	 * Shared with the adapter, so it is changed in place and never reassigned.
	 */
	private List<ProductVO> productList = new ArrayList<ProductVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		// The check runs after initView, so the screen is still built and the local list still
		// loads when offline. Only a network dialog is added.
		if (!CheckInternet.getInstance(mcontext).checkInternet()) {
			CheckInternet.netDialog(mcontext);
		}
	}

	private void initView() {
		top_textview.setText("下载中心");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.dataupdate_btn);

		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.download_main, null); // 将布局文件添加进布局
		mainlayout.addView(mainView);
		listView = (ListView) findViewById(R.id.download_main_listview);

		downLoadCenterAdapter = new DownLoadCenterAdapter(mcontext, productList);
		listView.setAdapter(downLoadCenterAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Connectivity is checked again on each tap because it can change after onCreate.
				// When offline, no event is recorded and nothing opens.
				if (!CheckInternet.getInstance(mcontext).checkInternet()) {
					CheckInternet.netDialog(mcontext);
				} else {
					ProductVO product = (ProductVO) parent
							.getItemAtPosition(position);
					// The event label is the product name, so each product is counted separately.
					EpStatisticsUtility.UMengAgentOnEventForDownLoadCenter(mcontext, product.getProductname());
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("Product", product);
					// The receiver reads the "ProductBundle" extra and then its "Product" entry.
					intent.putExtra("ProductBundle", bundle);
					intent.setClass(mcontext, DownLoadCenterListActivity.class);
					startActivity(intent);
					TransitionUtility
							.RightPushInTrans(DownLoadCenterActivity.this);
				}
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This event is recorded before the connectivity check, so a tap is counted even
				// when the updates screen does not open.
				EpStatisticsUtility.UMengAgentOnEventForDownLoadCenter(mcontext, "下载更新按钮");
				if (!CheckInternet.getInstance(mcontext).checkInternet()) {
					CheckInternet.netDialog(mcontext);
				} else {
					Intent intent = new Intent();
					intent.setClass(mcontext, DownLoadUpdateActivity.class);
					startActivity(intent);
					TransitionUtility
							.RightPushInTrans(DownLoadCenterActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		homeIntent = getIntent();
		
		// Refreshed on every resume so the badge follows changes made on the updates screen. A
		// logged-out user always sees 0.
		if (UserInfoShareprefrence.getInstance(mcontext).getLoginState()) {
			AppUseStateShareService appUseState = AppUseStateShareService
					.getInstance(mcontext);
			setRightReferText(appUseState.getDownLoadUpdatesNum());
		} else {
			setRightReferText(0);
		}
		
		// The list is not cleared first, so the old rows stay visible until the task finishes.
		new GetInitDataAsyncTask().execute();
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private void FinishActivity() {
		setResult(RESULT_OK, homeIntent);
		finish();
		// Uses the left-push transition after finish, so the closing animation differs from the
		// one used to open child screens.
		TransitionUtility.LeftPushInTrans(this);
	}

	// 设置回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down counts, so holding the key does not finish the screen more
		// than once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}

	private class GetInitDataAsyncTask extends
			AsyncTask<String, Integer, List<ProductVO>> {
		/**
		 * Created on the UI thread when onResume builds the task.
		 */
		ProgressDialog progressDialog = new ProgressDialog(mcontext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		// 子线程方法
		@Override
		public List<ProductVO> doInBackground(String... arg0) {
			return ProductDAO.getInstance(mcontext)
					.SelectAllDownLoadProducts();
		}

		@Override
		public void onPostExecute(List<ProductVO> list) {
			// On a null result the previous contents are kept and a toast is shown.
			// notifyDataSetChanged runs after the dialog closes in both cases.
			if (list != null) {
				productList.clear();
				productList.addAll(list);
			} else {
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG)
						.show();
			}
			progressDialog.dismiss();
			downLoadCenterAdapter.notifyDataSetChanged();
		}
	}
}
