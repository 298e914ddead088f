/*
 * Shows the download categories bought for one product as a flattened tree, fetched from the
 * server as JSON and drawn by DownLoadCenterListAdapter from the same list object this activity
 * edits. onCreate reads the product from the launching intent, and onResume starts the fetch
 * whenever the list is empty or the intent has changed. Tapping a row with children inserts or
 * removes its descendant rows in place; tapping a leaf opens DownLoadCenterDetailActivity. The
 * back button and the back key both finish with RESULT_OK.
 */
package com.Dordara.DownCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.MenuBaseActivity;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点击各个产品项之后跳出来的的一个界面，展示的是购买的此产品的下载项目的列表
 * 当某项含有子项时，点击会在列表中展开或收起；如果某项不含有子项，会进入到
 * 一个新的下载界面，在这个界面中，可进行各种下载和操作
 *
 */
public class DownLoadCenterListActivity extends MenuBaseActivity {
	/**
	 * Intent that launched this activity; it supplies the product, is compared with getIntent() in
	 * onResume and is handed back as the result data on finish.
	 */
	private Intent addDownLoadItemToListintent = null;
	private String TAG = DownLoadCenterListActivity.class.getSimpleName();// 输入LOG用
	private List<DownLoadClassVO> downLoadClassList = new ArrayList<DownLoadClassVO>();
	private UpFreshListView listView;
	private DownLoadCenterListAdapter downLoadCenterListAdapter;
	/**
	 * Every child row seen in any expansion so far, each added once; expanding walks this whole
	 * list and picks the rows whose parent id matches the tapped row.
	 */
	private List<DownLoadClassVO> transferList = new ArrayList<DownLoadClassVO>();
	private ProductVO product = null; // 返回的产品，其中包含得由下载列表需要的productid和name
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();// 初始化各个控件
		addDownLoadItemToListintent = getIntent();// 得到intent
		// Assumes the launching intent carries a "ProductBundle" bundle; without it getBundleExtra
		// returns null and this call throws.
		product = (ProductVO) addDownLoadItemToListintent.getBundleExtra(
				"ProductBundle").getSerializable(
				"Product");
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		LayoutInflater mInflater = LayoutInflater.from(mcontext);
		View mainView = mInflater.inflate(R.layout.download_list_main, null);
		mainlayout.addView(mainView);

		listView = (UpFreshListView) findViewById(R.id.download_list_main_listview);
		
