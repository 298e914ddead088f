/*
 * Keeps three matrices: baseMatrix fits and centres the drawable in the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix is their product, which applyMatrix pushes to the view.
 * Every touch goes to both a ScaleGestureDetector and a GestureDetector. Pinch and double tap
 * change the scale of suppMatrix within 1 to 3, drags pan only while zoomed in, and confirmed
 * single taps go to the listeners. update must run after the image or the view size changes,
 * because it resets both matrices and refits.
 */
package com.galvirio.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大和单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Zoom limits measured on suppMatrix, relative to the fitted size: 1 is the fitted image,
     * double tap toggles to 2, and pinching stops at 3.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every combined result; getDisplayRect also reads it, so it always reflects the
     * last applyMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any touch listener already set on the view, so every touch then goes through
        // onTouch.
        imageView.setOnTouchListener(this);
        // MATRIX scale type makes the view draw with the matrix set in applyMatrix instead of
        // fitting the image itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Lets the gesture through unless it would push past a limit: at 3 only
                        // shrinking continues, and at 1 only growing does.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                            // Clamps the factor so the new scale lands in [1, 3]. For example, at
                            // scale 2.5 a factor of 1.5 becomes 3 / 2.5 = 1.2, which ends at
                            // exactly 3.
                            factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                            // When the factor is clamped to the minimum, resetting also drops any
                            // pan, so zooming fully out puts the image back in its fitted place.
                            if (factor == MIN_SCALE / scale) {
                                suppMatrix.reset();
                            } else {
                                // Scales around the fingers' focus point, so the content under
                                // them stays in place.
                                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            }
                            applyMatrix();
                        }
                        // Returning true even when nothing changed makes the next factor relative
                        // to this event, instead of the detector accumulating movement.
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning applies only while zoomed in; at the fitted size drags are ignored. dx
                // and dy are previous minus current position, hence the negation, so the image
                // follows the finger.
                if (getScale() > MIN_SCALE) {
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles the zoom: below 2 it goes to 2, and at or above 2 (including after
                // pinching to 3) it returns to 1.
                final float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                final float x = e.getX(), y = e.getY();
                Runnable zoom = new Runnable() {
                    @Override
                    public void run() {
                        // The factor is computed when the runnable runs, so it uses the scale at
                        // that moment rather than at tap time.
                        float factor = target / getScale();
                        if (target == MIN_SCALE) {
                            suppMatrix.reset();
                        } else {
                            suppMatrix.postScale(factor, factor, x, y);
                        }
                        applyMatrix();
                    }
                };
                // From API 16 the zoom is posted through SDK16 on the view, and older versions
                // post it after 16 ms. Either way the zoom is applied in one step on a later pass,
                // not animated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    SDK16.postOnAnimation(PhotoViewAttacher.this.imageView, zoom);
                } else {
                    PhotoViewAttacher.this.imageView.postDelayed(zoom, 16);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap inside the displayed image goes only to the photo listener. Otherwise, or
                // when that listener is unset, the view listener gets view coordinates.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                // Always consumes the tap, even when no listener is set.
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * 图片换了以后按视图大小重新居中适配
     */
    void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
        // Both matrices are reset, so any zoom is lost. With no drawable or a zero size the base
        // stays identity and the image is drawn unscaled at the origin.
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio and may enlarge. For example, a 400x200 image in a
            // 1000x1000 view scales by 2.5 to 1000x500 with a top offset of 250.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Reads only the x scale of suppMatrix, so the zoom is measured relative to the fitted size,
     * not the image's pixels.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            // Without a drawable there is no rect, so single taps fall through to the view
            // listener.
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void applyMatrix() {
        // Order matters: postConcat applies suppMatrix after baseMatrix, so user zoom and pan act
        // in view coordinates on the already-fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event. Returning true claims the whole gesture, so the view's
        // own onTouchEvent never runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface OnPhotoTapListener {
        /**
         * x, y 为点击处在图片内的相对位置（0 到 1）
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Receives the tap position in view pixels; it is used when the tap misses the image.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
