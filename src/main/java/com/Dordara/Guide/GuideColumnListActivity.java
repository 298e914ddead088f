/*
 * Lists the guides under one product catalog entry and opens a chosen guide in
 * GuideListExpandActivity for a result. On the first resume, while the row list is still empty,
 * the catalog is read from the "ProductCatalogBundle" extra and its directory name becomes the
 * title. GetProductColumnItemDataAsyncTask then queries the guides for that catalog's product id
 * and id. Later resumes keep the loaded rows and do not query again. Back, by button or key,
 * returns the launching intent with RESULT_OK and a left push transition.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.GuideDAO;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductCatalog.ProductCatalogVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GuideColumnListActivity extends MenuBaseActivity{
	/**
	 * Read in onResume from getIntent() and passed back as result data by FinishActivity.
	 */
	private Intent homeIntent = null;
	private String TAG = GuideColumnListActivity.class.getSimpleName();
	//当前上下文
	private Context mcontext;
	private GuideColumnListAdapter pclAdapter;
	/**
	 * Handed to the adapter through its constructor. Only onPostExecuteUtil changes it, and it
	 * does so in place.
	 */
	private List<GuideVO> guideList = new ArrayList<GuideVO>();
	private UpFreshListView listView;
	/**
	 * Kept from the launching intent so the footer reload can query the same product and catalog
	 * ids.
	 */
	private ProductCatalogVO productCatalog = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, GuideColumnListActivity.this);	
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}
	
	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		
		View inflate = LayoutInflater.from(mcontext).inflate(R.layout.guide_column_list_main, null);
		mainlayout.addView(inflate);
		listView =(UpFreshListView)findViewById(R.id.guide_column_main_listview);
		pclAdapter = new GuideColumnListAdapter(mcontext, guideList);
		listView.setAdapter(pclAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuideVO guide = (GuideVO)parent.getItemAtPosition(position);
				Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("GuideVO", guide); 
		        intent.putExtra("GuideVOBundle", bundle); 
				intent.setClass(mcontext, GuideListExpandActivity.class);
				// Uses request code 0. The guide is passed under the same "GuideVOBundle" and
				// "GuideVO" keys that the favorites screen uses.
				startActivityForResult(intent, 0);
				TransitionUtility.RightPushInTrans(GuideColumnListActivity.this);
			}
		});
		listView.setFooterOnClickListener(new OnFooterLoadMoreListener() {	
			@Override
			public void OnFooterClick(View v) {
				// Runs the same catalog query again. onPostExecuteUtil replaces the current rows
				// with its result.
				new GetProductColumnItemDataAsyncTask(productCatalog.getProductid(), productCatalog.getId()).execute();
			}
		});
		//监听左右两边的按钮
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EpStatisticsUtility.onEvent(mcontext, "指南栏目页面", "搜索按钮");
				IntentToActUtil.getInstance().IntentToSearchActivity(GuideColumnListActivity.this, 6);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(GuideColumnListActivity.this, null);	
			// Loads only while there are no rows, so returning from a guide keeps the list without
			// a new query. If the last query gave zero rows, the next resume queries again.
			if(guideList.isEmpty()){
				homeIntent = getIntent();
		        Bundle homebundle = homeIntent.getBundleExtra("ProductCatalogBundle");
		        productCatalog = (ProductCatalogVO) homebundle.getSerializable("ProductCatalog");
		        if(productCatalog != null){
		        	guideList.clear();
		        	top_textview.setText(productCatalog.getDirname());
					new GetProductColumnItemDataAsyncTask(productCatalog.getProductid(), productCatalog.getId()).execute();
		        }
			}
	}
	
	private class GetProductColumnItemDataAsyncTask extends BaseAsyncTask<String, Integer, List<GuideVO>> {
		ProgressDialog spd = new ProgressDialog(mcontext);
		private int productId = 0;
		private int catalogId = 0;
		private GuideDAO guidedao = null; 
		
		public GetProductColumnItemDataAsyncTask(int productId, int catalogId) {
			super(mcontext, true, false);
			// The DAO instance is fetched once here, on the thread that creates the task, and
			// reused by doInBackground.
			guidedao = GuideDAO.getInstance(mcontext);
			this.productId = productId;
			this.catalogId = catalogId;
		}
		@Override
		protected void onPreExecuteUtil() {
		}
		@Override
		protected void onCanceledUtil() {
		}
		
		@Override
		protected void onPostExecuteUtil(List<GuideVO> result) {
			if(result != null){
				// The full result replaces the current rows. A null result only shows the toast, and
				// the adapter is refreshed either way.
				guideList.clear();
				guideList.addAll(result);
			}else{
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			pclAdapter.notifyDataSetChanged();
		}

		@Override
		public List<GuideVO> doInBackground(String... params) {
			// The product id is first mapped through FunctionProductID.matchKey, while the catalog
			// id goes to the query unchanged.
			return guidedao.SelectGuideColumnList(FunctionVO.FunctionProductID.matchKey(productId), catalogId);
		}
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(GuideColumnListActivity.this, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("onDestroy()", "调用了");
	}
	
	private void FinishActivity(){
		// Returns the intent this screen was started with, unchanged, as the result data.
		this.setResult(RESULT_OK, homeIntent);
        finish();
        TransitionUtility.LeftPushInTrans(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event and ignores auto-repeat while the key is held. False
		// is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			FinishActivity();
        }
		return false;
	}
}
