/*
 * Shows one image full screen with pinch zoom. It reads a MedclipImageEntity from the entity_key
 * extra, puts its alt text in the caption, and loads its path through ImageLoaderUtils. A
 * PhotoViewAttacher is attached only after a successful load, and its tap listener shows or hides
 * the back button and the caption together. A failed load shows a placeholder with no zoom or tap
 * handling, and without an entity nothing is loaded.
 */
package com.Dordara.Medclip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;
import com.galvirio.photo.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.features.image.ImageLoaderUtils;

/**
 * 实现网络图片加载及缩放 imageview 该图片支持双指缩放操作，单击图片切换返回按钮和说明的显示。
 * 
 */
public class MedclipImageDetailActivity extends Activity {
	ImageView imageView;
	/**
	 * Null until an image finishes loading; a failed load or a missing entity never creates it.
	 */
	PhotoViewAttacher mAttacher;
	ImageView back;
	TextView imageAlt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar and lets the window lay out over the whole screen, beyond its
		// normal edges.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_medclipimagedetail_layout);

		imageView = (ImageView) this.findViewById(R.id.image);
		back = ((ImageView) this
				.findViewById(R.id.activity_medclipimagedetail_layout_back));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MedclipImageDetailActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		imageAlt = (TextView) this
				.findViewById(R.id.activity_medclipimagedetail_layout_altTextView);

		// Null when the extra is absent; an extra of any other type would fail this cast.
		MedclipImageEntity item = (MedclipImageEntity) getIntent()
				.getSerializableExtra("entity_key");

		if (item != null) {
			imageAlt.setText(item.getImagealt());
			ImageLoaderUtils.displayImageForIv(imageView, item.getImagePath(),
					ImageLoaderUtils.ImageType.ImageTypeDefault, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// The placeholder gets no attacher, so it cannot be zoomed and taps on
							// it do nothing.
							imageView
									.setImageResource((R.drawable.pic_page_picture));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
							// Created only after the bitmap is set, so zoom and tap handling exist
							// only for an image that loaded successfully.
							mAttacher = new PhotoViewAttacher(imageView);
							mAttacher
									.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

										@Override
										public void onPhotoTap(
												View photoView,
												float x,
												float y) {
											// Both views switch as a pair so they stay in step;
											// the first tap hides them unless the back button
											// started out GONE.
											if (back.getVisibility() == View.GONE) {
												back.setVisibility(View.VISIBLE);
												imageAlt.setVisibility(View.VISIBLE);
											} else {
												back.setVisibility(View.GONE);
												imageAlt.setVisibility(View.GONE);
											}
										}
									});
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reports the new intent to the push tracking helper after the framework has handled it.
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
