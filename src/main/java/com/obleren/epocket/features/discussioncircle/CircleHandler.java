/*
 * Routes messages to actions on a DiscussionCircleWebViewFragment, with the message code choosing
 * the action and msg.obj carrying a JSON string, plain text or a boxed int limit depending on the
 * code. Most actions either launch an activity, drive the shared AudioPlayer, or push a result
 * back into the page through fragment.callJSMethod with a built JavaScript snippet. The fragment
 * is held weakly, and a message is dropped once the fragment is gone. Image picking either shows a
 * chooser menu first or goes straight to the album picker or the camera, and all of them return
 * their results to the fragment's activity-result handling under the request code the caller
 * passed in. Two static helpers build a plain list-menu dialog and check the camera permission,
 * warning when it is missing.
 */
package com.obleren.epocket.features.discussioncircle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.Dordara.util.ScreenUtils;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welveza.audio.AudioPlayer;
import com.welveza.cloud.domain.UploadPacker;
import com.welveza.discussioncircle.domain.EditImage;
import com.welveza.discussioncircle.domain.FinishResult;
import com.welveza.discussioncircle.photo.ShareContinuousCaptureActivity;
import com.welveza.discussioncircle.photo.ShareImageGridViewActivity;
import com.welveza.discussioncircle.photo.listener.PreviewImageListener;
import com.obleren.base.permissions2.PermissionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.discussioncircle.domain.AudioComment;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.dialog.DialogMan;
import com.obleren.epocket.widget.dialog.DialogOptions;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Handler subclass, so handleMessage runs on the Looper the handler is bound to when it is
 * built, and every branch below may touch views and start activities from there.
 */
public class CircleHandler extends Handler {

    /**
     * 启动选择图片
     */
    public static final int TO_CHOOSE_PIC_FOR_FEEDBACK = 101;
    /**
     * Held weakly so queued messages do not keep a detached fragment alive; the fragment can be
     * collected while messages are still pending.
     */
    WeakReference<DiscussionCircleWebViewFragment> mFragment;

