/*
 * Shows the questions related to one product column field in a refreshable list. onResume reads
 * the column from the launching intent's bundle, sets the title, and starts a task that loads the
 * related questions for that column from the local DAO. The task copies the result into the list
 * the adapter was built on, then notifies the adapter with the text size also passed in the
 * intent. The back arrow and the back key both leave through FinishActivity.
 */
package com.Dordara.ProductFieldRelation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ColumnDetailDAO;
import com.Dordara.POJO.RelationQuestionVO;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.R;
import com.Dordara.TextSizeStyleUtil.TextSizeStyle;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

public class ColumnFieldListActivity extends MenuBaseActivity
{
	private ColumnFieldListAdapter columnFieldlistAdapter;

	private UpFreshListView listView;

	private Intent homeIntent = null;

	private String TAG = ColumnFieldListActivity.class.getSimpleName();

	/**
	 * Shared with the adapter created in initView; it is refilled in place rather than replaced,
	 * so the adapter always sees the current data.
	 */
	private List<RelationQuestionVO> relationQuestionList = new ArrayList<RelationQuestionVO>();

	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView()
	{
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		LayoutInflater inflater = LayoutInflater.from(mcontext); // 加载视图
		View mainView = inflater.inflate(R.layout.column_field_list_main, null);
		mainlayout.addView(mainView);

		listView = (UpFreshListView) findViewById(R.id.column_field_list_main_listview);
		
		columnFieldlistAdapter = new ColumnFieldListAdapter(ColumnFieldListActivity.this, relationQuestionList);
		listView.setAdapter(columnFieldlistAdapter);
		
		//左上角点击事件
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
		// Read on every resume, so the query reruns each time the screen comes back to the front,
		// for example after returning from another activity.
		homeIntent = this.getIntent();
		
		Bundle columnDetailBundle = homeIntent.getBundleExtra("ColumnDetailBundle");
		ColumnDetailVO columnDetail = (ColumnDetailVO) columnDetailBundle.getSerializable("ColumnDetail");

		TextSizeStyle itemTextSize = (TextSizeStyle) homeIntent.getSerializableExtra("ItemTextSize");
		
		// Without a column, nothing is titled or loaded and the list stays as it was.
		if (columnDetail != null)
		{
			top_textview.setText(columnDetail.getTitle());

			new GetRelationQuestionDataAsyncTask(itemTextSize, columnDetail).execute();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onStaticPause(this, null);
	}

	private void FinishActivity()
	{
		// The caller gets its own launching intent back, with RESULT_OK.
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(ColumnFieldListActivity.this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event acts, so holding the key does not finish again and again;
		// every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}

	private class GetRelationQuestionDataAsyncTask extends BaseAsyncTask<String, Integer, List<RelationQuestionVO>>
	{
		private TextSizeStyle itemTextSize;
		private ColumnDetailVO columnDetail;

		public GetRelationQuestionDataAsyncTask(TextSizeStyle itemTextSize,
				ColumnDetailVO columnDetail)
		{
			super(mcontext, true, false);
			this.itemTextSize = itemTextSize;
			this.columnDetail = columnDetail;
		}

		@Override
		protected void onPreExecuteUtil()
		{
		}

		@Override
		public List<RelationQuestionVO> doInBackground(String... params)
		{
			// The column's product id and uid together pick the related questions from the local
			// database.
			int productId = columnDetail.getProductId();
			String fieldId = columnDetail.getUid();
			return ColumnDetailDAO.getInstance(
					mcontext).getRelationQuestionList(productId, fieldId);
		}

		@Override
		public void onPostExecuteUtil(List<RelationQuestionVO> relationQuestionTagList)
		{
			// A null result keeps the previous list and shows a toast, but the adapter is still
			// notified, so the text size is applied either way.
			if (relationQuestionTagList != null)
			{
				relationQuestionList.clear();
				relationQuestionList.addAll(relationQuestionTagList);
			}
			else
			{
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			columnFieldlistAdapter.notifyDataSetChanged(itemTextSize);
		}

		@Override
		protected void onCanceledUtil()
		{
		}

	}

}
