/*
 * Draws a horizontal progress bar with a centered label that shows a book's download state, and
 * listens to download events to change that state. setBookDetailBean or setBoughtBookInfo records
 * the book id and registers the bar with DownloaderTaskManager for item type "0". It then picks a
 * first ProgressState from VIP, purchase and local-file status. Download callbacks keep only tasks
 * whose tag 0 equals that id and pass a new state to setBookState, which sets progress, text
 * color, drawable and label. Registration is dropped on detach and restored on attach once an id
 * is known.
 */
package com.obleren.epocket.features.book.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.AlvaTor.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;

/**
 * 电子书下载进度条
 */
public class BookDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback {
    /**
     * Used only to paint the label; setPaintTextStyle copies its color and size from TEXT_COLOR
     * and TEXT_SIZE, and onDraw calls it again before each draw.
     */
    private Paint mPaint;
    /**
     * Holds the label that onDraw paints; setProgress sets it to a percentage and setTextState to
     * a state word, and the last of those calls wins.
     */
    private String text;
    private int TEXT_COLOR = Color.BLACK;
    /**
     * Multiplied by screen density when applied; a bar built without attributes keeps 0 here until
     * setTextSize is called.
     */
    private int TEXT_SIZE;

    /**
     * Last state given to setBookState; null until the first call.
     */
    private ProgressState bookState;
    /**
     * This field is static, so every bar shares it. setBookDetailBean and setBoughtBookInfo update
     * it, but each bar shows its own label from downloadText once configured.
     */
    public static String textDownloadBook = "下载电子书";
    /**
     * 本实例的下载按钮文字
     */
    private String downloadText = null;
    /**
     * 图书下载id
     */
    private String downloadId = null;

    /**
     * 下载对象 book
     */
    private BookDetailInfo mBookDetailInfo = null;

    /**
     * Stops the same bar from being registered twice with DownloaderTaskManager;
     * onDetachedFromWindow clears it.
     */
    private boolean isRegisterDownloadCallback = false;

    /**
     * 按钮状态
     */
    public enum ProgressState {
        /**
         * 开始下载
         */
        START_DOWNLOAD, //
        /**
         * 表示等待中 注：下载时，
         * 并非所有任务都直接进行下载，
         * 会看当前是否有任务正在下载。
         * 假如有，就会等待有满足下载条件时即进行下载。
         * 这个过程中即为 pending.
         */
        PENDING, //
        /**
         * 表示订单处理中
         */
        ORDER_PROCESS, //
        /**
         * 下载中
         */
        DOWNLOADING, //
        /**
         * 暂停，可继续下载
         */
        RESUME_DOWNLOAD, //
        /**
         * 已下载
         */
        DOWNLOADED, //
        /** 解压中 */
        UNZIP_PROCESSING, //
        /**
         * 阅读
         */
        OPEN_BOOK, //
        /**
         * 购买
         */
        BUY_BOOK,//
        /**
         * 点击下载
         */
        FREE_GET_BOOK,
        /**
         * 更新
         */
        UPDATE_BOOK,
        /**
         * 分享免费下载
         */
        SHARE_AND_GET_FREE_BOOK,
        /**
         * 下载失败
         */
        DOWNLOAD_FAILED,
        /**
         * 免费下载
         */
        FREE_BOOK_AFTER_SHARED;
    }

    public BookDownloadProgressBar(Context context) {
        super(context);
        // With no attributes, initText leaves TEXT_SIZE at 0.
        initText(context, null);
    }

    public BookDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    public BookDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is rewritten before the base class stores the value, so the next redraw shows
        // the new figure; for example, 40 gives "40%".
        setText(progress);
        super.setProgress(progress);
        // Only the value 100 posts an extra redraw here.
        if (progress == 100) {
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any label with a hyphen, such as "-1%" from a negative progress, is replaced. Since the
        // field itself is overwritten, the replacement stays until the label is set again.
        if (text.contains("-")) {
            text = "读取中";
        }
        // Bounds are measured with the paint's current settings, and setPaintTextStyle then
        // reapplies color and size from the fields.
        Rect rect = new Rect();
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        setPaintTextStyle();
        // Subtracting the bounds' centers puts the text's middle at the view's middle. The y
        // bounds are relative to the baseline, so for height 40 with top -12 and bottom 2, centerY
        // is -5 and the baseline lands at 25.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText(Context context, AttributeSet attrs) {
        if (attrs == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
            setPaintTextStyle();
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
            // Reads the TextProgressBar styleable and takes index 0 as an int, using 16 when the
            // attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
            TEXT_SIZE = a.getInt(0, 16);
            a.recycle();

            setPaintTextStyle();
        }
    }

