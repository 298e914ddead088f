/*
 * Gathers app-wide constants: local storage names and paths, server endpoint URLs built on the
 * shared host root, book purchase and VIP status codes, payment order types and file extensions.
 * Several int codes share values across groups; for example FREE_BOOK and CREDIT_BUY_BOOK_ERROR
 * are both 3, and HAVA_UPDATE_BOOK, CHARGES_BOOK and USER_UNLOGIN_HAVA_BUY_BOOK are all 2. A code
 * therefore has meaning only within its own group.
 */
package com.Dordara;

import com.Dordara.logo.InitDataUtil;
import com.obleren.epocket.constants.HttpConstants;

import java.io.File;

public class ConstantData {
	public static final String PackageName = "DrarorelEPacket";
	/**版本号*/
	public static final int VERSION_CODE_USER = 47; 
	/**版本号
	 * 	指南
	 */
	public static final int VERSION_CODE_GUIDE = 51; 
	/**版本号
	 * 	指南适配器
	 */
	public static final int VERSION_CODE_GUIDE_ADAPTER = 52;
	/**版本号
	 * 	指南下载适配器
	 */
	public static final int VERSION_CODE_DOENLOAD_GUIDE_ADAPTER = 56;
	
	/**
	 * Prefix of the BannerCache relative path.
	 */
	public static final String PackageNameV2 = "ApricotforestEPacketV2";
	public static final String SAVE_DOWNLODER_RECORD_PATH = "/data/data/com.Dordara/";
	public static final String SAVE_DOWNLODER_RECORD_DB = "user_behavior_v2.db";
	public static final long SAVE_TIME = 300000L;
	
	/**
	 * Relative path, e.g. "DrarorelEPacketV2/BannerCache".
	 */
	public static final String BannerCache = PackageNameV2 + "/BannerCache";
	/**download文件*/
	public static final String DOWNLOAD_PACK_NAME  = "download";
	public static final String InitPresetPackage = "initPresetData";
	/**wares文件*/
	public static final String WARES_PACK_NAME  = "wares";
	public static final String tempBatchPackage = "tempBatchPackage";
	@Deprecated
	public static final String UserInfoPackName = "userInfo";
	
	/**
	 * Every endpoint URL below is built from this root and ends in a question mark, so callers
	 * append query parameters directly.
	 */
	private static final String DEFAULT_SERVICE_ROOT = HttpConstants.DEFAULT_HOST_URL;
	
	public static final String URL = DEFAULT_SERVICE_ROOT + "/MediaPlatformWirelessServiceForLiterature/MediaPlatformDataServlet?";
	public static final String PushURL = DEFAULT_SERVICE_ROOT + "/MessageService/MessagePushServlet?";
	public static final String  GUIDE_DOWNLOAD_RANKING=DEFAULT_SERVICE_ROOT+"/guide/guideDownLoadRanking?";
	public static final String  GUIDE_COLLECT_RANKING=DEFAULT_SERVICE_ROOT+"/guide/guideCollectRanking?";
	/**
	 * Not final, unlike most values here, so the page size can be reassigned at run time.
	 */
	public static int PageSize = 20;
	public static final String SyncFav = DEFAULT_SERVICE_ROOT + "/EPocketServlet/synServlet?";
	
	static {
		// Java runs static initializers in text order, so this runs before imageCachePath is
		// computed and InitDataUtil is set up by the time getCurrentDataPath is called.
		InitDataUtil.getInstance();
	}
	
	/** 本地图片缓存地址*/
	public static final String  imageCachePath=InitDataUtil.getCurrentDataPath()+File.separator+"imageCache";
	
	/**临床指南下载检查*/
	public static final String CLINICAL_GUIDE_DOWNLOAD_CHECK = DEFAULT_SERVICE_ROOT+"/EPocketServlet/JsonBookServlet?";
	
	/**临床指南下载*/
	public static final String CLINICAL_GUIDE_DOWNLOAD = DEFAULT_SERVICE_ROOT+"/EPocketServlet/DownloadServlet?";
	
	/**推送数据*/
	public static final String GUIDE_PUSH_DATA = DEFAULT_SERVICE_ROOT+"/EPocketServlet/JsonServlet?";
	
	/**自动反馈*/
	public static final String AUTO_UPLOAD_FEEDBACK = DEFAULT_SERVICE_ROOT+ "/UserService/UserDataNewServlet?";
	/**搜索*/
	public static final String SEARCH_ALL_URL = DEFAULT_SERVICE_ROOT + "/SearchSolr/JsonServlet?";

