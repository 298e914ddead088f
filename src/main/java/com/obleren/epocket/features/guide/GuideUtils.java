/*
 * Static helpers for downloaded guides: each guide's files live under the download folder in a
 * "6/<id>" directory, with EPUB, PDF and JSON files sharing one base path. The download button
 * handler opens a guide when any of those files exists, and otherwise starts or pauses the zip
 * download through the shared task manager keyed by the id string. Opening and deleting both run
 * inside a storage-permission callback, and a denial does nothing. Delete announces success over
 * EventBus, and the category helpers keep the last chosen guide category in user storage.
 */
package com.obleren.epocket.features.guide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.FileUtil;
import com.Dordara.util.ToastUtils;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.view.GuideDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.utils.XslActivityManager;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * description： 同GuideItemBean配套的格式化类
 */
public class GuideUtils {
    /**
     * Posted by deleteGuide only after the database record is removed; the attached GuideItemBean
     * carries only the id.
     */
    public static final String EVENT_DEL_GUIDE = "EVENT_DEL_GUIDE";// 删除指南时，发出这个event，附带GuideItemBean对象

    /**
     * Not instantiable; every member is static.
     */
    private GuideUtils() {
    }

    /**
     * 删除本地指南文件及下载记录
     */
    public static void deleteGuide(final int guideId) {
        // Permission is requested against the current foreground activity, since no Context is
        // passed in.
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(), new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                // This is the parent of getGuideDefaultPath, so for id 42 it is <download
                // folder>/6/42, holding the zip and all unpacked formats.
                File guideDir = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator + guideId);
                // 删除文件夹下指南内容
                FileUtil.deleteDir(guideDir);
                // 删除指南文件夹
                if (guideDir.exists()) {
                    // If the directory survived deleteDir, it is renamed by appending the current
                    // milliseconds straight onto the path (no separator) and the renamed copy is
                    // deleted. The next check deletes the original path if the rename did not
                    // happen.
                    File file = new File(guideDir.toString() + System.currentTimeMillis());
                    guideDir.renameTo(file);
                    FileUtil.deleteSDCardFolder(file);
                }
                if (guideDir.exists()) {
                    FileUtil.deleteSDCardFolder(guideDir);
                }

