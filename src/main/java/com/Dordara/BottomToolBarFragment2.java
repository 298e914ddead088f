/*
 * Bottom toolbar fragment that builds a single-row grid of icon menu items above a hidden download
 * button, and forwards taps to listeners that the host activity sets. initView picks items by host
 * activity type: a catalog item first for GuideDetailWebActivity, then collect, error (with a
 * literature icon under LiteratureDetailActivity) and more. Collect, error and catalog taps go to
 * the toolbar listener and log a statistics event. The more item opens a popup whose share and
 * feedback entries also go to that listener. Listeners are read only when a tap happens, so a host
 * may set them before or after the view is created.
 */
package com.Dordara;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.AlvaTor.widgets.TextProgressBar;
import com.Dordara.ActionBar.ListItemDisplayAction;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.SimpleMenuAdapter.MenuItemVO;
import com.Dordara.literature.LiteratureDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;

/**
 * 底部工具栏 Fragment
 */
public class BottomToolBarFragment2 extends BaseFragment implements OnClickListener {
	View viewLayout;
	//下载按钮
	TextProgressBar downLoadBtn;
	/**
	 * Wrapper around the download button; hidden at creation and shown only through
	 * setDownLoadLayoutVisibility.
	 */
	LinearLayout downloadLayout;

	//common bottom toolbar
	private GridView bottomBarGridView;

	//通用menu useAction
	ListItemDisplayAction listItemDisplayAction = null;
	/**
	 * Popup entry ids; the popup click listener compares the pos it receives against these values.
	 */
	private static final int ListActionItem_Share = 0;   //更多菜单中的分享按钮index
	private static final int ListActionItem_Error = 1;	//作为菜单中的报错按钮index
	private static final int ListActionItem_FeedBack = 2;  //作为菜单中的反馈按钮index

	/**
	 * These are item ids, not grid positions: the click handler reads each item's id, so the order
	 * and count of grid items can vary by host activity.
	 */
	private final int TOOLBAR_ITEM_COLLECT = 0;   //菜单中收藏按钮ID
	private final int TOOLBAR_ITEM_ERROR = 1;   //菜单中报错按钮ID
	private final int TOOLBAR_ITEM_MORE = 2;    //菜单中更多按钮ID
	private final int TOOLBAR_ITEM_CATALOG = 4;  //菜单中目录按钮ID

	private SimpleMenuAdapter simpleMenuAdapter = null;         //适配器
	/**
	 * Backs the grid adapter; initView appends three items, or four under GuideDetailWebActivity.
	 */
	private ArrayList<MenuItemVO> menuItemList = new ArrayList<MenuItemVO>();

	/**
	 * May stay null; every call made through it is guarded by a null check.
	 */
	OnBottomToolBarFragmentViewClickListener bottomFragmentViewListener; //自定义点击监听

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewLayout = inflater.inflate(R.layout.bottom_toolbar_layout2, null);

		initView(viewLayout);

