/*
 * Runs one keyword search across three result groups (clinical guides, medical cases and books)
 * and shows them as a single list split into sections. startSearch and onRefresh read the key from
 * the host activity, and getData sends one HTTP GET built by createUrl. On success, parseJsonData
 * tags each entity with its group, flags the first and last entity of each group, and saves each
 * group's total in static fields. It then joins the groups in the order chosen by resultSortType
 * and refills the list the adapter shares. The adapter draws section headers and footers from
 * those flags and shows the empty view whenever the list is empty. History and "more" listeners
 * may be set before or after the views exist.
 */
package com.Dordara.Search;

import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseFragment;
import com.Dordara.Book.BookDetailsActivity;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.R;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.Dordara.util.ResponseUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.Dordara.util.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllSearchTabFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	ListView listView;
	List<SearchAllEntity> list = new ArrayList<SearchAllEntity>();
	SearchAllAdapter adapter;
	SwipeRefreshLayout refreshLayout;
	Handler _handler = new Handler();
	/**
	 * These four sizes start in dp, and onCreate replaces each with its pixel value, so from then
	 * on getView applies them to item images as pixels.
	 */
	int medclipImageWidth = 100;
	int medclipImageHeight = 80;
	int bookImageWidth = 53;
	int bookImageHeight = 75;
	/**
	 * Group totals taken from the last parsed response's numRow values. Being static, they are
	 * shared by every instance of this fragment, and the adapter reads them for the section header
	 * counts.
	 */
	private static int guideCount;
	private static int medicalCount;
	private static int bookCount;
	/**
	 * Sets the section order in parseJsonData: 9 puts books first, 10 puts medical cases first,
	 * and any other value gives guides, books, medical.
	 */
	private int resultSortType = 0;
	private SearchEmptyView emptyView;
	/**
	 * Set only after a 200 response with a body; getData compares it with a new key to skip
	 * repeating a search whose results are still shown.
	 */
	private String lastSearchKey;// 上一次的有效搜索关键字，非空
	/**
	 * Set true when a request starts and false in both response callbacks; while it is true
	 * getData returns at once, so only one request runs at a time.
	 */
	boolean searching = false;
	/**
	 * Kept so a listener set before onCreateView can be attached to the empty view once it exists.
	 */
	private SearchEmptyView.HistoryItemClickListener listener;
	MoreListener moreListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Converts the dp sizes to pixels once per instance; running the conversion again would
		// scale values that are already in pixels.
		super.onCreate(savedInstanceState);
		medclipImageWidth = ScreenUtils.dpToPxInt(getActivity(), medclipImageWidth);
		medclipImageHeight = ScreenUtils.dpToPxInt(getActivity(), medclipImageHeight);
		bookImageWidth = ScreenUtils.dpToPxInt(getActivity(), bookImageWidth);
		bookImageHeight = ScreenUtils.dpToPxInt(getActivity(), bookImageHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.searchtab_fragment_all_layout, null);
		listView = (ListView) v
				.findViewById(R.id.fragment_searchall_listview);
		refreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.fragment_searchall_refreshlayout);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// The adapter holds the same list object as the fragment, so clearing or refilling list in
		// getData or clearResultList changes what it shows after notifyDataSetChanged.
		adapter = new SearchAllAdapter(getActivity(), list);
		// Applies a "more" listener that was set before the view existed.
		if (moreListener != null) {
			adapter.setMoreListener(moreListener);
		}
		listView.setAdapter(adapter);
		emptyView = (SearchEmptyView) v.findViewById(R.id.searchemptyview);
		// -1 is also the product id that contentlistener uses when it checks and saves search
		// history.
		emptyView.setProductId(-1);
		emptyView.setOnScrollListener(this);
		if (listener != null) {
			emptyView.setOnHistoryItemClickListener(listener);
		}
		// Calls the overridden notifyDataSetChanged so the empty view shows when the list starts
		// out empty.
		adapter.notifyDataSetChanged();
		return v;
	}

	/**
	 * Safe to call before or after onCreateView: the listener is stored and, if the empty view
	 * already exists, attached to it right away.
	 */
	public void setHistoryItemClickListener(SearchEmptyView.HistoryItemClickListener listener) {
		this.listener = listener;
		if (emptyView != null) {
			emptyView.setOnHistoryItemClickListener(listener);
		}
	}

	/**
	 * Same pattern as the history listener: stored for onCreateView and passed to the adapter at
	 * once if it already exists.
	 */
	public void setMoreOnClickListener(MoreListener listener) {
		this.moreListener = listener;
		if (adapter != null) {
			adapter.setMoreListener(listener);
		}
	}

	/**
	 * Only affects the next parsed response; rows already in the list are not reordered.
	 */
	public void setResultSortType(int type) {
		resultSortType = type;
	}

	public String getSearchKey() {
		// Casts the host activity, so this fragment works only inside SearchTabActivity; any other
		// host causes a ClassCastException.
		return ((SearchTabActivity) getActivity()).getSearchKey();
	}

	/**
	 * An empty key clears the results without a request. With no network, it stops the spinner,
	 * clears the list and puts the empty view in its network-error state. refreshLayout and
	 * emptyView are used, so this needs onCreateView to have run.
	 */
	public void startSearch() {
		String searchKey = getSearchKey();
		if (!TextUtils.isEmpty(searchKey)) {
			if (CheckInternet.getInstance(getActivity()).checkInternet()) {
				getData(searchKey);
			}
			else {
				refreshLayout.setRefreshing(false);
				clearResultList();
				emptyView.setNetWorkError();
			}
		}
		else {
			clearResultList();
		}
	}

	/**
	 * 清空列表数据，包括数据list，以及ListView和原文提示布局
	 */
	public void clearResultList() {
		if (emptyView != null) {
			emptyView.setSearchKey("");// 清除搜索结果列表空view的搜索关键字
		}
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws each entity as one row that also holds its section header (when isTop) and its footer
	 * with the "more" link (when isEnd), so the list needs only one row type.
	 */
	private class SearchAllAdapter extends BaseAdapter {
		private Context ctx;
		private List<SearchAllEntity> list;
		LayoutInflater inflater;
		private BitmapUtils bitmapUtils;
		private MoreListener moreListener;

		/**
		 * Handles the "more" link on a section's last row. It maps the tagged entity's type to a
		 * product type (guide 6, book 9, medical 10, anything else 0) and passes it to
		 * moreListener.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchAllEntity item = (SearchAllEntity) v.getTag();
				if (moreListener != null && item != null) {
					int productType = 0;
					if (item.type == SearchAllEntity.GUIDE_TYPE) {
						productType = 6;
					}
					else if (item.type == SearchAllEntity.BOOK_TYPE) {
						productType = 9;
					}
					else if (item.type == SearchAllEntity.MEDICAL_TYPE) {
						productType = 10;
					}
					moreListener.onMoreClick(productType);
				}
			}
		};

		/**
		 * Handles a tap on an item body. It saves the item's title to search history for the
		 * current user with product id -1 if it is not already stored, then opens the detail
		 * screen for the entity type. The extras differ: the guide id goes as an int under
		 * "clinicalGuideID", the book id as a boxed Integer under "bookID", and the medical id as
		 * a String under "id_key".
		 */
		private View.OnClickListener contentlistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchAllEntity item = (SearchAllEntity) v.getTag();
				String title = "";
				if (item.type == SearchAllEntity.GUIDE_TYPE) {
					title = item.getGuideName();
				}
				else if (item.type == SearchAllEntity.BOOK_TYPE) {
					title = item.getBookName();
				}
				else if (item.type == SearchAllEntity.MEDICAL_TYPE) {
					title = item.getMedicalName();
				}
				if (item != null
						&& !SearchHistoryDBController
								.getInstance()
								.isExistBySearchKey(
										title,
										-1,
										UserInfoShareprefrence.getInstance(
												getActivity()).getUserId())) {
					SearchHistoryDBController.getInstance()
							.insertBySearchKeyProdcutID(
									title,
									UserInfoShareprefrence.getInstance(
											getActivity()).getUserId(), -1);
				}
				if (item != null) {
					if (item.type == SearchAllEntity.GUIDE_TYPE) {
						Intent detailIntent = new Intent();
						detailIntent.setClass(getActivity(),
								ClinicalGuideInfoActivity.class);
						detailIntent
								.putExtra("clinicalGuideID", item.getId());
						startActivity(detailIntent);
					}
					else if (item.type == SearchAllEntity.BOOK_TYPE) {
						Intent detailIntent = new Intent();
						detailIntent
								.setClass(getActivity(), BookDetailsActivity.class);
						detailIntent
								.putExtra("bookID", new Integer(item.getId()));
						startActivity(detailIntent);
					}
					else if (item.type == SearchAllEntity.MEDICAL_TYPE) {
						Intent detailIntent = new Intent();
						detailIntent
								.setClass(getActivity(), MedclipDetailActivity.class);
						detailIntent.putExtra("id_key",
								String.valueOf(item.getId()));
						startActivity(detailIntent);
					}
				}
			}
		};

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (list.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			}
			else {
				emptyView.setVisibility(View.GONE);
			}
		}

		public void setMoreListener(MoreListener moreListener) {
			this.moreListener = moreListener;
		}

		public SearchAllAdapter(Context ctx, List<SearchAllEntity> list) {
			this.ctx = ctx;
			this.list = list;
			this.inflater = LayoutInflater.from(ctx);
			bitmapUtils = new BitmapUtils(ctx);
			// Turns on the memory cache so images for recycled rows can be served from memory
			// while scrolling.
			bitmapUtils.configMemoryCacheEnabled(true);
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
			// Uses the position as the id, so ids are not stable when the data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache cache;
			// View holder pattern: inflate and look up the children once, then reuse them through
			// the view tag.
			if (convertView == null) {
				cache = new ViewCache();
				convertView = inflater.inflate(
						R.layout.searchall_listitem_layout, null);
				cache.headDivider = (LinearLayout) convertView
						.findViewById(R.id.searchall_listitem_layout_headdivider);
				cache.typeLayout = (LinearLayout) convertView
						.findViewById(R.id.searchall_listitem_layout_typelayout);
				cache.typeTitle = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_typetitle);
				cache.typeMore = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_typemore);
				cache.typeMoreLayout = (LinearLayout) convertView
						.findViewById(R.id.searchall_listitem_layout_typemoreLayout);
				cache.typeCount = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_typecount);
				cache.itemImage = (ImageView) convertView
						.findViewById(R.id.searchall_listitem_layout_image);
				cache.itemTitle = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_itemtitle);
				cache.itemComfrom = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_itemcomefrom);
				cache.itemDes = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_itemdes);
				cache.itemCount = (TextView) convertView
						.findViewById(R.id.searchall_listitem_layout_itemcount);
				cache.bottomLine = convertView
						.findViewById(R.id.searchall_listitem_layout_typemore_bottomLine);
				cache.topLine = convertView
						.findViewById(R.id.searchall_listitem_layout_typemore_topLine);
				cache.itemContent = (RelativeLayout) convertView
						.findViewById(R.id.searchall_listitem_layout_itemcontent);
				convertView.setTag(cache);
			}
			else {
				cache = (ViewCache) convertView.getTag();
			}
			// A position past the end of the list hides the row instead of filling it.
			if (position < list.size()) {
				SearchAllEntity item = list.get(position);
				// The header goes on a section's first row, and the divider only above sections
				// after position 0. For example, with 2 guides then 1 book: row 0 gets a header
				// with no divider, row 1 the guide footer, and row 2 a divider, header and footer.
				if (item.isTop()) {
					if (position != 0) {
						cache.headDivider.setVisibility(View.VISIBLE);
					}
					else {
						cache.headDivider.setVisibility(View.GONE);
					}
					cache.typeLayout.setVisibility(View.VISIBLE);
					cache.topLine.setVisibility(View.VISIBLE);
				}
				else {
					cache.headDivider.setVisibility(View.GONE);
					cache.typeLayout.setVisibility(View.GONE);
					cache.topLine.setVisibility(View.GONE);
				}
				if (item.isEnd()) {
					cache.typeMoreLayout.setVisibility(View.VISIBLE);
					cache.bottomLine.setVisibility(View.VISIBLE);
				}
				else {
					cache.typeMoreLayout.setVisibility(View.GONE);
					cache.bottomLine.setVisibility(View.GONE);
				}
				// Tags the clickable views with the item so the shared listeners can read it back
				// through v.getTag().
				cache.typeMore.setTag(item);
				cache.typeMore.setOnClickListener(listener);
				cache.itemContent.setTag(item);
				cache.itemContent.setOnClickListener(contentlistener);
				// With no picUrl the image is hidden; otherwise BitmapUtils loads it into the
				// view.
				if (TextUtils.isEmpty(item.getPicUrl())) {
					cache.itemImage.setVisibility(View.GONE);
				}
				else {
					cache.itemImage.setVisibility(View.VISIBLE);
					bitmapUtils.display(cache.itemImage, item.getPicUrl());
				}
				// Because rows are recycled, each type branch sets every text and visibility
				// again: section title, group total from the static count, "more" text, title and
				// source line.
				if (item.getType() == SearchAllEntity.GUIDE_TYPE) {
					cache.typeTitle.setText("临床指南");
					cache.typeCount
							.setText(String.format("（%d个结果）", guideCount));
					cache.typeMore.setText("更多临床指南结果");
					cache.itemTitle.setText(item.getGuideName());
					// Concatenating a null field gives the text "null", which replace removes. For
					// example, publishYear null and organization "X" give "null X", shown as " X".
					cache.itemComfrom
							.setText((item.getPublishYear() + " " + item
									.getOrganization()).replace("null", ""));
					if (!TextUtils.isEmpty(item.getHightSummary())) {
						cache.itemDes.setText(Html.fromHtml(createHtmlDes(item
								.getHightSummary())));
						// Padding is reset in both branches, so a recycled row never keeps the
						// padding set for a summary.
						cache.itemDes.setPadding(10, 10, 10, 20);
					}
					else {
						cache.itemDes.setText("");
						cache.itemDes.setPadding(0, 0, 0, 0);
					}
					cache.itemCount.setText(String.format("%d次下载",
							item.getDownCount()));
					cache.itemCount.setVisibility(View.VISIBLE);
				}
				else if (item.getType() == SearchAllEntity.MEDICAL_TYPE) {
					// Medical and book rows set the image size to their own converted pixel
					// dimensions.
					cache.itemImage.getLayoutParams().width = medclipImageWidth;
					cache.itemImage.getLayoutParams().height = medclipImageHeight;
					cache.typeTitle.setText("病例库");
					cache.typeCount
							.setText(String.format("（%d个结果）", medicalCount));
					cache.typeMore.setText("更多病例结果");
					cache.itemTitle.setText(item.getMedicalName());
					cache.itemComfrom.setText(item.getAuthorUnit().replace(
							"null", ""));
					if (!TextUtils.isEmpty(item.getHightSummary())) {
						cache.itemDes.setText(Html.fromHtml(createHtmlDes(item
								.getHightSummary())));
					}
					else {
						cache.itemDes.setText("");
					}
					cache.itemCount.setText(String.format("%d次查看",
							Integer.parseInt(item.getReadCount())));
					cache.itemCount.setVisibility(View.VISIBLE);
				}
				else if (item.getType() == SearchAllEntity.BOOK_TYPE) {
					cache.itemImage.getLayoutParams().width = bookImageWidth;
					cache.itemImage.getLayoutParams().height = bookImageHeight;
					cache.typeTitle.setText("图书");
					cache.typeCount
							.setText(String.format("（%d个结果）", bookCount));
					cache.typeMore.setText("更多图书结果");
					cache.itemTitle.setText(item.getBookName());
					cache.itemComfrom.setText(item.getOrganization().replace(
							"null", ""));
					if (!TextUtils.isEmpty(item.getHightSummary())) {
						cache.itemDes.setText(Html.fromHtml(createHtmlDes(item
								.getHightSummary())));
					}
					else {
						cache.itemDes.setText("");
					}
					// The purchase count text is set, but book rows hide the count line.
					cache.itemCount.setText(String.format("%d次购买",
							item.getDownCount()));
					cache.itemCount.setVisibility(View.GONE);
				}
			}
			else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Expects a top-level object with "guide", "medical" and "book", each holding an "sblist"
	 * array and a "numRow" total, and returns an empty list for empty input. Each group's first
	 * entity is flagged top and its last flagged end, so a group with one entity is both. The
	 * local counts are copied into the static fields only after all three groups are parsed.
	 */
	private List<SearchAllEntity> parseJsonData(String jsonData) {
		List<SearchAllEntity> list = new ArrayList<SearchAllEntity>();
		List<SearchAllEntity> guide = new ArrayList<SearchAllEntity>();
		List<SearchAllEntity> medical = new ArrayList<SearchAllEntity>();
		List<SearchAllEntity> book = new ArrayList<SearchAllEntity>();
		if (!TextUtils.isEmpty(jsonData)) {
			JSONObject obj = JSON.parseObject(jsonData);
			String guideListJson = obj.getJSONObject("guide")
					.getString("sblist");
			int guideCount = obj.getJSONObject("guide").getIntValue("numRow");
			guide.addAll(JSON.parseArray(guideListJson, SearchAllEntity.class));
			for (SearchAllEntity entity : guide) {
				entity.setType(SearchAllEntity.GUIDE_TYPE);
			}
			if (!guide.isEmpty()) {
				guide.get(0).setTop(true);
				guide.get(guide.size() - 1).setEnd(true);
			}
			String medicalListJson = obj.getJSONObject("medical").getString(
					"sblist");
			int medicalCount = obj.getJSONObject("medical").getIntValue(
					"numRow");
			medical.addAll(JSON.parseArray(medicalListJson,
					SearchAllEntity.class));
			for (SearchAllEntity entity : medical) {
				entity.setType(SearchAllEntity.MEDICAL_TYPE);
			}
			if (!medical.isEmpty()) {
				medical.get(0).setTop(true);
				medical.get(medical.size() - 1).setEnd(true);
			}
			String bookListJson = obj.getJSONObject("book").getString("sblist");
			int bookCount = obj.getJSONObject("book").getIntValue("numRow");
			book.addAll(JSON.parseArray(bookListJson, SearchAllEntity.class));
			for (SearchAllEntity entity : book) {
				entity.setType(SearchAllEntity.BOOK_TYPE);
			}
			if (!book.isEmpty()) {
				book.get(0).setTop(true);
				book.get(book.size() - 1).setEnd(true);
			}
			AllSearchTabFragment.guideCount = guideCount;
			AllSearchTabFragment.medicalCount = medicalCount;
			AllSearchTabFragment.bookCount = bookCount;
			// Example: with sort type 9, 2 guides, 1 medical and 3 books, the result is books at
			// 0–2, guides at 3–4 and medical at 5.
			if (resultSortType == 9) {
				list.addAll(book);
				list.addAll(guide);
				list.addAll(medical);
			}
			else if (resultSortType == 10) {
				list.addAll(medical);
				list.addAll(guide);
				list.addAll(book);
			}
			else {
				list.addAll(guide);
				list.addAll(book);
				list.addAll(medical);
			}
		}
		return list;
	}

	/**
	 * Returns early while a request is running. If results are shown for the same key, it only
	 * updates the empty view's key and stops the spinner, so pulling to refresh on an unchanged
	 * key does not reload.
	 */
	private void getData(final String key) {
		if (searching) {
			return;
		}
		if (!list.isEmpty() && TextUtils.equals(key, lastSearchKey)) {// 搜索关键字与上次结果相同，不再搜索，仅更新界面
			emptyView.setSearchKey(key);
			refreshLayout.setRefreshing(false);
			return;
		}
		searching = true;
		refreshLayout.setRefreshing(true);
		emptyView.setVisibility(View.GONE);
		// Both callbacks clear searching and stop the spinner, so a finished request, whether it
		// succeeded or failed, lets the next search go ahead.
		HttpUtil.get(createUrl(key), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				searching = false;
				refreshLayout.setRefreshing(false);
				if (statusCode == 200 && responseBody != null) {
					lastSearchKey = key;// 取非空有效关键字
					emptyView.setSearchKey(key);
					String resp = new String(responseBody);
					if (ResponseUtil.repIsOk(resp)) {
						// Replaces the contents of the shared list in place (clear, then addAll)
						// so the adapter keeps reading the same list object.
						List<SearchAllEntity> list = parseJsonData(ResponseUtil
								.getJsonData(resp));
						AllSearchTabFragment.this.list.clear();
						AllSearchTabFragment.this.list.addAll(list);
						adapter.notifyDataSetChanged();
					}
					else {
						// On error the empty view is hidden, so only the toast message is shown.
						emptyView.setVisibility(View.GONE);
						ToastMsg("服务器数据异常，请联系客服");
					}
				}
				else {
					emptyView.setVisibility(View.GONE);
					ToastMsg("网络异常，请检查网络");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				searching = false;
				// Status 500 is reported as a bad keyword; any other failure puts the empty view
				// in its network-error state.
				if (statusCode == 500) {
					ToastMsg("关键字输入有误，请替换关键字再试");
				}
				else {
					emptyView.setNetWorkError();
				}
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private String createUrl(String key) {
		// Always asks for the first page with pageSize 5, URL-encodes the key, and appends the
		// session key from stored user preferences.
		String url = HttpConstants.DEFAULT_HOST_URL + "/SearchSolr/JsonServlet?productId=6&m=SearchProductList&queryStr="
				+ encodeQueryValue(key)
				+ "&pageIndex=0&pageSize=5"
				+ "&sessionKey="
				+ UserInfoShareprefrence.getInstance(getActivity())
						.getLocalSessionKey();
		return url;
	}

	private static String encodeQueryValue(String value) {
		// null becomes an empty query value. UTF-8 is a charset every Java platform must support,
		// so the catch branch is not expected to run.
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void ToastMsg(String msg) {
		// getActivity returns null once the fragment is detached, so a late response shows no
		// toast instead of failing.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	private static class ViewCache {
		LinearLayout headDivider;
		LinearLayout typeLayout;
		TextView typeTitle;
		TextView typeMore;
		LinearLayout typeMoreLayout;
		TextView typeCount;
		ImageView itemImage;
		TextView itemTitle;
		TextView itemComfrom;
		TextView itemDes;
		TextView itemCount;
		View bottomLine;
		View topLine;
		RelativeLayout itemContent;
	}

	/**
	 * fastjson fills these from each sblist item through the setters. type, isTop and isEnd are
	 * then set by parseJsonData rather than read from the JSON.
	 */
	public static class SearchAllEntity {
		public static final int GUIDE_TYPE = 1;
		public static final int MEDICAL_TYPE = 2;
		public static final int BOOK_TYPE = 3;

		private int id;
		private boolean isTop;
		private boolean isEnd;
		private int type;
		private String guideName;
		private String medicalName;
		private String bookName;
		private String organization;
		private String publishYear;
		private String readCount;
		private String authorUnit;
		private String hightSummary;
		private int downCount;
		private int buyCount;
		private String picUrl;

		public String getBookName() {
			return bookName;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		public boolean isTop() {
			return isTop;
		}

		public void setTop(boolean isTop) {
			this.isTop = isTop;
		}

		public boolean isEnd() {
			return isEnd;
		}

		public void setEnd(boolean isEnd) {
			this.isEnd = isEnd;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getBuyCount() {
			return buyCount;
		}

		public void setBuyCount(int buyCount) {
			this.buyCount = buyCount;
		}

		public int getDownCount() {
			return downCount;
		}

		public void setDownCount(int downCount) {
			this.downCount = downCount;
		}

		public String getGuideName() {
			return guideName;
		}

		public void setGuideName(String guideName) {
			this.guideName = guideName;
		}

		public String getHightSummary() {
			return hightSummary;
		}

		public void setHightSummary(String hightSummary) {
			this.hightSummary = hightSummary;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getOrganization() {
			return organization;
		}

		public void setOrganization(String organization) {
			this.organization = organization;
		}

		public String getPublishYear() {
			return publishYear;
		}

		public void setPublishYear(String publishYear) {
			this.publishYear = publishYear;
		}

		public String getAuthorUnit() {
			return authorUnit;
		}

		public void setAuthorUnit(String authorUnit) {
			this.authorUnit = authorUnit;
		}

		public String getMedicalName() {
			return medicalName;
		}

		public void setMedicalName(String medicalName) {
			this.medicalName = medicalName;
		}

		public String getReadCount() {
			return readCount;
		}

		public void setReadCount(String readCount) {
			this.readCount = readCount;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}

	@Override
	public void onRefresh() {
		String searchKey = getSearchKey();
		if (!TextUtils.isEmpty(searchKey)) {
			getData(searchKey);
		}
		else {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll on the list or the empty view hides the soft keyboard after 100 ms.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			closeKeyboard(100);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Removes all spaces and newlines, both real ones and the escaped two-character "\n", then
	 * turns <em> highlight tags into colored font tags. For example, "a <em>b<\/em>" becomes
	 * "a<font color='#7aaf3d'>b</font>". Only the escaped closing form "<\/em>" is replaced.
	 */
	public String createHtmlDes(String inputString) {
		String htmlString = "";
		if (inputString != null) {
			htmlString = inputString.replace(" ", "").replace("\n", "")
					.replace("\\n", "").replace("<em>", "<font color='#7aaf3d'>")
					.replace("<\\/em>", "</font>");
		}
		return htmlString;
	}

	/** 收键盘 */
	public void closeKeyboard(long delayTime) {
		// Zero or a negative delay hides the keyboard at once. Otherwise the work is posted to the
		// handler, and the delayed task first checks getActivity because the fragment may be
		// detached by then.
		if (delayTime <= 0) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive()) {
				View focusView = getActivity().getWindow().getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
				}
			}
		}
		else {
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) {
						View focusView = getActivity().getWindow()
								.getCurrentFocus();
						if (focusView != null) {
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}
					}
				}
			}, delayTime);
		}
	}

	/**
	 * Receives the product type from a section's "more" link: 6 for guides, 9 for books, 10 for
	 * medical cases, 0 otherwise.
	 */
	public interface MoreListener {
		void onMoreClick(int productType);
	}
}