		downLoadCenterListAdapter = new DownLoadCenterListAdapter(mcontext, downLoadClassList);
		listView.setAdapter(downLoadCenterListAdapter);
		// 子项的点击事件,分为三种点法：收起、展开、进入详细界面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DownLoadClassVO downLoadClass = (DownLoadClassVO) parent
						.getItemAtPosition(position);
				// Three paths: an expanded parent collapses, a collapsed parent expands, and a row
				// with no children opens the detail screen.
				if (downLoadClass.getStatus() != DownLoadClassVO.NOChildNode) {
					if (downLoadClass.isExpanded()) {
						// 如果状态是展开的，那么则要缩回去了
						downLoadClass.setExpanded(false);
						ArrayList<DownLoadClassVO> collapsedRows = new ArrayList<DownLoadClassVO>();// 用来装入要删除的List
						// Removes the run of rows deeper than the tapped row, starting at index
						// position and stopping at the first row at the same or a shallower level;
						// for example, with a level 0 row followed by levels 1, 2, 1, 0, the three
						// nested rows go and the next level 0 row stays.
						for (int i = position; i < downLoadClassList.size(); i++) {
							if (downLoadClass.getDirlevel() < downLoadClassList
									.get(i).getDirlevel())
								collapsedRows.add(downLoadClassList.get(i));
							else
								break;
						}
						// Rows are gathered first and removed afterwards because removing inside
						// the loop would shift the indexes being walked.
						downLoadClassList.removeAll(collapsedRows);
						downLoadCenterListAdapter.notifyDataSetChanged();
					}
					// 状态为收缩时的操作
					else {
						// 如果状态是收缩的，那么则要展开
						downLoadClass.setExpanded(true);
						// 目前只考虑是否含有子项
						int level = downLoadClass.getDirlevel();
						int nextLevel = level + 1;
						List<DownLoadClassVO> childDownLoadList = downLoadClass
								.getItemList();
						// 子项倒序后逐个插入到当前项之后
						Collections.reverse(childDownLoadList);
						for (DownLoadClassVO downLoadClassTemp : childDownLoadList) {
							if (!transferList.contains(downLoadClassTemp)) {
								transferList.add(downLoadClassTemp);
							}
						}
						for (DownLoadClassVO downLoadClassTemp : transferList) {
							if (downLoadClassTemp.getParentid() == downLoadClass
									.getId()) {
								// A child's level is always set from its parent, so the indent and
								// the collapse test in this listener follow the depth at which the
								// child is shown.
								downLoadClassTemp.setDirlevel(nextLevel);
								// Children always start collapsed, so their own descendants are
								// never shown until each one is tapped.
								downLoadClassTemp.setExpanded(false);
								downLoadClassList.add(position,
										downLoadClassTemp);
							}
						}
						downLoadCenterListAdapter.notifyDataSetChanged();
					}
				} else {
					// 这种情况下是无子项的文件，跳入下载详细信息界面
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"DownLoadClass",
							downLoadClass);
					intent.putExtra(
							"DownLoadClassBundle",
							bundle);
					// A leaf row is passed to the detail screen as a Serializable under
					// "DownLoadClass", wrapped in the "DownLoadClassBundle" bundle.
					intent.setClass(mcontext, DownLoadCenterDetailActivity.class);
					startActivity(intent);
					TransitionUtility.RightPushInTrans(DownLoadCenterListActivity.this);
				}
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FinishActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, product != null ? product.getProductname()
				+ "下载列表页":null);
		// A fetch happens only when the list is empty or the current intent differs from the
		// launching one, so returning from the detail screen keeps the expanded rows as they are.
		if (downLoadClassList.isEmpty()
				|| !addDownLoadItemToListintent.equals(getIntent())) {
			// 如果资料列表已经为空或则不相等的话 重新从服务器获取

			if (product != null) {
				// Clearing before the fetch matters because the success callback appends with
				// addAll, so stale rows would otherwise be shown twice.
				downLoadClassList.clear();
				downLoadCenterListAdapter.notifyDataSetChanged();
				top_textview.setText("下载中心-" + product.getProductname());
				// 取得此产品的下载列表
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					// 如果连接网络了，则进行刷新
					GetProductItemDataAsyncTask().execute(
							new String[] { String.valueOf(product.getId()) });
				} else {
					// 没有连接网络的提示信息
					CheckInternet.getInstance(mcontext);
					CheckInternet.netDialog(mcontext);
				}
			}
		} else {
			downLoadCenterListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An empty list makes the following onResume fetch the catalog again.
		downLoadClassList.clear();
	}

	/**
	 * 从服务器上刷新此产品下文件名列表
	 */
	private EPocketAsyncTask GetProductItemDataAsyncTask() {
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask.getNetTaskInstance(mcontext, true);
		epocketAsyncTask
				.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {
					@Override
					public String epocketDoInBackground(String... params) {
						String sessionkey = UserInfoShareprefrence.getInstance(
								mcontext).getLocalSessionKey();
						// With no stored session key no request is sent, and the task receives
						// null instead of a response.
						if (sessionkey != null) {
							return NetDataFromService.getInstance(mcontext)
									.downloadProductCatalogListFromService(
											sessionkey, params[0],
											"1.3");
						} else
							return null;
					}

					@Override
					public void epocketOnPostExecuteSuccessResult(
							BaseObjectVO result) {
						String jsondata = result.getObj();// 得到返回的结果
						if (jsondata != null) {
							DownLoadCenterUtil downLoadCenterUtil = new DownLoadCenterUtil();
							List<DownLoadClassVO> downlist = downLoadCenterUtil
									.getDownLoadClassList(jsondata);// 通过解析json, 得到下载分类列表
							// Parsed categories are appended to the list the adapter holds, so
							// notifying the adapter is enough to show them.
							downLoadClassList.addAll(downlist);
							downLoadCenterListAdapter.notifyDataSetChanged(); // 通知listview
						}
					}

					@Override
					public void epocketAfterFinishTask() {
					}
				});
		
		return epocketAsyncTask;
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, product != null ? product.getProductname()
				+ "下载列表页":null);
	}

	private void FinishActivity() {
		// The launching intent is returned unchanged as the result data.
		DownLoadCenterListActivity.this.setResult(RESULT_OK,
				addDownLoadItemToListintent);
		DownLoadCenterListActivity.this.finish();
		TransitionUtility.LeftPushInTrans(DownLoadCenterListActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		// Returning false even after finishing leaves the key event unconsumed, so default
		// handling still runs.
		return false;
	}
}
