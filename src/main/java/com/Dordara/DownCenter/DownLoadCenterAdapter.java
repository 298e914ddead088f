package com.Dordara.DownCenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.POJO.ProductVO;

import java.util.List;

/**
 * 下载中心的产品列表：产品名与说明
 */
public class DownLoadCenterAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProductVO> list;

    public DownLoadCenterAdapter(Context context, List<ProductVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new TextView(context));
            layout.addView(new TextView(context));
        }
        ProductVO product = list.get(position);
        ((TextView) layout.getChildAt(0)).setText(product.getProductname());
        ((TextView) layout.getChildAt(1)).setText(product.getProductdescription());
        return layout;
    }
}
