/*
 * Shows the guides a user has favorited for one product and opens a chosen guide in
 * FavoriteGuideListExpandActivity. On each resume the product is read from the "ProductBundle"
 * extra of the launching intent, and its name becomes the title. GetFavoriteItemDataAsyncTask then
 * loads the favorites for that product id, maps each to a guide and drops repeated uids. Its
 * onPostExecuteUtil hands the rows to the adapter. The back button and the hardware back key both
 * go through FinishActivity, which returns the launching intent with RESULT_OK.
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
import com.Dordara.Guide.GuideColumnListAdapter;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.GuideDAO;
import com.Dordara.OrmSqlite.DAO.UserFavoriteDAO;
import com.Dordara.POJO.GuideVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.POJO.UserFavoriteVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.List;

public class GuideFavoriteItemListActivity extends MenuBaseActivity{
	/**
	 * Set in onResume from getIntent() and sent back as the result data when the screen finishes.
	 */
	private Intent homeIntent = null;
	private String TAG = GuideFavoriteItemListActivity.class.getSimpleName();
	private Context mcontext;
	private ProductVO product;
	private GuideColumnListAdapter pclAdapter;
	/**
	 * Rows shown by the list. They are changed in place by clear and addAll, so the object given
	 * to the adapter's constructor stays the one that is filled.
	 */
	private List<GuideVO> guideList = new ArrayList<GuideVO>();
	private UpFreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, GuideFavoriteItemListActivity.this);	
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
		// The guide layout is added into the base class's mainlayout, so findViewById on the next
		// line can only find the list view after this addView.
		mainlayout.addView(inflate);
		listView =(UpFreshListView)findViewById(R.id.guide_column_main_listview);
		pclAdapter = new GuideColumnListAdapter(mcontext, guideList);
		listView.setAdapter(pclAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuideVO guide = (GuideVO)parent.getItemAtPosition(position);
				EpStatisticsUtility.onEvent(mcontext, "指南收藏列表项", guide.getGuidename());
				Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        // The detail screen gets the guide under the "GuideVO" key inside the
		        // "GuideVOBundle" extra, and "IntentSource" marks that it was opened from the
		        // favorites list.
		        bundle.putSerializable("GuideVO", guide); 
		        intent.putExtra("GuideVOBundle", bundle); 
		        intent.putExtra("IntentSource", "FavoriteItem");
				intent.setClass(mcontext, FavoriteGuideListExpandActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(GuideFavoriteItemListActivity.this);
			}
		});

		listView.setFooterOnClickListener(new OnFooterLoadMoreListener() {	
			@Override
			public void OnFooterClick(View v) {
				EpStatisticsUtility.onEvent(mcontext, "指南收藏列表界面", "分页按钮");
				// Runs the whole favorites query again for the same product rather than fetching a
				// further page, and its result replaces the current rows.
				new GetFavoriteItemDataAsyncTask(product.getId()).execute();
				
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
				EpStatisticsUtility.onEvent(mcontext, "指南收藏列表界面", "搜索按钮");
				IntentToActUtil.getInstance().IntentToSearchActivity(GuideFavoriteItemListActivity.this, 6);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(GuideFavoriteItemListActivity.this, null);
		// Reloads on every resume, not only the first, so favorites changed while another screen
		// was on top show up on return.
		homeIntent = getIntent();
        Bundle homebundle = homeIntent.getBundleExtra("ProductBundle");
        product = (ProductVO) homebundle.getSerializable("Product");
        if(product != null){
			top_textview.setText(product.getProductname());
			new GetFavoriteItemDataAsyncTask(product.getId()).execute();
        }
	}
	
	private class GetFavoriteItemDataAsyncTask extends BaseAsyncTask<String, Integer, List<GuideVO>> {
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
		protected void onPostExecuteUtil(List<GuideVO> result) {
			// On a null result the old rows stay and a toast asks the user to leave and retry. The
			// adapter is notified either way.
			if(result != null){
				guideList.clear();
				guideList.addAll(result);
			}else{
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}
			pclAdapter.notifyDataSetChanged();
		}

		@Override
		public List<GuideVO> doInBackground(String... params) {
			List<UserFavoriteVO> userFavList =  UserFavoriteDAO.getInstance(mcontext).SelectItemsByProductID(productId);
			// This local list shadows the activity's guideList field, so the background step never
			// touches the rows the adapter shows.
			List<GuideVO> guideList = new ArrayList<GuideVO>();
			GuideVO guide = null;
			for (UserFavoriteVO userFav : userFavList) {
				// Each favorite's catalog id is looked up as a guide directory id, and favorites
				// with no matching guide are skipped.
				guide = GuideDAO.getInstance(mcontext).SelectGuideByguideDirId(userFav.getCatalogID());
				if(guide != null)
					guideList.add(guide);
			}
			return removeDuplicateWithOrder(guideList);
		}
	}

	/**
	 * 按照顺序去除重复元素
	 */
	public List<GuideVO> removeDuplicateWithOrder(List<GuideVO> guideList) { 
		// Marks every later entry whose uid equals an earlier entry's uid, then removeAll drops
		// the entries that GuideVO.equals matches to a marked one. For uids a, b, a the pass with
		// i = 0 marks the third entry, and the passes with i = 1 and i = 2 mark none. Every pair
		// is compared, so the cost grows with the square of the list size.
		List<GuideVO> tempdelList = new ArrayList<GuideVO>();
		for(int i = 0; i < guideList.size(); i ++){
			GuideVO guide1 = guideList.get(i);
			for(int j = i+1; j < guideList.size(); j ++){
				GuideVO guide2 = guideList.get(j);
				if(guide1.getUid().equals(guide2.getUid())){
					tempdelList.add(guide2);
				}
			}
		}
		guideList.removeAll(tempdelList);
		return guideList;
	}
	@Override
	protected void onPause() {
		super.onStaticPause(GuideFavoriteItemListActivity.this, null);
	}

	private void FinishActivity(){
		// The intent this screen was started with is handed back unchanged as the result data.
		this.setResult(RESULT_OK, homeIntent);
        finish();
        TransitionUtility.BoxZoomOutInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key finishes the screen, so key repeats do not call
		// finish again. False is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			FinishActivity();
        }
		return false;
	}
}
