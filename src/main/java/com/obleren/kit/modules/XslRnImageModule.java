/*
 * Connects JavaScript calls to camera capture, gallery picking, card scanning, Base64 conversion
 * and file uploads. A call that opens another activity first stores its promise in a field, then
 * starts the activity with a request code. The listener registered in the constructor routes each
 * result by that code to a handler, and the handler resolves or rejects the stored promise. Each
 * field holds only the most recent promise, so a newer call replaces an older one before the older
 * result arrives. MediaX gallery picks come back under code 188, not REQUEST_CODE_ALBUM, while
 * uploads and toBase64 settle their promises directly.
 */
package com.obleren.kit.modules;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.welveza.cloud.domain.UploadCredentials;
import com.welveza.mediaX.MediaX;
import com.welveza.mediaX.SmartCameraActivity;
import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.mediaX.entity.LocalMedia;
import com.welveza.mediaX.takePhoto.BaseImageUtil;
import com.welveza.mediaX.takePhoto.CameraCaptureActivity;
import com.welveza.mediaX.tools.StringUtils;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.kit.utils.ClickUtil;
import com.obleren.kit.utils.ImageUtil;
import com.obleren.kit.utils.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class XslRnImageModule extends ReactContextBaseJavaModule {

    private static final String NAME = "XSLRNImagePlugin";

    /**
     * The three request codes below are matched in onActivityResult. Each code selects both the
     * handler and the stored promise it settles.
     */
    private static final int REQUEST_CODE_CAMERA = 100;

    private static final int REQUEST_CODE_ALBUM = 101;

    private static final int REQUEST_CODE_SCAN = 102;

    private ReactApplicationContext reactContext;

    /**
     * These are the handlers' pending promises. Each one is overwritten by the next call of the
     * same kind.
     */
    private Promise cameraPromise;
    private Promise selectImagePromise;
    private Promise scanCardPromise;
    private Promise toBase64Promise;

    public XslRnImageModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;

        // The listener receives results for every activity started through this React context.
        // Request codes other than the four matched here are ignored.
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(activity,requestCode,resultCode,intent);

                if(requestCode == REQUEST_CODE_CAMERA){
                    dealWithResult(resultCode,intent,cameraPromise);
                }else if(requestCode == REQUEST_CODE_ALBUM){
                    dealWithResult(resultCode,intent,selectImagePromise);
                } else if (requestCode == 188){ //图片选择器返回
                    dealWithPictureSelectorResult(resultCode,intent,selectImagePromise);
                } else if (requestCode == REQUEST_CODE_SCAN) {
                    dealWithScanResult(resultCode,intent,scanCardPromise);
                }
            }
        });
    }


    /**
     * A null promise means no scan was started here, so the result is dropped. On success the
     * promise resolves to a two-element array: the encoded image first, then its path. A result
     * code other than cancel or OK leaves the promise pending.
     */
    private void dealWithScanResult(int resultCode,Intent intent,Promise promise){
        if(promise == null) {
            return;
        }

        if (Activity.RESULT_CANCELED == resultCode) {
            promise.reject("", "Take picture canceled");
        } else if (Activity.RESULT_OK == resultCode) {
            String imagePath = intent.getStringExtra("path");
            if (imagePath != null) {
                WritableArray writableArray = Arguments.createArray();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one third of the width and height, so a 3000x2400 photo is read as
                // 1000x800, about one ninth of the pixels.
                options.inSampleSize = 3;
                options.inPurgeable = true;

                String base64Str = BaseImageUtil.encodeBase64File(imagePath, 90, options);
                writableArray.pushString(base64Str);
                writableArray.pushString(imagePath);
                promise.resolve(writableArray);
            } else {
                promise.reject("", "Failed to get take picture results");
            }
        }
    }

    /**
     * Handles the camera and album codes. The "path" extra may hold LocalMedia items, which
     * contribute getPath(), or plain strings. Items of any other type throw ClassCastException at
     * the cast.
     */
    private void dealWithResult(int resultCode,Intent intent,Promise promise){
        if(promise == null) {
            return;
        }

        if (Activity.RESULT_CANCELED == resultCode) {
            promise.reject("", "Take picture canceled");
        } else if (Activity.RESULT_OK == resultCode) {
            List<Object> imagePaths = (List<Object>)intent.getSerializableExtra("path"); //获取选择器返回的数据
            if (imagePaths != null) {
                WritableArray writableArray = Arguments.createArray();
                for (Object obj: imagePaths) {
                    if(obj instanceof  LocalMedia){
                        writableArray.pushString(((LocalMedia)obj).getPath());
                    }else{
                        writableArray.pushString(((String)obj));
                    }
                }
                promise.resolve(writableArray);
            } else {
                promise.reject("", "Failed to get take picture results");
            }
        }
    }

    private void dealWithPictureSelectorResult(int resultCode,Intent intent,Promise promise){
        if(promise == null)
        {
            return;
        }

        if (Activity.RESULT_CANCELED == resultCode) {
            promise.reject("", "Take picture canceled");
        } else if (Activity.RESULT_OK == resultCode) {
            List<LocalMedia> imagePaths = (List<LocalMedia>)intent.getSerializableExtra("path"); //获取选择器返回的数据
            if (imagePaths != null) {
                WritableArray writableArray = Arguments.createArray();
                for (LocalMedia localMedia:imagePaths) {
                    if (!StringUtils.isEmpty(localMedia.getCutPath())) {
                        writableArray.pushString(localMedia.getCutPath());
                    } else {
                        if (ContentResolver.SCHEME_CONTENT.equals(localMedia.getUri().getScheme())) {
                            String mediaPath = localMedia.getPath();
                            // The file name is the text after the last "/", so
                            // ".../DCIM/IMG_1.jpg" gives "IMG_1.jpg". A path with no "/" is kept
                            // whole because lastIndexOf returns -1. A time stamp and the item's
                            // position are prefixed so picks with the same name get distinct files.
                            String pickPath = mediaPath.substring(mediaPath.lastIndexOf("/")+1,mediaPath.length());
                            // writableArray.size() is read before this item is pushed, so it is
                            // the item's zero-based position. A third pick named IMG_1.jpg ends in
                            // "_2_IMG_1.jpg".
                            String absolutePath = reactContext.getExternalFilesDir(null) + "/rnImage/" + System.currentTimeMillis() + "_" + writableArray.size() + "_" + pickPath;
                            File tempFile = new File(absolutePath);
                            // mkdir creates only the rnImage level, relying on getExternalFilesDir
                            // having already created the files directory.
                            if (!tempFile.getParentFile().exists()) {
                                tempFile.getParentFile().mkdir();
                            }
                            Uri cutUri = Uri.fromFile(tempFile);
                            // The copy target is the file URI of the path built above. The string
                            // pushed next therefore names the copied file, not the original.
                            ImageUtil.copyFile(reactContext,localMedia.getUri(),cutUri);
                            writableArray.pushString(absolutePath);
                        } else {
                            writableArray.pushString(localMedia.getPath());
                        }
                    }
                }
                promise.resolve(writableArray);
            } else {
                promise.reject("", "Failed to get take picture results");
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void takePicture(int maxCount,Promise promise){

        // maxCount is passed on as maxPhotoCount in the camera's JSON params.
        startCameraCapture(maxCount,promise);
    }


    /**
     * A fast repeat tap rejects its promise without storing it. The promise is stored before the
     * activity check, so the listener can still find it.
     */
    private void startCameraCapture(int maxCount,Promise promise){

        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated call ignored");
            return;
        }

        cameraPromise = promise;

        if (getCurrentActivity() == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }

        // Any exception while building the params or starting the activity rejects the promise
        // with that exception. The promise stays stored in cameraPromise.
        try {
            Intent intent = new Intent(reactContext, CameraCaptureActivity.class);
            JSONObject js = new JSONObject();
            js.put("maxPhotoCount",maxCount);
            // preview is fixed to false here. openCamera instead forwards the caller's params
            // untouched.
            js.put("preview",false);
            intent.putExtra("params",js.toJSONString());
            getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void selectPicture(int maxCount,Promise promise) {

        // Builds the same keys that openMediaXSelector reads, with cropping turned off. A maxCount
        // of 0 becomes 1 there.
        JSONObject js = new JSONObject();
        js.put("maxPhotoCount",maxCount);
        js.put("cropping",false);
        openMediaXSelector(js.toJSONString(), promise);
    }

    @ReactMethod
    public void browsePicture(int idx,ReadableArray paths)
    {
        // This call has no promise, so a fast repeat tap is dropped silently.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        // Copies the bridge array into a Java list of strings for BrowseImageActivity. idx is
        // passed through unchanged.
        ArrayList<String> paths_ = new ArrayList<String>();
        for (int i=0;i<paths.size();i++)
        {
            paths_.add(paths.getString(i));
        }
        BrowseImageActivity.go(getCurrentActivity(),paths_,idx);
    }

    @ReactMethod
    public void openCamera(String param,Promise promise){

        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated call ignored");
            return;
        }

        cameraPromise = promise;

        if (getCurrentActivity() == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }

        Intent intent = new Intent(reactContext, CameraCaptureActivity.class);
        intent.putExtra("params", param);
        getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @ReactMethod
    public void scanCard(String param, Promise promise) {
        // Stored before parsing, so the parse-error rejections below reach this same promise.
        scanCardPromise = promise;
        // Missing keys read as false and 0.
        JSONObject js = JSONObject.parseObject(param);
        boolean autoClose = false;
        long maxByte = -1;
        try {
            autoClose = js.getBooleanValue("auto");
        } catch (Exception e) {
            scanCardPromise.reject(e);
            return;
        }
        try {
            maxByte = js.getLongValue("maxBytes");
        } catch (Exception e) {
            scanCardPromise.reject(e);
            return;
        }
        // REQUEST_CODE_SCAN routes the result to dealWithScanResult. Unlike the other launchers,
        // this one makes no fast-tap or null-activity check.
        SmartCameraActivity.startForResult(getCurrentActivity(), REQUEST_CODE_SCAN, autoClose, maxByte);
    }



    @ReactMethod
    public void openPicture(String param,Promise promise){

        // The caller's JSON must itself carry maxPhotoCount and cropping. Missing keys are handled
        // as in openMediaXSelector.
        openMediaXSelector(param,promise);
    }

    /**
     * 将本地文件转成base64
     *
     * @param path path
     */
    @ReactMethod
    public void toBase64(String path, Promise promise) {
        // The promise is also settled directly below, whatever is stored here.
        toBase64Promise = promise;

        try {
            if (path != null) {
                WritableArray writableArray = Arguments.createArray();
                // 2 * 1024 * 1024 is 2,097,152. Like a scan, success resolves to the encoded
                // string followed by the path.
                String base64 = BaseImageUtil.encodeBase64FileByCompress(getCurrentActivity(),path, 2 * 1024 * 1024);
                writableArray.pushString(base64);
                writableArray.pushString(path);
                promise.resolve(writableArray);
            } else {
                promise.reject("", "Failed to get base64 results");
            }
        } catch (Exception e) {
            promise.reject("", "Failed to get base64 results");
        }
    }


    /**
     * Shared by selectPicture and openPicture. A fast repeat tap rejects the new promise before it
     * is stored.
     */
    private void openMediaXSelector(String param,Promise promise)
    {
        if (ClickUtil.isFastDoubleClick()) {
            promise.reject("", "Repeated call ignored");
            return;
        }

        selectImagePromise = promise;

        if (getCurrentActivity() == null) {
            promise.reject("", "Activity doesn't exist");
            return;
        }

        // Missing keys read as 0 and false, so an empty object gives one photo with no cropping.
        JSONObject jsonObject = JSONObject.parseObject(param);
        int maxPhotoCount = jsonObject.getIntValue("maxPhotoCount");
        boolean cropping = jsonObject.getBooleanValue("cropping");
        if (maxPhotoCount == 0) {
            maxPhotoCount = 1;
        }

        // Exactly one photo selects mode 1; every other count selects mode 2. For example, 9 gives
        // mode 2, and so does a negative count, since only 0 was replaced above.
        int selectMode = maxPhotoCount == 1 ? 1 : 2;

        // The 188 passed to forResult must match the literal checked in the activity listener, or
        // the picked images never reach selectImagePromise.
        MediaX.create(getCurrentActivity())
                .openGallery(MediaXMimeType.ofImage())
                .maxSelectNum(maxPhotoCount)
                .minSelectNum(1)
                .imageSpanCount(3)
                .enableCrop(cropping)// 是否裁剪
                .withAspectRatio(1, 1)// 裁剪比例

                .selectionMode(selectMode)
                .glideOverride(340,340)
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 上传文件
     */
    @ReactMethod
    public void uploadImage(String param,Promise promise){

        JSONObject json = JSONObject.parseObject(param);
        String imagePath = json.getString("imagePath");
        String scene = json.getString("scene");
        // Rejects when the path key is missing, empty or names no file on disk. An upload is
        // started only for an existing file.
        if(TextUtils.isEmpty(imagePath) || !(new File(imagePath).exists())){
            promise.reject("","file doesn't exist");
            return;
        }

        UploadUtils.uploadFile(getCurrentActivity(), new File(imagePath), scene, new UploadUtils.UploadFinish() {
            @Override
            public void uploadStart() {

            }

            @Override
            public void uploadSuccess(UploadCredentials.FileInfo fileInfo) {
                // The promise resolves with the saved URL only when fileInfo is non-null. Failures
                // reject with the uploader's message.
                if(fileInfo != null){
                    promise.resolve(fileInfo.getSaveUrl());
                }
            }

            @Override
            public void uploadFailure(String msg) {
                promise.reject("",msg);
            }
        });

    }

    /**
     * 上传文件
     */
    @ReactMethod
    public void uploadImages(String param,Promise promise){

        JSONObject json = JSONObject.parseObject(param);
        JSONArray imagePaths = json.getJSONArray("imagePaths");
        if(imagePaths == null || imagePaths.size() == 0){
            promise.reject("","file doesn't exist");
            return;
        }
        List<String> files = new ArrayList<>();
        // String.valueOf turns each JSON element into text, so a null element becomes the string
        // "null".
        for (Object i :imagePaths) {

            files.add(String.valueOf(i));
        }
        String scene = json.getString("scene");

        UploadUtils.uploadFiles(getCurrentActivity(), files, scene, new UploadUtils.UploadFilesFinish() {
            @Override
            public void uploadStart() {

            }

            @Override
            public void uploadSuccess(List<UploadCredentials.FileInfo> fileInfos) {
                // URLs are pushed in the order of fileInfos. A null or empty list resolves
                // nothing.
                if(fileInfos != null && fileInfos.size() > 0){
                    WritableArray writableArray = Arguments.createArray();

                    for (UploadCredentials.FileInfo fileInfo : fileInfos) {
                        writableArray.pushString(fileInfo.getSaveUrl());
                    }

                    promise.resolve(writableArray);
                }
            }

            @Override
            public void uploadFailure(String msg) {
                promise.reject("",msg);
            }
        });

    }

    /**
     * Opens the default camera, reads its parameters and releases it again. Any exception,
     * including the NullPointerException when Camera.open() returns null on a device without a
     * back camera, gives false.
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

    @ReactMethod
    public void cleanTmpDirectory() {
        // Do nothing
    }

    /**
     * 获取应用名称
     */
    public String getApplicationName(){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = reactContext.getPackageManager();
            // Looks up this app's own ApplicationInfo with flag 0, so no extra metadata is loaded.
            applicationInfo = packageManager.getApplicationInfo(reactContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
}
