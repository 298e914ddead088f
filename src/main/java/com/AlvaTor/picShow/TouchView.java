/*
 * Shows an image that grows or shrinks by a fixed step per call, scaled around a point given by
 * the screen size passed to the constructor. The zoom factor is kept in one field and a fresh
 * matrix is built from it on each call.
 */
package com.AlvaTor.picShow;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * 可按步长放大、缩小的图片
 */
public class TouchView extends ImageView {

    /** setScale 的方向：放大；另有 4 为缩小 */
    public static final int ZOOM_IN = 3;
    /**
     * Screen size captured at construction; half of each is the scaling pivot, not the view's own
     * center.
     */
    private final int screenW;
    private final int screenH;
    /**
     * Cumulative zoom factor; every setScale call starts from this value.
     */
    private float scale = 1f;

    public TouchView(Context context, int screenW, int screenH) {
        super(context);
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /** type 为 3 时放大 step，否则缩小 step；最小 0.1 倍 */
    public void setScale(float step, int type) {
        // Example: from 1.0 with step 0.5, two zoom-outs give 0.5 then max(0.1, 0.0) = 0.1.
        scale = type == ZOOM_IN ? scale + step : Math.max(0.1f, scale - step);
        // setImageMatrix only takes effect with the MATRIX scale type, so it is set before
        // applying.
        setScaleType(ScaleType.MATRIX);
        // A new matrix replaces the old one, so only the scale field carries state between calls.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, screenW / 2f, screenH / 2f);
        setImageMatrix(matrix);
    }
}
