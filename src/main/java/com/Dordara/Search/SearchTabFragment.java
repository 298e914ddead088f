/*
 * Shows one tab of search results for the key held by the hosting SearchTabActivity, reading
 * either local databases or a remote search servlet depending on the tab id from the fragment
 * arguments. startSearch and startLoadMore pick the source and call getLocalData, which runs
 * GetSearchDataAsyncTask, or getNetData, which posts an HTTP request; both fill the shared list in
 * pages of 20 and then call adapter.notifyDataSetChanged. The fields searching, lastSearchKey,
 * lastSearchNetType and existLoadMore carry state between calls: searching blocks overlapping
 * requests, the last key and source let a repeated search be skipped, and existLoadMore decides
 * whether the footer that triggers the next page stays attached. Row clicks record the title in
 * search history and open a detail screen chosen by tab id.
 */
package com.Dordara.Search;

import com.obleren.epocket.utils.PinYinUtil;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseFragment;
import com.Dordara.Book.BookDetailsActivity;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.Dordara.util.ResponseUtil;
import com.Dordara.util.TabBarVO;
import com.Dordara.view.FootLoadView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.Dordara.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Registered as refresh listener, item click listener and scroll listener for both the list and
 * the empty view, so pull-to-refresh reruns the search, scrolling to the footer loads the next
 * page, and dragging either view hides the keyboard.
 */
