/*
 * Shows a paged list of medical case records for a category picked in a popup filter, with
 * pull-to-refresh and a footer row that loads further pages. An empty list on resume starts
 * getMedclipCategory, which first makes sure a session key exists. It then takes the category list
 * from a cache younger than five minutes or downloads it, and finally calls getData for the
 * selected category. getData fetches one page at a time, assuming pages of 20 items, and either
 * replaces the list on refresh or appends to it on load-more. The shared fields list, loading and
 * existLoadMore link the refresh, scroll and footer logic, and the adapter's notifyDataSetChanged
 * turns them into footer and empty-view visibility.
 */
package com.Dordara.Medclip;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.CheckInternet;
import com.Dordara.util.ScreenUtils;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Book.CatalogImageUtil;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.IntentToActUtil;
import com.Dordara.R;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.ResponseUtil;
import com.Dordara.util.TimeUtil;
import com.Dordara.view.FootLoadView;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class MedclipActiviy extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private RelativeLayout medclipLayout;
	private RelativeLayout emptyLayout;
	private RelativeLayout maskingLayout;
	/**
	 * Popup that lists categories; its last selection is the fallback category whenever
	 * medclipCatalogVO is still null.
	 */
	private MedclipFilterDisplayAction medclipFilterDisplayAction;
	private TextView filterTxtView;
	private ImageView filterImageView;
	MedclipCatPreferences medclipCatPreferences;
	/**
	 * -100 marks that no parent category was saved; initView compares against it to choose which
	 * saved id gives the filter icon.
	 */
	private int medclipCatalogVOParentID = -100;
	/**
	 * Category used by refresh and load-more; set by the popup callback, or filled lazily from the
	 * popup's last selection.
	 */
	private MedclipCatalogVO medclipCatalogVO;
	// listview的脚注
	private FootLoadView footLoadView;
	// 是否存在加载更多
	private boolean existLoadMore = false;
	// 是否正在加载数据
	private boolean loading = false;
	// 下拉组件
	private SwipeRefreshLayout swipeRefreshLayout;
	// listview
	private ListView listView;
	// adapter
	MedclipListAdapter adapter;
	// 列表数据
	List<MedclipEntity> list = new ArrayList<MedclipEntity>();
	// handler
	Handler _handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		// Must be created before initView, which reads the last selected category ids from it.
		medclipCatPreferences = new MedclipCatPreferences(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
		// An empty list means nothing has loaded yet, or the list was cleared after going offline,
		// so the full category-then-data load runs.
		if (list.isEmpty()) {// 首次加载
			if (CheckInternet.getInstance(this).checkInternet()) {
				emptyLayout.setVisibility(View.GONE);
				getMedclipCategory(true);
			} else {
				// Notifying with an empty list makes the adapter show the empty view and drop the
				// footer.
				adapter.notifyDataSetChanged();
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// When offline, items already shown are dropped so the empty view appears, and any
			// refresh spinner is stopped.
			if (!CheckInternet.getInstance(this).checkInternet()) {// 断网
				emptyLayout.setVisibility(View.VISIBLE);
				list.clear();
				swipeRefreshLayout.setRefreshing(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);

	}

	private void initView() {

		// The screen layout is added to the base class's mainlayout; most views are then found
		// through this inflated view.
		final View view = getLayoutInflater().inflate(R.layout.activity_medclip, null);
		mainlayout.addView(view);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_textview.setText("病例库");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentToActUtil.getInstance().IntentToSearchActivity(MedclipActiviy.this, 10);
			}
		});
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.activity_medclip_listview);
		listView.setOnItemClickListener(this);
		// Looked up through the activity rather than through view; this finds it because view was
		// added to mainlayout just above.
		emptyLayout = (RelativeLayout) findViewById(R.id.activity_medclip_empty);
		// footLoadView
		footLoadView = new FootLoadView(this);
		footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {

			@Override
			public void onLoadMoreStart() {
				startLoadMore();
			}
		});
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(footLoadView);
		listView.setOnScrollListener(this);
		adapter = new MedclipListAdapter(this, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		filterTxtView = (TextView) view
				.findViewById(R.id.medclip_all_main_filter_txt);
		filterImageView = (ImageView) view
				.findViewById(R.id.medclip_all_main_filter_img_view);
		// With a saved parent id the icon comes from that parent; otherwise it comes from the last
		// selected category id.
		medclipCatalogVOParentID = medclipCatPreferences.getLastSelectPCataId();
		if (medclipCatalogVOParentID != -100) {
			filterImageView.setBackgroundDrawable(getResources()
					.getDrawable(
							CatalogImageUtil
									.getCatalogListImageResId(medclipCatPreferences
											.getLastSelectPCataId())));
		} else {
			filterImageView.setBackgroundDrawable(getResources().getDrawable(
					CatalogImageUtil
							.getCatalogListImageResId(medclipCatPreferences
									.getLastSelectCataId())));
		}
		maskingLayout = (RelativeLayout) view
				.findViewById(R.id.medclip_all_main_masking_layout);
		medclipLayout = (RelativeLayout) view
				.findViewById(R.id.medclip_all_main_filter_layout);
		// On a pick, the chosen category is stored for later refresh and load-more calls, the icon
		// follows the parent category, and page 0 is fetched to replace the list.
		medclipFilterDisplayAction = new MedclipFilterDisplayAction(this,
				new MedclipFilterDisplayAction.AfterOnListItemClickCallBack() {

					@Override
					public void afterOnItemClick(
							MedclipCatalogVO mmedclipCatalogVO,
							MedclipCatalogVO parentMedclipCatalogVO) {
						filterTxtView.setText(mmedclipCatalogVO.getName());
						medclipCatalogVO = mmedclipCatalogVO;
						filterImageView.setBackgroundDrawable(getResources()
								.getDrawable(
										CatalogImageUtil
												.getCatalogListImageResId(parentMedclipCatalogVO
														.getID())));
						if (CheckInternet.getInstance(MedclipActiviy.this)
								.checkInternet()) {
							getData(true, false, 0, mmedclipCatalogVO.getParam());
						} else {
							Toast.makeText(MedclipActiviy.this, "数据获取失败，请检查网络连接", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
		// The masking layout shown while the popup is open is hidden again when it is dismissed.
		medclipFilterDisplayAction
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						maskingLayout.setVisibility(View.GONE);
					}
				});
		medclipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				medclipFilterDisplayAction.show(v);
				maskingLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Does nothing while a request is in flight. Fewer than 20 items means the first page was
	 * already short, so no request is sent and the footer is reset after 500 ms.
	 */
	private void startLoadMore() {
		if (!loading) {
			if (medclipCatalogVO == null) {
				medclipCatalogVO = medclipFilterDisplayAction
						.getLastSelectCata();
			}
			if (CheckInternet.getInstance(MedclipActiviy.this)
					.checkInternet()) {
				if (list.size() >= 20) {
					// The page index is the number of full pages held, e.g. 40 items gives page 2;
					// getData recomputes the same value from list.size().
					getData(false, true, list.size() / 20,
							medclipCatalogVO.getParam());
				} else {
					_handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MedclipActiviy.this, "已无更多",
									Toast.LENGTH_SHORT).show();
							footLoadView.setLoadingState(false);
						}
					}, 500);
				}
			} else {
				_handler.postDelayed(new Runnable() {
					public void run() {
						Toast.makeText(MedclipActiviy.this, "数据获取失败，请检查网络连接",
								Toast.LENGTH_SHORT).show();
						footLoadView.setLoadingState(false);
					}
				}, 500);
			}
		}
	}

	/**
	 * The bounds check also ignores the footer row, whose position equals list.size().
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (list == null || list.isEmpty() || position >= list.size()) {
			return;
		}
		// Items whose daysBetween from now to the publication date is under 14 are recorded under
		// "medclip_issel", which getView checks to hide their new badge.
		if(TimeUtil.daysBetween(new Date(), list.get(position).getPubDate())<14)
			DBDataUtil.insertData(""+list.get(position).getID(),"medclip_issel");
		Intent intent = new Intent(this, MedclipDetailActivity.class);
		// The whole entity is passed as an extra, so MedclipEntity has to be Serializable or
		// Parcelable.
		intent.putExtra("entity_key", list.get(position));
		startActivity(intent);
	}

	
	/**
	 * Runs in three stages across calls: get a session key if none is stored, then load categories
	 * from cache or network, then fetch the first page of records.
	 */
	private void getMedclipCategory(boolean showloadinglayout) {
		if (TextUtils.isEmpty(UserInfoShareprefrence.getInstance(this)
				.getLocalSessionKey())) {
			// With no session key, one is fetched on a background thread and saved, and the
			// outcome is handed back to the UI thread, since toasts and views need it.
			new Thread() {
				@Override
				public void run() {
					super.run();
					String sessionkey = null;
					UserInfoShareprefrence.getInstance(MedclipActiviy.this);
					sessionkey = EpSessionKeyUtility.getInstance(MedclipActiviy.this)
							.getSessionKeyFromService();
					UserInfoShareprefrence.getInstance(MedclipActiviy.this)
							.saveUnLoginSessionkey(sessionkey);
					if (TextUtils.isEmpty(UserInfoShareprefrence.getInstance(MedclipActiviy.this).getLocalSessionKey())) {
						MedclipActiviy.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MedclipActiviy.this,
										"SessionKey错误，请在网络正常下重新登录", Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						MedclipActiviy.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The retry finds the key now stored and so takes the cache or
								// network branch.
								getMedclipCategory(false);
							}
						});
					}
				}
			}.start();
		} else if (!TextUtils.isEmpty(medclipCatPreferences
				.getMedclipCatlogCache())
				&& System.currentTimeMillis()
						- medclipCatPreferences.getMedclipCatLogTime() < 1000 * 60 * 5) {
			// The cache counts as fresh for 5 minutes (1000 * 60 * 5 = 300000 ms); the popup is
			// then told to reload its data.
			medclipFilterDisplayAction.notifyDataChange();
			if (medclipFilterDisplayAction.getLastSelectCata() != null) {
				filterTxtView.setText(medclipFilterDisplayAction
						.getLastSelectCata().getName());
				// The first page is requested 500 ms later through the refresh layout's message
				// queue, and only when the popup has a last selection.
				swipeRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						getData(true, false, 0, medclipFilterDisplayAction
								.getLastSelectCata().getParam());
					}
				}, 500);
			}
		} else {
			// Requests page 0 of the category list with the current session key.
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?"
					+ "m=MedicalCategoryList" + "&pageIndex=0&" + "sessionKey="
					+ UserInfoShareprefrence.getInstance(this)
							.getLocalSessionKey();
			HttpUtil.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200 && responseBody != null) {
						String responeString = new String(responseBody);
						if (ResponseUtil.repIsOk(responeString)) {// 返回内容正确
							// Time and raw response are stored together, so a call within the next
							// five minutes takes the cache branch.
							medclipCatPreferences.setMedclipCatLogTime(System
									.currentTimeMillis());
							medclipCatPreferences
									.setMedclipCatlogCache(new String(responseBody));
							medclipFilterDisplayAction.notifyDataChange();
							filterTxtView.setText(medclipFilterDisplayAction
									.getLastSelectCata().getName());
							getData(true, false, 0, medclipFilterDisplayAction
									.getLastSelectCata().getParam());
						} else {
							Toast.makeText(MedclipActiviy.this, "服务器故障，稍后再试。",
									Toast.LENGTH_SHORT).show();
							endSwipeRefresh();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Toast.makeText(MedclipActiviy.this, "读取科室信息失败", Toast.LENGTH_SHORT).show();
					swipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * For load-more, pageIndex is ignored and recomputed from the list size. For refresh, callers
	 * pass 0 and the list is replaced. With empty ids no request is sent.
	 */
	private void getData(boolean showProgress, boolean isLoadMore,
			int pageIndex, String ids) {
		if (isLoadMore) {// 加载更多
			// A size that is not a multiple of 20 means the last page was short, e.g. 33 items, so
			// there is nothing more to fetch.
			if (list.size() % 20 != 0) {
				swipeRefreshLayout.setRefreshing(false);
				footLoadView.setLoadingState(false);
				return;
			}
			pageIndex = list.size() / 20;
			footLoadView.setLoadingState(true);
		} else {// 下拉刷新
			if (showProgress) {
				swipeRefreshLayout.setRefreshing(true);
			}
			emptyLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(ids)) {
			// Set before the request and cleared in both callbacks; startLoadMore and onRefresh
			// check it to avoid overlapping requests.
			loading = true;
			HttpUtil.get(createUrl(pageIndex, ids), new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							loading = false;
							if (!isLoadMore)
								swipeRefreshLayout.setRefreshing(false);
							// Decoded with the platform default charset.
							String responeString = new String(responseBody);
							if (ResponseUtil.repIsOk(responeString)) {// 返回内容正确
								if (isLoadMore) {
									footLoadView.setLoadingState(false);
									// parse2List returns null when parsing failed and an empty
									// list when the server sent no rows; the two cases give
									// different messages.
									List<MedclipEntity> newlist = parse2List(responeString);
									if (newlist == null) {
										Toast.makeText(MedclipActiviy.this,
												"服务器故障，稍后再试。", Toast.LENGTH_SHORT)
												.show();
									} else if (newlist.isEmpty()) {
										existLoadMore = false;
										Toast.makeText(MedclipActiviy.this,
												"已无更多", Toast.LENGTH_SHORT)
												.show();
										adapter.notifyDataSetChanged();
									} else {
										list.addAll(newlist);
										// More pages are assumed only when the total is a multiple
										// of 20, e.g. 40 after a full page is appended, but not
										// 47.
										if (!list.isEmpty()
												&& list.size() % 20 == 0) {
											existLoadMore = true;
										} else {
											existLoadMore = false;
										}

										adapter.notifyDataSetChanged();
									}
								} else {
									// On refresh, a failed parse returns before clearing, so the
									// old items stay on screen.
									List<MedclipEntity> parsed = parse2List(responeString);
									if (parsed == null) {
										Toast.makeText(MedclipActiviy.this,
												"服务器故障，稍后再试。", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									list.clear();
									list.addAll(parsed);
									existLoadMore = true;
									// E.g. 20 items enables load-more and 13 disables it; with 0
									// items it stays true, but the adapter hides the footer anyway
									// for an empty list.
									if (list.size() % 20 != 0) {
										existLoadMore = false;
									} else {
										existLoadMore = true;
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								// After an error body the footer is removed, so scrolling cannot
								// trigger load-more until notifyDataSetChanged re-adds it.
								if (listView.getFooterViewsCount() > 0) {
									listView.removeFooterView(footLoadView);
								}
								footLoadView.setVisibility(View.GONE);
								Toast.makeText(MedclipActiviy.this,
										"服务器故障，稍后再试。", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							loading = false;
							if (!isLoadMore)
								swipeRefreshLayout.setRefreshing(false);
							// Network failure removes the footer the same way as an error
							// response.
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footLoadView);
							}
							footLoadView.setVisibility(View.GONE);
							Toast.makeText(MedclipActiviy.this,
									"网络不畅，请检查网络后再试！", Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	/**
	 * Builds the per-category list URL; ids is inserted exactly as given, together with the page
	 * index and session key.
	 */
	private String createUrl(int pageIndex, String ids) {
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?"
				+ "categoryStr="
				+ ids
				+ "&pageIndex="
				+ pageIndex
				+ "&m=MedicalListByCategoryID&sessionKey="
				+ UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		return url;
	}

	/**
	 * Any exception while extracting or parsing the payload yields null. The local list shadows
	 * the field, so the displayed list is not touched here.
	 */
	private List<MedclipEntity> parse2List(String jsonString) {
		List<MedclipEntity> list = new ArrayList<MedclipEntity>();
		try {
			// 解析数据
			String arrayJsonString = NewReturnDataUtil
					.getBaseObjectResult(jsonString).getObj();
			list.addAll(JSON.parseArray(arrayJsonString, MedclipEntity.class));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * A pull during a running request just stops the spinner. With no category cache the category
	 * list is loaded first; otherwise page 0 of the current category is reloaded.
	 */
	@Override
	public void onRefresh() {
		if (loading) {
			endSwipeRefresh();
		} else {
			if (TextUtils.isEmpty(medclipCatPreferences.getMedclipCatlogCache())) {
				if (CheckInternet.getInstance(MedclipActiviy.this)
						.checkInternet()) {
					getMedclipCategory(false);
				} else {
					_handler.postDelayed(new Runnable() {
						public void run() {
							Toast.makeText(MedclipActiviy.this,
									"数据获取失败，请检查网络连接", Toast.LENGTH_SHORT).show();
							endSwipeRefresh();
						}
					}, 500);
				}
			} else {
				if (CheckInternet.getInstance(MedclipActiviy.this)
						.checkInternet()) {
					if (medclipCatalogVO == null) {
						medclipCatalogVO = medclipFilterDisplayAction
								.getLastSelectCata();
					}
					getData(false, false, 0, medclipCatalogVO.getParam());
				} else {
					_handler.postDelayed(new Runnable() {
						public void run() {
							Toast.makeText(MedclipActiviy.this, "数据获取失败，请检查网络连接",
									Toast.LENGTH_SHORT).show();
							endSwipeRefresh();
						}
					}, 500);
				}
			}

		}
	}

	/**
	 * 
	 * 下拉刷新上次完成后
	 */
	private void endSwipeRefresh() {
		// Checked first so setRefreshing(false) runs only while the spinner is showing.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position is compared with getCount() - 1, and the count includes the
		// footer, so this fires when the footer row is reached, provided it is attached and more
		// pages are expected.
		if (scrollState == SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() == view.getCount() - 1)
				&& listView.getFooterViewsCount() != 0 && footLoadView != null
				&& existLoadMore) {
			startLoadMore();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 用于listview中的ViewHolder
	 * 
	 */
	private class ViewCache {
		/**
		 * Holder kept in the row's tag so recycled rows skip the findViewById lookups.
		 */
		TextView title;
		TextView des;
		ImageView image;
		ImageView newMed;

	}

	/**
	 * listList Adapter
	 */
	public class MedclipListAdapter extends BaseAdapter {
		List<MedclipEntity> list;
		Context ctx;
		LayoutInflater inflater;
		private BitmapUtils bitmapUtils;
		int leftPadding;
		int padding;

		/**
		 * Holds the same list instance as the activity, so the activity's changes show up on the
		 * next notify; image loading keeps a memory cache, and paddings are converted from 5 dp
		 * and 2 dp.
		 */
		public MedclipListAdapter(Context ctx, List<MedclipEntity> medclipEntities) {
			this.list = medclipEntities;
			this.ctx = ctx;
			inflater = LayoutInflater.from(ctx);
			bitmapUtils = new BitmapUtils(ctx);
			bitmapUtils.configMemoryCacheEnabled(true);
			leftPadding = ScreenUtils.dpToPxInt(ctx, 5);
			padding = ScreenUtils.dpToPxInt(ctx, 2);
		}

		/**
		 * All footer and empty-view visibility is decided here from the list contents and
		 * existLoadMore, after every data change.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (list.isEmpty()) {
				emptyLayout.setVisibility(View.VISIBLE);
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footLoadView);
				}
				footLoadView.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				if (existLoadMore) {
					// The footer is added only if it is absent, so repeated notifies never attach
					// it twice.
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
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache = null;
			if (convertView == null) {
				cache = new ViewCache();
				convertView = inflater.inflate(R.layout.medcliplist_itemlayout,
						null);
				cache.title = (TextView) convertView
						.findViewById(R.id.medcliplist_itemlayout_title);
				cache.des = (TextView) convertView
						.findViewById(R.id.medcliplist_itemlayout_des);
				cache.image = (ImageView) convertView
						.findViewById(R.id.medcliplist_itemlayout_image);
				cache.newMed=(ImageView)convertView.findViewById(R.id.mediclip_new);
				
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			// A position past the list end hides the row instead of reading out of bounds.
			if (position < list.size()) {
				MedclipEntity entity = list.get(position);
				cache.title.setText(entity.getMedicalName());
				cache.des.setText(entity.getAuthorUnit());
				// The badge shows when daysBetween is strictly between 0 and 14 and the item has
				// no "medclip_issel" record; otherwise it is hidden, which also resets recycled
				// rows.
				if(TimeUtil.daysBetween(new Date(), entity.getPubDate())<14&&TimeUtil.daysBetween(new Date(), entity.getPubDate())>0){
					cache.newMed.setVisibility(View.VISIBLE);
					if(DBDataUtil.getIsSelectedData(""+entity.getID(),"medclip_issel")){
						cache.newMed.setVisibility(View.GONE);
					}
				}else{
					cache.newMed.setVisibility(View.GONE);
				}
				// Without a picture the image is hidden and the text gets 2 dp on all sides; with
				// one, the text gets 5 dp on the left.
				if (TextUtils.isEmpty(entity.getPicUrl())) {
					cache.image.setVisibility(View.GONE);
					cache.title.setPadding(padding, padding, padding, padding);
					cache.des.setPadding(padding, padding, padding, padding);
				} else {
					cache.image.setVisibility(View.VISIBLE);
					cache.title
							.setPadding(leftPadding, padding, padding, padding);
					cache.des.setPadding(leftPadding, padding, padding, padding);
					// The transparent placeholder is set first, so a recycled row does not show
					// the previous item's picture while the new one loads.
					cache.image
							.setImageResource(R.drawable.transparent);
					bitmapUtils.display(cache.image, entity.getPicUrl(),
							new BitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(ImageView container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									container.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(ImageView container,
										String uri, Drawable drawable) {
									// A failed load shows a fixed failure image instead of leaving
									// the placeholder.
									container.setImageResource(
											R.drawable.pic_fail_blk);
								}
							});
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
