/*
 * Search screen where the user picks a category, types a keyword and pages through matching
 * entries from the local database. The category id is stored as the tag of selectorText.
 * SearchMethod saves the keyword to history, resets paging and starts GetSearchDataAsyncTask. That
 * task queries ProductColumnDAO off the UI thread, adds each non-empty page to the list the
 * adapter shows and advances pageIndex, and the list footer asks for the next page. An empty
 * result swaps the list for a hint panel that fits the category. Tapping a result opens guide
 * details for category 6 and the column detail screen for any other category.
 */
package com.Dordara.Search;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.exception.WelvezaError;
import com.AlvaTor.widgets.OnFooterLoadMoreListener;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.ConstantDialog;
import com.Dordara.DownCenter.DownLoadCenterListActivity;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.GuideDAO;
import com.Dordara.OrmSqlite.DAO.ProductColumnDAO;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.OrmSqlite.DAO.SearchHistoryDAO;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailListActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleMenuAdapter;
import com.Dordara.TransitionUtility;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;
import java.util.List;

/*****************************************************
 * 搜索界面
 * 
 */
public class SearchActivity extends MenuBaseActivity
{

	private AutoCompleteTextView					search_edit;			// 搜索输入框
	private ImageView								searchBtn;				// 搜索按钮
	private LinearLayout							selectorLayout;			// 搜索分类按钮
	private TextView								selectorText;			// 搜索分类文字
	private ImageView								selectorImage;			// 搜索分类图标
	private UpFreshListView							search_listview;		// 搜索结果list
	private SearchListAdapter						productColumnAdapter	= null; // 搜索结果填充适配器 
	private LinearLayout							nonLayout;				// 若无结果时布局
	private TextView								nonTitleView;			// 若无结果title
	private TextView								nonContentView;			// 若无结果提示内容
	private Button									nonDownLoadBtn;			// 若无结果提示下载更多数据包
	private Button									nonOnLineBtn;			// 若无结果提示在线咨询
	private Intent									homeIntent;	            // 整个搜索流程的Intent
	private List<ProductColumnVO>					list					= new ArrayList<ProductColumnVO>(); // 搜索结果list集合对象
	private int										pageIndex				= 0;				// 搜索结果分页索引
	private String									lastSearchKey			= null;				// 当前分页所属的搜索关键字
	private int										lastProductId			= 0;				// 当前分页所属的搜索分类
	private Context									mcontext;						// 当前界面上下文
	private SearchHistoryDAO						shs;									// 本地存取搜索关键字DAO
	private String									TAG						= SearchActivity.class.getSimpleName();
	private SearchKeyCursorAdpter 			searchCursorAdpter  = null;       
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Base-class setup runs before initView, which writes into top_textview, leftButton and
		// mainlayout; these are not declared in this class.
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		// Registers this screen in the shared CloseActivityClass.activityList.
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView()
	{
		top_textview.setText("搜索");
		leftButton.setVisibility(View.VISIBLE);

		leftButton.setImageResource(R.drawable.common_navigate_back_btn);

		// The search layout is inflated without a parent and then added into the inherited
		// mainlayout container.
		View mainView = LayoutInflater.from(mcontext).inflate(R.layout.search_main, null);
		mainlayout.addView(mainView);

		search_edit = (AutoCompleteTextView)findViewById(R.id.main_search_edit);
		search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		shs = new SearchHistoryDAO(mcontext);
		 // The adapter starts with no cursor and fetches one from the history DAO as the user
		 // types; column 1 of that cursor holds the text shown. With threshold 1, suggestions
		 // appear after the first character.
		 searchCursorAdpter = new SearchKeyCursorAdpter(this,null,1,shs);
		 search_edit.setThreshold(1);
		 search_edit.setAdapter(searchCursorAdpter);
		
		searchBtn = (ImageView)findViewById(R.id.main_search_button);
		selectorLayout = (LinearLayout)findViewById(R.id.search_part_selector_layout);
		selectorText = (TextView)findViewById(R.id.search_part_selector_textview);
		SearchActivityUtil searchUtil = SearchActivityUtil.getInstance();

		// The menu item's id becomes the tag of selectorText, and SearchMethod later reads that
		// tag back as the Integer category id; the hint text is chosen from the same id.
		SimpleMenuAdapter.MenuItemVO selectorMenuItem = searchUtil.getInitTextView(mcontext);
		selectorText.setText(selectorMenuItem.getItemText());
		selectorText.setTag(selectorMenuItem.getItemId());
		searchUtil.setEditTextHint(search_edit,selectorMenuItem.getItemId());  

		selectorImage = (ImageView)findViewById(R.id.search_part_selector_imageview);
		selectorImage.setImageResource(R.drawable.search_selector_logo);

		search_listview = (UpFreshListView)findViewById(R.id.serchmain_listview);
		// The adapter wraps this same list instance, which is later only cleared, added to and
		// followed by notifyDataSetChanged, so the field must never be reassigned.
		productColumnAdapter = new SearchListAdapter(mcontext, list);
		search_listview.setAdapter(productColumnAdapter);
		
		nonTitleView = (TextView)findViewById(R.id.search_non_part_product_title);
		nonContentView = (TextView)findViewById(R.id.search_non_part_product_content);			
		nonDownLoadBtn = (Button)findViewById(R.id.search_non_part_download_btn);
		nonOnLineBtn  = (Button)findViewById(R.id.search_non_part_online_btn);
		nonLayout  = (LinearLayout)findViewById(R.id.search_non_part_layout);
		// The no-result panel stays hidden until a search returns an empty page.
		nonLayout.setVisibility(View.GONE);
		
		
	

		selectorLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				EpStatisticsUtility.onEvent(mcontext, "搜索界面", "搜索选择按钮");
				new SearchActivityUtil().SearchSelectorDialog(mcontext, selectorText,search_edit);

			}

		});
		//左上角返回按钮
		leftButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FinishActivity();
			}
		});

		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// True is returned only for the search action, so other editor actions keep their
				// default handling.
				boolean isHandle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					SearchMethod(mcontext, v, selectorText, search_edit);
					isHandle = true;
				}
				return isHandle;
			}
		});

		// 搜索按钮
		searchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				SearchMethod(mcontext, v, selectorText, search_edit);
			}
		});
		//监听搜索结果点击
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ProductColumnVO productColumn = (ProductColumnVO)parent.getItemAtPosition(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// 临床指南类结果跳转到指南详情页
				if(productColumn.getProductId()==6){
					GuideDAO gdDAO = GuideDAO.getInstance(mcontext);
					GuideDirVO guideDir = gdDAO.SelectGuideDirVOById(
							productColumn.getProductId(),
							Integer.valueOf(productColumn.getUid()),
							productColumn.getGuideDirId());
					bundle.putSerializable("GuideDirVO", guideDir);
					intent.putExtra("GuideDirVOBundle", bundle);
					intent.putExtra("IntentSource", SearchActivity.class.getSimpleName());
					intent.setClass(SearchActivity.this, GuideDetailWebActivity.class);
					startActivity(intent);
				}else{
				bundle.putSerializable("ProductColumn", productColumn);
				intent.putExtra("ProductColumnBundle", bundle);
				intent.setClass(SearchActivity.this, ColumnDetailListActivity.class);
				startActivity(intent);
				}
				TransitionUtility.RightPushInTrans(SearchActivity.this);

			}

		});
		//点击listview的分页按钮
		search_listview.setFooterOnClickListener(new OnFooterLoadMoreListener()
		{

			@Override
			public void OnFooterClick(View view)
			{
				// Load more reuses the key and category of the earlier search, not those shown now.
				// It also continues from the current pageIndex without resetting it.
				String searchKey = lastSearchKey;
				int productId = lastProductId;
				
				// lastSearchKey is set only when a GetSearchDataAsyncTask is constructed, so it is
				// null until the first search has run.
				if (searchKey == null || searchKey.length() == 0)
				{
					ConstantDialog.showInfoDialog(mcontext, "提示", "请填写您要搜索的关键字");
				}
				else
				{
					new GetSearchDataAsyncTask(searchKey, productId).execute();
				}

			}
		});
	}
	
	/**
	 * 点击搜索按钮的相应方法
	 * @param v
	 * @param selectorText
	 * @param search_edit
	 */
	private void SearchMethod(Context mcontext,View v,TextView selectorText,AutoCompleteTextView search_edit)
	{
		// All three views are required, and a missing one aborts with WelvezaError.
		if(v==null || selectorText==null ||search_edit ==null){
			throw new WelvezaError("控件不能为空");
		}
		// When the check returns false, nothing below runs: history, list and paging stay as they
		// were.
		boolean isCanSearch = SearchActivityUtil.getInstance().PreSearchJudgeAuthority(mcontext,v,selectorText,search_edit);
		if(isCanSearch){
			String searchKey = search_edit.getText().toString();
			// The keyword is added to history only when it is not already there, so history holds
			// no duplicates.
			if(!shs.isContain(searchKey)){
				shs.insert(searchKey);
			}
		
			// The tag must hold an Integer. It is set from the menu item id in initView and from
			// the ProductVO id in onResume.
			int productId = (Integer)selectorText.getTag();
			search_edit.clearFocus();
			EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(mcontext, productId, "按钮点击");
			// A new search starts from page 0 with an empty list and no footer, and the adapter is
			// told at once so old results vanish before the query returns.
			list.clear();
			pageIndex = 0;
			search_listview.removeFooterView();
			productColumnAdapter.notifyDataSetChanged();
			 ProductVO productVO = this.getProductVOFromIntent();
				// A second statistics event is logged when the user searches a category other than
				// the one the screen was opened with. For example, opened with product 5 and
				// searching in category 3, the event is filed under 5 with "搜索" followed by the
				// name of product 3.
				if(productVO!=null){
					if(productVO.getId()!=productId){
						ProductDAO productDAO = ProductDAO.getInstance(mcontext);
						String productName = productDAO.getProductName(productId);
						EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(mcontext, productVO.getId(), "搜索"+productName);
					}
					
				}
			new GetSearchDataAsyncTask(searchKey, productId).execute();
		}
	}

	
	
	@Override
	protected void onResume()
	{
		super.onStaticResume(this,null);
		// Runs only on the first resume, so coming back from another screen keeps the user's
		// category, keyword and loaded pages. homeIntent is first assigned here, and
		// getProductVOFromIntent returns null until then.
		if(homeIntent == null){
			homeIntent = this.getIntent();
			ProductVO productVO = getProductVOFromIntent();
			 String searchKey = homeIntent.getStringExtra("SearchKey");
			if(productVO!=null){
				selectorText.setText(productVO.getProductname());
				selectorText.setTag(productVO.getId());
				search_edit.setText(searchKey);
				 SearchActivityUtil.getInstance().setEditTextHint(search_edit,productVO.getId());  
				list.clear();
				 pageIndex = 0;
				 if(!TextUtils.isEmpty(searchKey)){
					 new GetSearchDataAsyncTask(searchKey, productVO.getId()).execute();
				 }
				
			}
		}
		// On every resume the result list is shown again and the no-result panel hidden, even when
		// the last search was empty.
		if(search_listview!=null){
			if(search_listview.getVisibility()!=View.VISIBLE){
				nonLayout.setVisibility(View.GONE);
				search_listview.setVisibility(View.VISIBLE);
			}
		}
		
	
	}
	
	/**
	 * 获取homeIntent中的ProducVO？如果不是从首页搜索过来则返回null
	 * @return
	 */
	private ProductVO getProductVOFromIntent(){
		
		if(homeIntent !=null){
			// This is also null when the launching intent carries no "ProductVO" extra.
			return (ProductVO)homeIntent.getSerializableExtra("ProductVO");
		}
		return null;
	}
	
	@Override
	protected void onPause()
	{
		super.onStaticPause(this,null);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy=========================================");
		// The suggestion adapter's current cursor is closed when the screen is destroyed.
		if(searchCursorAdpter!=null){
			if(searchCursorAdpter.getCursor()!=null)
			{
				searchCursorAdpter.getCursor().close();
			}
			
		}
		
	}
	
	/**
	 * 类：从本地数据库获取搜索结果数据集合
	 */
	private class GetSearchDataAsyncTask extends AsyncTask<String, Integer, List<ProductColumnVO>>
	{
		/**
		 * searchKey and productId are fixed for the life of one task; NumRows receives the total
		 * match count in the background step.
		 */
		private String searchKey	 = null;
		private int	   NumRows		 = 0;
		private int    productId	 = 0;
		/**
		 * A new progress dialog is made for each task, using the activity as context.
		 */
		ProgressDialog spd = new ProgressDialog(mcontext);
		private GetSearchDataAsyncTask(String searchKey, int productId)
		{
			this.searchKey = searchKey;
			this.productId = productId;
			// The task records its key and category so that a footer click repeats this same query
			// for the next page.
			lastSearchKey = searchKey;
			lastProductId = productId;
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before the query: it shows progress and makes sure the list,
			// not the no-result panel, is visible.
			spd.show();
			nonLayout.setVisibility(View.GONE);
			search_listview.setVisibility(View.VISIBLE);
		}

		@Override
		public List<ProductColumnVO> doInBackground(String... params)
		{
			
			// Runs off the UI thread. It gets the total count for the key and category, then the
			// single page at the current pageIndex, which only onPostExecute advances.
			NumRows = ProductColumnDAO.getInstance(mcontext).getSearchListDataCount(searchKey, productId);
			return ProductColumnDAO.getInstance(mcontext).getSearchListData(
					searchKey,
					productId, pageIndex);
		}

		public void onPostExecute(List<ProductColumnVO> resultlist)
		{
			
			spd.dismiss();
			// On a non-empty page the page index moves up and the rows are added. For example, the
			// first search reads page 0 and sets pageIndex to 1, so the next footer click reads
			// page 1.
			if (!resultlist.isEmpty())
			{
				search_listview.setVisibility(View.VISIBLE);
				pageIndex = pageIndex + 1;
				list.addAll(resultlist);
				EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(mcontext, productId, "搜索成功");
			}
			else
			{
				// The no-result panel replaces the list only while the activity is not finishing,
				// so views are not changed on a closing screen.
				if(!spd.isShowing()&&!SearchActivity.this.isFinishing()){
					//显示未搜索到信息内容视图
					nonLayout.setVisibility(View.VISIBLE);
					search_listview.setVisibility(View.GONE);
					setNonViewContent(productId);
				}
				
			}
			// The adapter's footer handling gets the loaded rows and the total NumRows after each
			// page, whether or not it was empty.
			productColumnAdapter.FooterViewDeal(search_listview, list, NumRows);
			productColumnAdapter.notifyDataSetChanged();
			// This ends the list's loading state once the page has been applied.
			search_listview.onRefreshComplete();
		}

	}

	

	
	
	
	//点击返回键相应的方法
	private void FinishActivity(){
		// The launching intent is handed back as the result data.
		setResult(RESULT_OK,homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back key event, not auto-repeats, closes the screen. False is always
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}
	
	/**
	 * 搜索无结果时设置与产品相关的提示内容
	 */
	private void setNonViewContent(final int productId)
	{
		// The hint text and download label depend on the category. An id with no case here, such
		// as 7, leaves only "建议：" and a null label for the download button.
		StringBuffer content = new StringBuffer();
		String downLoadRefer  = null;
		content.append("建议：");
		switch(productId){
			case 2:
				content.append("您可以输入\"计算工具的中/英/全拼/拼音首字母缩写\"进行搜索");
				downLoadRefer ="下载更多计算器";
			break;
			case 3:
				content.append("您可以输入\"检验项目的中/英/全拼/拼音首字母缩写\"进行搜索");
				downLoadRefer ="下载更多检验数据";
			break;
			case 4:
				content.append("您可以输入\"医学量表的中/英/全拼/拼音首字母缩写\"进行搜索");
				downLoadRefer ="下载更多医学量表";
			break; 
			case 5:
				content.append("您可以输入\"药物通用名或商品名的中/英/全拼/拼音首字母缩写\"进行搜索");
				downLoadRefer ="下载更多药物数据";
			break;
			case 6:
				content.append("您可以输入\"临床指南的标题+目录\"进行联合搜索");
				downLoadRefer ="下载更多临床指南";
			break;		
			case 8:
				content.append("您可以输入\"医学词典的中/英/英文缩写\"进行搜索");
				downLoadRefer ="下载更多医学词典";
			break;
		}
		if(nonTitleView!=null){
			nonTitleView.setText("很抱歉，在您已下载的资料内未搜索到相关内容。");
		}
		
		if (nonContentView != null)
		{
			nonContentView.setText(content);
		}
		
		if(nonDownLoadBtn!=null){
			nonDownLoadBtn.setText(downLoadRefer);
			// A new listener is set after each empty search and captures that search's productId,
			// so the download center opens for the category that found nothing.
			nonDownLoadBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Without a network connection a notice dialog is shown and nothing else
					// happens.
					if(!CheckInternet.getInstance(mcontext).checkInternet()){
						CheckInternet.netDialog(mcontext);
					}else{
						ProductDAO productDAO = ProductDAO.getInstance(mcontext);
						// The category's ProductVO is loaded and passed in a bundle to the
						// download center screen.
						ProductVO product = productDAO.getProductVO(productId);
						EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(mcontext, productId, nonDownLoadBtn.getText().toString());
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("Product", product);
						intent.putExtra("ProductBundle", bundle);
						intent.setClass(mcontext, DownLoadCenterListActivity.class);
						startActivity(intent);
						TransitionUtility.RightPushInTrans(SearchActivity.this);
					}
					
				}
			});
		}
		
		
		if(nonOnLineBtn!=null){
			nonOnLineBtn.setText("求助示例团队");
			nonOnLineBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Feedback opens only when the device is online; otherwise the same network
					// dialog appears.
					if(!CheckInternet.getInstance(mcontext).checkInternet()){
						CheckInternet.netDialog(mcontext);
					}else{
						//在线反馈
						EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(mcontext, productId, nonOnLineBtn.getText().toString());
						UMFeedbackService.setGoBackButtonVisible();
						UMFeedbackService.openUmengFeedbackSDK(mcontext);
					}
					
				}
			});
		}
		
	}
	
	
}
