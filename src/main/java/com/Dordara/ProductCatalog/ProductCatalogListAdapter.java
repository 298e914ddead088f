/*
 * Draws the catalogue rows of the list it is given, which in ProductCatalogActivity is the same
 * groupList object the activity edits, so counts and items are read live from that list. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. It indents each row's text by
 * directory level, picks a background by whether the row is top level, and sets an icon for
 * collapsed, expanded or childless rows.
 */
package com.Dordara.ProductCatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dordara.R;

import java.util.List;

public class ProductCatalogListAdapter extends ArrayAdapter<ProductCatalogVO>
{
    private List<ProductCatalogVO> mfilelist;//数据列表
    private LayoutInflater mInflater;//得到上下文的布局解释器
    
    public ProductCatalogListAdapter(Context context, int textViewResourceId, List<ProductCatalogVO> objects) 
    {
        super(context, textViewResourceId, objects);
        // Keeps the caller's list itself, so changes the caller makes show up after
        // notifyDataSetChanged.
        mfilelist = objects;
        //得到系统的布局解释器
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount()
    {
        return mfilelist.size();
    }

    @Override
    public ProductCatalogVO getItem(int position)
    {
        return mfilelist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so a row's id changes whenever rows above it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        //ListView的优化，使不可见的和可见的行共用一个视图
        if (convertView == null)
        {
            // Always inflates product_catalog_item, whatever layout id was passed to the
            // constructor.
            convertView = mInflater.inflate(R.layout.product_catalog_item, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.product_catalog_item_layout);
            holder.text = (TextView) convertView.findViewById(R.id.product_catalog_item_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.product_catalog_item_image);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ProductCatalogVO productCatalog = mfilelist.get(position);
        int level = productCatalog.getDirlevel();
        
        // Left padding in pixels grows with depth: level 0 gives 32, level 1 gives 64, level 2
        // gives 96.
        holder.text.setPadding((level+1) * 32, 0, 0, 0);
        holder.text.setText(productCatalog.getDirname());
        // Top-level rows use one selector, and every deeper row uses the child selector.
        holder.layout.setBackgroundResource(level == 0? R.drawable.list_item_selector : R.drawable.list_item_child_selector);
        
        if (productCatalog.getStatus() == ProductCatalogVO.HasChildNode && productCatalog.isExpanded() == false)
        {//有子节点，且没有展开
            holder.icon.setImageResource(R.drawable.outline_list_collapse);
        } else if ( productCatalog.getStatus() == ProductCatalogVO.HasChildNode && productCatalog.isExpanded() == true) 
        {//有子节点，且已展开
            holder.icon.setImageResource(R.drawable.outline_list_expand);
        } else if ( productCatalog.getStatus() == ProductCatalogVO.NOChildNode)
        {//没有子节点
            // A childless row clears its image, since a recycled view may still show a collapse or
            // expand icon.
            holder.icon.setImageBitmap(null);//清除icon
        }
        
        return convertView;
    }    
    
    //目录列表中的每一单元项
    class ViewHolder
    {
        RelativeLayout  layout;//布局                                      
        TextView        text;           //文字                   
        ImageView       icon;           //左边的图标
    }
}
