/*
 * Shows the downloaded data items of one catalog entry, passed in the starting intent, through
 * DownLoadManageDataDetailAdapter. The list object is shared with the adapter; each onResume
 * clears it and GetProductColumnItemDataAsyncTask refills it from DownLoadCenterDAO by catalog id
 * and product id. Back, by key or button, returns RESULT_OK with the starting intent and plays the
 * left-push transition.
 */
package com.Dordara.DownCenter.Manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.ProductCatalog.ProductCatalogVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载数据管理后的详细列表页面
 * @ClassName: DownLoadManageDetailActivity 
 */
public class DownLoadManageDetailActivity extends MenuBaseActivity
{
	private Intent homeIntent = null;
	
	private Context mcontext;
	
	private UpFreshListView listView;
	
	private DownLoadManageDataDetailAdapter downLoadManageDataDetailAdapter;
	
	/**
	 * Created here and passed to the adapter, so additions in onPostExecute and removals by the
	 * adapter's delete task act on the same rows.
	 */
	private List<DownLoadDetailVO> downLoadDetailList = new ArrayList<DownLoadDetailVO>();
	
	/**
	 * 当前系统表所选中的目录
	 */
	private ProductCatalogVO productCatalog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		// initView runs before the intent is read because it needs no catalog data; the catalog is
		// first used in onResume, which follows onCreate.
		initView();
		homeIntent = getIntent();
		
		Bundle bundle = homeIntent.getBundleExtra("ProductCatalogBundle");
		
		// The bundle must be present; the catalog it carries may be null, in which case onResume
		// loads nothing.
		this.productCatalog = (ProductCatalogVO)bundle.getSerializable("ProductCatalog");
	}
	
	private void initView()
	{
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		
		View mainView = inflater.inflate(R.layout.download_list_main, null);
		
		mainlayout.addView(mainView);
		
		listView = (UpFreshListView)findViewById(R.id.download_list_main_listview);
		
		downLoadManageDataDetailAdapter = new DownLoadManageDataDetailAdapter(mcontext, downLoadDetailList);
		
		listView.setAdapter(downLoadManageDataDetailAdapter);
		
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FinishActivity();
			}
		});
	}
	
	
	@Override
	protected void onResume()
	{
		// The statistics label is built from the product id, e.g. product id 3 gives "3管理内容页"; it
		// is null when no catalog was passed.
		String eventlabel = (this.productCatalog != null) ? (this.productCatalog.getProductid()+ "管理内容页")
				: null;
		
		super.onStaticResume(this, eventlabel);
		
		if (this.productCatalog != null)
		{
			// Cleared before each load because onPostExecute appends, so returning to this screen
			// would otherwise duplicate rows.
			downLoadDetailList.clear();
			downLoadManageDataDetailAdapter.notifyDataSetChanged();
			
			// 设置顶部显示栏目名称
			top_textview.setText(this.productCatalog.getDirname());
			// 根据显示栏目ID查询数据
			new GetProductColumnItemDataAsyncTask(this.productCatalog.getId(), this.productCatalog.getProductid()).execute();
		}
	}
	
	@Override
	protected void onPause()
	{
		String eventlabel = (this.productCatalog != null) ? (this.productCatalog.getProductid()+ "管理内容页")
				: null;
		
		super.onStaticPause(this, eventlabel);
	}
	
	/**
	 * 界面回传事件
	 */
	private void FinishActivity()
	{
		setResult(Activity.RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only the first back event finishes the activity; repeats from holding the key are
			// ignored.
			if (event.getRepeatCount() == 0)
			{
				FinishActivity();
			}
		}
		return false;
	};
	
	/**
	 * 异步获取下载的子数据详细显示信息
	 * @ClassName: GetProductColumnItemDataAsyncTask 
	 *
	 */
	private class GetProductColumnItemDataAsyncTask extends
			AsyncTask<String, Integer, List<DownLoadDetailVO>>
	{
		ProgressDialog progressDialog = new ProgressDialog(mcontext);
		
		public GetProductColumnItemDataAsyncTask(int _dirId, int _productId)
		{
			this.dirId = _dirId;
			this.productId = _productId;
		}
		
		private int dirId = 0;
		
		private int productId = 0;
		
		private DownLoadCenterDAO downLoadCenterDAO = DownLoadCenterDAO.getInstance(mcontext);
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		public List<DownLoadDetailVO> doInBackground(String... params)
		{
			return downLoadCenterDAO.getDownLoadDataList(mcontext,dirId, productId);
		}
		
		@Override
		public void onPostExecute(List<DownLoadDetailVO> list)
		{
			// A null result is treated as failure and shows a retry notice; an empty list just
			// shows no rows.
			if (list != null)
			{
				downLoadDetailList.addAll(list);
			}
			else
			{
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			// The adapter is refreshed and the dialog dismissed on both outcomes.
			downLoadManageDataDetailAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
		
	}
	
}
