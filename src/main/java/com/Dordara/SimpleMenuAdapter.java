/*
 * Adapter that shows a list of MenuItemVO entries in one of two ways: vertical rows with an icon
 * and an optional title, or horizontal rows whose icon is a radio mark for each item's checked
 * flag. getView picks the row builder from Orientation. Each builder inflates a row and fills it
 * from the item at that position. MenuItemVO carries the row data and counts two items as equal
 * when their ItemId matches.
 */
package com.Dordara;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SimpleMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Stored as given, not copied, so later changes to the caller's list show up on the next
     * redraw. It must not be null, since getCount calls size on it.
     */
    private List<MenuItemVO> menuItemList;

    /**
     * 1 selects vertical rows, which the two-argument constructor uses, and 0 selects horizontal
     * radio rows.
     */
    private int Orientation = 1;

    public SimpleMenuAdapter(Context context, List<MenuItemVO> MenuItem) {
        this.menuItemList = MenuItem;
        this.Orientation = 1;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SimpleMenuAdapter(Context context, List<MenuItemVO> MenuItem,
                             int Orientation) {
        this.menuItemList = MenuItem;
        this.Orientation = Orientation;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return menuItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1: vertical list, 0: horizontal radio list
        if (Orientation == 1) {
            return getVerticalView(position, convertView, parent);
        } else if (Orientation == 0) {
            return getHorizintalView(position, convertView, parent);
        }
        return null;
    }

    private View getVerticalView(int position, View convertView,
                                 ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.menu_bar_vertical_item, null);
        ImageView itemImage = (ImageView) convertView
                .findViewById(R.id.menu_bar_item_image);
        TextView itemTitle = (TextView) convertView
                .findViewById(R.id.menu_bar_item_text);
        MenuItemVO menuItem = menuItemList.get(position);
        itemImage.setImageResource(menuItem.getItemImage());
        // A null or empty title is hidden with GONE, so the row shows only its icon. Items built
        // with MenuItemVO(int, int) and no later setItemText end up this way.
        if (TextUtils.isEmpty(menuItem.getItemText())) {
            itemTitle.setVisibility(View.GONE);
        } else {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(menuItem.getItemText());
        }
        return convertView;
    }

    private View getHorizintalView(int position, View convertView,
                                   ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.menu_bar_horizonal_item, null);
        ImageView itemImage = (ImageView) convertView
                .findViewById(R.id.menu_bar_item_image);
        TextView itemTitle = (TextView) convertView
                .findViewById(R.id.menu_bar_item_text);
        MenuItemVO menuItem = menuItemList.get(position);
        // In this layout the item's own ItemImage is not shown. Only the checked flag chooses
        // between the selected and unselected radio drawables.
        if (menuItem.isChecked()) {
            itemImage
                    .setImageResource(R.drawable.common_radiobox_selected_logo);
        } else {
            itemImage.setImageResource(R.drawable.common_radiobox_unselect_logo);
        }
        itemTitle.setText(menuItem.getItemText());
        return convertView;
    }

    /**
     * Plain row data. Fields that a constructor does not set keep Java defaults: null text, image
     * 0 and unchecked.
     */
    public static class MenuItemVO {
        int ItemId;
        int ItemImage;
        boolean isChecked;
        String itemText;

        public int getItemId() {
            return ItemId;
        }

        public void setItemId(int itemId) {
            ItemId = itemId;
        }

        public String getItemText() {
            return itemText;
        }

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }

        public int getItemImage() {
            return ItemImage;
        }

        public void setItemImage(int itemImage) {
            ItemImage = itemImage;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public MenuItemVO(String itemText, int itemId, int itemImage,
                          boolean isChecked) {
            this.itemText = itemText;
            this.ItemId = itemId;
            this.ItemImage = itemImage;
            this.isChecked = isChecked;
        }

        public MenuItemVO(int itemId, int itemImage) {
            this.ItemId = itemId;
            this.ItemImage = itemImage;
        }

        public MenuItemVO(String itemText, int itemId, int itemImage) {
            this.itemText = itemText;
            this.ItemId = itemId;
            this.ItemImage = itemImage;
        }

        public MenuItemVO(int itemId) {
            this.ItemId = itemId;
        }

        public MenuItemVO() {

        }

        @Override
        public int hashCode() {
            // The hash depends only on ItemId, in line with equals. It works out to 31 + ItemId,
            // so ItemId 5 gives 36.
            int prime = 31;
            int result = 1;
            result = prime * result + ItemId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality ignores text, image and checked state, so List.indexOf, contains and remove
            // find an item by ItemId alone. The getClass test keeps a subclass instance from ever
            // equalling a MenuItemVO.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            MenuItemVO other = (MenuItemVO)obj;
            if (ItemId != other.ItemId)
                return false;
            return true;
        }
    }

}
