/*
 * Stores, reads and deletes the raw banner-list response under one fixed file name through
 * CacheDataMaster, keyed on the app package name. getCacheFileDataList parses the stored text into
 * a BaseObjectVO and then into banners. It returns an empty list when nothing is stored.
 * saveToCacheFile calls run() on its thread object directly, so the write happens synchronously on
 * the caller's thread.
 */
package com.Dordara.Banner;

import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.CacheDataMaster;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.Dordara.DownCenter.DownLoadCenterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存banner 缓存数据
 */
public class BannerListCacheFile extends CacheDataMaster {

	public BannerListCacheFile(Context mcontext) {
		super(mcontext, mcontext.getPackageName());
	}

	/**
	 * The single name used by save, read and delete alike.
	 */
	public static final String CacheFileName = "bannerListData";

	public void saveToCacheFile(String jsonData) {
		Thread thread = new Thread(new SaveThread(jsonData));
		thread.run();
	}

	public class SaveThread implements Runnable {
		String jsonData = null;

		public SaveThread(String jsonData) {
			this.jsonData = jsonData;
		}

		@Override
		public void run() {
			BannerListCacheFile.this.saveToCacheFile(jsonData, CacheFileName);
		}
	}

	public boolean deleteCacheFile() {
		return super.deleteCacheFileByName(CacheFileName);
	}

	public String readCacheFile() {
		return super.readCacheFile(CacheFileName);
	}

	public List<BannerVO> getCacheFileDataList() {
		List<BannerVO> bannerList = new ArrayList<BannerVO>();
		String locaFileData = readCacheFile();
		if (!TextUtils.isEmpty(locaFileData)) {
			BaseObjectVO baseObject = ReturnDataUtil
					.getBaseObjectResult(locaFileData);
			new DownLoadCenterUtil();
			bannerList.addAll(DownLoadCenterUtil.getBannerList(baseObject
					.getObj()));
		}
		return bannerList;
	}
}
