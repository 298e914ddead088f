/*
 * Hosts the discussion-circle web page in a WebView and exposes a JavaScript bridge named
 * androidNative, through which the page asks for native work: tab bar changes, audio playback,
 * picking images, sharing, opening other screens and uploading media. Most bridge calls become
 * numbered messages for nativeHandler, a CircleHandler built in onAttach and emptied in onPause,
 * while a few act at once. Hold-to-talk recording runs from showAudio through startRecord and the
 * recorder listener, which share the recording flags and audioFilePath as fields. The recorded
 * file is then uploaded and either posted as a comment by an AsyncTask or reported back to the
 * page through onFinish. Picked images return in onActivityResult and are turned into base64
 * thumbnails on an io thread before going to nativeHandler as JSON.
 */
package com.obleren.epocket.features.discussioncircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.Dordara.BaseJsonResult;
import com.Dordara.R;
import com.Dordara.util.ProgressDialogWrapper;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.welveza.audio.AudioPlayer;
import com.welveza.audio.SpeexRecorder;
import com.welveza.cloud.domain.UploadCredentials;
import com.welveza.cloud.domain.UploadPacker;
import com.welveza.discussioncircle.domain.FinishResult;
import com.welveza.discussioncircle.helper.CookieHelper;
import com.welveza.discussioncircle.helper.OKHttpHelper;
import com.welveza.mediaX.takePhoto.BaseImageUtil;
import com.welveza.xslaudiolib.util.FileUtils;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.obleren.base.permissions2.PermissionUtil;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.discussioncircle.domain.SendHelper;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.AssetUtil;
import com.obleren.epocket.utils.NetworkUtils;
import com.obleren.kit.utils.UploadUtils;
import com.obleren.kit.utils.ToastWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uses webView, rootView, url, netErrorLayout, titleLayout and loadingBg inherited from
 * BaseWebViewFragment, so the methods that touch them depend on the base class having built its
 * views.
 */
public class DiscussionCircleWebViewFragment extends BaseWebViewFragment {

    public static final String TAG = "DiscussionCircleWebViewFragment";
    /**
     * Request codes read by onActivityResult; TAKE_PICTURE and SELECT_IMAGE_FROM_LOCAL both lead
     * to the same thumbnail path through getUrlOfPic.
     */
    public static final int TAKE_PICTURE = 1;
    public static final int SELECT_IMAGE_FROM_LOCAL = 2;
    public static final int SELECT_IMAGE_FOR_FEEDBACK = 3;
    public static final String URI_PREFIX = "content://com.drarorel.dossier.htmlfileprovider";
    /**
     * Replaced on each startRecord call, so stopRecord only ever signals the most recent recorder.
     */
    private SpeexRecorder recorderInstance;
    private Button btnRecord;
    /**
     * Rounded to the nearest whole second in onRecorderStopped; zero means the clip is treated as
     * too short, and the value is sent as the clip length.
     */
    private int recordSeconds;
    /**
     * Recomputed from the finger position on every touch event; when recording stops, its last
     * value decides between sending and cancelling.
     */
    private boolean isSendRecord;
    /**
     * Set on ACTION_DOWN before recording starts and cleared only in the onRecorderStopped
     * runnable, so a second press cannot start another recording while one is still finishing.
     */
    private boolean recordRunning;
    private long recordStartTime;
    private long recordStopTime;
    private Context context;
    /**
     * Created again in each startRecord call; the no-argument Handler constructor binds it to the
     * calling thread's looper, which is the UI thread when called from the touch listener.
     */
    private Handler handler;
    /**
     * Path of the latest recording, read by the send, discard and CreateAudioComment steps; a new
     * recording overwrites it.
     */
    private String audioFilePath;
    private View dialogView;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * only shows the toast.
     */
    private long firstTime = 0;
    /**
     * Receives the numbered messages from the JavaScript bridge and from background callbacks.
     */
    private CircleHandler nativeHandler;

    /**
     * Scheduled by onRecorderStart to run 60 seconds after recording begins and removed in
     * onRecorderStopping, so it fires only if the button is still held at the one-minute mark. It
     * stops recording through the normal path, so the send-or-cancel decision still follows
     * isSendRecord.
     */
    Runnable audioLimitRunnable = new Runnable() {

        @Override
        public void run() {
            ToastUtils.showText(context, "录音已经达到60秒");
            stopRecord();
            dialogView.setVisibility(View.GONE);
        }
    };

    public static DiscussionCircleWebViewFragment newInstance() {
        return new DiscussionCircleWebViewFragment();
    }

