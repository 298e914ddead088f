/*
 * Builds a vertical list with one inflated row per DownLoadDetailVO, each carrying a
 * TextProgressBar whose DownLoadViewTagVO tag and button state drive what a tap does. A tap on the
 * bar either hands an "open" request to a listener, pauses the download, or starts a download
 * through DownloadService.downLoadServiceImpl after network, role and version checks. The service
 * reports progress through downLoadServiceCallback, whose handlers look up rows by URL in
 * textProgressBarList and change their button state. That list is shared state: removeAllViews
 * empties it and createItemView refills it. setItemView must be called for the callback to be
 * registered with the service.
 */
package com.Dordara.ProductColumn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DownCenter.DownLoadCenterUtil;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.DownLoad.download.DownLoadFileProcressDAO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.UpdateSoftUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述:DownLoadColumnListView类 功能详细描述:栏目下载列表
 * 
 */
public class DownLoadColumnListView extends LinearLayout
{

    private Context mcontext;

    private LayoutInflater mInflater;

    private OnDownLoadColumnListItemClickListener onItemClickListener;

    private OnDownLoadBtnOpenStateClickListener onBtnOpenClickListener;

    /**
     * Holds the progress bars of the current rows only; callback handlers search it by URL, so
     * bars of removed rows must not stay in it.
     */
    private List<TextProgressBar> textProgressBarList = new ArrayList<TextProgressBar>();

    /**
     * 功能简述:设置下载列表Item的单击事件 功能详细描述: 注意:
     * 
     * @param onClickListener
     */
    public void setOnDownLoadColumnListItemClickListener(OnDownLoadColumnListItemClickListener onClickListener)
    {
        this.onItemClickListener = onClickListener;
    }

    /**
     * 功能简述:设置当前控件中点击“打开”按钮的单击事件 功能详细描述: 注意:
     * 
     * @param onBtnOpenClickListener
     */
    public void setOnDownLoadBtnOpenStateClickListener(OnDownLoadBtnOpenStateClickListener onBtnOpenClickListener)
    {
        this.onBtnOpenClickListener = onBtnOpenClickListener;
    }

    /**
     * 功能简述:DownLoadColumnListView 功能详细描述:构造函数
     * 
     * @param context
     * @param attrs
     */
    public DownLoadColumnListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mcontext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 功能简述:DownLoadColumnListView 功能详细描述:构造函数
     * 
     * @param context
     */
    public DownLoadColumnListView(Context context)
    {
        this(context, null);
    }

