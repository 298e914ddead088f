/*
 * Stand-in for Umeng share (not served by any registry), a small working replacement: one share.
 * open() shows a plain list of the platforms; share() hands the page's title, description and
 * address to Android's share sheet and reports it started and handed on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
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

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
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

    /**
     * The config is ignored, so none of its look or position settings apply, unlike Umeng's share
     * board.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            if (boardListener != null) {
                boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
            }
        }).show();
    }

    /**
     * The set platform only reaches the callbacks and doesn't choose the app that receives the
     * share, as Umeng's share does; onCancel is never called and the thumbnail is not sent.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        StringBuilder text = new StringBuilder();
        if (web != null) {
            for (String part : new String[]{web.getTitle(), web.getDescription(), web.getUrl()}) {
                if (part != null && !part.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        if (web != null && web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
