/*
 * Provides banner pages for a ConvenientBanner holder: createView builds an ImageView stretched to
 * fit, and UpdateUI loads the banner picture into it after setting a failure drawable. The
 * ImageView is kept from createView, so createView must run before UpdateUI.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.Dordara.R;
import com.bigkoo.convenientbanner.holder.Holder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.ad.model.BannerInfo;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.image.XSLGlideUrls;

public class BannerHolderView implements Holder<BannerInfo> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, BannerInfo data) {

		setBannerImage(context, imageView, (data));
	}

	public void setBannerImage(Context context, ImageView imageView, BannerInfo bannerInfo) {
		imageView.setImageResource(R.drawable.pic_page_picture_fail);
		XSLGlideUrls.loadImage(context, bannerInfo.getPicUrl()).into(imageView);

		// Only banners with a non-empty picture URL get the repeated-click guard and click
		// tracking.
		if (bannerInfo.getPicUrl() != null && !"".equals(bannerInfo.getPicUrl())) {
			BaseActivity.preventRepeatedClick(imageView, view2 -> SensorsDataAutoTrackHelper.trackViewOnClick(view2));

		}
	}
}
