/*
 * Lets JavaScript record a video. takeVideo stores the promise, and takeVideo2 checks the activity
 * and camera, creates an output file and starts TakeVideoActivity with request code 1101. The
 * activity listener rejects on any non-OK result. On success it builds a map with the file path,
 * duration and thumbnail, and resolves it from a background thread. cameraPath and cameraPromise
 * are shared between launch and result, so only the latest recording is tracked. browsePicture
 * opens BrowseImageActivity on a list of paths.
 */
package com.obleren.kit.modules;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.martin.ads.omoshiroilib.debug.removeit.VideoModuleConfig;
import com.martin.ads.omoshiroilib.ui.TakeVideoActivity;
import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.mediaX.tools.PictureFileUtils;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.kit.utils.ClickUtil;
import com.obleren.kit.utils.ImageUtil;

import java.util.ArrayList;

public class XslRnVideoModule extends ReactContextBaseJavaModule {

    private static final String NAME = "XSLRNVideoPlugin";

    /**
     * Matched in onActivityResult to tell this module's recordings apart from other activity
     * results.
     */
    private static final int REQUEST_CODE_VIDEO = 1101;

    private static final String OUTPUT_CAMERA_PARH = "";

    /**
     * Sent as MediaStore.EXTRA_VIDEO_QUALITY, where 1 means high quality and 0 means low.
     */
    private static final int CONFIG_VIDEO_QUALIRY = 1;

    /**
     * Set to a fresh output file path at each launch and read back when the result arrives. It
     * must not change between the two.
     */
    private String cameraPath = OUTPUT_CAMERA_PARH;

    private ReactApplicationContext reactContext;

    private Promise cameraPromise;

    public XslRnVideoModule(ReactApplicationContext context) {
        super(context);

        reactContext = context;

        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(activity,requestCode,resultCode,intent);

                // Only RESULT_OK reaches dealWithResult; every other result code rejects the video
                // promise and returns here.
                if(resultCode != Activity.RESULT_OK){
                    if(requestCode == REQUEST_CODE_VIDEO && cameraPromise != null){
                        cameraPromise.reject("", "Video recording cancelled or failed");
                    }
                    return;
                }
                // Only REQUEST_CODE_VIDEO is handled. An OK result under any other code is
                // ignored.
                switch (requestCode){
                    case REQUEST_CODE_VIDEO:
                        dealWithResult(cameraPromise);
                        break;
                }
            }
        });
    }

    /**
     * The duration is read on the calling thread, while the thumbnail is made on a new thread. The
     * resolve sits in finally, so the promise settles even when thumbnail creation throws. In that
     * case the map has only "filePath" and "seconds".
     */
    private void dealWithResult(Promise promise){
        if(promise == null)
        {
            return;
        }


        String filePath = cameraPath;
        WritableMap map = Arguments.createMap();
        map.putString("filePath", filePath);
        int durtion = MediaXMimeType.getLocalVideoDuration(filePath);
        map.putInt("seconds", durtion);


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String thumbFilePath = ImageUtil.getVideoThumbPath(filePath);
                    map.putString("thumbnail", thumbFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    promise.resolve(map);
                }
            }
        }).start();

    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 录制视频
     * @param duration seconds
     */
    @ReactMethod
    public void takeVideo(int duration,Promise promise)
    {
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated call ignored");
            return;
        }
        cameraPromise = promise;
        takeVideo2(duration);
    }

    /**
     * Reads cameraPromise without setting it, so takeVideo must store the promise before this
     * runs. Rejections use code "" for a missing activity and "10" for an unavailable camera.
     */
    public void takeVideo2(int duration){

        if (getCurrentActivity() == null) {
            cameraPromise.reject("", "Activity doesn't exist");
            return;
        } else if (!isCameraAvailable()) {
            cameraPromise.reject("10", "Camera not available");
            return;
        }

        // This static flag is set before every launch, so each recording starts with it true.
        VideoModuleConfig.isBackgroundFirst = true;


        Intent takeVideoIntent = new Intent(reactContext,TakeVideoActivity.class);
        // When no activity resolves the intent, nothing starts and the stored promise stays
        // pending.
        if (takeVideoIntent.resolveActivity(reactContext.getPackageManager()) != null) {

            // Creates a new video file for each launch and passes its absolute path as
            // EXTRA_OUTPUT. The result handler reads this same path back.
            cameraPath = PictureFileUtils.createCameraFile(reactContext, MediaXMimeType.TYPE_VIDEO, "").getAbsolutePath();
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);

            // The duration from JavaScript, in seconds, goes through unchanged as the recording
            // limit.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, duration);
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, CONFIG_VIDEO_QUALIRY);
            getCurrentActivity().startActivityForResult(takeVideoIntent, REQUEST_CODE_VIDEO);

        }
    }

    @ReactMethod
    public void browsePicture(int idx,ReadableArray paths)
    {
        // No promise exists here, so a fast repeat tap is simply dropped.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        ArrayList<String> paths_ = new ArrayList<String>();
        for (int i=0;i<paths.size();i++)
        {
            paths_.add(paths.getString(i));
        }
        BrowseImageActivity.go(getCurrentActivity(),paths_,idx);
    }

    /**
     * Opening fails when another app holds the camera or none exists. Every exception, including a
     * null from Camera.open(), returns false and makes takeVideo2 reject with code "10".
     */
    private boolean isCameraAvailable() {
        try {
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
