/*
 * Lists the favourite columns saved for one product. On the first resume, while the list is empty,
 * onResume reads the ProductVO from the launching intent, sets the title and starts an async task
 * that fetches that product's favourites from UserFavoriteDAO. Each result replaces
 * productColumnList, which FavoriteItemListAdapter shares and displays. Later resumes only redraw.
 * Tapping a row opens ColumnDetailListActivity for that column, the list footer reruns the same
 * query, and the search button passes the product id.
 */
package com.Dordara.Favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.UserFavoriteDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailListActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 收藏列表
 * 
 */
public class FavoriteItemListActivity extends MenuBaseActivity {
	private Intent homeIntent = null;
	private Context mcontext;
	private java.lang.String TAG = FavoriteItemListActivity.class.getSimpleName();
	
	private UpFreshListView listView;
	private FavoriteItemListAdapter pclAdapter;
	/**
	 * The adapter holds this same list, so any change here shows after notifyDataSetChanged.
	 */
	private List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
	/**
	 * Set in onResume; the footer and search listeners read its id.
	 */
	private ProductVO product;

	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.guide_column_list_main, null);
		mainlayout.addView(view);

		listView = (UpFreshListView) findViewById(R.id.guide_column_main_listview);

		pclAdapter = new FavoriteItemListAdapter(mcontext, productColumnList);
		listView.setAdapter(pclAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

				ProductColumnVO vo = (ProductColumnVO) parent
						.getItemAtPosition(position);
				
				// Logs the tapped column's title as an analytics event before opening its details.
				EpStatisticsUtility.onEvent(mcontext, "收藏列表项", vo.getTitleName());

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ColumnDetailListActivity receives the column in a bundle under
				// "ProductColumnBundle" with key "ProductColumn".
				bundle.putSerializable("ProductColumn", vo);
				intent.putExtra("ProductColumnBundle", bundle);
				intent.setClass(mcontext, ColumnDetailListActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(FavoriteItemListActivity.this);

			}
		});

		listView.setFooterOnClickListener(new OnFooterLoadMoreListener() {

			@Override
			public void OnFooterClick(View view) {
				// 下一个分页
				EpStatisticsUtility.onEvent(mcontext, "收藏列表界面", "分页按钮");
				// product is set in onResume, which runs before the list can take clicks. Each
				// result replaces the contents of productColumnList.
				new GetFavoriteItemDataAsyncTask(product.getId()).execute();
			}
		});

		// leftbutton
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FinishActivity();
			}
		});

		// rightbutton
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EpStatisticsUtility.onEvent(mcontext, "收藏列表界面", "搜索按钮");
				IntentToActUtil.getInstance().IntentToSearchActivity(
						FavoriteItemListActivity.this, product.getId());

			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		// Loading depends on the list being empty, so if a query returns no rows each later resume
		// reads the intent again and queries again.
		if (productColumnList.isEmpty())
		{
			homeIntent = getIntent();
			Bundle homeBundle = homeIntent.getBundleExtra("ProductBundle");
			// The launching intent must carry a bundle under "ProductBundle" holding the product
			// under "Product".
			product = (ProductVO) homeBundle.getSerializable("Product");

			if (product != null) 
			{
				top_textview.setText(product.getProductname());
				productColumnList.clear();
				new GetFavoriteItemDataAsyncTask(product.getId()).execute();
			}
		}
		else
		{
			// Rows already loaded are only redrawn, not re-queried, so changes made on another
			// screen show only after a footer reload.
			pclAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private class GetFavoriteItemDataAsyncTask extends
			BaseAsyncTask<java.lang.String, java.lang.Integer, List<ProductColumnVO>>
	{

		private int productId = 0;

		public GetFavoriteItemDataAsyncTask(int productId) {
			super(mcontext, true, false);
			this.productId = productId;
		}

		@Override
		protected void onPreExecuteUtil() {
		}

		@Override
		protected void onCanceledUtil() {
		}

		@Override
		protected void onPostExecuteUtil(List<ProductColumnVO> result) {
			if (result != null) {
				// Each result replaces the list, so repeated loads do not duplicate rows.
				pageIndex += 1;
				productColumnList.clear();
				productColumnList.addAll(result);
			} 
			else 
			{
				// On a null result the rows already shown are kept.
				Toast.makeText(mcontext, "数据获取失败，请退出后重试",
						Toast.LENGTH_LONG).show();
			}

			pclAdapter.notifyDataSetChanged();
		}

		@Override
		public List<ProductColumnVO> doInBackground(java.lang.String... arg0)
		{
			// Every run asks for all favourites of the product; no page number is passed.
			return UserFavoriteDAO.getInstance(mcontext).SelectFavItemsByProductID(productId);
		}

	}

	private void FinishActivity() {
		setResult(RESULT_OK, homeIntent);
		finish();
		// Leaves with a box zoom transition, not the push transition used when opening details.
		TransitionUtility.BoxZoomOutInTrans(FavoriteItemListActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event calls FinishActivity; auto-repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
}
