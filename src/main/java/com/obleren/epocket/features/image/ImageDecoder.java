/*
 * A Universal Image Loader decoder that overrides only the final transform step. In the CROP view
 * scale type, it cuts a centred region matching the target aspect ratio before applying one matrix
 * that scales, flips and rotates. Other view scale types get the whole bitmap transformed by that
 * matrix. Decoding and subsampling are inherited from BaseImageDecoder.
 */
package com.obleren.epocket.features.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

/**
 * 这个类可以控制图片是否裁剪
 * 在创建ImageLoaderConfiguration时候，可以用.imageDecoder(new ImageDecoder(false));
 */

public class ImageDecoder extends BaseImageDecoder {


    /**
     * The flag is passed to the base class and read back as loggingEnabled to gate every debug log
     * below.
     */
    public ImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    /**
     * 在CROP(非FIT_INSIDE)模式,在将要对目标图片处理(裁剪+缩放的)时,
     * 根据原图片的宽高比和目标图片的宽高比,
     * 进行图片的裁剪, 先裁剪出一块符合目标图片宽高比的区域,
     * 再进行图片的缩放
     */
    @Override
    protected Bitmap considerExactScaleAndOrientatiton(Bitmap subsampledBitmap, ImageDecodingInfo decodingInfo, int rotation, boolean flipHorizontal) {
        // The matrix is composed in order: scale first, then postScale for the flip, then
        // postRotate, so rotation applies to the already scaled and flipped image.
        Matrix m = new Matrix();
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        // Scaling is computed only for EXACTLY and EXACTLY_STRETCHED; stretching is allowed only
        // for the latter. Other scale types leave the matrix without a scale.
        if (scaleType == ImageScaleType.EXACTLY || scaleType == ImageScaleType.EXACTLY_STRETCHED) {
            ImageSize srcSize = new ImageSize(subsampledBitmap.getWidth(), subsampledBitmap.getHeight(), rotation);
            float scale = ImageSizeUtils.computeImageScale(srcSize, decodingInfo.getTargetSize(), decodingInfo.getViewScaleType(), scaleType == ImageScaleType.EXACTLY_STRETCHED);
            // A scale of exactly 1 leaves the matrix untouched.
            if (Float.compare(scale, 1f) != 0) {
                m.setScale(scale, scale);

                if (loggingEnabled) {
                    L.d("Scale subsampled image (%1$s) to %2$s (scale = %3$.5f) [%4$s]", srcSize, srcSize.scale(scale), scale, decodingInfo.getImageKey());
                }
            }
        }
        if (flipHorizontal) {
            m.postScale(-1, 1);

            if (loggingEnabled) L.d("Flip image horizontally [%s]", decodingInfo.getImageKey());
        }
        if (rotation != 0) {
            m.postRotate(rotation);

            if (loggingEnabled) L.d("Rotate image on %1$d° [%2$s]", rotation, decodingInfo.getImageKey());
        }
        Bitmap finalBitmap;
        if (decodingInfo.getViewScaleType() == ViewScaleType.CROP) {
            // Example: target 300x200 gives 1.5; with a 90 degree rotation it becomes about 0.667.
            float targetRatio = (float) decodingInfo.getTargetSize().getWidth() / (float) decodingInfo.getTargetSize().getHeight();
            if (rotation % 180 != 0) {// a quarter turn swaps width and height of the crop region
                targetRatio = 1f / targetRatio;
            }
            float srcRatio = (float) subsampledBitmap.getWidth() / (float) subsampledBitmap.getHeight();
            // Example with a 300x200 target: a 1000x500 source (2.0) gives newWidth 750 and
            // deltaWidth 125, keeping columns 125 to 875; a 600x800 source (0.75) gives newHeight
            // 400 and deltaHeight 200.
            if(srcRatio > targetRatio) {// source is wider than target: crop width
                int newWidth = (int) (subsampledBitmap.getHeight() * targetRatio);
                int deltaWidth = (subsampledBitmap.getWidth() - newWidth) / 2;
                finalBitmap = Bitmap.createBitmap(subsampledBitmap, deltaWidth, 0,
                        newWidth, subsampledBitmap.getHeight(), m, true);
            } else {
                int newHeight = (int) (subsampledBitmap.getWidth() / targetRatio);
                int deltaHeight = (subsampledBitmap.getHeight() - newHeight) / 2;
                finalBitmap = Bitmap.createBitmap(subsampledBitmap, 0, deltaHeight,
                        subsampledBitmap.getWidth(), newHeight, m, true);
            }
            if (loggingEnabled) {
                L.d(IMAGE_CREATE_LOG, decodingInfo.getImageUri(),
                        finalBitmap.getWidth(), finalBitmap.getHeight());
            }
        } else {
            // Outside CROP, the full bitmap is transformed with no cutting.
            finalBitmap = Bitmap.createBitmap(subsampledBitmap, 0, 0, subsampledBitmap.getWidth(),
                    subsampledBitmap.getHeight(), m, true);
        }
        // Bitmap.createBitmap can return the source itself, so the source is recycled only when a
        // distinct bitmap was produced, keeping the returned one usable.
        if (finalBitmap != subsampledBitmap) {
            subsampledBitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * Format for the CROP log: image URI, then final width and height.
     */
    protected static final String IMAGE_CREATE_LOG = "Image: %1$s create with width %2$d and height %3$d";

}
