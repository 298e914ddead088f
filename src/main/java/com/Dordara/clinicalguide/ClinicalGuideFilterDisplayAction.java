/*
 * Shows a popup with two side-by-side category lists for filtering clinical guides. The
 * constructor builds both lists, then starts a background thread that reads the top-level
 * categories and their children from the local database and posts them to a Handler on the
 * constructing thread, which appends them to groupList and refreshes the group list. Tapping a
 * group with children fills the right-hand list with a synthetic "all" row plus that group's
 * children. Tapping a leaf group or any child row dismisses the popup and reports the chosen item
 * and its parent through AfterOnListItemClickCallBack.
 */
package com.Dordara.clinicalguide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.view.PopupWindows;
import com.Dordara.util.ScreenUtils;
import com.Dordara.DBUtil.Bean.GuideCategoryBean;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床指南的分类列表显示框
 */
public class ClinicalGuideFilterDisplayAction extends PopupWindows{
	private Context mContext;
	private ListView groupListView;
	private ListView childListView;
	private List<GuideCategoryBean> groupList = new ArrayList<GuideCategoryBean>();
	private List<GuideCategoryBean> childList = new ArrayList<GuideCategoryBean>();
	private GuideCategoryBeanFilterAdapter groupFilterAdapter ;
	private GuideCategoryBeanFilterChildAdapter childFilterAdapter ;
	private AfterOnListItemClickCallBack mcallback ;
	private static int GET_DATA_SUCCESS = 0 ;
	/**
	 * Created without a Looper, so it is bound to the thread that constructs the popup; the loader
	 * thread posts here so adapter changes happen on that thread.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
        @Override
		public void handleMessage(Message msg) {
			if(msg.what == GET_DATA_SUCCESS){
				List<GuideCategoryBean> guideCatalogList = (List<GuideCategoryBean>) msg.obj ;
				if(guideCatalogList != null){
					// Appends rather than replaces; the constructor is the only place that starts
					// a load, so each instance fills groupList once.
					groupList.addAll(guideCatalogList) ;
					groupFilterAdapter.notifyDataSetChanged();;
				}
				
			}
		}
	};
	public ClinicalGuideFilterDisplayAction(Context context,AfterOnListItemClickCallBack callBack) {
		super(context);
		this.mcallback = callBack ;
		this.mContext = context ;
		//添加图片就和筛选框里的文字
		setLayoutContentView();
		// The adapters must exist before the handler's message runs notifyDataSetChanged, so the
		// layout is built before loading starts.
		setGuideCategoryData();
		//添加窗体的动画效果
		setAnimStyle(5);
	}
	
	
	public void setLayoutContentView()
	{
		//加载筛选视图布局
		View layoutView = LayoutInflater.from(mContext).inflate(R.layout.clinical_guide_filter_layout, null);
		//设置组listview
		groupListView = (ListView) layoutView.findViewById(R.id.clinical_guide_filter_layout_listview1);
		// The adapter keeps a reference to groupList itself, so the later addAll in the handler
		// shows up after a notify without resetting the adapter.
		groupFilterAdapter = new GuideCategoryBeanFilterAdapter(mContext, groupList,true);
		groupListView.setAdapter(groupFilterAdapter);
		groupFilterAdapter.notifyDataSetChanged();
		//为组listview设置点击事件
		groupListView.setOnItemClickListener(groupItemClickListener);
		
		//设置子listView
		childListView = (ListView) layoutView.findViewById(R.id.clinical_guide_filter_layout_listview2);
		// Shares childList the same way; the child list stays invisible until a group with
		// children is tapped.
		childFilterAdapter = new GuideCategoryBeanFilterChildAdapter(mContext, childList);
		childListView.setVisibility(View.INVISIBLE);
		childListView.setAdapter(childFilterAdapter);
		childFilterAdapter.notifyDataSetChanged();
		
		//为子listView设置点击事件
		childListView.setOnItemClickListener(childItemClickListener);
		
		setContentView(layoutView);
		
	}
	
	//组listview的item点击事件
	AdapterView.OnItemClickListener groupItemClickListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Records the tapped row so getView paints it white and paints every other row with
			// the group background.
			groupFilterAdapter.setSelectedPosition(position);
			groupFilterAdapter.notifyDataSetChanged();;
			GuideCategoryBean guideCategoryBean = (GuideCategoryBean) parent.getItemAtPosition(position) ;
			if(guideCategoryBean.isHasChild()){
				//则将相应的内容显示在右边第二个listview中
				childListView.setVisibility(View.VISIBLE);
				//先清空child的集合
				childList.clear();
				//在childList中将组的数据包装进去
				GuideCategoryBean headGuideCategoryBean = new GuideCategoryBean() ;
				headGuideCategoryBean.setHasChild(false);
				// -100 marks this synthetic "all" row; the child click listener checks this ID to
				// report the row as its own parent.
				headGuideCategoryBean.setID(-100);
				headGuideCategoryBean.setParentID(guideCategoryBean.getID()) ;
				// For a group named "内科" the head row reads "全部内科"; it carries the group's ID as
				// its parentID.
				headGuideCategoryBean.setName("全部" + guideCategoryBean.getName());
				childList.add(0, headGuideCategoryBean) ;
				
				// These are the same objects that the loader stored on the group, which the child
				// click's identity search depends on.
				childList.addAll(guideCategoryBean.getChildList());
				//将子适配器的默认item的选中项-1
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
			}else{
				//先清空子集合
				childList.clear();
				// A leaf group clears the right-hand list, closes the popup and reports the group
				// as both child and parent.
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
				dismiss() ;
				if(mcallback != null)
					mcallback.afterOnItemClick(guideCategoryBean,guideCategoryBean);
			}
		}
	};
	//子listview的item点击事件
	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GuideCategoryBean guideCategoryBean = (GuideCategoryBean) parent.getItemAtPosition(position) ;
			childFilterAdapter.setSelectedPosition(position);
			childFilterAdapter.notifyDataSetChanged();
			//关闭popwindow
			dismiss() ;
			if(mcallback != null){
				// A real child row: its parent is found by scanning every group's child list for
				// this exact object (==, not equals); if nothing matches the parent argument stays
				// null.
				if(guideCategoryBean.getID() != -100){
					GuideCategoryBean parentGuideCatalogVO = null ;
					for (GuideCategoryBean parentTemp : groupList) {
						if(parentTemp.isHasChild()){
							List<GuideCategoryBean> chindListTemp = parentTemp.getChildList() ;
							for (GuideCategoryBean chindTemp : chindListTemp) {
								if(chindTemp == guideCategoryBean)
									parentGuideCatalogVO = parentTemp ;
							}
						}
					}
					mcallback.afterOnItemClick(guideCategoryBean,parentGuideCatalogVO);
				}else{
					// The "all" row is passed as both arguments; its parentID holds the ID of the
					// group it stands for.
					mcallback.afterOnItemClick(guideCategoryBean,guideCategoryBean);
				}
			}
			
		}
	};
	private void setGuideCategoryData(){
		new Thread(){
			public void run() {
				// -1 selects the top-level categories; each one then costs a further query for its
				// children.
				List<GuideCategoryBean> parentGuideCategoryBean = GuideDbController.getInstance().getGuideCategorysByPID(-1);
				for (GuideCategoryBean guideCategoryBean : parentGuideCategoryBean) {
					List<GuideCategoryBean> sublist = GuideDbController.getInstance().getGuideCategorysByPID(guideCategoryBean.getID());
					// hasChild is set here on the background thread before the message is sent, so
					// the click listeners can rely on it and on getChildList being filled when it
					// is true.
					if(sublist.isEmpty()){
						guideCategoryBean.setHasChild(false);;
					}else{
						guideCategoryBean.setChildList(sublist);
						guideCategoryBean.setHasChild(true);
					}
				}
				Message msg = Message.obtain();
				msg.what = GET_DATA_SUCCESS;
				msg.obj = parentGuideCategoryBean ;
				// The list is handed over as msg.obj and only read on the handler's thread after
				// this point.
				handler.sendMessage(msg);
			};
		}.start();
		
	}
	//设置该popWindow的布局样式
	@Override
	protected void setWindowLayoutParam() {
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup spans the screen width and is 387dp tall, converted to pixels for the current
		// display density.
		mWindow.setHeight(ScreenUtils.dpToPxInt(mContext, 387));
	}
	@Override
	public void show(View anchor) {
		super.show(anchor) ;
	}
	
	//父指南分类listview的适配器
	public class GuideCategoryBeanFilterAdapter extends BaseAdapter {
		private List<GuideCategoryBean> mList;
		private Context mcontext;
		private boolean isItemShowLogo ;
		private LayoutInflater mInflater = null ;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
		
		public GuideCategoryBeanFilterAdapter(Context context,List<GuideCategoryBean> resList) {
			this(context,resList,false);
		}
		public GuideCategoryBeanFilterAdapter(Context context,List<GuideCategoryBean> resList,boolean isItemShowLogo) {
			mcontext = context;
			mList = resList ;
			this.isItemShowLogo = isItemShowLogo ;
			mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		
		public int getSelectedPosition() {
            return selectedPosition;
        }
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			ClinicalGuideFilterHolder viewHolder ;
			if (convertView != null) {
				viewHolder = (ClinicalGuideFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.clinical_guide_filter_item,parent, false);
				viewHolder = new ClinicalGuideFilterHolder() ;
				//筛选框里显示的文字
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.clinical_guide_filter_item_txt);
				viewHolder.rightView = (ImageView) convertView.findViewById(R.id.clinical_guide_fiter_item_img_right_view);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.clinical_guide_fiter_item_img_logo_view);
				convertView.setTag(viewHolder) ;
			}
			// Both branches set a background because recycled row views may still carry the
			// previous row's highlight.
			if(this.getSelectedPosition() == position)  
            {  
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));  
            }  
            else  
            {  
            	convertView.setBackgroundResource(R.drawable.clinical_guide_filter_item_group_bg);  
            }  
			if(position < mList.size()){
				GuideCategoryBean guideCategoryBean = mList.get(position) ;
				// The icon is looked up from the category ID through CatalogImageUtil.
				Drawable catalogImage = viewHolder.imageView.getContext().getResources().getDrawable(CatalogImageUtil.getCatalogListImageResId(guideCategoryBean.getID()));
				viewHolder.imageView.setBackgroundDrawable(catalogImage);
				viewHolder.titleTextView.setText(guideCategoryBean.getName());
				// The right-hand arrow appears only for categories that have children.
				viewHolder.rightView.setVisibility(guideCategoryBean.isHasChild() ? View.VISIBLE : View.GONE) ;
			}else
				convertView.setVisibility(View.GONE);
			return convertView;
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row IDs are the category IDs, so the id argument in onItemClick is the category ID.
			return mList.get(position).getID();
		}
		/**
		 * Cached in the row's tag so recycled rows skip the findViewById calls.
		 */
		private class ClinicalGuideFilterHolder{
			ImageView imageView ;
			TextView titleTextView ;
			ImageView rightView ;
		}
	}
	
	//子指南分类listview的适配器
	public class GuideCategoryBeanFilterChildAdapter extends BaseAdapter {
		private List<GuideCategoryBean> mList;
		private Context mcontext;
		private int selectedPosition = -1;
		private boolean isItemShowLogo ;
		private LayoutInflater mInflater = null ;
		
		
		public GuideCategoryBeanFilterChildAdapter(Context context,List<GuideCategoryBean> resList) {
			this(context,resList,false);
		}
		public GuideCategoryBeanFilterChildAdapter(Context context,List<GuideCategoryBean> resList,boolean isItemShowLogo) {
			mcontext = context;
			mList = resList ;
			this.isItemShowLogo = isItemShowLogo ;
			mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		
		public int getSelectedPosition() {
            return selectedPosition;
        }
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			CinicalGuideFilterHolder viewHolder ;
			if (convertView != null) {
				viewHolder = (CinicalGuideFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.clinical_guide_filter_child_item,parent, false);
				viewHolder = new CinicalGuideFilterHolder() ;
				//筛选框里显示的文字
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.clinical_guide_filter_child_item_txt);
				convertView.setTag(viewHolder) ;
			}

			if(position < mList.size()){
				GuideCategoryBean guideCategoryBean = mList.get(position) ;
				viewHolder.titleTextView.setText(guideCategoryBean.getName());
			}else
				convertView.setVisibility(View.GONE);
			return convertView;
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return mList.get(position).getID();
		}
		private class CinicalGuideFilterHolder{
			TextView titleTextView ;
		}
	}
	
	/**
	 * For a leaf group or the "all" row both arguments are the same object; for a real child the
	 * parent may be null if no group holds that exact object.
	 */
	public interface AfterOnListItemClickCallBack{
		/**
		 * 此处的paramGuideCategoryBean为subModel, paramParentGuideCategoryBean为parentModel
		 * @param paramGuideCategoryBean
		 * @param paramParentGuideCategoryBean
		 */
		void afterOnItemClick(GuideCategoryBean paramGuideCategoryBean,GuideCategoryBean paramParentGuideCategoryBean);
	}

}
