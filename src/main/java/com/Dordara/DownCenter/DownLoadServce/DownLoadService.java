/*
 * Download-center helpers shared through one lazily created instance: a dialog offering to earn
 * more score when the balance cannot cover a download, an update of stored version ids from a
 * record's packed string, and a 5 MB size test on install files.
 */
package com.Dordara.DownCenter.DownLoadServce;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.OrmSqlite.DAO.DownLoadCenterDAO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.Score.GetScoreActivity;

import java.io.File;

/**
 * 下载中心具体功能Service类
 * DownLoadService
 */
public class DownLoadService {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static  DownLoadService       downLoadService           = null;
    
    public static DownLoadService getInstance() {
        if (downLoadService==null) {
            downLoadService = new DownLoadService();
        }
        return downLoadService;
    }

    /**
     * 积分不足提醒Dialog
     * GetSoreDialog
     */
    public void GetSoreDialog(final Context mcontext,int scoreCount,final DownLoadDetailVO downLoadDetail) {           
        // The dialog is shown first and then filled with title and content; only the right button
        // gets a handler here.
        BaseDialog dialog = new BaseDialog(mcontext);
        dialog.show();
        dialog.setTitle(R.drawable.common_dialog_warming_logo, "提示");
        dialog.setContent("您当前剩余金杏："+scoreCount+"，不足以下载该资源，现在获取吗？");
        dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {       
            @Override
            public void onButtonClick(View arg0) {
                // Without a connection it shows the network dialog; otherwise it logs a statistics
                // click with the product id and opens GetScoreActivity only when the user role
                // check passes.
                if (!CheckInternet.getInstance(mcontext).checkInternet()) {
                        CheckInternet.netDialog(mcontext);
                } else {
                        EpStatisticsUtility.UMengAgentOnClickEventForScoreGetBtn(mcontext, downLoadDetail.getProductid());
                        boolean role = EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
                        if (role) {                             
                                Intent intent = new Intent();               
                                intent.setClass(mcontext, GetScoreActivity.class);                  
                                mcontext.startActivity(intent);
                        }                                               
                }
            }
        });
    }

    /**
     * 根据下载记录，产品ID跟Sql库的相关版本ID，进行Sql存储库版本ID更新
    * @param downLoadDetail 
     */
    public void UpdateDownLoadItemRecord(Context mcontext,DownLoadDetailVO downLoadDetail) {
          // A null or empty string means there is nothing to update.
          String productAndPubDataIntVer = downLoadDetail.getProductAndPubDataIntVer();
          if(productAndPubDataIntVer==null||productAndPubDataIntVer.length()==0) {
                return;
          }
          // The string holds comma-separated "a;b" pairs, and each pair calls the DAO with the
          // second part first; for example, "p1;5,p2;7" gives calls with ("5","p1") and
          // ("7","p2"), and entries without exactly one semicolon are skipped.
          String[] productAndPubDataIntVers =  productAndPubDataIntVer.split(",");
          for(String tempstr:productAndPubDataIntVers) {
              String[] params =   tempstr.split(";");
              if(params.length==2) {
                  DownLoadCenterDAO.getInstance(mcontext).UpdatePubDataIntVerById(mcontext, params[1],params[0]);
              }
          }
    }

    /**
     * 去判断安装文件操作的合理性
     */
    public boolean JudgeInstallFileSize(Context mcontext,File installFile) {
        // Stays 0 when getFileSizes throws, so a failed size lookup returns false.
        long delFileSize=0;
        try {
            delFileSize = FileHelper.getInstance().getFileSizes(installFile);
        } catch (Exception e) {  }
        // 5*1024*1024 is 5,242,880 bytes; a file of exactly that size returns false.
        if (delFileSize > 5*1024*1024) {
            return true;
        }
        return false;
    }
}
