/*
 * Shows the signed-in user's saved searches for one product as a list. A background task loads
 * them from the local history database into the shared hlist, which the adapter reads directly.
 * setProductId sets productId, adds the single-search header and starts the first load, so history
 * only appears once it has been called. setSearchKey hides the list while a key is present and
 * reloads. A footer lets the user clear all history, and the adapter's notifyDataSetChanged keeps
 * that footer attached and visible only while hlist holds entries. Item clicks subtract the header
 * count and pass the matching bean to the registered HistoryItemClickListener.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryView extends FrameLayout implements AdapterView.OnItemClickListener {
    private static final String[] MENU_ARRAY = {"指南", "图书", "文献", "病例", "课程", "云学院"};

    public void setOnHistoryItemClickListener(HistoryItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the history entry the user tapped; it is registered through
     * setOnHistoryItemClickListener.
     */
    public interface HistoryItemClickListener {
        void onClick(SearchHistoryBean bean);
    }

    /**
     * Product whose history is shown. It stays zero until setProductId runs, and each load task
     * copies it when created, so a task uses the value from the moment it was started.
     */
    private int productId;
    private ListView listView;
    private SearchHistoryListAdapter historyAdapter;
    /**
     * Shared by reference with historyAdapter. Loads and the clear action change it in place and
     * then notify the adapter, so assigning a new list object would leave the adapter reading the
     * old one.
     */
    private List<SearchHistoryBean> hlist = new ArrayList<>();
    private HistoryItemClickListener listener;
    private View footerLayout;                               //下面的footerlayout
    /**
     * Headers whose title visibility the load task updates; mHeaderView is checked first when both
     * are set.
     */
    private View mHeaderView, mHeaderViewForSingleSearch;
    private String searchKey = "";

    public SearchHistoryView(Context context) {
        super(context);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shows the history list only while the key is empty (for example "" gives VISIBLE and "abc"
     * gives GONE), then starts a fresh load for the current productId in either case.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        if(TextUtils.isEmpty(searchKey)) {
            listView.setVisibility(VISIBLE);
        }
        else {
            listView.setVisibility(GONE);
        }
        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    /**
     * Inflates the root layout, attaches the clear-history footer (hidden at first), binds the
     * adapter over hlist and hides the soft keyboard whenever the list's scroll state changes.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.searchtab_non_part, null);
        addView(root);
        footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.search_history_fragment_footer, null);
        TextView textView = (TextView) footerLayout.findViewById(R.id.search_history_fragment_txt_footer);
        // Clear action: empties hlist, logs an analytics event, deletes this user's rows for
        // productId, then hides the footer and notifies the adapter, whose override detaches the
        // footer because hlist is now empty.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hlist.clear();
                Context context = getContext();
                int userId = UserRepository.getInstance().getUserId();
                EpStatisticsUtility.onEvent(context, "搜索页面", "清空历史记录");
                // The clear call takes userId first, while the load query takes productId first.
                SearchHistoryDBController.getInstance().clearHistorysByProductID(userId, productId);
                footerLayout.setVisibility(GONE);
                historyAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The footer starts out hidden but attached; the adapter's notifyDataSetChanged later
        // decides whether it stays.
        footerLayout.setVisibility(GONE);
        listView = root.findViewById(R.id.searchtab_non_part_listview);
        listView.addFooterView(footerLayout);
        historyAdapter = new SearchHistoryListAdapter(getContext(), hlist);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AppUtils.hideKeyboard(getContext());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * Each call inflates and adds one more header view to the list before loading history for the
     * new product.
     */
    public void setProductId(int productId) {
        this.productId = productId;
        mHeaderViewForSingleSearch = LayoutInflater.from(getContext()).inflate(R.layout.header_single_search, null);
        listView.addHeaderView(mHeaderViewForSingleSearch);
        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    /**
     * Adapter over the outer hlist, passed in as mlist. It renders each entry's history text and
     * attaches or removes the clear footer to match the list size.
     */
    public class SearchHistoryListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SearchHistoryBean> mlist;

        public SearchHistoryListAdapter(Context context, List<SearchHistoryBean> mlist) {
            this.mlist = mlist;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int i) {
            return mlist.get(i);
        }

        /**
         * The position serves as the id, so ids shift when an earlier entry is removed.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Removes by index and then notifies, which also detaches the footer once the last entry
         * is gone.
         */
        public void removeItem(int index) {
            mlist.remove(index);
            this.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (mlist.isEmpty()) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerLayout);
                }
                footerLayout.setVisibility(View.GONE);
            } else {
                if (listView.getFooterViewsCount() <= 0) {
                    listView.addFooterView(footerLayout);
                }
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A single holder field shared across getView calls; it only needs to hold the current
         * row's holder during one call.
         */
        private ViewHolder viewHolder;

        /**
         * Reuses the holder stored in a recycled view's tag, or inflates a new row and tags it
         * with a new holder. A position at or past mlist.size() hides the row instead of binding
         * text.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.searchkey_history_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title_text = (TextView) view.findViewById(R.id.searchkey_history_item_text);
                view.setTag(viewHolder);
            }

            if (i < mlist.size()) {
                SearchHistoryBean bean = mlist.get(i);
                viewHolder.title_text.setText(bean.getSearchHistoryText());

            } else {
                view.setVisibility(View.GONE);
            }

            return view;
        }

        private class ViewHolder {
            TextView title_text;
        }
    }

    /**
     * Reads history off the main thread and publishes it into hlist on the main thread.
     */
    private class GetSearchHistoryDataAsyncTask extends AsyncTask<String, Integer, List<SearchHistoryBean>> {
        int productId;
        Context ctx;

        /**
         * Captures productId and the view's context on the calling thread when the task is
         * created.
         */
        public GetSearchHistoryDataAsyncTask(int productId) {
            this.productId = productId;
            ctx = getContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<SearchHistoryBean> doInBackground(String... strings) {
            int userId = UserRepository.getInstance().getUserId();
            List<SearchHistoryBean> list = SearchHistoryDBController.getInstance().getSearchHistorysByProductID(productId, userId);
            List<SearchHistoryBean> resutList = new ArrayList<>();
            for (SearchHistoryBean b : list){
                if (!TextUtils.isEmpty(b.getSearchKey()))
                    resutList.add(b);
            }
            return resutList;
        }

        @Override
        public void onPostExecute(List<SearchHistoryBean> result) {
            if (result != null) {
                hlist.clear();
                hlist.addAll(result);
                if (mHeaderView != null) {
                    TextView headerTitle = (TextView) mHeaderView.findViewById(R.id.tv_search_history);

                    if (headerTitle != null) {
                        headerTitle.setVisibility(hlist.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } else if (mHeaderViewForSingleSearch != null) {
                    TextView headerTitle = (TextView) mHeaderViewForSingleSearch.findViewById(R.id.header_tips);
                    if (headerTitle != null) {
                        if (hlist.size() > 0) {
                            mHeaderViewForSingleSearch.setVisibility(View.VISIBLE);
                            headerTitle.setVisibility(View.VISIBLE);
                        } else {
                            mHeaderViewForSingleSearch.setVisibility(View.GONE);
                        }
                        headerTitle.setText(getResources().getString(R.string.search_history));
                    }
                }
                historyAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int correctPosition = position - listView.getHeaderViewsCount();
        if (correctPosition < 0 || hlist.isEmpty()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (correctPosition >= 0) {
            if (listener != null && correctPosition < hlist.size()) {
                listener.onClick(hlist.get(correctPosition));
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
