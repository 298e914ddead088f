/*
 * Shows the favorites saved under one catalog, taken from the "catalog_key" intent extra, as a
 * paged list with pull-to-refresh and a load-more footer. getData reads one page of the current
 * user's favorite rows on a background thread and builds a ProductColumnVO for each from the local
 * item database. It then replaces or extends the shared list on the UI thread. That list object is
 * also the adapter's data, and the adapter's notifyDataSetChanged adds or removes the footer
 * according to existLoadMore. More rows load from the footer's listener or from scrolling to the
 * end, and tapping a row opens its detail screen.
 */
package com.Dordara.Favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseEpActivity;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.Dordara.view.FootLoadView;

import java.util.ArrayList;
import java.util.List;

public class FavCataListActivity extends BaseEpActivity implements AbsListView.OnScrollListener{
	
	/**
	 * Used both as the query page size and to detect the end: a page with fewer than 20 items
	 * means no further page is requested.
	 */
	private final static int PAGESIZE = 20;
	private ListView listView;
	private FavCataDetailListAdapter adapter;
	private ImageButton back;
	private TextView title;
	/**
	 * The same instance is handed to the adapter, so clear and addAll on it change what the
	 * adapter shows.
	 */
	List<ProductColumnVO> list = new ArrayList<ProductColumnVO>();
	private FavCataBean cataBean;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private FootLoadView footLoadView;

	/**
	 * True when the last loaded page was full, so another page may exist; it drives footer
	 * visibility and scroll-triggered loading.
	 */
	private boolean existLoadMore;

