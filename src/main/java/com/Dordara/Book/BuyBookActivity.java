/*
 * Shows the signed-in user's purchased books in a paged, pull-to-refresh list and lets each row
 * download, update or pause the book's EPUB package through the shared DownloadService.
 * getBuyBookList posts a page request that carries the locally recorded book versions, and the
 * adapter renders each BookBuyVO with a TextProgressBar whose tag and button state decide what a
 * tap does. A tap first asks the server whether the item may be downloaded, then builds the
 * download URL, re-tags the bar with the book's URL tag and hands the task to the service.
 * Progress callbacks keyed by that URL find the bar again through its tag or the details map.
 * Download metadata is cached per book in "_downLoadDetail.o" and "_downLoadTagView.o" files so
 * rebuilt rows recover the download URL, and a finished unzip records the book in the local book
 * database. Every screen state change makes exactly one of four panels visible: login, network
 * error, empty list or content.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.BaseActivity;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.Dordara.Book.POJO.BookAndItemIsExistVO;
import com.Dordara.Book.POJO.BookBuyVO;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.BooKDBController;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.FileUtil;
import com.Dordara.util.ResponseUtil;
import com.Dordara.view.FootLoadView;
import com.alibaba.fastjson.JSON;
import com.galvirio.EpubDetailActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener, which loads the next page once scrolling stops at the end of
 * the list, and as its own item-click listener, which opens a book whose EPUB is already on disk.
 */
