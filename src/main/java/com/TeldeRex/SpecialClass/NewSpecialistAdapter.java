/*
 * Binds each NewSpecialClassVO group in the activity's list to one row that shows the group name
 * and a checked or unchecked icon. Inflated rows are reused through a holder stored in the row's
 * tag. The adapter keeps the caller's list by reference, so changes the activity makes to that
 * list appear only after notifyDataSetChanged.
 */
package com.TeldeRex.SpecialClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeRex.R;

import java.util.ArrayList;
import java.util.List;

public class NewSpecialistAdapter extends	BaseAdapter
{
	private	Context	mcontext;
	private ArrayList<NewSpecialClassVO> mlist;
	private LayoutInflater	mInflater;
	/**
	 * This holder is shared across getView calls and points to the row currently being bound.
	 */
	private viewHolder holder;

	public	NewSpecialistAdapter(Context context,ArrayList<NewSpecialClassVO> list)
	{
		this.mcontext	=	context;
		// The list is stored, not copied, so the activity's clear and addAll change what this
		// adapter shows.
		this.mlist	=	list;
		mInflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return	mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable once items are removed.
		return position;
	}

	public void	removeItem(int position)
	{
		// This removes the item from the activity's shared list too, because both hold the same
		// object.
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its holder in its tag; only new rows are inflated and
		// have their child views looked up.
		if(convertView!=null)
		{
			holder = (viewHolder)convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.afum_new_specialist_item, null);
			holder = new viewHolder();
			holder.groupTxtView = (TextView)convertView.findViewById(R.id.afum_new_specialist_item_group_text_view);
			holder.imageview = (ImageView)convertView.findViewById(R.id.afum_new_specialist_item_group_image_view);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.afum_new_specialist_item_items_layout);
			convertView.setTag(holder);
		}

		final NewSpecialClassVO specialClassVO = mlist.get(position);
		holder.groupTxtView.setText(specialClassVO.getMedialName());
		holder.imageview.setImageResource(getCheckImageRes(specialClassVO.isChecked()));
		// Emptied first because a recycled row may still hold child views built for another group.
		holder.itemLayout.removeAllViewsInLayout();
		List<NewSpecialClassItemVO> list =specialClassVO.getSpecialties();
		buildItemView(holder.itemLayout,list);
		return convertView;
	}


	private class viewHolder
	{
		TextView groupTxtView;
		ImageView imageview;
		LinearLayout itemLayout;
	}

	private void buildItemView(LinearLayout parentLayout,List<NewSpecialClassItemVO> list)
	{

	}

	/**
	 * Maps a checked state to its checkbox drawable; being static, it can be used without an
	 * adapter instance.
	 */
	public static int getCheckImageRes(boolean isChecked){
		return isChecked?R.drawable.common_checkbox_selected_logo : R.drawable.common_checkbox_unselect_logo;
	}
}
