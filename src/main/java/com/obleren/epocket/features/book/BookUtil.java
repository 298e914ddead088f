/*
 * Static helpers for the book feature: building download URLs and local paths, starting downloads,
 * finding, opening and deleting downloaded books, price and VIP checks, reading-progress lookups
 * and choosing a default department. Downloaded files live under <root>/<product id>/<book id>/ in
 * either the download folder or the discard-download folder. getLocalBookPath is the single lookup
 * that isExistLocalBook, openBook and deleteBook rely on. Reading progress is stored in user
 * storage under a prefix plus one of the three suffix constants below, and deleteBook clears those
 * keys. Opening and deleting only proceed inside the storage-permission granted callback.
 */
package com.obleren.epocket.features.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantDialog;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.ToastUtils;
import com.galvirio.EpubDetailActivity;
import com.galvirio.tool.EpubUtils;
import com.galvirio.tool.Preferences;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.category.BookCatalogBean;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookUtil {
    /**
     * Name of the event posted on the default EventBus after deleteBook removes at least one
     * download record.
     */
    public final static String EVENT_DEL_BOOK = "EVENT_DEL_BOOK";
    /**
     * 充值结果事件
     */
    public final static String EVENT_BOOK_WX_PAY_RESULT = "EVENT_BOOK_WX_PAY_RESULT";
    /**
     * 阅读历史章节号
     */
    private final static String KEY_LAST_READ_CHAPTER_INDEX = "KEY_LAST_READ_CHAPTER_INDEX";
    /**
     * 阅读历史页面标签号
     */
    private final static String KEY_LAST_READ_CHAPTER_TAG_INDEX = "KEY_LAST_READ_CHAPTER_TAG_INDEX";
    /**
     * 阅读历史页数号
     */
    private final static String KEY_LAST_READ_PAGE_INDEX = "KEY_LAST_READ_PAGE_INDEX";

    /**
     * 书籍地址
     */
    public static String getDownloadUrl(int bid) {
        // For example, bid 42 gives the host followed by "/v2/book/42/file?deviceTicket=" and then
        // the device info string for the application.
        StringBuilder sb = new StringBuilder();
        sb.append(HttpConstants.DEFAULT_HOST_URL).append("/v2/book/").append(bid).append("/file?")
                .append("deviceTicket=").append(DeviceUniqueUtil.getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance()));
        return sb.toString();
    }

    /**
     * Returns def for a null or empty name, otherwise the name unchanged.
     */
    public static String getBookName(String name, String def) {
        if (TextUtils.isEmpty(name)) {
            return def;
        }
        return name;
    }

    /**
     * A null detail or a null book VO counts as not free; otherwise the two-argument isFreeBook
     * decides from price and charge type.
     */
    public static boolean isFreeBook(BookDetailBean bookDetail) {
        if (bookDetail == null) {
            return false;
        }
        if (bookDetail.getBookVo() == null) {
            return false;
        }
        return isFreeBook(bookDetail.getBookVo().getCuPrice(), bookDetail.getBookVo().getChargeType());
    }

    public static String getDownloadRootPath() {
        // Ends with a separator, so getDownloadFilePath can append the book id directly, giving
        // "<download folder>/<product id>/42" for id 42.
        StringBuilder sb = new StringBuilder();
        sb.append(InitDataUtil.getInstance().getDownLoadFileFolderPath()).append(File.separator)
                .append(MenuCategory.MENU_CATEGORY_BOOK.getProductId()).append(File.separator);
        return sb.toString();
    }

    public static String getDownloadFilePath(int bid) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDownloadRootPath()).append(bid);
        return sb.toString();
    }

    /**
     * 下载
     */
    public static void downloadBook(Activity activity, final BookDetailInfo bookDetail) {
        if (activity == null) {
            return;
        }
        if (bookDetail == null) {
            return;
        }

        // The checks run in order and each one stops the download. No network shows a toast. Next,
        // a stored 3G limit state of false together with Wi-Fi being off shows the net-limit
        // dialog. Finally, a logged-out user gets the login dialog.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        //case 非wifi网络
        if (!AppUseStateShareService.getInstance(activity).get3GNetLimitState()
                && !AppUtils.isWifiEnable()) {
            ConstantDialog.showNetLimitDialog(activity);
            return;
        }
        //case 未登录
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(activity, activity.getString(R.string.tips_login_buy_book));
            return;
        }

        // The target is <download folder>/<product id>/<id>/<id>.zip. The task is keyed by the id
        // as a string plus "0", the same "0" that deleteBook and deleteBookRecord pass to the
        // download history DAO.
        String downloadultimatelyPath = getDownloadFilePath(bookDetail.getId()) + File.separator + bookDetail.getId() + ".zip";
        String downloadUrl = getDownloadUrl(bookDetail.getId());
        DownloaderTaskManager.getInstance().startDownload(downloadUrl, downloadultimatelyPath,
                String.valueOf(bookDetail.getId()), "0", bookDetail);
    }

    /**
     * 已登录且为VIP时视为已购买
     */
    public static boolean haveBoughtBook(int payType) {
        // Logged-out users never count as owners; for a logged-in user, ownership is exactly
        // payType == 1 via isVIP.
        if (!UserRepository.getInstance().isLogin()) {
            return false;
        }
        return isVIP(payType);
    }

    /**
     * 判断是本地书存在不存在
     */
    public static boolean isExistLocalBook(int bid) {
        // True when any of the four candidate files checked by getLocalBookPath exists.
        return !TextUtils.isEmpty(getLocalBookPath(bid));
    }

    /**
     * 获取本地书文件的路径(pdf or epub)
     *
     */
    public static String getLocalBookPath(int bid) {
        // There are four candidates, <id>.epub and <id>.pdf, each under both the download folder
        // and the discard-download folder at <root>/<product id>/<id>/.
        int productId = MenuCategory.MENU_CATEGORY_BOOK.getProductId();
        //获取epub本地路径
        String lodcalEpubPath = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + productId + File.separator + bid
                + File.separator + bid + ".epub";

        String aes128Path = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + productId + File.separator + bid
                + File.separator + bid + ".epub";
        File localEpub = new File(lodcalEpubPath);
        File aes128Epub = new File(aes128Path);

        String lodcalPdfPath = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + productId + File.separator + bid
                + File.separator + bid + ".pdf";

        String aes128PdfPath = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + productId + File.separator + bid
                + File.separator + bid + ".pdf";
        File localPdf = new File(lodcalPdfPath);
        File aes128Pdf = new File(aes128PdfPath);

        // The priority is download epub, then discard epub, then download pdf, then discard pdf,
        // with null when none exists. For example, if only the discard epub and the download pdf
        // exist, the discard epub path is returned, because any epub beats any pdf.
        String finalPath;
        //epub都不存在时取pdf
        if (!localEpub.exists() && !aes128Epub.exists()) {
            //优先取PDF本地路径
            if (!localPdf.exists() && !aes128Pdf.exists()) {
                finalPath = null;
            } else {
                finalPath = localPdf.exists() ? lodcalPdfPath : aes128PdfPath;
            }
        } else {
            //优先取Epub本地路径
            finalPath = localEpub.exists() ? lodcalEpubPath : aes128Path;
        }
        return finalPath;
    }

    /**
     * 获取本地路径是否是PDF
     *
     */
    public static boolean isPdfWhenLocalFile(String filePath) {
        // The suffix match is case-sensitive, so a path ending in ".PDF" returns false. Null or
        // empty paths also return false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (filePath.endsWith(".pdf")) {
            return true;
        }
        return false;
    }

    /**
     * 获取本地路径是否是Epub
     *
     */
    public static boolean isEpubWhenLocalFile(String filePath) {
        // Same rule as isPdfWhenLocalFile: a case-sensitive suffix check, with null or empty
        // returning false.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (filePath.endsWith(".epub")) {
            return true;
        }
        return false;
    }

    /**
     * 删除书籍+书籍记录
     * 这里支持同时删除多本书籍
     */
    public static void deleteBook(final int... bookIds) {
        // A null or empty id list does nothing. All deletion happens inside the permission
        // callback, so nothing is removed if storage permission is denied.
        if (bookIds == null || bookIds.length == 0) {
            return;
        }
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(),
                new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        boolean isNotifyChange = false;
                        for (int bookId : bookIds) {
                            // 删除文件前先取本地路径，用于清除阅读信息
                            String localBookPath = getLocalBookPath(bookId);
                            // 删除文件夹
                            if (deleteBookFileFolder(bookId)) {
                                //只有删除了一条记录,就通知更新
                                isNotifyChange |= DownloadHistoryDao.deleteItemById(String.valueOf(bookId),
                                        "0") > 0;
                            }
                            // Progress is keyed by file path, so the reset is skipped for a book
                            // that had no local file.
                            if (!TextUtils.isEmpty(localBookPath)) {
                                // 删除阅读进度
                                Preferences preferences = new Preferences(EPocketApplicationDelegate.getInstance());
                                preferences.setExitPageIndex(localBookPath, 0);
                                // 删除所有阅读信息
                                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_CHAPTER_INDEX);
                                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_CHAPTER_TAG_INDEX);
                                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_PAGE_INDEX);
                                EpubUtils.clearLocalInfo(String.valueOf(bookId));
                            }
                        }
                        //删除了记录后发事件通知更新
                        if (isNotifyChange) {
                            BaseEvent delBookEvent = new BaseEvent(null);
                            delBookEvent.setEventName(EVENT_DEL_BOOK);
                            EventBus.getDefault().post(delBookEvent);
                            //发通知告诉界面修改已读时间
                            LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance())
                                    .sendBroadcast(new Intent("xsl.epocket.book.READ"));
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });

    }

    /**
     * Removes both possible folders for the book. Returns true whenever neither call throws, even
     * if the folders did not exist. On an exception it returns false, and an exception from the
     * first call also skips the second deletion.
     */
    private static boolean deleteBookFileFolder(int bookId) {
        //删除书籍文件夹
        int productId = MenuCategory.MENU_CATEGORY_BOOK.getProductId();
        String bookFolder = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator
                + productId + File.separator + bookId;
        String bookAes128Folder = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + productId + File.separator + bookId;
        try {
            FileUtils.deleteFile(bookFolder);
            FileUtils.deleteFile(bookAes128Folder);
            //如果没有遇到异常就返回true
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openBook(final Activity activity, final BookDetailInfo bookDetail) {
        if (activity == null) {
            return;
        }
        Analyzer.identifyUser();
        final int bookId = bookDetail.getId();
        // 打开图书时更新图书阅读时间
        final Context applicationContext = activity.getApplicationContext();
        // The read-time update runs on an io thread, separately from the permission request, so it
        // happens even when permission is denied or the file is missing.
        DownloadHistoryDao.updateLastReadTimeById(String.valueOf(bookId)).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isUpdateSuccess) {
                        LogUtil.d("图书阅读时间更新" + (isUpdateSuccess ? "成功" : "失败"));
                        // The broadcast is sent only on a successful update; failures are just
                        // logged.
                        if (isUpdateSuccess) {
                            //发通知告诉界面修改已读时间
                            LocalBroadcastManager.getInstance(applicationContext)
                                    .sendBroadcast(new Intent("xsl.epocket.book.READ"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(throwable, "图书阅读时间更新失败");
                    }
                });
        XPermissionUtils.checkAndRequestStoragePermission(activity, new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                //优先取本地文件路径
                String localBookPath = getLocalBookPath(bookId);
                // A missing local file shows the damaged-file dialog instead of starting a
                // download.
                if (TextUtils.isEmpty(localBookPath)) {
                    showDamageFileDialog(activity);
                    return;
                }
                String productId = String.valueOf(bookId);
                String productName = bookDetail.getCnTitle();
                // getLocalBookPath only returns paths ending in .epub or .pdf, so exactly one of
                // these branches runs.
                if (isEpubWhenLocalFile(localBookPath)) {
                    //传递epub父文件夹路径
                    String fileFolderName = localBookPath.substring(0, localBookPath.lastIndexOf("."));
                    //正常的EPub文件
                    Intent startIntent = EpubDetailActivity.getStartIntent(activity, localBookPath, fileFolderName, productId,
                            productName, "图书");
                    activity.startActivity(startIntent);
                } else if (isPdfWhenLocalFile(localBookPath)) {
                    //PDF文件
                    IntentUtil.goMuPDF(activity, localBookPath, productId, productName, "图书");
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }

    private static void showDamageFileDialog(Activity activity) {
        // The dialog is shown before its texts and listener are set; its single button only
        // dismisses it.
        final BaseDialog baseDialog = new BaseDialog(activity, 1);
        baseDialog.show();
        baseDialog.setBtnName("知道了", null, null);
        baseDialog.setTitleText("文件已损坏");
        baseDialog.setContent("文件好像被损坏了，您可以长按封面删除该书，然后从『已购图书』中重新下载。");
        baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View view) {
                baseDialog.dismiss();
            }
        });
    }

    public static void setBookCatalogImage(ImageView imageView, BookCatalogBean bookCatalogBean) {
        // Id -1 uses a fixed local icon instead of loading the catalog's image.
        if (bookCatalogBean.getId() == -1) {
            imageView.setImageResource(R.drawable.icon_bookslist_rmtj_n);
        } else {
            ImageLoaderUtils.displayImageForIv(imageView, bookCatalogBean.getCategoryImage(),
                    ImageLoaderUtils.defaultBookCatalogOpts);
        }
    }

    /**
     * 彻底删除书籍
     */
    public static void deleteBookRecord() {
        // On a worker thread, removes the whole book root under the download folder and every
        // user's download records for "0". Only the download-folder root is removed here.
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator
                        + MenuCategory.MENU_CATEGORY_BOOK.getProductId() + File.separator);
                DownloadHistoryDao.deleteItemForAllUser("0");
            }
        });
    }

    public static boolean isFreeBook(String cuPrice, int chargeType) {
        // Charge type 1 is free whatever the price. A zero price is free. A nonzero price counts
        // as free unless the share-for-free state is NOT_AVAILABLE. A null or unparseable price is
        // not free. For example, "0.00" is free, while "9.9" with NOT_AVAILABLE is not.
        if (chargeType == 1) {
            return true;
        }
        try {
            double v = Double.parseDouble(cuPrice);
            if (v == 0) {
                //真正的免费书
                return true;
            } else {
                // 分享可免费的书籍，如果免费领取书籍的开关为不可用，则认为应该不是免费书
                EPocketConfigRepository.ShareGetFreeBookState shareGetFreeBookState = EPocketConfigRepository.getInstance().getShareGetFreeBookState();
                if (shareGetFreeBookState == EPocketConfigRepository.ShareGetFreeBookState.NOT_AVAILABLE) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only 0 counts as not opened and only 1 as VIP, so any other value is neither.
     */
    public static boolean isNotOpenedVIP(int isVip) {
        return isVip == 0;
    }

    public static boolean isVIP(int isVip) {
        return isVip == 1;
    }

    /**
     * The key is productId plus the suffix, and 0 is returned when nothing has been stored.
     */
    public static int getBookReadChapterIndex(String productId) {
        return EPocketUserStorage.getInstance().getIntValue(productId + KEY_LAST_READ_CHAPTER_INDEX, 0);
    }

    public static int getBookReadPageIndex(String productId) {
        return EPocketUserStorage.getInstance().getIntValue(productId + KEY_LAST_READ_PAGE_INDEX, 0);
    }

    public static int getBookReadTagIndex(String productId) {
        return EPocketUserStorage.getInstance().getIntValue(productId + KEY_LAST_READ_CHAPTER_TAG_INDEX, 0);
    }

    public static String getVoucherMoney(double money) {
        // The number of decimals depends on whether there are cents or tenths. For example, 12.34
        // gives "12.34", 12.5 gives "12.5" and 12.0 gives "12". The amount is first rounded to
        // whole cents.
        long cents = Math.round(money * 100);
        // Traces: 12.30 gives 1230 cents, so 1230 % 10 is 0 and 1230 % 100 is 30, giving "12.3".
        // 12.999 rounds to 1300 cents and prints "13".
        if ((cents % 10) != 0) {
            return String.format("%.2f", money);
        } else if ((cents % 100) != 0) {
            return String.format("%.1f", money);
        } else {
            return String.valueOf((int) (cents / 100));
        }
    }

    /**
     * 记录选择的上一次图书科室
     *
     */
    public static void storeLastCategory(DepartmentBean departmentBean) {
        // This is the first key getDefaultCategory consults.
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_DEPARTMENT", departmentBean);
    }

    public static void storeLastBookType(BookTypeBean bookTypeBean) {
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_TYPE", bookTypeBean);
    }

    /**
     * 获取默认图书科室
     * <p>
     * 优先级: 上一次选择的科室 > 旧版本记录的图书分类或兴趣科室 > 图书分类列表第一个 > 综合
     */
    public static DepartmentBean getDefaultCategory() {
        DepartmentBean departmentBean = EPocketStorage.getInstance().getObjectForKey("KEY_LAST_BOOK_DEPARTMENT", DepartmentBean.class);

        // A stored department wins only when its id is positive.
        if (departmentBean != null && departmentBean.getId() > 0) {
            return departmentBean;
        }
        //读取旧版本存储的图书分类后清除
        BookCatalogBean lastBookCategory = EPocketStorage.getInstance().getObjectForKey("KEY_LAST_BOOK_CATEGORY", BookCatalogBean.class);
        // The old key is cleared right after it is read, so its value is used at most once. Later
        // calls move on to the interesting department.
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_CATEGORY", null);
        DepartmentBean userLastCategory;
        if (lastBookCategory != null && lastBookCategory.getId() > 0) {
            userLastCategory = new DepartmentBean(lastBookCategory.getId(), lastBookCategory.getParentId(),
                    lastBookCategory.getCategoryName(), lastBookCategory.getCategoryImage());
        } else {
            userLastCategory = AppUtils.getInterestingDepartment();
        }

        DepartmentBean defaultDepartment = null;
        //科室获取优先级 用户上一次点击,用户关注,第一个库列表,无科室显示综合科室
        if (userLastCategory != null) {
            defaultDepartment = userLastCategory;
        }else if (!ListUtils.isEmpty(EPocketConfigRepository.getInstance().getBookCatalogList())){
            defaultDepartment = EPocketConfigRepository.getInstance().getBookCatalogList().get(0);
        }
        else {
            defaultDepartment = new DepartmentBean(236, -1, "综合");
        }
        return defaultDepartment;
    }

}
