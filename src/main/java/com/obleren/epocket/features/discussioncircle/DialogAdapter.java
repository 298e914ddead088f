/*
 * Adapter for a two-row picker that offers "从相册选择" (choose from album) and "拍照" (take photo), each
 * with its own icon. The position itself is both the item and the item id, and recycled rows reuse
 * their cached ViewHolder.
 */
package com.obleren.epocket.features.discussioncircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;

public class DialogAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	public DialogAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public Object getItem(int i) {
		// There is no backing data; the position is returned as the item.
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.simple_list_item,
					viewGroup, false);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.text_view);
			// The image view id comes from com.obleren.R, while the layout and the text id come from
			// the app's R.
			holder.imageView = (ImageView) view.findViewById(com.obleren.R.id.image_view);
			view.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, so no lookups are repeated.
			holder = (ViewHolder) view.getTag();
		}

		switch (i) {//点击拍照和点击图库或者其他
			case 0:
				holder.textView.setText("从相册选择");
				holder.imageView.setImageResource(R.drawable.photo);
				break;
			case 1:
				holder.textView.setText("拍照");
				holder.imageView.setImageResource(R.drawable.camera);
				break;
			default:
				holder.textView.setText("其他");

				break;
		}
        return view;

	}

	public int getCount() {
		// Fixed at two, so only positions 0 and 1 are requested by the list.
		return 2;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
