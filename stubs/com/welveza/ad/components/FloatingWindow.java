/*
 * Stand-in for the ad service (a service not rebuilt here): the
 * floating banner window; as no banner is served, it shows nothing.
 */
package com.welveza.ad.components;

import android.app.Activity;

import com.welveza.ad.model.BannerInfo;

public class FloatingWindow {

    public interface OnFloatingADListener {
        void onClick(BannerInfo bannerInfo);

        void onShow(BannerInfo bannerInfo);
    }

    public static void showFloatingWindow(BannerInfo bannerInfo, Activity activity, OnFloatingADListener listener) {
    }
}
