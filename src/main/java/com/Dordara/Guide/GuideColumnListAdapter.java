/*
 * Binds GuideVO items to rows inflated from guide_column_list_item, with the guide name as the
 * title and a source line below it.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dordara.POJO.GuideVO;
import com.Dordara.R;

import java.util.List;

/**
 * 指南栏目列表：指南名，下面是机构和年份
 */
public class GuideColumnListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GuideVO> guideList;

	public GuideColumnListAdapter(Context context, List<GuideVO> guideList) {
		this.guideList = guideList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return guideList.size();
	}

	@Override
	public Object getItem(int position) {
		return guideList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params from the item layout are
			// not applied. Recycled rows are reused as they are.
			convertView = mInflater.inflate(R.layout.guide_column_list_item, null);
		}
		GuideVO guide = guideList.get(position);
		((TextView) convertView.findViewById(R.id.guide_column_list_item_title)).setText(guide.getGuidename());
		// The organization and year are joined by a space, and trim drops the leading space when
		// only the year exists. For example, a year of 2019 alone gives "2019", and when both are
		// empty the line is "".
		String source = TextUtils.isEmpty(guide.getOrganization()) ? "" : guide.getOrganization();
		if (!TextUtils.isEmpty(guide.getYear())) {
			source += " " + guide.getYear();
		}
		((TextView) convertView.findViewById(R.id.guide_column_list_item_source)).setText(source.trim());
		return convertView;
	}
}
