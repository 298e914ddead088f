/*
 * Adapts a list of favourite columns, supplied and still owned by the caller, to list rows. Each
 * row shows the title and, when the column has a description, a line with the description and the
 * manufacturer name. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.Dordara.Favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;

import java.util.List;

public class FavoriteItemListAdapter extends BaseAdapter {
	private int itemLayoutId = 0;
	/**
	 * Reassigned on every getView call; it only carries the current row's views within that call.
	 */
	private ViewHolder viewHolder;
	private List<ProductColumnVO> mlist = null;
	private LayoutInflater mInflater;

	public FavoriteItemListAdapter(Context context, List<ProductColumnVO> list) {
		// Kept as given, not copied, so removeItem also changes the caller's list.
		mlist = list;
		itemLayoutId = R.layout.favorite_column_item;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Row ids are just positions, so an id stops matching its item once rows are removed.
		return position;
	}

	public void removeItem(int position) {
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if (convertview != null) {
			// A recycled row already holds its ViewHolder from when it was first inflated.
			viewHolder = (ViewHolder) convertview.getTag();
		} else {
			convertview = mInflater.inflate(itemLayoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.title_text = (TextView) convertview
					.findViewById(R.id.favorite_column_item_text);
			viewHolder.source_text = (TextView) convertview
					.findViewById(R.id.favorite_column_item_source);
			convertview.setTag(viewHolder);
		}

		ProductColumnVO productColum = mlist.get(position);
		String des, manu;

		viewHolder.title_text.setText(productColum.getTitleName());

		des = productColum.getDescription();
		manu = productColum.getManufacturerName();
		// Description "A" with manufacturer "B" shows "A-B"; with no manufacturer it shows "A";
		// with no description the line is hidden even if a manufacturer exists.
		if (des != null && !"".equals(des)) {
			viewHolder.source_text.setVisibility(View.VISIBLE);
			if (manu != null && !"".equals(manu)) {
				viewHolder.source_text.setText(des + "-" + manu);
			} else {
				viewHolder.source_text.setText(des);
			}
		} else {
			viewHolder.source_text.setVisibility(View.GONE);
		}

		return convertview;
	}

	private class ViewHolder {
		TextView title_text;
		TextView source_text;
	}
}