    public CircleHandler(DiscussionCircleWebViewFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Once the fragment has been collected, every message is ignored, with no fallback action.
        if (mFragment.get() == null) {
            return;
        }

        final DiscussionCircleWebViewFragment fragment = mFragment.get();

        switch (msg.what) {
            case 18: // share app
                try{
                    // Any failure here, from bad JSON to an exception while setting up the share,
                    // lands in the catch below, which falls back to the plain app share. optString
                    // without a fallback gives an empty string, so a missing url or picUrl reaches
                    // shareApp as "".
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String title = json.optString("title", "医口袋");
                    String content = json.optString("content", "");
                    String url = json.optString("url");
                    String imageUrl = json.optString("picUrl");
                    SocialShareUtil socialShareUtil = new SocialShareUtil(fragment.getActivity());
                    socialShareUtil.shareApp(title, content, url, imageUrl, new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            reportShareResult(true, EPocketApplicationDelegate.getInstance().getString(R.string.share_successful));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            reportShareResult(false, StringUtils.getShareErrorMessage(throwable.getMessage()));
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }

                        // Posts through AppUtils.runOnUiThread, so the toast and the JavaScript
                        // call run on the UI thread whatever thread the share callback arrives on.
                        // Start and cancel report nothing to the page.
                        private void reportShareResult(final boolean result, final String msg) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(msg);
                                    String finishJson = FinishResult.toJSONStringByShare(result);
                                    // finishJson is inserted unquoted, so the page receives it as
                                    // an object literal argument of onFinish.
                                    fragment.callJSMethod("onFinish("+finishJson+")");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SocialShareUtil socialShareUtil = new SocialShareUtil(fragment.getActivity());
                    socialShareUtil.shareAppToFriend();
                }
                break;

            case 13: // stop audio playback
                 AudioPlayer.getInstance().stopAudio();
                break;

            case 20: // start recording
                String uploadJson = msg.obj.toString();
                // Both empty text and the literal text "undefined" are treated as no input; return
                // here has the same effect as break.
                if (TextUtils.isEmpty(uploadJson)){
                    return;
                }
                if ("undefined".equals(uploadJson)) {
                    return;
                }
                // The audio upload packer is tied to the current user id taken from
                // UserRepository.
                UploadPacker uploadPacker = UploadPacker.parseByAudio(uploadJson, UserRepository.getInstance().getUserId());
                fragment.showAudio(uploadPacker);
                break;

            case 1: // record an audio comment
                String audioCommentJson = msg.obj.toString();
                if (TextUtils.isEmpty(audioCommentJson)) {
                    return;
                }
                if ("undefined".equals(audioCommentJson)) {
                    return;
                }
                // The parsed comment supplies the discussion id, comment id and title the recorder
                // UI is opened with.
                AudioComment audioComment = AudioComment.parse(audioCommentJson);
                fragment.showAudio(audioComment.getDiscussUid(), audioComment.getCommentUid(), audioComment.getTitle());
                break;

            case 2: // stop recording
                fragment.hideAudio();
                break;


            case 8: // play audio comment
                JSONObject audioCommentJsonObject = null;
                try {
                    // Both keys are required; a missing one throws JSONException, which is only
                    // logged, so nothing plays. The integer length is passed on as text, for
                    // example 15 becomes "15".
                    audioCommentJsonObject = new JSONObject(msg.obj.toString());
                    String audioFileUrl = audioCommentJsonObject.getString("audioFileUrl");
                    int i = audioCommentJsonObject.getInt("timeLength");
                    String timeLength = i + "";
                    AudioPlayer.getInstance().playAudio(fragment.getActivity(), audioFileUrl, timeLength);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 9: // browse images
                try {
                    JSONObject imgJsonObject = new JSONObject(msg.obj.toString());

                    // For {"urls":["a","b"],"index":1} the browser opens on "b"; a missing key
                    // aborts through the catch without opening anything.
                    JSONArray imgList = imgJsonObject.getJSONArray("urls");
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < imgList.length(); i++) {
                        String url = imgList.getString(i);
                        urls.add(url);
                    }
                    int startIndex = imgJsonObject.getInt("index");
                    BrowseImageActivity.go(fragment.getActivity(), urls, startIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 11: // preview images
                // The cast needs msg.obj to be a String, and its text is spliced in as the raw
                // argument expression.
                fragment.callJSMethod("previewImages(" + (String) msg.obj + ")");
                break;

            case 7: // audio upload finished
                // Hides the recorder first, then calls two page functions with the same payload,
                // in this order.
                fragment.hideAudio();
                fragment.callJSMethod("showTextCommentLayout(" + msg.obj.toString() + ")");
                fragment.callJSMethod("onUploadAudioFinish(" + msg.obj.toString() + ")");
                break;

            case 12: // image shared
                // The value is wrapped in double quotes, so the page gets a string literal, for
                // example abc becomes onShareImageSuccess("abc").
                fragment.callJSMethod("onShareImageSuccess(\"" + msg.obj.toString() + "\")");
                break;

            case 10: // choose photo
                // msg.obj must be a boxed Integer for this cast to unbox; it is the limit that the
                // album picker turns into its maximum count.
                doChoosePicture(fragment,(int)msg.obj,DiscussionCircleWebViewFragment.SELECT_IMAGE_FROM_LOCAL);
                break;
            case TO_CHOOSE_PIC_FOR_FEEDBACK:
                // Same chooser as code 10, but results come back under the feedback request code
                // so the fragment can tell them apart.
                doChoosePicture(fragment,(int)msg.obj,DiscussionCircleWebViewFragment.SELECT_IMAGE_FOR_FEEDBACK);
                break;

            case 17: // pick from album
                // Skips the chooser menu and opens the album picker directly.
                getImageByAlbum(fragment,(int)msg.obj,DiscussionCircleWebViewFragment.SELECT_IMAGE_FROM_LOCAL);
                break;
            case 16: // take picture
                // Goes straight to the camera under TAKE_PICTURE, whereas the camera option in the
                // chooser keeps the caller's request code.
                getImageByTakePicture(fragment,(int)msg.obj,DiscussionCircleWebViewFragment.TAKE_PICTURE);
                break;

            case 19: // open web page
                // The message text is used as the URL as it stands.
                IntentUtil.gotoCommonWebView(fragment.getActivity(), msg.obj.toString());
                break;

            case 21: // hide tab bar
                showTab(fragment,false);
                break;

            case 22: // show tab bar
                showTab(fragment,true);
                break;
            case 23: // show red dot
                showRedDot(fragment,true);
                break;

            case 24: // hide red dot
                showRedDot(fragment,false);
                break;

            case 25: // edit image
                // Uses the BrowseImageActivity.go overload that takes the parsed EditImage, not a
                // URL list.
                EditImage editImage = EditImage.parse(msg.obj.toString());
                BrowseImageActivity.go(fragment.getActivity(), editImage);
                break;

            case 26: // open circle
                String path = msg.obj.toString();
                // The message text is passed on unchanged as the path of the circle to open.
                CircleActivity.go(fragment.getActivity(), path);
                break;

            default:
                break;
        }


    }

    /**
     * Shows a menu through DialogMan in which position 0 opens the album and position 1 the
     * camera; any other position does nothing. The dialog is dismissed after every click. Both
     * choices forward the same limit and requestCode, so the result arrives under the caller's
     * code whichever source was picked.
     */
    private void doChoosePicture(final DiscussionCircleWebViewFragment fragment,final int limit,final int requestCode){
        FragmentActivity activity = fragment.getActivity();

        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(final DialogPlus dialog, final Object item, final View view, final int position) {
                switch (position) {
                    case 0:
                        getImageByAlbum(fragment,limit,requestCode);
                        break;
                    case 1:
                        getImageByTakePicture(fragment,limit,requestCode);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };

        // A header layout on top of the adapter's rows, placed at the top of the screen and
        // closable by back or an outside tap.
        DialogOptions builder = new DialogOptions.Builder().context(activity)
                .adapter(new DialogAdapter(activity))
                .header(R.layout.dialog_header)
                .gravity(Gravity.TOP)
                .cancelable(true)
                .onItemClickListener(itemClickListener)
                .build();
        DialogMan.show(builder);
    }


    private void getImageByTakePicture(final DiscussionCircleWebViewFragment fragment,final int limit,int requestCode){
        // The capture screen opens only after the camera permission is granted; a denial ends the
        // request silently. startActivityForResult is called on the fragment, so its own result
        // callback gets requestCode.
        XPermissionUtils.checkAndRequestCameraPermission(fragment.getActivity(),
                new XPermissionUtils.XPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        intent.setClass(fragment.getActivity(), ShareContinuousCaptureActivity.class);
                        intent.putExtra("limit", limit);
                        fragment.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    private void getImageByAlbum(final DiscussionCircleWebViewFragment fragment,final int limit,final int requestCode){
        final Intent intent = new Intent();
        // The preview listener is set before the picker starts so it is in place once the picker
        // opens. The browser it opens starts at the tapped picture.
        ShareImageGridViewActivity.setPreviewListener(new PreviewImageListener() {
            @Override
            public void onPreview(Context context, final ArrayList<String> urls,int currentPosition) {
                BrowseImageActivity.go(context, urls,currentPosition);
            }
        });

        intent.setClass(fragment.getActivity(), ShareImageGridViewActivity.class);
        // The picker's maximum is 9 minus limit, sent as text: limit 3 gives "6" and limit 9 gives
        // "0".
        intent.putExtra("maxImage", (9 - limit)+"");
        intent.putExtra("source", "social");
        fragment.startActivityForResult(intent,requestCode);
    }
    /**
     * Does nothing inside CircleActivity. Any other host is cast to MainTabActivity, so that cast
     * only works when the fragment lives there. A detached fragment yields a null activity, which
     * passes the cast and is stopped by the null check.
     */
    private void showTab(DiscussionCircleWebViewFragment fragment,boolean isShow) {
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof CircleActivity){
            return;
        }
        MainTabActivity mainTabActivity = (MainTabActivity) fragment.getActivity();
        if (mainTabActivity == null) {
            return;
        }
        mainTabActivity.setTabBarVisible(isShow);
    }

    /**
     * Follows the same host rules as showTab, but toggles the red dot on the circle tab instead of
     * the tab bar.
     */
    private void showRedDot(DiscussionCircleWebViewFragment fragment,boolean isShow) {
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof CircleActivity){
            return;
        }
        MainTabActivity mainTabActivity = (MainTabActivity) fragment.getActivity();
        if (mainTabActivity == null) {
            return;
        }

        mainTabActivity.setCircleRedDotVisible(isShow);
    }

    /**
     * Receives the zero-based index of the tapped item in the list given to showMenuDialog.
     */
    public interface PictureCallBack{
        public void onSelectClick(int position) ;
    }
    /**
     * The dialog is shown before setContentView so the custom layout replaces the content
     * AlertDialog sets up when it is first shown. An empty title hides the title view, and a null
     * or empty list leaves only the title. Each item is a 50dp-tall text row.
     */
    public static Dialog showMenuDialog(Context context, String title, List<String> Items, final PictureCallBack onSelectItem) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_for_photo);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_photo_title);
        LinearLayout layoutAddItem = (LinearLayout) dialog.findViewById(R.id.layout_additem);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        if (Items != null && Items.size() > 0) {
            for (int i = 0; i < Items.size(); i++) {

                TextView item = new TextView(context);
                item.setTextSize(16.0f);
                item.setPadding(20, 10, 0, 10);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setText(Items.get(i));
                item.setTextColor(context.getResources().getColor(com.obleren.R.color.black));
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPxInt(context, 50));

                layoutAddItem.addView(item, lp1);
                // A final copy of the loop index, because the anonymous click listener cannot
                // capture the changing loop variable.
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // With no callback a tap is only tracked and the dialog stays open;
                        // otherwise it dismisses before calling back, so the callback may open a
                        // new dialog.
                        if (onSelectItem == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v); return;
                        }
                        dialog.dismiss();
                        onSelectItem.onSelectClick(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // A 1px black divider goes between items but not after the last, so 3 items get 2
                // dividers.
                if (i != Items.size() - 1) {
                    View line = new View(context);
                    line.setBackgroundResource(com.obleren.R.color.black);
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

                    layoutAddItem.addView(line, l);
                }

            }
        }

        return dialog;
    }


    /**
     * 是否有权限使用摄像头
     *
     * @param context
     * @return
     */
    public static boolean isCameraAvailable(Context context) {
        // Reports only whether CAMERA is already granted; it never asks for it.
        return PermissionUtil.hasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * 当对应权限没授予，则提示用户开启权限
     *
     * @return 是否需要提示用户开启权限
     */
    public static boolean willWarnCameraNotAvailable(Context context) {
        // Returns true when the camera permission is missing, after showing a non-cancelable
        // notice whose only button dismisses it. It never requests the permission, so a true
        // result means the caller should not go on to use the camera.
        boolean result = !isCameraAvailable(context);
        if (result) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            };

            new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle("您还未开启拍照/摄像权限")
                    .setMessage("请您到系统设置或安全管理类应用中，开启「医口袋」关于调用系统摄像头的隐私权限")
                    .setPositiveButton("我知道了", onClickListener).show();

        }
        return result;
    }
}