	/**
	 * Set while a background load runs; only load-more requests are rejected while it is set, so a
	 * refresh always starts.
	 */
	private boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		setContentView(R.layout.activity_favcatalist_layout);
		cataBean = (FavCataBean) getIntent().getSerializableExtra("catalog_key");
		initViews();
		// The first load is deferred by 300 ms so it runs after onCreate and initViews finish;
		// getData(false) turns on the refresh spinner itself.
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData(false);
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this,0,null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this,0,null);
	}
	
	private void initViews(){
		back=(ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		title=(TextView) findViewById(R.id.title);
		// The title is only set when the extra was supplied; otherwise the layout's text stays.
		if(cataBean!=null){
			title.setText(cataBean.getCatalogName());
		}
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				getData(false);
				
			}
			
		});
		
		listView = (ListView) findViewById(R.id.activity_favcatalist_layout_listview);
		listView.setOnScrollListener(this);
		
		footLoadView = new FootLoadView(this);
		footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {

			public void onLoadMoreStart() {
				getData(true);
			}
		});
		

		adapter=new FavCataDetailListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the footer attached, tapping it gives position == list.size(), which this
				// check ignores.
				if(list==null||list.isEmpty()||position>=list.size()){
					 return;
				  }
				ProductColumnVO productColumn=(ProductColumnVO) parent.getItemAtPosition(position);
				EpStatisticsUtility.onEvent(FavCataListActivity.this,"收藏界面","列表点击");
				ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(FavCataListActivity.this, productColumn);
				TransitionUtility.RightPushInTrans(FavCataListActivity.this);
				
			}
			
		});
	}
	
	private void postListViewComplete() {
		  swipeRefreshLayout.setRefreshing(false);
		  footLoadView.setLoadingState(false);
	 }
	
	/**
	 * With isLoadMore false it reloads from page 0 and replaces the list; with true it fetches the
	 * next page and appends to it.
	 */
	private void getData(boolean isLoadMore){
		if(isLoadMore&&loading){
			return;
		}
		final int starting;
		if(isLoadMore){
			// For example, 45 items gives 45 % 20 = 5, so the last page was short and only the
			// indicators are reset.
			if(list.size()%PAGESIZE!=0){//不可加载更多
				postListViewComplete();
				return;
			}
			// This is a page index, not a row offset: 40 items gives starting = 2, the third page.
			starting=list.size()/PAGESIZE;
			footLoadView.setLoadingState(true);
		}else {
			starting=0;
			swipeRefreshLayout.setRefreshing(true);
		}
		loading=true;
		new Thread(){
			public void run() {
				super.run();
				List<String> ids=new ArrayList<String>();
				List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
				int userID = UserInfoShareprefrence.getInstance(
						FavCataListActivity.this).getUserId();
				//从userfaVdaDabase中去取到数据
				List<FavBean> userFavList=FavDBController.getInstance().getDrugFavsByUid(5,userID, cataBean.getUid(), PAGESIZE, starting, 0, 1, 2, 3);
				// Items that cannot be turned into a ProductColumnVO are skipped, and repeated
				// item IDs are kept once. A page can therefore yield fewer than PAGESIZE entries,
				// which sets existLoadMore to false.
				for(FavBean bean:userFavList){
					int itemId=bean.getItemId();
					int type=bean.getType();
					//从LocalschemaDataBase查询到数据
					ProductColumnVO productColumn = FavSyncManager.drugLocalItemsToProductColumn(DrugDbController.getInstance().getDrugLocalByItemID(itemId, type), cataBean, 0L);
					if(productColumn==null){
						continue;
					}
					// ids only holds this batch, so the check covers repeats within one page.
					if(!ids.contains(String.valueOf(productColumn.getItemID()))){
						ids.add(String.valueOf(productColumn.getItemID()));
						productColumnList.add(productColumn);	
					}
				}
				// The list changes and view updates run on the UI thread, because the adapter
				// reads the same list there.
				FavCataListActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						List<ProductColumnVO> list=productColumnList;
						loading=false;
						// A refresh clears the old rows before addAll; 20 new rows gives
						// existLoadMore true, while 7 gives false.
						if(!isLoadMore){
							swipeRefreshLayout.setRefreshing(false);
							FavCataListActivity.this.list.clear();
							existLoadMore=true;
							if(list.size() % PAGESIZE != 0){
								existLoadMore=false;
							}else{
								existLoadMore=true;
							}
						}else{
							footLoadView.setLoadingState(false);
							// An empty page also ends paging, since 0 % 20 == 0 would otherwise
							// keep load-more on.
							if(list.isEmpty()||list.size()%PAGESIZE!=0){
								existLoadMore=false;
							}else{
								existLoadMore=true;
							}
						}
						FavCataListActivity.this.list.addAll(list);
						// The overridden notifyDataSetChanged below also updates the footer.
						adapter.notifyDataSetChanged();
					}
					
				});
					
					
				}
				
				
		}.start();
		
				
			
		}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){
			// getCount includes the footer, so this holds when the footer row is the last visible
			// one; getFooterViewsCount is nonzero only while the adapter has attached the footer.
			if(view.getLastVisiblePosition() == view.getCount() - 1 
							&& listView.getFooterViewsCount() != 0 && footLoadView != null){

				if(existLoadMore){
					getData(true);
				}

			}
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	 public class FavCataDetailListAdapter extends BaseAdapter {
			private List<ProductColumnVO> mlist;
			private LayoutInflater mInflater;
			private Activity activity;
			private ViewHolder viewHolder;
			private Context ctx;
			
			public FavCataDetailListAdapter(Activity activity,
					List<ProductColumnVO> _list) {
				mlist = _list;
				this.activity=activity;
				this.ctx=activity;
				this.mInflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				 try {
					 if (list.isEmpty()) {
						 if (listView.getFooterViewsCount() > 0) {
							 listView.removeFooterView(footLoadView);
						 }
						 footLoadView.setVisibility(View.GONE);
					 } else if (existLoadMore) {
						 if (listView.getFooterViewsCount() <= 0) {
							 listView.addFooterView(footLoadView);
						 }

						 footLoadView.setVisibility(View.VISIBLE);
					 } else {
						 if (listView.getFooterViewsCount() > 0) {
							 listView.removeFooterView(footLoadView);
						 }

						 footLoadView.setVisibility(View.GONE);
					 }
				 } catch (Exception e) {
				 }
				
			}

			@Override
			public int getCount() {
				return mlist.size();
			}

			@Override
			public Object getItem(int position) {
				return mlist.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row position serves as the ID, so IDs refer to positions rather than to
				// specific favorites.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row reuses the holder stored in its tag by setTag below.
				if (convertView != null) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.favorite_column_item,
							null);
					viewHolder = new ViewHolder();
					viewHolder.title_text = (TextView) convertView
							.findViewById(R.id.favorite_column_item_text);
					viewHolder.source_text = (TextView) convertView
							.findViewById(R.id.favorite_column_item_source);
					
					viewHolder.groupRl = (RelativeLayout) convertView.findViewById(R.id.groupRL);
					viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.grouptitle);
					viewHolder.groupDes = (TextView) convertView.findViewById(R.id.groupdes);
					viewHolder.allGroup = (TextView) convertView.findViewById(R.id.groupdisplayall);
					
					viewHolder.contentLL = (LinearLayout) convertView
							.findViewById(R.id.favorite_column_item_contentll);
					viewHolder.more = (ImageView) convertView 
 							.findViewById(R.id.nextlevel);
					
					convertView.setTag(viewHolder);
				} 
				if (position < mlist.size()) {// 判断通路，防止添加后数组越界
					
						ProductColumnVO productColum = mlist.get(position);
						if(!TextUtils.isEmpty(productColum.getTitle())){
							viewHolder.title_text.setText(productColum.getTitle());
						}
						String description = productColum.getSubTitle();
						if (!TextUtils.isEmpty(description)) {
							viewHolder.source_text.setVisibility(View.VISIBLE);
							viewHolder.source_text.setText(description);
						} else {
							viewHolder.source_text.setVisibility(View.GONE);
						}
						
					// The row's item is stored on contentLL's tag so the shared contentListener
					// can read it back on click.
					viewHolder.contentLL.setTag(productColum);
					viewHolder.contentLL.setOnClickListener(contentListener);
					// The group header section of the row layout is hidden for every row in this
					// list.
					viewHolder.groupRl.setVisibility(View.GONE);
				} else {
					convertView.setVisibility(View.GONE);
				}
				return convertView;
			}
			
			/**
			 * One listener is shared by all rows; it logs the same statistics event and opens the
			 * same detail screen as the list's item click.
			 */
			View.OnClickListener contentListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {//栏目详情的东西
					ProductColumnVO productColumn  = (ProductColumnVO) v.getTag();
					EpStatisticsUtility.onEvent(activity,"收藏界面","列表点击");
					ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(ctx, productColumn);
					TransitionUtility.RightPushInTrans(activity);

					
				}
			};

			/**
			 * Caches the child views of favorite_column_item so each inflated row runs
			 * findViewById only once.
			 */
			private class ViewHolder {
				TextView title_text = null;
				TextView source_text = null;
				LinearLayout contentLL;
				ImageView more;
				RelativeLayout groupRl;
				TextView groupTitle;
				TextView groupDes;
				TextView allGroup;
			}
		}
}
