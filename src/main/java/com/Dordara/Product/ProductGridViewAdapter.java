/*
 * Grid adapter that shows products as tiles with a name, a logo and an optional "free" badge.
 * getView reuses row views through a holder stored in each view's tag, and fills the holder's
 * views from the product at that position. The logo is looked up as a drawable resource by the
 * name stored in the product. setShowFree switches the badge on or off and redraws the grid.
 */
package com.Dordara.Product;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.R;

import java.util.List;

public class ProductGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductBean> mlist;
	/**
	 * Shared by all getView calls and reassigned on each one, so it is only valid inside the
	 * current call.
	 */
	private viewHolder holder;
	private LayoutInflater mInflater;
	public int count = 0;
	private int paddingValue = 0;
	RelativeLayout package_item_layout = null;
	private float density = 1;
	//是否显示免费标志
	private boolean showFree;
	/**
	 * The list is kept by reference, so removeItem changes the caller's list too; c must be an
	 * Activity, because getScreenDensity casts it.
	 */
	public ProductGridViewAdapter(Context c, List<ProductBean> list,
			int paddingValue) {
		mContext = c;
		mlist = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paddingValue = paddingValue;
		density = getScreenDensity(c);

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
		return position;
	}

	/**
	 * Removes the item from the shared list and redraws; a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		mlist.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view already carries its holder in its tag, so the child lookups only run
		// when a new view is inflated.
		if (convertView != null) {
			holder = (viewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.product_item, null);
			holder = new viewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.product_item_layout);
			holder.image_sign = (ImageView) convertView
					.findViewById(R.id.product_item_image_sign);
			holder.image_view = (ImageView) convertView
					.findViewById(R.id.product_item_image);
			holder.title_text = (TextView) convertView
					.findViewById(R.id.product_item_text);

			convertView.setTag(holder);
		}

		// Positions 0 to 2 get 20 pixels of top padding; all other positions are reset to 0,
		// because recycled views keep the padding they had before.
		if (position < 3) {
			convertView.setPadding(0, 20, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}

		if (position < mlist.size()) {

			ProductBean product = mlist.get(position);
			if (product != null) {
				// “收藏”显示为“收藏夹”
				holder.title_text.setText(product.getProductName().equals("收藏")?"收藏夹":product.getProductName());
				String logoName = product.getProductLogo();
				if (!TextUtils.isEmpty(logoName)) {
					// The logo string is the name of a drawable resource in this app's package.
					holder.image_view.setImageResource(mContext
							.getResources()
							.getIdentifier(logoName, "drawable",
									mContext.getPackageName()));

				}
				//显示软件全部免费标志
				if(showFree&&product.getId() == 9){
					// The badge appears only for the product with id 9, and only while showFree is
					// on; the else branch hides it so a recycled view does not keep an old badge.
					holder.image_sign.setVisibility(View.VISIBLE);
				}else{
					holder.image_sign.setVisibility(View.GONE);
				}
			}

		} else {

			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class viewHolder {
		RelativeLayout layout;
		ImageView image_sign;
		ImageView image_view;
		TextView title_text;
	}

	public List<ProductBean> getMlist() {
		return mlist;
	}

	/**
	 * Unlike setShowFree, this does not redraw the grid; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setMlist(List<ProductBean> mlist) {
		this.mlist = mlist;
	}

	/**
	 * Returns 1.0 for a null context; any other context must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public float getScreenDensity(Context mcontext) {
		if (mcontext == null) {
			return 1.0f;
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = ((Activity) mcontext).getWindow()
				.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return displayMetrics.density;
	}
	public boolean isShowFree() {
		return showFree;
	}
	/**
	 * Redraws right away so every tile's badge matches the new setting.
	 */
	public void setShowFree(boolean showFree) {
		this.showFree = showFree;
		this.notifyDataSetChanged();
	}
}
