/*
 * Lists the books of one catalog category, with pull-to-refresh, paging through a footer or by
 * scrolling to the end, a filter popup that switches category, and taps that open book details.
 * getNetData builds a URL with createUrl, sends a GET, and on reply either replaces or extends the
 * shared list. It then recomputes existLoadMore from the server's row count and calls
 * InfoAdapter.notifyDataSetChanged, which adds or removes the footer. requestSeq lets only the
 * newest request's reply change state, and isLoading blocks overlapping load-more calls. createUrl
 * also sets isRecommend, which picks the page size used for the next page index.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.BaseActivity;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.Book.POJO.BookIntroduceVO;
import com.Dordara.R;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.view.FootLoadView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BookCatalogInfoActivity extends BaseActivity {
	private RelativeLayout filterLayout;
	private ImageView filterImageView;
	private TextView filterTxtView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout maskingLayout;
	private ListView listView;
	private InfoAdapter adapter;
	private FootLoadView footLoadView;
	private LinearLayout internetError;
	private LinearLayout content;
	private BookFilterDisplayAction bookFilterDisplayAction;

	private BitmapUtils bitmapUtils;
	private BookCatalogVO bookCatalogVO;
	/**
	 * -100 means no parent ID was passed; initView then takes the filter icon from the category's
	 * own ID.
	 */
	private long bookCatalogVOParentID = -100;

	private Gson gson = new GsonBuilder().create();
	private List<BookIntroduceVO> list = new ArrayList<BookIntroduceVO>();
	// 标记是否正在访问网络
	private boolean isLoading = false;
	/**
	 * Set by createUrl on every request; it makes the page size 10 for recommendations and 20
	 * otherwise.
	 */
	private boolean isRecommend = false;
	/**
	 * Starts false, so load-more does nothing until a reply reports more rows than the list holds.
	 */
	private boolean existLoadMore;
	/**
	 * Incremented for each request; a reply is handled only while its captured number still equals
	 * this field.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		bitmapUtils = new BitmapUtils(this);
		// 开启内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
		bookCatalogVO = (BookCatalogVO) getIntent().getSerializableExtra(
				"bookCatalogVO");
		// With no catalog passed, the name is set to the value createUrl matches, so the
		// recommendation endpoint is used.
		if (bookCatalogVO == null) {
			bookCatalogVO = new BookCatalogVO();
			bookCatalogVO.setCategoryName("热门推荐");
		}
		bookCatalogVOParentID = getIntent().getLongExtra(
				"bookCatalogVOParentID", -100);
		// Must run before the delayed first load below, because it assigns swipeRefreshLayout and
		// footLoadView.
		initView();
		// 延迟 500ms 后首次加载数据
		swipeRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				getNetData(false);
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
	}

	private void initView() {
		View mainView = View.inflate(this,
				R.layout.bookcatalog_info_activity, null);
		mainlayout.addView(mainView);
		// title
		top_textview.setText(bookCatalogVO.getCategoryName());
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		rightButton.setVisibility(View.VISIBLE);
		rightButton
				.setImageResource(R.drawable.common_navigate_search_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent SearchTabActivity_intent = new Intent(
						BookCatalogInfoActivity.this, SearchTabActivity.class);
				SearchTabActivity_intent.putExtra("ProductVO", 9);
				startActivity(SearchTabActivity_intent);
				TransitionUtility
						.RightPushInTrans(BookCatalogInfoActivity.this);
			}
		});

		// contentview

		filterLayout = (RelativeLayout) mainView
				.findViewById(R.id.book_all_main_filter_layout);
		filterImageView = (ImageView) mainView
				.findViewById(R.id.book_all_main_filter_img_view);
		filterTxtView = (TextView) mainView
				.findViewById(R.id.book_all_main_filter_txt);
		filterTxtView.setText(bookCatalogVO.getCategoryName());
		// A passed parent ID takes priority for the icon; otherwise the category's own ID is used.
		if (bookCatalogVOParentID != -100) {
			filterImageView.setBackgroundDrawable(getResources().getDrawable(
					CatalogImageUtil
							.getCatalogListImageResId(bookCatalogVOParentID)));
		} else {
			filterImageView.setBackgroundDrawable(getResources().getDrawable(
					CatalogImageUtil.getCatalogListImageResId(bookCatalogVO
							.getID())));
		}

		swipeRefreshLayout = (SwipeRefreshLayout) mainView
				.findViewById(R.id.swipe_refresh_widget);

		maskingLayout = (RelativeLayout) mainView
				.findViewById(R.id.book_all_main_masking_layout);

		listView = (ListView) mainView.findViewById(R.id.upfresh_listview);

		/** 数据部分 */
		adapter = new InfoAdapter();
		listView.setAdapter(adapter);
		// 上拉加载FootView
		footLoadView = new FootLoadView(this);
		// Starting load-more from the footer follows the same page logic as scrolling to the end.
		footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {

			@Override
			public void onLoadMoreStart() {
				getNetData(true);
			}
		});
		// 显示上拉加载FootView
		listView.addFooterView(footLoadView);
		// The list is still empty here, so this removes the footer just added; it comes back once
		// a reply shows more pages.
		adapter.notifyDataSetChanged();
		internetError = (LinearLayout) mainView
				.findViewById(R.id.internetError);
		content = (LinearLayout) mainView.findViewById(R.id.content);

		// 初始化 筛选框筛选内容
		bookFilterDisplayAction = new BookFilterDisplayAction(this,
				new BookFilterDisplayAction.AfterOnListItemClickCallBack() {

					@Override
					public void afterOnItemClick(BookCatalogVO bookCatalogVO,
							BookCatalogVO parentBookCatalogVO) {
						// Replacing the category makes the next createUrl use its param or name,
						// and the reload starts again at page 0.
						BookCatalogInfoActivity.this.bookCatalogVO = bookCatalogVO;
						filterImageView.setBackgroundDrawable(getResources()
								.getDrawable(CatalogImageUtil
										.getCatalogListImageResId(parentBookCatalogVO
												.getID())));
						filterTxtView.setText(bookCatalogVO.getCategoryName());
						top_textview.setText(parentBookCatalogVO
								.getCategoryName());
						getNetData(false);
					}
				});
		bookFilterDisplayAction
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						maskingLayout.setVisibility(View.GONE);
					}
				});
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bookFilterDisplayAction.show(view);
				// The mask stays up while the popup is open; the dismiss listener above hides it.
				maskingLayout.setVisibility(View.VISIBLE);
			}
		});
		// 下拉刷新监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getNetData(false);
			}
		});
		// listView Item 监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list == null || list.isEmpty()) {
					return;
				}
				// The footer row has position list.size(), so this check ignores taps on it.
				if (position < list.size()) {
					Intent intent = new Intent(BookCatalogInfoActivity.this,
							BookDetailsActivity.class);
					intent.putExtra("bookID", Integer.valueOf(String
							.valueOf(list.get(position).getID())));
					startActivity(intent);
				}
			}
		});
		// 滚动方式加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row, usually the footer, on
				// screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 加载更多
					if (listView.getFooterViewsCount() != 0
							&& footLoadView != null) {
						if (existLoadMore) {
							getNetData(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Loads page 0 as a refresh, or the next page when isLoadMore is true. The page index is list
	 * size divided by page size: with 25 recommended books, 25 / 10 = 2; with 40 category books,
	 * 40 / 20 = 2.
	 */
	private void getNetData(final boolean isLoadMore) {
		if (this.isLoading && isLoadMore)
			return;
		int pageIndex = 0;
		if (isLoadMore) {
			if (!existLoadMore) {
				// No more pages, so load-more only stops the spinners.
				postListViewComplete();
				return;
			} else {
				if (isRecommend) {
					pageIndex = this.list.size() / 10;
				} else {
					pageIndex = this.list.size() / 20;
				}
				footLoadView.setLoadingState(true);
			}
		} else {
			// A refresh shows the pull spinner and resets the footer's loading state.
			swipeRefreshLayout.setRefreshing(true);
			footLoadView.setLoadingState(false);
		}
		final String url = this.createUrl(pageIndex);
		// Captured by the handlers below to detect replies that a newer request has overtaken.
		final int currentSeq = ++requestSeq;
		isLoading = true;
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A stale reply changes nothing, not even isLoading; the newer request's reply
				// clears it.
				if (currentSeq != requestSeq)
					return;
				isLoading = false;
				if (isLoadMore) {
					footLoadView.setLoadingState(false);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
				if (statusCode == 200 && responseBody != null) {
					String resp_string = new String(responseBody);
					BaseObjectVO baseObj = NewReturnDataUtil
							.getBaseObjectResult(resp_string);
					// numrow is the total the server reports, compared below with the list size to
					// decide if more pages exist.
					int numrow = baseObj.getNumRows();
					String jsonData = baseObj.getObj();
					// An empty obj leaves the list as it was, even on a refresh.
					if (!TextUtils.isEmpty(jsonData)) {
						List<BookIntroduceVO> list = parseJsonList(jsonData);
						// A refresh clears the old rows only once new data has arrived, so a
						// failed refresh keeps them on screen.
						if (isLoadMore == false) {
							BookCatalogInfoActivity.this.list.clear();
						}
						BookCatalogInfoActivity.this.list.addAll(list);

						// For example, numrow 45 with 40 rows loaded keeps paging on; once 45 are
						// loaded it stops.
						if (BookCatalogInfoActivity.this.list.size() >= numrow) {
							BookCatalogInfoActivity.this.existLoadMore = false;
						} else {
							BookCatalogInfoActivity.this.existLoadMore = true;
						}
						adapter.notifyDataSetChanged();
						if (!isLoadMore) {
							// After a refresh, scroll back to the top of the new list.
							listView.setSelection(0);
						}
					}
				} else {
					ToastMsg("服务器数据异常，请联系客服");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (currentSeq != requestSeq)
					return;
				isLoading = false;
				if (isLoadMore) {
					footLoadView.setLoadingState(false);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
				ToastMsg("网络异常，请检查网络");
			}

		});

	}

	private void postListViewComplete() {
		swipeRefreshLayout.setRefreshing(false);
		footLoadView.setLoadingState(false);
	}

	/**
	 * 构建请求 url
	 */
	private String createUrl(int pageIndex) {
		// Besides building the URL, this sets isRecommend. getNetData computes pageIndex before
		// calling it, so the page size comes from the previous request's category.
		String url = "";
		// The recommendation endpoint is chosen only by category name, not by ID.
		if (bookCatalogVO != null && "热门推荐".equals(bookCatalogVO.getCategoryName())) {
			isRecommend = true;
			url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=GetTopRecommendBook&pageIndex="
					+ pageIndex
					+ "&sessionKey="
					+ UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		} else {
			isRecommend = false;
			// Category listings pass the category's param as categoryStr; both endpoints append
			// the stored session key.
			url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?status=0&m=BookListByCategoryID&pageIndex="
					+ pageIndex
					+ "&categoryStr="
					+ bookCatalogVO.getParam()
					+ "&sessionKey="
					+ UserInfoShareprefrence.getInstance(this).getLocalSessionKey();
		}
		return url;
	}

	/**
	 * 解析 jsonData
	 */
	private List<BookIntroduceVO> parseJsonList(String jsonData) {
		// Always returns a fresh list, empty when Gson yields null or nothing, so the caller's
		// addAll never gets null.
		List<BookIntroduceVO> newlist = new ArrayList<BookIntroduceVO>();
		List<BookIntroduceVO> list = gson.fromJson(jsonData,
				new TypeToken<List<BookIntroduceVO>>() {
				}.getType());
		if (list != null && !list.isEmpty()) {
			newlist.addAll(list);
		}
		return newlist;
	}

	private void FinishActivity() {
	finish();
		TransitionUtility.BoxZoomOutInTrans(BookCatalogInfoActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on repeats from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;

	}

	private class ViewHolder {
		ImageView book_info_image;
		TextView bookAuthor;
		TextView bookName;
		TextView bookIntroduction;
		TextView bookPrice;
	}

	private class InfoAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// 更新上拉加载布局
			try {
				if (list.isEmpty()) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footLoadView);
					}
					footLoadView.setVisibility(View.GONE);
				} else {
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
			} catch (ClassCastException e) {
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
			// Item IDs are list positions, not book IDs.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates its views and caches them in a ViewHolder tag; a recycled row
			// reuses that tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(BookCatalogInfoActivity.this,
						R.layout.bookcatalog_info_activity_item, null);
				viewHolder.book_info_image = (ImageView) convertView
						.findViewById(R.id.book_info_image);
				viewHolder.bookAuthor = (TextView) convertView
						.findViewById(R.id.bookAuthor);
				viewHolder.bookName = (TextView) convertView
						.findViewById(R.id.bookName);
				viewHolder.bookPrice = (TextView) convertView
						.findViewById(R.id.bookPrice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Guards against a position past the end of the list.
			if (position < list.size()) {
				BookIntroduceVO bookIntroduce = list.get(position);
				bitmapUtils.display(viewHolder.book_info_image,
						bookIntroduce.getCoverImage());
				viewHolder.bookName.setText(bookIntroduce.getCnTitle());
				viewHolder.bookAuthor.setText(bookIntroduce.getAuthor());
				String cuPrice = bookIntroduce.getCuPrice();
				// Cleared first because a recycled row keeps its last price text.
				viewHolder.bookPrice.setText("");
				if (!TextUtils.isEmpty(cuPrice)) {
					// A price of "0" shows the free label for payType 0 and the limited-free label
					// for payType 1; any other payType leaves it blank. Other prices get a
					// currency sign.
					if ("0".equals(cuPrice)) {
						if (bookIntroduce.getPayType() == 0) {
							viewHolder.bookPrice.setText("免费");
						} else if (bookIntroduce.getPayType() == 1) {
							viewHolder.bookPrice.setText("限免");
						}
					} else
						viewHolder.bookPrice.setText("￥" + cuPrice);
				}
			}
			return convertView;
		}

	}

	/**
	 * Short toast used for both server and network error messages.
	 */
	private void ToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
