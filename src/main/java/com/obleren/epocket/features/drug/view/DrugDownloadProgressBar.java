/*
 * A ProgressBar that paints a centred label over itself and follows downloader callbacks for one
 * item type. Numeric progress becomes an "N%" label, while setProgressState maps each download
 * stage to a label and, for most stages, a progress reset. The view registers with
 * DownloaderTaskManager when attached, unregisters when detached, and posts a named EventBus event
 * on success. Label colour and size are copied into the paint on each draw, so setTextColor and
 * setTextSize take effect on the next draw.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DrugDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback{
    //处理各种情况的进度
    public enum ProgressState {
        START_DOWNLOAD,
        PENDING,
        ORDER_PROCESS, //订单处理中...
        DOWNLOADING,
        RESUME_DOWNLOAD,
        DOWNLOADED, //包的版本和本地的包已经是最新的
        UNZIP_PROCESSING, //[After download success] start unzipping; Show "正在解压..."
        UPDATE, //包的版本不一致，现在有版本更新可以下载
        DOWNLOAD_FAILED,//下载失败
    }

    private Paint mPaint;
    private Rect mTextRect = new Rect();
    private String text;
    /**
     * The size is multiplied by screen density when it is copied into the paint.
     */
    private int TEXT_COLOR = Color.BLACK;
    private int TEXT_SIZE;
    private ProgressState progressState;
    /**
     * Prevents a second registration while already registered; cleared on detach so the next
     * attach registers again.
     */
    private boolean isRegisterDownloadCallback = false;

    public DrugDownloadProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public DrugDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);

    }

    public DrugDownloadProgressBar(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initText(context, attrs);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label is updated before the base class stores the value so the next draw shows it;
        // reaching 100 also forces a redraw.
        setText(progress);
        super.setProgress(progress);
        if (progress == 100) {
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A label containing "-", such as a negative percentage, is replaced with the loading text
        // before drawing.
        if (this.text.contains("-")) {
            this.text = "读取中";
        }

        mPaint.getTextBounds(this.text, 0, this.text.length(), mTextRect);
        // Re-reads colour and size so that setTextColor and setTextSize calls show on this draw.
        setPaintTextStyle();

        // On a 200 by 60 view, bounds with centre x 30 and centre y -10 (text sits above the
        // baseline) give x 70 and baseline y 40.
        int x = getWidth() / 2 - mTextRect.centerX();
        int y = getHeight() / 2 - mTextRect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText(Context context, AttributeSet attrs) {
        TEXT_COLOR = ContextCompat.getColor(context, R.color.drug_page_top_style);
        if (attrs == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            setPaintTextStyle();
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // Only the first attribute of the styleable is read, as the text size with a default
            // of 16; without attributes TEXT_SIZE stays 0 until setTextSize is called.
            TypedArray a = context.obtainStyledAttributes(attrs, com.AlvaTor.R.styleable.TextProgressBar);
            TEXT_SIZE = a.getInt(0, 16);
            a.recycle();
            setPaintTextStyle();
        }
    }

    private void setPaintTextStyle() {
        mPaint.setColor(TEXT_COLOR);
        // Density comes from the view's resources, so any context works.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A size of 16 at density 2.0 gives a 32-pixel paint size.
        mPaint.setTextSize(TEXT_SIZE * metrics.density);
    }

    private void setText() {
        setText(getProgress());
    }

    private void setText(int progress) {
        this.text = String.valueOf(progress) + "%";
    }

    /**
     * The next setProgress call overwrites this text with a percentage.
     */
    public void setTextState(String text) {
         this.text = text;
         postInvalidate();
    }

    public void setInitViewState() {
        this.setProgress(0);
    }
    public void setMaxViewState() {
        this.setProgress(this.getMax());
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        this.TEXT_COLOR = color;
    }

    public void setTextSize(int size) {
        this.TEXT_SIZE = size;
    }

    public void setProgressDrawable(int progressDrawable) {
        this.setProgressDrawable(this.getResources().getDrawable(progressDrawable));
    }

    public ProgressState getProgressState() {
        return progressState;
    }

    /**
     * Every state re-enables the bar. Where setProgress(0) comes first it writes "0%", and the
     * fixed label that follows replaces it; PENDING keeps "0%". DOWNLOADED and UPDATE keep the
     * current progress and only change the label.
     */
    public void setProgressState(ProgressState progressState) {

        this.progressState = progressState;
        this.setEnabled(true);
        switch (progressState) {
            case START_DOWNLOAD:
                this.setProgress(0);
                this.setTextState("下 载");
                break;
            case PENDING:
                this.setProgress(0);
                this.setInitViewState();
                break;
            case RESUME_DOWNLOAD:
                this.setProgress(0);
                this.setTextState("点击续传");
                break;
            case UNZIP_PROCESSING:
                this.setProgress(0);
                this.setTextState("正在解压...");
                break;
            case DOWNLOAD_FAILED:
                this.setProgress(0);
                this.setTextState("重新下载");
                break;
            case DOWNLOADED:
                this.setTextState("已下载");
                break;
            case UPDATE:
                this.setTextState("更新");
                break;
        }
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRegisterDownloadCallback) {
            return;
        }
        // Registers under the item type key given here, once per attachment.
        DownloaderTaskManager.getInstance().registerListenerForItemType("2", this);
        isRegisterDownloadCallback = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag lets a later attach register again.
        isRegisterDownloadCallback = false;
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    @Override
    public void started(BaseDownloadTask task) {
        this.setProgressState(ProgressState.DOWNLOADING);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        this.setProgressState(ProgressState.PENDING);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The float cast makes the division fractional: 512 of 2048 bytes gives 0.25 * 100 = 25.
        int percent = (int) ((float) soFarBytes / totalBytes * 100);
        this.setProgress(percent);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        this.setProgressState(ProgressState.DOWNLOADED);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        this.setProgressState(ProgressState.RESUME_DOWNLOAD);
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        this.setProgressState(ProgressState.DOWNLOAD_FAILED);
        // Besides the retry label, shows a toast whose message is built from the exception.
        ToastUtils.showToast(ErrorMessageFactory.create(e));
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task,String unZipFolderPath) {
        this.setProgressState(ProgressState.DOWNLOADED);
        // Posts an event, identified by this name, to subscribers on the default EventBus.
        BaseEvent baseEvent = new BaseEvent<>("EVENT_NAME_SHOW_DRUG_DOWNLOAD_COMPLETE_VIEW");
        EventBus.getDefault().post(baseEvent);
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String zipFilePath, String targetFolder) {
        this.setProgressState(ProgressState.UNZIP_PROCESSING);
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String zipFilePath, String targetFolder) {
    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String zipFilePath, String targetFolder) {
        this.setProgressState(ProgressState.DOWNLOAD_FAILED);
    }
}
