/*
 * Backs a grid of toolbar buttons with a list of items, each holding an image resource id and a
 * clickable flag, built once from toolbar_image_Array with every item clickable. getView draws an
 * item's normal image when it is clickable, or otherwise the image at the same index in
 * unclick_toolbar_image_Array. Callers change items through setToolbarState or removeItem, and
 * both call notifyDataSetChanged so the grid calls getView again.
 */
package com.AlvaTor.Brower;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlvaTor.R;

import java.util.ArrayList;

/**
 * 功能简洁的工具栏( 后退、前进、刷新、关闭)
 */
public class SimpleToolBarAdapter extends BaseAdapter{
	
	private Context mcontext;
	/**
	 * Items keep the order of toolbar_image_Array until removeItem drops one.
	 */
	private ArrayList<ToolBarVO> mlist;//保存web资源  图片资源
	private int mitem;//保持布局
	private LayoutInflater mInflater;//用于加载布局
	private String[]keyString; 	//用于map的key
	private int[]valueViewID;	//指定的数据对应的VIEW
	/**
	 * A field rather than a local, so each getView call overwrites it before use.
	 */
	private viewHolder holder;//用于保存其中的View
	//工具栏按钮的图片资源id
	int []toolbar_image_Array={R.drawable.common_web_goback_btn,R.drawable.common_web_forward_btn,R.drawable.common_web_refresh_btn,R.drawable.common_web_close_btn };
	//不可点击时的图片资源id，与上面一一对应
	int []unclick_toolbar_image_Array={R.drawable.common_web_goback_btn_unclicked,R.drawable.common_web_forward_btn_unclicked,R.drawable.common_web_refresh_btn_pressed,R.drawable.common_web_close_btn_pressed };
	private class ToolBarVO{
		boolean state ; //是否可点击, true 可点击、false 不可点击
		int imageId ;
		public boolean isState() {
			return state;
		}
		public void setState(boolean state) {
			this.state = state;
		}
		public int getImageId() {
			return imageId;
		}
		public void setImageId(int imageId) {
			this.imageId = imageId;
		}
	}
	// gridView中的控件类, 可直接设置
	private class viewHolder {
		ImageView imageview;
		TextView textview;
	}
	
	public SimpleToolBarAdapter(Context context) {
		mcontext=context;
		//初始化数据
		mlist=initItemList();
		//初始化工具栏布局样式
		this.mitem=R.layout.common_web_browser_gridview_item;
		//初始化布局加载器
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//初始化 数据与界面 数据名称
		keyString=new String[]{"itemImage"};
		//初始化 数据与界面 界面ID
		valueViewID=new int[]{R.id.common_web_browser_gridview_item_imageview};
		
	}
	
	/**
	 * Gives every item an image id taken from toolbar_image_Array, which the disabled-image lookup
	 * in getView relies on.
	 */
	private ArrayList<ToolBarVO> initItemList() {
		ArrayList<ToolBarVO> list=new ArrayList<SimpleToolBarAdapter.ToolBarVO>();
		for(int i=0;i<toolbar_image_Array.length;i++){
			ToolBarVO content=new ToolBarVO();
			content.setImageId(toolbar_image_Array[i]);
			content.setState(true);//初始默认为可点击
			list.add(content);
		}
		return list;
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
		return position;
	}
	/** 
	 * 从GridView以及其适配器中每次移除一个指定item 
	 *  
	 * @param position 
	 *            item对应的位置 
	 */  
	public void removeItem(int position) {  
	    // The position must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
	    mlist.remove(position);  
	    notifyDataSetChanged();  
	}  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 因为Listview每次都要调用getView，我们不可能每次都重新加载布局，所以我们用了convertView进行缓存，
		// 它利用到了setTag、getTag实现了内存循环使用原理，其实就是缓存原理
		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		} else {
			// A null root means the inflated item keeps no layout params from the grid's parent.
			convertView = mInflater.inflate(mitem, null);

			holder = new viewHolder();
			holder.imageview = (ImageView) convertView
					.findViewById(valueViewID[0]);
			// Only one view id is set in the constructor, so textview is not looked up and stays
			// null.
			if (valueViewID.length>1) {
				holder.textview = (TextView) convertView.findViewById(valueViewID[1]);
			}
			convertView.setTag(holder);
		} // 设置图片，然后返回这个View，用于GridView的Item的展示
		ToolBarVO toolbar=mlist.get(position);
		int drawpicId=toolbar.getImageId();
		// Disabled items swap to the matching unclickable image, so the two arrays must stay the
		// same length and in the same order.
		if (toolbar.isState()) {
			holder.imageview.setImageResource(drawpicId);
		}else{
			// The slot comes from the image id, as removeItem shifts positions.
			int slot = 0;
			// If an item's imageId is toolbar_image_Array[2], the loop stops at slot 2 and
			// unclick_toolbar_image_Array[2] is shown. The loop finds a match because every item's
			// id comes from this array.
			while (toolbar_image_Array[slot] != drawpicId) {
				slot++;
			}
			holder.imageview.setImageResource(unclick_toolbar_image_Array[slot]);
		}
		
		 return convertView;
	}
	
	
	/**
	 * 设置菜单的可用状态
	 */
	public void setToolbarState(int position,boolean state,View view){
		ToolBarVO toolBar=new ToolBarVO ();
		// The item in the list is changed in place, and an out-of-range position throws
		// IndexOutOfBoundsException.
		toolBar=mlist.get(position);
		toolBar.setState(state);
		notifyDataSetChanged();
	}
}
