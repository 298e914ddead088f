/*
 * Shows a two-column category picker in a popup: the left list holds top-level categories and the
 * right list holds the children of the chosen one. Both adapters read the outer groupList and
 * childList directly, so the click listeners and setDefaultSelected refill childList in place and
 * then call notifyDataSetChanged to redraw. Picking a leaf (a group without children, or any
 * child) dismisses the popup and passes the item and its parent group, or null, to the
 * AfterOnListItemClickCallBack. show measures the room under the anchor, and setWindowLayoutParam
 * caps the panel at 360dp.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.R;
import com.Dordara.view.PopupWindows;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentCategoryPopupWindow extends PopupWindows {

    /**
     * Inner panel whose height setWindowLayoutParam adjusts; the outer inflated view fills the
     * popup and closes it when tapped.
     */
    View contentView;
    ListView groupListView;
    ListView childListView;

    BookFilterAdapter groupFilterAdapter;
    DepartmentFilterChildAdapter childFilterAdapter;
    /**
     * Owned by this window and shared by reference with groupFilterAdapter; entries are copied
     * from the caller's list, so later changes to that list are not seen here.
     */
    List<ChildCategoryVoList> groupList = new ArrayList<ChildCategoryVoList>();
    /**
     * Shared by reference with childFilterAdapter and refilled in place on each group selection;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<ChildCategoryVoList> childList = new ArrayList<ChildCategoryVoList>();

    /**
     * Set by show to the pixel height left below the anchor.
     */
    private int height = 0;

    AfterOnListItemClickCallBack mcallback;

    /**
     * Receives the picked leaf and its parent group; parentItem is null when a childless group is
     * picked directly, and also when no group's id equals the child's parent id.
     */
    public interface AfterOnListItemClickCallBack {
        void afterOnItemClick(ChildCategoryVoList item, ChildCategoryVoList parentItem);
    }

    /**
     * Requires a non-empty groups list, because the first group is read unconditionally. Its
     * children preload childList, though the child column stays invisible until a group is
     * selected. Field initializers, including both click listeners, run before this body, so
     * setLayoutContentView can attach them.
     */
    public DepartmentCategoryPopupWindow(Context context, List<ChildCategoryVoList> groups, AfterOnListItemClickCallBack mcallback) {
        super(context);
        this.groupList.addAll(groups);
        if (!ListUtils.isEmpty(groupList.get(0).getChildCategoryVoList()))
            this.childList.addAll(groupList.get(0).getChildCategoryVoList());
        this.mcallback = mcallback;
        setLayoutContentView();
        setAnimStyle(5);
    }

    public void setLayoutContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bookfilter_layout, null);
        // Tapping the root view closes the popup.
        view.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        contentView = view.findViewById(R.id.panel_content_area);
        groupListView = (ListView) view.findViewById(R.id.bookfilter_layout_listview1);
        groupFilterAdapter = new BookFilterAdapter(mContext, groupList, true);
        groupListView.setAdapter(groupFilterAdapter);
        groupFilterAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(groupItemClickListener);


        childListView = (ListView) view
                .findViewById(R.id.bookfilter_layout_listview2);
        childFilterAdapter = new DepartmentFilterChildAdapter(mContext, childList);
        // Hidden until a group with children is chosen, either by a tap or by setDefaultSelected.
        childListView.setVisibility(View.INVISIBLE);
        childListView.setAdapter(childFilterAdapter);
        childFilterAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(childItemClickListener);
        setContentView(view);
    }

    /**
     * Highlights the group that owns item and loads that group's children with no child
     * highlighted. A child item (parentId > 0) matches its parent group, and a top-level item
     * matches by its own id; for example, an item with id 12 and parentId 3 selects the group
     * whose id is 3. A null item or empty groups are ignored, and when nothing matches, the first
     * group is marked selected.
     */
    public void setDefaultSelected(ChildCategoryVoList item) {
        if (ListUtils.isEmpty(groupList)) return;
        if (item == null) return;

        for (int i = 0; i < groupList.size(); i++) {
            ChildCategoryVoList group = groupList.get(i);
            // a top-level item has no parent, so it matches by its own id
            int id = item.getParentId() > 0 ? item.getParentId() : item.getId();
            if (group.getId() == id) {
                groupFilterAdapter.setSelectedPosition(i);
                // Moves the group list so the selected row is shown.
                groupListView.setSelection(groupFilterAdapter.getSelectedPosition());
                if (!ListUtils.isEmpty(group.getChildCategoryVoList())) {
                    childListView.setVisibility(View.VISIBLE);
                    childList.clear();
                    childList.addAll(group.getChildCategoryVoList());
                    // -1 means no child row is marked, since the newly loaded children have not
                    // been picked.
                    childFilterAdapter.setSelectedPosition(-1);
                    childFilterAdapter.notifyDataSetChanged();
                } else {
                    childList.clear();
                    childFilterAdapter.setSelectedPosition(-1);
                    childFilterAdapter.notifyDataSetChanged();
                }

                return;
            }
        }
        groupFilterAdapter.setSelectedPosition(0);
    }

    /**
     * Limits the content panel to 360dp; on a device where 360dp is 1080 px, a requested 1500 px
     * becomes 1080 px, while 900 px stays 900 px.
     */
    @Override
    protected void setWindowLayoutParam(int height) {
        super.setWindowLayoutParam(height);

        int maxHeight = ScreenUtils.dpToPxInt(mContext, 360);
        if (height > maxHeight) {
            contentView.getLayoutParams().height = maxHeight;
        } else {
            contentView.getLayoutParams().height = height;
        }
    }

    @Override
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Space from the anchor's bottom edge to the screen bottom; with a 1920 px screen and an
        // anchor at y 200 that is 100 px tall, height is 1620.
        height = ScreenUtils.getScreenHeight(mContext) - (location[1] + anchor.getHeight());
        super.show(anchor);
    }

    /**
     * Group-column adapter: the selected row gets a white background and the rest get the group
     * drawable, and an arrow marks groups that have children. Recycled rows keep their holder in
     * the view tag.
     */
    public class BookFilterAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater mInflater;
        private Context mcontext;
        private boolean isItemShowLogo;

        public BookFilterAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context, list, false);
        }

        public BookFilterAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            this.mcontext = context;
            this.mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private List<ChildCategoryVoList> mList;

        @Override
        public int getCount() {
            return mList.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MagzineFilterHolder holder = null;
            if (convertView != null) {
                holder = (MagzineFilterHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.bookfilter_item,
                        parent, false);
                holder = new MagzineFilterHolder();
                holder.titleTextView = (TextView) convertView
                        .findViewById(R.id.bookfilter_item_txt);
                holder.rightView = (ImageView) convertView
                        .findViewById(R.id.bookfiter_item_img_right_view);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.bookfiter_item_img_logo_view);
                convertView.setTag(holder);
            }
            // The background is set on every bind because a recycled row may still carry the
            // highlight from another position.
            if (getSelectedPosition() == position) {
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        com.obleren.R.color.white));
            } else {
                convertView
                        .setBackgroundResource(R.drawable.bookfilter_item_group_bg);
            }
            // Positions past the end of the list hide the row instead of reading out of bounds.
            if (position < mList.size()) {
                ChildCategoryVoList category = mList.get(position);

                ImageLoaderUtils.displayImageForIv(holder.imageView, category.getCategoryImage(), ImageLoaderUtils.defaultBookCatalogOpts);
                holder.titleTextView.setText(category.getName());
                holder.rightView.setVisibility(ListUtils.isEmpty(category.getChildCategoryVoList()) ? View.GONE : View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The category id becomes the id passed to the list's item click listeners.
            return mList.get(position).getId();
        }

        private class MagzineFilterHolder {
            TextView titleTextView;
            ImageView rightView;
            ImageView imageView;
        }
    }

    /**
     * Child-column adapter that shows each child's name in a bookfilter_child_item row, reusing
     * the holder stored in the view tag.
     */
    public class DepartmentFilterChildAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater mInflater;
        private Context mcontext;
        private boolean isItemShowLogo;

        public DepartmentFilterChildAdapter(Context context, List<ChildCategoryVoList> list) {
            this(context, list, false);
        }

        public DepartmentFilterChildAdapter(Context context, List<ChildCategoryVoList> list, boolean isItemShowLogo) {
            this.mcontext = context;
            this.mList = list;
            this.isItemShowLogo = isItemShowLogo;
            mInflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private List<ChildCategoryVoList> mList;

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return ListUtils.isEmpty(mList) ? 0 : mList.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MagzineFilterHolder holder = null;
            if (convertView != null) {
                holder = (MagzineFilterHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.bookfilter_child_item,
                        parent, false);
                holder = new MagzineFilterHolder();
                holder.titleTextView = (TextView) convertView
                        .findViewById(R.id.bookfilter_child_item_txt);
                convertView.setTag(holder);
            }
            if (position < mList.size()) {
                ChildCategoryVoList book = mList.get(position);
                holder.titleTextView.setText(book.getName());
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).getId();
        }

        private class MagzineFilterHolder {
            TextView titleTextView;
        }
    }

    /**
     * Selecting a group highlights it. If it has children, the child column shows them; otherwise
     * the group itself is the pick, so the popup closes and the callback gets it with a null
     * parent. The tracking event is sent after either branch.
     */
    AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            groupFilterAdapter.setSelectedPosition(position);
            groupFilterAdapter.notifyDataSetChanged();

            ChildCategoryVoList item = (ChildCategoryVoList) parent.getItemAtPosition(position);
            if (!ListUtils.isEmpty(item.getChildCategoryVoList())) {
                childListView.setVisibility(View.VISIBLE);
                childList.clear();
                childList.addAll(item.getChildCategoryVoList());
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
            } else {
                childList.clear();
                childFilterAdapter.setSelectedPosition(-1);
                childFilterAdapter.notifyDataSetChanged();
                dismiss();
                if (mcallback != null) {
                    mcallback.afterOnItemClick(item, null);
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Selecting a child closes the popup and reports the child together with the group whose id
     * equals its parentId; without a callback, only the tracking event is sent.
     */
    AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChildCategoryVoList item = (ChildCategoryVoList) parent.getItemAtPosition(position);
            childFilterAdapter.setSelectedPosition(position);
            childFilterAdapter.notifyDataSetChanged();
            dismiss();
            if (mcallback == null) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            ChildCategoryVoList parentItem = null;
            // Scans every group without stopping, so if several share the id the last one wins;
            // parentItem stays null when none match.
            for (ChildCategoryVoList group : groupList) {
                if (item.getParentId() == group.getId()) {
                    parentItem = group;
                }
            }
            mcallback.afterOnItemClick(item, parentItem);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
}
