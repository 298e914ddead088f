/*
 * Shows a swipeable full-screen gallery of image URLs. It is started either with a plain URL list
 * and a start position, or with an EditImage, which also turns on an edit bar. onCreate reads the
 * extras and closes at once when the list is empty; otherwise it builds the pager and wires the
 * listeners. The index field tracks the visible page: page changes update it, and both the edit
 * bar and the result handler read it. When an edited image comes back, the URL at that page is
 * replaced, the pager is rebuilt, and the URL list is posted on EventBus under
 * EVENT_KEY_EDIT_IMAGE_RESULT.
 */
package com.obleren.epocket.features.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AlvaTor.widgets.HackyViewPager;
import com.Dordara.R;
import com.galvirio.photo.PhotoViewAttacher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.discussioncircle.domain.EditImage;
import com.welveza.discussioncircle.photo.mosaic.DrawPhotoActivity;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BrowseImageActivity extends FragmentActivity {

    /**
     * Replaced in onCreate by the list taken from the extras, so the initial empty list only
     * exists until then; the adapter keeps a reference to the same list object.
     */
    private ArrayList<String> imgUrls = new ArrayList<String>();
    private ViewGroup toolbar;
    private RelativeLayout editBar;//编辑图片的栏
    private TextView indicator;
    private HackyViewPager viewPager;
    private ImageViewPagerAdapter adapter;
    private ImageView closeButton;
    /**
     * Current page position: it starts from the extras, follows onPageSelected, and picks both the
     * URL the edit bar opens and the entry onActivityResult replaces.
     */
    private int index = 0;
    /**
     * Non-null only when launched through go(Context, EditImage); it decides where the URLs and
     * start index come from and whether the edit bar is shown.
     */
    private EditImage editImage;
    public static final String EXTRA_KEY_EDIT_IMAGE = "editImage";
    /**
     * Name of the EventBus event that carries the image URL list after an edit.
     */
    public static final String EVENT_KEY_EDIT_IMAGE_RESULT = "editImageResult";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_image_viewpager);
        // Launching through the URL-list overload leaves this extra absent, so editImage is null
        // and the plain-list branches of getIndex and getImageUrls apply.
        editImage = (EditImage) getIntent().getSerializableExtra(EXTRA_KEY_EDIT_IMAGE);
        imgUrls = getImageUrls();
        // When ListUtils reports the list empty, the activity finishes before any view is looked
        // up or any listener is attached.
        if(ListUtils.isEmpty(imgUrls)) {
            finish();
            return;
        }
        index = getIndex();
        initView();
        initListener();
    }

    /**
     * Returns the start page: the "index" extra (default 0) in list mode, otherwise the
     * EditImage's own index; no range check is done here.
     */
    private int getIndex() {
        if(editImage == null) {
            return getIntent().getIntExtra("index", 0);
        } else {
            return editImage.getIndex();
        }
    }

    private ArrayList<String> getImageUrls() {
        if(editImage == null) {
            return getIntent().getStringArrayListExtra("urls");
        } else {
           return editImage.getImageUrls();
        }
    }

    private void initView() {
        viewPager = (HackyViewPager) findViewById(com.obleren.R.id.browse_image_viewpager);
        toolbar = (ViewGroup) findViewById(com.obleren.R.id.browse_image_toolbar);
        editBar = (RelativeLayout) findViewById(com.obleren.R.id.browse_image_edit_bar);
        // The edit bar is made visible only in edit mode; otherwise its visibility from the layout
        // is left unchanged.
        if(editImage != null) {
            editBar.setVisibility(View.VISIBLE);
        }
        closeButton = (ImageView) findViewById(com.obleren.R.id.close);
        adapter = new ImageViewPagerAdapter(imgUrls);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, because the pager needs the adapter's page count to move to a
        // page.
        viewPager.setCurrentItem(index);
        indicator = (TextView) findViewById(com.obleren.R.id.browse_image_indicator);
        // The indicator is 1-based and Java concatenates left to right, so index + 1 is added
        // numerically first: index 2 with 5 URLs gives 3, then "3/5".
        indicator.setText(index + 1 + "/" + imgUrls.size());
    }

    private void initListener () {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {
            }

            // Keeping index in sync makes the edit bar and the result handler act on the image
            // currently on screen.
            @Override public void onPageSelected(int i) {
                index = i;
                indicator.setText(i + 1 + "/" + imgUrls.size());

            }

            @Override public void onPageScrollStateChanged(int i) {
            }
        });
        editBar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Reads the URL of the visible page; the values below (session key, storage key
                // root derived from that URL, upload token endpoint, social service URL) are all
                // passed to DrawPhotoActivity with this activity as the starter.
                String imageUrl = imgUrls.get(index);
                String key = UserRepository.getInstance().getSessionKey();
                String bucketPrefix = StringUtils.getKeyRootFromImageUrl(imageUrl);
                String tokenUri = PropertyUtils.getTokenStorageUrl() + "/uploadToken";
                String bdApiKeyServiceUrl = PropertyUtils.getSocialUrl();
                DrawPhotoActivity.startByImageUri(BrowseImageActivity.this, imageUrl, key,
                        bucketPrefix, tokenUri, bdApiKeyServiceUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * List-mode launcher: no EditImage extra is set, so the edit bar stays off.
     */
    public static void go(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Edit-mode launcher: URLs and start index are read from the EditImage instead of separate
     * extras.
     */
    public static void go(Context context, EditImage editImage) {
        Intent intent = new Intent(context, BrowseImageActivity.class);
        intent.putExtra(EXTRA_KEY_EDIT_IMAGE, editImage);
        context.startActivity(intent);
    }

    /**
     * Called on image taps. Hiding removes the toolbar and edit bar together; showing restores the
     * edit bar only in edit mode.
     */
    private void toggleImageDescription() {
        if(toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            if(editImage != null) {
                editBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1000 is handled. This path reads the extras bundle of
        // data and editImage without null checks, so it requires edit mode and a result carrying
        // "extra_key_mosaic_image_url".
        if(resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Bundle bundle = data.getExtras();
            String imageUrl = bundle.getString("extra_key_mosaic_image_url");
            // Replaces the entry in place; the old and new adapters both hold this same list.
            imgUrls.set(index, imageUrl);
            // A fresh adapter set on the pager rebuilds every page, so the replaced URL is loaded;
            // setCurrentItem then returns to the edited page.
            adapter = new ImageViewPagerAdapter(imgUrls);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
            //发送通知，告知编辑后的图片url
            ArrayList<EditImage.ImagePath> imagePathList = editImage.getImagePathList();
            imagePathList.get(index).setImageUrl(imageUrl);
            BaseEvent<ArrayList<String>> event = new BaseEvent<>(EVENT_KEY_EDIT_IMAGE_RESULT);
            event.setData(editImage.getImageUrls());
            EventBus.getDefault().post(event);
        }
        // The superclass runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each page is a new HistoryImageView built on demand; the view object itself serves as the
     * page key.
     */
    private class ImageViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> urls;

        public ImageViewPagerAdapter(ArrayList<String> urls){
            this.urls = urls;
        }

        /**
         * Swaps the backing list and notifies the pager that the data changed.
         */
        public void refresh(ArrayList<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            // Zero pages for a null or empty list.
            if (ListUtils.isEmpty(urls)) {
                return 0;
            } else {
                return urls.size();
            }
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public String getItem(int index) {
            return urls.get(index);
        }

        /**
         * A tap on the photo toggles the bars. The view is inserted at child position 0, and the
         * same view is returned so isViewFromObject and destroyItem can match it.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            HistoryImageView imageView = new HistoryImageView(container.getContext());
            imageView.setImage(getItem(position), new PhotoViewAttacher.OnViewTapListener() {
                @Override public void onViewTap(View view, float x, float y) {
                    toggleImageDescription();
                }

            });
            container.addView(imageView, 0);
            return imageView;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override public void startUpdate(View container) {}

        @Override public void finishUpdate(View container) {}

        /**
         * No adapter state is kept: saveState returns null and restoreState ignores its input.
         */
        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override public Parcelable saveState() {
            return null;
        }

    }
}