	/**
	 * Same servlet path as GUIDE_PUSH_DATA.
	 */
	public static final String INVITECODE_URL = DEFAULT_SERVICE_ROOT + "/EPocketServlet/JsonServlet?";


	/** 图书购买状态 NOT_BUY_BOOK 0：书从未购买过**/
	public static final int NOT_BUY_BOOK = 0;
	/** 图书购买状态 HAVE_BUY_BOOK 1：已经购买过**/
	public static final int HAVE_BUY_BOOK = 1;
	/** 图书购买状态 CHARGES_BOOK 2：收费的书***/
	public static final int CHARGES_BOOK = 2;
	/** 图书购买状态 FREE_BOOK 3：免费的书***/
	public static final int FREE_BOOK = 3;
	/** 图书购买状态 不能购买该书***/
	public static final int CREDIT_BUY_BOOK_ERROR = 3;
	/** 免费试读的书***/
	public static final int FREE_LIMIT_BOOK = 1;
	/** 图书购买状态 有更新 **/
	public static final int HAVA_UPDATE_BOOK = 2;
	
	/** 图书购买状态 未登录时购买过书 **/
	public static final int USER_UNLOGIN_HAVA_BUY_BOOK = 2;
	
	/** 购买类型 book guide */
	public static final String COPY_WRITE_BOOK_TYPE = "book";
	public static final String COPY_WRITE_GUIDE_TYPE = "guide";
	

	
	/** 书籍的购买历史订单*/
	public static String BUY_ORDER_LIST_FILE_NAME = "buyOrderList";
	
	/**
	 * APP_NAME and APPNAME hold the same text, while MessPushAPPNAME holds a different name.
	 */
	public static final String APP_NAME = "epocket";
	
	public static final String MessPushAPPNAME = "epocket_for_android";
	
	public static final String APPNAME = "epocket";
	
	/** 分享链接检索词汇*/
	public static final String DRUGSEARCHNOTICE_ID = "id";
	public static final String DRUGSEARCHNOTICE_KEYWORD = "keyWord";
	public static final String INTENTSOURCE = "intentSource";
	/** 通用下载广播*/
	public static final String DOWNLOAD_BROADCAST_RESEIVER_ACTION =  "com.Dordara.DownloadBroadcastReceiver";
	/** epub 扩展名**/
	public static final String EPUB_EXTENSION_NAME = ".epub";
	/**
	 * Each extension includes its leading dot, like EPUB_EXTENSION_NAME.
	 */
	public static final String PDF_EXTENSION_NAME = ".pdf";
	public static final String NCC_EXTENSION_NAME = ".json";
	
	
	/**
	 * Order type codes for WeChat Pay, one for VIP membership and one for a single book.
	 */
	public static final int WXPAY_ORDER_VIP = 1000;
	public static final int WXPAY_ORDER_SINGLE_BOOK = 2000;
	/**
	 * File name of an Alipay installer and the package name that goes with it.
	 */
	public static final String ALIPAY_APK_NAME = "alipay_msp.apk";
	public static final String ALIPAY_APK_PACKAGENAME = "com.alipay.android.app";

	public static int CARDIOVASCULAR_MEDICINE = 1535;
	public static final String Privacy_epocket_URL = "https://www.medbook.example/cn/policies/terms.html?";
	/**
	 * Feature names are separated by the pipe character.
	 */
	public static final String FEATURE_LIST="noNav|pushController|browseImage|publishRecord|uploadImage|previewImage";// 允许的特性
	
	/**
	 * Combines login state and network availability into the four possible pairs.
	 */
	public enum CurrentEnvironmentState{
		UnLoginAndNet,//未登录有网环境
		UnLoginNoNet,//未登录无网环境
		LoginNoNet,//登录无网环境
		LoginAndNet;//登录有网络环境
	}
	//西药图片书品ID
	public final static int DRUG_WESTERN_MEDICINE_IMAGE_DOWNLOADITEMID = 162;

	public static final int INSPECTION_MANUAL_IMAGE_DOWNLOADITEMID = 559;

	/**未开通VIP*/
	public final static int VIP_STATUS_NOT_OPENED = 0;
	/**VIP有效期内*/
	public final static int VIP_STATUS_VALID = 1;
	/**VIP失效*/
	public final static int VIP_STATUS_INVALID = 2;
}