    /**
     * Back handling shared by the key handler and the page's getBack bridge call. If there is no
     * WebView it falls back to the double-press exit. Otherwise the chrome client gets the first
     * chance, then page history is tried, and only with no history does it finish or fall back to
     * the double-press rule.
     */
    public void handleGetBack() {
        if(webView == null){
            goBackWithMainTab();
            return;
        }
        // A true result means the chrome client consumed the back press, so nothing else happens.
        if(webView.getChromeClient().onBackPressed()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }

        // Inside CircleActivity there is no double-press rule: with no page history the activity
        // simply finishes.
        if(activity instanceof CircleActivity) {
            // canGoBack and goBack must run on the WebView's UI thread, and this method is also
            // reached from the bridge's getBack, so both branches post the check to the view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBackWithMainTab();
                }
            }
        });
    }



    /**
     * Exits only on a second back press within 2000 ms. Example: a press at time t shows the toast
     * and records t, and a press at t+1500 finishes the activity. A press at t+2500 instead shows
     * the toast again and restarts the window.
     */
    private void goBackWithMainTab() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(getActivity(), R.string.mainact_back_again, Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            getActivity().finish();
        }
    }




    /**
     * 上传图片
     */
    private void uploadImages(final SendHelper sendHelper) {
        // The loading dialog stays up across the upload and is dismissed later by
        // CreateImageDiscussion.onPostExecute, or here in uploadFailure.
        ProgressDialogWrapper.showLoading(context, "正在发布...");
        // The cast requires the list to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        UploadUtils.uploadFiles((ArrayList<String>) sendHelper.getUploadFilePaths(), "academy.content.file", new UploadUtils.UploadFilesFinish() {
            // On a successful file upload, CreateImageDiscussion sends the post itself to the
            // server.
            @Override
            public void uploadSuccess(List<UploadCredentials.FileInfo> fileInfos) {
                // 发送moment
                new CreateImageDiscussion().execute(sendHelper);
            }

            @Override
            public void uploadStart() {


            }

            @Override
            public void uploadFailure(String errorMessage) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, errorMessage);
            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadAudio(final SendHelper sendHelper) {
        // The audio-comment upload: the loading dialog appears in uploadStart, and on success
        // CreateAudioComment posts the comment and dismisses the dialog in its onPostExecute.
        UploadUtils.uploadFile(new File(sendHelper.getUploadFilePath()), "academy.content.file", new UploadUtils.UploadFinish() {
            @Override
            public void uploadStart() {
                ProgressDialogWrapper.showLoading(context, "正在发布...");
            }

            @Override
            public void uploadSuccess(UploadCredentials.FileInfo fileInfo) {
                // doInBackground reads the discussion UID as argument 0 and the reply-target
                // comment UID as argument 1.
                new CreateAudioComment().execute(sendHelper.getDiscussUID(), sendHelper.getCommentUID(), sendHelper.getUploadFilePath());
            }

            @Override
            public void uploadFailure(String errorMessage) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, errorMessage);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages(final UploadPacker uploadPacker) {
        // The upload path driven by the page: instead of posting to the server itself, it reports
        // the outcome to the page by calling its onFinish function.
        ProgressDialogWrapper.showLoading(context, "正在发布...");
        UploadUtils.uploadFiles((ArrayList<String>) uploadPacker.getImageLocalPaths(), "academy.content.file", new UploadUtils.UploadFilesFinish() {
            @Override
            public void uploadStart() {


            }

            @Override
            public void uploadSuccess(List<UploadCredentials.FileInfo> fileInfos) {
                // The success flag is set before serializing so the JSON passed to onFinish
                // carries the outcome.
                uploadPacker.setSuccess(true);
                ProgressDialogWrapper.dismissLoading();
                String finishJsonResult = FinishResult.toJSONStringByImage(uploadPacker);
                // The JSON text is placed directly inside the call expression, so the page
                // receives it as an object literal argument.
                callJSMethod("onFinish(" + finishJsonResult + ")");
            }

            @Override
            public void uploadFailure(String errorMessage) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, errorMessage);
                // A failure still calls onFinish with success false, so the page always hears back
                // whatever the outcome.
                uploadPacker.setSuccess(false);
                String finishJsonResult = FinishResult.toJSONStringByImage(uploadPacker);
                callJSMethod("onFinish(" + finishJsonResult + ")");
            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadAudio(final UploadPacker uploadPacker) {
        // Same reporting scheme as the image upload from the page, for the recorded audio file
        // held in the packer.
        UploadUtils.uploadFile(new File(uploadPacker.getAudioLocalPath()), "academy.content.file", new UploadUtils.UploadFinish() {
            @Override
            public void uploadStart() {
                ProgressDialogWrapper.showLoading(context, "正在发布...");
            }

            @Override
            public void uploadSuccess(UploadCredentials.FileInfo fileInfo) {
                ProgressDialogWrapper.dismissLoading();
                // Marked successful before FinishResult serializes the packer, as in the image
                // variant.
                uploadPacker.setSuccess(true);
                String finishJsonResult = FinishResult.toJSONStringByAudio(uploadPacker);
                callJSMethod("onFinish(" + finishJsonResult + ")");
            }

            @Override
            public void uploadFailure(String errorMessage) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, errorMessage);
                uploadPacker.setSuccess(false);
                String finishJsonResult = FinishResult.toJSONStringByAudio(uploadPacker);
                callJSMethod("onFinish(" + finishJsonResult + ")");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        nativeHandler = new CircleHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A null token removes every pending message and runnable, so bridge requests, upload
        // results or the image-load failure toast queued before the pause are dropped.
        nativeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void configWebView() {
        super.configWebView();
        // setMixedContentMode exists only from API 21; compatibility mode lets the page load some
        // insecure content while served over HTTPS.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Session key and device id cookies are set before the bridge is registered and before any
        // page load, so the page's first requests carry them.
        CookieHelper.setCookieByEPocket(context, UserRepository.getInstance().getSessionKey(), UserRepository.getInstance().getDeviceId());
        initJsMethod();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; the switch is on requestCode only.
        if (null != data) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    getUrlOfPic(data);
                    break;
                case SELECT_IMAGE_FROM_LOCAL:
                    getUrlOfPic(data);
                    break;
            }
        }
    }

    /**
     * Builds the hold-to-talk bar for a reply to discussUid, optionally to commentUid, and the
     * centered recording overlay. Pressing the button starts recording. Moving the finger far
     * outside the button arms cancellation, and releasing stops it; the send decision is then made
     * in startRecord's stop callback.
     */
    public void showAudio(final String discussUid, final String commentUid, String msg) {
        // 第一部分添加语音输入界面
        final View audioCommentLayout = LayoutInflater.from(context).inflate(R.layout.social_send_audio_layout, null);
        // The tag is how hideAudio finds this bar again.
        audioCommentLayout.setTag("audio");
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioCommentLayout.setLayoutParams(layoutParam);
        audioCommentLayout.findViewById(R.id.btnInputAndRecord).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commentUid is joined in without quotes, so a value of 42 gives
                // showTextCommentLayout(42) and the page receives the text as a script expression.
                callJSMethod("showTextCommentLayout(" + commentUid + ")");
                rootView.removeView(audioCommentLayout);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rootView.addView(audioCommentLayout);

        // 第二部分压下录音
        dialogView = LayoutInflater.from(context).inflate(R.layout.social_audio_record_layout, null);
        RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(dialogView, layoutParam1);
        final TextView txtRecordState = (TextView) dialogView.findViewById(R.id.txtRecordState);
        dialogView.setVisibility(View.GONE);
        btnRecord = (Button) audioCommentLayout.findViewById(R.id.btnRecord);
        if (!TextUtils.isEmpty(msg)) {
            btnRecord.setText(msg);
        }
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With no network, no recording starts and nothing else in this listener runs.
                if (!NetworkUtils.isConnectInternet(context)) {
                    ToastUtils.showText(context, "无网络连接");
                    return false;
                }
                // A point counts as leaving the button when it is more than one button height
                // above the top or more than two heights below it. Example: with height 100, y =
                // -150 arms cancel, y = 150 keeps send, and y = 250 arms cancel.
                float startY = event.getY();
                int btnHeight = v.getHeight();
                // The label and background change only when the state flips, not on every move
                // event.
                if (startY < -btnHeight || startY > btnHeight * 2) {
                    if (isSendRecord) {
                        txtRecordState.setText("松开手指,取消发送");
                        txtRecordState.setBackgroundResource(R.drawable.social_record_cancel_bg);
                    }
                    isSendRecord = false;
                } else {
                    if (!isSendRecord) {
                        txtRecordState.setText("手指上滑,取消发送");
                        txtRecordState.setBackgroundDrawable(null);
                    }
                    isSendRecord = true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 录音播放时先停止
                        AudioPlayer.getInstance().stopAudio();
                        // recordRunning blocks a second start while the previous recording has not
                        // finished stopping.
                        if (!recordRunning) {
                            recordRunning = true;
                            startRecord(discussUid, commentUid);
                            dialogView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (recordRunning) {
                            stopRecord();
                            dialogView.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false lets the button's own touch handling run; because a button is
                // clickable, it keeps receiving the move and up events this listener depends on.
                return false;
            }
        });
    }

    /**
     * Variant started by the page through an UploadPacker. The text-input switch calls
     * showTextCommentLayout with no argument, the button label comes from the packer title, and
     * recording starts through startRecordAudio's permission check.
     */
    public void showAudio(final UploadPacker uploadPacker) {
        // 第一部分添加语音输入界面
        final View audioCommentLayout = LayoutInflater.from(context).inflate(R.layout.social_send_audio_layout, null);
        audioCommentLayout.setTag("audio");
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioCommentLayout.setLayoutParams(layoutParam);
        audioCommentLayout.findViewById(R.id.btnInputAndRecord).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callJSMethod("showTextCommentLayout()");
                rootView.removeView(audioCommentLayout);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rootView.addView(audioCommentLayout);

        // 第二部分压下录音
        dialogView = LayoutInflater.from(context).inflate(R.layout.social_audio_record_layout, null);
        RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(dialogView, layoutParam1);
        final TextView txtRecordState = (TextView) dialogView.findViewById(R.id.txtRecordState);
        dialogView.setVisibility(View.GONE);
        btnRecord = (Button) audioCommentLayout.findViewById(R.id.btnRecord);
        // An empty title leaves the label defined in the layout.
        if (!TextUtils.isEmpty(uploadPacker.getTitle())) {
            btnRecord.setText(uploadPacker.getTitle());
        }
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!NetworkUtils.isConnectInternet(context)) {
                    ToastUtils.showText(context, "无网络连接");
                    return false;
                }
                float startY = event.getY();
                int btnHeight = v.getHeight();
                if (startY < -btnHeight || startY > btnHeight * 2) {
                    if (isSendRecord) {
                        txtRecordState.setText("松开手指,取消发送");
                        txtRecordState.setBackgroundResource(R.drawable.social_record_cancel_bg);
                    }
                    isSendRecord = false;
                } else {
                    if (!isSendRecord) {
                        txtRecordState.setText("手指上滑,取消发送");
                        txtRecordState.setBackgroundDrawable(null);
                    }
                    isSendRecord = true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 录音播放时先停止
                        AudioPlayer.getInstance().stopAudio();
                        if (!recordRunning) {
                            recordRunning = true;
                            // Goes through the permission check instead of starting the recorder
                            // directly.
                            startRecordAudio(uploadPacker);
                            dialogView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (recordRunning) {
                            stopRecord();
                            dialogView.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
    }



    private void initJsMethod() {
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void hideTabbar() {
                // Codes 21 to 24 carry no payload; their meaning lives in CircleHandler.
                nativeHandler.obtainMessage(21).sendToTarget();
            }

            @JavascriptInterface
            public void showTabbar() {
                nativeHandler.obtainMessage(22).sendToTarget();
            }

            @JavascriptInterface
            public void showTabRedDot() {
                nativeHandler.obtainMessage(23).sendToTarget();
            }

            @JavascriptInterface
            public void hideTabRedDot() {
                nativeHandler.obtainMessage(24).sendToTarget();

            }

            /**
             * 弹出消息回复输入框,id为要回复评论的id
             *
             * @param id
             */
            @JavascriptInterface
            public void showAudioCommentLayout(String id) {
                // The comment id travels as the message obj.
                nativeHandler.obtainMessage(1, id).sendToTarget();
            }

            /**
             * 隐藏消息回复输入框
             */
            @JavascriptInterface
            public void hideAudioCommentLayout() {
                nativeHandler.obtainMessage(2).sendToTarget();

            }

            @JavascriptInterface
            public void profile(int userId) {
                // userId is autoboxed to an Integer to fit in obj.
                nativeHandler.obtainMessage(3, userId).sendToTarget();
            }

            @JavascriptInterface
            public void selectMedicalRecord() {
                nativeHandler.obtainMessage(4).sendToTarget();
            }

            @JavascriptInterface
            public void playAudio(String url) {
                // The audio URL is passed as obj for the handler to play.
                nativeHandler.obtainMessage(8, url).sendToTarget();
            }

            @JavascriptInterface
            public void browseImage(String jsonData) {
                // The raw JSON string is passed through unparsed; parsing happens in the handler.
                nativeHandler.obtainMessage(9, jsonData).sendToTarget();
            }

            @JavascriptInterface
            public void editImage(String jsonData) {
                nativeHandler.obtainMessage(25, jsonData).sendToTarget();
            }

            @JavascriptInterface
            public void stopPlay() {
                nativeHandler.obtainMessage(13).sendToTarget();
            }

            @JavascriptInterface
            public void showToast(String s) {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }

            @JavascriptInterface
            public void getBack() {
                // Posts to the WebView's thread first; handleGetBack then posts its history check
                // to the same view again.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        handleGetBack();

                    }
                });
            }

            @JavascriptInterface
            public void share(String jsonData) {
                nativeHandler.obtainMessage(18, jsonData).sendToTarget();
            }

            @JavascriptInterface
            public void pushController(String params) {
                nativeHandler.obtainMessage(19, params).sendToTarget();
            }

            @JavascriptInterface
            public void openCircleController(String params) {
                nativeHandler.obtainMessage(26, params).sendToTarget();
            }

            @JavascriptInterface
            public void selectShareImages(int imageCount) {
                // The requested image count rides in obj, as it does for the other picker calls
                // below.
                Message message = nativeHandler.obtainMessage(10);
                message.obj = imageCount;
                message.sendToTarget();
            }

            @JavascriptInterface
            public void selectImages(int selectCount) {
                // Uses the handler's named constant instead of a bare number.
                Message message = nativeHandler.obtainMessage(CircleHandler.TO_CHOOSE_PIC_FOR_FEEDBACK);
                message.obj = selectCount;
                message.sendToTarget();
            }

            @JavascriptInterface
            public void takePicture(int imageCount) {
                Message message = nativeHandler.obtainMessage(16);
                message.obj = imageCount;
                message.sendToTarget();
            }

            @JavascriptInterface
            public void selectImageFromAlbum(int selectCount) {
                Message message = nativeHandler.obtainMessage(17);
                message.obj = selectCount;
                message.sendToTarget();
            }

            @JavascriptInterface
            public void shareImages(String shareImageParams) {
                // Blank input is ignored; otherwise the images are parsed and uploaded, and the
                // post is created on success.
                if (StringUtils.isNotBlank(shareImageParams)) {
                    sendImagesDiscussion(shareImageParams);
                }
            }

            @JavascriptInterface
            public void uploadCircleImage(String shareImageParams) {
                // Empty input is ignored; the packer is built with the current user id and
                // uploaded, and the result is reported back through onFinish.
                if (TextUtils.isEmpty(shareImageParams)) {
                    return;
                }
                UploadPacker uploadPacker = UploadPacker.parseByImages(shareImageParams, UserRepository.getInstance().getUserId());
                uploadImages(uploadPacker);
            }

            @JavascriptInterface
            public void uploadCircleAudio(String shareImageParams) {
                // Unlike image upload, the audio request goes to message 20 with the raw string,
                // and the handler takes it from there.
                nativeHandler.obtainMessage(20, shareImageParams).sendToTarget();
            }

            @JavascriptInterface
            public void certify(String paramMap) {
                // Expects a JSON object with status and reason; optString yields an empty string
                // for a missing key, and malformed JSON is only logged.
                if (TextUtils.isEmpty(paramMap)) {
                    return;
                }
                try {
                    JSONObject param = new JSONObject(paramMap);
                    String status = param.optString("status");
                    String reason = param.optString("reason");
                    UserRepository.getInstance().goToIdentityAuthActivity(getActivity(), status, reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            public void openGuide(int guideUid) {
                // The fixed third argument labels where the screen was opened from.
                startActivity(ClinicalGuideInfoActivity.getStartIntent(getActivity(), guideUid, "诊疗圈推荐"));
            }

            @JavascriptInterface
            public void openBook(int bookId) {
                startActivity(BookDetailsActivity.getStartIntent(getActivity(), String.valueOf(bookId), "诊疗圈推荐"));
            }

            @JavascriptInterface
            public void login() {
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }

            @JavascriptInterface
            public void register() {
                // Registration opens the same login screen as login.
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }

            @JavascriptInterface
            public void openEpocketVipPage() {
                OpenVIPActivity.goFromCircel(getActivity());
            }

            @JavascriptInterface
            public void openJournal(int journalId) {
                startActivity(LiteratureListActivity.getStartIntent(getActivity(), journalId, "诊疗圈"));
            }
        }, "androidNative");

    }

    /**
     * Only flips the recorder's recording flag; the listener's stop callbacks then decide between
     * sending and discarding and clear recordRunning. It does nothing if no recorder was ever
     * created.
     */
    public void stopRecord() {
        if (recorderInstance != null)
            recorderInstance.setRecording(false);
    }

    /**
     * Starts a new recording for a reply to discussUid and, optionally, commentUid. The recorder
     * runs on its own thread. The listener records start and stop times, arms and disarms the
     * 60-second cap, and on stop rounds the length and sends or discards the file, then resets the
     * button.
     */
    public void startRecord(final String discussUid, final String commentUid) {
        handler = new Handler();
        btnRecord.setText("松开结束");
        recordSeconds = 0;
        audioFilePath = "";
        // Each recording writes to a fresh file path, which later steps read from the field.
        audioFilePath = AssetUtil.createNewAudioFilePath(getActivity());
        recorderInstance = new SpeexRecorder(audioFilePath);
        // The recorder is a Runnable, so a new thread is started for each recording.
        Thread recordThread = new Thread(recorderInstance);
        recordThread.start();
        recorderInstance.setRecording(true);
        recorderInstance.setSpeexRecorderListener(new SpeexRecorder.SpeexRecorderListener() {

            @Override
            public void onRecorderStart() {
                recordStartTime = System.currentTimeMillis();
                // 1000 * 60 = 60000 ms is the recording cap enforced by audioLimitRunnable.
                handler.postDelayed(audioLimitRunnable, 1000 * 60);
            }

            @Override
            public void onRecorderStopping() {
                recordStopTime = System.currentTimeMillis();
                // Removing the cap here keeps it from firing after a stop the user triggered.
                handler.removeCallbacks(audioLimitRunnable);
            }

            @Override
            public void onRecorderStopped() {

                // The result is handled through handler, which belongs to the thread that called
                // startRecord, so button and toast updates run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Adding 500 before the integer division rounds to the nearest second:
                        // 1499 ms gives 1999 / 1000 = 1, and 499 ms gives 0, which counts as too
                        // short.
                        recordSeconds = ((int) (recordStopTime - recordStartTime) + 500) / 1000;
                        if (recordSeconds != 0) {
                            if (isSendRecord) {
                                // Only a clip of at least one rounded second released inside the
                                // send zone is uploaded.
                                sendAudioCommentToDiscussion(discussUid, commentUid);
                            } else {
                                ToastUtils.showText(context, "取消录音...");
                                // A cancelled clip's path is handed to FileUtils.setDeleteFilePath
                                // instead of being uploaded.
                                FileUtils.setDeleteFilePath(audioFilePath);
                            }
                        } else {
                            ToastUtils.showText(context, "录音太短...");
                            FileUtils.setDeleteFilePath(audioFilePath);
                        }
                        // The only place recordRunning is cleared, which allows the next press to
                        // record.
                        btnRecord.setEnabled(true);
                        btnRecord.setText("按住说话");
                        recordRunning = false;
                    }
                });
            }
        });
    }

    private void startRecordAudio(final UploadPacker uploadPacker) {
        // From Android M, RECORD_AUDIO is a runtime permission. Without it, a permission request
        // is made and no recording starts on this press; below M it was granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
            PermissionUtil.checkRecordAudioPermission(getContext(), new PermissionUtil.onPermissionListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                    ToastWrapper.showText(getActivity(), getString(R.string.request_record_authority));
                }
            });
        } else {
            startRecord(uploadPacker);
        }
    }

    /**
     * Same recording flow as the discussion-comment variant; on a successful stop it fills the
     * packer with the path and length and uploads it instead of posting a comment.
     */
    public void startRecord(final UploadPacker uploadPacker) {
        handler = new Handler();
        btnRecord.setText("松开结束");
        recordSeconds = 0;
        audioFilePath = "";
        audioFilePath = AssetUtil.createNewAudioFilePath(getActivity());
        recorderInstance = new SpeexRecorder(audioFilePath);
        Thread recordThread = new Thread(recorderInstance);
        recordThread.start();
        recorderInstance.setRecording(true);
        recorderInstance.setSpeexRecorderListener(new SpeexRecorder.SpeexRecorderListener() {

            @Override
            public void onRecorderStart() {
                recordStartTime = System.currentTimeMillis();
                handler.postDelayed(audioLimitRunnable, 1000 * 60);
            }

            @Override
            public void onRecorderStopping() {
                recordStopTime = System.currentTimeMillis();
                handler.removeCallbacks(audioLimitRunnable);
            }

            @Override
            public void onRecorderStopped() {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds = ((int) (recordStopTime - recordStartTime) + 500) / 1000;
                        if (recordSeconds != 0) {
                            if (isSendRecord) {
                                // Success is reported to the page through onFinish, not posted to
                                // a discussion.
                                sendAudioCommentToDiscussion(uploadPacker);

                            } else {
                                ToastUtils.showText(context, "取消录音...");
                                FileUtils.setDeleteFilePath(audioFilePath);
                            }
                        } else {
                            ToastUtils.showText(context, "录音太短...");
                            FileUtils.setDeleteFilePath(audioFilePath);
                        }
                        btnRecord.setEnabled(true);
                        btnRecord.setText("按住说话");
                        recordRunning = false;
                    }
                });
            }
        });
    }

    public void hideAudio() {
        // Removes the first view tagged audio, which is the input bar; the record overlay carries
        // no tag.
        rootView.removeView(rootView.findViewWithTag("audio"));
    }

    /**
     * 获取选择的图片路径
     */
    private void getUrlOfPic(Intent data) {
        if (null != data.getExtras().getSerializable("picpaths")) {
            final ArrayList<String> picPathList = (ArrayList<String>) data.getExtras().getSerializable("picpaths");
            // There is no observeOn, so both the map and the subscriber callbacks run on the io
            // thread, and UI work has to go through nativeHandler.
            Observable.just(picPathList)
                    .map(new Func1<ArrayList<String>, String>() {
                        @Override
                        public String call(ArrayList<String> s) {
                            return getThumbnailJsonData(picPathList);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            nativeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showText(context, "图片加载失败");
                                }
                            });
                        }

                        @Override
                        public void onNext(String s) {
                            // Message 11 carries the thumbnail JSON array for the handler to pass
                            // to the page.
                            Message message = nativeHandler.obtainMessage(11);
                            message.obj = s;
                            message.sendToTarget();
                        }
                    });
        }
    }

    /**
     * 获取缩略图
     */
    private String getThumbnailJsonData(ArrayList<String> picPathList) {

        // For each path, the file is decoded to a 200 by 200 RGB_565 bitmap from the cache manager
        // and encoded as base64. The method emits objects such as
        // {"imageUrl":"data:image/png;base64,...","imagePath":"/sdcard/a.jpg"} so the page can
        // show a preview without reading local files.
        String[] urls = new String[picPathList.size()];
        String[] imagePaths = new String[picPathList.size()];
        JSONArray jsonArray = new JSONArray();


        for (int i = 0; i < picPathList.size(); i++) {
            try {
                // 显示缩略图；
                String picPath = picPathList.get(i);
                // 得到压缩bitmap
                Bitmap bitmap = BitmapCacheManager.getInstance().decodeFile(picPath, 200, 200, Bitmap.Config.RGB_565).getBitmap();
                String base64Image = BaseImageUtil.bitmapToString(bitmap);// 转化为base64的图片

                // The png data-URL prefix is used for every picture whatever its source format.
                urls[i] = "data:image/png;base64," + base64Image;
                imagePaths[i] = picPath;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imageUrl", urls[i]);
                    jsonObject.put("imagePath", imagePaths[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * 发表动态图片
     */
    private void sendImagesDiscussion(String shareImageParams) {
        // Parses the page's JSON into a SendHelper and starts the upload-then-post chain.
        SendHelper sendHelper = SendHelper.parseByImageType(shareImageParams);
        uploadImages(sendHelper);
    }

    /**
     * 发送语音评论到动态请求
     */
    private void sendAudioCommentToDiscussion(String discussUid, String commentUid) {
        // Uses audioFilePath from the recording that just stopped.
        SendHelper sendHelper = SendHelper.parseByAudioType(discussUid, commentUid, audioFilePath);
        uploadAudio(sendHelper);
    }

    private void sendAudioCommentToDiscussion(UploadPacker uploadPacker) {
        // Path and rounded length are stored before the upload because FinishResult serializes
        // them for onFinish.
        uploadPacker.setAudioLocalPath(audioFilePath);
        uploadPacker.setAudioLength(recordSeconds);
        uploadAudio(uploadPacker);
    }


    /**
     * 发表语音评论
     */
    public String sendAudioComment(Context context, String json) {

        // Every request carries the current session key and a fixed serverVersion of 2.0, with the
        // payload as a single json form field.
        FormBody body = new FormBody.Builder()
                .add("sessionKey", UserRepository.getInstance().getSessionKey())
                .add("serverVersion", "2.0")
                .add("json", json)
                .build();
        return OKHttpHelper.postDataByFrom(HttpConstants.LAUNCH_COMMENT, body);
    }


    /**
     * 创建语音评论异步任务
     */
    private class CreateAudioComment extends AsyncTask<String, Integer, String> {
        /**
         * Holds the reply target when one was given, and is cleared on success; it is sent to the
         * handler in onPostExecute.
         */
        private String commentUid = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog replaces the upload's; it is dismissed in onPostExecute whatever the
            // outcome.
            ProgressDialogWrapper.showLoading(context, "正在发送...");
        }

        @Override
        protected String doInBackground(String... arg0) {

            JSONObject jsonObject = new JSONObject();

            try {
                // type and commentType are fixed numeric codes sent as given.
                jsonObject.put("type", 1);
                jsonObject.put("bizUid", arg0[0]);
                jsonObject.put("commentType", 2);

                // The comment value is the part of audioFilePath starting a fixed offset past a
                // marker segment; if the marker is absent, indexOf gives -1 and the substring
                // starts at index 10.
                jsonObject.put("comment", audioFilePath.substring(audioFilePath.indexOf("welveza/") + 11, audioFilePath.length()));

                // Length and size are sent as strings by appending an empty string.
                jsonObject.put("timeLength", recordSeconds + "");
                jsonObject.put("fileSize", FileUtils.getFileSize(audioFilePath) + "");
                // parentId is added only for a non-blank comment UID, which turns the comment into
                // a reply.
                if (StringUtils.isNotBlank(arg0[1])) {
                    commentUid = arg0[1];
                    jsonObject.put("parentId", arg0[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The HTTP call happens here on the AsyncTask background thread.
            return sendAudioComment(context, jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressDialogWrapper.dismissLoading();
            // Clearing commentUid on success means message 7 carries an empty string after a sent
            // comment and the reply target after a failure.
            if (BaseJsonResult.isSuccessful(result)) {
                ToastUtils.showText(context, "发送成功");
                commentUid = "";
            } else {
                ToastUtils.showText(context, "发送失败，请重试");
            }
            nativeHandler.obtainMessage(7, commentUid).sendToTarget();
        }
    }

    /**
     * 发表图片
     */
    class CreateImageDiscussion extends AsyncTask<SendHelper, Void, String> {
        /**
         * Kept from doInBackground so onPostExecute can read the group UID.
         */
        private SendHelper sendHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(SendHelper... arg0) {

            sendHelper = arg0[0];

            try {
                // Two parallel arrays: full local paths for file sizes and bare file names for the
                // request.
                String[] imagePaths = new String[sendHelper.getImageUrls().size()];
                String[] imageFiles = new String[sendHelper.getImageUrls().size()];
                for (int i = 0; i < sendHelper.getImageUrls().size(); i++) {

                    imagePaths[i] = sendHelper.getImageUrls().get(i).getImagePath();
                    // Keeps the part after the last slash: /storage/pics/a_1.jpg gives a_1.jpg.
                    imageFiles[i] = imagePaths[i].split("/")[imagePaths[i].split("/").length - 1];
                }
                // 封装动态
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("shareUID", sendHelper.getDiscussUID());
                jsonObject.put("description", sendHelper.getContent());
                jsonObject.put("shareType", "2");

                // 封装图片
                JSONArray imagesArray = new JSONArray();
                for (int i = 0; i < imageFiles.length; i++) {
                    JSONObject imageObject = new JSONObject();
                    // Each image gets a new random UUID as its detail id.
                    imageObject.put("shareInfoDetailUID", UUID.randomUUID().toString());
                    imageObject.put("filePath", imageFiles[i]);
                    // The size is read from the local file, not from the uploaded copy.
                    imageObject.put("fileSize", FileUtils.getFileSize(imagePaths[i]) + "");
                    imagesArray.put(imageObject);
                }

                // 分享到的group
                JSONArray groupArray = new JSONArray();
                // The post targets exactly one group.
                groupArray.put(sendHelper.getGroupUID());

                // The request body nests the post under discussVo, the images under detailList and
                // the group list under groupUids.
                JSONObject requestObject = new JSONObject();
                requestObject.put("discussVo", jsonObject);
                requestObject.put("detailList", imagesArray);
                requestObject.put("groupUids", groupArray);

                return createDiscussionsForSocial(requestObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure returns null, which onPostExecute passes to
                // BaseJsonResult.isSuccessful.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            ProgressDialogWrapper.dismissLoading();
            if (BaseJsonResult.isSuccessful(result)) {
                // On success, message 12 carries the group UID for the handler.
                Message message = nativeHandler.obtainMessage(12);
                message.obj = sendHelper.getGroupUID();
                message.sendToTarget();
            } else {
                ToastUtils.showText(context,"发送失败");
            }


        }

        /**
         * 发布动态请求.
         *
         * @param json 动态内容json.
         */
        public String createDiscussionsForSocial(String json) {

            // Same form shape as sendAudioComment, posted to the discussion endpoint.
            FormBody body = new FormBody.Builder()
                    .add("sessionKey", UserRepository.getInstance().getSessionKey())
                    .add("serverVersion", "2.0")
                    .add("json", json)
                    .build();

            return OKHttpHelper.postDataByFrom(HttpConstants.DISCUSS, body);
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible, the network state is checked and the page
        // reloads.
        if (isVisibleToUser) {
            refreshView();
        }
    }

    protected void refreshView() {

        // A null error layout means the base views have not been built yet, so nothing is
        // refreshed.
        if (netErrorLayout == null) {
            return;
        }
        netErrorLayout.setVisibility(View.GONE);

        boolean networkConnected = NetworkUtils.isConnectInternet(getActivity());
        // Offline, the WebView is hidden and the title bar and error layout are shown instead of
        // loading.
        if (!networkConnected) {
            webView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Reloads the URL held by the base class.
        reloadDiscussionCircle(url);
    }


    public void reloadDiscussionCircle(String circleContentUrl) {
        // A null loadingBg means the base views are not ready, so nothing is loaded.
        if (loadingBg == null) {
            return;
        }
        // LOAD_NO_CACHE fetches the page from the network, and the cookies are set again so the
        // current session key is used.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieHelper.setCookieByEPocket(context, UserRepository.getInstance().getSessionKey(), UserRepository.getInstance().getDeviceId());
        webView.loadUrl(circleContentUrl);
        // Passes the same URL to the analytics JS bridge hook after the load is started.
        JSHookAop.loadUrl(webView, circleContentUrl);
    }


    /**
     * Not an override, so it runs only when a caller forwards key events. Back is always consumed
     * here, returning true, and goes to handleGetBack; every other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGetBack();
            return true;
        }
        return false;
    }
}
