/*
 * Shows the products that have downloaded data and lets the user open one. A background task reads
 * them from ProductDAO and, on the UI thread, refills the list that was handed to
 * DownLoadCenterAdapter and notifies the adapter. The load starts in onCreate and again in every
 * onResume. Tapping a row starts DownLoadManageListActivity with that product, while the top-left
 * button and the back key both finish with RESULT_OK and the starting intent.
 */
package com.Dordara.DownCenter.Manage;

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

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.DownCenter.DownLoadCenterAdapter;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动描述：显示已下载的栏目，进入ListActivity
 */
public class DownLoadManageProductActivity extends SimpleBaseActivity
{
	
	private Context mcontext = this;
	private Intent homeIntent = null;
	private ListView listView;
	
	/**
	 * Changed only on the UI thread, in onResume and onPostExecute, and handed to the adapter in
	 * initView, so it must exist before initView runs.
	 */
	private List<ProductVO> productList = new ArrayList<ProductVO>();

	private DownLoadCenterAdapter downLoadCenterAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		CloseActivityClass.activityList.add(this);
		// Kept so that FinishActivity can return the same intent as the result.
		homeIntent = this.getIntent();
		initView();
		new GetInitDataAsyncTask().execute();
	}
	
	private void initView()
	{
		top_textview.setText("已下载数据管理");
		leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		LayoutInflater mInflater = LayoutInflater.from(mcontext);
		View mainView = mInflater.inflate(R.layout.download_main, null);
		mainlayout.addView(mainView);
		listView = (ListView) findViewById(R.id.download_main_listview);
		downLoadCenterAdapter = new DownLoadCenterAdapter(mcontext, productList);
		listView.setAdapter(downLoadCenterAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ProductVO productVO = (ProductVO) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				Bundle productBundle = new Bundle();
				// The product is nested as a serializable "Product" entry inside a bundle, which
				// is stored under the "ProductBundle" extra.
				productBundle.putSerializable("Product", productVO);
				intent.putExtra("ProductBundle", productBundle);
				intent.setClass(mcontext, DownLoadManageListActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(DownLoadManageProductActivity.this);
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				FinishActivity();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onStaticResume(this, null);
		// Emptying the list and notifying the adapter before the reload means no stale rows are
		// shown while the task runs.
		productList.clear();
		downLoadCenterAdapter.notifyDataSetChanged();
		new GetInitDataAsyncTask().execute();
	}
	
	@Override
	protected void onPause()
	{
		super.onStaticPause(this, null);
	}
	
	/**
	 * 异步加载已下载管理数据
	 * 
	 */
	private class GetInitDataAsyncTask extends AsyncTask<String, Integer, List<ProductVO>>
	{
		/**
		 * Built when the task object is constructed on the UI thread, so each task has its own
		 * dialog.
		 */
		ProgressDialog progressDialog = new ProgressDialog(mcontext);
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		public List<ProductVO> doInBackground(String... params)
		{
			// This local shadows the outer productList field; it is only returned here, and the
			// field is filled later in onPostExecute.
			List<ProductVO> productList = ProductDAO.getInstance(mcontext).SelectDownLoadManageProducts();
			return productList;
		}
		
		@Override
		public void onPostExecute(List<ProductVO> list)
		{
			// On a null result the current rows stay unchanged and only a toast appears; the
			// dialog is dismissed in both cases.
			if (list != null)
			{
				productList.clear();
				productList.addAll(list);
				downLoadCenterAdapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
		
	}
	
	private void FinishActivity()
	{
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first event of a back press closes the screen, so holding the key does not call
		// FinishActivity again; false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}
	
}
