/*
 * Binds a list of ProductColumnVO to rows that show a title and an optional subtitle, reusing row
 * views through a holder stored in each view's tag. The list is kept by reference, so count and
 * rows always reflect its current contents. A separate helper adds or removes the footer of an
 * AlphabetListView depending on how full the last loaded page was.
 */
package com.Dordara.ProductColumn;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.AlvaTor.widgets.AlphabetListView;
import com.Dordara.R;

import java.util.List;

/**
 * <p>Title: 检验栏目列表适配器</p>
 */
public class ProductColumnListAdapter extends BaseAdapter {
    /**
     * 布局加载器
     */
    private LayoutInflater mInflater;
    /**
     * 列表集合 数据
     */
    private List<ProductColumnVO> mlist;
    /**
     * 加载Item的布局
     */
    private int itemLayoutId = 0;

    /**
     * Shared across calls and reassigned at the start of every getView, so it only refers to the
     * row currently being bound.
     */
    private ViewHolder viewHolder;


    /**
     * A null list would make getCount throw, so callers must pass a list, which may be empty.
     */
    public ProductColumnListAdapter(Context mcontext, List<ProductColumnVO> mlist) {
        this.mlist = mlist;
        this.itemLayoutId = R.layout.product_column_item;
        this.mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder that was attached when it was first inflated
        // below.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // No parent is passed, so the root layout params of the item layout are not applied.
            convertView = mInflater.inflate(this.itemLayoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.title_text = convertView.findViewById(R.id.product_column_item_text);
            viewHolder.source_text = convertView.findViewById(R.id.product_column_item_source);
            convertView.setTag(viewHolder);
        }
        if (position < this.mlist.size()) {
            ProductColumnVO columnVO = this.mlist.get(position);
            viewHolder.title_text.setText(columnVO.getTitle());
            String source = columnVO.getSubTitle();
            // Both branches set visibility because a recycled row keeps the state of the row it
            // last showed, so a null or empty subtitle must hide the view again.
            if (!TextUtils.isEmpty(source)) {
                viewHolder.source_text.setVisibility(View.VISIBLE);
                viewHolder.source_text.setText(source);
            } else {
                viewHolder.source_text.setVisibility(View.GONE);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 根据列表数量添加或移除底部加载视图
     *
     * @param mview           加载数据显示View
     * @param load_more_count 一页的加载数量
     */
    public void FooterViewDeal(View mview, List<?> mlist, int load_more_count) {
        // The footer is added only for a non-empty list shorter than a page. With load_more_count
        // 20, a list of 15 adds it, while 20 or 0 removes it. mview must be an AlphabetListView or
        // the cast throws, and this mlist parameter shadows the adapter's field.
        if (mlist.size() < load_more_count && mlist.size() != 0) {
            ((AlphabetListView) mview).getmListView().addFooterView();
        } else {
            ((AlphabetListView) mview).getmListView().removeFooterView();
        }
    }

    /**
     * Holds the two text views found once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class ViewHolder {
        private TextView title_text;
        private TextView source_text;
    }


}
