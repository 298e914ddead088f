/*
 * Feeds a list of banner ads into gallery item views. Each item shows an image read from local
 * storage and a close button. The constructor stores the list, the banner container and the screen
 * density. getView then resolves each ad's image name to a local file through getBannerBitmapPic
 * and decodes it at a size scaled by that density. Pressing any item's close button hides the
 * whole container, not just that item.
 */
package com.Dordara.Product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.logo.EpocketPicUtil;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends BaseAdapter {

    private List<AdVO> mlist = new ArrayList<AdVO>();
    private Context mcontext;
    private LayoutInflater mInflater;
    int mGalleryItemBackground;
    private Bitmap bitmap = null;
    private float density = 1.0f;
    private RelativeLayout layout;

    public AdAdapter(Context context, List<AdVO> bannerDataList,
            RelativeLayout layout) {
        this.mcontext = context;
        this.mlist = bannerDataList;
        this.layout = layout;
        mInflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unless the context is null, it must be an Activity, because getScreenDensity casts it. A
        // null context leaves density at 1.
        density = getScreenDensity(context);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder field is shared by all calls and reassigned on every getView, so it only holds
     * the current row's views during that call.
     */
    private viewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag, so only freshly inflated views
        // need the lookups below.
        if (convertView != null) {
            holder = (viewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.ad_gallery_item, null);
            holder = new viewHolder();
            holder.imageview = (ImageView) convertView
                    .findViewById(R.id.ad_gallery_item_imageview);
            holder.ad_btn = (ImageView) convertView
                    .findViewById(R.id.ad_gallery_item_ad_btn);
            holder.ad_btn.setVisibility(View.GONE);
            convertView.setTag(holder);
        }

        AdVO ad = mlist.get(position);
        String picUrl = ad.getImg_name();
        // An ad with a null or empty image name gets a cleared image and no close button, so a
        // recycled row does not keep the previous ad's picture.
        if (!"".equals(picUrl) && picUrl != null) {
            bitmap = getBannerBitmapPic(picUrl);

            holder.imageview.setImageBitmap(bitmap);

            holder.ad_btn.setVisibility(View.VISIBLE);
        } else {
            holder.imageview.setImageBitmap(null);
            holder.ad_btn.setVisibility(View.GONE);
        }
        // The listener is set again on every bind. It records an analytics event and hides the
        // container layout given to the constructor.
        holder.ad_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EpStatisticsUtility.onEvent(mcontext, "产品首页", "广告关闭按钮");
                layout.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    public Bitmap getBannerBitmapPic(String picUrl) {
        String adPath = InitDataUtil.getInstance().getCurrentDataPath();
        File file = new File(adPath);
        // mkdir creates only the last directory level, so the parent of the data path must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        String localPicUrl = adPath + File.separator + picUrl;
        localPicUrl = EpocketPicUtil.getImageFilePath(localPicUrl);

        // The decode size is density times DENSITY_DEFAULT (160), for example 2.0 × 160 = 320 on a
        // screen with density 2.0.
        return FileHelper.getInstance().buildBitmap(localPicUrl, (int) (density * DisplayMetrics.DENSITY_DEFAULT));

    }

    /**
     * 获取屏幕密度
     * 
     * @Title: getScreenDensity
     * @param mcontext
     * @return float
     */
    public float getScreenDensity(Context mcontext) {
        float densty = 1f;
        if (mcontext == null) {
            return densty;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((Activity) mcontext).getWindow().getWindowManager()
                .getDefaultDisplay();
        display.getMetrics(displayMetrics);
        densty = displayMetrics.density;
        return densty;
    }

    private class viewHolder {
        ImageView imageview;
        ImageView ad_btn;
    }

}