public class SearchTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private List<SearchDataVO> list = new ArrayList<SearchDataVO>();
	private SearchEmptyView emptyView;
	private SearchListAdapter adapter;
	private FootLoadView footLoadView;
	private SearchEmptyView.HistoryItemClickListener listener;
	/**
	 * True when the last page fetched had a size that is a multiple of 20, so another page may
	 * exist; read by the adapter to attach or detach the footer and by onScrollStateChanged before
	 * paging.
	 */
	private boolean existLoadMore;
	/**
	 * Key whose results are in list; startLoadMore pages with this rather than the activity's
	 * current key, and the skip checks in getLocalData and getNetData compare against it.
	 */
	private String lastSearchKey;
	/**
	 * Whether list came from the server (true) or a local database (false); chooses the source for
	 * paging and, on tab 6, the row layout in getView.
	 */
	private boolean lastSearchNetType;

	/**
	 * Cached by getTabBar from the fragment arguments on first use.
	 */
	TabBarVO tabBarVO;

	/**
	 * closeKeyboard posts its delayed hide on this handler.
	 */
	Handler _handler = new Handler();

	/**
	 * These sizes start in dp and are replaced with pixel values in onCreate, so they hold pixels
	 * only after onCreate has run.
	 */
	int medclipImageWidth = 100;
	int medclipImageHeight = 80;
	int bookImageWidth = 53;
	int bookImageHeight = 75;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each conversion overwrites its own field, so running onCreate a second time on the same
		// instance would convert pixel values again.
		medclipImageWidth = ScreenUtils.dpToPxInt(getActivity(), medclipImageWidth);
		medclipImageHeight = ScreenUtils.dpToPxInt(getActivity(), medclipImageHeight);
		bookImageWidth = ScreenUtils.dpToPxInt(getActivity(), bookImageWidth);
		bookImageHeight = ScreenUtils.dpToPxInt(getActivity(), bookImageHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no container supplies layout params for the root here.
		View v = inflater.inflate(R.layout.searchtab_fragment_part_layout, null);

		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fragment_searchpart_refreshlayout);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) v.findViewById(R.id.fragment_searchpart_listview);
		listView.setOnScrollListener(this);
		adapter = new SearchListAdapter(getActivity(), list);

		// The footer is added before setAdapter; the adapter's notifyDataSetChanged later removes
		// or re-adds it depending on whether rows exist and more may follow.
		footLoadView = new FootLoadView(getActivity());
		footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {

			@Override
			public void onLoadMoreStart() {
				startLoadMore();

			}
		});

		listView.addFooterView(footLoadView);

		emptyView = (SearchEmptyView) v.findViewById(R.id.searchemptyview);
		// Cleared first and set again only if setHistoryItemClickListener stored a listener before
		// the view existed, so a listener given early is not lost.
		emptyView.setOnHistoryItemClickListener(null);
		// Passes the tab id to the empty view as its product id.
		emptyView.setProductId(getTabBar().getTabId());
		emptyView.setOnScrollListener(this);

		if (listener != null) {
			emptyView.setOnHistoryItemClickListener(listener);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Called once while list may be empty, which shows the empty view and detaches the footer
		// until results arrive.
		adapter.notifyDataSetChanged();
		return v;
	}

	/**
	 * Precondition: the fragment must be created with arguments holding a TabBarVO under
	 * "tabbar_key"; with no arguments the bundle is null and the first call throws.
	 */
	public TabBarVO getTabBar() {
		if (tabBarVO == null) {
			Bundle bundle = getArguments();
			tabBarVO = (TabBarVO) bundle.getSerializable("tabbar_key");
		}

		return tabBarVO;
	}

	/**
	 * May be called before onCreateView; the listener is kept in a field and applied to the empty
	 * view once it is inflated.
	 */
	public void setHistoryItemClickListener(SearchEmptyView.HistoryItemClickListener listener) {
		this.listener = listener;
		if (emptyView != null) {
			emptyView.setOnHistoryItemClickListener(listener);
		}
	}

	public String getSearchKey() {
		// Casts the host activity, so any host other than SearchTabActivity makes this throw
		// ClassCastException.
		return ((SearchTabActivity) getActivity()).getSearchKey();
	}

	/**
	 * Resets the empty view's key to empty and drops all rows; the adapter refresh then shows the
	 * empty view and removes the footer.
	 */
	public void clearResultList() {
		if (emptyView != null) {
			emptyView.setSearchKey("");
		}

		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 开始搜索，如果和上次的key相同则不搜索
	 */
	private boolean searching = false;

	/**
	 * Does nothing while a request is in flight. Tabs 6, 9 and 10 go to the server when online;
	 * offline, tab 6 falls back to the local database while 9 and 10 show a network error. Every
	 * other tab searches locally. An empty key clears the rows and stops the spinners, e.g. after
	 * the user deletes the text and pulls to refresh.
	 */
	public void startSearch() {
		if (!searching) {
			String searchKey = getSearchKey();
			if (!TextUtils.isEmpty(searchKey)) {
				if (partNeedNetSearch(getTabBar().getTabId())) {
					if (CheckInternet.getInstance(getActivity()).checkInternet()) {
						getNetData(searchKey, false);
					} else {
						if (!partOnlyNetSearch(getTabBar().getTabId())) {
							getLocalData(searchKey, false);
						} else {
							postListViewComplete();
							clearResultList();
							emptyView.setNetWorkError();
						}

					}
				} else {
					getLocalData(searchKey, false);
				}

			} else {
				clearResultList();
				postListViewComplete();

			}
		}
	}

	/**
	 * 是否需要联网搜索，主要用于指定本地库和网络库的搜索时的情况
	 */
	private boolean partNeedNetSearch(int partid) {
		// Tab 6 has both a local and a server source, which is why it appears here but not in
		// partOnlyNetSearch.
		return (partid == 6) || (partid == 9) || (partid == 10);
	}

	private boolean partOnlyNetSearch(int partid) {
		return (partid == 9) || (partid == 10);
	}

	/**
	 * 开始加载更多，如果数据已经到底了则不加载
	 */
	public void startLoadMore() {
		if (!searching) {
			// Uses lastSearchKey and lastSearchNetType rather than the current key, so the next
			// page comes from the same query and source as the rows already shown.
			String searchKey = lastSearchKey;
			if (!TextUtils.isEmpty(searchKey)) {
				if (lastSearchNetType) {// 调取网络库
					if (CheckInternet.getInstance(getActivity()).checkInternet()) {
						getNetData(searchKey, true);
					} else {
						// Offline paging stops both indicators and shows the network error; rows
						// already in list are kept.
						postListViewComplete();
						emptyView.setNetWorkError();
					}
				} else {
					getLocalData(searchKey, true);
				}
			} else {
				postListViewComplete();
			}

		}
	}

	/**
	 * Skips the toast when the fragment has no activity, as can happen when a network callback
	 * arrives after detaching.
	 */
	private void toastMsg(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 调取数据库，获取搜索数据 点击搜索的时候分页都是从0开始
	 */
	private void getLocalData(String searchKey, boolean loadMore) {

		// 判断是否满足两同条件，如果满足，则不需要加载数据
		if (!loadMore && !list.isEmpty() && TextUtils.equals(searchKey, lastSearchKey) && !lastSearchNetType) {
			// A fresh search with the same key whose local rows are already shown reloads nothing;
			// only the key and the indicators are refreshed.
			emptyView.setSearchKey(searchKey);
			postListViewComplete();

		} else {

			int pageIndex = 0;
			if (loadMore) {
				// Page number from rows held: with 40 rows the next request asks for page 2.
				pageIndex = list.size() / 20;
				footLoadView.setLoadingState(true);
			} else {
				// A new search shows the pull spinner; onPostExecute clears list for page 0 and
				// turns the spinner off.
				refreshLayout.setRefreshing(true);

			}
			new GetSearchDataAsyncTask(pageIndex, getTabBar().getTabId(), searchKey).execute();
		}

	}

	/**
	 * 获取联网数据，关键字与上次相同且已有联网结果时不再请求
	 */
	private void getNetData(String searchKey, boolean loadMore) {
		// Same key with server rows already shown and not paging: nothing is requested. The same
		// key with local rows still triggers a request, because lastSearchNetType must be true to
		// skip.
		if (!loadMore && !list.isEmpty() && TextUtils.equals(searchKey, lastSearchKey) && lastSearchNetType) {
			postListViewComplete();

		} else {
			int pageIndex = 0;
			if (loadMore) {
				// A row count that is not a multiple of 20 means the last page was short, so there
				// is nothing more to fetch: 47 rows gives 47 % 20 = 7 and stops here, while 40
				// rows requests page 2.
				if (list.size() % 20 != 0) {
					postListViewComplete();
					return;
				}
				pageIndex = list.size() / 20;
				footLoadView.setLoadingState(true);
			} else {
				refreshLayout.setRefreshing(true);
				// Hidden during a first-page load; notifyDataSetChanged shows it again if the
				// result is empty.
				emptyView.setVisibility(View.GONE);
			}
			final int prodoctId = getTabBar().getTabId();
			// Set before the post and cleared in both onSuccess and onFailure, so startSearch and
			// startLoadMore ignore calls until the response returns.
			searching = true;
			final String key = searchKey;
			final boolean isLoadMore = loadMore;

			HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/SearchSolr/JsonServlet?", createParams(searchKey, pageIndex,
					prodoctId), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The busy flag and the matching indicator are reset before the status check,
					// so they are cleared even when the body is unusable.
					searching = false;
					if (isLoadMore) {
						footLoadView.setLoadingState(false);
					} else {
						refreshLayout.setRefreshing(false);
					}

					if (statusCode == 200 && responseBody != null) {

						// The last key and source are recorded as soon as a 200 with a body
						// arrives, before the body is checked, so a rejected body still counts as
						// the last search.
						lastSearchKey = key;
						lastSearchNetType = true;
						emptyView.setSearchKey(key);

						String resp = new String(responseBody);
						// Only when ResponseUtil.repIsOk accepts the body is the payload from
						// getJsonData parsed; otherwise a toast is shown and list is left as it
						// was.
						if (ResponseUtil.repIsOk(resp)) {
							List<SearchDataVO> resultList = parseJsonData(ResponseUtil.getJsonData(resp), prodoctId);
							// A fresh search replaces list. A short first page, say 13 rows with
							// 13 % 20 = 7, turns paging off; a full page of 20 leaves it on. An
							// empty page gives 0 % 20 = 0 and keeps existLoadMore true, but the
							// adapter hides the footer anyway because list is empty.
							if (!isLoadMore) {
								list.clear();
								existLoadMore = true;
								if (resultList.size() % 20 != 0) {
									existLoadMore = false;
								} else {
									existLoadMore = true;
								}
							} else {

								// 还是需要用新的记录数来判断加载更多，而不能用原有的来判断，因为如果加载更老的数据，本地的也会加入
								if (resultList.isEmpty() || resultList.size() % 20 != 0) {
									// When paging, an empty page is checked separately because 0 %
									// 20 is 0 and would otherwise keep the footer attached.
									existLoadMore = false;
								} else {
									existLoadMore = true;
								}

							}
							// New rows are appended after any kept rows; notifyDataSetChanged then
							// also updates the empty view and footer from existLoadMore.
							list.addAll(resultList);
							adapter.notifyDataSetChanged();
						} else {
							toastMsg("服务器数据异常，请联系客服");
						}
					} else {
						toastMsg("未查询到结果");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					searching = false;
					// A 500 is reported as a bad keyword, a socket timeout shows a timeout message
					// in the empty view, and any other failure the generic network error. Rows
					// already in list stay.
					if (statusCode == 500) {
						toastMsg("关键字输入有误，请替换关键字再试");
					} else if (error instanceof SocketTimeoutException) {

						emptyView.setNetWorkError("链接超时，请联系客服...");
					} else {
						emptyView.setNetWorkError();
					}

					if (isLoadMore) {
						footLoadView.setLoadingState(false);
					} else {
						refreshLayout.setRefreshing(false);
					}
				}

			});
		}
	}

	/**
	 * Stops both the pull spinner and the footer loader regardless of which one was started.
	 */
	private void postListViewComplete() {
		refreshLayout.setRefreshing(false);
		footLoadView.setLoadingState(false);

	}

	/**
	 * Builds the post body for the search servlet: queryStr, a zero-based pageIndex, a fixed
	 * pageSize of 20 that matches the % 20 paging arithmetic elsewhere, the stored session key,
	 * and an m value chosen by tab: 9 gives SearchBook, 10 SearchMedical, 6 SearchGuide. Any other
	 * tab id adds no m.
	 */
	private RequestParams createParams(String searchKey, int pageIndex, int productId) {
		/**
		 * queryStr=芬太尼&pageIndex=0&pageSize=20&m=SearchGuide
		 * 
		 * 芬太尼 0 页码 0-x 20 每页条数 m:参数 如下： 临床指南 productId=6 SearchGuide 书籍
		 * productId=9 SearchBook 手术 productId=10 SearchMedical
		 */
		RequestParams params = new RequestParams();
		params.add("productId", "6");
		params.add("queryStr", searchKey);
		params.add("pageIndex", String.valueOf(pageIndex));
		params.add("pageSize", "20");
		params.add("sessionKey", UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey());
		if (productId == 9) {
			params.add("m", "SearchBook");
		} else if (productId == 10) {
			params.add("m", "SearchMedical");
		} else if (productId == 6) {
			params.add("m", "SearchGuide");
		}

		return params;
	}

	// productId=6 SearchGuide 书籍 productId=9 SearchBook 手术 productId=10
	// SearchMedical
	/**
	 * 解析返回的json数据
	 */
	private List<SearchDataVO> parseJsonData(String json, int productId) {
		// Maps each JSON element to a SearchDataVO, with field names that differ per tab; a null
		// array or a tab other than 6, 9 or 10 yields an empty list, which the callers treat as an
		// empty page.
		List<SearchDataVO> jsonList = new ArrayList<SearchDataVO>();

		JSONArray array = JSON.parseArray(json);

		if (array != null) {
			int count = array.size();
			if (productId == 6) {
				for (int i = 0; i < count; i++) {
					JSONObject obj = array.getJSONObject(i);
					SearchDataVO item = new SearchDataVO();
					item.setProductId(6);
					item.setItemId(obj.getIntValue("id"));
					item.setTitle(obj.getString("guideName"));
					// String concatenation turns a missing publishYear or organization into the
					// text null; getView strips that text before display.
					item.setSectitle(obj.getString("publishYear") + " " + obj.getString("organization"));
					item.setDescription(obj.getString("hightSummary"));
					item.setCount(obj.getIntValue("downCount"));
					jsonList.add(item);
				}

			} else if (productId == 9) {
				for (int i = 0; i < count; i++) {
					JSONObject obj = array.getJSONObject(i);
					SearchDataVO item = new SearchDataVO();
					item.setProductId(9);
					item.setItemId(obj.getIntValue("id"));
					item.setTitle(obj.getString("bookName"));
					item.setSectitle(obj.getString("organization"));
					item.setDescription(obj.getString("hightSummary"));
					// Book and operation rows carry a picture URL; guide rows set none, so getView
					// hides their image.
					item.setUrl(obj.getString("picUrl"));
					item.setCount(obj.getIntValue("downCount"));
					jsonList.add(item);
				}
			} else if (productId == 10) {
				for (int i = 0; i < count; i++) {
					JSONObject obj = array.getJSONObject(i);
					SearchDataVO item = new SearchDataVO();
					item.setProductId(10);
					item.setItemId(obj.getIntValue("id"));
					item.setTitle(obj.getString("medicalName"));
					item.setSectitle(obj.getString("authorUnit"));
					item.setDescription(obj.getString("hightSummary"));
					// For tab 10 the shown count comes from readCount rather than downCount.
					item.setCount(obj.getIntValue("readCount"));
					item.setUrl(obj.getString("picUrl"));
					jsonList.add(item);
				}
			}
		}

		return jsonList;
	}

	/**
	 * 绑定适配器 return list
	 */
	public class SearchListAdapter extends BaseAdapter {
		/**
		 * mlist is the same List instance as the fragment's list, so rows appended by the fragment
		 * are what getCount reports.
		 */
		private LayoutInflater mInflater;
		private List<SearchDataVO> mlist;
		private BitmapUtils bitmapUtils;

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
			return position;
		}

		/**
		 * 构造参数
		 * 
		 */
		public SearchListAdapter(Context context, List<SearchDataVO> _list) {

			// Keeps the list by reference and turns on the BitmapUtils memory cache used for the
			// row images.
			mlist = _list;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configMemoryCacheEnabled(true);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// After the base refresh, sets the extras from the outer list and existLoadMore: an
			// empty list shows the empty view and detaches the footer; otherwise the footer is
			// attached only while more pages may exist. The footer count is checked before each
			// add or remove so it is never added twice.
			super.notifyDataSetChanged();
			if (list.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footLoadView);
				}
				footLoadView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				if (existLoadMore) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row brings its cached child views in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.searchtab_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.searchtab_listitem_layout_image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.searchtab_listitem_layout_itemtitle);
				viewHolder.source = (TextView) convertView.findViewById(R.id.searchtab_listitem_layout_itemcomefrom);
				viewHolder.des = (TextView) convertView.findViewById(R.id.searchtab_listitem_layout_itemdes);
				viewHolder.count = (TextView) convertView.findViewById(R.id.searchtab_listitem_layout_itemcount);
				convertView.setTag(viewHolder);
			}

			if (position < mlist.size()) {
				SearchDataVO searchData = mlist.get(position);
				viewHolder.title.setText(searchData.getTitle() == null ? "" : searchData.getTitle());
				String description = searchData.getDescription();
				// Removes every occurrence of the text null that parseJsonData's concatenation
				// produces for missing fields; e.g. "null Org" becomes " Org".
				String sectiontitle = searchData.getSectitle() == null ? "" : searchData.getSectitle().replace("null",
						"");
				String url = searchData.getUrl();
				int count = searchData.getCount();

				if (!TextUtils.isEmpty(sectiontitle)) {
					viewHolder.source.setVisibility(View.VISIBLE);
					viewHolder.source.setText(sectiontitle);
					// With no source line the description gets 40 px of top padding instead; the
					// tab-specific padding below may override either value.
					viewHolder.des.setPadding(4, 4, 4, 4);

				} else {
					viewHolder.des.setPadding(4, 40, 4, 4);
					viewHolder.source.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(description)) {
					viewHolder.des.setVisibility(View.VISIBLE);
					// createHtmlDes turns em tags into coloured font tags before Html.fromHtml
					// renders them.
					viewHolder.des.setText(Html.fromHtml(createHtmlDes(description)));
				} else {
					viewHolder.des.setVisibility(View.GONE);
				}

				// 设置各种不同样式
				if (getTabBar().getTabId() == 6) {

					// Tab 6 rows differ by source: server rows show the source line and download
					// count, local rows hide both and pad the description instead.
					if (lastSearchNetType) {

						convertView.setPadding(4, 20, 4, 10);
						viewHolder.title.setPadding(4, 10, 4, 0);

						viewHolder.source.setPadding(4, 0, 4, 10);
						viewHolder.count.setText(String.format("%d次下载", count));
						viewHolder.count.setVisibility(View.VISIBLE);

					} else {

						convertView.setPadding(4, 10, 4, 5);
						viewHolder.title.setPadding(4, 10, 4, 0);

						viewHolder.des.setPadding(4, 0, 4, 10);
						viewHolder.source.setVisibility(View.GONE);
						viewHolder.count.setVisibility(View.GONE);
					}

				} else if (getTabBar().getTabId() == 5) {

					convertView.setPadding(4, 15, 4, 0);

					viewHolder.title.setPadding(4, 10, 4, 0);
					if (!TextUtils.isEmpty(description)) {
						viewHolder.title.setPadding(4, 15, 4, 0);
						viewHolder.des.setPadding(4, 0, 4, 5);
					} else {
						viewHolder.title.setPadding(4, 25, 4, 40);
					}
					viewHolder.source.setVisibility(View.GONE);
					viewHolder.count.setVisibility(View.GONE);

				} else if (getTabBar().getTabId() == 9) {

					convertView.setPadding(4, 15, 4, 0);

					// Book rows resize the image to the pixel sizes converted in onCreate; the
					// layout params are changed in place on the recycled view.
					viewHolder.imageView.getLayoutParams().width = bookImageWidth;
					viewHolder.imageView.getLayoutParams().height = bookImageHeight;

					viewHolder.source.setPadding(4, 5, 4, 5);
					viewHolder.title.setPadding(4, 10, 4, 5);
					viewHolder.des.setPadding(4, 10, 4, 10);
					viewHolder.count.setText(String.format("%d次购买", count));
					// INVISIBLE rather than GONE, so the count text is set but not shown while
					// still taking its space.
					viewHolder.count.setVisibility(View.INVISIBLE);

				} else if (getTabBar().getTabId() == 10) {
					convertView.setPadding(4, 30, 4, 5);

					viewHolder.source.setPadding(4, 5, 4, 5);
					viewHolder.title.setPadding(4, 10, 4, 5);
					viewHolder.des.setPadding(4, 10, 4, 10);

					viewHolder.imageView.getLayoutParams().width = medclipImageWidth;
					viewHolder.imageView.getLayoutParams().height = medclipImageHeight;

					viewHolder.count.setText(String.format("%d次查看", count));
					viewHolder.count.setVisibility(View.VISIBLE);

				} else if (getTabBar().getTabId() == 3) {
					convertView.setPadding(4, 15, 4, 0);

					viewHolder.title.setPadding(4, 10, 4, 0);

					if (!TextUtils.isEmpty(description)) {
						viewHolder.title.setPadding(4, 15, 4, 0);
						viewHolder.des.setPadding(4, 0, 4, 5);
					} else {
						viewHolder.title.setPadding(4, 25, 4, 40);
					}
					viewHolder.source.setVisibility(View.GONE);
					viewHolder.count.setVisibility(View.GONE);

				} else {

					// Remaining tabs, including 7, hide the count; tab 7 only widens the title
					// padding.
					if (getTabBar().getTabId() == 7) {
						viewHolder.title.setPadding(20, 40, 20, 40);
					}

					viewHolder.count.setVisibility(View.GONE);
					viewHolder.count.setText(String.format("%d次阅读", count));
				}
				// Every branch above leaves the image to this check: no URL hides it, otherwise
				// BitmapUtils loads it into the view.
				if (TextUtils.isEmpty(url)) {
					viewHolder.imageView.setVisibility(View.GONE);
				} else {
					viewHolder.imageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.imageView, url);

				}

			} else {// 点击加载更多了，此处不显示数据了，所以此条目也不需要显示了

				convertView.setVisibility(View.GONE);

			}

			return convertView;
		}

		private class ViewHolder {
			TextView title;
			TextView source;
			TextView des;
			ImageView imageView;
			TextView count;
		}

	}

	/**
	 * 获取本地搜索结果
	 */
	private class GetSearchDataAsyncTask extends AsyncTask<String, Integer, List<SearchDataVO>> {
		/**
		 * Runs one local database query off the UI thread for a single page of 20 and hands the
		 * rows to onPostExecute, which performs all list updates on the UI thread.
		 */
		private int pageIndex;
		private String searchKey = null;
		private int productId;

		public GetSearchDataAsyncTask(int pageIndex, int productId, String searchKey) {
			this.pageIndex = pageIndex;
			this.searchKey = searchKey;
			this.productId = productId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the background query starts and cleared in onPostExecute.
			searching = true;
			// Only a first page hides the empty view while loading; paging leaves it as it is.
			if (pageIndex == 0) {

				emptyView.setVisibility(View.GONE);
			}
		}

		@Override
		public List<SearchDataVO> doInBackground(String... params) {
			List<SearchDataVO> searchDataList = new ArrayList<SearchDataVO>();
			// Per tab: 3 and 7 try an exact key check first and, when it finds no match and the
			// key holds any Chinese character, a pinyin query with a plain-key fallback; 5 and 6
			// query by key only. Any other tab returns an empty list.
			if (productId == 3) {
				List<TestLocalBean> testLocalItemsVOs = null;
				if (!TestDbController.getInstance().isExistTestLocalBySearchKey(searchKey)) {
					// Scans until the first Chinese character; a key such as "abc" never sets isZh
					// and goes straight to the plain key query.
					char[] chs = searchKey.toCharArray();
					boolean isZh = false;
					for (int i = 0; i < chs.length; i++) {
						if (PinYinUtil.isChinese(chs[i])) {
							isZh = true;
							break;
						}
					}
					if (isZh) {
						// 在拼音库中搜索
						boolean isExsit = TestDbController.getInstance().isExistTestLocalsBySearchKeyPinYin(searchKey,
								pageIndex, 20);
						testLocalItemsVOs = TestDbController.getInstance()
								.getTestLocalsByPinYin(searchKey, pageIndex, 20);
						// The plain-key query replaces the pinyin results only when the pinyin
						// existence check is false and the pinyin query returned nothing.
						if (!isExsit
								&& (testLocalItemsVOs == null || testLocalItemsVOs.size() == 0 || testLocalItemsVOs
										.isEmpty())) {
							testLocalItemsVOs = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey,
									pageIndex, 20);

						}
					} else {
						testLocalItemsVOs = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey,
								pageIndex, 20);
					}
				} else {
					testLocalItemsVOs = TestDbController.getInstance().getTestLocalsBySearchKey(searchKey, pageIndex, 20);
				}

				if (testLocalItemsVOs != null) {
					for (TestLocalBean testLocalItemsVO : testLocalItemsVOs) {
						// Rows with ID 0, category 0 and an empty title are skipped; the item id
						// used afterwards comes from getItemID.
						if (testLocalItemsVO.getID() == 0 && testLocalItemsVO.getCategoryID() == 0
								&& TextUtils.isEmpty(testLocalItemsVO.getTitle())) {
							continue;
						}
						SearchDataVO searchData = new SearchDataVO();
						searchData.setObject(testLocalItemsVO);
						searchData.setItemId(testLocalItemsVO.getItemID());
						searchData.setProductId(productId);
						searchData.setTitle(testLocalItemsVO.getTitle());
						if (!TextUtils.isEmpty(testLocalItemsVO.getSubTitle())) {
							searchData.setDescription(testLocalItemsVO.getSubTitle());
						}
						searchDataList.add(searchData);
					}
				}

			} else if (productId == 7) {
				List<CalculatorBean> calculatorNewVOs = null;
				if (!CalculatorDBController.getInstance().isExistCalculatorsBySearchKey(searchKey)) {
					char[] chs = searchKey.toCharArray();
					boolean isZh = false;
					for (int i = 0; i < chs.length; i++) {
						if (PinYinUtil.isChinese(chs[i])) {
							isZh = true;
							break;
						}
					}
					if (isZh) {
						boolean isExsit = CalculatorDBController.getInstance().isExistCalculatorsBySearchPinYin(
								searchKey, pageIndex, 20);
						// Calculators convert the key with PinYinUtil.covertCnTextToPinyin and run
						// the ordinary key query on that text, whereas tests pass the raw key to
						// getTestLocalsByPinYin.
						calculatorNewVOs = CalculatorDBController.getInstance().getCalculatorsBySearchKey(
								PinYinUtil.covertCnTextToPinyin(searchKey, ""), pageIndex, 20);
						if (!isExsit
								&& (calculatorNewVOs == null || calculatorNewVOs.size() == 0 || calculatorNewVOs
										.isEmpty())) {
							calculatorNewVOs = CalculatorDBController.getInstance().getCalculatorsBySearchKey(searchKey,
									pageIndex, 20);

						}
					} else {
						calculatorNewVOs = CalculatorDBController.getInstance().getCalculatorsBySearchKey(searchKey,
								pageIndex, 20);
					}
				} else {
					calculatorNewVOs = CalculatorDBController.getInstance().getCalculatorsBySearchKey(searchKey,
							pageIndex, 20);
				}

				for (CalculatorBean calculatorNewVO : calculatorNewVOs) {

					if (calculatorNewVO.getID() == 0 && calculatorNewVO.getCategoryID() == 0
							&& TextUtils.isEmpty(calculatorNewVO.getTitle())) {
						continue;
					}

					SearchDataVO searchData = new SearchDataVO();
					searchData.setObject(calculatorNewVO);
					// Calculators use getID as the item id, while tests and drugs use getItemID;
					// onItemClick makes the same choice.
					searchData.setItemId(calculatorNewVO.getID());
					searchData.setProductId(productId);
					searchData.setTitle(calculatorNewVO.getTitle());

					// A subtitle stored as the literal text null is treated as absent.
					if (!TextUtils.isEmpty(calculatorNewVO.getSubTitle())
							&& !"null".equals(calculatorNewVO.getSubTitle())) {
						searchData.setDescription(calculatorNewVO.getSubTitle());
					}
					searchDataList.add(searchData);

				}
			} else if (productId == 5) {

				List<DrugLocalBean> drugLocalItemsVOs = null;

				// 药品库没有拼音选项，直接做普通搜索
				drugLocalItemsVOs = DrugDbController.getInstance().getDrugLocalsBySearchKey(searchKey, pageIndex, 20);
				for (DrugLocalBean drugLocalItemsVO : drugLocalItemsVOs) {

					if (drugLocalItemsVO.getID() == 0 && drugLocalItemsVO.getCategoryID() == 0
							&& TextUtils.isEmpty(drugLocalItemsVO.getTitle())) {
						continue;
					}

					SearchDataVO searchData = new SearchDataVO();
					searchData.setObject(drugLocalItemsVO);
					searchData.setItemId(drugLocalItemsVO.getItemID());
					searchData.setProductId(productId);

					// Only drug rows copy a type onto the SearchDataVO.
					searchData.setType(drugLocalItemsVO.getType());
					searchData.setTitle(drugLocalItemsVO.getTitle());

					if (!TextUtils.isEmpty(drugLocalItemsVO.getSubTitle())) {
						searchData.setDescription(drugLocalItemsVO.getSubTitle());
					}
					searchDataList.add(searchData);

				}

			} else if (productId == 6) {

				List<GuideBean> searchGuideNewResult = GuideDbController.getInstance().getGuidesBySearchKey(searchKey,
						pageIndex, 20);
				for (GuideBean guideNewVO : searchGuideNewResult) {

					if (guideNewVO.getID() == 0 && guideNewVO.getCategoryID() == 0
							&& TextUtils.isEmpty(guideNewVO.getGuideName())) {
						continue;
					}

					SearchDataVO searchData = new SearchDataVO();
					searchData.setObject(guideNewVO);
					searchData.setItemId(guideNewVO.getID());
					searchData.setProductId(productId);

					searchData.setTitle(guideNewVO.getGuideName());
					// Local guide rows put year and organization into the description, whereas
					// server rows put them in the source line; this is why getView's tab 6 layout
					// depends on lastSearchNetType.
					if (TextUtils.isEmpty(guideNewVO.getOrganization())) {
						searchData.setDescription(guideNewVO.getPublishYear());
					} else {
						searchData.setDescription(guideNewVO.getPublishYear() + "  " + guideNewVO.getOrganization());
					}

					searchDataList.add(searchData);

				}
			}
			return searchDataList;
		}

		@Override
		public void onPostExecute(List<SearchDataVO> resultlist) {
			// Marks the shown rows as local, so a later network search for the same key is not
			// skipped by getNetData.
			lastSearchNetType = false;
			// Recorded on every page, so startLoadMore keeps paging with this key.
			lastSearchKey = searchKey;
			emptyView.setSearchKey(searchKey);
			searching = false;
			// Page 0 replaces the rows and a later page appends. For page 0 any size that is a
			// multiple of 20, including 0, leaves paging on; later pages also stop on an empty
			// result. E.g. pages of 20, 20 and then 5 rows end with 45 rows and existLoadMore
			// false.
			if (pageIndex == 0) {
				list.clear();
				refreshLayout.setRefreshing(false);
				// 用最新来判断
				if (resultlist.size() % 20 != 0) {
					existLoadMore = false;
				} else {
					existLoadMore = true;
				}

			} else {
				footLoadView.setLoadingState(false);

				// 还是需要用新的记录数来判断加载更多，而不能用原有的来判断，因为如果加载更老的数据，本地的也会加入
				if (resultlist.isEmpty() || resultlist.size() % 20 != 0) {
					existLoadMore = false;
				} else {
					existLoadMore = true;
				}

			}
			// Rows are appended only after existLoadMore is set, since notifyDataSetChanged reads
			// it to attach or detach the footer.
			postListViewComplete();
			list.addAll(resultlist);
			adapter.notifyDataSetChanged();
			
			// Logs a statistics event for each finished query, tagged with the tab id, the key and
			// whether anything was found.
			if(resultlist.isEmpty()){
			
				EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(getActivity(), productId, "keyWord is "+searchKey+"-搜索结果为空");
			}else{
				
				EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(getActivity(), productId, "keyWord is "+searchKey+"-搜索结果不为空");
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The footer's position lies past the end of list, so clicks on it are ignored.
		if (position < list.size()) {
			SearchDataVO searchDataVO = list.get(position);

			// 如果结果条目不为空
			// 根据搜索关键字，结果是否为空插入表
			if (null != searchDataVO) {
				// 根据关键字从总表中查找插入的数据
				boolean isExit = SearchHistoryDBController.getInstance().isExistBySearchKey(searchDataVO.getTitle(),
						searchDataVO.getProductId(), UserInfoShareprefrence.getInstance(getActivity()).getUserId());

				// 判断结果是否为空，如果结果为空再插入表
				if (!isExit) {
					SearchHistoryDBController.getInstance().insertBySearchKeyProdcutID(searchDataVO.getTitle(),
							UserInfoShareprefrence.getInstance(getActivity()).getUserId(),
							searchDataVO.getProductId());
				}
			}
			// Each tab opens its own screen: guides, books and operations pass only the item id
			// (as int, Integer and String respectively), while drugs, tests and calculators build
			// a ProductColumnVO from the stored bean with download status 1 and hand it to
			// ProductColumnDetailUtil.
			if (getTabBar().getTabId() == 6) {// 临床指南

				Intent detailIntent = new Intent();
				detailIntent.setClass(getActivity(), ClinicalGuideInfoActivity.class);
				detailIntent.putExtra("clinicalGuideID", searchDataVO.getItemId());
				startActivity(detailIntent);

			} else if (getTabBar().getTabId() == 5) {// 药品

				// The cast relies on the local query having stored a DrugLocalBean as the row
				// object; tab 5 only ever searches locally.
				DrugLocalBean drugLocalItemsVO = (DrugLocalBean) searchDataVO.getObject();
				ProductColumnVO productColumnVO = new ProductColumnVO();
				productColumnVO.setCatalogID(drugLocalItemsVO.getCategoryID());
				productColumnVO.setCharTag(drugLocalItemsVO.getCharTag());
				productColumnVO.setDownloadItemID(drugLocalItemsVO.getItemID());
				productColumnVO.setDownloadStatus(1);
				productColumnVO.setItemID(drugLocalItemsVO.getItemID());
				productColumnVO.setTag(drugLocalItemsVO.getTag());
				productColumnVO.setTitle(drugLocalItemsVO.getTitle());
				productColumnVO.setPubDate(drugLocalItemsVO.getPubDate());
				productColumnVO.setProductId(5);
				productColumnVO.setType(drugLocalItemsVO.getType());
				ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(getActivity(), productColumnVO);

			} else if (getTabBar().getTabId() == 3) {// 化验

				TestLocalBean testLocalItemsVO = (TestLocalBean) searchDataVO.getObject();
				ProductColumnVO productColumnVO = new ProductColumnVO();
				productColumnVO.setCatalogID(testLocalItemsVO.getCategoryID());
				productColumnVO.setCharTag(testLocalItemsVO.getCharTag());
				productColumnVO.setDownloadItemID(testLocalItemsVO.getItemID());
				productColumnVO.setDownloadStatus(1);
				productColumnVO.setItemID(testLocalItemsVO.getItemID());
				productColumnVO.setTag(testLocalItemsVO.getTag());
				productColumnVO.setTitle(testLocalItemsVO.getTitle());
				productColumnVO.setPubDate(testLocalItemsVO.getPubDate());
				productColumnVO.setProductId(3);
				ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(getActivity(), productColumnVO);

			} else if (getTabBar().getTabId() == 7) {// 计算器

				CalculatorBean calculatorNewVO = (CalculatorBean) searchDataVO.getObject();
				ProductColumnVO productColumnVO = new ProductColumnVO();
				productColumnVO.setCatalogID(calculatorNewVO.getCategoryID());
				productColumnVO.setCharTag(calculatorNewVO.getCharTag());
				productColumnVO.setDownloadItemID(calculatorNewVO.getID());
				productColumnVO.setDownloadStatus(1);
				productColumnVO.setItemID(calculatorNewVO.getID());
				productColumnVO.setTag(calculatorNewVO.getTag());
				productColumnVO.setTitle(calculatorNewVO.getTitle());
				productColumnVO.setPubDate(calculatorNewVO.getPubDate());
				productColumnVO.setProductId(7);
				ProductColumnDetailUtil.JudgeIntentColumnDetailPreFile(getActivity(), productColumnVO);

			} else if (getTabBar().getTabId() == 9) {// 书籍

				Intent detailIntent = new Intent();
				detailIntent.setClass(getActivity(), BookDetailsActivity.class);
				detailIntent.putExtra("bookID", new Integer(searchDataVO.getItemId()));
				startActivity(detailIntent);

			} else if (getTabBar().getTabId() == 10) {// 手术
				Intent detailIntent = new Intent();
				detailIntent.setClass(getActivity(), MedclipDetailActivity.class);

				detailIntent.putExtra("id_key", String.valueOf(searchDataVO.getItemId()));
				startActivity(detailIntent);

			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A drag hides the soft keyboard after a 100 ms delay.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 手指拖动时收起键盘
			closeKeyboard(100l);
		} else {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount includes the footer, so this holds when the last item, normally the
				// footer, is in view after scrolling stops.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {// 此时滑动到最后一个条目，显示的是加载更多
					// No attached footer or no further pages means no request; startLoadMore also
					// checks searching itself.
					if (listView.getFooterViewsCount() == 0 || footLoadView == null) {
						return;
					}

					if (!existLoadMore) {
						return;
					}
					startLoadMore();

				}

			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh runs a normal search; with the same key and rows already shown,
		// getLocalData or getNetData only stops the spinner.
		startSearch();
	}

	/**
	 * Prepares summaries for Html.fromHtml: drops all spaces and both real and escaped line
	 * breaks, then maps em highlight tags, including the escaped closing tag, to green font tags.
	 * E.g. "a <em>b<\/em>" becomes "a<font color='#57ad57'>b</font>". Null gives an empty string.
	 */
	public String createHtmlDes(String utf8String) {
		String htmlString = "";
		if (utf8String != null) {
			htmlString = utf8String.replace(" ", "").replace("\n", "").replace("\\n", "").replace("<em>", "<font color='#57ad57'>")
					.replace("<\\/em>", "</font>");
		}
		return htmlString;
	}

	/**
	 * 隐藏键盘
	 */
	public void closeKeyboard(long timeMillis) {

		// Zero or less hides the keyboard at once; a positive value waits that long.
		if (timeMillis <= 0) {

			// The immediate path runs on the caller's thread and needs the fragment to be
			// attached.
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null && im.isActive()) {
				View focus = getActivity().getWindow().getCurrentFocus();
				if (focus != null) {
					im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}

			}

		} else {
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The fragment may have been detached by the time the delay passes, so a null
					// activity ends the run.
					if (getActivity() == null) {
						return;
					}
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (im != null && im.isActive()) {
						View focus = getActivity().getWindow().getCurrentFocus();
						if (focus != null) {
							im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
						}

					}
				}
			}, timeMillis);
		}
	}

}
