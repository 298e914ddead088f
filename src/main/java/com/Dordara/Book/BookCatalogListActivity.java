/*
 * Builds a book category screen from category JSON that comes from a preferences cache or, when
 * the cache is empty, from the server. Both sources post the raw text to the handler, which parses
 * it and splits categories into ones with a subcategory list and ones without. Each category with
 * subcategories gets its own block with a grid of subcategory names. All the others share one grid
 * at the bottom. A parse failure clears the cache and shows the error panel, whose retry button
 * restarts the same load, and every click opens BookCatalogInfoActivity with the chosen
 * BookCatalogVO.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.BaseActivity;
import com.Dordara.util.ScreenUtils;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.AlvaTor.widgets.NoScrollGridView;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BookCatalogListActivity extends BaseActivity{
	
	/**
	 * Parent category passed in under "bookCatalogVO"; only its name is used here, as the title
	 * text in initView.
	 */
	private BookCatalogVO bookCatalogVO;
	
	//框架布局
	private LinearLayout linking,content,internetError,topLinearLayout,bottomLinearLayout;
	
	//提交Handler标记
	private final static int GET_BOOK_CATALOG_JSON_DATA_SUCCESS = 0;
	//json，对象转换类
	private Gson gson = new GsonBuilder().create();
	
	//中部数据
	private NoScrollGridViewTopAdapter noScrollGridViewTopAdapter;
	//bottom数据
	private NoScrollGridViewBottomAdapter noScrollGridViewBottomAdapter;
	//handler处理返回数据
	private Handler handler = new Handler(){
		// Cache hits and network callbacks both arrive here, so parsing and building views happen
		// on the looper thread the handler was created on.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_BOOK_CATALOG_JSON_DATA_SUCCESS:
				showContentButHideLinkAndInternetError();
				String bookCatalogJsonData = (String)msg.obj;
				List<BookCatalogVO> bookCatalogVOList = getBookCatalogJsonDataToList(bookCatalogJsonData);
				if (bookCatalogVOList == null) {
					// Clearing the cache makes the next retry through ifJsonDataCache find it
					// empty and fetch from the network instead of re-parsing the same bad text.
					booKFreePreferences.setBookCatalogCache("");
					showInternetErrorButHideLinkAndContent();
					break;
				}
				dataSeparation(bookCatalogVOList);
				break;
			default:
				break;
			}
		}
	};
	private Context mcontext;
	BooKFreePreferences booKFreePreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		bookCatalogVO = (BookCatalogVO) getIntent().getSerializableExtra("bookCatalogVO");
		// Order matters: initView must run first so the panels the handler toggles exist, and
		// booKFreePreferences must exist before ifJsonDataCache reads the cache.
		initView();
		//初始化数据存储类
		booKFreePreferences = new BooKFreePreferences(this);
		ifJsonDataCache("shoppingBookJsonData_book_catalog");
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
	}
	
	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
	}
	
	private void initView(){
		// Needs the intent extra; a missing "bookCatalogVO" fails here.
		top_textview.setText(bookCatalogVO.getCategoryName());
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		
		// The screen's own layout is inflated and appended to the base activity's container; the
		// three panels (linking, content, internetError) are swapped by the show methods below.
		View view = View.inflate(mcontext, R.layout.bookcatalog_list_activity, null);
		mainlayout.addView(view);
		
		//框架布局
		internetError = (LinearLayout)view.findViewById(R.id.internetError);
		linking = (LinearLayout) view.findViewById(R.id.linking);
		content = (LinearLayout) view.findViewById(R.id.content);
		
		//上部item布局
		topLinearLayout = (LinearLayout) view.findViewById(R.id.topLinearLayout);
		//底部item布局
		bottomLinearLayout = (LinearLayout) view.findViewById(R.id.bottomLinearLayout);
		
		//重新获取数据
		view.findViewById(R.id.reGetNetJsonData).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reGetNetJsonData();
			}
		});
		
	}
	
	/**
	 * Retry goes through the cache check again, so it only reaches the network once the cache has
	 * been cleared or was never filled.
	 */
	private void reGetNetJsonData() {
		ifJsonDataCache("shoppingBookJsonData_book_catalog");
	}
	
	/**
	 * 数据分类
	 */
	private void dataSeparation(List<BookCatalogVO> bookCatalogVOList) {
		List<BookCatalogVO> topData = new ArrayList<BookCatalogVO>();
		List<BookCatalogVO> bottomData = new ArrayList<BookCatalogVO>();
		for(BookCatalogVO bookCatalogVO:bookCatalogVOList){
			if(bookCatalogVO.getBookCategoryList()==null){
				bottomData.add(bookCatalogVO);
			}else{
				topData.add(bookCatalogVO);
			}
		}
		showContentButHideLinkAndInternetError();
		createTopItem(topData);
		createBottomItem(bottomData);
	}
	
	/**
	 * 创建Page当中各个item
	 */
	private void createTopItem(List<BookCatalogVO> bookCatalogVOList) {
		// One block is inflated per category. Its header opens the category itself, while a grid
		// cell opens that subcategory and also passes the parent's ID as "bookCatalogVOParentID".
		// The adapter field is overwritten on each pass and ends up holding the last block's
		// adapter.
		for(final BookCatalogVO bookCatalogVO:bookCatalogVOList){
			View itemLinearLayout = View.inflate(mcontext, R.layout.bookcatalog_list_activity_top_item, null);
			TextView catalogName = (TextView)itemLinearLayout.findViewById(R.id.catalogName);
			ImageView catalogImage = (ImageView) itemLinearLayout.findViewById(R.id.catalogImage);
			LinearLayout leftItem = (LinearLayout) itemLinearLayout.findViewById(R.id.leftItem);
			leftItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, BookCatalogInfoActivity.class);
					intent.putExtra("bookCatalogVO", bookCatalogVO);
					startActivity(intent);
				}
			});
			catalogName.setText(bookCatalogVO.getCategoryName());
			// The image resource is chosen by CatalogImageUtil from the category ID, not from any
			// field of the JSON.
			catalogImage.setBackgroundDrawable(getResources().getDrawable(CatalogImageUtil.getCatalogImageResId(bookCatalogVO.getID())));
			final NoScrollGridView noScrollGridView = (NoScrollGridView) itemLinearLayout.findViewById(R.id.noScrollGridView);
			noScrollGridView.setSelector(R.color.transparent);
			noScrollGridViewTopAdapter = new NoScrollGridViewTopAdapter(bookCatalogVO.getBookCategoryList());
			noScrollGridView.setAdapter(noScrollGridViewTopAdapter);
			noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent(mcontext, BookCatalogInfoActivity.class);
					// The position indexes the same list the grid's adapter was built from, so
					// cell order and list order match.
					intent.putExtra("bookCatalogVO", (Serializable) bookCatalogVO.getBookCategoryList().get(position));
					intent.putExtra("bookCatalogVOParentID",bookCatalogVO.getID());		
					startActivity(intent);
				}
			});
			topLinearLayout.addView(itemLinearLayout);
		}
	}
	
	/**
	 * All leaf categories share one grid, which has 8dp of horizontal spacing converted to pixels
	 * and layout params widened to fill the parent.
	 */
	private void createBottomItem(final List<BookCatalogVO> bookCatalogVOList){
		View itemLinearLayout = View.inflate(mcontext, R.layout.bookcatalog_list_activity_bottom_item, null);
		NoScrollGridView noScrollGridView = (NoScrollGridView) itemLinearLayout.findViewById(R.id.noScrollGridView);
		noScrollGridView.setSelector(R.color.transparent);
		noScrollGridView.setHorizontalSpacing(ScreenUtils.dpToPxInt(mcontext, 8));
		 ViewGroup.LayoutParams params = noScrollGridView.getLayoutParams();
		 params.height = ViewGroup.LayoutParams.FILL_PARENT;
		 params.width = ViewGroup.LayoutParams.FILL_PARENT;
	     noScrollGridView.setLayoutParams(params);
		noScrollGridViewBottomAdapter = new NoScrollGridViewBottomAdapter(bookCatalogVOList);
		noScrollGridView.setAdapter(noScrollGridViewBottomAdapter);
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(mcontext, BookCatalogInfoActivity.class);
				intent.putExtra("bookCatalogVO", (Serializable) bookCatalogVOList.get(position));
				startActivity(intent);
			}
		});
		bottomLinearLayout.addView(itemLinearLayout);
	}
	
	/**
	 * 解析图书分类列表Json数据
	 */
	private List<BookCatalogVO> getBookCatalogJsonDataToList(String bookCatalogJsonData){
		// Any exception while unwrapping the response or parsing the array returns null, and the
		// handler treats null as failure. A valid empty array gives an empty list, which counts as
		// success and builds no items.
		List<BookCatalogVO> bookCatalogList = new ArrayList<BookCatalogVO>();
		try {
			String arrarJsonString = NewReturnDataUtil.getBaseObjectResult(bookCatalogJsonData).getObj();
			List<BookCatalogVO> data = JSON.parseArray(arrarJsonString, BookCatalogVO.class);
			bookCatalogList.addAll(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bookCatalogList;
	}
	
	/**
	 * 判断是否有缓存jsonData
	 */
	public void ifJsonDataCache(String jsonDataType) {
		// Only this type key reads the cache; any other key goes straight to getNetJsonData, which
		// also ignores it.
		if(jsonDataType.equals("shoppingBookJsonData_book_catalog")){
			String catalogJson = booKFreePreferences.getBookCatalogCache();
			if (!TextUtils.isEmpty(catalogJson)) {
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = new String(catalogJson);
				handler.sendMessage(msg);
				return;
			}
		}
		getNetJsonData(jsonDataType);
	}
	
	/**
	 * 获取网络Json数据
	 */
	private void getNetJsonData(String jsonDataType) {
		// The stored session key is appended to the request URL as the sessionKey query parameter.
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		if(jsonDataType.equals("shoppingBookJsonData_book_catalog")){
			HttpUtil.get(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=BookCategoryList&sessionKey=" + sessionkey, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						// The body is decoded with the platform default charset and cached before
						// it is parsed, so a malformed body is stored and later cleared by the
						// handler.
						String resp = new String(responseBody);
						booKFreePreferences.setBookCatalogCache(resp);
						booKFreePreferences.setBookCataLogTime(System.currentTimeMillis());
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = resp;
						handler.sendMessage(msg);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						//获取缓存
						String catalogJson = booKFreePreferences.getBookCatalogCache();
						if (!TextUtils.isEmpty(catalogJson)) {
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = new String(catalogJson);
							handler.sendMessage(msg);
						}else{
							Toast.makeText(BookCatalogListActivity.this, "获取图书分类失败", Toast.LENGTH_SHORT).show();
							showInternetErrorButHideLinkAndContent();
						}
					}
			});
		}
	}
	
	/**
	 * 隐藏联网部分、网络错误，显示内容
	 */
	public void showContentButHideLinkAndInternetError() {
		this.internetError.setVisibility(View.GONE);
		this.linking.setVisibility(View.GONE);
		this.content.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示网络错误，隐藏联网部分和内容
	 */
	private void showInternetErrorButHideLinkAndContent() {
		this.linking.setVisibility(View.GONE);
		this.content.setVisibility(View.GONE);
		this.internetError.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes the screen and then applies the zoom transition from TransitionUtility.
	 */
	private void FinishActivity(){
		finish();
		TransitionUtility.BoxZoomOutInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press, with repeat count 0, closes the screen; returning false leaves the
		// key event marked as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
	
	/**
	 * Adapter for the bottom grid: one cell per leaf category, showing the name and the image
	 * chosen from the category ID.
	 */
	private class NoScrollGridViewBottomAdapter extends BaseAdapter{
		
		List<BookCatalogVO> bookCatalogVOList;
		
		public NoScrollGridViewBottomAdapter(List<BookCatalogVO> bookCatalogVOList) {
			this.bookCatalogVOList = bookCatalogVOList ;
		}
		
		@Override
		public int getCount() {
			return bookCatalogVOList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookCatalogVOList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int posotion, View convertView, ViewGroup parent) {
			// Recycled cells keep their view holder in the tag, so inflating and findViewById run
			// only for new cells.
			NoScrollGridViewBottomAdapterViewHolder holder=null;
			if (convertView==null) {
				holder = new NoScrollGridViewBottomAdapterViewHolder();
				convertView = View.inflate(mcontext, R.layout.book_catalog_gridview_item, null);
				holder.catalogName = (TextView) convertView.findViewById(R.id.catalogName);
				holder.catalogImage = (ImageView) convertView.findViewById(R.id.catalogImage);
				convertView.setTag(holder);
			}else{
				holder = (NoScrollGridViewBottomAdapterViewHolder) convertView.getTag();
			}
			holder.catalogImage.setBackgroundDrawable(getResources().getDrawable(CatalogImageUtil.getCatalogImageResId(bookCatalogVOList.get(posotion).getID())));
			holder.catalogName.setText(bookCatalogVOList.get(posotion).getCategoryName());
			return convertView;
		}
		
	}
	
	/**
	 * Holds the two child views of a bottom grid cell so getView can reuse them without looking
	 * them up again.
	 */
	class NoScrollGridViewBottomAdapterViewHolder{
		TextView catalogName;
		ImageView catalogImage;
	}
	
	/**
	 * Adapter for a top block's subcategory grid; it shows only the name and inflates a new view
	 * on every getView call instead of reusing convertView.
	 */
	private class NoScrollGridViewTopAdapter extends BaseAdapter{
		private List<BookCatalogVO> bookCatalogVOList;
		
		public NoScrollGridViewTopAdapter(List<BookCatalogVO> bookCatalogVOList) {
			super();
			this.bookCatalogVOList = bookCatalogVOList;
		}

		@Override
		public int getCount() {
			return bookCatalogVOList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookCatalogVOList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int posotion, View convertView, ViewGroup parent) {
			String categoryName = bookCatalogVOList.get(posotion).getCategoryName();
			View view = View.inflate(mcontext, R.layout.book_catalog_gridview_top_item, null);
			TextView tv = (TextView) view.findViewById(R.id.catalogName);
			tv.setText(categoryName);
			return view;
		}
		
	}
	
}
