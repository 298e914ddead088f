/*
 * Shows one image full screen with an optional caption, started through the Intent that
 * getStartIntent builds from a URL, a description and a style. onCreate loads the image into a
 * PhotoView, caps the caption area at 200 dp, and closes the screen on the close icon or on a tap
 * on the photo. The save button asks for storage permission, then startCopyFile checks network and
 * login, copies the already cached image file into the share folder on an io thread, asks the
 * media scanner to index it, and inserts it into the gallery on the main thread. Style 2 changes
 * only the save button's text, its background and its error message.
 */
package com.Dordara.ProductDetail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlvaTor.CheckInternet;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.view.FixedHeightScrollView;
import com.galvirio.photo.PhotoView;
import com.galvirio.photo.PhotoViewAttacher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.image.XSLGlideUrls;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片查看
 */
public class ImageShowActivity extends BaseActivity {
	private PhotoView photoView;
	private FixedHeightScrollView scrollView;
	private TextView tvDesp;
	private ImageView ivClose;

	private static final String EXTRA_IMAGE_URL = "imageUrl";
	private static final String EXTRA_IMAGE_DESP = "EXTRA_IMAGE_DESP";

	private String imageUrl;
	private String content;

	public static final int IMAGE_STYLE_Normal = 1; //默认的图片浏览样式
	public static final int IMAGE_STYLE_LITERATURE_GALLERY = 2;//文献图谱的图片浏览样式
	private static final String EXTRA_IMAGE_STYLE = "EXTRA_IMAGE_style";

	/**
	 * Read from the intent after the image URL check; it keeps its default of 0 when onCreate
	 * returns early.
	 */
	private int style;//1 默认样式  2 文献图谱样式

	public static Intent getStartIntent(Context context, String url, String desp, int style){
		Intent intent = new Intent(context, ImageShowActivity.class);
		intent.putExtra(EXTRA_IMAGE_URL, url);
		intent.putExtra(EXTRA_IMAGE_DESP, desp);
		intent.putExtra(EXTRA_IMAGE_STYLE,style);
		return intent;
	}

	/**
	 * Uses the normal style, so the save button keeps its default text and background.
	 */
	public static Intent getStartIntent(Context context, String url, String desp) {
		return getStartIntent(context, url, desp, IMAGE_STYLE_Normal);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scale_image_show);
		photoView = findViewById(R.id.scale_image_show);
		scrollView = findViewById(R.id.panel_desp_area);
		ivClose = findViewById(R.id.iv_close);
		tvDesp = findViewById(R.id.tv_desp);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		content = getIntent().getStringExtra(EXTRA_IMAGE_DESP);
		// The caption area is capped at 200 dp, converted to pixels for this screen's density, and
		// scrolls beyond that height.
		scrollView.setMaxHeight(ScreenUtils.dpToPxInt(this, 200));
		// An empty or missing description hides the whole caption area.
		if (TextUtils.isEmpty(content)) {
			scrollView.setVisibility(View.GONE);
		} else {
			tvDesp.setText(content);
			scrollView.setVisibility(View.VISIBLE);
		}
		// With no URL, onCreate stops before wiring the save button, the style and tap-to-close,
		// so the save button does nothing.
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		ImageLoaderUtils.displayImageForIv(photoView, imageUrl, ImageLoaderUtils.ImageType.ImageTypePageBook);
		final TextView save = findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存图片
				XPermissionUtils.checkAndRequestStoragePermission(ImageShowActivity.this, new XPermissionUtils.XPermissionCallback() {
					@Override
					public void onGranted() {
						startCopyFile();
					}

					@Override
					public void onDenied() {

					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// A missing extra falls back to the normal style.
		style = getIntent().getIntExtra(EXTRA_IMAGE_STYLE,IMAGE_STYLE_Normal);
		if (style == IMAGE_STYLE_LITERATURE_GALLERY) {
			save.setText(R.string.download_big_image);
			save.setBackgroundResource(R.drawable.btn_save_image_bg2);
		}
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
	}

	@Override
	protected boolean isFullScreenEnable() {
		return true;
	}

	private void startCopyFile() {
		// Logs the click with the page, description and item extras; a missing "item_nid" is sent
		// as "0".
		Analyzer.trackClick("page",getIntent().getStringExtra("page"),
				"description",getIntent().getStringExtra("description"),
				"item_nid",String.valueOf(getIntent().getIntExtra("item_nid",0)),
				"item_title",getIntent().getStringExtra("item_title"),
				"item_type",getIntent().getStringExtra("item_type"));
		// Network is checked before login, so an offline user sees the network message rather than
		// the login prompt.
		if (!CheckInternet.getInstance(this).checkInternet()) {
			showToast(R.string.error_tip_no_network);
			return;
		}
		if (!UserRepository.getInstance().isLogin()) {
			EpocketUserManageConstantDialog.unLoginNewDialog(ImageShowActivity.this,getString(R.string.tips_login_free_download_big_picture), R.drawable.float_picture_login);
			return;
		}
		// Observable.just evaluates its argument immediately, so the redirect URL is resolved on
		// the calling thread before the io work begins.
		Observable.just(XSLGlideUrls.getRedirectUrl(imageUrl))
				.map(new Func1<String, String>() {
					@Override
					public String call(String redirectedUrl) {
						// The image must already be in the disk cache under the redirected URL;
						// otherwise the RuntimeException ends up in onError below.
						File image = ImageLoaderUtils.getImageInDiskCache(redirectedUrl);
						if (image == null || !image.exists()) {
							throw new RuntimeException("File not exists");
						}
						// The name is the current time in milliseconds plus the original URL's
						// extension, so a URL ending in .png becomes ROOT_SHARE_PATH +
						// <millis>.png.
						String toPath = FileConstants.ROOT_SHARE_PATH
								+ System.currentTimeMillis()
								+ "."
								+ FileUtils.getFileExtension(imageUrl);
						FileUtils.copyFile(image.getAbsolutePath(), toPath);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(toPath))));
						return toPath;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<String>(){
					@Override
					public void onNext(String savedPath) {
						super.onNext(savedPath);
						insertImageAlbum(savedPath);
						showToast(getString(R.string.tips_image_save_gallery));
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// The failure message depends on the style: a retry prompt for style 2,
						// and a "not downloaded" hint otherwise.
						if (style == IMAGE_STYLE_LITERATURE_GALLERY) {
							showToast(getString(R.string.download_error_please_retry));
						} else {
							showToast(R.string.err_save_image_not_download);
						}
					}
				});      
	}

	/**
	 * Uses the last path segment as the gallery title, so "/a/b/123.png" is stored as "123.png"; a
	 * missing file or an out-of-memory error is printed and ignored.
	 */
	public static void insertImageAlbum(String filename ) {   
        try {   
	        String[] name = filename.split("/");
	        ContentResolver cr = EPocketApplicationDelegate.getInstance().getContentResolver();
	        MediaStore.Images.Media.insertImage(cr, filename, name[name.length-1], null);
        } catch (FileNotFoundException e) {   
            e.printStackTrace();   
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();   
        }   
	} 
}
