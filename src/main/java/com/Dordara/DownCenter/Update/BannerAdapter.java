/*
 * Adapter for banner items, showing each one as a title and an image sized to the screen width. A
 * LoadImage instance with its own cache folder fetches each item's image from its URL. Until the
 * image arrives, or when the URL is empty, a bitmap decoded once from a resource is shown. The
 * context must be an Activity, because the screen width is read from its window manager.
 */
package com.Dordara.DownCenter.Update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.Dordara.Banner.BannerVO;
import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseAdapter
{
	private Context mcontext;
	private LayoutInflater mInflater;
	private Bitmap bannerBitmap = null; // 默认背景
	private List<BannerVO> mlist = new ArrayList<BannerVO>(); // 需要显示的轮播资料
	/**
	 * A single holder field is reused by every getView call and is reassigned at the start of each
	 * call before it is used.
	 */
	private viewHolder holder; // 视图控制器
	private LoadImage loadImage = null; // 加载类
	RelativeLayout.LayoutParams imageParam = null;
	int mGalleryItemBackground;
	
	public BannerAdapter(Context con, List<BannerVO> bannerDataList)
	{
		mcontext = con;
		mlist = bannerDataList;
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast throws ClassCastException when the context is not an Activity.
		int screenWidth = ((Activity) mcontext).getWindowManager().getDefaultDisplay().getWidth();
		imageParam = new RelativeLayout.LayoutParams(screenWidth, calculateScaleHeight(screenWidth));
		
		bannerBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.banner_logo);
		loadImage = LoadImage.getInstance("DrarorelEPacket/BannerCache");
	}
	
	public int getCount()
	{
		return mlist.size();
	}
	
	public Object getItem(int position)
	{
		// Returns the position as an Integer, not the BannerVO at that index.
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * 针对640×220的尺寸规则，动态获得正确的banner尺寸
	 */
	private int calculateScaleHeight(int screenWidth)
	{
		float imageWidth = 640F;
		float imageHeight = 220F;
		// Keeps the 640:220 ratio; for example, a width of 1080 gives 1080 / 640 * 220 = 371.25,
		// which is truncated to 371.
		int scaleHeight = (int) ((screenWidth / imageWidth) * imageHeight);
		return scaleHeight;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			holder = (viewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(R.layout.banner_gallery_item, null);
			holder = new viewHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.banner_gallery_item_imageview);
			holder.imageview.setLayoutParams(imageParam);
			holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageview.setAdjustViewBounds(true);
			// The default image is set only on newly inflated views, so a recycled view keeps the
			// image it last showed until the loader replaces it.
			holder.imageview.setImageBitmap(bannerBitmap);
			holder.textview = (TextView) convertView.findViewById(R.id.banner_gallery_item_textview);
			convertView.setTag(holder);
		}
		
		BannerVO banner = mlist.get(position);
		String picUrl = banner.getAdpicurl(); // 广告图片路径（网络）
		// With a null or empty URL nothing is loaded, and the image view shows the default
		// background.
		if (!TextUtils.isEmpty(picUrl))
		{
			holder.imageview.setContentDescription(picUrl);
			loadImage.addTask(picUrl, holder.imageview);
			// Each row queues its own URL and starts the loader at once.
			loadImage.doTask();
		}
		else
		{
			holder.imageview.setContentDescription(null);
			// Resets recycled views so that a previous banner's picture does not stay on screen.
			holder.imageview.setImageBitmap(bannerBitmap);
		}
		String adImgName = banner.getAdtitle();
		holder.textview.setText(adImgName);
		return convertView;
	}
	
	private class viewHolder
	{
		ImageView imageview;
		TextView textview;
	}
}
