/*
 * Shows a list of TypeBean rows, inflating one row per position and keeping it in a map, so
 * scrolled-off rows are never recycled into other positions. Each call to getView rebinds the row,
 * whether new or cached: name, state, refer text, left image, then a right-hand part that is
 * either an arrow image or a toggle button. Toggle changes are wrapped with the bean's id and
 * forwarded to the single listener given to setTogBtnCheckedChangeListener. That listener may be
 * set before or after rows are built.
 */
package com.Dordara.more;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<TypeBean> {

	private List<TypeBean> mlist = null;
	private Context _context = null;
	/**
	 * Keyed by list position and never cleared, so each position keeps the same row view for the
	 * adapter's whole life and the convertView passed to getView is not used.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private LayoutInflater inflater=null;
	private  OnTogBtnCheckedChangeListener ontogBtncclistener=null;

	/**
	 * Shared across getView calls; it only points at the holder of the row being bound in the
	 * current call.
	 */
	private ViewHolder viewHolder;

	public CategoryListAdapter(Context context, ArrayList<TypeBean> _list) {
		super(context, 0, _list);
		this._context = context;
		this.mlist = _list;
		// The context is cast to Activity, so passing any other Context type throws
		// ClassCastException at construction.
		inflater=((Activity)_context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public TypeBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the bean's own id rather than the position, the same id that
		// onCheckedChangeListener later hands to the toggle listener.
		return mlist.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = viewMap.get(position);
		if (rowView == null) {
			// Inflated with a null parent, so the row root gets no layout params from a parent at
			// inflation time.
			rowView = inflater.inflate(R.layout.more_category_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView
					.findViewById(R.id.more_category_item_title);
			viewHolder.loginState = (TextView) rowView
					.findViewById(R.id.more_category_item_loginstate);
			viewHolder.refer_view = (TextView) rowView
					.findViewById(R.id.more_category_item_refer);
			viewHolder.left_view = (ImageView) rowView
					.findViewById(R.id.more_category_item_left_view);
			viewHolder.right_view = (ImageView) rowView
					.findViewById(R.id.more_category_item_right_view);
			viewHolder.picShowLayout = (RelativeLayout) rowView
					.findViewById(R.id.more_category_item_right_pic_layout);
			viewHolder.toggleButton = (ToggleButton) rowView
					.findViewById(R.id.more_category_item_slipbutton);
			
		
			
			
			// The holder is stored on the row so a cached row can be rebound later without
			// repeating the findViewById lookups.
			rowView.setTag(viewHolder);

			viewMap.put(position, rowView);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// Binding happens on every call, so a cached row picks up any change made to the bean at
		// this position.
		TypeBean bean = this.getItem(position);
		viewHolder.title.setText(bean.getName());
		viewHolder.loginState.setText(bean.getState());
		viewHolder.refer_view.setText(bean.getReferInfo());
		viewHolder.left_view.setImageResource(bean.getImageResource());

		{ // 对于右边的图片
			// A missing show type is treated like pic, so a bean that never had its type set gets
			// the right arrow image.
			if (bean.getShowType() == null
					|| bean.getShowType().equals(TypeBean.ItemShowType.pic)) {
				// 此项有右边的图片显示点，显示此项的右边的图片项（箭头）
				viewHolder.right_view.setImageResource(R.drawable.more_right_logo);
			} else {
				if (bean.getShowType()!= null&&bean.getShowType().equals(TypeBean.ItemShowType.slipButton)){
					// The slip-button layout hides the picture area and shows the toggle in its
					// place.
					viewHolder.picShowLayout.setVisibility(View.GONE);
					viewHolder.toggleButton.setVisibility(View.VISIBLE);
					// Only the bean with id 3 gets its checked state from stored settings: it is
					// checked exactly when push messages are enabled, e.g. enabled true gives fdpm
					// false, then setChecked(true).
					if (bean.getId()==3) {
						AppUseStateShareService appUseStateShareService=AppUseStateShareService.getInstance(_context);
						boolean fdpm=!appUseStateShareService.isPushMessageEnable();
						viewHolder.toggleButton.setChecked(!fdpm);
					}
					// A new listener is built on each bind so it carries the id of the bean
					// currently shown in this row.
					viewHolder.toggleButton.setOnCheckedChangeListener(onCheckedChangeListener(bean.getId()));
				}
				
			}
		}
		return rowView;
	}

	/**
	 * The listener field is read when the toggle changes, not when the row is bound, so a listener
	 * set after the rows exist still receives events; while it is null, changes are dropped.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener(final int type) {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (ontogBtncclistener != null ) {
					ontogBtncclistener.onCheckedChanged(type,buttonView, isChecked);
				}
				
			}
		};

	}
	
	/**
	 * Receivers get the bean id as type, letting one listener tell the toggles of different rows
	 * apart.
	 */
	public interface OnTogBtnCheckedChangeListener {
		void onCheckedChanged(int type,CompoundButton buttonView, boolean isChecked);
	}
	
	public void setTogBtnCheckedChangeListener(
			OnTogBtnCheckedChangeListener onTogBtnCCListener) {
		this.ontogBtncclistener =onTogBtnCCListener;
	}
	
	/**
	 * Holds the child views looked up once per inflated row and reused on every later rebind of
	 * that row.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView refer_view;
		private TextView loginState;
		private ImageView left_view;
		private ImageView right_view;
		RelativeLayout picShowLayout;
		private ToggleButton	toggleButton;
	}

}