    private void setPaintTextStyle() {
        this.mPaint.setColor(TEXT_COLOR);// 设置画笔颜色
        // 获取分辨率以便适屏
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        // For example, size 16 at density 2.0 gives 32 pixels.
        this.mPaint.setTextSize(TEXT_SIZE * outMetrics.density);// 设置文字大小
    }

    private void setText() {
        setText(getProgress());
    }

    private void setText(int progress) {
        text = String.valueOf(progress) + "%";
    }

    /**
     * Leaves progress unchanged; postInvalidate works off the UI thread, so download callbacks can
     * reach this path.
     */
    public void setTextState(String state) {
        this.text = state;
        postInvalidate();
    }

    public void setInitViewState() {
        setProgress(0);
    }

    public void setMaxViewState() {
        setProgress(getMax());
    }

    public String getText() {
        return text;
    }

    /**
     * Only stores the color; the paint picks it up on the next onDraw.
     */
    public void setTextColor(int color) {
        TEXT_COLOR = color;
    }

    /**
     * Only stores the size; it takes effect on the next onDraw, after density scaling.
     */
    public void setTextSize(int size) {
        TEXT_SIZE = size;
    }

    public void setInitTextState(String text) {
        setTextState(text);
    }

    /**
     * Resolves the resource id to a Drawable and hands it to the base overload.
     */
    public void setProgressDrawable(int id) {
        setProgressDrawable(getResources().getDrawable(id));
    }

