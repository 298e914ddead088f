/*
 * Draws a circular download indicator for one purchased book and keeps it in step with the
 * download manager. setBoughtBookInfo fixes the book id and picks the starting state, either from
 * a local file check or from an asynchronous status query. While the view is attached, download
 * callbacks move the state, and setState redraws the view and changes its visibility.
 * READY_DOWNLOAD draws the download icon, DOWNLOADING draws a ring with a progress arc and a
 * centre square, and DOWNLOADED hides the view. forceHide blocks every later attempt to show it.
 */
package com.obleren.epocket.features.book.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Dordara.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * 书籍下载进度条,显示当前书籍状态图标
 */
public class BookDownloadCircleProgressBar extends View implements EPocketDownloadCallback {

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;


    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 中间正方形的宽度
     */
    private float centerWidth;


    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * Reused on each draw for the arc bounds, so onDraw creates no new rectangles.
     */
    private RectF outerOval;

    private RectF centerRect;

    /**
     * The download icon, decoded once in the constructor and drawn at the top left in
     * READY_DOWNLOAD.
     */
    private Bitmap bitmap;

    /**
     * The bound book's id as a string; download callbacks compare it with the task's tag 0.
     */
    private String itemId;

    /**
     * 强制隐藏按钮
     */
    private boolean forceHide;

    /**
     * onDetachedFromWindow unsubscribes the list and replaces it with a fresh one, so queries
     * added afterwards still run.
     */
    private SubscriptionList subscriptionList;

    public enum ProgressState {
        /**
         * 待下载
         */
        READY_DOWNLOAD,
        /**
         * 正在下载
         */
        DOWNLOADING,
        /**
         * 已下载
         */
        DOWNLOADED,
    }


    /**
     * Null until setBoughtBookInfo runs, and onDraw treats null the same way as the ring branch.
     */
    private ProgressState state;

    /**
     * Keeps the listener from being registered or unregistered twice across attach and detach.
     */
    private boolean isRegisterDownloadCallback;

    public BookDownloadCircleProgressBar(Context context) {
        this(context, null);
    }

