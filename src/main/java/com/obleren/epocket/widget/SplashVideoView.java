/*
 * VideoView for a splash video that fills the screen with no letterboxing and starts playing as
 * soon as it is prepared. prepareVideo copies a raw resource into app-private storage on a worker
 * thread once, reusing the file later, then posts setVideoPath back to the view's thread.
 * onMeasure scales a fixed 720×1280 frame to cover the space given and stores a centred rectangle
 * that may run past the edges. layout then replaces the parent's bounds with that rectangle, so
 * the overflow is cropped.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SplashVideoView extends VideoView {

    // 显示视频的真实宽高
    private static final float VIDEO_WIDTH = 720;
    /**
     * The aspect ratio 720/1280 = 0.5625 is all onMeasure uses from these two values.
     */
    private static final float VIDEO_HEIGHT = 1280;

    // 视频显示区域的四点坐标
    private int left, top, bottom, right;

    public SplashVideoView(Context context) {
        super(context);
        init();
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashVideoView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Playback starts automatically once setVideoPath has finished preparing the media.
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("------------", "splash Video play failed!!!");
                return true;
            }
        });

    }

    /**
     * Runs on a worker thread because copying the resource is file I/O. The cached file is named
     * after the resource id: for example, id 42 becomes 42.mp4 in the app's files directory.
     */
    public void prepareVideo(final int videoRes) {
        final WeakReference<SplashVideoView> videoView = new WeakReference<>(this);
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                //extract video from raw file into a local file (needs only to be done once per install)
                String videoFileName = videoRes + ".mp4";
                File videoFile = getContext().getFileStreamPath(videoFileName);
                // A file already present from an earlier run is reused without checking its
                // contents.
                if (!videoFile.exists()) {
                    videoFile = copyVideoFile(videoRes, videoFileName);
                }

                //yet another sanity check
                if (videoFile == null || !videoFile.exists()) {
                    Log.i("SplashVideoView", "playVideo failed, can not create video file!!!");
                    return;
                }

                // The weak reference skips preparation if the view has been collected.
                if (videoView.get() != null) {
                    videoView.get().prepareVideo(videoFile);
                }
            }
        });
    }

    private void prepareVideo(final File videoFile) {
        // post hands setVideoPath to the view's UI thread, since the caller is the worker thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVideoPath(videoFile.getPath());
            }
        });
    }

    private File copyVideoFile(int videoRes, String videoFileName) {
        FileOutputStream videoFileOutputStream = null;
        InputStream videoResInputStream = null;

        try {
            // Copy errors are printed. A partly written file is deleted so later calls do not
            // reuse it, and null is returned so that nothing plays this time.
            videoFileOutputStream = EPocketApplicationDelegate.getInstance().openFileOutput(videoFileName, Context.MODE_PRIVATE);
            videoResInputStream = EPocketApplicationDelegate.getInstance().getResources().openRawResource(videoRes);
            byte[] readBuffer = new byte[1024];
            int readCount = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((readCount = videoResInputStream.read(readBuffer)) != -1) {
                videoFileOutputStream.write(readBuffer, 0, readCount);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            EPocketApplicationDelegate.getInstance().deleteFile(videoFileName);
            return null;
        } finally {
            // Both streams are closed on every path, including after a failed copy.
            IOUtils.closeQuietly(videoResInputStream);
            IOUtils.closeQuietly(videoFileOutputStream);
        }

        //sanity check
        File videoFile = EPocketApplicationDelegate.getInstance().getFileStreamPath(videoFileName);
        if (!videoFile.exists()) {
            // Reaching here with no file ends in an unchecked exception instead of a null return.
            throw new RuntimeException("video file has problem, are you sure you have welcome_video.mp4 in res/raw folder?");
        }
        return videoFile;
    }

    /**
     * 计算显示视频的real宽高（目前视频显示会根据屏幕按同样比例缩放）
     *
     * @param outerWidth
     * @param outerHeight
     */
    @Override
    protected void onMeasure(int outerWidth, int outerHeight) {
        int width = MeasureSpec.getSize(outerWidth);
        int height = MeasureSpec.getSize(outerHeight);

        if (width == 0 || height == 0) {
            super.onMeasure(outerWidth, outerHeight);
        }

        // Example: for 1080×2340, 0.4615 < 0.5625, so the width becomes 2340×0.5625 = 1316 and
        // left is (1080−1316)/2 = −118. For 1200×1920, 0.625 ≥ 0.5625, so the height becomes 2133
        // and top is −106.
        float surfaceRatio = width / (float) height;
        float videoRatio = VIDEO_WIDTH / VIDEO_HEIGHT;
        if (surfaceRatio >= videoRatio) {
            int videoHeight = (int) (width / videoRatio);
            left = 0;
            right = width;
            top = (height - videoHeight) / 2;
            bottom = top + videoHeight;
            height = videoHeight;
        } else {
            int videoWidth = (int) (height * videoRatio);
            left = (width - videoWidth) / 2;
            right = left + videoWidth;
            top = 0;
            bottom = height;
            width = videoWidth;
        }

        // The measured size can exceed the space offered, so the video covers the whole space and
        // keeps its 9:16 ratio.
        setMeasuredDimension(width, height);
    }


    @Override
    public void layout(int l, int t, int r, int b) {
        // The bounds passed in are ignored in favour of the rectangle from the last onMeasure.
        // This centres the oversized view so equal parts are cut off each side.
        super.layout(left, top, right, bottom);
    }

}