    /**
     * Always enables the bar. Each case sets only some of progress, color, drawable and label, and
     * anything a case skips keeps its earlier value.
     */
    public void setBookState(ProgressState bookState) {
        this.bookState = bookState;
        setEnabled(true);
        switch (bookState) {
            case START_DOWNLOAD:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState(downloadText != null ? downloadText : textDownloadBook);
                break;
            case PENDING:
                setProgress(0);
                // text 字体的颜色
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_color));
                // 边框的颜色
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                setTextState("等待中");
                break;
            // Sets no label, so the "N%" text written by setProgress stays visible while
            // downloading.
            case DOWNLOADING:
                // 按钮边框背景颜色
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                // 字的颜色
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_color));
                break;
            case RESUME_DOWNLOAD:
                setProgress(0);
                // 按钮边框背景颜色
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                // 字的颜色
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_color));
                setTextState("继续下载");
                break;
            case UNZIP_PROCESSING:
                setProgress(0);
                // 字的颜色
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_color));
                setTextState("正在解压");
                break;
            case FREE_GET_BOOK:
            case FREE_BOOK_AFTER_SHARED:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("免费下载");
                break;
            case DOWNLOAD_FAILED:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("下载");
                break;
            // This case and BUY_BOOK, UPDATE_BOOK and SHARE_AND_GET_FREE_BOOK do not reset
            // progress.
            case DOWNLOADED:
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.text_title_color));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("已下载");
                break;
            case BUY_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                // 按钮边框背景颜色
                setProgressDrawable(com.Dordara.R.drawable.buy_book_button_progressbutton_horizontal);
                setTextState("开通VIP");
                break;
            case OPEN_BOOK:
                // Sets progress to 0, which briefly makes the label "0%" until setTextState
                // replaces it below.
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("阅读");
                break;
            case UPDATE_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                // 按钮边框背景颜色
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("更新");
                break;
            case SHARE_AND_GET_FREE_BOOK:
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                // 按钮边框背景颜色
                setProgressDrawable(com.Dordara.R.drawable.buy_book_button_progressbutton_horizontal);
                setTextState("分享即可免费下载");
                break;
            // Among the enum constants, only ORDER_PROCESS has no case, so it shows "读取中" in the
            // main color.
            default:
                // 字的颜色
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_color));
                setTextState("读取中");
                break;
        }
        postInvalidate();
    }


    /**
     * 配置电子书
     */
    public void setBookDetailBean(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null) {
            return;
        }
        if (bookDetailBean.getBookVo() == null) {
            return;
        }
        mBookDetailInfo = bookDetailBean.getBookVo();
        // Updates the static label that all bars share; downloadText keeps this bar's own copy,
        // with the book size after a space.
        textDownloadBook = "下载电子书" + " " + mBookDetailInfo.getSize();
        downloadText = textDownloadBook;
        // Registers for item type "0" at most once per attachment.
        if (!isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
            isRegisterDownloadCallback = true;
        }
        // The id becomes a string by concatenation, and isCurrentBook compares it with each task's
        // tag.
        downloadId = bookDetailBean.getBookVo().getId() + "";
        // VIP readers skip the purchase checks and only need a local file to open the book.
        if (BookUtil.isVIP(bookDetailBean.getVipStatus())) {
            setBookStateForVIP(bookDetailBean);
        } else {
            setBookStateForSingleBook(bookDetailBean);
        }
    }


    private void setBookStateForVIP(BookDetailBean bookDetailBean) {
        String localBookPath = BookUtil.getLocalBookPath(bookDetailBean.getBookVo().getId());
        if (!TextUtils.isEmpty(localBookPath)) {
            setBookState(ProgressState.OPEN_BOOK);
        } else {
            setBookState(ProgressState.START_DOWNLOAD);
        }
    }

    private void setBookStateForSingleBook(BookDetailBean bookDetailBean) {
        // Status 3 is checked first and maps to ORDER_PROCESS, which setBookState shows through
        // its default branch.
        if (bookDetailBean.getBuyStatus() == 3) {
            setBookState(ProgressState.ORDER_PROCESS);
        } else if (!BookUtil.haveBoughtBook(bookDetailBean.getBuyStatus())) {
            setBookState(ProgressState.BUY_BOOK);
        } else if (TextUtils.isEmpty(BookUtil.getLocalBookPath(bookDetailBean.getBookVo().getId()))) {
            setBookState(ProgressState.START_DOWNLOAD);
        } else {
            setBookState(ProgressState.OPEN_BOOK);
        }
    }

    /**
     * @param bookVo(后台返回的bookVo类)
     */
    public void setBoughtBookInfo(BookDetailInfo bookVo) {
        // Runs before the null check, so a null bookVo still changes both labels but leaves state
        // and id alone.
        textDownloadBook = "下载";
        downloadText = textDownloadBook;
        if (bookVo == null) {
            return;
        }
        downloadId = String.valueOf(bookVo.getId());
        if (!isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
            isRegisterDownloadCallback = true;
        }
        mBookDetailInfo = bookVo;
        String localBookPath = BookUtil.getLocalBookPath(bookVo.getId());
        if (!TextUtils.isEmpty(localBookPath)) {
            // A local file that needs updating shows the update label instead of the read label.
            if(bookVo.isNeedUpdate()){
                setBookState(ProgressState.UPDATE_BOOK);
            }else {
                setBookState(ProgressState.OPEN_BOOK);
            }
        } else {
            setBookState(ProgressState.START_DOWNLOAD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only if a book was set before, because callbacks are filtered by
        // downloadId.
        if (downloadId != null && !isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so a later attach or setBookDetailBean call can register again.
        isRegisterDownloadCallback = false;
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    public ProgressState getBookState() {
        return bookState;
    }

    private boolean isCurrentBook(BaseDownloadTask task) {
        // Tag key 0 is cast to String; a missing or empty tag never matches.
        String tag = (String) task.getTag(0);
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return tag.equals(downloadId);
    }


    @Override
    public void warn(BaseDownloadTask task) {
    }

    @Override
    public void started(BaseDownloadTask task) {
        if (isCurrentBook(task)) {
            setBookState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentBook(task)) {
            setBookState(ProgressState.PENDING);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentBook(task)) {
            // For example, 512 of 2048 bytes gives 0.25 times 100, so 25. setProgress runs first
            // so that DOWNLOADING, which sets no label, leaves "25%" showing.
            setProgress((int) (((float) soFarBytes / (float) totalBytes) * 100));
            setBookState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (isCurrentBook(task)) {
            setBookState(ProgressState.DOWNLOADED);
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentBook(task)) {
            setBookState(ProgressState.RESUME_DOWNLOAD);
        }
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (isCurrentBook(task)) {
            // On error the bar goes back to its download label, and a toast shows a message
            // built from the throwable.
            setBookState(ProgressState.START_DOWNLOAD);
            ToastUtils.showToast(ErrorMessageFactory.create(e));
        }
    }

    @Override
    public void success(BaseDownloadTask task, String path) {
        if (isCurrentBook(task)) {
            // After a successful finish the bar offers reading instead of the downloaded label.
            setBookState(ProgressState.OPEN_BOOK);
          // Clears the flag on the shared book object, so a later setBoughtBookInfo with it picks
          // OPEN_BOOK rather than UPDATE_BOOK.
          mBookDetailInfo.setNeedUpdate(false);
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String filePath, String destFilePath) {
        if (isCurrentBook(task)) {
            setBookState(ProgressState.UNZIP_PROCESSING);
        }
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String filePath, String destFilePath) {
    }

    /**
     * 解压错误后，状态为DOWNLOAD_FAILED
     */
    @Override
    public void onFailedUnZip(BaseDownloadTask task, String filePath, String destFilePath) {
        // An unzip failure shows the "下载" label with progress reset, so the user can start again.
        if (isCurrentBook(task)) {
            setBookState(ProgressState.DOWNLOAD_FAILED);
        }
    }
}
