/*
 * Runs the post-login work when a broadcast arrives and the stored user id is non-zero. It
 * re-binds locally stored favourites, favourite categories and search history to that user, starts
 * push, and sends several independent asynchronous HTTP requests. These requests ask for an invite
 * code and then open the invite alert screen, bind the user's book orders (retried once), pull
 * guide download records newer than the latest local one, and fetch the free-book flags. It also
 * starts favourite syncing. The HTTP callbacks complete in no fixed order, and each one writes
 * only its own preferences or database rows.
 */
package com.Dordara;

import com.obleren.epocket.constants.HttpConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.AlvaTor.Http.HttpUtil;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.Book.BooKFreePreferences;
import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.Favorite.FavSyncManager;
import com.Dordara.clinicalguide.GuideDownLoadInfo;
import com.Dordara.duiba.InviteCodeAlertActivity;
import com.Dordara.util.ResponseUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class EpLoginBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent data) {
        int userID = UserInfoShareprefrence.getInstance(context).getUserId();
        // A user id of 0 means no logged-in user, and in that case nothing is done.
        if (userID != 0) {
            // Only sends the request. The alert activity opens later, when the response or failure
            // callback runs.
            openInviteCodeAlert(context);

            FavDBController.getInstance().bindFav2CurUser(userID);
            FavCataDBController.getInstance().bindFavCataData2CurUser(userID);
            SearchHistoryDBController.getInstance().bindData2CurUser(userID);
            EpocketPushManager.startPush();
            bindUserBookInfo(context);
            getUserGuideDownloadInfo(context, userID);
            syncFavData(context);

            getFreeBookState(context);
        }
    }

    public void openInviteCodeAlert(Context ctx) {
        getUserInviteCode(ctx);
    }

    private void getUserInviteCode(final Context ctx) {
        HttpUtil.post(HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?", createParams(ctx), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                // The invite code is saved only for an HTTP 200 response with a body that
                // ResponseUtil accepts. The alert activity opens in every case, including on
                // failure, showing whatever code is stored.
                if(code == 200 && body != null){
                    String result = new String(body);
                    if(ResponseUtil.repIsOk(result)){
                        String inviteCode = ResponseUtil.getJsonData(result);
                        UserInfoShareprefrence.getInstance(ctx).setUserInfoStrValue("inviteCode_key", inviteCode);
                    }
                }
                Intent intent = new Intent(ctx, InviteCodeAlertActivity.class);
                // The receiver's Context is not an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] body, Throwable error) {
                Intent intent = new Intent(ctx, InviteCodeAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
    }

    private RequestParams createParams(Context ctx) {
        RequestParams params = new RequestParams();
        // The server method name goes in "m". The session key comes from local preferences and is
        // sent as a POST parameter.
        params.add("m", "createInvitationCode");
        params.add("sessionKey",
                UserInfoShareprefrence.getInstance(ctx).getLocalSessionKey());
        return params;
    }

    public void bindUserBookInfo(final Context ctx) {
        String sessionkey = UserInfoShareprefrence.getInstance(ctx).getLocalSessionKey();
        // The URL is built by string concatenation from the session key and the device info, and
        // is kept final so the retry can resend it unchanged.
        final String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/"
                + "JsonBookServlet2?m=UpdateUserOrderRecordByUserID&sessionKey="
                + sessionkey + "&deviceTicket=" + DeviceUniqueUtil.getDeviceUniqueInfo(ctx);
        HttpUtil.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                // retry once if the server did not accept the binding
                if (!ResponseUtil.repIsOk(result)) {
                    // Both the not-accepted branch here and the onFailure branch send the same URL
                    // once more with handlers that ignore the outcome. The request is therefore
                    // tried at most twice.
                    HttpUtil.get(url, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                HttpUtil.get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
            }
        });
    }

    public void getUserGuideDownloadInfo(final Context ctx, final int userId) {
        // The latest stored download date is sent as DownloadDate. A null date, for example when
        // no records exist, is sent as an empty value.
        String date = DownLoadRecordDBController.getInstance().findMaxDate();
        String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/"
                + "JsonServlet?m=GetDownloadRecordListByUserID&DownloadDate="
                + (date == null ? "" : date)
                + "&sessionKey="
                + UserInfoShareprefrence.getInstance(ctx).getLocalSessionKey();
        HttpUtil.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                if (code == 200 && body != null) {
                    String result = new String(body);
                    if (ResponseUtil.repIsOk(result)) {
                        String jsonData = ResponseUtil.getJsonData(result);
                        List<GuideDownLoadInfo> downLoadInfos = JSONArray.parseArray(jsonData,
                                GuideDownLoadInfo.class);
                        // Each record is upserted for this user under the fixed product ID 6.
                        // Existence is checked by user, product and item ID, and both update and
                        // insert reset the status to 0 and the data version to empty.
                        if (downLoadInfos != null && !downLoadInfos.isEmpty()) {
                            for (GuideDownLoadInfo Info : downLoadInfos) {
                                DownLoadRecordBean bean = new DownLoadRecordBean();
                                bean.setDownloadDate(Info.getDownloadDate());
                                bean.setDataVersion("");
                                bean.setDownloadItemID(Info.getID());
                                bean.setDownloadStatus(0);
                                bean.setProductID(6);
                                bean.setUserID(userId);
                                if (DownLoadRecordDBController.getInstance()
                                        .isExistRecord(userId, 6, Info.getID())) {
                                    DownLoadRecordDBController.getInstance().updateDownLoadRecord(bean);
                                } else {
                                    DownLoadRecordDBController.getInstance().insertDownLoadRecord(bean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * ctx is not used, because syncing is started through the FavSyncManager singleton.
     */
    public void syncFavData(Context ctx) {
        FavSyncManager.getInstance().start();
    }

    private void getFreeBookState(final Context ctx) {
        String freeBookStataUrl = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/" + "JsonBookServlet2?sessionKey="
                + UserInfoShareprefrence.getInstance(ctx).getLocalSessionKey() + "&deviceTicket="
                + DeviceUniqueUtil.getDeviceUniqueInfo(ctx) + "&m=GetFreeInfo&clientVer="
                + PhoneInfoUtils.getInstance(ctx).getAppVersionNum()
                + "&clientType=android";
        HttpUtil.get(freeBookStataUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = new String(response);
                // The response is parsed with the new-format parser, and only its obj payload is
                // read. An empty payload leaves the stored flags unchanged.
                BaseObjectVO object = NewReturnDataUtil.getBaseObjectResult(str);
                String jsonData = object.getObj();
                if (!TextUtils.isEmpty(jsonData)) {
                    JSONObject jsonObject = JSON.parseObject(jsonData);
                    // fastjson's getBoolean returns a Boolean. If isFree or isOpen is missing, it
                    // returns null and unboxing into boolean throws NullPointerException.
                    boolean isFree = jsonObject.getBoolean("isFree");
                    boolean isOpen = jsonObject.getBoolean("isOpen");
                    // A fresh preferences wrapper is created each time, and both flags are
                    // overwritten together.
                    BooKFreePreferences booKFreePreferences = new BooKFreePreferences(ctx);

                    booKFreePreferences.setIsFree(isFree);
                    booKFreePreferences.setIsOpen(isOpen);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {

            }
        });
    }
}