    public BookDownloadCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDownloadCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        centerWidth = typedArray.getDimension(R.styleable.RoundProgressBar_centerWidth, 5);

        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);

        typedArray.recycle();

        // This starting value of 50 only shows if the ring is drawn before any started or progress
        // callback.
        progress = 50;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_book_download);

        subscriptionList = new SubscriptionList();

        outerOval = new RectF();

        centerRect = new RectF();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == ProgressState.READY_DOWNLOAD) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            // The x centre also serves as the y centre and the radius, so the drawing assumes a
            // square view. For width 100, the white disc has radius 50 and the outer ring radius
            // 48.
            int centre = getWidth() / 2; //获取圆心的x坐标
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centre, centre, paint);
            paint.setColor(roundColor); //设置圆环的颜色
            paint.setStyle(Paint.Style.STROKE); //设置空心
            paint.setStrokeWidth(4); //设置圆环的宽度
            paint.setAntiAlias(true);  //消除锯齿
            canvas.drawCircle(centre, centre, centre - 2, paint); //画出圆环


            float distanceRoundAndProgress = roundWidth / 2;
            // Insetting by half the stroke keeps the arc inside the view: width 100 and roundWidth
            // 6 give centre 50 and radius 47.
            int radius = (int) (centre - distanceRoundAndProgress);//圆环的半径
            paint.setStrokeWidth(roundWidth); //设置圆环的宽度
            paint.setColor(roundProgressColor);  //设置进度的颜色

            outerOval.set(centre - radius, centre - radius, centre + radius, centre + radius);


            paint.setStyle(Paint.Style.STROKE);
            // The arc starts at the top and sweeps clockwise; progress 25 with max 100 sweeps 90
            // degrees.
            canvas.drawArc(outerOval, -90, 360 * progress / max, false, paint);  //根据进度画圆弧


            //画中间的正方形
            paint.setStyle(Paint.Style.FILL);
            // centerWidth is half a side, so the square is twice centerWidth wide and is filled
            // with the progress colour still set on the paint.
            centerRect.set(centre - centerWidth, centre - centerWidth, centre + centerWidth, centre + centerWidth);
            canvas.drawRect(centerRect, paint);

        }
    }


    public void forceHide() {
        forceHide = true;
        // The flag is never cleared, so setVisible can no longer show this view.
        this.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isRegisterDownloadCallback) {
            // Listens to every task of item type "0"; isCurrentBook filters out tasks for other
            // books.
            DownloaderTaskManager.getInstance().registerListenerForItemType("0", this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();

        if (isRegisterDownloadCallback) {
            // Stops callbacks after detach, and resetting the flag lets a reattach register again.
            DownloaderTaskManager.getInstance().unRegister(this);
            isRegisterDownloadCallback = false;
        }
    }

    public void setBoughtBookInfo(final BookDetailInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        // Resets to READY_DOWNLOAD on each call so a reused view does not keep the previous book's
        // state.
        this.state = ProgressState.READY_DOWNLOAD;
        this.itemId = String.valueOf(bookInfo.getId());


        if (BookUtil.isExistLocalBook(bookInfo.getId())) {  //本地已存在
            state = ProgressState.DOWNLOADED;
            // A book already on disk needs no indicator, so the view hides and no status query is
            // made.
            this.setVisibility(GONE);
        } else {  //本地不存在,查询下载状态
            // Visibility stays unchanged until this query answers. The answer arrives on the main
            // thread, where the view can be changed.
            subscriptionList.add(DownloaderTaskManager.getInstance()
                    .getStatus(String.valueOf(bookInfo.getId()), "0")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BookDownloadStatus>() {
                        @Override
                        public void call(BookDownloadStatus bookDownloadStatus) {
                            // A null status or one for this book is accepted; a status for another
                            // id is ignored and visibility is not changed.
                            if (bookDownloadStatus == null || String.valueOf(bookInfo.getId())
                                    .equals(bookDownloadStatus.getItemId())) {
                                // Codes 2 through 6 count as downloading; any other code keeps
                                // READY_DOWNLOAD, so the icon shows.
                                if (bookDownloadStatus != null && bookDownloadStatus.getStatus() > 1 && bookDownloadStatus.getStatus() <= 6) {
                                    state = ProgressState.DOWNLOADING;
                                }
                                setVisible();
                                invalidate();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // If the query fails, the view is still shown with the READY_DOWNLOAD
                            // icon.
                            throwable.printStackTrace();
                            setVisible();
                            invalidate();
                        }
                    }));
        }
    }

    public void setVisible() {
        if (!forceHide) {
            this.setVisibility(VISIBLE);
        }
    }

    public ProgressState getState() {
        return state;
    }

    private boolean isCurrentBook(BaseDownloadTask baseDownloadTask) {
        // The item id is stored as tag 0 on the task; a null or empty tag never matches.
        String itemId = (String) baseDownloadTask.getTag(0);
        return !TextUtils.isEmpty(itemId) && itemId.equals(this.itemId);
    }

    private void setState(ProgressState state) {
        this.state = state;
        // Every state except DOWNLOADED shows the view, unless forceHide is set.
        if (state != ProgressState.DOWNLOADED) {
            setVisible();
        } else {
            setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    public void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        if (isCurrentBook(baseDownloadTask)) {
            // pending, paused, error and warn all fall back to the download icon.
            setState(ProgressState.READY_DOWNLOAD);
        }

    }

    @Override
    public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        if (isCurrentBook(baseDownloadTask)) {
            // Stores a whole percent: 30 of 120 bytes gives 25, which draws as a 90 degree arc
            // when max is 100.
            progress = (int) (((float) soFarBytes / totalBytes) * 100);
            setState(ProgressState.DOWNLOADING);
        }
    }

    /**
     * Nothing happens here; only success marks the book DOWNLOADED.
     */
    @Override
    public void completed(BaseDownloadTask baseDownloadTask) {

    }

    @Override
    public void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        if (isCurrentBook(baseDownloadTask)) {
            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    @Override
    public void error(BaseDownloadTask baseDownloadTask, Throwable e) {
        if (isCurrentBook(baseDownloadTask)) {
            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    @Override
    public void warn(BaseDownloadTask baseDownloadTask) {
        if (isCurrentBook(baseDownloadTask)) {
            setState(ProgressState.READY_DOWNLOAD);
        }
    }

    /**
     * The unzip steps do not change the indicator.
     */
    @Override
    public void onStartUnZip(BaseDownloadTask baseDownloadTask, String fromFile, String toDir) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask baseDownloadTask, String fromFile, String toDir) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask baseDownloadTask, String fromFile, String toDir) {

    }

    @Override
    public void success(BaseDownloadTask baseDownloadTask, String filePath) {
        if (isCurrentBook(baseDownloadTask)) {
            setState(ProgressState.DOWNLOADED);
        }
    }



    @Override
    public void started(BaseDownloadTask baseDownloadTask) {
        if (isCurrentBook(baseDownloadTask)) {
            // Progress restarts at zero so the arc does not show a value left from an earlier run.
            progress = 0;
            setState(ProgressState.DOWNLOADING);
        }
    }

}
