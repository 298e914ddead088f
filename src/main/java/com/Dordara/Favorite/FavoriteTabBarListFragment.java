/*
 * Shows the locally stored favorites for one tab as a paged list, with a login prompt or an empty
 * view when there is nothing to show. The tab comes from the fragment arguments. Resuming the
 * fragment, the footer and reaching the bottom of the list each start a worker thread that reads
 * one page from the local databases and turns each row into a ProductColumnVO. The thread posts
 * its results to the UI thread, which replaces or extends the list the adapter reads.
 * Pull-to-refresh first runs FavSyncManager when the user is logged in and online, and reloads the
 * first page when the sync finishes. Tab id 5 groups items under catalog headers with up to three
 * items each, while other tabs list items directly; the loading flags and loadedDbCount keep one
 * local load at a time and continue paging from the rows already read.
 */
package com.Dordara.Favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.Favorite.FavSyncManager.SyncListener;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.TabBarVO;
import com.Dordara.view.FootLoadView;
import com.Dordara.view.FootLoadView.FootViewListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabBarListFragment extends BaseFragment implements
		OnScrollListener {
	/**
	 * Rows currently shown. This same instance is handed to the adapter when it is created, so it
	 * is only cleared and refilled in place and never reassigned.
	 */
	private List<ProductColumnVO> list = new ArrayList<ProductColumnVO>();
	/**
	 * Catalogs on tab 5 that contributed at least one item. On that tab the adapter checks this
	 * list, not the item list, to decide whether the page is empty.
	 */
	private List<FavCataBean> catalogVOs = new ArrayList<FavCataBean>();
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private FootLoadView footLoadView;
	private LinearLayout loginLayout;
	private Button loginBtn;
	private LinearLayout emptyLayout;
	/**
	 * Favorite rows read per page on every tab except 5.
	 */
	private static final int PAGESIZE = 20;
	/**
	 * Catalogs read per page on tab 5, each bringing up to three items.
	 */
	private static final int PAGESIZE_FAVCATA = 10;

	private FavoriteItemListAdapter adapter;
	private TabBarVO tabBarVO;
	/**
	 * Set while a sync started by uploadFavData runs. It is cleared by the sync callbacks and by
	 * every load result, and onResume skips reloading while it is set.
	 */
	private boolean loading = false;
	/**
	 * Keeps a second load thread from starting. It is cleared on the UI thread when results are
	 * applied, or directly on the worker when the activity is gone.
	 */
	private boolean isLocalLoading = false;
	/**
	 * Whether another page may exist. It drives footer visibility and scroll-triggered paging.
	 */
	private boolean existLoadMore = false;
	/**
	 * Rows (items, or catalogs on tab 5) read from the database so far, counted before mapping and
	 * deduplication; the next page index is derived from it.
	 */
	private int loadedDbCount = 0;
	/**这个View是否还存在*/
	private boolean viewIsLive;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		 View viewLayout = inflater.inflate(R.layout.fav_column_list_main, container, false);
		initView(viewLayout); // 初始化页面布局
		return viewLayout;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// getFavData starts no load until this is true.
		viewIsLive =true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, later calls to getFavData, such as a sync callback, start no thread.
		viewIsLive =false;
	}

	private void initView(View viewLayout) {
		loginLayout = (LinearLayout) viewLayout
				.findViewById(R.id.fav_column_main_login_layout);//登陆按钮所在布局
		loginBtn = (Button) viewLayout
				.findViewById(R.id.fav_column_main_layout_login_btn);
		emptyLayout = (LinearLayout) viewLayout
				.findViewById(R.id.fav_column_main_empty_layout);
		refreshLayout = (SwipeRefreshLayout) viewLayout
				.findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh goes through uploadFavData, so a logged-in user online gets a sync
		// before the reread.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				uploadFavData();
			}
		});

		listView = (ListView) viewLayout
				.findViewById(R.id.fav_column_main_listview);
		// The fragment pages from its own scroll callback when scrolling stops at the bottom.
		listView.setOnScrollListener(this);

		footLoadView = new FootLoadView(getActivity());
		footLoadView.setFootViewListener(new FootViewListener() {

			@Override
			public void onLoadMoreStart() {
				getFavData(true);
			}
		});
		// The footer is attached here once; after that, the adapter's notifyDataSetChanged removes
		// or re-adds it.
		listView.addFooterView(footLoadView);
		adapter = new FavoriteItemListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// This runs the adapter's override, and with the list still empty it detaches the footer
		// straight away.
		adapter.notifyDataSetChanged();

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EpStatisticsUtility.onEvent(getActivity(), "收藏界面",
						"登录按钮");
				SessionKeyBuildInfoVO info = EpSessionKeyUtility
						.getInstance(getActivity()).getSessionkeyBuildeInfo();
				IntentToUserManageActUtil.IntentToLoginAct(getActivity(), info);
				TransitionUtility.RightPushInTrans(getActivity());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the first page on each resume unless a sync is running, since that sync's
		// syncFinish reloads anyway.
		if (getTabBarVO() != null && !loading) {
			 getFavData(false);
		}
	}

	/**
	 * Chooses among the spinner, login prompt and empty view. Logged out: refresh is disabled and
	 * the prompt shows only when the list is empty. Logged in with loading false and isEmpty true,
	 * for example: the spinner stops, the prompt hides and the empty view shows.
	 */
	public void setLoadingState(boolean loading, boolean isEmpty) {
		UserInfoShareprefrence userInfoPreference = UserInfoShareprefrence
				.getInstance(getActivity());
		if (userInfoPreference.getLoginState()) {
			refreshLayout.setEnabled(true);
			if (loading) {
				refreshLayout.setRefreshing(true);
				loginLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				refreshLayout.setRefreshing(false);
				loginLayout.setVisibility(View.GONE);
				if (isEmpty) {
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		} else {
			refreshLayout.setEnabled(false);
			if (isEmpty) {
				loginLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			} else {
				loginLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Read from the arguments under "tabbar_key" on first use, then cached.
	 */
	public TabBarVO getTabBarVO() {
		if (tabBarVO == null) {
			tabBarVO = (TabBarVO) getArguments().getSerializable(
					"tabbar_key");
		}
		return tabBarVO;
	}

	/**
	 * Loads one page on its own thread. The constructor runs on the caller's thread and fixes the
	 * page index and indicators before start. run() builds results in local lists and touches the
	 * fragment's list and flags only inside the Runnable it posts.
	 */
	public class GetFavoriteItemDataAsyncTask extends Thread {

		/**
		 * Stays 0 on a refresh, which always rereads the first page.
		 */
		int pageIndex = 0;
		/**
		 * Raw row count of this page, before unmapped or duplicate rows are dropped.
		 */
		private int fetchedCount = 0;
		private boolean isLoadMore;
        private int productId=0;
		public GetFavoriteItemDataAsyncTask(boolean isLoadMore) {
             productId=getTabBarVO().getTabId();
			this.isLoadMore = isLoadMore;
			if (productId != 5) {
				pageIndex = 0;
				if (isLoadMore) {
					// A page that came back shorter than PAGESIZE was the last one, so there is
					// nothing more to fetch and both progress indicators are stopped. Otherwise
					// the next page index follows from the database rows read, e.g. 40 gives page 2.
					if (!(loadedDbCount % PAGESIZE == 0)) {
						postListViewComplete();
					} else {
						pageIndex = loadedDbCount / PAGESIZE;
						footLoadView.setLoadingState(true);
					}
				} else {
					// A refresh shows the pull-to-refresh spinner instead of the footer spinner.
					refreshLayout.setRefreshing(true);
				}

			} else {
				pageIndex = 0;
				if (isLoadMore) {
					if (!(loadedDbCount % PAGESIZE_FAVCATA == 0)) {
						postListViewComplete();
					} else {
						// Tab 5 pages by catalog, not by item, 10 catalogs per page; with 20
						// catalogs read the next page is 2.
						pageIndex = loadedDbCount / PAGESIZE_FAVCATA;
						footLoadView.setLoadingState(true);
					}
				} else {
					refreshLayout.setRefreshing(true);
				}
			}
		}

		@Override
		public void run() {
			try {

				/** 去重 */
				List<String> ids = new ArrayList<String>();

				// Filled on the worker thread and handed to the shown list only on the UI thread.
				final List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
				final List<FavCataBean> subcatalogVOs = new ArrayList<FavCataBean>();


				// Reads one page of favorites for the tab id, maps each row through the matching
				// local table or label, and drops rows that map to nothing or repeat an item id.
				if (productId != 5) {// 不是二级分组
					List<FavBean> list = FavDBController.getInstance()
							.getFavsByProductID(
									UserInfoShareprefrence.getInstance(
											getActivity()).getUserId(),
									productId, PAGESIZE,pageIndex);
					// Taken from the raw rows so that paging keeps matching database offsets even
					// when rows are dropped below.
					fetchedCount = list.size();

					ProductColumnVO productColumnVO = null;
					for (FavBean favBean : list) {
						productColumnVO = null;
						int item_id = favBean.getItemId();
						String fav_label = favBean.getFavLable();
						// Each tab id picks its own mapping; an id other than 6, 3, 7, 9 or 10
						// leaves the value null, so its rows are skipped.
						if (productId == 6) {
							productColumnVO = FavSyncManager.guideNewToProductColumn(GuideDbController.getInstance().getGuideByID(item_id));
						} else if (productId == 3) {
							productColumnVO = FavSyncManager.testLocalItemsToProductColumn(TestDbController.getInstance().getTestLocalByItemId(item_id));
						} else if (productId == 7) {
							productColumnVO = FavSyncManager.calculatorNewToProductColumn(CalculatorDBController.getInstance().getCalculatorByID(item_id));
						} else if (productId == 9) {
							productColumnVO = FavSyncManager.bookfavEntity2ProductColumn(fav_label, item_id);
						} else if (productId == 10) {
							productColumnVO = FavSyncManager.medclipfavEntity2ProductColumn(fav_label, item_id);
						}
						// The first occurrence of an item id wins; later rows with the same id are
						// dropped by a linear search over their string forms.
						if (productColumnVO != null&& !ids.contains(String.valueOf(productColumnVO.getItemID()))) {
							ids.add(String.valueOf(productColumnVO.getItemID()));
							productColumnList.add(productColumnVO);
						}
					}
					
					
				} else {
					// Tab 5 reads a page of catalogs, then for each one up to three drug favorites
					// and the catalog's total count.
					List<FavCataBean> cataBeans = FavCataDBController
							.getInstance()
							.getSimpleCatasByPage(
									UserInfoShareprefrence.getInstance(getActivity()).getUserId(),
									PAGESIZE_FAVCATA, pageIndex);
					fetchedCount = cataBeans.size();
					for (FavCataBean item : cataBeans) {
						// 查询3个item
						List<FavBean> list = FavDBController.getInstance()
								.getDrugFavsByUid(5, // 产品ID
										UserInfoShareprefrence.getInstance(
												 getActivity()).getUserId(),
										item.getUid(),// 品类ID
										3, 0, 0, 1, 2,
										3);
						if (list != null) {
							// The total goes into every item of the catalog, so the header can
							// show it even though only three items are loaded.
							long count = FavDBController.getInstance()
									.getFavCountByUid(
											5,
											UserInfoShareprefrence.getInstance(getActivity())
											.getUserId(), item.getUid(), 0, 1,
											2, 3);
							// Catalogs with no items are not kept, so they add nothing to the
							// emptiness check, though they still count in fetchedCount.
							if (list != null && list.size() > 0) {
								subcatalogVOs.add(item);
							}
							// Items stay grouped by catalog in read order; the adapter shows a
							// header wherever the favUid changes from the previous row.
							for (int n = 0; n < list.size(); n++) {
								ProductColumnVO productColumnVO = FavSyncManager
										.drugLocalItemsToProductColumn(
												DrugDbController.getInstance()
														.getDrugLocalByItemID(list.get(n).getItemId(), list.get(n).getType()), item,count);
								
								if (productColumnVO != null) {
									productColumnList.add(productColumnVO);
								}
							}

						}
					}
				}

				// With no activity, the results are dropped and only the guard is cleared so later
				// loads can start.
				if(getActivity()!=null){
                   getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// loading is cleared here too, so a sync whose syncFinish started this
						// load ends its busy state here.
						loading = false;
						refreshLayout.setRefreshing(false);
						isLocalLoading = false;
						List<ProductColumnVO> list = productColumnList;
						if (productId != 5) {
							if (isLoadMore) {
								footLoadView.setLoadingState(false);
								// More pages are assumed only when this page read a non-zero
								// whole multiple of PAGESIZE rows from the database.
								if (fetchedCount == 0 || (fetchedCount % PAGESIZE != 0)) {
									existLoadMore = false;
								} else {
									existLoadMore = true;
								}
							} else {
								refreshLayout.setRefreshing(false);
								// A refresh replaces the shown rows in place, keeping the
								// adapter's reference valid.
								FavoriteTabBarListFragment.this.list.clear();
								existLoadMore = true;
								// Zero rows gives 0 % 20 == 0 and leaves existLoadMore true, but
								// the adapter then sees an empty list and hides the footer anyway.
								if (fetchedCount % PAGESIZE != 0) {
									existLoadMore = false;
								} else {
									existLoadMore = true;
								}
							}
							// For example, a first page of 20 followed by a load-more of 20 gives
							// 40, so the next page index is 2.
							loadedDbCount = isLoadMore ? loadedDbCount + fetchedCount : fetchedCount;
							FavoriteTabBarListFragment.this.list.addAll(list);
							adapter.notifyDataSetChanged();
							// Emptiness is judged on the whole shown list, not on this page alone.
							setLoadingState(false, (FavoriteTabBarListFragment.this.list.isEmpty()));
						} else {
							if (isLoadMore) {
								footLoadView.setLoadingState(false);
								if (fetchedCount == 0
										|| (fetchedCount
												% PAGESIZE_FAVCATA != 0)) {
									existLoadMore = false;
								} else {
									existLoadMore = true;
								}

							} else {
								refreshLayout.setRefreshing(false);
								catalogVOs.clear();
								FavoriteTabBarListFragment.this.list.clear();

								// On refresh, fewer than 10 catalogs read means the first page was
								// also the last.
								if(fetchedCount<PAGESIZE_FAVCATA || fetchedCount%PAGESIZE_FAVCATA!=0){
									existLoadMore = false;
								}else{
									existLoadMore = true;
								}
							}

							// Catalogs build up across pages and are reset only on a refresh.
							catalogVOs.addAll(subcatalogVOs);
							loadedDbCount = isLoadMore ? loadedDbCount + fetchedCount : fetchedCount;

							FavoriteTabBarListFragment.this.list.addAll(list);

							adapter.notifyDataSetChanged();

							if (!isLoadMore) {
								// After a refresh on tab 5 the list scrolls back to the top.
								listView.setSelection(0);
							}

							setLoadingState(false, (FavoriteTabBarListFragment.this.list.isEmpty()));

						}
					}
				});
				} else {
					isLocalLoading = false;
				}
				
			} catch (Throwable e) {
				// Any failure, including errors, leaves the list unchanged and only stops both
				// indicators and clears the flags on the UI thread.
				e.printStackTrace();
				final Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loading = false;
							isLocalLoading = false;
							postListViewComplete();
						}
					});
				} else {
					isLocalLoading = false;
				}
			}
		}
	};

	/**
	 * 获取数据
	 */
	public void getFavData(boolean isLoadMore) {
		// A call made while a load is running is dropped, not queued.
		if (isLocalLoading) {
			return;
		}
		if(viewIsLive){
			isLocalLoading = true;
			new GetFavoriteItemDataAsyncTask(isLoadMore).start();
		}
	
		
	}

	/**
	 * 同步数据
	 */
	public void uploadFavData() {
		// A logged-out user only rereads local data. A logged-in user starts a sync when online
		// and idle, and otherwise falls back to a local reread.
		if (!UserInfoShareprefrence.getInstance(getActivity())
				.getLoginState()) {
			getFavData(false);
		}
		else if (!loading) {
			 loading = true;
			 refreshLayout.setRefreshing(true);
			 if (CheckInternet.getInstance(getActivity()).checkInternet()) {
			 FavSyncManager favSyncManager = FavSyncManager.getInstance();
			 favSyncManager.setListener(new SyncListener() {
			
			 @Override
			 public void upLoadFinish() {
			 // A finished upload only stops the spinner; local data is reread only in syncFinish.
			 loading = false;
			 refreshLayout.setRefreshing(false);
			 }
			
			
			 @Override
			 public void syncFinish() {
			 // Rereads the first page once the sync completes, so the list reflects the database
			 // after syncing.
			 getFavData(false);
			 }
			
			 @Override
			 public void syncError() {
			 // Sync and upload errors stop the spinner and leave the shown list as it was.
			 loading = false;
			 refreshLayout.setRefreshing(false);
			 }
			
			 @Override
			 public void upLoadError() {
			 loading = false;
			 refreshLayout.setRefreshing(false);
			 }
			 });
			 favSyncManager.start();
			 } else {
			 getFavData(false);
			 }
		   }
	}

	/**
	 * Reads the fragment's own list instance, so rows added in the posted Runnable appear after
	 * notifyDataSetChanged.
	 */
	public class FavoriteItemListAdapter extends BaseAdapter {
		private Context ctx;
		private LayoutInflater mInflater;
		private List<ProductColumnVO> mlist;
		private Activity activity;
		public FavoriteItemListAdapter(Activity activity, List<ProductColumnVO> _list) {
			super();
			this.mlist = _list;
			this.activity = activity;
			this.ctx = activity;
			this.mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			boolean isEmpty;
			if (getTabBarVO().getTabId()==5) {
				isEmpty = catalogVOs.isEmpty();
			} else {
				isEmpty = list.isEmpty();
			}

			if (isEmpty) {
				// Checking the footer count first avoids removing a footer that is absent or
				// adding it twice.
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
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row brings its holder as a tag; a new row is inflated and its views are
			// looked up once.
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
				viewHolder.groupRl   = (RelativeLayout)convertView.findViewById(R.id.groupRL);
				viewHolder.groupTitle   = (TextView)convertView.findViewById(R.id.grouptitle);
				viewHolder.groupDes   = (TextView)convertView.findViewById(R.id.groupdes);
				viewHolder.allGroup   = (TextView)convertView.findViewById(R.id.groupdisplayall);
				viewHolder.contentLL = (LinearLayout)convertView.findViewById(R.id.favorite_column_item_contentll);
				viewHolder.more   = (ImageView)convertView.findViewById(R.id.nextlevel);
				convertView.setTag(viewHolder);
			}
			// A position past the end of the list hides the row instead of binding it.
			if(position<mlist.size()){
			      final ProductColumnVO productColum = mlist.get(position);
				  // Cleared first so a recycled row keeps no old title when the new one is empty.
				  viewHolder.title_text.setText("");
				  if (!TextUtils.isEmpty(productColum.getTitle())) {
					viewHolder.title_text.setText(productColum.getTitle());
					} 
				  final String description = productColum.getSubTitle();
				  if(!TextUtils.isEmpty(description)){
					 viewHolder.source_text.setVisibility(View.VISIBLE); 
					 viewHolder.source_text.setText(description);
				  }else{
					 viewHolder.source_text.setVisibility(View.GONE);  
				  }  
				 
				// The item travels as the tag of its content area and is read back by
				// contentListener.
				viewHolder.contentLL.setTag(productColum);
				viewHolder.contentLL.setOnClickListener(contentListener);
                // On tab 5 a header appears only on the first row of each catalog. With favUids A,
                // A, B, for example, rows 0 and 2 get a header.
                if(productColum.getProductId()==5){
                	if(position!=0&&mlist.get(position-1).getFavUid()==productColum.getFavUid()){
                		viewHolder.groupRl.setVisibility(View.GONE);
                	}else{
                		if(!isSingleProduct){
                		viewHolder.groupRl.setVisibility(View.VISIBLE);
                		FavCataBean catalog = productColum.getCatalogVO();
						if (catalog != null) {
							viewHolder.groupTitle.setText(catalog
									.getCatalogName());
							viewHolder.groupDes.setVisibility(View.GONE);
                       	viewHolder.allGroup.setText(String.format("(%d)", productColum.getFavcataCount()));
                       	// A count of three or fewer means every item is already shown, so the
                       	// header is not clickable. A count of 5 shows "(5)" with the arrow, and
                       	// tapping it opens the catalog.
                       	if(productColum.getFavcataCount()<=3){ //超过三个显示>
                       		viewHolder.allGroup.setVisibility(View.INVISIBLE);
                       		viewHolder.more.setVisibility(View.INVISIBLE);
                       		viewHolder.groupRl.setOnClickListener(null);
                       	}else{
                       		viewHolder.allGroup.setVisibility(View.VISIBLE);
                       		viewHolder.more.setVisibility(View.VISIBLE);
                       		viewHolder.groupRl.setTag(catalog);
                       		viewHolder.groupRl.setOnClickListener(groupListener);
                       	}
						}	
				     }
				  }}else{
					 // Rows outside tab 5 never show a group header.
					 viewHolder.groupRl.setVisibility(View.GONE); 
				  }
				  
				 
				}else{
					convertView.setVisibility(View.GONE);
				}

			return convertView;
		}

		View.OnClickListener contentListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item was stored as this view's tag in getView.
				ProductColumnVO productColum = (ProductColumnVO) v.getTag();
				EpStatisticsUtility.onEvent(activity, "收藏界面",
						"列表点击");
				ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(ctx,
						productColum);
				TransitionUtility.RightPushInTrans(activity);
			}
		};
		
		/** 二级收藏夹点击 */
		OnClickListener groupListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The catalog set as the header's tag is passed to FavCataListActivity under
				// "catalog_key".
				FavCataBean catalogVO = (FavCataBean) v.getTag();
				Intent groupInetnt = new Intent(ctx,
						FavCataListActivity.class);
				groupInetnt.putExtra(
						"catalog_key",
						catalogVO);
				ctx.startActivity(groupInetnt);
				TransitionUtility.RightPushInTrans(activity);
			}
		};

		/**
		 * Holder of the row being bound; getView reassigns it on every call before use.
		 */
		private ViewHolder viewHolder;
		private boolean isSingleProduct=false;

		private class ViewHolder {
			TextView title_text;
			TextView source_text;
			RelativeLayout groupRl;
			TextView groupTitle;
			TextView groupDes;
			TextView allGroup;
			LinearLayout contentLL;
			ImageView more;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last position visible and the footer
		// attached. With 20 rows plus the footer, for example, the count is 21 and the last
		// visible position must be 20.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& listView.getFooterViewsCount() != 0 && footLoadView != null) {

			if (existLoadMore) {
				getFavData(true);
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Stops both spinners without touching the data or the flags.
	 */
	private void postListViewComplete() {
		refreshLayout.setRefreshing(false);
		footLoadView.setLoadingState(false);
	}
}
