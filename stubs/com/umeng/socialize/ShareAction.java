// A stand-in for the Umeng share SDK (a share service outside this app). No platform is contacted:
// a share is reported to its listener as started and done, so the app's share flows run.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * One share: either straight to a platform (setPlatform, withMedia, share) or through a board
 * listing the platforms (setDisplayList, setShareboardclickCallback, open).
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /** Reports the share as started and done; a share with nothing to share is an error. */
    public void share() {
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (platform == null || web == null || web.toUrl() == null) {
            callback.onError(platform, new IllegalArgumentException("nothing to share"));
        } else {
            callback.onResult(platform);
        }
    }

    /** Shows the display list; the chosen platform goes to the board listener. */
    public void open(ShareBoardConfig config) {
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(list[which]), list[which]);
                        }
                    }
                })
                .show();
    }
}
