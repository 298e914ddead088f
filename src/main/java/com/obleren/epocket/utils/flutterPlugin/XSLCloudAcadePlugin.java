/*
 * Implements the cloud-academy plugin interface by forwarding each call to the activity that
 * XslActivityManager reports as current. Its calls cover navigation, sharing, image picking and
 * uploading, previewing, analytics and main-tab control. Audio requests go to one VideoPlayUtil
 * instance, so every play and stop acts on the same player state. Results return through
 * caller-supplied callbacks; the image-picker callback is kept in a static field so it outlives
 * chooseImg.
 */
package com.obleren.epocket.utils.flutterPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.Dordara.share.SocialShareUtil;
import com.facebook.react.bridge.UiThreadUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welveza.cloud.domain.UploadCredentials;
import com.welveza.imageloader.UriScheme;
import com.welveza.mediaX.MediaX;
import com.welveza.mediaX.config.MediaXMimeType;
import com.welveza.xslimagelib.util.FileUtils;
import com.obleren.cloudplugin.XSLCloudAcadePluginInterface;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.kit.utils.UploadUtils;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.epocket.utils.io.EpocketBaseIOUtil;
import com.obleren.epocket.webview.CommonWebViewActivity;
import com.obleren.kit.utils.ToastWrapper;
import com.obleren.xDesign.Utils.LogUtil;
import com.obleren.xDesign.scheme.XSLScheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XSLCloudAcadePlugin implements XSLCloudAcadePluginInterface {

  /**
   * Holds the callback from the latest chooseImg call; each call overwrites it.
   */
  public static ChooseImgCallBack chooseImgCallBack;

  private VideoPlayUtil videoPlayUtil = new VideoPlayUtil();

  @Override
  public void share(String title, String content, String url, String imgUrl) {
    // The listener handles no events, so share results never reach the caller.
    new SocialShareUtil(XslActivityManager.getInstance().getCurrentActivity())
        .shareApp(title, content, url, imgUrl, new UMShareListener(){
          @Override
          public void onStart(SHARE_MEDIA share_media) {
            
          }
          
          @Override
          public void onResult(SHARE_MEDIA share_media) {
            
          }
          
          @Override
          public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            
          }
          
          @Override
          public void onCancel(SHARE_MEDIA share_media) {
            
          }
        });
  }

  @Override
  public void chooseImg(int maxSize, ChooseImgCallBack chooseImgCallBack) {
    // Stored before the gallery opens so it is in place when a selection comes back.
    XSLCloudAcadePlugin.chooseImgCallBack = chooseImgCallBack;

    // Lets the user select between one and maxSize images, with a camera option and a 340 by 340
    // Glide override size.
    MediaX.create(XslActivityManager.getInstance().getCurrentActivity())
        .openGallery(MediaXMimeType.ofImage())
        .maxSelectNum(maxSize)
        .minSelectNum(1)
        .imageSpanCount(3)
        .isCamera(true)
        .selectionMode(2)
        .glideOverride(340, 340)
        .forResult(188);
  }

  @Override
  public void uploadImg(
      String folder,
      String type,
      List<String> filePaths,
      UploadImgCallBack uploadImgCallBack) {
    Activity activity = XslActivityManager.getInstance().getCurrentActivity();
    List<String> imgUrls = new ArrayList<>();

    // Without an upload type, the caller gets a toast and then an empty list straight away.
    if (TextUtils.isEmpty(type)) {
      ToastWrapper.showText(activity, "上传图片失败");
      uploadImgCallBack.callBack(imgUrls);
      return;
    }

    UploadUtils.uploadFiles(filePaths, type, new UploadUtils.UploadFilesFinish() {
              @Override
              public void uploadStart() {

              }

              @Override
              public void uploadSuccess(List<UploadCredentials.FileInfo> list) {

                // Results are delivered on the UI thread; if no current activity is set at that
                // point, the callback is skipped.
                UiThreadUtil.runOnUiThread(()-> {
                  if (XslActivityManager.getInstance().getCurrentActivity() != null) {
                          // Save URLs keep the order of the returned list, so two uploaded files
                          // give a two-item list.
                          for (UploadCredentials.FileInfo fileInfo : list) {
                            imgUrls.add(fileInfo.getSaveUrl());
                          }

                          uploadImgCallBack.callBack(imgUrls);
                        }
                });

              }

              @Override
              public void uploadFailure(String string) {
                UiThreadUtil.runOnUiThread(()-> {
                  // imgUrls is still empty here, so a failure reaches the caller as an empty list.
                  uploadImgCallBack.callBack(imgUrls);
                });

              }
            });
  }

  @Override
  public void goBack(boolean isFrontPage) {
    // On MainTabActivity, isFrontPage sets whether it may pop, and false also triggers its back
    // handling; on any other activity, false finishes it and true does nothing.
    if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity) {
      ((MainTabActivity) XslActivityManager.getInstance().getCurrentActivity()).setCanPop(isFrontPage);
      if (!isFrontPage) {
        ((MainTabActivity) XslActivityManager.getInstance().getCurrentActivity()).onBackPressed();
      }
    } else if (!isFrontPage) {
      XslActivityManager.getInstance().getCurrentActivity().finish();
    }
  }

  @Override
  public void hidMainTab() {
    // Main-tab visibility changes apply only when the current activity is a MainTabActivity;
    // otherwise the call does nothing.
    if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity) {
      ((MainTabActivity) XslActivityManager.getInstance().getCurrentActivity()).hideMainTab();
    }
  }

  @Override
  public void showMainTab() {
    if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity) {
      ((MainTabActivity) XslActivityManager.getInstance().getCurrentActivity()).showMainTab();
    }
  }

  @Override
  public void goCloudClassRoom(String url) {
    CommonWebViewActivity.start(
        XslActivityManager.getInstance().getCurrentActivity(), url);
  }

  @Override
  public void goLinkDetail(String url, String title) {
    CommonWebViewActivity.startCircleWebView(
            XslActivityManager.getInstance().getCurrentActivity(), url);
  }

  @Override
  public void goWebView(String url) {
    CommonWebViewActivity.start(XslActivityManager.getInstance().getCurrentActivity(), url);
  }

  @Override
  public void playAudio(String audioUrl, PlayAudioCallBack playAudioCallBack) {
    videoPlayUtil.downloadAndPlayAudio(audioUrl, playAudioCallBack);
  }

  @Override
  public void stopAudio(String audioUrl) {
    // Stops MP3 and Speex playback alike, whatever audioUrl names.
    videoPlayUtil.stopAudio();
  }

  @Override
  public void pushNativePage(String scheme) {
    // The scheme is logged at error level before it is handed to XSLScheme with the current
    // activity.
    LogUtil.e("pushNativePage *********", scheme);
    XSLScheme.go(XslActivityManager.getInstance().getCurrentActivity(), scheme);
  }

  @Override
  public void previewImages(List<String> urls, int currentIndex) {

    ArrayList<String> imageUrls = new ArrayList<>(urls.size());
    for (int i = 0; i < urls.size(); i++) {
      String url = urls.get(i);

      // Anything starting with "http", including "https", is passed through unchanged.
      if (!url.startsWith("http")) {
        // Any other value is treated as a key: a local copy is shown through a file URI, and if
        // none exists the key is resolved to a redirect URL for "academy.content.file"; for
        // example, "a.png" with a local copy becomes a file URI of that copy's path.
        if (FileUtils.fileExists(EpocketBaseIOUtil.getLocalFilePath(url))) {
          url = UriScheme.Scheme.FILE.wrap(EpocketBaseIOUtil.getLocalFilePath(url));
        } else {
          url =
              XSLGlideUrls.getRedirectUrl(
                  XslActivityManager.getInstance().getCurrentActivity(),
                  url,
                  "academy.content.file");
        }
      }
      imageUrls.add(url);
    }

    // currentIndex is passed unchanged and still lines up, because the converted list keeps the
    // input order and length.
    BrowseImageActivity.go(
        XslActivityManager.getInstance().getCurrentActivity(), imageUrls, currentIndex);
  }

  @Override
  public void trackEvent(String eventName, Map<String, Object> eventPropertiesMap) {
    Analyzer.trackEvent(eventName, eventPropertiesMap);
  }

  @Override
  public void hideBar(boolean hide) {
    // hide maps directly to full-screen mode on MainTabActivity.
    if (XslActivityManager.getInstance().getCurrentActivity() instanceof MainTabActivity) {
      ((MainTabActivity) XslActivityManager.getInstance().getCurrentActivity()).setFullScreen(hide);
    }
  }
}
