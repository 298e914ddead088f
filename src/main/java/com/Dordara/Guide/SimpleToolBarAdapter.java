/*
 * Supplies the four browser toolbar buttons to a grid, with each item holding an image id and a
 * boolean state. getView shows the drawable from click_toolbar_image_Array when the state is true
 * and the one at the same index in unclick_toolbar_image_Array when it is false. setToolbarState
 * changes an item's state and removeItem drops an item; both refresh the grid.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;

import java.util.ArrayList;

public class SimpleToolBarAdapter extends BaseAdapter
{

	private ArrayList<ToolBarVO> mlist;
	private Context mcontext;
	private LayoutInflater mInflater;
	/**
	 * Shared across calls and only set for the duration of each getView call.
	 */
	private viewHolder holder;
	private int mitem;
	private String[] keyString;

	public class ToolBarVO
	{
		boolean state;
		int imageId;

		public boolean isState()
		{
			return state;
		}

		public void setState(boolean state)
		{
			this.state = state;
		}

		public int getImageId()
		{
			return imageId;
		}

		public void setImageId(int imageId)
		{
			this.imageId = imageId;
		}

	}

	/**
	 * Parallel to the array below: the same index is the same button in both, four entries each.
	 */
	int[] click_toolbar_image_Array = {
			R.drawable.common_web_goback_btn,
			R.drawable.common_web_forward_btn,
			R.drawable.common_web_refresh_btn, R.drawable.common_web_close_btn };
	int[] unclick_toolbar_image_Array = {
			R.drawable.common_web_goback_btn_unclicked,
			R.drawable.common_web_forward_btn_unclicked,
			R.drawable.common_web_refresh_btn_pressed,
			R.drawable.common_web_close_btn_pressed };

	/**
	 * The first id binds the image view; a second id would bind a text view, but only one id is
	 * given.
	 */
	private int[] valueViewID;

	public SimpleToolBarAdapter(Context c)
	{
		mcontext = c;
		// Field initializers run before the constructor body, so click_toolbar_image_Array is
		// already filled when initItemList reads it.
		mlist = initItemList();
		mitem = R.layout.common_web_browser_gridview_item;
		mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[] { "itemImage" };
		valueViewID = new int[] { R.id.common_web_browser_gridview_item_imageview };
	}

	private ArrayList<ToolBarVO> initItemList()
	{
		ToolBarVO content = null;
		ArrayList<ToolBarVO> list = new ArrayList<ToolBarVO>();

		// One item per drawable, each starting with state true.
		for (int i = 0; i < click_toolbar_image_Array.length; i++)
		{
			content = new ToolBarVO();
			content.setImageId(click_toolbar_image_Array[i]);
			content.setState(true);
			list.add(content);
		}
		return list;
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public ToolBarVO getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void removeItem(int position)
	{
		// Later items shift down by one position; an out-of-range position throws
		// IndexOutOfBoundsException.
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ToolBarVO toolbar = null;

		if (convertView != null)
		{
			holder = (viewHolder) convertView.getTag();
		} else
		{
			convertView = mInflater.inflate(mitem, null);
			holder = new viewHolder();
			holder.imageview = (ImageView) convertView
					.findViewById(valueViewID[0]);
			// With one id in valueViewID, textview stays null.
			if (valueViewID.length > 1)
				holder.textview = (TextView) convertView
						.findViewById(valueViewID[1]);
			convertView.setTag(holder);
		}
		toolbar = mlist.get(position);
		int slot = slotOfImage(toolbar.getImageId(), position);

		boolean state = toolbar.isState();
		// The image is chosen from the arrays by the slot that holds the item's imageId, so removed
		// items do not shift the images of the remaining ones.
		if (state == true)
		{
			holder.imageview.setImageResource(click_toolbar_image_Array[slot]);
		}else
		{
			holder.imageview.setImageResource(unclick_toolbar_image_Array[slot]);
		}
		return convertView;
	}

	/**
	 * A linear search for the item's image id that falls back to the position if the id is not
	 * found. Example: after item 0 is removed, the forward-button item sits at position 0 but gets
	 * slot 1.
	 */
	private int slotOfImage(int imageId, int position)
	{
		for (int i = 0; i < click_toolbar_image_Array.length; i++)
		{
			if (click_toolbar_image_Array[i] == imageId)
				return i;
		}
		return position;
	}

	/**
	 * position is an index into the current list, so it already reflects any earlier removals; the
	 * view argument is not read.
	 */
	public void setToolbarState(int position,boolean state,View view)
	{
		ToolBarVO toolBar = mlist.get(position);
		toolBar.setState(state);
		notifyDataSetChanged();
	}

	private class viewHolder
	{
		ImageView imageview;
		TextView textview;
	}

}
