/*
 * A horizontal progress bar that draws its own centred label and also serves as the download
 * button for one guide. setGuideInfo ties the bar to a guide id and registers it with
 * DownloaderTaskManager for guide-type items. It also picks the starting state from whether a
 * local copy exists. Download callbacks for guide tasks reach every registered bar, so
 * isCurrentGuide filters them by id. A matching callback moves the bar through ProgressState via
 * setGuideState, which sets the progress, text colour, drawable and label together. Attaching to a
 * window re-registers a bar that already has a guide, and detaching always unregisters it.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.AlvaTor.R;
import com.Dordara.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 指南列表下载条
 */

public class GuideDownloadProgressBar extends ProgressBar implements EPocketDownloadCallback {

    /**
     * Label for START_DOWNLOAD; setGuideInfo appends the guide's size text to it.
     */
    public String textDownloadGuide = "下载原文";
    private Paint mPaint;
    /**
     * Label drawn by onDraw: either a percentage from setProgress or a state label from
     * setTextState, whichever ran last.
     */
    private String text;
    private int TEXT_COLOR = Color.BLACK;
    /**
     * Text size in density-independent units, converted to pixels in setPaintTextStyle.
     */
    private int TEXT_SIZE;
    private ProgressState guideState;

    /**
     * Guide id as a string, compared with each task's item-id tag; it stays null until
     * setGuideInfo runs.
     */
    private String downloadId = null;
    /**
     * Guards against registering the same bar twice from setGuideInfo and onAttachedToWindow.
     */
    private boolean isRegisterDownloadCallback = false;

    public GuideDownloadProgressBar(Context context) {
        super(context);
        initText(context, null);
    }

