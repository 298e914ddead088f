/*
 * Receives scheme intents. onCreate passes the URI to ExtraWorkInitHelper, sends "xmc" links to
 * the main tab and marks them read, then finishes after one second with a fade. Back presses are
 * ignored during that second.
 */
package com.obleren.epocket.route;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.obleren.R;
import com.obleren.epocket.app.ExtraWorkInitHelper;
import com.yzy.notification.service.NotificationServiceUtils;

/**
 * Function: 用于接收Scheme
 */
public class XSLEpocketSchemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        new ExtraWorkInitHelper(this).setNextUri(uri).checkInit();
        // getData() must not be null here. from is compared ignoring case.
        if ("xmc".equalsIgnoreCase(uri.getQueryParameter("from"))){
            SchemeUtils.dispatchToMainTab(this, uri);
            try {
                // Runs after the dispatch, so if messageTagId or messageId is missing or not a
                // long, the exception skips only the read marking.
                NotificationServiceUtils.readNotification(this,Long.parseLong(uri.getQueryParameter("messageTagId")),
                        Long.parseLong(uri.getQueryParameter("messageId"))).subscribe(o->{
                },e->{
                });
            } catch (Exception e) {
                //ignore
            }
        }

        new Handler().postDelayed(this::finish, 1000L);
    }

    @Override
    public void finish() {
        super.finish();
        // Fade animations replace the default transition on every finish, including the delayed
        // one.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

    }
}
