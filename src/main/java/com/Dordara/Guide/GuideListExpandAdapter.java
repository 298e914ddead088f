/*
 * Renders the flattened directory rows, indenting each row by its level and showing an expand or
 * collapse icon when the row has children. It reads the list passed to its constructor directly,
 * so the owner changes that list and then calls notifyDataSetChanged. A click on a row's icon is
 * passed, with the row and its list index, to the registered OnExpandViewClickListener, which does
 * the actual expanding and collapsing.
 */
package com.Dordara.Guide;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.POJO.GuideDirVO;
import com.Dordara.R;

import java.util.List;

public class GuideListExpandAdapter extends ArrayAdapter<GuideDirVO>
{
	/**
	 * Holds the caller's list by reference, so getCount and getItem see every change the owner
	 * makes.
	 */
	private List<GuideDirVO> mfilelist;
	private LayoutInflater mInflater;
	class ViewHolder {
		RelativeLayout layout;
		TextView text;
		ImageView icon;
	}

	private Activity mcontext;
	/**
	 * Starts as 12 and is multiplied by screen density in the constructor, so it ends up in
	 * pixels.
	 */
	private int levelPendding = 12;

	public GuideListExpandAdapter(Activity context, int textViewResourceId,
			List<GuideDirVO> list) {
		super(context, textViewResourceId, list);
		mfilelist = list;
		mcontext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取屏幕的分辨率
		DisplayMetrics disPlayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(disPlayMetrics);
		// The cast drops the fraction: density 1.5 gives 18 px, and 2.0 gives 24 px.
		levelPendding = (int) (levelPendding * disPlayMetrics.density);
	}

	@Override
	public int getCount() {
		return mfilelist.size();
	}

	@Override
	public GuideDirVO getItem(int position) {
		return mfilelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A view is inflated only when there is none to reuse; the ViewHolder in the tag saves
		// repeating the findViewById lookups on reused views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guide_list_expand_item, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.guide_list_expand_item_layout);
			holder.text = (TextView) convertView.findViewById(R.id.guide_list_expand_item_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.guide_list_expand_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GuideDirVO guideDir = mfilelist.get(position);
		int level = guideDir.getDirlevel();
		// Left padding is one step per level plus one. Example: at density 2.0, a level-2 row gets
		// 24 × 3 = 72 px.
		holder.text.setPadding(levelPendding * (level + 1), 0, 0, 0);
		// Only level-0 rows get the top-level background; every deeper row gets the child
		// background.
		holder.layout.setBackgroundResource(level==0 ? R.drawable.list_item_selector : R.drawable.list_item_child_selector);
		holder.text.setText(guideDir.getDirname());
		// A new listener is made on each bind, so a reused view always reports the row it shows
		// now.
		holder.icon.setOnClickListener(onClickListener(guideDir, position));
		// A status that matches neither constant leaves the icon set to whatever it was before.
		if (guideDir.getStatus() == GuideDirVO.HasChildNode
				&& !guideDir.isExpanded()) {
			holder.icon.setImageResource(R.drawable.outline_list_collapse);
		} else if (guideDir.getStatus() == GuideDirVO.HasChildNode
				&& guideDir.isExpanded()) {
			holder.icon.setImageResource(R.drawable.outline_list_expand);
		} else if (guideDir.getStatus() == GuideDirVO.NOChildNode) {
			// Clears the icon for rows with no children; the icon's click listener is still set
			// and still reports clicks.
			holder.icon.setImageBitmap(null);
		}
		return convertView;
	}

	private View.OnClickListener onClickListener(final GuideDirVO guideDir,final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener, icon clicks are ignored.
				if (onExpandViewClickListener != null) {
					onExpandViewClickListener.onViewClick(guideDir, position);
				}
			}
		};
	}

	private OnExpandViewClickListener onExpandViewClickListener;

	public void setOnExpandViewClickListener(OnExpandViewClickListener onExpandViewClickListener) {
		this.onExpandViewClickListener = onExpandViewClickListener;
	}

	/**
	 * position is the index in the adapter's list, with no header offset added.
	 */
	public interface OnExpandViewClickListener {
		void onViewClick(GuideDirVO guidDir, int position);
	}

}
