/*
 * Renders catalog rows of a flattened, indented tree in a ListView, drawing each row from the list
 * passed to the constructor. The adapter keeps that list by reference, so the caller's later edits
 * to it show up after notifyDataSetChanged. The optional tab object supplies the id whose direct
 * children are styled as top-level rows. Indentation comes from each row's level, and the arrow
 * icon from its has-child and expanded flags.
 */
package com.Dordara.ProductTabBarCatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.TabBarVO;

import java.util.List;

public class ProductCatalogListAdapter extends ArrayAdapter<ProductCatalogVO> {
    private List<ProductCatalogVO> mfilelist;
    private LayoutInflater mInflater;
    /**
     * Parent id that marks top-level rows. It stays -1 when no tab object or tab catalog is given,
     * so then only rows whose parent id is -1 get top-level styling.
     */
    private int parentId = -1;

    public ProductCatalogListAdapter(Context context, int layout, List<ProductCatalogVO> filelist) {
        super(context, layout, filelist);
        mfilelist = filelist;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes the top-level parent id from the tab's catalog object, which must be a
     * ProductCatalogVO or the cast fails.
     */
    public ProductCatalogListAdapter(Context context, int layout, List<ProductCatalogVO> filelist, TabBarVO tabBarVO) {
        super(context, layout, filelist);
        mfilelist = filelist;
        if (tabBarVO != null) {
            ProductCatalogVO vo = (ProductCatalogVO) tabBarVO.getObject();
            if (vo != null) {
                parentId = vo.getId();
            }
        }
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mfilelist.size();
    }

    @Override
    public ProductCatalogVO getItem(int position) {
        return mfilelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and have their child views cached in a ViewHolder; recycled
        // rows reuse the holder stored as the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_catalog_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.product_catalog_item_layout);
            holder.text = (TextView) convertView.findViewById(R.id.product_catalog_item_text);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.product_catalog_item_image);
            holder.flag = (ImageView) convertView.findViewById(R.id.product_catalog_item_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductCatalogVO content = mfilelist.get(position);
        int level = content.getCataloglevel();
        // Indents by 20 pixels per level: a level-2 row starts 40 pixels in, and a level-0 row has
        // no indent.
        holder.text.setPadding(level * 20, 0, 0, 0);
        holder.text.setText(content.getCatalogName());
        holder.flag.setVisibility(content.isNew() ? View.VISIBLE : View.GONE);
        holder.layout.setBackgroundResource(content.getParentid() == parentId ?
                R.drawable.listitem_basebg : R.drawable.list_item_child_selector);
        holder.text.setTextSize(content.getParentid() == parentId ? 16 : 14);
        if (content.isHasChild()) {
            if (content.isExpanded()) {
                holder.icon.setImageResource(R.drawable.unfold_grey_p);
            } else {
                holder.icon.setImageResource(R.drawable.unfold_grey_n);
            }
        } else {
            // Leaf rows clear the icon so that a recycled view does not keep an arrow.
            holder.icon.setImageBitmap(null);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView text;
        ImageView icon;
        ImageView flag;
    }

}
