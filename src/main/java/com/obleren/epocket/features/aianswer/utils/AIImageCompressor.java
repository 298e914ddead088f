/*
 * Makes a picked image small enough to upload. Files up to 20 MB are returned unchanged, and files
 * over 200 MB are rejected. Otherwise the image is decoded with power-of-two subsampling to at
 * most 4096 px per side, then written as JPEG into an external-cache subfolder. Quality steps down
 * first, then the bitmap is shrunk by 0.7 per round at quality 85. Each failure path surfaces as
 * CompressException with a user-facing message, and the decoded bitmap is always recycled in the
 * finally block.
 */
package com.obleren.epocket.features.aianswer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * AI 图片压缩工具类
 * 
 * 采用智能降级策略，逐步降低质量直到文件小于限制
 * 
 * 压缩策略：
 * 1. 计算目标尺寸，按比例缩放
 * 2. 采用 JPEG 格式，初始 95% 质量
 * 3. 若仍超限，逐步降低到 60% 质量
 * 4. 若质量降到最低仍超限，进行二次采样缩小尺寸
 * 5. 重复直到满足 20MB 限制或尺寸达到下限
 */
public class AIImageCompressor {

    /** 最大原图大小 200MB */
    public static final long MAX_ORIGIN_SIZE = 200 * 1024 * 1024L;

    /** 最大上传文件大小 20MB */
    public static final long MAX_UPLOAD_SIZE = 20 * 1024 * 1024L;

    /** 最大尺寸 */
    private static final int MAX_DIMENSION = 4096;

    /** 初始 JPEG 质量 */
    private static final int INITIAL_QUALITY = 95;

    /** 最低 JPEG 质量 */
    private static final int MIN_QUALITY = 60;

    /** 尺寸缩放阶段使用的 JPEG 质量 */
    private static final int FALLBACK_QUALITY = 85;

    /** 质量调整步长 */
    private static final int QUALITY_STEP = 10;

    /** 尺寸缩放因子（每次缩放70%） */
    private static final float SCALE_FACTOR = 0.7f;

    /** 最小目标尺寸（低于此尺寸不再缩放） */
    private static final int MIN_DIMENSION = 800;

    /**
     * 压缩图片
     * 
     * @param context 上下文
     * @param inputPath 原图路径
     * @return 压缩后的图片文件
     * @throws CompressException 压缩失败时抛出
     */
    public static File compress(Context context, String inputPath) throws CompressException {
        if (inputPath == null || inputPath.isEmpty()) {
            throw new CompressException("图片路径为空");
        }

        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            throw new CompressException("图片文件不存在");
        }

        long originalSize = inputFile.length();

        // A file that already fits is returned as is, with no decode and no re-encode, so it may
        // not be a JPEG.
        if (originalSize <= MAX_UPLOAD_SIZE) {
            // 不需要压缩，直接返回原文件
            return inputFile;
        }

        if (originalSize > MAX_ORIGIN_SIZE) {
            throw new CompressException("图片过大，请重新选择");
        }

        Bitmap original = null;
        try {
            // 使用采样方式解码，避免 OOM
            original = decodeSampledBitmap(inputPath, MAX_DIMENSION, MAX_DIMENSION);

            // BitmapFactory returns null for data it cannot decode, which is reported as a decode
            // failure.
            if (original == null) {
                throw new CompressException("图片解码失败");
            }

            // 创建缓存目录
            File cacheDir = new File(context.getExternalCacheDir(), "ai_chat_compress");
            // mkdirs is only attempted when the folder is missing; a false result then means it
            // could not be created.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new CompressException("创建压缩缓存目录失败");
            }

            // A millisecond timestamp names each output, so calls made in different milliseconds
            // write separate files.
            String fileName = "compress_" + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(cacheDir, fileName);

            // 执行智能压缩
            compressToTarget(original, outputFile);

            // Re-checks the written size after compressToTarget returns normally, deleting the
            // oversized file before failing.
            if (outputFile.length() > MAX_UPLOAD_SIZE) {
                // 压缩后仍超过限制（极端情况）
                outputFile.delete();
                throw new CompressException("压缩后仍超过限制");
            }

            return outputFile;

        } catch (OutOfMemoryError e) {
            // Decoding or scaling a large bitmap can exhaust memory; the error becomes a
            // CompressException so callers handle a single failure type.
            throw new CompressException("图片过大，内存不足");
        } finally {
            if (original != null && !original.isRecycled()) {
                original.recycle();
            }
        }
    }

    /**
     * 使用采样方式解码位图，避免 OOM
     */
    private static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;

        // Example: for 10000x6000, sampleSize goes 1, 2, 4; at 4 the result is 2500x1500, both
        // within 4096, so decoding uses inSampleSize 4.
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 智能压缩：逐步降低质量和尺寸直到满足大小限制
     */
    private static void compressToTarget(Bitmap original, File outputFile) throws CompressException {
        // The quality loop tries 95, 85, 75 and 65; the next value, 55, is below the 60 floor,
        // giving at most four full-size encodes.
        int quality = INITIAL_QUALITY;
        Bitmap currentBitmap = original;

        // 第一阶段：质量压缩
        while (quality >= MIN_QUALITY) {
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (IOException e) {
                throw new CompressException("图片压缩失败: " + e.getMessage());
            }

            if (outputFile.length() <= MAX_UPLOAD_SIZE) {
                return; // 压缩成功
            }

            quality -= QUALITY_STEP;
        }

        // 第二阶段：尺寸缩放（质量压缩不够时）
        while (outputFile.length() > MAX_UPLOAD_SIZE) {
            // Example: 4000x3000 becomes 2800x2100, then 1960x1470, then 1372x1029; the next
            // round, 960x720, has a side below 800 and stops the loop.
            int newWidth = (int) (currentBitmap.getWidth() * SCALE_FACTOR);
            int newHeight = (int) (currentBitmap.getHeight() * SCALE_FACTOR);

            // 防止尺寸过小
            if (newWidth < MIN_DIMENSION || newHeight < MIN_DIMENSION) {
                break;
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(currentBitmap, newWidth, newHeight, true);

            // 回收旧的缩放后位图（保留原始位图）
            if (currentBitmap != original) {
                // Only intermediate scaled bitmaps are recycled here; the original belongs to
                // compress, which recycles it in its finally block.
                currentBitmap.recycle();
            }
            currentBitmap = scaledBitmap;

            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, FALLBACK_QUALITY, fos);
            } catch (IOException e) {
                throw new CompressException("图片压缩失败: " + e.getMessage());
            }
        }

        // 清理最终的缩放位图
        if (currentBitmap != original) {
            // Frees the last scaled bitmap whether the loop met the limit or stopped at the
            // minimum size.
            currentBitmap.recycle();
        }

        if (outputFile.length() > MAX_UPLOAD_SIZE) {
            throw new CompressException("压缩后仍超过限制");
        }
    }

    /**
     * 压缩异常
     */
    public static class CompressException extends Exception {
        public CompressException(String message) {
            super(message);
        }
    }
}