public class BuyBookActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private LinearLayout reGetBookList;
    private LinearLayout loginLinearLayout;
    private Button loginButton;
    private Button regButton;
    private LinearLayout internetError;
    private LinearLayout noneBook;
    private LinearLayout content;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private FootLoadView footLoadView;
    /**
     * Reads the activity's list field directly, so list must be changed only on the UI thread and
     * followed by notifyDataSetChanged.
     */
    private BuyBookListAdapter adapter;
    /**
     * True while another page may exist; set from the size of each received page and read by the
     * adapter to show or remove the footer and by onScrollStateChanged to trigger loading more.
     */
    private boolean existLoadMore;
    /**
     * Loads cover images into row icons, with its memory cache enabled in onCreate.
     */
    private BitmapUtils bitmapUtil;
    LayoutInflater inflater;
    /**
     * Created once in registerDownLoadCallBack and handed to the download service again before
     * every task in excuteDownLoadEvent.
     */
    private DownLoadAndInstallCallback downLoadServiceCallback = null;
    /**
     * All pages received so far, in server order; a refresh clears it before adding the first
     * page, and a load-more appends.
     */
    private List<BookBuyVO> list = new ArrayList<BookBuyVO>();
    /**
     * Maps a book's URL tag to the view tag of the bar downloading it; filled when a download URL
     * is built or when a row is bound while downloading, and read by getBarByUrl and by taps on
     * bars whose tag is already a String.
     */
    private Map<String, DownLoadViewTagVO> details = new HashMap<String, DownLoadViewTagVO>();
    /**
     * Page size used when deciding whether more pages exist; the page arithmetic in getBuyBookList
     * uses the literal 20, so both have to change together.
     */
    private int PAGESIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs first because initView uses the inherited top_textview, leftButton
        // and mainlayout.
        super.onStaticCreate(savedInstanceState, this);

        initView();
        // Created after initView, which does not use it; the adapter first uses it when rows are
        // bound.
        bitmapUtil = new BitmapUtils(this);
        bitmapUtil.configMemoryCacheEnabled(true);
        // Registers the download callback after the views exist, because the callbacks look up
        // bars inside listView.
        registerDownLoadCallBack();
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, 0, null);

        // Sent on every resume, whatever the login or network state, with the stored user id,
        // device info and session key.
        BookUtil.sendOrderExamine(String.valueOf(UserInfoShareprefrence.getInstance(this).getUserId()),
                DeviceUniqueUtil.getDeviceUniqueInfo(this),UserInfoShareprefrence.getInstance(this).getLocalSessionKey(),this);

        // Not logged in shows the login panel; logged in without network shows the error panel;
        // logged in with network loads data only when nothing has been loaded yet.
        if (UserInfoShareprefrence.getInstance(this).getLoginState()) {
            if (CheckInternet.getInstance(this).checkInternet()) {
                // An already filled list is kept as it is when returning to this screen, so scroll
                // position and row states survive; only an empty list triggers the first page.
                if (list.isEmpty()) {
                    // Posting on the refresh layout runs the load on the UI thread 800 ms later,
                    // after the layout has been attached, and switches to the content panel before
                    // the request starts.
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            internetError.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                            noneBook.setVisibility(View.GONE);
                            loginLinearLayout.setVisibility(View.GONE);
                            getBuyBookList(false);
                        }
                    }, 800);
                }
            } else {
                internetError.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                noneBook.setVisibility(View.GONE);
                loginLinearLayout.setVisibility(View.GONE);
            }
        } else {
            internetError.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            noneBook.setVisibility(View.GONE);
            loginLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, 0, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the service's callback so download events are no longer delivered to this
        // destroyed activity's views.
        unRegistCallBack();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);

        top_textview.setText("我购买的图书");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same exit path as the hardware back key, including the zoom-out
                // transition.
                FinishActivity();
            }
        });


        // The screen layout is inflated without a parent and then added to the inherited
        // container, so all lookups below go through mainView.
        View mainView = View.inflate(this, R.layout.buy_book_activity, null);
        mainlayout.addView(mainView);

        loginLinearLayout = (LinearLayout) mainView.findViewById(R.id.loginLinearLayout);

        internetError = (LinearLayout) mainView.findViewById(R.id.internetError);
        noneBook = (LinearLayout) mainView.findViewById(R.id.noneBook);
        content = (LinearLayout) mainView.findViewById(R.id.content);

        // Tapping the network-error panel retries from the first page.
        reGetBookList = (LinearLayout) mainView.findViewById(R.id.reGetNetJsonData);
        reGetBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBuyBookList(false);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh reloads page 0 and replaces the whole list once the response arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBuyBookList(false);
            }
        });

        listView = (ListView) mainView.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new BuyBookListAdapter();
        // The footer is added before setAdapter, which older ListView versions require; it starts
        // hidden until a full page shows that more may exist.
        footLoadView = new FootLoadView(this);
        footLoadView.setVisibility(View.GONE);
        // Tapping the footer loads the next page, the same as reaching the bottom of the list.
        footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {
            @Override
            public void onLoadMoreStart() {
                getBuyBookList(true);
            }
        });
        listView.addFooterView(footLoadView);
        listView.setAdapter(adapter);

        loginButton = (Button) mainView.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and registration both read the session-key build info at tap time and pass
                // it to the user screens with a push-in transition.
                SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(BuyBookActivity.this).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToLoginAct(BuyBookActivity.this, sessionKeyInfo);
                TransitionUtility.RightPushInTrans(BuyBookActivity.this);
            }
        });

        regButton = (Button) mainView.findViewById(R.id.regButton);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(BuyBookActivity.this).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToRegisterAct(BuyBookActivity.this, sessionKeyInfo);
                TransitionUtility.RightPushInTrans(BuyBookActivity.this);
            }
        });
    }

    /**
     * Asks the server whether this purchased book may be downloaded; on a positive, error-free
     * answer it starts or pauses the download through downloadEpubBook, but only if the tapped bar
     * still shows this book. Failures show a toast or are only logged; the bar is left unchanged.
     */
    private void getBookDownLoadItemId(final BookBuyVO bookBuyVO,final TextProgressBar textProgressBar) {

        try {
            // Prefetches the cover image for the book ID; both callbacks are empty and any
            // exception is only logged, so the availability check below runs either way.
            BookUtil.downloadBookImage(bookBuyVO.getCoverImage(),bookBuyVO.getID(),new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {}
                @Override
                public void onFailure(HttpException error, String msg) {}
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Parameters are concatenated without URL encoding; the book ID, its server version,
        // session key and device info identify the request.
        String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2?m=getBookAndItemIsExist" +
                "&downloadFileType=book&systemId=3" + "&bookid=" + bookBuyVO.getID() + "&cBookVer="+bookBuyVO.getVer()+
                "&sessionKey=" + UserInfoShareprefrence.getInstance(BuyBookActivity.this).getLocalSessionKey() +
                "&deviceTicket=" + DeviceUniqueUtil.getDeviceUniqueInfo(BuyBookActivity.this) + "&BookDownType=2";

        HttpUtil.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A success callback with any status other than 200 is ignored without feedback.
                if (statusCode == 200) {
                    String resp = new String(responseBody);
                    try {
                        JSONObject data = new JSONObject(resp);
                        // The reply is expected as {"resultObj":{"result":bool,"reason":...}}; a
                        // missing key or a wrong type throws and is only logged.
                        JSONObject resultObj = (JSONObject) data.get("resultObj");
                        boolean result = (Boolean) resultObj.get("result");
                        if (result) {
                            // The payload is extracted again through NewReturnDataUtil; a payload
                            // carrying "errorCode" is dropped with no message.
                            String jsonData = NewReturnDataUtil.getBaseObjectResult(resp).getObj();
                            JSONObject jsonObject = new JSONObject(jsonData);
                            if (!jsonObject.has("errorCode")) {
                                BookAndItemIsExistVO bookAndItemIsExistVO = JSON.parseObject(jsonData, BookAndItemIsExistVO.class);
                                bookAndItemIsExistVO.setImage(bookBuyVO.getCoverImage());
                                // The download item ID is set to the book ID, and downloadEpubBook
                                // later copies it into both the view tag and the detail object.
                                bookAndItemIsExistVO.setDownLoadItemId(bookBuyVO.getID());
                                // A non-empty download reason is shown as a toast but does not
                                // stop the download.
                                if(!TextUtils.isEmpty(bookAndItemIsExistVO.getDownloadReason())){
                                    Toast.makeText(BuyBookActivity.this, bookAndItemIsExistVO.getDownloadReason(), Toast.LENGTH_SHORT).show();
                                }
                                // The reply is asynchronous and list rows are recycled, so the bar
                                // may already show another book or have been re-tagged; only a bar
                                // still tagged for this book continues.
                                if (barShowsBook(textProgressBar, bookBuyVO)) {
                                    downloadEpubBook(bookAndItemIsExistVO,textProgressBar);
                                }
                            }
                        } else {
                            // A false result shows the server's reason instead of starting
                            // anything.
                            Toast.makeText(BuyBookActivity.this, resultObj.getString("reason"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(BuyBookActivity.this, "下载校验验证失败，无法连接到网络，请检查后重试...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only if the bar's tag is a DownLoadViewTagVO whose detail object wraps a
     * BookBuyVO with the same ID, compared as strings. Example: a tap on book 42 whose row was
     * recycled to show book 43 returns false; a bar already re-tagged with a String URL tag also
     * returns false.
     */
    private boolean barShowsBook(TextProgressBar textProgressBar, BookBuyVO bookBuyVO) {
        Object tag = textProgressBar.getTag();
        if (!(tag instanceof DownLoadViewTagVO)) {
            return false;
        }
        DownLoadDetailVO detailVO = (DownLoadDetailVO) ((DownLoadViewTagVO) tag).getObjectData();
        return detailVO != null && detailVO.getClazz() instanceof BookBuyVO
                && String.valueOf(((BookBuyVO) detailVO.getClazz()).getID()).equals(String.valueOf(bookBuyVO.getID()));
    }

    /**
     * Turns a positive availability reply into a download action: it stores the item ID, builds
     * the download URL, re-tags the bar with the book's URL tag, registers the view tag in
     * details, caches both objects and then starts or pauses the task depending on the bar's
     * current button state.
     */
    private void downloadEpubBook(BookAndItemIsExistVO bookAndItemIsExistVO, TextProgressBar textProgressBar) {
        if (bookAndItemIsExistVO != null) {
            // The cast holds because barShowsBook has just checked this tag.
            DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) textProgressBar.getTag();
            downLoadViewTagVO.setId(bookAndItemIsExistVO.getDownLoadItemId());
            DownLoadDetailVO downLoadDetailVO = (DownLoadDetailVO)downLoadViewTagVO.getObjectData();
            downLoadDetailVO.setDownLoadId(bookAndItemIsExistVO.getDownLoadItemId());
            BookBuyVO bookBuyVO = (BookBuyVO) downLoadDetailVO.getClazz();
            // downLoadItemId repeats the book ID, and buyStatus comes from the server's reply.
            String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemBookPacket" +
                    "&downloadFileType=book&systemId=3" + "&bookid=" + bookBuyVO.getID() + "&downLoadItemId=" +
                    bookBuyVO.getID() + "&buyStatus=" + bookAndItemIsExistVO.getBuyStatus() + "&deviceTicket=" +
                    DeviceUniqueUtil.getDeviceUniqueInfo(this) + "&sessionKey=" +
                    UserInfoShareprefrence.getInstance(BuyBookActivity.this).getLocalSessionKey();
            // From here on the bar's tag is a String, so later taps take the other overload
            // through details, and service callbacks whose URL prefix matches this tag find the
            // bar by tag.
            textProgressBar.setTag(bookBuyVO.getUrlTag());
            downLoadViewTagVO.setDownloadUrl(url);
            downLoadViewTagVO.setImage(bookBuyVO.getCoverImage());
            details.put(bookBuyVO.getUrlTag(), downLoadViewTagVO);

            // Cached per book so that getView can restore the download ID and URL when the row is
            // rebuilt, for instance after the activity is recreated.
            BookUtil.writeObjectToCache(this,downLoadDetailVO,bookBuyVO.getID()+"_downLoadDetail.o");
            BookUtil.writeObjectToCache(this,downLoadViewTagVO,bookBuyVO.getID()+"_downLoadTagView.o");

            // DownLoading pauses the task; the five other listed states start or resume it; any
            // other state, such as a finished download, does nothing.
            ButtonState buttonState = (ButtonState) textProgressBar.getButtonStateTag();
            if (buttonState != null) {
                switch (buttonState) {
                    case DownLoading:
                        pauseDownLoadEvent(downLoadViewTagVO);
                        break;
                    case downloadBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case updateBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case freeDownloadBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case continueDownload:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case preDownLoading:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                }
            }
        }
    }

    /**
     * Handles taps on bars already re-tagged with a URL tag: it skips the server check and reuses
     * the stored view tag and its download URL. If details has no entry for the tag, nothing
     * happens.
     */
    private void downloadEpubBook(DownLoadViewTagVO downLoadViewTagVO, TextProgressBar textProgressBar) {
        if (downLoadViewTagVO != null) {
            // Same state dispatch as the other overload: pause while downloading, start or resume
            // for the five listed states, nothing otherwise.
            ButtonState buttonState = (ButtonState) textProgressBar.getButtonStateTag();
            if (buttonState != null) {
                switch (buttonState) {
                    case DownLoading:
                        pauseDownLoadEvent(downLoadViewTagVO);
                        break;
                    case downloadBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case updateBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case freeDownloadBook:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case continueDownload:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                    case preDownLoading:
                        excuteDownLoadEvent(downLoadViewTagVO);
                        break;
                }
            }
        }
    }

    /**
     * Lets only one page request run at a time; both response handlers clear it before anything
     * else, so a request that never returns would block all later loads.
     */
    boolean loading = false;

    /**
     * Loads page 0 for a refresh or the next page for load-more, then either replaces or extends
     * list and recomputes existLoadMore from the page size. Any failure, including a 200 reply
     * that ResponseUtil rejects, shows the network-error panel.
     */
    private void getBuyBookList(final boolean isLoadMore) {
        if (loading) return;

        int pageIndex = 0;
        if (isLoadMore) {
            // Load-more only continues when every received page was full. Example: 40 items gives
            // pageIndex 2; 45 items means the last page was short, so both spinners are cleared
            // and nothing is requested.
            if (list.size() % 20 != 0) {
                postListViewComplete();
                return;
            }
            pageIndex = list.size() / 20;
            footLoadView.setLoadingState(true);
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }

        internetError.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        noneBook.setVisibility(View.GONE);
        loginLinearLayout.setVisibility(View.GONE);

        // Set only after the early returns above, so a rejected load-more does not leave the flag
        // stuck.
        loading = true;

        // The request carries the "bookID,version;" string of locally stored books along with the
        // page index and session data.
        HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet2?",
                 createParams(pageIndex,getURLBookVerStrParam()), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The spinner that this request started is stopped before the reply is
                        // examined, whether or not it is usable.
                        loading = false;
                        if (isLoadMore) {
                            footLoadView.setLoadingState(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        if(statusCode == 200 && responseBody != null) {
                            String resp = new String(responseBody);
                            // A 200 reply can still be rejected by ResponseUtil, which leads to
                            // the same error panel as a network failure.
                            if(ResponseUtil.repIsOk(resp)) {
                                List<BookBuyVO> sublist = parse2list(ResponseUtil.getJsonData(resp));

                                // A refresh decides existLoadMore from the first page alone.
                                // Example: 20 items gives true, 13 gives false; 0 items also gives
                                // true, but the adapter then sees an empty list, shows the empty
                                // panel and removes the footer.
                                if (!isLoadMore) {
                                    list.clear();
                                    existLoadMore = true;
                                    if (sublist.size() % PAGESIZE != 0) {
                                        existLoadMore = false;
                                    } else {
                                        existLoadMore = true;
                                    }
                                } else {
                                    // For load-more an empty page ends paging; for example 20 new
                                    // items keep it on and 7 turn it off.
                                    if (!sublist.isEmpty() && sublist.size() % PAGESIZE == 0) {
                                        existLoadMore = true;
                                    } else {
                                        existLoadMore = false;
                                    }
                                }

                                // The overridden notifyDataSetChanged also switches panels and the
                                // footer according to the new list and existLoadMore.
                                list.addAll(sublist);
                                adapter.notifyDataSetChanged();
                            }else{
                                internetError.setVisibility(View.VISIBLE);
                                content.setVisibility(View.GONE);
                                noneBook.setVisibility(View.GONE);
                                loginLinearLayout.setVisibility(View.GONE);
                            }
                        }else {
                            internetError.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                            noneBook.setVisibility(View.GONE);
                            loginLinearLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loading = false;
                        if (isLoadMore) {
                            footLoadView.setLoadingState(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        internetError.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                        noneBook.setVisibility(View.GONE);
                        loginLinearLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The method name "IBuyBook" selects the purchased-books listing; bookVersion may be an empty
     * string when no local books are stored.
     */
    private RequestParams createParams(int pageIndex, String bookVersion) {
        RequestParams params = new RequestParams();
        params.add("m", "IBuyBook");
        params.add("pageIndex", String.valueOf(pageIndex));
        params.add("bookVerStr",bookVersion);
        params.add("deviceTicket", DeviceUniqueUtil.getDeviceUniqueInfo(this));
        params.add("sessionKey", UserInfoShareprefrence.getInstance(this).getLocalSessionKey());
        return params;
    }

    /**
     * A null or empty payload yields an empty list, and a parse failure throws out of the success
     * handler; the returned list is always a new, mutable one.
     */
    private List<BookBuyVO> parse2list(String jsonData) {
        List<BookBuyVO> sublist = new ArrayList<BookBuyVO>();
        if (!TextUtils.isEmpty(jsonData)) {
            sublist.addAll(JSON.parseArray(jsonData, BookBuyVO.class));
        }
        return sublist;
    }

    /**
     * Stops both the pull spinner and the footer spinner without changing list or visibility.
     */
    private void postListViewComplete() {
        swipeRefreshLayout.setRefreshing(false);
        footLoadView.setLoadingState(false);
    }

    /**
     * Builds "bookID,version;" for every locally stored book. Example: book 12 at version 3 and
     * book 15 at version 1 give "12,3;15,1;"; no records give "".
     */
    private String getURLBookVerStrParam(){
        List<BookRecordBean> daoData = getDaoData();
        StringBuffer sb = new StringBuffer();
        for(BookRecordBean myBookVO : daoData){
            sb.append(myBookVO.getBookID());
            sb.append(",");
            sb.append(myBookVO.getBookVersion());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Takes the stored books from the controller; the method receives no user ID itself.
     */
    private List<BookRecordBean> getDaoData() {
        return BooKDBController.getInstance().getBooksByUserID();
    }

    /**
     * The transition is applied after finish so the activity leaves with the zoom-out animation.
     */
    private void FinishActivity() {
        finish();
        TransitionUtility.BoxZoomOutInTrans(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes; key repeats are ignored, and the method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        return false;
    }

    /**
     * Sets the bar's button state from the local EPUB file and the stored version and returns
     * whether the file exists. Example: server version 3 against local version 2 gives updateBook;
     * versions 3 and 3, or 3 against a local 4, give downloadBookFinish with the bar disabled.
     */
    private boolean getButtonState(BookBuyVO bookBuyVO, TextProgressBar textProgressBar) {
        ButtonState buttonSta = null;

        boolean localHasEpubBook = existBookFile(bookBuyVO);

        if (localHasEpubBook) {
            BookRecordBean bookVO = BooKDBController.getInstance().getBookByBookIDUserID(
                    bookBuyVO.getID(), UserInfoShareprefrence.getInstance(this).getUserId());

            if(bookVO != null) {
                int localBookVer = bookVO.getBookVersion();
                // Integer.valueOf is unboxed for the comparison with the int, so the values
                // compare numerically rather than as object references.
                if(Integer.valueOf(bookBuyVO.getVer()) == localBookVer){
                    buttonSta = ButtonState.downloadBookFinish;
                    textProgressBar.setClickable(false);
                    textProgressBar.setEnabled(false);
                }else if(Integer.valueOf(bookBuyVO.getVer()) > localBookVer){
                    buttonSta = ButtonState.updateBook;
                }else if(Integer.valueOf(bookBuyVO.getVer()) < localBookVer){
                    buttonSta = ButtonState.downloadBookFinish;
                    textProgressBar.setClickable(false);
                    textProgressBar.setEnabled(false);
                }
            }else{
                // A file on disk without a database record still counts as finished and disables
                // the bar.
                buttonSta = ButtonState.downloadBookFinish;
                textProgressBar.setClickable(false);
                textProgressBar.setEnabled(false);
            }
        } else {
            // Without a local file the state is downloadBook; getView may then replace it with the
            // in-progress state through TextProgressBarStateUtil.
            buttonSta = ButtonState.downloadBook;
        }

        // Applied for every case, so the bar shows the state chosen above before the caller looks
        // at any download in progress.
        TextProgressBarStateUtil.setDownLoadShowState(textProgressBar, buttonSta, null, null);
        return localHasEpubBook;
    }

    /**
     * Looks for "<id>.epub" in "9/<id>" under both the download folder and the system download
     * path; either one counts as present.
     */
    private boolean existBookFile(BookBuyVO bookBuyVO) {
        String fileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9" + File.separator + bookBuyVO.getID()
                + File.separator + bookBuyVO.getID() + ".epub";
        String fileUrl_back = InitDataUtil.getInstance().getSysDownloadFilePath() + File.separator + "9" + File.separator + bookBuyVO.getID()
                + File.separator + bookBuyVO.getID() + ".epub";

        File file = new File(fileUrl);
        File file_back = new File(fileUrl_back);
        boolean result;
        if (file.exists() || file_back.exists()) {
            result = true;
        } else {
           result = false;
        }
        return result;
    }

    /**
     * Wraps a listed book as a fresh download-detail object for the bar's tag; the book itself is
     * kept as the clazz, which barShowsBook, downloadEpubBook and the callbacks cast back to
     * BookBuyVO.
     */
    private DownLoadDetailVO bookBuyVO2DetailVO(BookBuyVO bookBuyVO) {
        DownLoadDetailVO downLoadDetailVO = new DownLoadDetailVO();

        downLoadDetailVO.setDownloadstatus(1);
        downLoadDetailVO.setDownLoadId(bookBuyVO.getID());
        // The ID goes through String.valueOf before Integer.valueOf, so a value that is not an
        // integer string would throw here.
        downLoadDetailVO.setId(Integer.valueOf(String.valueOf(bookBuyVO.getID())));
        downLoadDetailVO.setDescription(bookBuyVO.getIntroduce());
        downLoadDetailVO.setTitle(bookBuyVO.getCnTitle());
        // Product ID 9 matches the "9" folder segment used by existBookFile, onItemClick and
        // getDownloadFilePath.
        downLoadDetailVO.setProductid(9);
        downLoadDetailVO.setPubversion(bookBuyVO.getVer());
        downLoadDetailVO.setClazz(bookBuyVO);
        downLoadDetailVO.setNewItem(false);

        return downLoadDetailVO;
    }

    /**
     * Builds a new view tag for a bind and copies only the cached download URL from a previous
     * run; the state, user, IDs and title are always set fresh.
     */
    private DownLoadViewTagVO getDownLoadViewVOFromDownLoadDeatilVO(DownLoadDetailVO downLoadDetailVO) {
        BookBuyVO bookBuyVO = (BookBuyVO) downLoadDetailVO.getClazz();
        DownLoadViewTagVO downLoadViewTag = new DownLoadViewTagVO();
        if(BookUtil.ifFileExists(this,bookBuyVO.getID()+"_downLoadTagView.o")){
            DownLoadViewTagVO downLoadViewTagTemp = BookUtil.readerObjectFromCache(this,DownLoadViewTagVO.class, bookBuyVO.getID() + "_downLoadTagView.o");
            if(downLoadViewTagTemp != null){
                downLoadViewTag.setDownloadUrl(downLoadViewTagTemp.getDownloadUrl());
            }
        }
        // Each new tag starts as waiting; the actual button state comes from getButtonState and
        // TextProgressBarStateUtil.
        downLoadViewTag.setCurrentState(DownLoadViewTagVO.State_WaitingDownLoad);
        downLoadViewTag.setUserId(UserInfoShareprefrence.getInstance(this).getUserId());
        downLoadViewTag.setId(downLoadDetailVO.getDownLoadId());
        downLoadViewTag.setProductId(9);
        downLoadViewTag.setTitle(bookBuyVO.getCnTitle());
        downLoadViewTag.setObjectData(downLoadDetailVO);

        return downLoadViewTag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle scroll triggers a load, so flinging past the end does not send several
        // requests.
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the footer when it is attached. Example: 20 books with the footer
            // give a count of 21, so the load starts when position 20, the footer, is the last one
            // visible.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                if (listView.getFooterViewsCount() != 0 && footLoadView != null && existLoadMore) {
                    getBuyBookList(true);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the primary download folder is checked here, while existBookFile also accepts the
        // system download path; a book that exists only there does not open on click.
        String epubFile = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9"
                + File.separator + list.get(position).getID() + File.separator + list.get(position).getID() + ".epub";
        if (new File(epubFile).exists()) {
            // The reader receives the EPUB path, the same path without its extension, the book ID
            // as a string and the Chinese title.
            Intent intent = EpubDetailActivity.getStartIntent(this, epubFile, epubFile.substring(0, epubFile.lastIndexOf(".")), String.valueOf(list.get(position).getID()), list.get(position).getCnTitle(), null);
            startActivity(intent);
        }
    }

    /**
     * Pauses the task identified by its download URL; with no running service nothing happens, and
     * a RemoteException is silently dropped.
     */
    public void pauseDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
        try {
            final String urlPath = downLoadViewTagVO.getDownloadUrl();
            if (DownloadService.downLoadServiceImpl != null) {
                DownloadService.downLoadServiceImpl.pauseTask(urlPath);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Queues a download under the book's folder with "<item id>.zip" as the file name, the current
     * user ID and the view tag; the callback is attached again before every task so events reach
     * this activity even if registration in onCreate found no service.
     */
    public void excuteDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO) {
        try {
            final String downLoadFileName = downLoadViewTagVO.getId() + ".zip";
            final String urlPath = downLoadViewTagVO.getDownloadUrl();
            final String tempPath = getDownloadFilePath(downLoadViewTagVO);
            if (DownloadService.downLoadServiceImpl != null) {
                DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(tempPath);
                DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);
                int userId = UserInfoShareprefrence.getInstance(this).getUserId();
                DownloadService.downLoadServiceImpl.addDownloadTask(urlPath, downLoadViewTagVO.getId(),
                        userId, downLoadFileName, downLoadViewTagVO);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Gives "<download folder>/9/<book id>", the folder that existBookFile later checks for the
     * unpacked EPUB.
     */
    private String getDownloadFilePath(DownLoadViewTagVO downLoadViewTagVO) {
        final DownLoadDetailVO downpacketDetail = (DownLoadDetailVO) downLoadViewTagVO.getObjectData();
        BookBuyVO bookBuyVO = (BookBuyVO) downpacketDetail.getClazz();
        int productId = 9;
        Integer bookID = bookBuyVO.getID();
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + productId + File.separator + bookID;
    }

    /**
     * Looks up the bar for a task URL and applies the state; a failed lookup is only logged, and a
     * bar that is not on screen is skipped.
     */
    private void setCurrentBtnState(String url, ButtonState state) {
        TextProgressBar bar = null;
        try {
            bar = getBarByUrl(url);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (bar != null) {
            TextProgressBarStateUtil.setDownLoadShowState(bar, state, null, null);
        }
    }

    /**
     * Compares only the part of the task URL before "&downLoadItemId=". It first looks for a bar
     * whose String tag equals that prefix, then for a bar still holding the view tag registered in
     * details under it; it returns null when neither is on screen.
     */
    private TextProgressBar getBarByUrl(String url) throws Throwable {
        // findViewWithTag uses equals, so the URL tag stored on the bar must match the prefix
        // exactly.
        TextProgressBar bar = (TextProgressBar) listView.findViewWithTag(url.split("&downLoadItemId=")[0]);
        if(bar==null){
            DownLoadViewTagVO vo = details.get(url.split("&downLoadItemId=")[0]);
            if(vo!=null) {
                bar = (TextProgressBar) listView.findViewWithTag(vo);
            }
        }
        return bar;
    }

    /**
     * Finds the listed book whose URL tag has the same prefix before "&downLoadItemId=" as the
     * task URL. Example: a task URL ending in "&downLoadItemId=7&buyStatus=1" and a tag without
     * that tail match when the parts before it are equal. Books without a URL tag are skipped, and
     * no match returns null.
     */
    public BookBuyVO getVOByUrl(String url){
        for(BookBuyVO vo : list){
            if(!TextUtils.isEmpty(vo.getUrlTag())){
                if(TextUtils.equals(url.split("&downLoadItemId=")[0],vo.getUrlTag().split("&downLoadItemId=")[0])){
                    return vo;
                }
            }
        }
        return null;
    }

    /**
     * Any error while removing the callback is ignored so that onDestroy always completes.
     */
    private void unRegistCallBack() {
        try {
            if (DownloadService.downLoadServiceImpl != null) {
                DownloadService.downLoadServiceImpl.removeDownLoadAndInstallCallback();
            }
        } catch (Throwable vThr) {
        }
    }

    /**
     * Creates the callback once, starts the service if it is not yet available and attaches the
     * callback if the service exists now. If the service is still starting, the callback is
     * attached later by excuteDownLoadEvent.
     */
    private void registerDownLoadCallBack() {
        if (downLoadServiceCallback == null) {
            downLoadServiceCallback = new DownLoadAndInstallCallback(this) {

                @Override
                public void onStartDownLoadOnUIThread(String vTaskid) {
                    // Task IDs in every callback are download URLs, which getBarByUrl maps back to
                    // a bar.
                    setCurrentBtnState(vTaskid, ButtonState.preDownLoading);
                }

                @Override
                public void onAddDownLoadTaskOnUIThread(String vTaskid, Boolean vIsInterrupt) {
                }

                @Override
                public void onDownLoadingTaskOnUIThread(String vTaskId, String vTaskSpeed, int vprogress) {
                    // Progress goes only to a bar that is currently on screen; recycled or
                    // scrolled-away rows get the right state again from getView.
                    TextProgressBar downLoadingProgressbar = null;
                    try {
                        downLoadingProgressbar = getBarByUrl(vTaskId);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (downLoadingProgressbar != null) {
                        downLoadingProgressbar.setProgress(vprogress);
                        setCurrentBtnState(vTaskId, ButtonState.DownLoading);
                    }
                }

                @Override
                public void onWaitingDownLoadOnUIThread(String vTaskId) {
                    setCurrentBtnState(vTaskId, ButtonState.waitingDownLoad);
                }

                @Override
                public void onFinishDownLoadTaskOnUIThread(String vTaskId, final String vsaveFilePath) {
                    // Marks the end of the transfer only; the row becomes finished only after the
                    // unzip callback.
                    setCurrentBtnState(vTaskId, ButtonState.downloadCompleted);
                }

                @Override
                public void onStopDownLoadTasksOnUIThread() {
                }


                @Override
                public void onWaitingUnZipOnUIThread(String vTaskid) {
                }

                @Override
                public void onUnZipingTaskOnUIThread(String vTaskid, int vProgerss) {
                }

                @Override
                public void onFailureUnZipTaskOnUIThread(String vTaskid, String strMsg) {
                    setCurrentBtnState(vTaskid, ButtonState.downloadBook);
                    TextProgressBar downLoadingProgressbar = null;
                    try {
                        downLoadingProgressbar = getBarByUrl(vTaskid);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (downLoadingProgressbar != null) {
                        try {
                            // The bar's tag is either the view tag or, once a download URL was built, the URL tag
                            Object obj = downLoadingProgressbar.getTag();
                            if (obj instanceof DownLoadViewTagVO) {
                                DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) obj;
                                DownLoadDetailVO downLoadDetailVO = (DownLoadDetailVO) downLoadViewTagVO.getObjectData();
                                BookBuyVO bookBuyVO = (BookBuyVO) downLoadDetailVO.getClazz();
                                BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadDetail.o");
                                BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadTagView.o");
                            } else {
                                // Any tag that is not a view tag is treated as a URL tag; a failed
                                // cast or lookup is ignored by the surrounding catch.
                                String subUrl = (String) obj;
                                DownLoadViewTagVO  downLoadViewTagVO = details.get(subUrl);
                                if(downLoadViewTagVO != null) {
                                    DownLoadDetailVO downLoadDetailVO = (DownLoadDetailVO) downLoadViewTagVO.getObjectData();
                                    BookBuyVO bookBuyVO = (BookBuyVO) downLoadDetailVO.getClazz();
                                    BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadDetail.o");
                                    BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadTagView.o");
                                }
                            }
                        } catch (Throwable throwable) {}
                    }
                }

                @Override
                public void onFinishUnZipTaskOnUIThread(String vTaskId, String vSavePath) {
                    setCurrentBtnState(vTaskId, ButtonState.downloadBookFinish);
                    TextProgressBar downLoadingProgressbar = null;
                    try {
                        downLoadingProgressbar = getBarByUrl(vTaskId);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (downLoadingProgressbar != null) {
                        BookBuyVO bookBuyVO = getVOByUrl(vTaskId);
                        // Recomputing from the file and the database state shows
                        // downloadBookFinish or updateBook instead of the generic finished state
                        // set just above.
                        getButtonState(bookBuyVO, downLoadingProgressbar);

                        if (bookBuyVO != null) {
                            BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadDetail.o");
                            BookUtil.fromCacheDeleteFile(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadTagView.o");

                            BookRecordBean myBookVO = new BookRecordBean();

                            myBookVO.setBookImage(bookBuyVO.getCoverImage());
                            // The English title is used as the stored name only when the Chinese
                            // title is empty.
                            if(TextUtils.isEmpty(bookBuyVO.getCnTitle())) {
                                myBookVO.setBookName(bookBuyVO.getEnTitle());
                            }else{
                                myBookVO.setBookName(bookBuyVO.getCnTitle());
                            }
                            myBookVO.setUserID(UserInfoShareprefrence.getInstance(BuyBookActivity.this).getUserId());
                            myBookVO.setBookVersion(Integer.valueOf(bookBuyVO.getVer()));
                            myBookVO.setBookID(Integer.valueOf(String.valueOf(bookBuyVO.getID())));
                            myBookVO.setDownloadDate(DBTools.getFormatTime());

                            // Existing records for this book and user are updated in place, so a
                            // redownload or update does not create a duplicate row.
                            if(!BooKDBController.getInstance().isExistBookByBookIDUID(
                                    myBookVO.getBookID(), UserInfoShareprefrence.getInstance(BuyBookActivity.this).getUserId())){
                                BooKDBController.getInstance().insertBook(myBookVO);
                            }else{
                                BooKDBController.getInstance().updateBookByBookIDUserID(myBookVO);
                            }

                            // The book's memoryCache folder, under its local file path, is deleted
                            // once the new package has been unpacked.
                            File bookMemoryCacheLocalFile = new File(BookUtil.getBookLocalFileUrl(myBookVO.getBookID()) +
                                    File.separator +
                                    "memoryCache");
                            FileUtil.deleteSDCardFolder(bookMemoryCacheLocalFile);
                        }
                    }
                }

                @Override
                public void onPauseDownLoadTaskOnUIThread(String vTaskid) {
                    // A paused task shows continueDownload, which a later tap turns back into
                    // excuteDownLoadEvent.
                    setCurrentBtnState(vTaskid, ButtonState.continueDownload);
                }

                @Override
                public void onFailureDownLoadTaskOnUIThread(String vTaskid, String strMsg) {
                    // Any failure first resets the bar to downloadBook; with a non-null message
                    // the bar is then switched to the continue state with the task URL.
                    setCurrentBtnState(vTaskid, ButtonState.downloadBook);
                    if (strMsg != null) {
                        // The message "appupdate" also opens the app-update dialog.
                        if (strMsg.equals("appupdate")) {
                            UpdateSoftUtil updateSoft = new UpdateSoftUtil();
                            updateSoft.SoftVersionReferDialog(BuyBookActivity.this);
                        }
                        TextProgressBar downLoadingProgressbar = null;
                        try {
                            downLoadingProgressbar = getBarByUrl(vTaskid);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if (downLoadingProgressbar != null) {
                            TextProgressBarStateUtil.setDownLoadingBtnState(downLoadingProgressbar, ButtonState.continueDownload, vTaskid);
                        }
                    }
                }
            };
        }
        if (DownloadService.downLoadServiceImpl == null) {
            // The service starts asynchronously, so downLoadServiceImpl may still be null on the
            // next check.
            startService(new Intent(this, DownloadService.class));
        }
        if (DownloadService.downLoadServiceImpl != null) {
            DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);
        }
    }

    /**
     * Renders list and owns the panel and footer switching that follows every data change.
     */
    private class BuyBookListAdapter extends BaseAdapter {
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (list.isEmpty()) {
                internetError.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                noneBook.setVisibility(View.VISIBLE);
                loginLinearLayout.setVisibility(View.GONE);

                // The footer count is checked before removal and before adding, so repeated
                // notifications never add or remove the footer twice.
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footLoadView);
                }
                footLoadView.setVisibility(View.GONE);
            } else {
                internetError.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                noneBook.setVisibility(View.GONE);
                loginLinearLayout.setVisibility(View.GONE);

                if (existLoadMore) {
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(footLoadView);
                    }
                    footLoadView.setVisibility(View.VISIBLE);
                } else {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footLoadView);
                    }
                    footLoadView.setVisibility(View.GONE);
                }
            }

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
            // Row IDs are positions, so they are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache cache;
            if (convertView == null) {
                cache = new ViewCache();
                // Inflated without a parent; the ViewCache holder is stored in the row's tag so
                // recycled rows skip the findViewById calls.
                convertView = getLayoutInflater().inflate(R.layout.buy_book_activity_item, null);
                cache.icon = (ImageView) convertView.findViewById(R.id.bookImage);

                cache.bookName = (TextView) convertView.findViewById(R.id.bookName);
                cache.bookAuthor = (TextView) convertView.findViewById(R.id.bookAuthor);
                cache.bar = (TextProgressBar) convertView.findViewById(R.id.book_download_item_download_textprogressbar);
                cache.bar.setTextColor(Color.WHITE);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }
            // A position outside the list only hides the row.
            if (position < list.size()) {
                final BookBuyVO bookBuyVO = list.get(position);

                // A fresh detail object is built on every bind, so any download ID it carries
                // comes only from the cache file read below.
                final DownLoadDetailVO downLoadDetail = bookBuyVO2DetailVO(bookBuyVO);

                bitmapUtil.display(cache.icon, bookBuyVO.getCoverImage());
                cache.bookName.setText(bookBuyVO.getCnTitle());
                cache.bookAuthor.setText(bookBuyVO.getAuthor());
                // Restores the download item ID saved by downloadEpubBook, so a row rebuilt later
                // keeps the ID sent to the service.
                if(BookUtil.ifFileExists(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadDetail.o")){
                    DownLoadDetailVO downLoadDetailTemp = BookUtil.readerObjectFromCache(BuyBookActivity.this, DownLoadDetailVO.class,  bookBuyVO.getID() + "_downLoadDetail.o");
                    if(downLoadDetailTemp != null) {
                        downLoadDetail.setDownLoadId(downLoadDetailTemp.getDownLoadId());
                    }
                }
                final DownLoadViewTagVO downLoadViewTag = getDownLoadViewVOFromDownLoadDeatilVO(downLoadDetail);

                // Restores the saved download URL, which the bar's tag needs for pausing or
                // resuming the task.
                if(BookUtil.ifFileExists(BuyBookActivity.this, bookBuyVO.getID() + "_downLoadTagView.o")){
                    DownLoadViewTagVO downLoadViewTagTemp = BookUtil.readerObjectFromCache(BuyBookActivity.this, DownLoadViewTagVO.class,  bookBuyVO.getID() + "_downLoadTagView.o");
                    if(downLoadViewTagTemp != null) {
                        downLoadViewTag.setDownloadUrl(downLoadViewTagTemp.getDownloadUrl());
                    }
                }

                // Every bind resets the tag to a view tag, so a recycled bar that had a String URL
                // tag is routed through the server check again on its next tap.
                cache.bar.setTag(downLoadViewTag);
                // Re-enabled first because getButtonState disables finished rows and this row may
                // have been recycled from one.
                cache.bar.setClickable(true);
                cache.bar.setEnabled(true);
                boolean localHasEpubBookResult = getButtonState(bookBuyVO, cache.bar);

                // Without a local EPUB the shared state utility decides whether the bar shows an
                // ongoing, paused or new download.
                if(!localHasEpubBookResult) {
                    TextProgressBarStateUtil.setCurrentProgressButtonStateBook(BuyBookActivity.this, cache.bar,
                            downLoadDetail, downLoadViewTag, null, false, true, true,false);
                }

                // Bars that are still downloading are registered in details so progress callbacks
                // can find them through the fallback in getBarByUrl.
                if (cache.bar.getButtonStateTag() == ButtonState.DownLoading) {
                    details.put(bookBuyVO.getUrlTag(),downLoadViewTag);
                }

                cache.bar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without network only a toast is shown; with the mobile-data limit on,
                        // any connection other than Wi-Fi opens the limit dialog and stops.
                        if (!CheckInternet.getInstance(BuyBookActivity.this).checkInternet()) {
                            Toast.makeText(BuyBookActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!(AppUseStateShareService.getInstance(BuyBookActivity.this).get3GNetLimitState())) {
                                AppNetAuthority.NetAuthority netAuthor = CheckInternet.getInstance(BuyBookActivity.this).JudgeCurrentNetState();
                                if (!netAuthor.equals(AppNetAuthority.NetAuthority.WifiConnect)) {
                                    ConstantDialog.showNetLimitDialog(BuyBookActivity.this);
                                    return;
                                }
                            }

                            // A view-tag bar goes through the server availability check; a
                            // String-tagged bar reuses the view tag stored in details for that URL
                            // tag.
                            final TextProgressBar textProgressBar = (TextProgressBar) v;
                            final Object obj = v.getTag();
                            if (obj instanceof DownLoadViewTagVO) {
                                DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) obj;
                                DownLoadDetailVO downLoadDetailVO = (DownLoadDetailVO) downLoadViewTagVO.getObjectData();
                                BookBuyVO bookBuyVO = (BookBuyVO) downLoadDetailVO.getClazz();
                                getBookDownLoadItemId(bookBuyVO,textProgressBar);
                            }else{
                                String url = (String)obj;
                                DownLoadViewTagVO detailVO = details.get(url);
                                BuyBookActivity.this.downloadEpubBook(detailVO,textProgressBar);
                            }
                        }
                    }
                });
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the row's views so getView does not search the layout again for a recycled row.
         */
        private class ViewCache {
            public ImageView icon;
            public TextView bookName;
            public TextView bookAuthor;
            public TextProgressBar bar;
        }
    }
}
