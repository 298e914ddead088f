/*
 * Shows a screen with a banner gallery on top and a list of available data updates below, both
 * placed inside one elastic scroll view. onCreate builds the views once, and each onResume records
 * how the screen was opened, shows a default banner, swaps in banners from the server on Wi-Fi or
 * 3G, and fetches the update list whenever any network is up. The update count from that response
 * fills the group header, sets the look of the one-key update button and is stored in shared app
 * state. afterUpdateDataChanged lowers that stored count as single updates finish. A banner tap is
 * routed by the banner's template to a detail screen, a product catalog, the system browser or an
 * in-app page.
 */
package com.Dordara.DownCenter.Update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.BannerGalleryView;
import com.AlvaTor.widgets.ElasticScrollView;
import com.AlvaTor.widgets.OnHeaderRefreshListener;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Banner.BannerFeedBackDataAsyncTask;
import com.Dordara.Banner.BannerVO;
import com.Dordara.DownCenter.DownLoadCenterDetailActivity;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.DownCenter.DownLoadLayout;
import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.Notification.MessageNotification;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.ProductCatalog.ProductCatalogActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

//这个activity 包含了2块内容，顶部是banner头，底部是升级列表
public class DownLoadUpdateActivity extends MenuBaseActivity
implements AdapterView.OnItemClickListener,OnHeaderRefreshListener,AfterUpdateDataCallBack
{
	/**
	 * Points at this activity so the anonymous listeners and tasks below can use it as their
	 * Context.
	 */
	private Context mcontext;
	private BannerGalleryView bannerGallery;//banner的gallery组建
	private ElasticScrollView scrollview;//滑动的scrollview
	private BannerAdapter banneradapter;//banner保存数据的adapter
	private String sessionKey=null;
	private DownLoadLayout downLoadLayout;
	private TextView categoryGroupText;//更新的数目
	private Button categoryGroupLinkBtn;//一键更新按钮
	private List<ListCategoryAdapterShowVO> list=new ArrayList<ListCategoryAdapterShowVO>();
	/**
	 * The same list instance is handed to BannerAdapter, so clearing and refilling it and then
	 * calling notifyDataSetChanged updates the gallery; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<BannerVO> bannerDataList=new ArrayList<BannerVO>();
	private Intent homeIntent;
	/**
	 * Read in every onResume and checked again in FinishActivity, which decides from it whether to
	 * launch the app or return a result.
	 */
	private String intentSource=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// top_textview, leftButton and mainlayout, which initView uses, are not declared in this
		// class and come from the base class, so the base setup runs before initView.
		super.onStaticCreate(savedInstanceState, this);
		mcontext=this;
		//把自己的activity添加到list中,方便一次结束操作
	    CloseActivityClass.activityList.add(this);
	    initView();
	}
	
	@SuppressWarnings("unused")
    private void initView()
	{
		top_textview.setText("数据更新");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.download_temp_update_main, null);
		mainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mainlayout.addView(mainView);
		scrollview=(ElasticScrollView)findViewById(R.id.download_update_main_elasticscrollview);
		// Seeds the list with one empty group: count 0, no child items.
		ListCategoryAdapterShowVO listCategory = this.getInitListCategoryAdapterData(0
                , 0
                , new ArrayList<DownLoadDetailVO>());
		this.list.add(listCategory);
       //为这个scrollview里面的banner gallery设置值，和布局
		bannerGallery=new BannerGalleryView(mcontext);
		banneradapter=new BannerAdapter(mcontext,bannerDataList);
		bannerGallery.setAdapter(banneradapter);
		scrollview.addHeadBannerView(bannerGallery);
			
		//添加内部的升级列表,监控组按钮，listview然后设置数据
		View categoryGroupView=LayoutInflater.from(mcontext).inflate(R.layout.download_update_group_view, null);
		categoryGroupText=(TextView)categoryGroupView.findViewById(R.id.download_update_group_view_title);
		categoryGroupLinkBtn=(Button)categoryGroupView.findViewById(R.id.download_update_group_view_link);
	
        scrollview.addCategoryDataView(categoryGroupView);
        //添加更新列表的布局，加入scrollview中
        
        downLoadLayout=new DownLoadLayout(mcontext);
        scrollview.addItemGroupView(downLoadLayout);
       
        //设置scrollview的刷新监听
        scrollview.setonRefreshListener(this);
        //设置banner的点击事件
        bannerGallery.OnBannerItemClickListener(new BannerGalleryView.OnBannerItemClickListener()
        {
		@Override
		public void onBannerItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
			// position indexes bannerDataList directly, since the adapter was built on this same list.
			BannerVO banner=bannerDataList.get(position);
			String itemName=banner.getAdtitle();
			EpStatisticsUtility.UMentAgentOnBannerClickEvent(mcontext, "更新页面banner标题："+itemName);
			new Thread(new BannerFeedBackDataAsyncTask(mcontext, banner.getId()+"")).start();
			String itemObject=banner.getTemplate();
			// The template string picks the route; a template matching none of the four cases
			// ignores the tap, apart from the statistics and feedback already sent.
			if("DownloadDetailViewController".equals(itemObject))
			{
				//表明是详情页的内容
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				DownLoadClassVO downLoadClass=new DownLoadClassVO();
				// The param is read as "productId;classId", e.g. "12;34" gives productid 12 and id
				// 34. With any other number of parts both ids keep their defaults and the detail
				// screen still opens. Non-numeric parts make Integer.valueOf throw
				// NumberFormatException.
				String[] params=banner.getParam().split(";");
				if(params.length==2)
				{
					downLoadClass.setProductid(Integer.valueOf(params[0]));
					downLoadClass.setId(Integer.valueOf(params[1]));
				}
				bundle.putSerializable("DownLoadClass",downLoadClass);
				intent.putExtra("DownLoadClassBundle", bundle);
				intent.setClass(mcontext, DownLoadCenterDetailActivity.class);
				startActivity(intent);
			}
			else if("DownloadTreeViewController".equals(itemObject))
			{
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				ProductVO product=new ProductVO();
				// Here the whole param must be one integer product id; the product name is looked
				// up in the local database, not the server.
				int productIntId=Integer.valueOf(banner.getParam());
				product.setId(productIntId);
				String productName=ProductDAO.getInstance(mcontext).getProductName(productIntId);
				product.setProductname(productName);
				bundle.putSerializable("Product", product);
				intent.putExtra("ProductBundle", bundle);
				intent.setClass(mcontext, ProductCatalogActivity.class);
				startActivity(intent);
			}
			else if("URL".equals(itemObject))
			{
				IntentToActUtil.getInstance().IntentToSysBrower(mcontext, banner.getParam());
			}
			else if("".equals(itemObject))
			 {
				//表明要跳转到内部显示的一个页面上连接
				 String aboutUsTitle="关于示例公司";
				 String aboutUsUrl="http://wireless.company.example/static/public/ad/aboutUs.html?";
		         IntentToActUtil.getInstance().IntentToURLBrowerByTitleAct(DownLoadUpdateActivity.this, aboutUsTitle, aboutUsUrl); 
			 }	
		}}
        
        );
        //设置banner的selected listener
        bannerGallery.OnBannerItemSelectedListener( new BannerGalleryView.OnBannerItemSelectedListener()
        {
		@Override
		public void onBannerItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
		{
			// Redraws the banner item views whenever the selection changes or is cleared.
			banneradapter.notifyDataSetChanged();
		}
		@Override
		public void onBannerNothingSelected(AdapterView<?> arg0)
		{
			banneradapter.notifyDataSetChanged();
		}
        }); 
        
        leftButton.setOnClickListener(new View.OnClickListener()
        {
		@Override
		public void onClick(View v) 
		{
			//直接关闭activity
			FinishActivity();
		}});
        
        categoryGroupLinkBtn.setOnClickListener(new View.OnClickListener()
        {
		@Override
		public void onClick(View v) 
		{
			// The one-key update only starts while a connection exists; offline it shows a toast
			// and does nothing else.
			if(CheckInternet.getInstance(mcontext).checkInternet())
			{
				if(downLoadLayout!=null)
				{
				    downLoadLayout.setOneKeyUpdateAllData();
				}
			}
			else
			{
				Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();

			}
		}});
	}
	
	@Override
	public void onResume()
	{
		super.onStaticResume(this, null);
		//先显示banner，无论是否有网络，本地都要显示，然后决定是否更新
		homeIntent=this.getIntent();
		// The source extra tells a launch from a notification apart from a normal open; the
		// compared value must match the sender's spelling exactly.
		intentSource=homeIntent.getStringExtra(MessageNotification.INTENT_SOURCE);
		if((intentSource!=null) && intentSource.equals("NatificationInfo"))
		{
			EpStatisticsUtility.UMentAgentOnClickEventForUpdateBtn(mcontext, "消息推送打开界面");//这是统计数据
		}
		else
		{
			EpStatisticsUtility.UMentAgentOnClickEventForUpdateBtn(mcontext, "打开更新界面");//这是统计数据
		}
		// Banner setup comes before the network check so the default banner still appears when
		// offline.
		getBannerData();
		//联网得到网络上的下载更新的内容，都放在listview中间显示
		if(CheckInternet.getInstance(mcontext).checkInternet())
		{
			//如果网络已经连接成功了
			this.AsyncTaskData().execute();
		}
		else
		{
			CheckInternet.netDialog(mcontext);
		}
		//设置列表的焦点
		downLoadLayout.requestFocus();
		downLoadLayout.findFocus(); 
	}
   
	private void getBannerData()
	{
		// A count of 0 or 1 means only the default banner (or nothing) is showing, so it is
		// rebuilt and refetched. Once two or more server banners are loaded, later resumes keep
		// them. If the server returns exactly one banner, every resume fetches again.
		if(banneradapter.getCount()==0 || banneradapter.getCount()==1)
		{
			SetBannerShow();	
		}
		bannerGallery.setVisibility(View.VISIBLE);
	}
	private void SetBannerShow()
	{
		//先显示默认的banner，wifi或3G网络下再联网获取banner数据
		BannerVO banner=new BannerVO();
		banner.setId(0);
		banner.setAdtitle("为您量身定做的随身医学资料");
		bannerDataList.clear();
		bannerDataList.add(banner);
		banneradapter.notifyDataSetChanged();
		// Only Wi-Fi or 3G triggers the banner request; any other state keeps the single default
		// banner.
		AppNetAuthority.NetAuthority netState = CheckInternet.getInstance(mcontext).JudgeCurrentNetState();
		if(netState.equals(AppNetAuthority.NetAuthority.WifiConnect)||netState.equals(AppNetAuthority.NetAuthority.Net3GComnect))
		{ 
		  getBannerDataAsyncTask().execute();
		}
		
	}
	private EPocketAsyncTask getBannerDataAsyncTask()
	{
		EPocketAsyncTask mAsyncTask=EPocketAsyncTask.getNetTaskInstance(mcontext, false);
		mAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface()
		{
		@Override
		public String epocketDoInBackground(String... Params)
		{
			// Stays null when no session key is stored, and the success handler below skips a null
			// payload.
			String responseData=null;
			String sessionKey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			if(sessionKey!=null)
			{
				responseData =NetDataFromService.getInstance(mcontext).loadBannerFromService(sessionKey);
			}
			return responseData;  
		}
		@Override
		public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) 
		{
			String jsonData=(String)result.getObj(); 
			if(jsonData!=null)
			{
				List<BannerVO> bannerList=new DownLoadCenterUtil().getBannerList(jsonData);
				bannerDataList.clear();
				bannerDataList.addAll(bannerList);
				banneradapter.notifyDataSetChanged();
				// Auto-scroll starts only after server banners replace the default one.
				bannerGallery.startAutoScroll();
			}
		}
		@Override
		public void epocketAfterFinishTask() {}}); 
		  return mAsyncTask;
    }
	
	private EPocketAsyncTask AsyncTaskData()
	{
		EPocketAsyncTask mAsyncTask=EPocketAsyncTask.getNetTaskInstance(mcontext, true);
		mAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface()
		{
		@Override
		public String epocketDoInBackground(String... Params) 
		{
			String responseData=null;
			String sessionKey=UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			if(sessionKey!=null)
			{
				NetDataFromService dataFromService=NetDataFromService.getInstance(mcontext);
				// Ids of locally held items; null means there is nothing to check, so no request
				// is sent and null is returned.
				String manyproductItemids=DownLoadCenterDAO.getInstance(mcontext).getUpdateDataManyproductItemids(mcontext);
				if(manyproductItemids!=null)
				{
					responseData=dataFromService.doGetUpdateListFromService(sessionKey,manyproductItemids,"1.3");
				}
			}
			return responseData;
		}
		//成功的情况下更新listview
		@Override
		public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) 
		{
			String jsonData=(String)result.getObj();
			if(jsonData!=null)
			{
				list.clear();
				List<DownLoadDetailVO> downLoadDetailList=new DownLoadCenterUtil().getDownLoadDetailList(jsonData);
				int numRows=0;
				// The server's row count wins unless it is 0, in which case the parsed list size
				// is used, e.g. numRows 0 with 3 parsed items shows 3.
				if(result.getNumRows()==0)
				{
					numRows=downLoadDetailList.size();
				}
				else
				{
					numRows=result.getNumRows();
				}
				if(categoryGroupText!=null)
				{
					categoryGroupText.setText(numRows+"");
				}
				if(categoryGroupLinkBtn!=null)
				{
					// Only the button's look changes at zero; its click listener stays set.
					if(numRows==0)
					{
						categoryGroupLinkBtn.setBackgroundColor(getResources().getColor(R.color.btn_unclick_color));
					}   
					else
					{
						categoryGroupLinkBtn.setBackgroundResource(R.drawable.common_btn_selector);
					}
				}
				//然后设置对item列表的alayout，里面进行相关的监听
				downLoadLayout.setItemView(downLoadDetailList, true);
				//把更新的数都更新好，
				AppUseStateShareService appUseState=AppUseStateShareService.getInstance(mcontext);
				// Stored so afterUpdateDataChanged can lower it as single updates complete.
				appUseState.SetDownLoadUpdatesNum(numRows);
			}
		}
		
		@Override
		public void epocketAfterFinishTask() 
		{
			//结束下拉刷新的状态
			scrollview.onRefreshComplete();
		}});
		
		return mAsyncTask;
		}
		/**
		 * A null URL leaves the count alone, and the count never drops below zero, e.g. 2 becomes
		 * 1 and 0 stays 0.
		 */
		@Override
		public void afterUpdateDataChanged(String downLoadUrl) 
		{
			//更新个数减一
			if(downLoadUrl!=null)
			{
                AppUseStateShareService appUseState=AppUseStateShareService.getInstance(mcontext);
	            int updateNum=appUseState.getDownLoadUpdatesNum();
	            //减一
	            if(updateNum>0)
	            {
	            	appUseState.SetDownLoadUpdatesNum(updateNum-1);
	            }
			}
		}
	
	/**
	 * The count is stored as text, so 0 becomes "0".
	 */
	private ListCategoryAdapterShowVO getInitListCategoryAdapterData(int updateNum
    		, int groupId
    		,List<DownLoadDetailVO> downLoadDetailList)
    {
    	ListCategoryAdapterShowVO listCategory=new ListCategoryAdapterShowVO();
    	listCategory.setGroupText(updateNum+"");
    	listCategory.setGroupId(0);
    	listCategory.setChildList(downLoadDetailList);
    	return listCategory;
    }
  
   
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) 
    {
    	// Only records a statistics event with the tapped position; no navigation happens.
    	EpStatisticsUtility.onEvent(mcontext , "下载更新页面", "文章点击"+position);
    }
  
   
    @Override
    public void onRefresh() 
    {
    	EpStatisticsUtility.onEvent(mcontext,  "下载更新页面", "下拉刷新");
    	   //清空之前的数据
    	list.clear();
    	// Builds a fresh task for each pull-to-refresh, the same way onResume does.
    	AsyncTaskData().execute();
    }

	
	
	 @Override
	 protected void onPause() 
	 {
		super.onStaticPause(this, null);
	 }

	
	 //点击左键退出的时候，有1个动画，，所以整合功能放在一起
    private void FinishActivity()
    { 
		// When opened from a notification, leaving launches the app by its own package name;
		// otherwise the launching intent is returned with RESULT_OK.
		if((intentSource!=null) && intentSource.equals("NatificationInfo"))
		{
			new LoadSysSoft().openAPP(mcontext,mcontext.getPackageName());
	    }
		else
		{
		   setResult(RESULT_OK, this.homeIntent);
		}
		finish();
		// The slide transition is applied right after finish so the exit animates.
		TransitionUtility.LeftPushInTrans(this);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Checking for a repeat count of 0 means a held back key finishes the screen only once.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    	{
    		FinishActivity();
    	}
    	return false;
    }
	
   
}
