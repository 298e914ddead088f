/*
 * Wraps the server's HTTP endpoints on top of AbstractHttpService, one method per server
 * operation. Most methods first pass their required arguments to checkNullParams, then target a
 * servlet under HttpConstants.DEFAULT_HOST_URL. Some put an "m" operation name and parameters into
 * name-value pairs for getDataByHttp and return the reply text. Others only assemble a query URL
 * string for the caller to download. Each method includes a sessionKey, and exceptions are caught
 * inside the method, so a failed check or request gives null. WebPlatformMethodURL is the
 * exception to this, because it still returns its URL.
 */
package com.Dordara.net;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;

import com.AlvaTor.exception.WelvezaException;
import com.AlvaTor.netdata.AbstractHttpService;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

public class NetDataFromService extends AbstractHttpService {
	public NetDataFromService(Context context) {
		super(context);
	}
	/**
	 * A single shared instance whose context is the first caller's, kept for the life of the
	 * process; getInstance ignores later contexts.
	 */
	public static NetDataFromService netDatafromService = null;
	public static NetDataFromService getInstance(Context context){
		if(netDatafromService==null){
			netDatafromService = new NetDataFromService(context);
		}
		return netDatafromService;
	}

	
	/**
	 *终端给服务器提交最新的搜索记录数据
	 * */
	public String UploadSearchKeyword(String sessionKey,String searchKeyListData){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// A null argument makes checkNullParams throw. The catch below swallows it, so no
			// request is sent and the method returns null.
			checkNullParams( sessionKey,searchKeyListData);
			// The URL ends at "?" because the operation name and values travel in the name-value
			// list, not in the URL text.
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","UploadSearchKeyword"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			nvp.add(new NameValuePair("searchKeyListData",searchKeyListData));

			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	//询服务端是否有新搜索记录
	public String DownloadSearchKeyword( String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","DownloadSearchKeyword"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 *终端给服务器提交最新的个人收藏记录数据
	 * */
	public String UploadUserFav(String sessionKey,String favListData){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey,favListData);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","UploadUserFav"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			nvp.add(new NameValuePair("favListData",favListData));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	//询服务端是否有新个人收藏记录
	public String DownloadUserFav( String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","DownloadUserFav"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 到服务端获得新的广告数据
	 * 
	 * */
	public String GetEPocketBannerList( String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","GetEPocketBannerList"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			// BannerUpdateVer is always sent with the fixed value NewBanner.
			nvp.add(new NameValuePair("BannerUpdateVer","NewBanner"));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String GetNewBatchData(String sessionKey,String systemId,String batchId){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// All three values must be non-null; systemId selects the system and batchId is that
			// system's current batch.
			checkNullParams( sessionKey,systemId,batchId);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonServlet?";
			nvp.add(new NameValuePair("m","GetNewBatch"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			nvp.add(new NameValuePair("systemId",systemId));				//获取batchid的系统id
			nvp.add(new NameValuePair("batchId",batchId));						//系统id对应的BatchID
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Only builds the download link and sends nothing. The argument order here is batchId then
	 * systemId, the reverse of GetNewBatchData. With sessionKey "k", batchId "7" and systemId "2",
	 * the result is DownloadServlet?&m=DownloadBatchPacket&sessionKey=k&batchId=7&systemId=2 after
	 * the host URL.
	 */
	public String getDownloadBatchPacketUrl(String sessionKey,String batchId,String systemId){
		String data = null;
		try {
			checkNullParams( sessionKey,systemId,batchId);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?";
			url += "&m=DownloadBatchPacket&sessionKey="+sessionKey+"&batchId="+batchId+"&systemId="+systemId;
			data= url ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	public String getDownloadItemPacketUrl(String sessionKey,String batchId,String downLoadItemId,String systemId){
		String data = null;
		try {
			// Only these three values are checked, while systemId is appended as given, so a null
			// systemId becomes the text "null" in the link.
			checkNullParams( sessionKey,batchId,downLoadItemId);
			String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?";
			url += "&m=DownloadItemPacket&sessionKey="+sessionKey+
					"&batchId="+batchId+"&downLoadItemId="+downLoadItemId+"&systemId="+systemId;
			data= url ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 *将百度推送百度云的用户UserID与自己系统关联
	 *<br>userID:用户id BaiduYunUserID
	 *<br>deviceType:3 类型
	 * */
	public String BindBaiduUserID(String sessionKey,String yunUserId,String channelID){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// All three identifiers must be non-null; DeviceType is always sent as the fixed
			// string "3".
			checkNullParams(sessionKey,yunUserId,channelID);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MessageService/MessageBaiduServlet?";
			nvp.add(new NameValuePair("m","BindBaiduUserID"));
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			nvp.add(new NameValuePair("YunUserID",yunUserId));
			nvp.add(new NameValuePair("ChannelID",channelID));
			nvp.add(new NameValuePair("DeviceType","3"));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Builds a link instead of sending a request. Only sessionKey and softwareVersion are checked,
	 * so a null systemversion or description appears as "null" in the query.
	 */
	public String SystemVersionUpdateDataUrl(String sessionKey,String softwareVersion,String systemversion,String description){
		String downLoadUrl=null;
		try {
			checkNullParams( sessionKey,softwareVersion);
			String Url=HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformDataServlet?";
			Url+="&m=SystemVersionUpdate&sessionKey="+sessionKey+"&softwareVersion="
					+softwareVersion+"&systemversion="+systemversion+"&description="+description;
			downLoadUrl=Url;
		} catch (Exception e) {
			e.getStackTrace();
		}
		return downLoadUrl;
	}
	
	/**
	 * 该接口已废弃
	 * @param sessionKey
	 * @param softwareVersion
	 * @param systemversion
	 * @param description
	 */
	@Deprecated
	public String CheckSysUpdateDataFromService(String sessionKey,String softwareVersion,String systemversion,String description){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey,softwareVersion);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet?";
			nvp.add(new NameValuePair("m","SystemVersionHandleDataIsUpdate"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			nvp.add(new NameValuePair("softwareVersion",softwareVersion));							
			nvp.add(new NameValuePair("systemversion",systemversion));						
			nvp.add(new NameValuePair("description",description));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String DownloadProductUrl(String sessionKey,String pdiId,String softwareVersion){
		String Url=null;
		try {
			// The check runs before Url is assigned, so a failed check leaves Url null and the
			// method returns null.
			checkNullParams( sessionKey,pdiId,softwareVersion);
			Url=HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformDataServlet?";
			// Unlike the DownloadServlet links, the query starts directly after "?", giving
			// ...MediaPlatformDataServlet?m=DownloadProduct&sessionKey=...
			Url+="m=DownloadProduct&sessionKey="+sessionKey+"&pdiId="+pdiId+"&softwareVersion="+softwareVersion;
			
		} catch (Exception e) {
			e.getStackTrace();
		}
		return Url;
	}
	public String UpdateProductUrl(String sessionKey,String pdiId,String softwareVersion,String downloadExtendsId,String localSoftVerInfo){
		String Url=null;
		try {
			// downloadExtendsId is not checked, so a null value is appended as the text "null".
			checkNullParams( sessionKey,pdiId,softwareVersion,localSoftVerInfo);
			Url=HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformDataServlet?";
			Url+="m=GetDateUpdatePacket&sessionKey="+sessionKey+
					"&pdiId="+pdiId+"&softwareVersion="+softwareVersion+
					"&downloadExtendsId="+downloadExtendsId+"&localSoftVerInfo="+localSoftVerInfo;
			
		} catch (Exception e) {
			e.getStackTrace();
		}
		return Url;
	}
	
	public String downloadProductCatalogListFromService(String sessionKey,String pdiId,String softwareVersion){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// softwareVersion is sent but not checked, so only sessionKey and pdiId must be
			// non-null here.
			checkNullParams( sessionKey,pdiId);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet?";
			nvp.add(new NameValuePair("m","downloadProductCatalogList"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));	
			nvp.add(new NameValuePair("softwareVersion",softwareVersion));
			nvp.add(new NameValuePair("pdiId",pdiId));	
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String downloadProductItemDetailFromService(String sessionKey,String dirID,String softwareVersion){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey,dirID,softwareVersion);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet?";
			nvp.add(new NameValuePair("m","downloadProductItemDetail"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));	
			nvp.add(new NameValuePair("dirID",dirID));	
			nvp.add(new NameValuePair("softwareVersion",softwareVersion));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public String doGetUpdateListFromService(String sessionKey,String ManyproductItemids,String softwareVersion){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// ManyproductItemids is not checked and is sent as given; only sessionKey and
			// softwareVersion must be non-null.
			checkNullParams( sessionKey,softwareVersion);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet?";
			nvp.add(new NameValuePair("m","doGetUpdateList"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));	
			nvp.add(new NameValuePair("ManyproductItemids",ManyproductItemids));
			nvp.add(new NameValuePair("softwareVersion",softwareVersion));	
		
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 该接口已废弃
	 * @param sessionKey
	 */
	@Deprecated
	public String loadBannerFromService(String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet?";
			nvp.add(new NameValuePair("m","loadBanner2"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	//增加点击Banner的统计
	public String BannerFeedBackInfoToServcice(String sessionKey,String bannerId){
		// No argument check is made here, so the request is sent even when sessionKey or bannerId
		// is null; bannerId goes out as idArr alongside a fixed AppName.
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			String url = HttpConstants.DEFAULT_HOST_URL + "/MessageService/MessagePushServlet?";
			nvp.add(new NameValuePair("m","readOneBanner"));	
			nvp.add(new NameValuePair("idArr",bannerId));	
			nvp.add(new NameValuePair("AppName","epocket_for_android"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	//////////////////////////////////邀请好友//////
	public String BuildFriendCodeFromService(String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
			nvp.add(new NameValuePair("m","BuildFriendCode"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String GetFriendScoreMessageFromService(String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
			nvp.add(new NameValuePair("m","GetFriendScoreMessage"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	////////////////////////////用户认证///////////
	public String GetUserScoreFromService(String sessionKey){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
			nvp.add(new NameValuePair("m","GetUserScore"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Unlike the other methods, this one puts the form fields into the URL query and sends only
	 * the image file path through the name-value list to PostFileByHttp.
	 */
	public String UploadFileFromService(String sessionKey,int userId,String trueName,int Position,int MediacalSpeciality,String Hospital,String DoctorLicenceNum,String filePath){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			// The int arguments are turned into text so they can pass through checkNullParams and
			// the query; they can never be null, so only their presence in the URL matters. For
			// example, userId 12 becomes "&ID=12".
			String userIdStr = String.valueOf(userId);
			String positionStr = String.valueOf(Position);
			String MediacalSpecialityStr = String.valueOf(MediacalSpeciality);
			// DoctorLicenceNum is left out of the check, so it may be null and then appears as
			// "null" in the query.
			checkNullParams( sessionKey,userIdStr,trueName,positionStr,MediacalSpecialityStr,
					Hospital,filePath);
			nvp.add(new NameValuePair("image",filePath));
			String url = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
			url += "m=UploadCertificate&sessionKey="+sessionKey+"&ID="+userIdStr+
					"&TrueName="+trueName+"&Position="+positionStr+"&MediacalSpeciality="+MediacalSpecialityStr+
					"&Hospital="+Hospital+"&DoctorLicenceNum="+DoctorLicenceNum;
			data = PostFileByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public String InnerAndroidSoftListFromService(String sessionKey,int pageIndex){
		String data = null;
		final ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
		try {
			checkNullParams( sessionKey);
			String url = HttpConstants.DEFAULT_HOST_URL + "/ScoreServletService/ScoreJsonServlet?";
			nvp.add(new NameValuePair("m","InnerAndroidSoftList"));	
			nvp.add(new NameValuePair("sessionKey",sessionKey));
			// The page number is sent as decimal text, for example 0 becomes "0".
			nvp.add(new NameValuePair("pageIndex",String.valueOf(pageIndex)));
			data = getDataByHttp(url, nvp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 请求获取供web端使用的本地方法URL
	 * @param platForm		平台参数
	 * @param sessionKey	本地sessionKey
	 */
	public String WebPlatformMethodURL(String platForm,String sessionKey){
		// A failed check is only printed and the URL is returned anyway. With platForm "a" and a
		// null sessionKey, the result ends in m=WebPlatformMethod&platForm=a&sessionKey=null.
		try {
			checkNullParams(platForm,sessionKey);
		} catch (WelvezaException e) {
			e.printStackTrace();
		}
		return HttpConstants.DEFAULT_HOST_URL + "/PlatformServletService/PlatformDataServlet?m=WebPlatformMethod&platForm="+platForm+"&sessionKey="+sessionKey;
	}
}
