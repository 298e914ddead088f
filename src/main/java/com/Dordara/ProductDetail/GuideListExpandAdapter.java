/*
 * Binds a flat list of GuideDirVO entries to rows of a tree-like catalog, indenting each row by
 * its directory level and showing an expand/collapse icon and a favorite mark. Rows are inflated
 * once and recycled through a ViewHolder stored in the view tag. Taps on a row's icon go to a
 * listener set through setOnExpandViewClickListener, together with the entry and its position. The
 * adapter never changes expansion state itself, so the caller updates the list and then refreshes.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.POJO.GuideDirVO;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 *
 * @ClassName: GuideListExpandAdapter
 * @Description: 指南普通详情目录列表
 */
public class GuideListExpandAdapter extends ArrayAdapter<GuideDirVO> {
	private LayoutInflater mInflater;

	/**
	 * The same list passed to the superclass; count, item and row lookups all read it directly.
	 */
	private List<GuideDirVO> mfilelist;

	public GuideListExpandAdapter(Activity context, int textViewResourceId,
			List<GuideDirVO> list) {
		super(context, textViewResourceId, list);
		mfilelist = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 目录层级设置
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// Field initializers run before this constructor body, so levelPendding is 12 here and is
		// turned into pixels: at density 2.0 it becomes 24 px per level.
		levelPendding = (int) (levelPendding * displayMetrics.density);
	}

	private int levelPendding = 12;

	private int itemTextSize = 16;

	public int getCount() {
		return mfilelist.size();
	}

	public GuideDirVO getItem(int position) {
		return mfilelist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 目录文字尺寸改变为中号
	 */
	public void setCatalogItemTextSize() {
		// Only changes the size used on the next bind; notifyDataSetChanged makes the visible rows
		// redraw at 14 sp.
		itemTextSize = 14;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guide_list_expand_item,
					null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.guide_list_expand_item_layout);
			holder.favFlag = (ImageView) convertView
					.findViewById(R.id.guide_list_expand_item_flag_image);
			holder.text = (TextView) convertView
					.findViewById(R.id.guide_list_expand_item_text);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.guide_list_expand_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, not only on inflate, so recycled rows also pick up a size changed
		// by setCatalogItemTextSize.
		updateTextContentSize(holder.text, itemTextSize);

		GuideDirVO guideDir = mfilelist.get(position);
		int dirLevel = guideDir.getDirLevel();
		// Indent grows linearly with depth, e.g. 24 px per level gives 48 px at level 2 and none
		// at the top level.
		holder.text.setPadding(levelPendding * dirLevel, 0, 0, 0);
		if (dirLevel == 0) {
			holder.layout.setBackgroundResource(R.drawable.listitem_basebg);
		} else {
			holder.layout.setBackgroundResource(R.drawable.list_item_child_selector);
		}
		holder.text.setText(guideDir.getDirName());

		// A new listener is attached on each bind so a recycled icon reports the entry and
		// position it now shows.
		holder.icon.setOnClickListener(onClickListener(guideDir, position));
		// A status other than the two handled here leaves the icon from the row's previous use.
		if (guideDir.getStatus() == GuideDirVO.HasChildNode
				&& !guideDir.isExpanded()) {
			holder.icon.setImageResource(R.drawable.guide_list_collapse);
		} else if (guideDir.getStatus() == GuideDirVO.HasChildNode
				&& guideDir.isExpanded()) {
			holder.icon.setImageResource(R.drawable.guide_list_expand);
		} else if (guideDir.getStatus() == GuideDirVO.NOChildNode) {
			holder.icon.setImageBitmap(null);
		}
		// 收藏标记：0 未收藏，1 间接收藏，2 直接收藏
		switch (guideDir.getIsFavorite()) {
			case 0:
				holder.favFlag.setImageBitmap(null);
				break;
			case 1:
				holder.favFlag.setImageResource(R.drawable.list_item_indirect_fav_logo);
				break;
			case 2:
				holder.favFlag.setImageResource(R.drawable.list_item_direct_fav_logo);
				break;
			// Other values leave whatever mark the recycled row showed before.
			default:
				break;
		}
		return convertView;
	}

	/**
	 * 修改TextView的字体大小（单位sp）
	 *
	 * @param textView
	 * @param textSize      字体大小
	 */
	private void updateTextContentSize(TextView textView, int textSize) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	private OnExpandViewClickListener onExpandViewClickListener;

	class ViewHolder {
		RelativeLayout layout;

		ImageView icon;

		TextView text;

		ImageView favFlag;
	}

	private OnClickListener onClickListener(final GuideDirVO guideDir,
			final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, a tap only reaches the tracking call.
				if (onExpandViewClickListener != null) {
					onExpandViewClickListener.onViewClick(guideDir, position);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
	}

	public interface OnExpandViewClickListener {
		public void onViewClick(GuideDirVO guideDir, int position);
	}

	public void setOnExpandViewClickListener(
			OnExpandViewClickListener onExpandViewClickListener) {
		this.onExpandViewClickListener = onExpandViewClickListener;
	}
}
