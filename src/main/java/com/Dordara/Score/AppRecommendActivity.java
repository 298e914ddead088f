/*
 * Shows a paged list of recommended apps, with the user's score in a list header, and fetches each
 * page from the server in a background task. onResume puts the "Score" extra from the launching
 * intent into the header and loads a page when the list is empty. Pull-to-refresh clears the list
 * and starts again from page 0, and a footer click loads the next page. Every task from
 * GetAppRecommendAsyncTask reads the shared pageIndex, appends to the list the adapter also holds,
 * and sets footer visibility from the server's row total. The back button and back key both return
 * the launching intent as the result.
 */
package com.Dordara.Score;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.R;
import com.Dordara.SimpleBaseActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载推荐应用
 */
public class AppRecommendActivity extends SimpleBaseActivity {

	private Intent homeIntent = null;
	private Context mcontext = null;
	private String TAG = AppRecommendActivity.class.getSimpleName();
	
	private TextView score_text;
	private AppRecommendAdapter appAdapter;
	private UpFreshListView listView;
	
	/**
	 * Next page to request; it is advanced only after a successful result, so a failed request is
	 * retried on the same page.
	 */
	private int pageIndex=0;
	/**
	 * Total row count from the last response; it is compared with the list size to decide whether
	 * the load-more footer is shown.
	 */
	private int numRows=0;
	
	/**
	 * The adapter gets this same list object, so clearing or appending here changes the rows shown
	 * on the next notifyDataSetChanged.
	 */
	private List<ScoreInfoVO> list = new ArrayList<ScoreInfoVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView() {
		top_textview.setText("下载推荐应用");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.app_recommend_main, null);
		mainlayout.addView(mainView);
		listView = (UpFreshListView) findViewById(R.id.app_recommend_main_listview);
		
		
		View headerView = LayoutInflater.from(mcontext).inflate(R.layout.app_recommend_list_header, null);
		
		// The header is added before setAdapter, which list views on older platform versions
		// require.
		listView.addHeaderView(headerView);
		score_text =  (TextView) headerView.findViewById(R.id.app_recommend_list_header_score_text);
		
		appAdapter = new AppRecommendAdapter(mcontext,list);
		listView.setAdapter(appAdapter);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishActivity();

			}

		});
		
		listView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onRefresh() {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					// The rows are cleared and the adapter notified at once so stale entries
					// vanish, and pageIndex goes back to 0 so the new task requests the first
					// page.
					list.clear();
					appAdapter.notifyDataSetChanged();
					pageIndex = 0;
					GetAppRecommendAsyncTask().execute();
				} else {
					// With no network no task runs, so onRefreshComplete is called here instead of
					// in the task's finish hook.
					listView.onRefreshComplete();
					Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		
		listView.setFooterOnClickListener(new OnFooterLoadMoreListener() {
			@Override
			public void OnFooterClick(View arg0) {
				if (CheckInternet.getInstance(mcontext).checkInternet()) {
					GetAppRecommendAsyncTask().execute();
				} else {
					listView.onRefreshComplete();
					Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		homeIntent = getIntent();

		// getStringExtra returns null when the extra is absent, and TextView shows null as empty
		// text.
		String score = homeIntent.getStringExtra("Score");
		score_text.setText(score);
		// Loading only on an empty list keeps a return to this screen from appending another page.
		if (list.isEmpty()) {
			if (CheckInternet.getInstance(mcontext).checkInternet()) {
				GetAppRecommendAsyncTask().execute();
			} else {
				listView.onRefreshComplete();
				Toast.makeText(mcontext, "网络连接不可用", Toast.LENGTH_LONG).show();
			}
		}
	}

	private EPocketAsyncTask GetAppRecommendAsyncTask(){
		// Each call builds a new task wired to this activity's list, adapter and pageIndex.
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask.getNetTaskInstance(mcontext, true);
		epocketAsyncTask.setNewResultObjectVO(true);
		epocketAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {
			@Override
			public String epocketDoInBackground(String... arg0) {
				//请求服务器获取数据
				String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
				// Without a stored session key no request is made and null is returned.
				if (sessionkey != null){
					return NetDataFromService.getInstance(mcontext).InnerAndroidSoftListFromService(sessionkey,pageIndex);
				}
				return null;
			}
			
			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO resultObject) {
				// Example: the first success moves pageIndex from 0 to 1, so the next footer click
				// requests page 1.
				++pageIndex;
				String jsondata = resultObject.getObj();
				if (jsondata != null){
					List<ScoreInfoVO> appList = ScoreUtil.getInstance().getAppInfoList(jsondata);
					list.addAll(appList);
				}
				// Example: with 20 rows loaded and numRows 45 the footer is added; once 45 rows
				// are loaded it is removed.
				numRows = resultObject.getNumRows();
				appAdapter.FooterViewDeal(listView, list, numRows);
				
			}
			
			@Override
			public void epocketAfterFinishTask() {
				// The adapter is notified here rather than right after addAll, so appended rows
				// appear when the task finishes.
				appAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
			
		});
		return epocketAsyncTask;
		
	}

	
	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private void FinishActivity() {
		// The launching intent is handed back unchanged.
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press finishes, so holding back does not call
		// FinishActivity repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		// Returns false for every key, so no key press is reported as consumed here.
		return false;
	}
}
