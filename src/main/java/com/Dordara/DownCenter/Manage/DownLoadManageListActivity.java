/*
 * Shows a product's catalog as an expandable tree flattened into one list. groupList holds the
 * visible rows in display order and is what the adapter shows; nodeList accumulates catalog nodes
 * loaded so far and is searched for children when a row expands. Each onResume reloads the top
 * level through GetProductCatalogItemDataAsyncTask. Clicking a row with children expands or
 * collapses it in place, while a NOChildNode row opens DownLoadManageDetailActivity with that
 * catalog in a bundle.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ProductCatalogDAO;
import com.Dordara.OrmSqlite.VO.FunctionVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductCatalog.ProductCatalogListAdapter;
import com.Dordara.ProductCatalog.ProductCatalogVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载管理目录列表
 */
public class DownLoadManageListActivity extends MenuBaseActivity {
	
	private String TAG = DownLoadManageListActivity.class.getSimpleName();
	
	private Intent homeIntent = null;
	
	private Context mcontext;
	
	private ListView listView;
	
	private ProductCatalogListAdapter productCatalogListAdapter;
	
	private List<ProductCatalogVO> groupList = new ArrayList<ProductCatalogVO>();
	
	private List<ProductCatalogVO> nodeList = new ArrayList<ProductCatalogVO>();
	/**
	 * Parent id passed for the top-level load; onPostExecute compares against it to choose between
	 * a full reset and an append.
	 */
	private static final int ParentId = -1;
	
