/*
 * Turns server data into download-center value objects and decides whether a download item can run
 * on the installed app. A response stream is read fully into a string, split into a BaseObjectVO,
 * and given the reason and errorCode found in its obj payload. JSON array strings become lists of
 * banners, download items or download classes through Gson; banners and classes go through
 * registered deserializers. An item's softVer requirements are checked against the app version,
 * and items become DownLoadViewTagVO objects whose download URL carries the stored session key.
 */
package com.Dordara.DownCenter;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;

import com.AlvaTor.JSONDataUtils;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.Banner.BannerVO;
import com.Dordara.Banner.BannerVODeserializer;
import com.Dordara.DownCenter.POJO.DownLoadClassDeserializer;
import com.Dordara.DownCenter.POJO.DownLoadClassVO;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class DownLoadCenterUtil {
	
	/**
	 * 把ProductColumnVO构造成DownLoadDetailVO
	 * @param productColumnVO
	 * @return
	 */
	public static DownLoadDetailVO ProductColumnToDownLoadDetailVO(ProductColumnVO productColumnVO){
		//构造出DownLoadDetailVO对象
		DownLoadDetailVO downloadDetail = new DownLoadDetailVO();
		// Fields are copied one by one; the source column itself is kept as clazz so later code
		// can reach the original object.
		downloadDetail.setDownloadstatus(productColumnVO.getDownloadStatus());
		downloadDetail.setId(productColumnVO.getItemID());
		downloadDetail.setDescription(productColumnVO.getDescription());
		downloadDetail.setTitle(productColumnVO.getTitle());
		downloadDetail.setDownLoadId(productColumnVO.getDownloadItemID());
		downloadDetail.setProductid(productColumnVO.getProductId());
		downloadDetail.setSize(productColumnVO.getSize());
		downloadDetail.setPubversion(productColumnVO.getPubVersion());
		downloadDetail.setClazz(productColumnVO);
		downloadDetail.setNewItem(productColumnVO.isNew());
		return downloadDetail;
		
	}
	/**
	 * 接口返回的数据的转换
	 * @param istream
	 * @return
	 */
	public static BaseObjectVO ResultDataToBaseObject(InputStream istream){
		
		// Any Throwable from reading or parsing is swallowed and control falls through to return
		// null, so callers must treat null as a failed response.
		try {
			
			String resultString = inputStream2String(istream);
			if(resultString!=null){
				//先把服务器返回的数据分解成BaseObjectVO
				BaseObjectVO baseObjectVO = ReturnDataUtil.getBaseObjectResult(resultString);
				String objdata = baseObjectVO.getObj();
				//有时候，服务器会返回错误，先把错误解析出来
				String reason = JSONDataUtils.JSONDataToString(objdata, "reason");
				baseObjectVO.setReason(reason);
				String errorCode = JSONDataUtils.JSONDataToString(objdata, "errorCode");
				baseObjectVO.setErrorCode(errorCode);
				return baseObjectVO;
			}
		} catch (Throwable t) {
			// 解析失败时返回null
		}finally{
			// This method owns the caller's stream and closes it on every path, whether parsing
			// succeeded or failed.
			if(istream!=null){
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * 把inputStream转变为string类型
	 * @param is
	 * @return
	 */
	private static String inputStream2String(InputStream is) {
		// Starts as an empty string, so a read failure yields "" rather than null.
		String result = "";
		StringBuffer outputstr = null;
		BufferedReader in = null;
		try {
			 in = new BufferedReader(new InputStreamReader(is));
			 outputstr = new StringBuffer();
			String line; 
			// readLine drops line terminators, so lines are joined with no separator; for example
			// "{\"a\":" and "1}" become "{\"a\":1}", which is harmless for JSON.
			while ((line = in.readLine()) != null) {
			 outputstr.append(line);
			}
			result = outputstr.toString();
		} catch (Throwable e) {
			// 读取失败时返回空字符串
		}finally{
			// Both the raw stream and the reader wrapping it are closed, each in its own try, so a
			// failure closing one does not stop the other.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * 把JSON字符串转为BannerVO列表
	 * @param jsonStr
	 * @return
	 */
	public static List<BannerVO> getBannerList(String jsonStr){
		// Parses the string and reuses the JSONArray overload, so an unparseable string that gives
		// a null array ends as an empty list.
		JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonStr);
		return getBannerList(jsons);
	}
	/**
	 * 把JSONArray转为BannerVO
	 * @param jsons
	 * @return
	 */
	public static List<BannerVO> getBannerList(JSONArray jsons){
		List<BannerVO> listdata = new ArrayList<BannerVO>();
		// A null array returns the empty list created above instead of null.
		if(jsons!=null){
			GsonBuilder gsonBuilder =  new GsonBuilder();
			gsonBuilder.registerTypeAdapter(BannerVO.class, new BannerVODeserializer());
			Gson gson = gsonBuilder.create();
			// The anonymous TypeToken subclass captures the generic type ArrayList<BannerVO>, so
			// Gson builds each element through the registered BannerVODeserializer.
			Type listType = new TypeToken<ArrayList<BannerVO> >(){}.getType();
			listdata = gson.fromJson(jsons.toString(), listType);
		}
		return listdata;
	}
	/**
	 * 判断是否支持当前版本的产品
	 * @param softVer
	 * @return
	 */
	public static boolean IsSupportCurrentData(Context mcontext,String softVer){
		// A null softVer means the item states no requirement, so it is treated as supported.
		if(softVer!=null){
			// softVer holds '#'-separated minimum versions and the app must be at least every one;
			// with app "2.3", "2.1#2.3.0" gives true, while "2.4" gives false.
			String[] softReferVers = softVer.split("#");
			List<String> list =  Arrays.asList(softReferVers);
			String appversionNo = PhoneInfoUtils.getInstance(mcontext).getAppVersionNum();
			for (String str : list) {
				int result = compareVersion(appversionNo, str.trim());
				if(result<0){
					return false;
				}
			}
			return true;
		}
		return true;
	}
	/**
	 * 按点分隔的各段数值比较两个版本号
	 */
	private static int compareVersion(String a, String b){
		// split takes a regex, so the dot is escaped.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Missing segments count as "0", so "2.3" compares equal to "2.3.0".
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int r;
			try {
				// Segments compare as numbers, so "10" is greater than "9"; if either is not
				// numeric, case-insensitive string order is used instead.
				r = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				r = sa.compareToIgnoreCase(sb);
			}
			// The first differing segment decides the sign of the result.
			if(r != 0){
				return r;
			}
		}
		return 0;
	}
	/**
	 * 把JSON字符串转为下载数据项列表
	 */
	public static List<DownLoadDetailVO> getDownLoadDetailList(String jsonStr){
		List<DownLoadDetailVO> listdata = new ArrayList<DownLoadDetailVO>();
		JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonStr);
		if(jsons!=null){
			Type listType = new TypeToken<ArrayList<DownLoadDetailVO> >(){}.getType();
			// Uses a default Gson with no custom deserializer, so fields are mapped by name.
			listdata = new Gson().fromJson(jsons.toString(), listType);
		}
		return listdata;
	}
	/**
	 * 把JSON字符串转为下载分类列表
	 */
	public static List<DownLoadClassVO> getDownLoadClassList(String jsonStr){
		List<DownLoadClassVO> listdata = new ArrayList<DownLoadClassVO>();
		JSONArray jsons = JSONDataUtils.StringToJSONArray(jsonStr);
		if(jsons!=null){
			GsonBuilder gsonBuilder =  new GsonBuilder();
			// The registered deserializer builds each DownLoadClassVO element of the array.
			gsonBuilder.registerTypeAdapter(DownLoadClassVO.class, new DownLoadClassDeserializer());
			Type listType = new TypeToken<ArrayList<DownLoadClassVO> >(){}.getType();
			listdata = gsonBuilder.create().fromJson(jsons.toString(), listType);
		}
		return listdata;
	}
	/**
	 * 数据包要求的客户端版本，当前版本能否运行
	 */
	public static boolean IsPatchPackageCanRun(Context mcontext,DownLoadDetailVO downLoadDetail){
		return IsSupportCurrentData(mcontext, downLoadDetail.getSoftVer());
	}
	/**
	 * 以当前登录用户构造DownLoadViewTagVO
	 */
	public static DownLoadViewTagVO getDownLoadViewTagVO(Context mcontext,DownLoadDetailVO downLoadDetail){
		// Uses the user id stored for the current login.
		return getDownLoadViewTagVO(mcontext, UserInfoShareprefrence.getInstance(mcontext).getUserId(), downLoadDetail);
	}
	/**
	 * 把DownLoadDetailVO转成DownLoadViewTagVO
	 * @param mcontext
	 * @param userId
	 * @param downLoadDetail
	 * @return
	 */
	public static DownLoadViewTagVO getDownLoadViewTagVO(Context mcontext,int userId,DownLoadDetailVO downLoadDetail){
		DownLoadViewTagVO downloadviewtag = null;
		String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
		// With no stored session key no tag is built and null is returned, so callers must check
		// the result.
		if(sessionkey!=null){
			String urlPath = "";
			// Only product ids 5 and 3 get a picture-packet URL; every other product keeps an
			// empty download URL.
			if(downLoadDetail.getProductid()==5){
			    urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadPicPacket&picType=Drug&sessionKey=" + sessionkey;
			}else if(downLoadDetail.getProductid()==3){
				urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadPicPacket&picType=Test&sessionKey=" + sessionkey;
			}
			 downloadviewtag = new DownLoadViewTagVO();
			 downloadviewtag.setDeletescript(downLoadDetail.getDeletescript());
			 downloadviewtag.setDownloadUrl(urlPath);
			 downloadviewtag.setUserId(userId);
			 downloadviewtag.setTitle(downLoadDetail.getTitle());
			 downloadviewtag.setExcutescript(downLoadDetail.getExcutescript());
			 downloadviewtag.setId(downLoadDetail.getDownLoadId());
			 downloadviewtag.setProductId(downLoadDetail.getProductid());
			 // The full detail object rides along so later steps can read fields the tag does not
			 // copy.
			 downloadviewtag.setObjectData(downLoadDetail);
		}
		return downloadviewtag;
	}
	
}
