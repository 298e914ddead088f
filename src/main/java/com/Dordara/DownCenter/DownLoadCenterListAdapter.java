/*
 * Binds the flattened category list to item views, indenting each row by its level and choosing
 * the expand or collapse arrow from its child status and expansion state. The list is the caller's
 * own object, so the caller's inserts and removals show on the next notifyDataSetChanged. A "new"
 * marker is shown only when the server flags a row as new and the local database still lacks at
 * least one of the listed child directories or files.
 */
package com.Dordara.DownCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.R;

import java.util.List;

public class DownLoadCenterListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int itemLayoutId = 0;
	/**
	 * Shared with the activity, not copied; the adapter reads it on every draw.
	 */
	private List<DownLoadClassVO> mlist;
	/**
	 * Holder of the row being bound right now; getView replaces it on each call.
	 */
	private DownLoadCenterListAdapter.ViewHolder viewHolder;
	private Context mcontext;

	private class ViewHolder {
		RelativeLayout layout;
		ImageView left_view;
		TextView title_text;
		ImageView isNew_view;
	}

	public DownLoadCenterListAdapter(Context context, List<DownLoadClassVO> _list) {
		mlist = _list;
		itemLayoutId = R.layout.download_column_list_item;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mcontext = context;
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
		// The row index serves as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	public void removeItem(int position) {
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView为空时用inflater填充，否则复用其ViewHolder
		if (convertView != null) {
			// Recycled views carry their holder as the tag set when they were inflated, so
			// findViewById runs only for new views.
			viewHolder = (DownLoadCenterListAdapter.ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(itemLayoutId, null);
			viewHolder = new DownLoadCenterListAdapter.ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.download_column_list_item_layout);
			viewHolder.title_text = (TextView) convertView
					.findViewById(R.id.download_column_list_item_title);
			viewHolder.left_view = (ImageView) convertView
					.findViewById(R.id.download_column_list_item_left_view);
			viewHolder.isNew_view = (ImageView) convertView
					.findViewById(R.id.download_column_list_item_flag_view);
			convertView.setTag(viewHolder);
		}

		final DownLoadClassVO downLoadClass = mlist.get(position);
		viewHolder.title_text.setText(downLoadClass.getDirname());

		int level = downLoadClass.getDirlevel();
		// 根据此下载项得到其是不是有新项目要展现出来 
		if(isNewItemShow(downLoadClass))
		{
			viewHolder.isNew_view.setVisibility(View.VISIBLE);
		}else
		{
			viewHolder.isNew_view.setVisibility(View.GONE);
		}
		
		// Indent grows 32 pixels per level; a level 2 row starts its title 64 pixels in.
		viewHolder.title_text.setPadding(level * 32, 0, 0, 0);
		viewHolder.layout
				.setBackgroundResource(level == 0 ? R.drawable.list_item_selector : R.drawable.list_item_child_selector);

		// Only rows marked HasChildNode get an arrow; any other status clears the image so a
		// recycled view does not keep an earlier row's arrow.
		if (downLoadClass.getStatus() == DownLoadClassVO.HasChildNode
				&& !downLoadClass.isExpanded()) {
			viewHolder.left_view
					.setImageResource(R.drawable.outline_list_collapse);
		} else if (downLoadClass.getStatus() == DownLoadClassVO.HasChildNode
				&& downLoadClass.isExpanded()) {
			viewHolder.left_view
					.setImageResource(R.drawable.outline_list_expand);
		} else {
			viewHolder.left_view.setImageBitmap(null);
		}

		return convertView;
	}
	
	
	/**
	 * 
	 * 获取类中是否有新项目 如果有新项目就判断现在本地是否是已经添加的项目和文件，如果没有则展示，有则不展示
	 */
	private boolean isNewItemShow(DownLoadClassVO downLoadClass)
	{
		if(downLoadClass != null)
		{
			// A row not flagged as new never gets the marker, and the database is not queried for
			// it.
			if(downLoadClass.isNewItem())
			{
				return judgeLocalItem(downLoadClass);
			}else 
			{
				return false;
			}
		}else 
		{
			return false;
		}
	}
	
	/**
	 * 
	 * 到本地中去判断downLoadClass类中的新目录和新文件是否有尚未下载的，有则返回true
	 */
	private boolean judgeLocalItem(DownLoadClassVO downLoadClass) 
	{
		if(downLoadClass.getManydirid() != null)
		{
			// Child directory ids arrive as one comma-separated string; the first id the DAO
			// reports as not downloaded returns true, so for "3,7" with only 3 stored the answer
			// is true.
			String[] newChildDirIds = downLoadClass.getManydirid().split(",");
			for(String newChildDirId : newChildDirIds)
			{
				boolean isdownLoad = DownLoadCenterDAO.getInstance(mcontext).QueryDownLoadCatalog(downLoadClass.getId(), newChildDirId, downLoadClass.getProductid());
				if(!isdownLoad)
				{
					return true;
				}
			}
		}
		// Only reached when every listed directory is already stored or none are listed; file ids
		// are then checked the same way.
		if(downLoadClass.getManyItemid() != null)
		{
			String[] newChildItemIds = downLoadClass.getManyItemid().split(",");
			for(String newChildItemId : newChildItemIds)
			{
				boolean isdownLoad = DownLoadCenterDAO.getInstance(mcontext).QueryDownLoadItem(downLoadClass.getId(), newChildItemId, downLoadClass.getProductid());
				if(!isdownLoad)
				{
					return true;
				}
			}
		}
		// The result is false when both id lists are null or every id in them is already stored.
		return false;
	}
}
