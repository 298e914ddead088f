/*
 * Shows book categories in a grid and recommended books in a list, loading each from a five-minute
 * preference cache or else from the server. onCreateView builds the views and then calls
 * ifJsonDataCache once per source; a fresh cache entry is posted straight to the handler,
 * otherwise getNetJsonData shows the loading panel, may fetch a session key on a worker thread,
 * and getData issues an HTTP GET whose success stores the body and its time before posting it. The
 * handler parses JSON into the lists, refreshes the adapters and counts completion messages. The
 * content panel appears only when both sources have completed and neither failed to parse. Any
 * failure switches to the error panel, whose retry button resets the counters and runs both loads
 * again.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.AlvaTor.widgets.NoScrollGridView;
import com.AlvaTor.widgets.NoScrollListView;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;
import com.Dordara.BaseFragment;
import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.Book.POJO.BookRecommendedVO;
import com.Dordara.ConstantData;
import com.Dordara.R;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.ResponseUtil;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShoppingBookTabBarFragment extends BaseFragment {

    private NoScrollGridView bookGridView;// 图书GridView
    private NoScrollListView bookListView;// 图书ListView
    private Button shopping_book_tab_more_button;
    private LinearLayout shopping_book_tab_more_catalog_button;
    private List<BookCatalogVO> bookCatalogVOList = new ArrayList<BookCatalogVO>();
    private List<BookRecommendedVO> bookRecommendedVOList = new ArrayList<BookRecommendedVO>();
    private BookGridViewAdapter bookGridViewAdapter;
    private BookListViewAdapter bookListViewAdapter;
    /**
     * Backing list of the grid adapter. It is rebuilt only by
     * converBookCatalogVOListToBookRecommendVOListTemp, so it never holds more than eight entries.
     */
    private List<BookCatalogVO> bookCatalogVOListTemp = new ArrayList<BookCatalogVO>();// 7个具体科室
                                                                                   // 加一个“更多分类”
    private BitmapUtils bitmapUtils;
    /**
     * Read from preferences at creation and on retry. It is replaced by the worker thread in
     * netGetSessionKey and then read by the handler when it calls getData.
     */
    private String sessionKey;
    private static final int GET_BOOK_CATALOG_JSON_DATA_SUCCESS = 0;
    private static final int GET_RECOMMENDED_JSON_DATA_SUCCESS = 1;
    protected static final int GET_SESSION_KEY_SUCCESS = 2;
    /**
     * Sent once per source right after that source's data message from the same thread. Because
     * both go through one handler queue in order, each count is taken after that source has been
     * parsed.
     */
    private static final int THREAD_NET_SUCCESS_NUMBER = 3;
    private LinearLayout internetError;
    private LinearLayout linking;
    private LinearLayout content;
    private Gson gson = new GsonBuilder().create();
    BooKFreePreferences booKFreePreferences;
    private int threadNetCount = 2;// 访问网络次数，初始为2 包括图书分类、图书推荐
    /**
     * Completion messages seen in the current round. The handler compares it with threadNetCount
     * and resets it after showing content; reGetNetJsonData also resets it.
     */
    private int threadNetCountTemp = 0;
    /**
     * Set by either parser on any exception and cleared only by reGetNetJsonData. While it is
     * true, reaching the completion count does not reveal the content.
     */
    private boolean jsonDataParseFailed = false;
    private Context mcontext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View includeNetError = View.inflate(getActivity(),
                R.layout.shopping_book_tab_bar_fragment, null);
        // mcontext, the preferences and bitmapUtils must exist before initView and the loads,
        // because the adapters, click handlers and cache checks all use them.
        mcontext = getActivity();
        booKFreePreferences = new BooKFreePreferences(mcontext);
        this.bitmapUtils = new BitmapUtils(this.getActivity());
        bitmapUtils.configMemoryCacheEnabled(true);
        sessionKey = UserInfoShareprefrence.getInstance(mcontext)
                .getLocalSessionKey();
        // initView runs before the two loads so the panel fields and footer button that the
        // visibility helpers and the handler touch are already assigned.
        initView(includeNetError);
        initBookCatalogJsonData("shoppingBookJsonData_book_catalog");
        initBookRecommendedJsonData("shoppingBookJsonData_recommended");
        return includeNetError;
    }

    /**
     * 初始化View
     * 
     * @param includeNetError
     */
    private void initView(View includeNetError) {
        internetError = (LinearLayout) includeNetError
                .findViewById(R.id.internetError);
        linking = (LinearLayout) includeNetError.findViewById(R.id.linking);
        content = (LinearLayout) includeNetError.findViewById(R.id.content);
        bookGridView = (NoScrollGridView) includeNetError
                .findViewById(R.id.bookGridView);
        bookGridView.setAdapter(getBookGridViewAdapterInstance());
        bookGridView
                .setOnItemClickListener(new BookGridViewOnItemClickListener());
        // The "more" button lives in its own inflated layout that becomes the list footer. It
        // stays unclickable until the recommended data message enables it in the handler.
        shopping_book_tab_more_catalog_button = (LinearLayout) View.inflate(
                mcontext, R.layout.shopping_book_tab_more_catalog_button, null);
        shopping_book_tab_more_button = (Button) shopping_book_tab_more_catalog_button
                .findViewById(R.id.shopping_book_tab_more_button);
        shopping_book_tab_more_button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext,
                                BookCatalogInfoActivity.class);
                        // The catalog passed here carries only the name "热门推荐" and no ID.
                        BookCatalogVO bookCatalogVO = new BookCatalogVO();
                        bookCatalogVO.setCategoryName("热门推荐");
                        intent.putExtra("bookCatalogVO", bookCatalogVO);
                        startActivity(intent);
                    }
                });
        shopping_book_tab_more_button.setClickable(false);
        bookListView = (NoScrollListView) includeNetError
                .findViewById(R.id.bookListView);
        // On older platform versions a footer had to be added before setAdapter, so this call must
        // stay ahead of the next one.
        bookListView.addFooterView(shopping_book_tab_more_catalog_button);
        bookListView.setAdapter(getBookListViewAdapterInstance());
        bookListView
                .setOnItemClickListener(new BookListViewOnItemClickListener());
        // 网络错误通过点击重新获取
        includeNetError.findViewById(R.id.reGetNetJsonData).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reGetNetJsonData(v);
                    }
                });

    }

    /**
     * Lazily creates one adapter and returns that same instance, so the handler's
     * notifyDataSetChanged reaches the adapter attached in initView.
     */
    private BaseAdapter getBookGridViewAdapterInstance() {
        if (bookGridViewAdapter == null) {
            bookGridViewAdapter = new BookGridViewAdapter();
        }
        return bookGridViewAdapter;
    }

    private BaseAdapter getBookListViewAdapterInstance() {
        if (bookListViewAdapter == null) {
            bookListViewAdapter = new BookListViewAdapter();
        }
        return bookListViewAdapter;
    }

    /**
     * 取前7个分类，再加一个“更多分类”
     * 
     * @param bookCatalogVOList
     */
    private void converBookCatalogVOListToBookRecommendVOListTemp(
            List<BookCatalogVO> bookCatalogVOList) {
        // Cleared first so repeated loads replace the grid contents instead of appending. With 10
        // catalogs, indices 0 to 6 are copied and the "更多分类" entry makes 8 items. With 3 catalogs
        // there are 4 items, and with an empty list (for example after a parse failure) only the
        // "更多分类" entry remains.
        bookCatalogVOListTemp.clear();
        for (int i = 0; i < bookCatalogVOList.size(); i++) {
            if (i == 7) {
                break;
            }
            bookCatalogVOListTemp.add(bookCatalogVOList.get(i));
        }
        BookCatalogVO bookCatalogVOMore = new BookCatalogVO();
        bookCatalogVOMore.setCategoryName("更多分类");
        bookCatalogVOListTemp.add(bookCatalogVOMore);
    }

    private class BookGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the trimmed list, not bookCatalogVOList, so the grid shows at most eight
            // cells.
            return bookCatalogVOListTemp.size();
        }

        @Override
        public Object getItem(int position) {
            return bookCatalogVOListTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder = null;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = View.inflate(mcontext,
                        R.layout.book_catalog_gridview_item, null);
                gridViewHolder.catalogImage = (ImageView) convertView
                        .findViewById(R.id.catalogImage);
                gridViewHolder.catalogName = (TextView) convertView
                        .findViewById(R.id.catalogName);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            if (position < bookCatalogVOListTemp.size()) {
                BookCatalogVO bookCatalogVO = bookCatalogVOListTemp
                        .get(position);
                int catalogImageResourceID;
                // The synthetic entry is recognised only by its name; every other entry gets its
                // image from CatalogImageUtil by ID.
                if ("更多分类".equals(bookCatalogVO.getCategoryName())) {
                    catalogImageResourceID = R.drawable.btn_bookstore_gdfl;
                } else {
                    catalogImageResourceID = CatalogImageUtil
                            .getCatalogImageResId(bookCatalogVO.getID());
                }
                gridViewHolder.catalogImage.setBackgroundDrawable(ShoppingBookTabBarFragment.this.getResources().getDrawable(catalogImageResourceID));
                gridViewHolder.catalogName.setText(bookCatalogVO
                        .getCategoryName());
                // The click listener recovers the catalog from this tag on the name view, through
                // the holder stored on the cell.
                gridViewHolder.catalogName.setTag(bookCatalogVO);// 在点击事件时获取BookCatalogVO
            }
            return convertView;
        }

    }

    private class BookListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bookRecommendedVOList.size();
        }

        @Override
        public Object getItem(int position) {
            return bookRecommendedVOList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder listViewHolder = null;
            if (convertView == null) {
                listViewHolder = new ListViewHolder();
                convertView = View.inflate(mcontext,
                        R.layout.book_recommended_linearlayout_item, null);
                listViewHolder.book_recommend_image = (ImageView) convertView
                        .findViewById(R.id.book_recommend_image);
                listViewHolder.bookAuthor = (TextView) convertView
                        .findViewById(R.id.bookAuthor);
                listViewHolder.bookName = (TextView) convertView
                        .findViewById(R.id.bookName);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
            }
            if (position < bookRecommendedVOList.size()) {
                BookRecommendedVO bookRecommendedVO = bookRecommendedVOList
                        .get(position);
                // bitmapUtils loads the cover from the value of getCoverImage into the recycled
                // image view, using the memory cache enabled in onCreateView.
                bitmapUtils.display(listViewHolder.book_recommend_image,
                        bookRecommendedVO.getCoverImage());
                listViewHolder.bookAuthor.setText(bookRecommendedVO.getAuthor());
                listViewHolder.bookName.setText(bookRecommendedVO.getCnTitle());
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class GridViewHolder {
        ImageView catalogImage;
        TextView catalogName;
    }

    private class ListViewHolder {
        ImageView book_recommend_image;
        TextView bookAuthor;
        TextView bookName;
        TextView bookIntroduction;
    }

    /**
     * Both init methods only forward to ifJsonDataCache; the type string chooses the cache branch
     * and later the request.
     */
    private void initBookRecommendedJsonData(String JsonDataType) {
        ifJsonDataCache(JsonDataType);
    }

    private void initBookCatalogJsonData(String JsonDataType) {
        ifJsonDataCache(JsonDataType);
    }

    /**
     * A cache entry is used only if it is non-empty, passes ResponseUtil.repIsOk and was stored
     * less than 300000 ms ago. For example, data stored 240000 ms ago is reused, while data stored
     * 360000 ms ago goes to the network. A parse failure zeroes the stored time, so the next check
     * always misses.
     */
    public void ifJsonDataCache(String JsonDataType) {
        if (JsonDataType.equals("shoppingBookJsonData_book_catalog")) {
            String bookCatalogJson = booKFreePreferences.getBookCatalogCache();
            long getBookCataLogTime = booKFreePreferences.getBookCataLogTime();
            if (!TextUtils.isEmpty(bookCatalogJson)
                    && ResponseUtil.repIsOk(bookCatalogJson)
                    && System.currentTimeMillis() - getBookCataLogTime < 300000L) {// 五分钟之内的数据
                Message msg = Message.obtain();
                msg.what = GET_BOOK_CATALOG_JSON_DATA_SUCCESS;
                msg.obj = new String(bookCatalogJson);
                // A cache hit posts the same two messages as a network success, so the handler's
                // counting works the same for both paths.
                handler.sendMessage(msg);
                handler.sendEmptyMessage(THREAD_NET_SUCCESS_NUMBER);
                return;
            }
        } else if (JsonDataType.equals("shoppingBookJsonData_recommended")) {
            String bookRecommendJson = booKFreePreferences.getRecommendCache();
            long getRecommendTime = booKFreePreferences.getRecommendTime();
            if (!TextUtils.isEmpty(bookRecommendJson)
                    && ResponseUtil.repIsOk(bookRecommendJson)
                    && System.currentTimeMillis() - getRecommendTime < 300000L) {// 五分钟之内的数据
                Message msg = Message.obtain();
                msg.what = GET_RECOMMENDED_JSON_DATA_SUCCESS;
                msg.obj = new String(bookRecommendJson);
                handler.sendMessage(msg);
                handler.sendEmptyMessage(THREAD_NET_SUCCESS_NUMBER);
                return;
            }
        }
        getNetJsonData(JsonDataType);
    }

    private void getNetJsonData(String JsonDataType) {
        // The loading panel replaces both the content and the error panels until a completion or
        // failure changes it.
        showLinkButHideInternetErrorAndContent();
        // With no stored key, a key is fetched first. Each data type that reaches this point
        // starts its own fetch, so two fetches can run at once.
        if (TextUtils.isEmpty(sessionKey)) {
            netGetSessionKey(JsonDataType);
        } else {
            getData(JsonDataType, sessionKey);
        }
    }

    /**
     * Builds the request URL by appending sessionKey to the servlet query string for the chosen
     * type; a type matching neither branch sends nothing.
     */
    private void getData(String JsonDataType, String sessionKey) {
        if (JsonDataType.equals("shoppingBookJsonData_book_catalog")) {
            String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=BookCategoryList&sessionKey="
                    + sessionKey;
            // 访问网络获取图书分类
            HttpUtil.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and cached with its
                    // time before any parsing. A body that later fails to parse stays cached, but
                    // its zeroed time forces a refetch.
                    String bookCatalogJsonData = new String(responseBody);
                    booKFreePreferences
                            .setBookCatalogCache(bookCatalogJsonData);
                    booKFreePreferences
                            .setBookCataLogTime(System.currentTimeMillis());
                    Message msg = Message.obtain();
                    msg.what = GET_BOOK_CATALOG_JSON_DATA_SUCCESS;
                    msg.obj = bookCatalogJsonData;
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(THREAD_NET_SUCCESS_NUMBER);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error) {
                    // No completion message is sent on failure, so this round's count cannot reach
                    // threadNetCount. Only a retry starts over.
                    showInternetErrorButHideLinkAndContent();
                }
            });
        } else if (JsonDataType.equals("shoppingBookJsonData_recommended")) {
            String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=GetTopRecommendBook&pageIndex=0&sessionKey="
                    + sessionKey;
            // 访问网络获取图书推荐
            HttpUtil.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String bookRecommendedJsonData = new String(responseBody);
                    booKFreePreferences
                            .setRecommendCache(bookRecommendedJsonData);
                    booKFreePreferences.setRecommendTime(System
                            .currentTimeMillis());
                    Message msg = Message.obtain();
                    msg.what = GET_RECOMMENDED_JSON_DATA_SUCCESS;
                    msg.obj = bookRecommendedJsonData;
                    handler.sendMessage(msg);
                    handler.sendEmptyMessage(THREAD_NET_SUCCESS_NUMBER);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error) {
                    showInternetErrorButHideLinkAndContent();
                }
            });
        }

    }

    /**
     * 通过网络重新获取sessionKey
     */
    private void netGetSessionKey(final String JsonDataType) {

        // Runs blocking service calls off the calling thread. When not logged in with a network,
        // it fetches a new key and saves it as the logged-out key. When logged in with a network,
        // it starts an asynchronous rebuild, reads the local key, and if user info is fetched and
        // saved, reads the key again. The two offline states leave sessionKey unchanged.
        new Thread() {
            public void run() {
                UserInfoShareprefrence userInfoPreference = UserInfoShareprefrence
                        .getInstance(mcontext);
                ConstantData.CurrentEnvironmentState envirState = getCurrentEnvirState();
                switch (envirState) {
                case UnLoginAndNet:
                    sessionKey = EpSessionKeyUtility.getInstance(mcontext)
                            .getSessionKeyFromService();
                    UserInfoShareprefrence.getInstance(mcontext)
                            .saveUnLoginSessionkey(sessionKey);
                    break;
                case LoginAndNet:
                    EpSessionKeyUtility.getInstance(mcontext)
                            .AsyncReBuildSessionKeyFromService();
                    sessionKey = userInfoPreference.getLocalSessionKey();
                    if (!TextUtils.isEmpty(sessionKey)) {
                        String jsonData = UserInfoDataFromService.getInstance(
                                mcontext).getUserInfoFromService(sessionKey);
                        if (!TextUtils.isEmpty(jsonData)) {
                            BaseObjectVO baseVO = ReturnDataUtil
                                    .getBaseObjectResult(jsonData);
                            if (baseVO != null) {
                                jsonData = baseVO.getObj();
                                if (!TextUtils.isEmpty(jsonData)) {
                                    if (userInfoPreference.SaveUserInfo(jsonData)) {
                                        userInfoPreference.getStatus();
                                        sessionKey = userInfoPreference.getLocalSessionKey();
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
                // Always posted, whatever the state, so the handler calls getData on its own
                // thread with whatever sessionKey now holds, even an empty one.
                Message msg = Message.obtain();
                msg.what = GET_SESSION_KEY_SUCCESS;
                msg.obj = JsonDataType;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that
     * constructed the fragment. All list replacement and view updates happen here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_BOOK_CATALOG_JSON_DATA_SUCCESS:
                String bookCatalogJsonData = (String) msg.obj;
                // On a parse failure this becomes an empty list, so the grid then shows only the
                // "更多分类" cell.
                bookCatalogVOList = getBookCatalogJsonDataToList(bookCatalogJsonData);

                converBookCatalogVOListToBookRecommendVOListTemp(bookCatalogVOList);
                getBookGridViewAdapterInstance().notifyDataSetChanged();
                break;
            case GET_RECOMMENDED_JSON_DATA_SUCCESS:
                String recommendedJsonData = (String) msg.obj;
                bookRecommendedVOList = getBookRecommendedJsonDataTOList(recommendedJsonData);
                // Enabled as soon as recommended data is handled, whether or not it parsed.
                shopping_book_tab_more_button.setClickable(true);
                getBookListViewAdapterInstance().notifyDataSetChanged();
                break;
            case GET_SESSION_KEY_SUCCESS:
                String jsondataType = (String) msg.obj;
                getData(jsondataType, sessionKey);
                break;
            case THREAD_NET_SUCCESS_NUMBER:
                threadNetCountTemp++;
                // Example: the catalog completes first (count 1), then the recommendations (count
                // 2, equal to threadNetCount), and with no parse failure the content and footer
                // appear and the count returns to 0. After a parse failure the count stays at 2
                // until a retry resets it.
                if (threadNetCount == threadNetCountTemp && !jsonDataParseFailed) {
                    showContentButHideLinkAndInternetError();
                    shopping_book_tab_more_catalog_button
                            .setVisibility(View.VISIBLE);
                    threadNetCountTemp = 0;
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 获取当前登录与网络状态
     * 
     * @return CurrentEnvironmentState
     */
    private ConstantData.CurrentEnvironmentState getCurrentEnvirState() {
        boolean isLogin;
        boolean isNet;
        ConstantData.CurrentEnvironmentState curenvirstate;
        isLogin = UserInfoShareprefrence.getInstance(mcontext)
                .getLoginState();
        isNet = CheckInternet.getInstance(mcontext)
                .checkInternet();

        if (!isLogin && isNet) {
            curenvirstate = ConstantData.CurrentEnvironmentState.UnLoginAndNet;
        } else if (!isLogin && !isNet) {
            curenvirstate = ConstantData.CurrentEnvironmentState.UnLoginNoNet;
        } else if (isLogin && !isNet) {
            curenvirstate = ConstantData.CurrentEnvironmentState.LoginNoNet;
        } else {
            curenvirstate = ConstantData.CurrentEnvironmentState.LoginAndNet;

        }
        return curenvirstate;
    }

    /**
     * Unwraps the response envelope with NewReturnDataUtil and parses its object string as a JSON
     * array. Any exception in either step, including a missing object, sets the failure flag,
     * zeroes the cache time so the next load goes to the network, and shows the error panel. The
     * list is then returned empty.
     */
    private List<BookCatalogVO> getBookCatalogJsonDataToList(
            String bookCatalogJsonData) {
        List<BookCatalogVO> bookCategoryVOList = new ArrayList<BookCatalogVO>();
        try {
            String BookCategoryVOJson = NewReturnDataUtil.getBaseObjectResult(
                    bookCatalogJsonData).getObj();
            bookCategoryVOList.addAll(JSON.parseArray(BookCategoryVOJson,
                    BookCatalogVO.class));
        } catch (Exception e) {
            jsonDataParseFailed = true;
            booKFreePreferences.setBookCataLogTime(0L);
            showInternetErrorButHideLinkAndContent();
        }
        return bookCategoryVOList;
    }

    /**
     * Same envelope handling and failure path as the catalog parser, but it zeroes the
     * recommendation cache time instead.
     */
    private List<BookRecommendedVO> getBookRecommendedJsonDataTOList(
            String recommendedJsonData) {
        List<BookRecommendedVO> bookRecommendedVOList = new ArrayList<BookRecommendedVO>();
        try {
            String BookCategoryVOJson = NewReturnDataUtil.getBaseObjectResult(
                    recommendedJsonData).getObj();
            bookRecommendedVOList.addAll(JSON.parseArray(BookCategoryVOJson,
                    BookRecommendedVO.class));
        } catch (Exception e) {
            jsonDataParseFailed = true;
            booKFreePreferences.setRecommendTime(0L);
            showInternetErrorButHideLinkAndContent();
        }
        return bookRecommendedVOList;
    }

    /**
     * Resets the round state and re-reads the stored key before loading again. A source whose
     * cache is still fresh and valid is reused without a request.
     */
    public void reGetNetJsonData(View view) {
        threadNetCountTemp = 0;
        jsonDataParseFailed = false;
        sessionKey = UserInfoShareprefrence.getInstance(mcontext)
                .getLocalSessionKey();
        initBookCatalogJsonData("shoppingBookJsonData_book_catalog");
        initBookRecommendedJsonData("shoppingBookJsonData_recommended");
    }

    /**
     * The three show methods each leave exactly one of the error, loading and content panels
     * visible.
     */
    public void showInternetErrorButHideLinkAndContent() {
        setInternetErrorVisibility(View.VISIBLE);
        setlinkingVisibility(View.GONE);
        setContentVisibility(View.GONE);
    }

    public void showLinkButHideInternetErrorAndContent() {
        setInternetErrorVisibility(View.GONE);
        setlinkingVisibility(View.VISIBLE);
        setContentVisibility(View.GONE);
    }

    public void showContentButHideLinkAndInternetError() {
        setInternetErrorVisibility(View.GONE);
        setlinkingVisibility(View.GONE);
        setContentVisibility(View.VISIBLE);
    }

    /**
     * The null checks let these setters be called before initView has assigned the panels.
     */
    public void setInternetErrorVisibility(int flag) {
        if (internetError != null) {
            internetError.setVisibility(flag);
        }
    }

    public void setlinkingVisibility(int flag) {
        if (linking != null) {
            linking.setVisibility(flag);
        }
    }

    public void setContentVisibility(int flag) {
        if (content != null) {
            content.setVisibility(flag);
        }
    }

    private class BookListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The footer sits at position equal to the list size, so this bound ignores footer
            // clicks and leaves them to the button's own listener.
            if (bookRecommendedVOList != null
                    && !bookRecommendedVOList.isEmpty()
                    && position < bookRecommendedVOList.size()) {
                if (mcontext != null) {
                    StatisticsUtil.UMStatistics(mcontext, "图书之购买详情");
                }
                Intent intent = new Intent(mcontext,
                        BookDetailsActivity.class);
                // The ID is converted to an Integer through its string form, which throws if that
                // text is not a valid integer.
                intent.putExtra(
                        "bookID",
                        Integer.valueOf(String.valueOf(bookRecommendedVOList
                                .get(position).getID())));
                startActivity(intent);
            }
        }

    }

    private class BookGridViewOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (mcontext != null) {
                StatisticsUtil.UMStatistics(mcontext, "图书之选择科室");
            }
            // Relies on the holder tag set in the grid adapter's getView. A "更多分类" entry opens the
            // category list and any other entry opens that category's detail, and both pass the
            // catalog object.
            GridViewHolder gridViewHolder = (GridViewHolder) view.getTag();
            BookCatalogVO bookCatalogVO = (BookCatalogVO) gridViewHolder.catalogName
                    .getTag();
            Intent intent;
            if (bookCatalogVO.getCategoryName().equals("更多分类")) {// 更多分类
                intent = new Intent(mcontext,
                        BookCatalogListActivity.class);
            } else {// 具体分类
                intent = new Intent(mcontext,
                        BookCatalogInfoActivity.class);
            }
            intent.putExtra("bookCatalogVO", bookCatalogVO);
            startActivity(intent);
        }

    }

}
