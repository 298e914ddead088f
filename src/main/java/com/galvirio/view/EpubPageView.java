/*
 * Draws one page of e-book content (a PageDetail element list) and turns touches on it into
 * callbacks. onDraw paints text with search highlights, remark circles labelled "注" and cached
 * image bitmaps, all shifted down by TOP_OFFSET. While drawing it records the bottom-right corners
 * of remarks and images, which onSingleTapUp later uses as their tap areas, so taps only hit
 * elements that have already been drawn. A long press on text enters selection mode. From then on
 * onTouchEvent bypasses the GestureDetector and drags mFirstSelection or mLastSelection. Each
 * redraw rebuilds mSelectedText and the cursor touch areas, and ACTION_UP needs those areas to
 * place the copy window.
 */
package com.galvirio.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.LinkTextElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.entity.SelectionElement;
import com.galvirio.entity.TextElement;
import com.galvirio.tool.EpubUtils;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.ListUtils;

import java.io.IOException;
import java.util.List;

/**
 * 绘制电子书页面内容，并在该view中处理链接、图片、注点的点击事件以及文字的选择复制
 */
public class EpubPageView extends View implements GestureDetector.OnGestureListener {

    /**
     * Extra space added above and below every text line's rectangle, so touches slightly off the
     * glyphs still land on that line for selection and highlighting.
     */
    private static final int DEFAULT_COPY_VERTICAL_PADDING = ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), 10);

    /**
     * Margin around each cursor bitmap that enlarges its touch target when stored in mLeftMoveArea
     * or mRightMoveArea.
     */
    private static final int DEFAULT_SELECTION_MOVE_PADDING = ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), 10);


    /**
     * 上偏移10dp
     */
    private static final int TOP_OFFSET = ScreenUtils.dpToPxInt(EPocketApplicationDelegate.getInstance(), 10);

    /**
     * May stay null; onSingleTapUp and setInSelectedStatus check it before calling.
     */
    private onContentClickListener listener = null;
    private Paint paint;
    private PageDetail contentPage; //当前绘制的页面内容
    private GestureDetector gestureDetector = null;//手势

    /**
     * 昼夜色背景
     */
    private boolean nightStyle = false;
    /**
     * Only tested for non-null in onDraw, where it makes the canvas be cleared before the new
     * content is drawn.
     */
    private PageDetail oldPage; //上一次绘制的页面内容
    /**
     * Page size requested through setPageSize; onMeasure uses it only when both width and height
     * are positive.
     */
    private int width;
    private int height;
    // 复制相关
    private boolean isInSelectedStatus = false;
    /**
     * The two selection anchors can end up in either order after dragging; drawSelectedBackground
     * works out which one comes first.
     */
    private SelectionElement mFirstSelection = null;
    private SelectionElement mLastSelection = null;
    /**
     * Created lazily by showToolsWindow, and released in onDetachedFromWindow so the next attach
     * builds a fresh one.
     */
    private SelectionToolWindow mToolWindow;
    /**
     * 用户选择的文字缓存
     */
    private StringBuilder mSelectedText;

    /**
     * Touch areas of the two cursor bitmaps in view coordinates; they stay null until
     * drawSelectedBackground has drawn a cursor, and ACTION_DOWN checks them to choose which
     * cursor to drag.
     */
    private Rect mLeftMoveArea;
    private Rect mRightMoveArea;
    //是否正在拖动起始游标
    private boolean isFirstCursorMode = false;
    /**
     * Menu labels for the tool window; the click handler copies whichever item position it
     * receives.
     */
    private static final String[] mMenuArray = new String[]{
            "复制",
    };


    /**
     * Every constructor ends in init(), so the paint and gesture detector exist however the view
     * is created.
     */
    public EpubPageView(Context context) {
        super(context);
        init();
    }


    public EpubPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpubPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {
        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        gestureDetector = new GestureDetector(getContext(), this);
        try {
            // A software layer lets the PorterDuff CLEAR in onDraw wipe the view's own layer; the
            // catch keeps init running on platform versions that lack setLayerType.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodError error) {
        }
    }

    /**
     * 切换昼夜模式
     *
     * @param nightStyle 是否是夜间模式
     */
    public void setNightStyle(boolean nightStyle) {
        // Skips a redraw when the mode does not change.
        if (nightStyle == this.nightStyle) {
            return;
        }
        this.nightStyle = nightStyle;
        // invalidate() may only be called on the UI thread; from any other thread,
        // postInvalidate() schedules the same redraw.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }

    }

    /**
     * 设置绘制内容
     *
     * @param contentPage 绘制内容
     */
    public void setContentPage(PageDetail contentPage) {
        // Compares by identity, so passing the same PageDetail again after changing its list does
        // not trigger a redraw.
        if (contentPage == this.contentPage) {
            return;
        }
        // Keeping the previous page makes onDraw clear the canvas from now on.
        this.oldPage = this.contentPage;
        this.contentPage = contentPage;
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public PageDetail getContentPage() {
        return contentPage;
    }

    /**
     * @param listener view点击监听器
     */
    public void setOnContentClickListener(onContentClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前页面的尺寸
     *
     * @param width
     * @param height
     */
    public void setPageSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        // requestLayout leads to onMeasure, which reads the new width and height fields.
        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (oldPage != null) {
            // Clears the layer to fully transparent, so nothing from the previous page shows
            // through once a page has been replaced.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // With no content, the selection highlight is not drawn either.
        if (contentPage == null || contentPage.getContentList() == null || contentPage.getContentList().isEmpty()) {
            return;
        }
        // Elements are drawn 10dp lower than their stored coordinates; the tap hit tests add
        // TOP_OFFSET to the same coordinates so they match what is on screen.
        canvas.translate(0, TOP_OFFSET);
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof TextElement) {
                TextElement textElement = (TextElement) element;
                if (element instanceof SearchTextElement) {
                    SearchTextElement searchTextElement = (SearchTextElement) element;
                    float left = textElement.getX();
                    // The highlight starts after the text before the match. For content "abcdef"
                    // with search range 2..4, left = x + width("ab") and right = left +
                    // width("cd").
                    if (searchTextElement.getStartSearchIndex() != 0) {
                        left += EpubUtils.getTextWidth(searchTextElement.getContent().substring(0, searchTextElement.getStartSearchIndex()), searchTextElement.getFontSize(), paint);
                    }
                    // The highlight box reaches from half a text height plus 6dp above the
                    // baseline down to 6dp below it.
                    float top = textElement.getY() - EpubUtils.getTextHeight(textElement.getFontSize(), paint) / 2.0F - ScreenUtils.dpToPxInt(getContext(), 6);
                    float right = left + EpubUtils.getTextWidth(searchTextElement.getContent().substring(searchTextElement.getStartSearchIndex(), searchTextElement.getEndSearchIndex()), searchTextElement.getFontSize(), paint);
                    float bottom = textElement.getY() + ScreenUtils.dpToPxInt(getContext(), 6);
                    paint.setColor(getResources().getColor(R.color.epub_text_search_bg));
                    canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), paint);
                }
                // The shared paint is reset to this element's colour, style and size every time,
                // because the previous element may have changed all three.
                paint.setColor(getColor(element));
                EpubUtils.setFontStyle(paint, textElement.getFontStyle());
                paint.setTextSize(textElement.getFontSize());
                canvas.drawText(textElement.getContent(), textElement.getX(),
                        textElement.getY(), paint);
            } else if (element instanceof ReMarkElement) {
                ReMarkElement reMarkElement = (ReMarkElement) element;
                paint.setColor(getResources().getColor(nightStyle ? R.color.epub_remark_bg_night_color : R.color.epub_remark_bg_white_color));
                // The circle is centred at (x + r, y + r), so the element's x and y are the
                // top-left of its bounding square.
                canvas.drawCircle(reMarkElement.getRadius() + reMarkElement.getX(), reMarkElement.getRadius() + reMarkElement.getY(), reMarkElement.getRadius(), paint);
                // Places the label inside the circle. With radius 20, labelOffsetX = 10 and
                // labelOffsetY = (40 − 10) × 0.9 = 27.
                float labelOffsetX = reMarkElement.getRadius() * 0.5F;
                float labelOffsetY = (reMarkElement.getRadius() * 2 - labelOffsetX) * 0.9F;
                paint.setColor(getColor(element));
                // Clears bold and underline that an earlier text element may have left on the
                // shared paint.
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                paint.setFakeBoldText(false);
                paint.setUnderlineText(false);
                paint.setTextSize(reMarkElement.getFontSize());
                // Recording the bottom-right corner here is what makes the remark tappable:
                // onSingleTapUp skips elements whose bottom coordinates are both zero.
                reMarkElement.setBottomX(reMarkElement.getX() + reMarkElement.getRadius() * 2);
                reMarkElement.setBottomY(reMarkElement.getY() + reMarkElement.getRadius() * 2);
                canvas.drawText("注",
                        labelOffsetX + reMarkElement.getX(),
                        labelOffsetY + reMarkElement.getY(), paint);
            } else {
                // Any element that is neither text nor a remark is handled as an image.
                try {
                    ImageElement imageElement = (ImageElement) element;
                    // Decoded through BitmapCacheManager at the element's size in RGB_565; when
                    // this returns null, nothing is drawn and no bottom corner is recorded, so the
                    // image cannot be tapped.
                    Bitmap bitmap = getImageBitmap(imageElement.getSrc(), imageElement.getWidth(), imageElement.getHeight());
                    int imageStartX = (int) element.getX();
                    int imageStartY = (int) element.getY();
                    if (bitmap != null) {
                        Rect dst = new Rect();
                        dst.set(imageStartX, imageStartY, imageStartX + imageElement.getWidth(),
                                imageStartY + imageElement.getHeight());
                        Rect src = new Rect();
                        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // As with remarks, the recorded corner makes the image tappable.
                        imageElement.setBottomX(imageElement.getX() + imageElement.getWidth());
                        imageElement.setBottomY(imageElement.getY() + imageElement.getHeight());
                        canvas.drawBitmap(bitmap, src, dst, null);
                    }
                } catch (IOException e) {
                    // A failed decode only skips this image; the rest of the page is still drawn.
                    e.printStackTrace();
                }
            }
        }

        // Drawn after the content so the highlight and cursors lie on top of it; this call also
        // refreshes mSelectedText and the cursor touch areas.
        drawSelectedBackground(canvas);

        super.onDraw(canvas);
    }

    /**
     * Walks the text elements one character at a time in list order. It starts highlighting and
     * collecting characters at the start cursor and stops after the end cursor. If the end cursor
     * is never matched, the highlight runs to the last text on the page and no right cursor is
     * drawn.
     */
    private void drawSelectedBackground(Canvas canvas) {
        if (isInSelectedStatus && mFirstSelection != null && mLastSelection != null) {

            // Rebuilt on every draw, so the copy action always takes the text of the latest frame.
            mSelectedText = new StringBuilder();
            // 保证startSelection是开始游标，endSelection是结束游标
            SelectionElement startSelection = mFirstSelection;
            SelectionElement endSelection = mLastSelection;
            // List position decides which cursor comes first; within the same element, the
            // character index decides.
            int lastIndex = contentPage.getContentList().indexOf(mLastSelection.getTargetElement());
            int firstIndex = contentPage.getContentList().indexOf(mFirstSelection.getTargetElement());
            // Cursors may cross while dragging; swapping here keeps startSelection as the start and
            // endSelection as the end.
            if (lastIndex < firstIndex ||
                    (lastIndex == firstIndex && mLastSelection.getIndex() < mFirstSelection.getIndex())) {
                startSelection = endSelection;
                endSelection = mFirstSelection;
            }
            // Both cursor bitmaps come from BitmapCacheManager's resource cache.
            Bitmap bitmapLeft = BitmapCacheManager.getInstance().decodeRes(R.drawable.copy_cursor_left).getBitmap();
            Bitmap bitmapRight = BitmapCacheManager.getInstance().decodeRes(R.drawable.copy_cursor_right).getBitmap();
            // isLeftDraw flips once the start character is reached, and from then on every
            // character is highlighted and collected until the end is found.
            boolean isLeftDraw = false;
            boolean isRightDraw = false;
            for (PageElement element : contentPage.getContentList()) {

                if (!(element instanceof TextElement)) {
                    continue;
                }
                float startX = element.getX();
                // Uses the same formula as getRectForTextElement, so the highlight boxes match the
                // areas used for hit testing.
                float top = element.getY() + TOP_OFFSET - EpubUtils.getTextHeight(((TextElement) element).getFontSize(), paint);
                float bottom = element.getY();

                String str = ((TextElement) element).getContent();
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    String s = String.valueOf(ch);
                    // Widths are measured one character at a time, so the box for character i
                    // starts at x plus the widths of the characters before it.
                    float endX = startX + EpubUtils.getTextWidth(s, ((TextElement) element).getFontSize(), paint);
                    Rect rect = new Rect((int) startX, (int) (top - DEFAULT_COPY_VERTICAL_PADDING),
                            (int) endX, (int) (bottom + DEFAULT_COPY_VERTICAL_PADDING));

                    // Only the first match draws the left cursor, which also sets mLeftMoveArea.
                    if (!isLeftDraw && startSelection.getTargetElement() == element && i == startSelection.getIndex()) {
                        drawLeftCursor(canvas, rect, bitmapLeft);
                        isLeftDraw = true;
                    }
                    if (isLeftDraw) {
                        mSelectedText.append(s);
                        paint.setColor(getSelectedBackColor());
                        canvas.drawRect(rect, paint);

                        // When the end character is reached, the right cursor is drawn and the
                        // method returns, ending both loops.
                        if (endSelection.getTargetElement() == element && i == endSelection.getIndex()) {
                            isRightDraw = true;
                        }

                        if (isRightDraw) {
                            drawRightCursor(canvas, rect, bitmapRight);
                            return;
                        }

                    }

                    startX = endX;
                }
            }
        }
    }

    /**
     * The left cursor sits just left of the first selected character and is top-aligned with it,
     * so its right edge equals rect.left.
     */
    private void drawLeftCursor(Canvas canvas, Rect rect, Bitmap bitmap) {
        Rect dst = new Rect();
        dst.set(rect.left - bitmap.getWidth(), rect.top,
                rect.left - bitmap.getWidth() + bitmap.getWidth(),
                rect.top + bitmap.getHeight());
        Rect src = new Rect();
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        mLeftMoveArea = new Rect(dst.left - DEFAULT_SELECTION_MOVE_PADDING,
                dst.top - DEFAULT_SELECTION_MOVE_PADDING,
                dst.right + DEFAULT_SELECTION_MOVE_PADDING,
                dst.bottom + DEFAULT_SELECTION_MOVE_PADDING);

        canvas.drawBitmap(bitmap, src, dst, null);

    }

    /**
     * The right cursor sits just right of the last selected character and is top-aligned with it.
     */
    private void drawRightCursor(Canvas canvas, Rect rect, Bitmap bitmap) {
        Rect dst = new Rect();
        dst.set(rect.right, rect.top,
                rect.right + bitmap.getWidth(),
                rect.top + bitmap.getHeight());
        Rect src = new Rect();
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        mRightMoveArea = new Rect(dst.left - DEFAULT_SELECTION_MOVE_PADDING,
                dst.top - DEFAULT_SELECTION_MOVE_PADDING,
                dst.right + DEFAULT_SELECTION_MOVE_PADDING,
                dst.bottom + DEFAULT_SELECTION_MOVE_PADDING);

        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * True when the point is vertically within the rectangle and at or past its right edge,
     * meaning the finger is beyond the end of the line.
     */
    private boolean isPointInTailRect(Rect rect, Point point) {
        return rect.bottom > point.y && rect.top < point.y && rect.right <= point.x;
    }

    /**
     * True when the point is anywhere below the rectangle's bottom edge.
     */
    private boolean isPointBellowRect(Rect rect, Point point) {
        return rect.bottom < point.y;
    }

    private Bitmap getImageBitmap(String src, int width, int height) throws IOException, OutOfMemoryError {
        return BitmapCacheManager.getInstance().decodeFileToBitmap(src, width, height, Bitmap.Config.RGB_565);
    }

    /**
     * Callbacks for taps, copy state and search results that the hosting screen implements.
     */
    public interface onContentClickListener {
        /**
         * 点击页面左侧区域
         */
        void onPageLeftClick();

        /**
         * 点击中部
         *
         * @param currentPage 当前页
         */
        void onPageCenterClick(PageDetail currentPage);

        /**
         * 点击页面右侧区域
         */
        void onPageRightClick();

        /**
         * @param linkUrl 所点击的链接
         */
        void onLinkClick(String linkUrl);

        /**
         * 点击图片
         *
         * @param imagePath
         */
        void onImageClick(String imagePath);

        /**
         * 点击注点
         */
        void onReMarkClick(List<PageDetail> pageDetailList, Rect touchArea);

        /**
         * Called from setInSelectedStatus each time selection mode is entered or left.
         */
        void onCopyStateChanged(boolean isInSelect);

        void onSearchClick();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // If the page holds any search result, every tap goes to onSearchClick wherever it lands,
        // and nothing else is checked.
        if (contentPage != null && contentPage.getContentList() != null) {
            for (PageElement element : contentPage.getContentList()) {
                if (element instanceof SearchTextElement) {
                    if (listener != null) {
                        listener.onSearchClick();
                    }
                    return true;
                }
            }
        }

        if (contentPage != null && !ListUtils.isEmpty(contentPage.getContentList())) {
            for (PageElement element : contentPage.getContentList()) {
                // Without a listener the element checks stop, and the quarter checks below also do
                // nothing.
                if (listener == null) {
                    break;
                }
                if (element instanceof LinkTextElement) {
                    float left = element.getX();
                    // A link's tap box reaches from half a text height plus 10dp above the
                    // baseline to 8dp below it, shifted by TOP_OFFSET to match the drawn position.
                    float top = element.getY() - EpubUtils.getTextHeight(((LinkTextElement) element).getFontSize(), paint) / 2.0F - ScreenUtils.dpToPxInt(getContext(), 10) + TOP_OFFSET;
                    float right = left + EpubUtils.getTextWidth(((LinkTextElement) element).getContent(), ((LinkTextElement) element).getFontSize(), paint);
                    float bottom = element.getY() + ScreenUtils.dpToPxInt(getContext(), 8) + TOP_OFFSET;
                    Rect checkRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                    if (checkRect.contains((int) e.getX(), (int) e.getY())) {
                        listener.onLinkClick(((LinkTextElement) element).getLink());
                        return true;
                    }
                }
                // Elements without a recorded bottom corner are skipped. Only remarks and
                // successfully drawn images get one, in onDraw.
                if (element.getBottomX() == 0 && element.getBottomY() == 0) {
                    continue;
                }
                // 4dp of padding on every side makes small images and remark dots easier to hit.
                int imageElementPadding = ScreenUtils.dpToPxInt(getContext(), 4);
                Rect checkRect = new Rect((int) element.getX() - imageElementPadding,
                        (int) element.getY() + TOP_OFFSET - imageElementPadding,
                        (int) element.getBottomX() + imageElementPadding,
                        (int) element.getBottomY() + TOP_OFFSET + imageElementPadding);
                if (checkRect.contains((int) e.getX(), (int) e.getY())) {
                    if (element instanceof ImageElement) {
                        ImageElement imageElement = (ImageElement) element;
                        // A tap on an image that cannot be previewed is still consumed, but no
                        // callback fires.
                        if (imageElement.isCanPreview()) {
                            listener.onImageClick(imageElement.getSrc());
                        }
                    } else if (element instanceof ReMarkElement) {
                        listener.onReMarkClick(((ReMarkElement) element).getContentList(), checkRect);
                    }
                    return true;
                }
            }
            // Splits the width into quarters using integer division. With a width of 1080, x < 270
            // turns the page back, x > 810 turns it forward, and anything else is a centre tap.
            float x = e.getX();
            if (x < getWidth() / 4) {
                if (listener != null) {
                    listener.onPageLeftClick();
                }
            } else if (x > (getWidth() / 4) * 3) {
                if (listener != null) {
                    listener.onPageRightClick();
                }
            } else {
                if (listener != null) {
                    listener.onPageCenterClick(contentPage);
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (contentPage == null) {
            return;
        }
        // A long press starts a selection only when none is active; both anchors start on the
        // pressed character.
        if (!isInSelectedStatus) {
            SelectionElement firstSelection = getSelectionIfInTextArea(e, true);
            if (firstSelection != null) {
                // 进入选择状态
                setInSelectedStatus(true);
                mFirstSelection = mLastSelection = firstSelection;
                invalidate();
                return;
            }
        }

        // When the press was not on text, or a selection already exists, a page with search
        // results treats the long press as a search click.
        for (PageElement element : contentPage.getContentList()) {
            if (element instanceof SearchTextElement) {
                listener.onSearchClick();
                break;
            }
        }
    }

    /**
     * Besides storing the flag, this notifies the listener so the host can react to copy mode.
     */
    public void setInSelectedStatus(boolean isInSelectedStatus) {
        this.isInSelectedStatus = isInSelectedStatus;
        if (listener != null) {
            listener.onCopyStateChanged(isInSelectedStatus);
        }
    }

    /**
     * 检查TouchEvent点击的位置是否有文字
     *
     * @param e    TouchEvent
     * @param isDown 是否为长按选择；为false时点在文字尾部或下方也返回该行最后一个文字
     * @return 如果有，返回TextElement的index信息，以关联到具体的文字
     */
    private SelectionElement getSelectionIfInTextArea(MotionEvent e, boolean isDown) {
        // Hit-tests a touch against each text line and then against each character. With isDown
        // false (dragging), a touch past a line's end or below the last line snaps to that line's
        // last character. For content "abc", that returns index 2, so cursors can be dragged to
        // line ends.
        Point touchEventPoint = new Point((int) e.getX(), (int) e.getY());
        TextElement preTextElement = null;
        // 判断点击位置是否在文字上
        for (PageElement pageElement : contentPage.getContentList()) {
            if (pageElement instanceof TextElement) {
                TextElement textElement = (TextElement) pageElement;
                // After the loop, this holds the last text element in list order, which the
                // below-the-text check uses.
                preTextElement = textElement;

                Rect rect = getRectForTextElement(textElement);

                if (!rect.contains(touchEventPoint.x, touchEventPoint.y)) {
                    // 当手指点到了文字的边界的处理
                    if (!isDown && isPointInTailRect(rect, touchEventPoint)) {
                        return new SelectionElement(preTextElement, preTextElement.getContent().length() - 1);
                    }
                    continue;
                }

                String str = ((TextElement) pageElement).getContent();
                float startX = rect.left;
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    String s = String.valueOf(ch);
                    float endX = startX + EpubUtils.getTextWidth(s, ((TextElement) pageElement).getFontSize(), paint);
                    // Narrows the line rectangle to the current character, keeping the line's
                    // padded top and bottom.
                    rect = new Rect((int) startX, rect.top, (int) endX, rect.bottom);
                    if (!rect.contains(touchEventPoint.x, touchEventPoint.y)) {
                        startX = endX;
                        continue;
                    }
                    return new SelectionElement(textElement, i);
                }
            }
        }

        // 当手指点到了文字的边界的处理
        if (!isDown && isPointBellowRect(getRectForTextElement(preTextElement), touchEventPoint)) {
            return new SelectionElement(preTextElement, preTextElement.getContent().length() - 1);
        }

        return null;
    }

    /**
     * 获取TextElement的矩形
     *
     * @param textElement
     * @return 返回TextElement所在的点击区域
     */
    private Rect getRectForTextElement(TextElement textElement) {
        // Example: if y = 100, TOP_OFFSET is 30px, the text height is 40px and the padding is
        // 30px, then top = 100 + 30 − 40 − 30 = 60 and bottom = 100 + 30 = 130.
        float top = textElement.getY() + TOP_OFFSET - EpubUtils.getTextHeight(textElement.getFontSize(), paint);
        float bottom = textElement.getY();
        float left = textElement.getX();
        float right = left + EpubUtils.getTextWidth(textElement.getContent(), textElement.getFontSize(), paint);
        return new Rect((int) left, (int) (top - DEFAULT_COPY_VERTICAL_PADDING),
                (int) right, (int) (bottom + DEFAULT_COPY_VERTICAL_PADDING));
    }

    /**
     * 获取元素颜色
     *
     * @param element 页面元素
     * @return 返回元素颜色值
     */
    private int getColor(PageElement element) {
        // Text elements take a colour from their tag, remarks take the remark colour, and anything
        // else takes the plain text colour; each follows the night-mode flag.
        int resultColor;
        if (element instanceof TextElement) {
            resultColor = getTextColor((TextElement) element);
        } else if (element instanceof ReMarkElement) {
            resultColor = getResources().getColor(nightStyle ? R.color.epub_remark_night_color : R.color.epub_remark_white_color);
        } else {
            resultColor = getResources().getColor(nightStyle ? R.color.epub_text_night_color : R.color.epub_text_white_color);
        }
        return resultColor;
    }

    /**
     * 获取文本颜色
     */
    private int getTextColor(TextElement element) {
        int resultColor;
        // Tag "tp" and link tag "a" get their own colours; every other tag uses the normal text
        // colour.
        if ("tp".equals(element.getTagName())) {
            resultColor = getResources().getColor(nightStyle ? R.color.epub_tp_night_color : R.color.epub_tp_white_color);
        } else if ("a".equals(element.getTagName())) {
            resultColor = getResources().getColor(nightStyle ? R.color.epub_link_night_color : R.color.epub_link_white_color);
        } else {
            resultColor = getResources().getColor(nightStyle ? R.color.epub_text_night_color : R.color.epub_text_white_color);
        }
        return resultColor;
    }

    /**
     * 选择文字的时候的背景
     */
    private int getSelectedBackColor() {
        return getResources().getColor(nightStyle ? R.color.epub_selected_night_color : R.color.epub_selected_white_color);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown makes GestureDetector go on to report the tap and long-press
        // callbacks.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls and flings are not consumed by this view.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside selection mode, gestures go through the detector; inside it, the raw events are
        // handled below.
        if (!isInSelectedStatus) {
            return gestureDetector.onTouchEvent(event);
        } else {
            // A second finger ends the selection and hides the tool window.
            if (event.getPointerCount() > 1) {
                if (mToolWindow != null) {
                    mToolWindow.dismiss();
                }
                clearSelectedStatus();
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mToolWindow != null) {
                        mToolWindow.dismiss();
                    }

                    // A touch on a cursor area picks which anchor the following moves update; a
                    // touch anywhere else ends the selection.
                    if (isInLeftMoveArea((int) event.getX(), (int) event.getY())) {
                        isFirstCursorMode = true;
                    } else if (isInRightMoveArea((int) event.getX(), (int) event.getY())) {
                        isFirstCursorMode = false;
                    } else {
                        clearSelectedStatus();
                    }


                    break;
                case MotionEvent.ACTION_MOVE: {
                    // After a down outside the cursors cleared the selection, mFirstSelection is
                    // null, so later moves in the same gesture are ignored.
                    if (mFirstSelection == null) {
                        break;
                    }
                    // isDown false enables snapping to line ends; a null result leaves the dragged
                    // cursor where it was.
                    SelectionElement selection = getSelectionIfInTextArea(event, false);
                    if (selection != null) {
                        if (isFirstCursorMode) {
                            mFirstSelection = selection;
                        } else {
                            mLastSelection = selection;
                        }
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Checked again because the matching ACTION_DOWN may already have cleared the
                    // selection.
                    if (isInSelectedStatus) {
                        showToolsWindow();
                    }
                    break;
                }
            }
        }
        return true;
    }

    private void showToolsWindow() {
        if (mToolWindow == null) {
            // The click handler copies mSelectedText to the clipboard, using the page title as the
            // clip label, then ends the selection and shows a toast.
            mToolWindow = new SelectionToolWindow(getContext(), mMenuArray, nightStyle, new SelectionToolWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String menu) {
                    mToolWindow.dismiss();
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(contentPage.getTitle(), mSelectedText.toString()));
                    clearSelectedStatus();
                    ToastUtils.showToast(R.string.tip_copy_success);
                }
            });
        }
        // The window is positioned by the cursor areas, so it only appears after both cursors have
        // been drawn.
        if(mLeftMoveArea != null && mRightMoveArea != null) {
            mToolWindow.show(this, mLeftMoveArea, mRightMoveArea);
        }
    }

    private boolean isInLeftMoveArea(int x, int y) {
        return mLeftMoveArea != null && mLeftMoveArea.contains(x, y);
    }

    private boolean isInRightMoveArea(int x, int y) {
        return mRightMoveArea != null && mRightMoveArea.contains(x, y);
    }


    private void clearSelectedStatus() {
        setInSelectedStatus(false);
        mFirstSelection = null;
        mLastSelection = null;
        // Redrawing with the flag off removes the highlight and cursors.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a window that is still showing before the view leaves the window.
        if (mToolWindow != null && mToolWindow.isShowing()) {
            mToolWindow.dismiss();
        }
        mToolWindow = null;
    }
}
