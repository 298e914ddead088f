/*
 * Backs a search results list: each ProductColumnVO in the caller's list becomes a row with a
 * title and an optional source line, inflated from search_list_item and recycled through a
 * ViewHolder stored as the row's tag. removeItem edits that same list and then refreshes the view.
 * Separately, FooterViewDeal shows or hides the footer of an UpFreshListView or UpFreshGridView
 * based on how many items a page holds.
 */
package com.Dordara.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.AlvaTor.widgets.UpFreshGridView;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
	
	/**
	 * This is the caller's list itself, not a copy, so removals made by removeItem are visible to
	 * the caller too.
	 */
	private List<ProductColumnVO> mlist;
	private int itemLayoutId = 0;
	private LayoutInflater mInflater;
	/**
	 * Holds the row currently being bound; it is overwritten on every getView call, so it only
	 * means something within that call.
	 */
	private ViewHolder viewHolder;
	
	public SearchListAdapter(Context context, List<ProductColumnVO> _list) {
		mlist = _list;
		this.itemLayoutId = R.layout.search_list_item;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so after removeItem the id of every later row shifts
		// down by one.
		return position;
	}
	
	/**
	 * 从列表中删除指定条目
	 * @param position
	 */
	public void removeItem(int position){
		// Throws for a position outside 0..size-1, and in that case no refresh happens.
		mlist.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	/* 
	 * 通过ViewHolder中转的方式将数据显示到listview中
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder as its tag, set when that row was first
		// inflated in the branch below.
		if(convertView != null){
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(itemLayoutId,null);
			viewHolder = new ViewHolder();

			viewHolder.title_text = (TextView) convertView.findViewById(R.id.search_list_item_title);
			viewHolder.source_text = (TextView) convertView.findViewById(R.id.search_list_item_source);
			convertView.setTag(viewHolder);
		}
		
		ProductColumnVO productColumn = mlist.get(position);

		viewHolder.title_text.setText(productColumn.getTitleName());
		String description = productColumn.getDescription();
		String manufacturerName = productColumn.getManufacturerName();
		if(description != null &&  !"".equals(description)){
			// Visibility is set in both branches because a recycled row may have been hidden for
			// an earlier item.
			viewHolder.source_text.setVisibility(ViewGroup.VISIBLE);
			if(manufacturerName != null && !"".equals(manufacturerName)){
				// For description "A" and manufacturer "B" this shows "A-B"; a null or empty
				// manufacturer shows just "A".
				viewHolder.source_text.setText(description + "-" + manufacturerName);
			}else{
				viewHolder.source_text.setText(description);
			}
		}else{
			viewHolder.source_text.setVisibility(ViewGroup.GONE);
		}
		return convertView;
	}
	private class ViewHolder {
		TextView title_text;
		TextView source_text;
	}
	
	/**
     * FooterView的控制
     * 当前视图的数据不为空且少于每页的限制个数时添加FooterView，否则移除FooterView
     * @param absListview  包含Footerview 的ListView或者gridView
     * @param packagelist  当前视图的数据包结合
     * @param count       每页的限制个数
     */
    public void FooterViewDeal(View absListview,List<?> packagelist,int count){
        if(absListview instanceof UpFreshListView){
            // With count 10, sizes 1 to 9 add the footer, while 0 and 10 or more remove it; a view
            // of any other type is left untouched.
            if (packagelist.size()<count&&packagelist.size()!=0) {
                ((UpFreshListView) absListview).addFooterView();
            }else {
                ((UpFreshListView) absListview).removeFooterView();
            }
        }else if(absListview instanceof UpFreshGridView){
            if (packagelist.size()<count&&packagelist.size()!=0) {
                ((UpFreshGridView) absListview).addFooterView();
            }else {
                ((UpFreshGridView) absListview).removeFooterView();
            }
        }
    }


}
