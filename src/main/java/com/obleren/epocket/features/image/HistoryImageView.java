/*
 * A pager page that inflates a layout holding a placeholder, a zoomable photo, a progress bar and
 * a loading text. It loads one image URL into the photo through Universal Image Loader and
 * switches the other three views by loading state. Every constructor inflates the layout, and
 * setImage must be called afterwards to attach the tap listener and start the load.
 */
package com.obleren.epocket.features.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Dordara.R;
import com.galvirio.photo.PhotoView;
import com.galvirio.photo.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HistoryImageView extends FrameLayout {
    private ImageView placeholder;
    private PhotoView photo;
    private ProgressBar progressBar;
    private TextView loadingText;

	public HistoryImageView(Context context) {
		super(context);
		iniUi(context);
	}

	public HistoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniUi(context);
	}

	public HistoryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniUi(context);
	}

	/**
	 * Inflates with this frame as root, so the layout's views become its children, then caches the
	 * four child views that setImage needs.
	 */
	private void iniUi(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.images_pager_item_view, this);

		placeholder = (ImageView) view.findViewById(com.obleren.R.id.placeholder);
		photo = (PhotoView) view.findViewById(com.obleren.R.id.photo);
		progressBar = (ProgressBar) view.findViewById(com.obleren.R.id.loading_indicator);
		loadingText = (TextView) view.findViewById(com.obleren.R.id.loading_txt);
	}

    public void setImage(String imageUrl, PhotoViewAttacher.OnViewTapListener listener){
        // The tap listener is attached before loading begins, so it is in place whatever the load
        // outcome.
        photo.setOnViewTapListener(listener);
        // Skips the memory cache but caches on disk, scales EXACTLY, honours EXIF orientation, and
        // uses RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). It also supplies fallback
        // drawables for failed loads and empty URIs.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.pic_page_picture_fail)
                .showImageForEmptyUri(R.drawable.pic_page_picture)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // Start shows progress, text and placeholder; failure and cancellation hide progress and
        // text but keep the placeholder; completion hides all three.
        ImageLoader.getInstance().displayImage(imageUrl, photo, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(VISIBLE);
                loadingText.setVisibility(VISIBLE);
                placeholder.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                placeholder.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                placeholder.setVisibility(GONE);
                // The loaded bitmap is also set explicitly on the photo, next to the loader's own
                // display into the same view.
                photo.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(GONE);
                loadingText.setVisibility(GONE);
                placeholder.setVisibility(VISIBLE);
            }
        });
    }

}