    /**
     * Registers downLoadServiceCallback with the service so its state changes reach these rows.
     */
    private void registerDownLoadCallBack()
    {
        if (DownloadService.downLoadServiceImpl == null)
        {
            // startService returns at once and the service is created later, so the static impl
            // can still be null right after this call.
            mcontext.startService(new Intent(mcontext, DownloadService.class));
        }
        // 设置下载的回调方法
        if (DownloadService.downLoadServiceImpl != null)
        {
            // Checked separately because the impl may still be null here; excuteDownLoadEvent
            // registers the callback again before adding a task.
            DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);
        }
    }

    /**
     * 功能简述:设置DownLoadColumnListView的数据 功能详细描述: 注意:
     * 
     * @param list void
     */
    public void setItemView(List<DownLoadDetailVO> list)
    {
        // Rebuilding starts by clearing rows and the bar list, so calling this twice does not
        // leave stale bars behind.
        registerDownLoadCallBack();
        this.removeAllViews();
        if (list != null && !list.isEmpty())
        {
            // The user id is read once and used for every row.
            int userId = UserInfoShareprefrence.getInstance(getContext()).getUserId();
            for (int i = 0; i < list.size(); i++) {
                DownLoadDetailVO downLoadDetail = list.get(i);
                View ItemView = createItemView(userId,
                        downLoadDetail);
                addView(ItemView);
            }
        }
    }

    // 创建下载列表的单个Item的方法
    private View createItemView(int userId, final DownLoadDetailVO downLoadDetail)
    {

        // The inflater is created on first use and reused for later rows.
        if (mInflater == null)
        {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = mInflater.inflate(R.layout.guide_column_download_item, null);
        TextView title_text = (TextView) view.findViewById(R.id.guide_column_download_item_title_view);
        TextProgressBar progressbar = (TextProgressBar) view
                .findViewById(R.id.guide_column_download_item_download_textprogressbar);
        progressbar.setTextColor(progressbar.getContext().getResources()
                .getColor(R.color.white));
        TextView content_text = (TextView) view.findViewById(R.id.guide_column_download_item_content_view);
        ImageView flag_view = (ImageView) view.findViewById(R.id.guide_column_download_item_flag_view);
        title_text.setText(downLoadDetail.getTitle());
        content_text.setText(downLoadDetail.getDescription());
        view.setTag(downLoadDetail);
        // 设置TextProgressBar的TAG数据
        DownLoadViewTagVO downLoadViewTag = DownLoadCenterUtil.getDownLoadViewTagVO(mcontext, userId, downLoadDetail);
        progressbar.setTag(downLoadViewTag);
        // Whether a download record exists and whether saved progress exists together with the tag
        // decide the initial button state and the flag icon.
        boolean isExistRecord = DownLoadRecordDBController.getInstance().isExistRecord(
                UserInfoShareprefrence.getInstance(this.getContext()).getUserId(),
                3, downLoadDetail.getId());
        boolean isExistProcess = DownLoadFileProcressDAO.getInstance(getContext().getApplicationContext())
                .isHasInfors(downLoadDetail.getDownLoadId(),
                        UserInfoShareprefrence.getInstance(this.getContext()).getUserId());
        TextProgressBarStateUtil.setCurrentProgressButtonState(getContext(), progressbar,
                downLoadDetail,
                downLoadViewTag, flag_view, isExistRecord, isExistProcess);
        // Guards against adding the same bar twice; a freshly inflated bar is normally new.
        if (!textProgressBarList.contains(progressbar))
        {
            textProgressBarList.add(progressbar);
        }
        // The bar and the row have separate handlers: the bar drives download actions, the row
        // body reports a plain item tap.
        View.OnClickListener onClickListener = onItemClickListener(downLoadDetail, flag_view);
        progressbar.setOnClickListener(onClickListener);
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onColumnItemClick(downLoadDetail);
                }
            }
        });
        return view;
    }

    @Override
    public void removeAllViews()
    {
        // The bar list is always cleared, even when there are no children to remove.
        textProgressBarList.clear();
        if (getChildCount() > 0)
        {
            super.removeAllViews();
        }
    }

    /**
     * 功能简述:下载按钮的单击事件，按当前按钮状态打开、暂停或开始下载
     * 
     * @param downLoadDetail
     * @param flag_view
     * @return
     */
    private View.OnClickListener onItemClickListener(final DownLoadDetailVO downLoadDetail, final ImageView flag_view)
    {

        // Branches on the bar's current button state; for example, state Open calls the open
        // listener, DownLoading pauses, and continueDownload starts the download.
        return new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The "new" flag on the row is cleared on any tap, before any check can return.
                TextProgressBarStateUtil.setNewState(false, flag_view);
                TextProgressBar progressbar = (TextProgressBar) v;
                // A bar with no state tag ignores the tap.
                ButtonState buttonState = (ButtonState) progressbar.getButtonStateTag();
                if (buttonState != null)
                {
                    final DownLoadViewTagVO downLoadViewTagVO = (DownLoadViewTagVO) progressbar.getTag();
                    switch (buttonState)
                    {
                    case Open:
                        // 点击“打开”按钮
                        if (onBtnOpenClickListener != null)
                        {
                            onBtnOpenClickListener.onBtnOpenStateClick(v, downLoadDetail);
                        }
                        break;
                    case DownLoading:
                        // 主动完成暂停下载事件
                        if (!CheckInternet.getInstance(mcontext).checkInternet())
                        {
                            CheckInternet.netDialog(mcontext);
                            return;
                        }
                        boolean role = EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
                        if (role)
                        {
                            // Statistics are sent only when the role check passes, just before
                            // pausing.
                            EpStatisticsUtility.onEvent(getContext(), "暂停", downLoadViewTagVO.getProductId() + "--"
                                    + downLoadViewTagVO.getTitle());
                            pauseDownLoadEvent(downLoadViewTagVO);
                        }
                        break;
                    default:
                        // 主动启动下载事件
                        if (!CheckInternet.getInstance(mcontext).checkInternet())
                        {
                            CheckInternet.netDialog(mcontext);
                            return;
                        }

                        // When the 3G limit state is false, downloads are allowed only over WiFi;
                        // on any other connection a dialog is shown and nothing starts.
                        if (!AppUseStateShareService.getInstance(mcontext).get3GNetLimitState())
                        {
                            AppNetAuthority.NetAuthority netAuthor = CheckInternet.getInstance(mcontext)
                                    .JudgeCurrentNetState();
                            if (!netAuthor.equals(AppNetAuthority.NetAuthority.WifiConnect))
                            {
                                ConstantDialog.showNetLimitDialog(mcontext);
                                return;
                            }
                        }

                        // Only these four states start a download; other states such as waiting,
                        // preparing or unzipping fall through with no action.
                        if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext)
                                && (buttonState.equals(ButtonState.continueDownload)
                                        || buttonState.equals(ButtonState.download)
                                        || buttonState.equals(ButtonState.Update)
                                        || buttonState.equals(ButtonState.hasDownload)))
                        {
                            if (!CheckInternet.getInstance(mcontext).checkInternet())
                            {
                                Toast.makeText(mcontext, R.string.net_empty, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // 判断当前的版本是否支持当前下载内容
                                if (!DownLoadCenterUtil.IsSupportCurrentData(mcontext,downLoadDetail.getSoftVer()))
                                {
                                    new UpdateSoftUtil().SoftVersionReferDialog(mcontext);
                                    return;
                                }
                                EpStatisticsUtility.onEvent(getContext(), "下载", downLoadViewTagVO.getProductId() + "--"
                                        + downLoadViewTagVO.getTitle());
                                excuteDownLoadEvent(downLoadViewTagVO);

                            }
                        }
                        break;
                    }

                }
            }
        };

    }

    /**
     * Matching of the URL to a bar and the state change are done by TextProgressBarStateUtil over
     * the current bar list.
     */
    private void setCurrentBtnState(String url, ButtonState buttonState)
    {
        TextProgressBarStateUtil.setCurrentBtnState(url, buttonState, textProgressBarList);
    }

    // 下载服务的回调函数
    public DownLoadAndInstallCallback downLoadServiceCallback = new DownLoadAndInstallCallback((Activity) getContext())
    {
        @Override
        public void onStartDownLoadOnUIThread(String url)
        {
            setCurrentBtnState(url, ButtonState.preDownLoading);
        }

        @Override
        public void onAddDownLoadTaskOnUIThread(String url, Boolean isInterrupt)
        {
        }

        @Override
        public void onDownLoadingTaskOnUIThread(String url, String speed, int progress)
        {
            // Progress for a URL with no row in this list is ignored.
            TextProgressBar downLoadingProgressbar = TextProgressBarStateUtil.getCurrentDownLoadingView(url,
                    textProgressBarList);
            if (downLoadingProgressbar != null)
            {
                downLoadingProgressbar.setProgress(progress);
                setCurrentBtnState(url, ButtonState.DownLoading);
            }
        }

        @Override
        public void onWaitingDownLoadOnUIThread(String url)
        {
            setCurrentBtnState(url, ButtonState.waitingDownLoad);
        }

        @Override
        public void onFinishDownLoadTaskOnUIThread(String url, String strMsg)
        {
            setCurrentBtnState(url, ButtonState.downloadCompleted);
        }

        @Override
        public void onPauseDownLoadTaskOnUIThread(String url)
        {
            setCurrentBtnState(url, ButtonState.continueDownload);
        }

        @Override
        public void onFailureDownLoadTaskOnUIThread(String url, String strMsg)
        {
            // Any download failure resets the bar to the plain download state; the message
            // "appupdate" also shows the update dialog.
            setCurrentBtnState(url, ButtonState.download);
            if (strMsg != null && strMsg.equals("appupdate"))
            {

                // 弹出升级提示
                new UpdateSoftUtil().SoftVersionReferDialog(mcontext);
            }
        }

        @Override
        public void onStopDownLoadTasksOnUIThread()
        {
        }

        @Override
        public void onWaitingUnZipOnUIThread(String url)
        {
            setCurrentBtnState(url, ButtonState.waitUnZip);
        }

        @Override
        public void onUnZipingTaskOnUIThread(String url, int progress)
        {
            setCurrentBtnState(url, ButtonState.unZiping);
        }

        @Override
        public void onFailureUnZipTaskOnUIThread(String url, String strMsg)
        {
            // An unzip failure likewise resets the bar so the user can download again.
            setCurrentBtnState(url, ButtonState.download);
            // 弹出一个Toast告诉用户不能解压缩
            Toast.makeText(mcontext, R.string.download_refer_unziperror, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinishUnZipTaskOnUIThread(String url, String strMsg)
        {
            // Only a finished unzip switches the bar to Open; the broadcast carries TAG naming
            // this view as its sender.
            setCurrentBtnState(url, ButtonState.Open);
            // 解压缩完成后，发送广播
            Intent intent = new Intent("com.Dordara.DownloadBroadcastReceiver");
            intent.putExtra("TAG", "DownLoadColumnListView");
            mcontext.sendBroadcast(intent);
        }
    };

    // 初始化下载任务
    private void excuteDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO)
    {
        try
        {
            // The local file name is the entry id with a .zip suffix, e.g. id 42 gives "42.zip".
            String downLoadFileName = downLoadViewTagVO.getId() + ".zip";
            String urlPath = downLoadViewTagVO.getDownloadUrl();
            System.err.println("urlPath:" + urlPath);
            String downloadRootPath = InitDataUtil.getInstance().getDownLoadBasePath();
            // With no service impl yet, the tap does nothing and the bar keeps its state.
            if (DownloadService.downLoadServiceImpl != null)
            {
                DownloadService.downLoadServiceImpl.setDownLoadFileRootPath(downloadRootPath);
                // Registered again here because registerDownLoadCallBack may have run before the
                // service existed.
                DownloadService.downLoadServiceImpl.setDownLoadAndInstallCallback(downLoadServiceCallback);
                int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                DownloadService.downLoadServiceImpl.addDownloadTask(urlPath,
                        downLoadViewTagVO.getId(), userId, downLoadFileName, downLoadViewTagVO);
            }
        }
        catch (RemoteException e)
        {
            Toast.makeText(mcontext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void pauseDownLoadEvent(DownLoadViewTagVO downLoadViewTagVO)
    {
        try
        {
            // Pausing is addressed by download URL, the same key the callbacks use to find rows.
            String urlPath = downLoadViewTagVO.getDownloadUrl();
            if (DownloadService.downLoadServiceImpl != null)
            {
                DownloadService.downLoadServiceImpl.pauseTask(urlPath);
            }
        }
        catch (RemoteException e)
        {
        }
    }

    /**
     * 功能简述:DownLoadColumnListItemCLickListener接口 功能详细描述:下载栏目Item的单击回调接口
     * 
     */

    public interface OnDownLoadColumnListItemClickListener
    {

        /**
         * Called when a row body, not its progress bar, is tapped.
         */
        void onColumnItemClick(DownLoadDetailVO downLoadDetailVO);

    }

    /**
     * 功能简述:OnDownLoadBtnOpenStateClickListener类 功能详细描述:点击“打开”按钮的回调接口
     * 
     */
    public interface OnDownLoadBtnOpenStateClickListener
    {
        /**
         * Called when a bar in the Open state is tapped, with the tapped bar and its entry.
         */
        void onBtnOpenStateClick(View view, DownLoadDetailVO downLoadDetail);
    }
}
