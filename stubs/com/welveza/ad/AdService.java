/*
 * Stand-in for the ad service (a service not rebuilt here): it serves
 * no banners, so every load answers an empty list, and no banner has been shown.
 */
package com.welveza.ad;

import android.content.Context;

import com.welveza.ad.model.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class AdService {

    public interface OnBannersLoaded {
        void onLoaded(List<BannerInfo> banners);
    }

    public static void loadBanners(Context context, int position, OnBannersLoaded callback) {
        callback.onLoaded(new ArrayList<>());
    }

    public static boolean isBanerShowed(Context context, int bannerId) {
        return false;
    }
}