		return viewLayout;
	}

	private void initView(View view){
		downloadLayout = (LinearLayout)view.findViewById(R.id.bottom_toolbar_layout_download_layout);
		downLoadBtn = (TextProgressBar)view.findViewById(R.id.bottom_toolbar_layout_download_btn);
		// The fragment itself handles download taps, in onClick.
		downLoadBtn.setOnClickListener(this);
		downLoadBtn.setTextState("下 载");
		//设置字体颜色
		downLoadBtn.setTextColor(downLoadBtn.getContext().getResources().getColor(R.color.main_color));
		downloadLayout.setVisibility(View.GONE);
		bottomBarGridView = (GridView)view.findViewById(R.id.bottom_toolbar_layout_menu_gridView);

		//初始化菜单列表
		if(getActivity() instanceof GuideDetailWebActivity){
			MenuItemVO menuItemVO = new MenuItemVO(TOOLBAR_ITEM_CATALOG, R.drawable.menu_catalog_btn);
			menuItemList.add(menuItemVO);
		}
		MenuItemVO menuItemVO = new MenuItemVO(TOOLBAR_ITEM_COLLECT, R.drawable.menu_favorite_btn_normal);
		menuItemList.add(menuItemVO);
		if(getActivity() instanceof LiteratureDetailActivity){
			menuItemVO = new MenuItemVO(TOOLBAR_ITEM_ERROR, R.drawable.menu_literature_btn);
		}else{
			menuItemVO = new MenuItemVO(TOOLBAR_ITEM_ERROR, R.drawable.menu_error_btn);
		}
		menuItemList.add(menuItemVO);
		menuItemVO = new MenuItemVO(TOOLBAR_ITEM_MORE, R.drawable.menu_more_btn);
		menuItemList.add(menuItemVO);
		// One column per item puts every item in a single row, e.g. four columns when the catalog
		// item is present.
		bottomBarGridView.setNumColumns(menuItemList.size());
		simpleMenuAdapter = new SimpleMenuAdapter(getActivity(), menuItemList);
		bottomBarGridView.setAdapter(simpleMenuAdapter);
		simpleMenuAdapter.notifyDataSetChanged();

		bottomBarGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Dispatches on the item's id rather than its position, since the catalog item
				// shifts every other item one position right.
				switch (((MenuItemVO)parent.getItemAtPosition(position)).getItemId()) {
					case TOOLBAR_ITEM_COLLECT:
						//点击收藏
						if (bottomFragmentViewListener != null) {
							bottomFragmentViewListener.onMenuCollectBtnClickListener(itemView);
						}
						if (getActivity() != null) {
							StatisticsUtil.UMStatistics(getActivity(), "药品详情收藏");
						}
						break;
					case TOOLBAR_ITEM_ERROR:
						//点击报错
						if (bottomFragmentViewListener != null) {
							bottomFragmentViewListener.onMenuErrorBtnClickListener(itemView);
						}
						if (getActivity() != null) {
							StatisticsUtil.UMStatistics(getActivity(), "药品详情纠错");
						}
						break;
					case TOOLBAR_ITEM_MORE:
						//点击更多
						listItemDisplayAction.show(itemView);
						if (getActivity() != null) {
							StatisticsUtil.UMStatistics(getActivity(), "药品详情更多");
						}
						break;
					case TOOLBAR_ITEM_CATALOG:
						//点击展示目录列表
						if (bottomFragmentViewListener != null) {
							bottomFragmentViewListener.onCatalogMenuBtnClickListener(itemView);
						}
						if (getActivity() != null) {
							StatisticsUtil.UMStatistics(getActivity(), "药品详情目录");
						}
						break;
					default:
						break;
				}
				// Reports every grid tap to Sensors analytics, whichever item was hit.
				SensorsDataAutoTrackHelper.trackListView(parent,itemView,position);
			}
		});

		//初始化more Menu实例
		listItemDisplayAction = new ListItemDisplayAction(getActivity());
		listItemDisplayAction.addActionItem(new ListItemDisplayAction.ListActionItem(ListActionItem_Share, getString(R.string.menu_share), getResources().getDrawable(R.drawable.menu_share_btn)));
		listItemDisplayAction.addActionItem(new ListItemDisplayAction.ListActionItem(ListActionItem_FeedBack, getString(R.string.menu_feedback), getResources().getDrawable(R.drawable.menu_feedback_btn)));

		//菜单点击监听
		listItemDisplayAction.setOnActionItemClickListener(new ListItemDisplayAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(ListItemDisplayAction source, View v, int pos) {
				// With no toolbar listener set, popup taps do nothing.
				if (null != bottomFragmentViewListener ) {
					switch (pos) {
						case ListActionItem_Share:           //点击分享
							bottomFragmentViewListener.onMenuShareBtnClickListener(v);
							break;
						case ListActionItem_FeedBack:        //点击反馈
							bottomFragmentViewListener.onMenuFeedBackBtnClickListener(v);
							break;
						default:
							break;
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only taps on the download button are forwarded, and only when a download listener is
		// set.
		if(null != onBottomDownLoadBtnListener         && v.equals(downLoadBtn))
			onBottomDownLoadBtnListener.onDownLoadBtnClickListener(v);

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	//显示隐藏底部menu
	public void setMenuLayoutVisibility(int visibility){
		// The grid is null until onCreateView runs, so calls made earlier are ignored.
		if(null != bottomBarGridView){
			bottomBarGridView.setVisibility(visibility);
		}
	}
	//显示隐藏底部下载布局
	public void setDownLoadLayoutVisibility(int visibility){
		if(null != downloadLayout){
			downloadLayout.setVisibility(visibility);
		}
	}

	public TextProgressBar getDownLoadBtn(){
		return downLoadBtn;
	}


	/**
	 * 修改主菜单中收藏图标
	 * @param image		图片ID
	 */
	public void updateCollectMenuState(int image) {
		//更新收藏bar tab显示
		MenuItemVO menuItemVO = new MenuItemVO(TOOLBAR_ITEM_COLLECT);
		if (menuItemList.contains(menuItemVO)) {
			menuItemList.get(menuItemList.indexOf(menuItemVO)).setItemImage(image);
			// Before initView the list is empty, so this line is not reached while the adapter is
			// still null.
			simpleMenuAdapter.notifyDataSetChanged();
		}
	}

	//Holder for Activity
	public interface OnBottomToolBarFragmentViewClickListener{
		public void onMenuCollectBtnClickListener(View v);
		public void onMenuErrorBtnClickListener(View v);
		public void onMenuShareBtnClickListener(View v);
		public void onMenuFeedBackBtnClickListener(View v);
		public void onNoteMenuBtnClickListener(View v);
		public void onCatalogMenuBtnClickListener(View v);
	}

	public void setBottomToolBarFragmentViewListener(OnBottomToolBarFragmentViewClickListener bottomToolBarFragmentViewListener) {
		this.bottomFragmentViewListener = bottomToolBarFragmentViewListener;
	}

	//用于activity和fragment通信
	public interface OnBottomDownLoadBtnClickListener{
		public void onDownLoadBtnClickListener(View v);
	}
	OnBottomDownLoadBtnClickListener onBottomDownLoadBtnListener;//点击底部下载按钮监听

	public void setOnBottomDownLoadBtnListener(
			OnBottomDownLoadBtnClickListener onBottomDownLoadBtnListener) {
		this.onBottomDownLoadBtnListener = onBottomDownLoadBtnListener;
	}

	public LinearLayout getDownloadLayout(){
		return downloadLayout;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