    public GuideDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText(context, attrs);
    }

    public GuideDownloadProgressBar(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText(context, attrs);
    }

    private void initText(Context context, AttributeSet attrs) {
        if (attrs == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        } else {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.TextProgressBar);
            // Reads the first attribute of the TextProgressBar styleable and falls back to 16 when
            // the layout does not set it.
            TEXT_SIZE = typedArray.getInt(0, 16);
            typedArray.recycle();
        }
        setPaintTextStyle();
    }

    private void setPaintTextStyle() {
        mPaint.setColor(TEXT_COLOR);
        // The density comes from the view's resources, so any context works.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Example: a TEXT_SIZE of 16 at density 2.0 gives a 32-pixel text size.
        mPaint.setTextSize(TEXT_SIZE * density);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The label changes before the bar does, so the redraw that follows shows the new value;
        // for example, 42 becomes "42%".
        setText(progress);
        super.setProgress(progress);
        // At exactly 100, a redraw is posted explicitly.
        if (progress == 100) {
            postInvalidate();
        }
    }

    private void setText(int progress) {
        text = String.valueOf(progress) + "%";
    }

    /**
     * Overwrites any percentage label; a later setProgress call replaces this text again.
     */
    public void setTextState(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A label containing a minus sign, such as "-1%" from a negative progress, is replaced by
        // the same loading label the default state uses.
        if(this.text.contains("-")){
            this.text = "读取中";
        }
        Rect rect = new Rect();
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        setPaintTextStyle();
        // Centres the text bounds on the view: on a 200x40 view with bounds centred at (30, -10)
        // around the baseline, drawing starts at x 70 with baseline y 30.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    public void setInitViewState() {
        // Goes through setProgress, so the label also becomes "0%".
        setProgress(0);
    }

    /**
     * Fills the bar to getMax(); when the max is 100, this also posts a redraw.
     */
    public void setMaxViewState() {
        this.setProgress(getMax());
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


    public void setInitTextState(String text) {
        setTextState(text);
    }

    public void setProgressDrawable(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        setProgressDrawable(drawable);
    }

    /**
     * Every state re-enables the bar and ends with a posted redraw.
     */
    public void setGuideState(ProgressState guideSate) {
        this.guideState = guideSate;
        this.setEnabled(true);
        switch (guideState) {
            case START_DOWNLOAD:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_read_text);
                setTextState(textDownloadGuide);
                break;
            case PENDING:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                setTextState("等待中");
                break;
            case UNZIP_PROCESSING:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                setTextState("正在解压");
                break;
            // Keeps the current progress and label; the percentage arrives through later progress
            // callbacks.
            case DOWNLOADING:
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                break;
            case RESUME_DOWNLOAD:
                setProgress(0);
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                setTextState("点击续传");
                break;
            case DOWNLOADED:
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.text_color_download_success));
                setProgressDrawable(com.Dordara.R.drawable.section_graydone);
                setTextState("已下载");
                break;
            // READ_GUIDE and OPEN_GUIDE both reset the bar and show the same label; they differ
            // only in drawable.
            case READ_GUIDE:
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_read_text);
                setTextState("阅读原文");
                break;
            case OPEN_GUIDE:
                setInitViewState();
                setTextColor(getContext().getResources().getColor(com.obleren.R.color.white));
                setProgressDrawable(com.Dordara.R.drawable.btn_read_guide_sel);
                setTextState("阅读原文");
                break;
            case DOWNLOAD_FAILED:
                setProgress(0);
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                setProgressDrawable(com.Dordara.R.drawable.progressbutton_horizontal);
                setTextState("重新下载");
                break;
            // ORDER_PROCESS has no case of its own and lands here.
            default:
                setTextColor(getContext().getResources().getColor(com.Dordara.R.color.main_orange_color));
                setTextState("读取中");
        }
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A row view that is reattached after a detach registers again only if it was already
        // given a guide.
        if (downloadId != null && !isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_GUIDE, this);
            isRegisterDownloadCallback = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters unconditionally and resets the flag so the next attach or setGuideInfo
        // registers again.
        isRegisterDownloadCallback = false;
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    public void setGuideInfo(GuideItemBean guideItemBean) {
        // A null item leaves the current guide, label and state unchanged.
        if (guideItemBean == null) {
            return;
        }
        textDownloadGuide = "下载原文" + getSize(guideItemBean);
        downloadId = String.valueOf(guideItemBean.getId());
        if (!isRegisterDownloadCallback) {
            DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_GUIDE, this);
            isRegisterDownloadCallback = true;
        }
        // A bar rebound to another item always restarts from OPEN_GUIDE when a local copy exists,
        // and from START_DOWNLOAD otherwise.
        if (GuideUtils.existLocalGuide(guideItemBean.getId())) {
            setGuideState(ProgressState.OPEN_GUIDE);
        } else {
            setGuideState(ProgressState.START_DOWNLOAD);
        }
    }

    private String getSize(GuideItemBean guideItemBean) {
        String size = guideItemBean.getSize();
        // A null or empty size yields "", so the download label is the prefix alone.
        if (TextUtils.isEmpty(size)) {
            size = "";
        }
        return size;
    }

    public ProgressState getGuideState() {
        return guideState;
    }

    public enum ProgressState {
        START_DOWNLOAD, PENDING, ORDER_PROCESS, DOWNLOADING, RESUME_DOWNLOAD,
        DOWNLOADED, UNZIP_PROCESSING, OPEN_GUIDE, READ_GUIDE, DOWNLOAD_FAILED;
    }

    /**
     * Each registered bar hears every guide task, so callbacks act only when the task's item-id
     * tag equals downloadId. For guide 42, only a task tagged "42" matches, and a missing or empty
     * tag never matches.
     */
    private boolean isCurrentGuide(BaseDownloadTask task) {
        String currentId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        if (TextUtils.isEmpty(currentId)) {
            return false;
        }
        return currentId.equals(downloadId);
    }


    @Override
    public void started(BaseDownloadTask task) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.DOWNLOADING);
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.PENDING);
        }
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            // Float division keeps the fraction: 512 of 2048 bytes gives 25, whereas integer
            // division would give 0 for any partial download.
            int precent = (int) (soFarBytes / (float) totalBytes * 100);
            setProgress(precent);
        }
    }

    @Override
    public void completed(BaseDownloadTask task) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.OPEN_GUIDE);
        }
    }


    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.RESUME_DOWNLOAD);
        }
    }

    /**
     * A download error sends the bar back to START_DOWNLOAD and shows a message built from the
     * exception.
     */
    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.START_DOWNLOAD);
            ToastUtils.showToast(ErrorMessageFactory.create(e));
        }
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    /**
     * Besides showing OPEN_GUIDE, success posts EVENT_NAME_OPEN_GUIDE on the default EventBus for
     * other subscribers.
     */
    @Override
    public void success(BaseDownloadTask task, String savePath) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.OPEN_GUIDE);
            EventBus.getDefault().post(new BaseEvent<>("EVENT_NAME_OPEN_GUIDE"));
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String zipPath, String targetPath) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.UNZIP_PROCESSING);
        }
    }

    /**
     * An unzip failure shows DOWNLOAD_FAILED, whereas a download error returns the bar to
     * START_DOWNLOAD.
     */
    @Override
    public void onFailedUnZip(BaseDownloadTask task, String zipPath, String targetPath) {
        if (isCurrentGuide(task)) {
            setGuideState(ProgressState.DOWNLOAD_FAILED);
        }
    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String zipPath, String targetPath) {
    }
}
