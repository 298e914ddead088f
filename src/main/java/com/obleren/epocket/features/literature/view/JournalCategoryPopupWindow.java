/*
 * Popup that shows two ListViews side by side at equal width, with row content supplied by
 * callers. Each list gets a ListAdapter whose row count comes from setListSize and whose binding
 * is delegated to an onGetViewAdapter callback, so the popup holds no data itself. Callers
 * construct the popup, which builds both lists, then attach adapters through
 * setOnGetViewAdapter1/2 and may preselect rows with setSelectorPosition. The setters return this
 * for chaining.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.R;

public class JournalCategoryPopupWindow extends PopupWindow {

    private ListAdapter listAdapter1;
    private ListAdapter listAdapter2;

    ListView listView1;
    ListView listView2;

    View view;
    Context context;

    public JournalCategoryPopupWindow setOnGetViewAdapter1(int listSize, onGetViewAdapter onGetViewAdapter) {
        listAdapter1 = new ListAdapter().setListSize(listSize).setOnGetViewAdapter(onGetViewAdapter);
        listView1.setAdapter(listAdapter1);
        return this;
    }

    public JournalCategoryPopupWindow setOnGetViewAdapter2(int listSize, onGetViewAdapter onGetViewAdapter) {
        listAdapter2 = new ListAdapter().setListSize(listSize).setOnGetViewAdapter(onGetViewAdapter);
        listView2.setAdapter(listAdapter2);
        return this;
    }


    public JournalCategoryPopupWindow(Context context, View view) {
        super(context);
        this.view = view;
        this.context = context;
        // The popup background uses the same gray as the dividers, so the gap left beside the
        // second list reads as a gray line.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.main_bg_gray)));

        initView();
    }

    public void initView() {

        //初始化listview
        listView1 = new ListView(context);
        listView2 = new ListView(context);

        listView1.setBackgroundColor(Color.parseColor("#f7f8fa"));
        listView1.setDivider(new ColorDrawable(context.getResources().getColor(R.color.main_bg_gray)));
        listView1.setDividerHeight(2);

        listView2.setBackgroundColor(Color.parseColor("#ffffff"));
        listView2.setDivider(new ColorDrawable(context.getResources().getColor(R.color.main_bg_gray)));
        listView2.setDividerHeight(2);

        //分隔条
        LinearLayout ll_line = new LinearLayout(context);
        // Weight 1 on zero width gives the wrapper half the row, matching listView1's weight of 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        // This 2px left margin exposes the popup background between the lists as the separator.
        params.leftMargin = 2;
        ll_line.setLayoutParams(params);
        ll_line.addView(listView2);

        LinearLayout ll_listViews = new LinearLayout(context);

        ll_listViews.setOrientation(LinearLayout.HORIZONTAL);

        ll_listViews.addView(listView1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1));
        ll_listViews.addView(ll_line);
        setContentView(ll_listViews);
    }

    public ListView getListView1(){
        return listView1;
    }

    public ListView getListView2(){
        return listView2;
    }

    public JournalCategoryPopupWindow setSelectorPosition(int position1, int position2){
        getListView1().setSelection(position1);
        // A negative position2 leaves the second list's selection untouched; for example, (3, -1)
        // only moves the first list.
        if (position2 >= 0){
            getListView2().setSelection(position2);
        }
        return this;
    }




    /**
     * Count-only adapter: getItem returns null and getItemId returns 0, so callers must map
     * positions to their own data inside the callback.
     */
    public class ListAdapter extends BaseAdapter{
        private int listSize;

        @Override
        public int getCount() {
            return listSize;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private onGetViewAdapter onGetViewAdapter;

        public ListAdapter setOnGetViewAdapter(onGetViewAdapter onGetViewAdapter){
            this.onGetViewAdapter = onGetViewAdapter;
            return this;
        }

        public ListAdapter setListSize(int listSize){
            this.listSize = listSize;
            return this;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and given its ViewHolder only when there is no recycled view;
            // recycled rows reuse the cached holder.
            if (null == convertView){
                convertView = View.inflate(context, R.layout.listitem_journal_category, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            // Resetting the background before binding keeps a highlight set on a recycled row from
            // carrying over to another position.
            convertView.setBackground(null);
            // The callback must be set through setOnGetViewAdapter before the list draws its rows.
            onGetViewAdapter.bindView(position, convertView, (ViewHolder) convertView.getTag());
            return convertView;
        }

        public class ViewHolder {
            public ImageView ivLogo;
            public ImageView ivRightArrow;
            public TextView tvDepartmentName;

            public ViewHolder(View itemView) {
                this.ivLogo = (ImageView) itemView.findViewById(R.id.iv_logo);
                this.ivRightArrow = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
                this.tvDepartmentName = (TextView) itemView.findViewById(R.id.tv_department_name);
            }
        }
    }

    /**
     * Implemented by callers to fill one row from its position, using the holder's logo, arrow and
     * name views.
     */
    public interface onGetViewAdapter{
        void bindView(int position, View convertView, ListAdapter.ViewHolder holder);
    }
}
