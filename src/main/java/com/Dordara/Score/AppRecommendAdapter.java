/*
 * Binds recommended-app entries to list rows and handles each row's action button. getView reuses
 * rows through a ViewHolder tag, queues the icon on the shared image loader and labels the button
 * by whether isInstall reports the entry's url as installed. The click listener repeats that check
 * when clicked, so it either opens the app or starts an APK download. FooterViewDeal lets the
 * caller show or hide the load-more footer on either a list or a grid widget. The data list is the
 * caller's own list, so the caller's changes show after notifyDataSetChanged.
 */
package com.Dordara.Score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.UpdateApk.UpdateManager;
import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.AlvaTor.widgets.UpFreshGridView;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.logo.InitDataUtil;

import java.util.List;

public class AppRecommendAdapter extends BaseAdapter {

	/** 列表数据 */
	private List<ScoreInfoVO> mlist;
	/**
	 * Used for install checks, statistics events, opening apps, downloads and toasts.
	 */
	private Context mcontext;
	private int itemLayoutId = 0;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Loader bound to a named cache directory; icons are queued on it per row.
	 */
	private LoadImage loadImage = null;
	
	/**
	 * Keeps the caller's list reference without copying it.
	 */
	public AppRecommendAdapter(Context context, List<ScoreInfoVO> _list){

		mlist = _list;
		mcontext = context;	
		
		itemLayoutId = R.layout.app_recommend_item;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadImage = LoadImage.getInstance("DrarorelEPacket/BannerCache");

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
		// The position serves as the id, so ids shift when items are removed.
		return position;
	}

	/**
	 * Removes from the shared list, so the caller's list shrinks too; an out-of-range position
	 * makes List.remove throw IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		mlist.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused rows carry the holder that was stored in their tag when they were created.
		if (convertView != null){
			viewHolder = (ViewHolder)convertView.getTag();
		}else{
			convertView = mInflater.inflate(itemLayoutId, null); 
			viewHolder = new ViewHolder();
			viewHolder.title_text = (TextView) convertView.findViewById(R.id.app_recommend_item_title_view);
			viewHolder.content_text = (TextView) convertView.findViewById(R.id.app_recommend_item_content_view);
			viewHolder.icon_view = (ImageView) convertView.findViewById(R.id.app_recommend_item_image);
			viewHolder.btn_view = (Button) convertView.findViewById(R.id.app_recommend_item_btn);
			convertView.setTag(viewHolder);
		}
		final ScoreInfoVO appInfo = mlist.get(position);
		
		String picUrl = appInfo.getPicUrl();
		if (picUrl != null && !"".equals(picUrl)){
			viewHolder.icon_view.setContentDescription(picUrl);
			loadImage.addTask(picUrl,viewHolder.icon_view);
			loadImage.doTask();
		}else{
			// Description, tag and image are all cleared so a recycled row does not keep the
			// previous entry's icon.
			viewHolder.icon_view.setContentDescription(null);
			viewHolder.icon_view.setTag(null);
			viewHolder.icon_view.setImageDrawable(null);
		}
		//根据url判断软件是否被安装
		boolean isInstall = PhoneInfoUtils.getInstance(mcontext).isInstall(appInfo.getUrl());
		if (isInstall){
			viewHolder.btn_view.setText("打开");
		}else{
			viewHolder.btn_view.setText("下载");
		}
		
		viewHolder.title_text.setText(appInfo.getTitle());
		viewHolder.content_text.setText(appInfo.getDescription());
		
		// A new listener is made on each bind and captures this entry, so a recycled button acts
		// on the entry it now shows.
		viewHolder.btn_view.setOnClickListener(onclickListener(appInfo, position));
		
		return convertView;
	}

	private View.OnClickListener onclickListener(final ScoreInfoVO appInfo,final int position){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checked again at click time, since the app may have been installed or removed
				// after the row was drawn.
				boolean isInstall = PhoneInfoUtils.getInstance(mcontext).isInstall(appInfo.getUrl());
				if (isInstall){ //如果已经安装，则打开软件
					EpStatisticsUtility.onEvent(mcontext, "下载推荐应用界面", "打开按钮");
					new LoadSysSoft().openAPP(mcontext, appInfo.getUrl());
				}else{//如果没有安装，则下载软件
					boolean isNet = CheckInternet.getInstance(mcontext).checkInternet();
					if (isNet){ //如果联网可用
						EpStatisticsUtility.onEvent(mcontext, "下载推荐应用界面", "下载按钮");
						// The APK download is handed to UpdateManager with the current data path
						// from InitDataUtil.
						String currentPath = InitDataUtil.getInstance().getCurrentDataPath();
						UpdateManager updateManager = new UpdateManager(mcontext, currentPath);
						updateManager.downloadApk(appInfo.getDownloadUrl());
					}else{
						Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_LONG).show();
					}
				}
				
			}
			
		};
	}

	private class ViewHolder {
		TextView title_text;
		TextView content_text;
		ImageView icon_view;
		Button btn_view;
	}
	
	//Footer的处理逻辑,如果列表数据小于总的数据的时候才添加
	public void FooterViewDeal(View absListview,List<?> packagelist ,int numRows){
		// The footer needs some rows but fewer than numRows: 0 of 30 hides it, 20 of 30 shows it,
		// 30 of 30 hides it. Views of other types are left unchanged.
		if(absListview instanceof UpFreshListView)
		{
			if (packagelist.size() < numRows && packagelist.size() != 0) {
				((UpFreshListView)absListview).addFooterView();			
			}else{
				((UpFreshListView)absListview).removeFooterView();
			}	
		}else if(absListview instanceof UpFreshGridView)
		{
			if (packagelist.size() < numRows && packagelist.size() != 0) {
				((UpFreshGridView)absListview).addFooterView();			
			}else{
				((UpFreshGridView)absListview).removeFooterView();
			}	
		}
		
	}

}