                // 删除数据库中的下载记录
                boolean result = DownloadHistoryDao.deleteItemById(String.valueOf(guideId), DownloaderTaskManager.ITEM_TYPE_GUIDE) > 0;
                if (result) {// 从数据库中删除成功，再发event触发页面更新
                    GuideItemBean vo = new GuideItemBean();
                    vo.setId(guideId);
                    BaseEvent baseEvent = new BaseEvent(vo);
                    baseEvent.setEventName(EVENT_DEL_GUIDE);
                    EventBus.getDefault().post(baseEvent);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * 获取默认的指南存放位置
     */
    public static String getGuideDefaultPath(int guideID) {
        // The path has no extension; e.g. id 42 gives <download folder>/6/42/42. The getters below
        // append .epub, .pdf or .json; the download is this base path plus ".zip", unpacked beside it.
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator
                + guideID + File.separator + guideID;
    }

    /**
     * 获取指南本地EPUB文件路径
     */
    public static String getEpubPath(int guideID) {
        return getGuideDefaultPath(guideID) + ".epub";
    }

    /**
     * 获取指南本地PDF文件路径
     */
    public static String getPdfPath(int guideID) {
        return getGuideDefaultPath(guideID) + ".pdf";
    }

    /**
     * 获取指南本地JSON文件路径
     */
    public static String getNCCPath(int guideID) {
        return getGuideDefaultPath(guideID) + ".json";
    }

    /**
     * The three exist* checks only test whether the path exists and return that result.
     */
    public static boolean existEpubLocalGuide(int guideID) {//  判断是否存在本地的EPubGuide
        String path = getEpubPath(guideID);
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean existPdfLocalGuide(int guideID) {// 判断是否存在本地的PDFGuide
        String path = getPdfPath(guideID);
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean existNCCLocalGuide(int guideID) {// 判断是否存在本地的JSON Guide
        String path = getNCCPath(guideID);
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得本地指南文件
     */
    public static String getLocalPath(int guideID) {
        // Precedence is EPUB, then PDF, then JSON, matching openGuide; null means no local file,
        // and it is non-null exactly when existLocalGuide is true.
        if (existEpubLocalGuide(guideID)) {
            return getEpubPath(guideID);
        } else if (existPdfLocalGuide(guideID)) {
            return getPdfPath(guideID);
        } else if (existNCCLocalGuide(guideID)) {
            return getNCCPath(guideID);
        }
        return null;
    }

    /**
     * 开始下载指南
     */
    public static void startDownloadGuide(Context context, GuideItemBean vo) {
        // A null bean is ignored.
        if (vo == null) {
            return;
        }
        //未登录自动弹出登录框
        if (!UserRepository.getInstance().isLogin()) {
            // A logged-out user gets the login dialog and the download is not queued.
            EpocketUserManageConstantDialog.unLoginNewDialog(context, context.getString(R.string.tips_login_download_guide), R.drawable.float_guide_login);
            return;
        }

        // The id string is the task key, and pauseDownloadGuide must pass the same key with
        // ITEM_TYPE_GUIDE. The zip is written to the base path plus ".zip".
        String url = HttpConstants.DEFAULT_HOST_URL + "/guide/" + vo.getId() + "/guideFile";
        DownloaderTaskManager.getInstance().startDownload(url, getGuideDefaultPath(vo.getId()) + ".zip", String.valueOf(vo.getId()), DownloaderTaskManager.ITEM_TYPE_GUIDE, vo);
    }

    /**
     * 暂停下载指南
     */
    public static void pauseDownloadGuide(String id) {
        // Pauses the task queued by startDownloadGuide under the same id and type.
        DownloaderTaskManager.getInstance().pause(id, DownloaderTaskManager.ITEM_TYPE_GUIDE);
    }

    /**
     * 指南 下载/更新 按钮事件
     */
    public static void operateGuideProgressBar(Activity activity, GuideItemBean guideBean, GuideDownloadProgressBar progressBar) {
        if (guideBean == null) {
            return;
        }

        final int guideId = guideBean.getId();

        // A local file wins over the bar's state, so the button opens the guide even while it
        // shows a download state.
        if (existLocalGuide(guideId)) {
            openGuide(activity, guideBean);
        } else {// 不存在本地指南，由用户决定点击是开始下载还是停止下载
            // The network is only required when no local file exists, so a downloaded guide still
            // opens offline.
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.error_tip_no_network);
                return;
            }
            // Any state other than DOWNLOADING (for example paused or idle) starts or resumes the
            // download.
            if (progressBar.getGuideState() == GuideDownloadProgressBar.ProgressState.DOWNLOADING) {// 停止下载
                pauseDownloadGuide(String.valueOf(guideId));
            } else {// 开始下载
                startDownloadGuide(activity, guideBean);
            }
        }
    }

    /**
     * 判断指南是否存在本地，兼容EPUB、PDF和JSON文件
     */
    public static boolean existLocalGuide(int guideID) {
        return existEpubLocalGuide(guideID) || existPdfLocalGuide(guideID) || existNCCLocalGuide(guideID);
    }

    /**
     * 跳转指南：首先验证指南文件是否存在本地
     */
    public static void openGuide(final Activity activity, GuideItemBean guideBean) {
        // guideBean must be non-null; it is read before any check.
        final int guideId = guideBean.getId();
        final String itemId = String.valueOf(guideId);
        final String itemTitle = guideBean.getGuideName();

        // The statistics event is recorded before the permission check, so it also counts opens
        // that are denied.
        StatisticsUtil.UMStatistics(activity, "指南详情查阅");

        // The permission prompt uses the foreground activity, but the viewers are started from the
        // activity passed in.
        XPermissionUtils.checkAndRequestStoragePermission(XslActivityManager.getInstance().getCurrentActivity(), new XPermissionUtils.XPermissionCallback() {
            @Override
            public void onGranted() {
                if (GuideUtils.existEpubLocalGuide(guideId)) {// 存在epub文件，优先使用
                    // The EPUB reader gets both the file path and the extensionless base path.
                    activity.startActivity(EpubDetailActivity.getStartIntent(activity, GuideUtils.getEpubPath(guideId), GuideUtils.getGuideDefaultPath(guideId),
                            itemId, itemTitle, "指南"));
                } else if (GuideUtils.existPdfLocalGuide(guideId)) {// 不存在epub文件
                    // The PDF viewer gets a mail payload with the PDF as attachment and the title
                    // as subject and body.
                    MuPDFActivity.SendMailVO sendMailVO = new MuPDFActivity.SendMailVO();
                    sendMailVO.setAttectFilePath(GuideUtils.getPdfPath(guideId));
                    sendMailVO.setSubject(itemTitle);
                    sendMailVO.setContent(itemTitle);
                    IntentUtil.goMuPDF(activity, GuideUtils.getPdfPath(guideId), itemId, itemTitle, "指南", sendMailVO);
                } else if (GuideUtils.existNCCLocalGuide(guideId)) {// 不存在epub文件, 进入目录列表
                    // In the JSON case the file is parsed into a GuideVO and only the first
                    // directory entry is opened. Any exception, such as an empty directory list or
                    // unparsable JSON, is caught and logged, and nothing is opened.
                    GuideVO guideVO = null;
                    try {
                        guideVO = getGuideVO(FileHelper.getInstance().read(new File(GuideUtils.getNCCPath(guideId))));
                        ProductColumnVO productColumnVO = new ProductColumnVO();
                        // For example, year 2020 and an organization name give the description
                        // "2020年\n<organization>". Product id 6 matches the "6" folder segment.
                        productColumnVO.setDescription(guideBean.getYear() + "年\n" + guideBean.getOrganization());
                        productColumnVO.setDownloadItemID(guideBean.getId());
                        productColumnVO.setItemID(guideBean.getId());
                        productColumnVO.setProductId(6);
                        productColumnVO.setPubDate(guideBean.getYear());
                        productColumnVO.setTitle(guideBean.getGuideName());

                        // The entry's URL is resolved against the parent of the download folder,
                        // not the folder itself.
                        String path = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()).getParent() + File.separator + (guideVO.getGuideDirList().get(0)).getContentUrlByWares();
                        // Anything after "#" is dropped so the existence check looks at the HTML
                        // file alone; if that file is missing, nothing opens.
                        String[] paths = path.split("#");
                        File html = new File(paths[0]);
                        if (html.exists()) {
                            IntentUtil.goGuideDetail(activity, productColumnVO, guideVO.getGuideDirList().get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * 判断指南数据有没有下载资源文件：有加密文件或者明文文件就可以下载了，没有就不能下载
     */
    public static boolean canDownload(GuideItemBean guideBean) {
        if (guideBean == null) {
            return false;
        }

        // True when either the PDF or the EPUB link is non-empty; a guide with only a JSON form
        // counts as not downloadable.
        return (!TextUtils.isEmpty(guideBean.getPdfLink()) ? true : !TextUtils.isEmpty(guideBean.getEpubLink()) ? true : false);
    }

    /**
     * 获取抽象文件对象
     */
    private static GuideVO getGuideVO(String jsonString) {
        // The GuideDirVO deserializer is registered so the nested directory entries are built by
        // it rather than by reflection; the initial new GuideVO is discarded.
        GuideVO result = new GuideVO();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());
        Gson gson = gsonBuilder.create();
        result = gson.fromJson(jsonString, new TypeToken<GuideVO>() {
        }.getType());
        return result;
    }

    public static String getDownloadCount(int downloadCount) {
        // Groups digits in threes with the default locale's separator, e.g. 1234567 gives
        // "1,234,567" in an English locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,###");//格式化设置
        return decimalFormat.format(downloadCount);
    }

    /**
     * Fallback order: the last stored selection, then the logged-in account's department, then the
     * stored "interesting" department, else null. A category built from a department is returned
     * without being stored.
     */
    public static ChildCategoryVoList getDefaultGuideCategory() {
        ChildCategoryVoList storedGuideCategory = EPocketUserStorage.getInstance().getObjectForKey("KEY_LAST_SELECTED_GUIDE_CATEGORY", ChildCategoryVoList.class);
        if (storedGuideCategory == null) {
            DepartmentBean departmentBean = CategoryUtil.getAccountDepartmentIfLoggedIn();
            if (departmentBean == null) {
                departmentBean = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
            }
            if (departmentBean == null) {
                return null;
            }
            storedGuideCategory = new ChildCategoryVoList();
            storedGuideCategory.setName(departmentBean.getName());
            storedGuideCategory.setId(departmentBean.getId());
            storedGuideCategory.setParentId(departmentBean.getPid());
        }
        return storedGuideCategory;
    }

    /**
     * Writes the key that getDefaultGuideCategory reads first.
     */
    public static void storeDefaultCategory(ChildCategoryVoList mCurrentCategory) {
        EPocketUserStorage.getInstance().setObjectForKey("KEY_LAST_SELECTED_GUIDE_CATEGORY", mCurrentCategory);
    }

    /**
     * Stored in user storage under its own key, separate from the category.
     */
    public static void storeDefaultType(GuideFeature type) {
        EPocketUserStorage.getInstance().setObjectForKey("KEY_LAST_SELECTED_GUIDE_FEATURE", type);
    }
}
