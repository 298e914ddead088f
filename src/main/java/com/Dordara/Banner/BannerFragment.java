/*
 * Shows a paged banner strip that is first filled from the local cache, or from a single built-in
 * banner, and then refreshed from the server when on Wi-Fi or 3G. initViewData rebuilds the shared
 * itemViewList, which the adapter reads directly, and starts an asynchronous load for each
 * picture. Auto-scrolling is driven by a Handler that reposts TICK_WHAT every interval while more
 * than one page exists. A touch skips one tick, and onPause and onResume stop and restore the
 * loop. The network task caches the raw response, rebuilds the pages and starts scrolling once at
 * least two pages exist.
 */
package com.Dordara.Banner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.widgets.PagerControl;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.EPocketAsyncTask;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.Dordara.net.NetDataFromService;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment {

	/**
	 * Page views shared by reference with the adapter, so clearing or adding here changes what the
	 * pager shows after notifyDataSetChanged.
	 */
	private List<View> itemViewList = new ArrayList<View>();
	private ViewPager viewPager;
	private BannerPagerAdapter pagerAdapter;
	private PagerControl pagerControl;
	private LoadImage loadImage = null;
	/**
	 * Delay between automatic page turns in milliseconds; startAutoScroll(long) overwrites it.
	 */
	private long millionseconds = 6000;// 6秒
	/**
	 * Set by any touch on the pager; the next tick then skips its page turn and clears the flag.
	 */
	private boolean waitHander = false;
	/**
	 * Records in onPause whether a tick was pending, so onResume restarts scrolling only in that
	 * case.
	 */
	private boolean resumeAutoScroll = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.banner_fragment_layout, null);
		initView(layoutView);
		loadImage = LoadImage.getInstance("ApricotforestEPacketV2/BannerCache");
		// The cache is read only when the list is empty, so a recreated view keeps the pages this
		// fragment instance already built.
		if (itemViewList.isEmpty()) {
			loadLocalData();
		}
		// The server refresh runs only on Wi-Fi or 3G; in any other network state the cached or
		// default banner stays.
		AppNetAuthority.NetAuthority netState = CheckInternet.getInstance(getActivity()).JudgeCurrentNetState();
		if (netState.equals(AppNetAuthority.NetAuthority.WifiConnect)
				|| netState.equals(AppNetAuthority.NetAuthority.Net3GComnect)) {
			// An OutOfMemoryError while building or starting the task is caught and ignored,
			// leaving the current pages in place.
			try {
				getBannerDataAsyncTask().executeSelector();
			} catch (OutOfMemoryError e) {

			}
		}
		return layoutView;
	}

	private void initView(View layoutView) {
		viewPager = (ViewPager) layoutView.findViewById(R.id.banner_fragment_layout_viewpager);
		pagerAdapter = new BannerPagerAdapter(itemViewList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		pagerAdapter.notifyDataSetChanged();
		pagerControl = (PagerControl) layoutView.findViewById(R.id.banner_fragment_layout_pagercontrol);
		pagerControl.setCircleRadius(3);
		pagerControl.setPageWidth(10);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pagerControl.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the pager still handle the gesture; the flag only postpones
				// the next automatic turn.
				waitHander = true;
				return false;
			}
		});
	}

	private void initViewData(List<BannerVO> bannerDataList) {
		if (getActivity() != null) {
			// The pager is sized to the full screen width, with its height derived from the
			// 640:400 ratio in calculateScaleHeight.
			int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(screenWidth,
					calculateScaleHeight(screenWidth));
			viewPager.setLayoutParams(imageParam);
			// An empty list leaves the previous pages and the page count untouched.
			if (!bannerDataList.isEmpty()) {
				itemViewList.clear();
				for (BannerVO banner : bannerDataList) {
					View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.banner_fragment_item, null);
					ImageView imageView = (ImageView) viewLayout.findViewById(R.id.banner_fragment_item_imageview);
					TextView textView = (TextView) viewLayout.findViewById(R.id.banner_fragment_item_textview);
					// The placeholder image stays until the remote picture, if there is one,
					// finishes loading.
					imageView.setImageResource(R.drawable.banner_logo);
					String picUrl = banner.getPicUrl();
					if (!TextUtils.isEmpty(picUrl)) {
						imageView.setContentDescription(picUrl);
						loadImage.addTask(picUrl, imageView);
						loadImage.doTask();
					}
					textView.setText(banner.getItemName());
					viewLayout.setOnClickListener(onBannerItemClickListener(banner));
					itemViewList.add(viewLayout);
				}
				pagerAdapter.notifyDataSetChanged();
				// The indicator count follows the data list, which has one entry per rebuilt view.
				pagerControl.setNumPages(bannerDataList.size());
			}
		}
	}

	/**
	 * Each tap logs a statistics event and sends a feedback report on a new thread, then opens the
	 * target chosen by itemObject. GUIDELINE opens the guide whose id follows '#' in fullLink:
	 * "x#12" opens guide 12, and any other part count does nothing. URL_INNER opens the in-app
	 * browser and URL opens the system browser; other values only log.
	 */
	private View.OnClickListener onBannerItemClickListener(final BannerVO banner) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String itemName = banner.getItemName();
				EpStatisticsUtility.UMentAgentOnBannerClickEvent(getActivity(), "更新页面banner标题：" + itemName);
				new Thread(new BannerFeedBackDataAsyncTask(getActivity(), String.valueOf(banner.getAdPicid()))).start();
				String itemObject = banner.getItemObject();
				if ("GUIDELINE".equals(itemObject)) {
					if (!TextUtils.isEmpty(banner.getFullLink())) {
						String[] params = banner.getFullLink().split("#");
						if (params.length == 2) {
							Intent intent = new Intent(getActivity(), ClinicalGuideInfoActivity.class);
							intent.putExtra("clinicalGuideID", Integer.valueOf(params[1]));
							startActivity(intent);
						}
					}
				} else if ("URL_INNER".equals(itemObject)) {
					if (!TextUtils.isEmpty(banner.getFullLink())) {
						IntentUtil.goAppBrower(getActivity(), banner.getItemName(), banner.getFullLink());
					}
				} else if ("URL".equals(itemObject)) {
					IntentUtil.goSysBrower(getActivity(), banner.getFullLink());
				}
			}
		};
	}

	/**
	 * Keeps the 640x400 banner aspect ratio. For example, a 1080-pixel-wide screen gives 1080 /
	 * 640 * 400 = 675 pixels, truncated to an int.
	 */
	private int calculateScaleHeight(int screenWidth) {
		float imageWidth = 640;
		float imageHeight = 400;
		int scaleHeight = (int) (screenWidth / imageWidth * imageHeight);
		return scaleHeight;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pending tick must be checked before it is removed; otherwise onResume would never
		// restart the loop.
		resumeAutoScroll = mHandler.hasMessages(TICK_WHAT);
		mHandler.removeMessages(TICK_WHAT);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumeAutoScroll) {
			resumeAutoScroll = false;
			startAutoScroll();
		}
	}

	@Override
	public void onDestroyView() {
		// Drops the pending tick so the handler does not touch the pager after its view is gone.
		mHandler.removeMessages(TICK_WHAT);
		super.onDestroyView();
	}

	/**
	 * Falls back to the single built-in banner when the cache is missing or parses to no items.
	 */
	private void loadLocalData() {
		List<BannerVO> bannerList = new BannerListCacheFile(getActivity()).getCacheFileDataList();
		if (bannerList.isEmpty()) {
			setBannerShow();
		} else {
			initViewData(bannerList);
		}
	}

	/**
	 * Builds one banner that opens the about page in the in-app browser, so the strip is never
	 * empty.
	 */
	private void setBannerShow() {
		BannerVO banner = new BannerVO();
		banner.setItemID(0);
		banner.setItemName("为您量身定做的随身医学资料");
		banner.setItemObject("URL_INNER");
		banner.setFullLink("http://wireless.example/static/public/ad/aboutUs.html?");
		itemViewList.clear();
		List<BannerVO> bannerList = new ArrayList<BannerVO>();
		bannerList.add(banner);
		initViewData(bannerList);
	}

	/**
	 * Uses the fragment's list itself rather than a copy, so its count always matches
	 * itemViewList.
	 */
	public class BannerPagerAdapter extends PagerAdapter {
		private List<View> mitemViewList;

		public BannerPagerAdapter(List<View> itemViewList) {
			this.mitemViewList = itemViewList;
		}

		@Override
		public int getCount() {
			return mitemViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				container.removeView((View) object);
			} catch (IndexOutOfBoundsException e) {
			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged discard and re-create every page, which is
			// what lets a rebuilt list appear.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mitemViewList.get(position);
			// A view may still be attached to an earlier container, and addView throws for a child
			// that already has a parent.
			if (itemView.getParent() instanceof ViewGroup) {
				((ViewGroup) itemView.getParent()).removeView(itemView);
			}
			container.addView(itemView);
			return itemView;
		}
	}

	/**
	 * Message code for the auto-scroll tick; the same code is used to post, check and remove it.
	 */
	private static int TICK_WHAT = 5;

	// 处理函数，消息到了要干嘛
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Scrolling stops by itself when one page or fewer remains, because no new tick is
			// posted then. From the last page it jumps to page 0 without animation; otherwise it
			// animates to the next page. With 3 pages the order is 0, 1, 2, 0.
			int viewCount = viewPager.getAdapter().getCount();
			if (viewCount > 1) {
				if (!waitHander) {
					int nextItem = 0;
					int curItem = viewPager.getCurrentItem();
					if (curItem < viewPager.getAdapter().getCount() - 1) {
						nextItem = curItem + 1;
						viewPager.setCurrentItem(nextItem, true);
					} else {
						nextItem = 0;
						viewPager.setCurrentItem(nextItem, false);
					}
					pagerControl.setCurrentPage(nextItem);
				} else {
					waitHander = false;
				}
				// Every tick schedules the next one, including a skipped tick, so a single touch
				// delays the turn by one full interval.
				this.sendMessageDelayed(Message.obtain(this, TICK_WHAT), millionseconds);
			}
		}
	};

	public void startAutoScroll() {
		startAutoScroll(millionseconds);
	}

	public void startAutoScroll(long millionseconds) {
		// Removing first keeps at most one tick pending, so repeated calls do not speed up
		// scrolling. With one page nothing is posted and the stored interval is unchanged.
		if (viewPager.getAdapter().getCount() > 1) {
			mHandler.removeMessages(TICK_WHAT);
			mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), millionseconds);
			this.millionseconds = millionseconds;
		}
	}

	/**
	 * The background step fetches the list with the session key and writes the raw response to the
	 * cache. The success callback parses the result's object into banners and rebuilds the pages.
	 * The finish callback starts scrolling once two or more pages exist.
	 */
	private EPocketAsyncTask getBannerDataAsyncTask() throws OutOfMemoryError {
		EPocketAsyncTask epocketAsyncTask = EPocketAsyncTask.getNetTaskInstance(getActivity(), false);
		epocketAsyncTask.setEpocketAsyncInter(new EPocketAsyncTask.EpocketAsyncTaskInterface() {

			@Override
			public String epocketDoInBackground(String... params) {
				String sessionKey = UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
				String responseStr = null;
				if (sessionKey != null) {
					responseStr = NetDataFromService.getInstance(getActivity()).GetEPocketBannerList(sessionKey);
					// getActivity is checked because the fragment may have been detached before
					// the response arrived.
					if (!TextUtils.isEmpty(responseStr) && getActivity() != null) {
						new BannerListCacheFile(getActivity()).saveToCacheFile(responseStr);
					}
				}
				return responseStr;
			}

			@Override
			public void epocketOnPostExecuteSuccessResult(BaseObjectVO result) {
				String jsonData = result.getObj();
				if (jsonData != null) {
					new DownLoadCenterUtil();
					List<BannerVO> bannerList = DownLoadCenterUtil.getBannerList(jsonData);
					initViewData(bannerList);
				}
			}

			@Override
			public void epocketAfterFinishTask() {
				// -1 stands for a missing list, which never starts scrolling.
				int viewCount = -1;
				if (itemViewList != null) {
					viewCount = itemViewList.size();
				}
				if (viewCount > 1) {
					startAutoScroll();
				}
			}
		});
		return epocketAsyncTask;
	}
}