	private ProductVO product = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
		homeIntent = getIntent();
		// 取出包中的数据
		Bundle bundle = homeIntent.getBundleExtra("ProductBundle");
		// 顶级目录Id赋值
		this.product = (ProductVO) bundle.getSerializable("Product");
	}
	
	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		
		View mainView = inflater.inflate(R.layout.product_catalog_list_main, null);
		
		mainlayout.addView(mainView);
		
		listView = (ListView) findViewById(R.id.product_catalog_list_main_listview);
		
		productCatalogListAdapter = new ProductCatalogListAdapter(mcontext, R.layout.product_catalog_item, groupList);
		
		listView.setAdapter(productCatalogListAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductCatalogVO prodictCatalog = (ProductCatalogVO) parent.getItemAtPosition(position);
				
				// Rows whose status is anything but NOChildNode are treated as groups; only
				// NOChildNode rows open the detail screen.
				if (prodictCatalog.getStatus() != ProductCatalogVO.NOChildNode) {
					if (prodictCatalog.isExpanded()) { // 收起该分组项
						prodictCatalog.setExpanded(false);
						ArrayList<ProductCatalogVO> collapsedRows = new ArrayList<ProductCatalogVO>();
						
						// Descendants follow their group contiguously with a greater dirlevel, so
						// the scan stops at the first row at the same or a shallower level. E.g. a
						// level-1 group at position 2 followed by levels 2, 3, 1 removes positions
						// 3 and 4.
						for (int i = position + 1; i < groupList.size(); i++) {
							if (prodictCatalog.getDirlevel() < groupList.get(i).getDirlevel())
								collapsedRows.add(groupList.get(i));
							else
								break;
						}
						groupList.removeAll(collapsedRows);
						productCatalogListAdapter.notifyDataSetChanged();
					}
					else { // 展开该分组项，填充item
						prodictCatalog.setExpanded(true);
						int level = prodictCatalog.getDirlevel();
						int nextLevel = level + 1;
						
						// Children are queried synchronously on the UI thread by product key and
						// the clicked row's id.
						List<ProductCatalogVO> productCatalogList = ProductCatalogDAO.getInstance(mcontext)
								.SelectAllFavoriteProductCatalogs(
										FunctionVO.FunctionProductID.matchKey(prodictCatalog.getProductid()),
										prodictCatalog.getId());
						
						// Worked example on a first expansion: children A, B, C are reversed to C,
						// B, A and appended to nodeList in that order; each is then inserted right
						// after the clicked row, so the rows read A, B, C.
						Collections.reverse(productCatalogList);
						for (ProductCatalogVO vo : productCatalogList) {
							// nodeList keeps nodes across collapses, so re-expanding the same
							// group adds nothing new here.
							if (!nodeList.contains(vo)) {
								nodeList.add(vo);
							}
						}
						
						for (ProductCatalogVO prodictCategoryItem : nodeList) {
							// 每个子项都插在父项之后，与前面的倒序相抵
							int i = 1;
							// Matching by parent id over all of nodeList also picks up children
							// loaded on earlier expansions; each is set one level below the
							// clicked row and shown collapsed.
							if (prodictCategoryItem.getParentid() == prodictCatalog.getId()) {
								prodictCategoryItem.setDirlevel(nextLevel);
								prodictCategoryItem.setExpanded(false);
								
								groupList.add(position + i, prodictCategoryItem);
								
								i++;
							}
						}
						productCatalogListAdapter.notifyDataSetChanged();
					}
				}
				else {
					
					// Opening a NOChildNode row logs an event labelled with the product name and
					// the catalog name.
					EpStatisticsUtility.onEvent(mcontext, "已下载管理目录页面", "列表项"+product.getProductname()+"--"+prodictCatalog.getDirname());
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("ProductCatalog", prodictCatalog);
					intent.putExtra("ProductCatalogBundle", bundle);
					intent.setClass(mcontext, DownLoadManageDetailActivity.class);
					startActivity(intent);
					TransitionUtility.RightPushInTrans(DownLoadManageListActivity.this);
				}
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		String eventlabel = product != null ? (product.getProductname() + "管理列表页")
																					: null ;
		super.onStaticResume(this, eventlabel);
		if (product != null) {
			
			// Every resume rebuilds the list from the top level, so groups expanded before leaving
			// are shown collapsed on return.
			groupList.clear();
			productCatalogListAdapter.notifyDataSetChanged();
			
			// 设置顶部显示栏目名称
			top_textview.setText(product.getProductname());
			// ParentId requests the top-level nodes, which makes onPostExecute replace both lists.
			new GetProductCatalogItemDataAsyncTask(product.getId(), ParentId).execute();
		}
	}
	
	@Override
	protected void onPause() {
		String eventlabel = product != null ? (product.getProductname() + "管理列表页")
																								: null ;
		super.onStaticPause(this, eventlabel);
	}
	
	/**
	 * 异步获取下载的管理目录信息
	 * 
	 * @ClassName: GetProductCatalogItemDataAsyncTask
	 * 
	 */
	private class GetProductCatalogItemDataAsyncTask extends AsyncTask<String, Integer, List<ProductCatalogVO>> {
		ProgressDialog progressDialog = new ProgressDialog(mcontext);
		
		public GetProductCatalogItemDataAsyncTask(int productId, int parentId) {
			this.productId = productId;
			this.parentId = parentId;
		}
		
		private int productId = 0;
		
		private int parentId = 0;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		public List<ProductCatalogVO> doInBackground(String... params) {
			// The product id is mapped to a key via FunctionProductID.matchKey before the DAO
			// query; the click handler makes the same call for child lookups.
			return ProductCatalogDAO.getInstance(mcontext).SelectAllFavoriteProductCatalogs(
					FunctionVO.FunctionProductID.matchKey(productId), parentId);
		}
		
		@Override
		public void onPostExecute(List<ProductCatalogVO> list) {
			if (list != null) {
				// A top-level result replaces both the visible rows and the node pool; any other
				// parent only adds to the pool, leaving the visible rows for the click handler to
				// insert.
				if (this.parentId == ParentId) {
					groupList.clear();
					groupList.addAll(list);
					nodeList.clear();
					nodeList.addAll(list);
				}
				else {
					nodeList.addAll(list);
				}
			}
			else {
				// A null result shows a retry notice and leaves both lists as they were.
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			productCatalogListAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
		
	}
	
	/**
	 * 界面回传事件
	 */
	private void FinishActivity() {
		setResult(Activity.RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(DownLoadManageListActivity.this);
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back event finishes the activity; key repeats are ignored.
			if (event.getRepeatCount() == 0) {
				FinishActivity();
			}
		}
		return false;
	};
	
}
