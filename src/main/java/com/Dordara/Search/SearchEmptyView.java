/*
 * Stands in for search results and shows one of three panes: the saved search history when no key
 * is set, a "no results" pane with buttons to search the web or ask for content, or a
 * network-error pane with a button that opens the system settings. setProductId stores the
 * product, sets the pane titles, wires both buttons and loads history, so it is the call that
 * makes the buttons work. History rows for the current user and product are read from the database
 * on a background task and copied into one list shared with the inner adapter. That adapter adds
 * or removes a "clear history" footer as the list empties or fills.
 */
package com.Dordara.Search;

import com.obleren.epocket.constants.HttpConstants;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Browser.URLBrowerActivity;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.DBUtil.Bean.SearchHistoryBean;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchEmptyView extends FrameLayout implements AdapterView.OnItemClickListener
{
    private LinearLayout neterrorLayout;
    private TextView neterrorTitle;
    private LinearLayout neterrorSetting;

    private TextView nonOnTitle;
    private LinearLayout nonOnLineBtn;
    private TextView nonOnLineSecBtn;
    private LinearLayout contentLayout;
    private int productId;
    /**
     * Starts empty so the button handlers can build query text even before setSearchKey is called.
     */
    private String searchKey = "";

    private ListView listView;
    /**
     * The adapter is given this same list object, so clearing or filling it here is what the
     * adapter displays after notifyDataSetChanged.
     */
    private List<SearchHistoryBean> historyList = new ArrayList<SearchHistoryBean>();
    private SearchHistoryListAdapter historyAdapter;
    private View footerLayout;

    public SearchEmptyView(Context context)
    {
        super(context);
        initView();
    }

    public SearchEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SearchEmptyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.searchtab_non_part, null);
        addView(v);
        nonOnLineBtn = (LinearLayout) v.findViewById(R.id.searchtab_non_part_online_btn);
        nonOnTitle = (TextView) v.findViewById(R.id.searchtab_non_part_product_title);
        contentLayout = (LinearLayout) v.findViewById(R.id.searchtab_non_part_content);
        nonOnLineSecBtn = (TextView) v.findViewById(R.id.searchtab_non_part_product_sectitle);
        // Only the history list shows at first; the content and error panes stay hidden until a
        // key or an error is set.
        contentLayout.setVisibility(GONE);

        footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.search_history_fragment_footer, null);
        TextView footerView = (TextView) footerLayout.findViewById(R.id.search_history_fragment_txt_footer);
        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empties the in-memory list, deletes the stored rows for this user and the
                // current productId, then redraws; the redraw finds the list empty and removes the
                // footer.
                historyList.clear();

                int userId = UserInfoShareprefrence.getInstance(getContext()).getUserId();
                EpStatisticsUtility.onEvent(getContext(), "搜索页面", "清空历史记录");
                SearchHistoryDBController.getInstance().clearHistorysByProductID(userId, productId);

                footerLayout.setVisibility(View.GONE);
                historyAdapter.notifyDataSetChanged();
            }
        });
        // Hidden until loaded history proves there is something to clear.
        footerLayout.setVisibility(View.GONE);

        listView = (ListView) v.findViewById(R.id.searchtab_non_part_listview);
        // The footer is added before setAdapter so the list is set up with footer support from the
        // start.
        listView.addFooterView(footerLayout);
        historyAdapter = new SearchHistoryListAdapter(getContext(), historyList);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);

        neterrorLayout = (LinearLayout) v.findViewById(R.id.searchtab_non_part_neterror);
        neterrorTitle = (TextView) v.findViewById(R.id.searchtab_non_part_neterror_title);
        neterrorSetting = (LinearLayout) v.findViewById(R.id.searchtab_non_part_neterror_btn);
        neterrorSetting.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the system settings screen so the user can turn on a network connection.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                getContext().startActivity(intent);
            }
        });
        neterrorLayout.setVisibility(GONE);

    }

    //历史项点击事件
    private HistoryItemClickListener listener;

    public void setOnHistoryItemClickListener(HistoryItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener){
        listView.setOnScrollListener(onScrollListener);
    }

    /**
     * An empty key shows the history list and a non-empty key shows the "no results" pane; the
     * error pane is hidden in both cases. History is then reloaded for the productId currently
     * stored.
     */
    public void setSearchKey(String key)
    {
        this.searchKey = key;
        if (TextUtils.isEmpty(searchKey))
        {
            listView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            neterrorLayout.setVisibility(GONE);
        }
        else
        {
            listView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            neterrorLayout.setVisibility(GONE);
        }


        new GetSearchHistoryDataAsyncTask(productId).execute();
    }

    /**
     * Shows only the error pane, picks its text from the stored productId, and makes this whole
     * view visible.
     */
    public void setNetWorkError()
    {
        listView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        neterrorLayout.setVisibility(VISIBLE);

        setProductNetErrorText(productId);

        setVisibility(View.VISIBLE);
    }

    /**
     * Same as the version above, but shows the given text instead of a product-based one.
     */
    public void setNetWorkError(String errorText)
    {
        listView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        neterrorLayout.setVisibility(VISIBLE);
        neterrorTitle.setText(errorText);

        setVisibility(View.VISIBLE);
    }

    /**
     * The first block sets the "no results" title, naming the product in color for IDs 3, 5, 6 and
     * 7; the second block sets the network-error title for 9, 10 and -1. Because both blocks run,
     * the later text wins: for 9 the first block empties the error title and the second fills in
     * the book message. For -1 the first block's else branch also sets the plain "no results"
     * title.
     */
    public void setProductNetErrorText(int productId)
    {


        {
            if (productId == 3)
            {
                // 检验手册
                nonOnTitle.setText(Html
                        .fromHtml("未在<font color='#57ad57'> “检验手册” </font>中搜索到结果..."));

            }
            else if (productId == 7)
            {
                // 计量工具
                nonOnTitle.setText(Html
                        .fromHtml("未在<font color='#57ad57'> “计量工具” </font>中搜索到结果..."));


            }
            else if (productId == 5)
            {
                // 药典
                nonOnTitle.setText(Html
                        .fromHtml("未在<font color='#57ad57'> “药典” </font>中搜索到结果..."));
            }
            else if (productId == 6)
            {
                // 临床指南
                nonOnTitle.setText(Html
                        .fromHtml("未在<font color='#57ad57'> “临床指南” </font>中搜索到结果..."));

            }
            else if (productId == 9)
            {
                // 图书
                neterrorTitle.setText("");

            }
            else if (productId == 10)
            {
                // 教学病例
                neterrorTitle.setText("连接不上网络了，有网络时可以搜索到病例全文哦...");
            }
            else
            {
                // 默认
                nonOnTitle.setText("未搜索到结果...");
            }
        }


        {
            if (productId == 9)
            {
                // 图书
                neterrorTitle.setText("连接不上网络了，有网络时可以搜索到图书全文哦...");
            }
            else if (productId == 10)
            {
                // 教学病例
                neterrorTitle.setText("连接不上网络了，有网络时可以搜索到病例全文哦...");
            }
            else if (productId == -1) {//全局搜索
                neterrorTitle.setText("连接不上网络了，有网络时可以搜索到临床指南、图书、病例的全文哦");
            }
            else if (productId != 3 && productId != 5 && productId != 6 && productId != 7)
            {
                nonOnTitle.setText("未搜索到结果...");
            }
        }

    }

    /**
     * The ID is copied into the field and also captured by both click handlers. searchKey is read
     * when a button is clicked, so a later setSearchKey call still counts.
     */
    public void setProductId(final int PRODUCTID)
    {
        productId = PRODUCTID;

        setProductNetErrorText(PRODUCTID);

        nonOnLineBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Stays empty for product IDs other than 3, 5, 6 and 7, so the query is a space
                // followed by the key.
                String cateString = "";

                if (PRODUCTID == 3)
                {
                    // 检验手册
                    cateString = "检验手册";

                }
                else if (PRODUCTID == 7)
                {
                    // 计量工具
                    cateString = "计量工具";
                }
                else if (PRODUCTID == 5)
                {
                    // 药典
                    cateString = "说明书";
                }
                else if (PRODUCTID == 6)
                {
                    // 临床指南
                    cateString = "临床指南";
                }
                String wantFn = cateString + " " + searchKey;


                try
                {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run.
                    wantFn = URLEncoder.encode(wantFn, "utf-8");
                }
                catch (UnsupportedEncodingException e2)
                {
                    e2.printStackTrace();
                }

                //提交意见结果
                String url = HttpConstants.DEFAULT_HOST_URL + "/UserService/UserDataNewServlet?" +
                        "sessionKey="
                        + UserInfoShareprefrence.getInstance(
                        getContext()).getLocalSessionKey()
                        + "&m=SubmitFeedback"
                        + "&feedbackContent=" + "用户使用百度搜索-" + wantFn;

                HttpUtil.get(url, new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] bytes)
                    {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] bytes, Throwable throwable)
                    {
                    }
                });

                // This copy removes the spaces inside the key but keeps the one after the
                // category; e.g. product 5 with key "阿 司匹林" is sent as feedback "说明书 阿 司匹林" and
                // searched as "说明书 阿司匹林".
                wantFn = cateString + " "
                        + searchKey.replace(" ", "");
                try
                {
                    wantFn = URLEncoder.encode(wantFn, "utf-8");
                }
                catch (UnsupportedEncodingException e1)
                {
                    e1.printStackTrace();
                }

                // The encoded query goes into a web search URL that is passed to the in-app
                // browser activity under the extra "url".
                String finishStr = "http://www.baidu.com/s?wd=" + wantFn;
                Intent intent = new Intent(getContext(), URLBrowerActivity.class);

                intent.putExtra("url", finishStr);
                getContext().startActivity(intent);

            }
        });
        nonOnLineSecBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                String keyword = searchKey;
                // 判断当前是否存在网络连接
                if (!CheckInternet.getInstance(getContext())
                        .checkInternet())
                {
                    CheckInternet.netDialog(getContext());
                }
                else
                {
                    EpStatisticsUtility.UMentAgentOnSearchSelectedEvent(getContext(), PRODUCTID, nonOnLineSecBtn.getText().toString());
                    IntentUtil.goFeedBackAct(getContext(), "希望梧桐园添加『" + FunctionProductID.getProductName(PRODUCTID) + "』" + keyword + "。", true);
                }
            }
        });

        new GetSearchHistoryDataAsyncTask(PRODUCTID).execute();
    }

    //历史项点击回调接口
    public interface HistoryItemClickListener
    {
        void onClick(SearchHistoryBean searchHisotry);
    }

    /**
     * Reads the history on a background thread and fills the shared list on the UI thread.
     */
    private class GetSearchHistoryDataAsyncTask extends AsyncTask<String, Integer, List<SearchHistoryBean>>
    {
        int productId;
        Context ctx;

        public GetSearchHistoryDataAsyncTask(int productId)
        {
            // The product ID is fixed when the task is built, so a task started before a product
            // change still loads the earlier product's history.
            this.productId = productId;
            ctx = getContext();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public List<SearchHistoryBean> doInBackground(String... params)
        {
            // Runs off the UI thread, so the user lookup and database query do not block the
            // screen.
            int userId = UserInfoShareprefrence.getInstance(ctx).getUserId();

            List<SearchHistoryBean> searchHisList = SearchHistoryDBController.getInstance().getSearchHistorysByProductID(productId, userId);

            List<SearchHistoryBean> resultList = new ArrayList<SearchHistoryBean>();
            // Rows whose key is null or empty are dropped, so the list only shows keys that can be
            // clicked.
            for (SearchHistoryBean vo : searchHisList)
            {
                //去除空的搜索串
                if (!TextUtils.isEmpty(vo.getSearchKey()))
                {
                    resultList.add(vo);
                }
            }
            return resultList;
        }

        @Override
        public void onPostExecute(List<SearchHistoryBean> resultlist)
        {
            // The shared list is refilled in place rather than replaced, because the adapter holds
            // a reference to this same list.
            if (resultlist != null)
            {
                historyList.clear();
                historyList.addAll(resultlist);
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Shows the shared history list one key per row and keeps the clear footer in step with
     * whether there is anything to clear.
     */
    public class SearchHistoryListAdapter extends BaseAdapter
    {
        private ViewHolder viewHolder;
        private List<SearchHistoryBean> mlist;
        private LayoutInflater mInflater;

        public SearchHistoryListAdapter(Context context, List<SearchHistoryBean> _list)
        {
            mlist = _list;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return mlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Removes from the shared list, so historyList shrinks too; an out-of-range position
         * throws.
         */
        public void removeItem(int position)
        {
            mlist.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
            // The footer is removed when the list is empty so no lone "clear" row appears, and
            // re-added when rows return; only this class adds footers, so a count of zero means it
            // is detached.
            if (mlist.isEmpty())
            {
                if (listView.getFooterViewsCount() > 0)
                {
                    listView.removeFooterView(footerLayout);
                }
                footerLayout.setVisibility(View.GONE);
            }
            else
            {
                if (listView.getFooterViewsCount() <= 0)
                {
                    listView.addFooterView(footerLayout);
                }
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView != null)
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = mInflater.inflate(R.layout.searchkey_history_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title_text = (TextView) convertView.findViewById(R.id.searchkey_history_item_text);
                convertView.setTag(viewHolder);
            }

            // Guard for positions past the end of the data; such a row is hidden.
            if (position < mlist.size())
            {
                SearchHistoryBean searchHistory = mlist.get(position);
                viewHolder.title_text.setText(searchHistory.getSearchKey());
            }
            else
            {
                convertView.setVisibility(GONE);
            }

            return convertView;
        }

        private class ViewHolder
        {
            TextView title_text;
        }

    }

    /**
     * The footer sits at position historyList.size(), so the bounds check skips it; e.g. with 3
     * keys, a tap at position 3 is ignored. Nothing happens if no listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (null != listener && position < historyList.size())
        {
            listener.onClick(historyList.get(position));
        }
    }
}
