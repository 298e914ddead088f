/*
 * Declares each request the circle's Flutter channel can pass to the app; XSLCloudAcadePlugin maps
 * every method name to one of these, and the three nested callbacks carry answers that arrive
 * later back as the channel reply.
 */
package com.obleren.cloudplugin;

import java.util.List;
import java.util.Map;

/**
 * What the circle's Flutter pages ask of the app.
 */
public interface XSLCloudAcadePluginInterface {

    interface ChooseImgCallBack {
        void callBack(List<String> paths);
    }

    interface UploadImgCallBack {
        void callBack(List<String> urls);
    }

    interface PlayAudioCallBack {
        /**
         * succeed becomes the channel reply; message is not passed on by the plug-in.
         */
        void isSucceed(boolean succeed, String message);
    }

    void share(String title, String content, String url, String imgUrl);

    /**
     * The paths given to the callback become the channel reply, so it should be called once per
     * request.
     */
    void chooseImg(int maxSize, ChooseImgCallBack chooseImgCallBack);

    void uploadImg(String folder, String type, List<String> filePaths, UploadImgCallBack uploadImgCallBack);

    void goBack(boolean isFrontPage);

    void hidMainTab();

    void showMainTab();

    void goCloudClassRoom(String url);

    void goLinkDetail(String url, String title);

    void goWebView(String url);

    void playAudio(String audioUrl, PlayAudioCallBack playAudioCallBack);

    void stopAudio(String audioUrl);

    void pushNativePage(String scheme);

    void previewImages(List<String> urls, int currentIndex);

    void trackEvent(String eventName, Map<String, Object> eventPropertiesMap);

    void hideBar(boolean hide);
}
