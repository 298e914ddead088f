/*
 * Shows the user's downloaded epub books as a grid of covers. Tapping a cover opens the book in
 * the reader, and a long press deletes its record, its files and its cached reading state. The
 * list is rebuilt from the local book database on every resume, after each delete, and whenever a
 * download-finished broadcast reports product 9. When the user is logged in, the rebuild also
 * scans the download folder for epub files not yet in the database and inserts them. The adapter
 * reads the bookSaveInfoList field directly, and epubFilePath is written by the file lookup and
 * then read by the click handlers, so the lookup must run first.
 */
package com.Dordara.Book;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.IntentToUserManageActUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.SessionKeyBuildInfoVO;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.DBUtil.db.BooKDBController;
import com.Dordara.DownloadBroadcastReceiver;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.net.EpSessionKeyUtility;
import com.Dordara.util.FileUtil;
import com.galvirio.EpubDetailActivity;
import com.galvirio.tool.Preferences;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBookTabBarFragment extends BaseFragment {

    /**
     * Backing data for the grid adapter. Each rebuild replaces it with a fresh list from the
     * database, and a delete removes one entry from it in place.
     */
    private List<BookRecordBean> bookSaveInfoList = new ArrayList<BookRecordBean>();
    private GridView myBookGridView;
    private MyBookGridViewAdapter myBookGridViewAdapter;
    private BitmapUtils bitmapUtils;
    private LinearLayout noLogin;
    private LinearLayout content;
    /**
     * Path of the epub found by the most recent successful ifUserLocalHasEpubBook call. It is only
     * assigned on success, so after a failed lookup it still holds the previous book's path.
     */
    private String epubFilePath;
    private int userID;
    /**
     * Header holding the login and register buttons; setHeadViewStatus shows it only while the
     * user is logged out.
     */
    private View headView;
    /**
     * Created in onCreateView after initView, and used by the delete handler to clear a book's
     * cached reading state.
     */
    Preferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.my_book_tab_bar_fragment, null);
        initView(view);
        // Assigned after initView, which is fine because the listeners that use it only run once
        // the view is on screen.
        preferences = new Preferences(getActivity());
        return view;
    }

    private void initBookDownloadFinishBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.Dordara.DownloadBroadcastReceiver");
        // The highest possible priority puts this receiver first among receivers of the same
        // action when the broadcast is ordered.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered on the activity rather than the fragment, so it stays registered until the
        // unregister call in onDestroy.
        getActivity().registerReceiver(bookDownloadFinishBroadcastReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBookDownloadFinishBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up books that were downloaded or deleted while another
        // screen was showing.
        userID = UserInfoShareprefrence.getInstance(getActivity()).getUserId();
        getUserHaveEpubBookList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(bookDownloadFinishBroadcastReceiver);
    }

    private void goToBookShopping() {
        // The null check covers calls that arrive after the fragment is detached. The cast
        // requires the host to be BookActivity, and index 1 is the tab this fragment switches to
        // when it has no books.
        if (getActivity() != null) {
            ((BookActivity) getActivity()).setCurIndex(1);
        }
    }

    private void initView(View view) {
        // With the memory cache on, covers that scroll back into view are reused instead of being
        // decoded again.
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configMemoryCacheEnabled(true);
        noLogin = (LinearLayout) view.findViewById(R.id.noLogin);
        content = (LinearLayout) view.findViewById(R.id.content);

        myBookGridView = (GridView) view.findViewById(R.id.myBookGridView);
        myBookGridViewAdapter = new MyBookGridViewAdapter();
        myBookGridView.setAdapter(myBookGridViewAdapter);
        myBookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The click position indexes bookSaveInfoList directly, which matches the rows the
                // adapter draws.
                int bookID = bookSaveInfoList.get(position).getBookID();
                // Must run before epubFilePath is read below, because this call is what sets it to
                // the current book's path.
                boolean result = ifUserLocalHasEpubBook(bookID);
                StatisticsUtil.UMStatistics(getActivity(), "图书阅读图书");
                if (result) {
                    if (!TextUtils.isEmpty(epubFilePath) || new File(epubFilePath).exists()) {
                        // The reader unpacks into the same path minus its extension, e.g.
                        // ".../9/12/12.epub" becomes ".../9/12/12".
                        Intent intent = EpubDetailActivity.getStartIntent(getActivity(), epubFilePath, epubFilePath.substring(0, epubFilePath.lastIndexOf(".")), String.valueOf(bookID), bookSaveInfoList.get(position).getBookName(), null);
                        startActivity(intent);
                    }
                } else {
                    // No epub exists in either folder, so a one-button dialog tells the user the
                    // file is damaged and suggests deleting and downloading again.
                    final BaseDialog baseDialog = new BaseDialog(getActivity(), 1);
                    baseDialog.show();
                    baseDialog.setBtnName("知道了", null, null);
                    baseDialog.setTitleText("文件已损坏");
                    baseDialog.setContent("文件好像被损坏了，您可以长按封面删除该书，然后从『已购图书』中重新下载。");
                    baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
                        @Override
                        public void onButtonClick(View upBtn) {
                            baseDialog.dismiss();
                        }
                    });
                }
            }
        });

        myBookGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final BookRecordBean longPressedBook = bookSaveInfoList.get(position);
                // Delete confirmation: the left button only dismisses, and the right button
                // performs the delete.
                final BaseDialog baseDialog = new BaseDialog(getActivity());
                baseDialog.show();
                baseDialog.setBtnName(null, "取消", "删除");
                baseDialog.setTitleText("删除图书");
                baseDialog.setContent("删除该书后，您还可以从『已购图书』中重新下载。");
                baseDialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
                    @Override
                    public void onButtonClick(View leftBtn) {
                        baseDialog.dismiss();
                    }
                });
                baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
                    @Override
                    public void onButtonClick(View rightBtn) {
                        // The book was captured when the long press happened, so a rebuilt list
                        // cannot change which book is deleted.
                        int bookID = longPressedBook.getBookID();
                        // Updates epubFilePath when the file is found, so its cached reading state can be cleared below
                        boolean hasEpub = ifUserLocalHasEpubBook(bookID);
                        BookRecordBean myBookVO = longPressedBook;
                        // Deletion runs in this order: the in-memory entry, then the database row,
                        // then both the download and backup folders. Only then does the rebuild
                        // below run, so the folder scan cannot find the book again.
                        bookSaveInfoList.remove(longPressedBook);
                        BooKDBController.getInstance().deleteByBookIDUserID(myBookVO.getBookID());

                        File bookLocalFile = BookUtil.getBookLocalFileUrl(myBookVO.getBookID());
                        File bookLocalBackFile = BookUtil.getBookLocalBackFileUrl(myBookVO.getBookID());

                        FileUtil.deleteSDCardFolder(bookLocalFile);
                        FileUtil.deleteSDCardFolder(bookLocalBackFile);
                        if (hasEpub) {
                            preferences.clearBookCacheByKey(epubFilePath);
                        }
                        // Rebuilds the list and refreshes the grid; if this was the last book, the
                        // host switches tabs and the empty layout is shown.
                        getUserHaveEpubBookList();
                    }
                });
                // Returning true consumes the long press, so the item click does not also fire and
                // open the book.
                return true;
            }
        });

        view.findViewById(R.id.goToBookShopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBookShopping();
            }
        });
        headView = view.findViewById(R.id.mybookgridheadview_layout);
        // Login and register both fetch the current session-key info, open the matching
        // user-management screen, and apply the right-push transition.
        final TextView loginBt = (TextView) headView.findViewById(R.id.mybookgridheadview_loginbt);
        final TextView registBt = (TextView) headView.findViewById(R.id.mybookgridheadview_registbt);
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(getActivity()).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToLoginAct(getActivity(), sessionKeyInfo);
                TransitionUtility.RightPushInTrans(getActivity());
            }
        });
        registBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionKeyBuildInfoVO sessionKeyInfo = EpSessionKeyUtility.getInstance(getActivity()).getSessionkeyBuildeInfo();
                IntentToUserManageActUtil.IntentToRegisterAct(getActivity(), sessionKeyInfo);
                TransitionUtility.RightPushInTrans(getActivity());
            }
        });
    }

    // Looks for the epub in the download folder, then in the backup folder; the found path is kept in epubFilePath
    private boolean ifUserLocalHasEpubBook(int bookID) {
        // For bookID 12 the download folder is checked at <download folder>/9/12/12.epub and the
        // backup at the same relative path under the system download path. When both files exist,
        // the download folder wins.
        boolean result = true;
        String fileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9" + File.separator + bookID + File.separator + bookID + ".epub";
        String fileUrl_back = InitDataUtil.getInstance().getSysDownloadFilePath() + File.separator + "9" + File.separator + bookID + File.separator + bookID + ".epub";
        File file = new File(fileUrl);
        File file_back = new File(fileUrl_back);
        if (file.exists() || file_back.exists()) {
            result = true;
            if (file.exists()) {
                epubFilePath = fileUrl;
            } else {
                epubFilePath = fileUrl_back;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Only product 9 triggers a rebuild; 9 is also the folder segment used in every epub path
     * built here.
     */
    private DownloadBroadcastReceiver bookDownloadFinishBroadcastReceiver = new DownloadBroadcastReceiver(new DownloadBroadcastReceiver.DownloadBroadcastReceiverCallback() {
        @Override
        public void downloadFinishCallback(int productID) {
            if (productID == 9) {
                getUserHaveEpubBookList();
            }
        }
    });

    /**
     * Called when a cover download finishes. On success the grid is redrawn, guarded so a detached
     * fragment is not touched; failures are ignored and the cover stays as it is.
     */
    private RequestCallBack<File> requestCallBack = new RequestCallBack<File>() {
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (getActivity() != null && myBookGridViewAdapter != null) {
                myBookGridViewAdapter.notifyDataSetChanged();
                setHeadViewStatus();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    private void downloadBookImageCache(String bookImageUrl, int bookID) {
        // Any exception from starting the download is printed and swallowed, so getView still
        // finishes drawing the row.
        try {
            BookUtil.downloadBookImage(bookImageUrl, bookID, requestCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserHaveEpubBookList() {
        // The field gets a new list object, which the adapter picks up because it reads the field
        // on each call rather than keeping its own reference.
        bookSaveInfoList = BooKDBController.getInstance().getBooksByUserID();

        if (UserInfoShareprefrence.getInstance(getActivity()).getLoginState()) {
            String fileName = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "9";
            // Each returned name is treated as a path, and the text between the last separator and
            // ".epub" is parsed as the book id. For example, ".../9/12/12.epub" yields "12" and so
            // id 12, while a non-numeric name throws and is skipped by the empty catch.
            List<String> names = FileUtil.getAllFileInfo(new File(fileName));

            List<Integer> ids = new ArrayList<Integer>();
            for (String name : names) {
                if (name.endsWith(".epub")) {
                    int id = 0;
                    try {
                        String idString = name.substring(name.lastIndexOf(File.separator) + 1, name.lastIndexOf(".epub"));
                        id = Integer.parseInt(idString);
                        ids.add(id);
                    } catch (Exception e) {
                    }
                }
            }

            for (int id : ids) {
                // A book is added only if getBookInfo returns a record and the id is not already
                // listed. It is written to the database only if no row exists for that id and the
                // current user.
                BookRecordBean vo = BookUtil.getBookInfo(getActivity(), id);
                if (vo != null) {
                    if (vo != null && !isExist(id, bookSaveInfoList)) {
                        bookSaveInfoList.add(vo);
                        if (!BooKDBController.getInstance().isExistBookByBookIDUID(id, UserInfoShareprefrence.getInstance(getActivity()).getUserId())) {
                            BooKDBController.getInstance().insertBook(vo);
                        }
                    }
                }
            }
        }
        // Passes the rebuilt list to the hosting BookActivity; the null check covers rebuilds that
        // happen while the fragment is detached.
        if (getActivity() != null) {
            ((BookActivity) getActivity()).getBookUpdateNumber(bookSaveInfoList);
        }

        // A non-empty list shows the grid and sets the header; an empty list switches the host to
        // index 1 and shows the noLogin layout instead.
        if (!bookSaveInfoList.isEmpty()) {
            showContentButHideLinkAndInternetError();
            myBookGridViewAdapter.notifyDataSetChanged();
            setHeadViewStatus();
        } else {
            goToBookShopping();
            showNoLoginButHideInternetErrorAndContent();
        }

    }

    /**
     * Linear search by book id that stops at the first match, so the scan loop above costs one
     * pass over the list for each file id.
     */
    private boolean isExist(int id, List<BookRecordBean> books) {
        boolean result = false;
        for (BookRecordBean book : books) {
            if (book.getBookID() == id) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The header is visible only while the stored login state is false.
     */
    private void setHeadViewStatus() {
        boolean loginState = UserInfoShareprefrence.getInstance(getActivity()).getLoginState();
        if (loginState) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method and the next one toggle the same two layouts, so exactly one of noLogin and
     * content is visible after either call.
     */
    public void showNoLoginButHideInternetErrorAndContent() {
        noLogin.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    public void showContentButHideLinkAndInternetError() {
        noLogin.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    private class MyBookGridViewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return bookSaveInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return bookSaveInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the record's own ID rather than the book id.
            return bookSaveInfoList.get(position).getID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view; a recycled view already
            // carries its ViewHolder as its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.my_book_girdview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.bookImage = (ImageView) convertView.findViewById(R.id.bookImage);
                viewHolder.BookName = (TextView) convertView.findViewById(R.id.bookName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BookRecordBean myBookVO = bookSaveInfoList.get(position);
            // With no image URL on the record, the locally cached cover is shown if its file
            // exists; otherwise a download is started with the record's image value. Once that
            // download succeeds, requestCallBack redraws the grid and this row is drawn again. A
            // record with a URL loads it through bitmapUtils.
            if (TextUtils.isEmpty(myBookVO.getBookImage())) {
                File fileTemp = new File(BookUtil.getDownloadBookImageCachePath(myBookVO.getBookID()));
                if (fileTemp.exists()) {
                    bitmapUtils.display(viewHolder.bookImage, BookUtil.getDownloadBookImageCachePath(myBookVO.getBookID()));
                } else {
                    downloadBookImageCache(myBookVO.getBookImage(), myBookVO.getBookID());
                }
            } else {
                bitmapUtils.display(viewHolder.bookImage, myBookVO.getBookImage());
            }
            viewHolder.BookName.setText(myBookVO.getBookName());
            return convertView;
        }

    }

    /**
     * Holds the two row views so a recycled row does not need findViewById again.
     */
    private class ViewHolder {
        ImageView bookImage;
        TextView BookName;
    }
}
