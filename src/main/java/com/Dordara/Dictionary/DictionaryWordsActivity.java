/*
 * Lists the products the user has saved favourites under, read from the local favourites store on
 * a background task each time the screen resumes. The product list is handed to the list adapter
 * and then cleared and refilled in place, with notifyDataSetChanged after each change. Tapping a
 * row forwards that product to a favourites list screen. The back button and the hardware back key
 * both end the screen with RESULT_OK and the launching intent.
 */
package com.Dordara.Dictionary;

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
import com.Dordara.Favorite.FavoriteItemListActivity;
import com.Dordara.Favorite.GuideFavoriteItemListActivity;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.UserFavoriteDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

public class DictionaryWordsActivity extends MenuBaseActivity {
	private Context mcontext;
	private Intent homeIntent = null;
	private ListView listView;
	private DictionaryWordsListAdapter dictionaryWordsListAdapter;
	/**
	 * Never reassigned: the adapter was built with this instance, so onResume and the task change
	 * its contents instead of replacing it.
	 */
	private List<ProductVO> productList = new ArrayList<ProductVO>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before initView, which uses the inherited title text, left button and main layout.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView() {
		top_textview.setText("单词本");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		// The layout is inflated with no parent and then added to the base activity's main layout.
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.dictionary_words_main, null); // 将布局文件添加进布局
		mainlayout.addView(mainView);
		listView = (ListView) findViewById(R.id.dictionary_words_main_listview);
		dictionaryWordsListAdapter = new DictionaryWordsListAdapter(mcontext, productList);
		listView.setAdapter(dictionaryWordsListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row is a product with favourites, so its favourites list opens; product 6's
				// favourites are guides.
				ProductVO product = (ProductVO) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				Bundle productBundle = new Bundle();
				// The product is nested in a bundle, so the receiving screen must read the
				// "ProductBundle" extra first and then its "Product" entry.
				productBundle.putSerializable("Product", product);
				intent.putExtra("ProductBundle", productBundle);
				intent.setClass(mcontext, product.getId() == 6 ? GuideFavoriteItemListActivity.class
						: FavoriteItemListActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(DictionaryWordsActivity.this);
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
		super.onStaticResume(this, null);
		// Saved on every resume so that FinishActivity can return the launching intent as the
		// result data.
		homeIntent = getIntent();
		// Emptying the rows before the reload means a failed load leaves the list empty instead of
		// showing stale rows.
		productList.clear();	
		dictionaryWordsListAdapter.notifyDataSetChanged();
		// A new task is built on every resume because an AsyncTask instance can execute only once.
		new GetInitDataAsyncTask().execute();	
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private void FinishActivity() {
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.BoxZoomOutInTrans(this);
	}

	// 设置回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of the back key counts, so holding the key does not call
		// FinishActivity again for each repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
	
	private class GetInitDataAsyncTask extends
			AsyncTask<String, Integer, List<ProductVO>> {
		/**
		 * Built when the task is created in onResume, so the dialog is made on the UI thread.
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
			// Runs off the main thread, and a null result is taken as a failed read.
			return UserFavoriteDAO.getInstance(mcontext).SelectAllFavoriteProduct();
		}

		@Override
		public void onPostExecute(List<ProductVO> list) {
			// An empty list is valid and leaves zero rows, while null shows the error toast. The
			// dialog is dismissed in both cases.
			if (list != null) {
				productList.clear();
				productList.addAll(list);
				dictionaryWordsListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
	}
}
