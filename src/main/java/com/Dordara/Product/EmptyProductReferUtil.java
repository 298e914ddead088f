/*
 * Builds picture dialogs that tell the user a module or the favorites list is empty.
 * EmptyDataDialog picks its text and image from the product id and, when the button is pressed,
 * opens the download center for that product. EmptyFavoriteDataDialog only shows a fixed message
 * and image.
 */
package com.Dordara.Product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.PicReferDialog;
import com.Dordara.DownCenter.DownLoadCenterListActivity;
import com.Dordara.POJO.ProductVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

public class EmptyProductReferUtil {
    
    /**
     * 跳转到没有下载过的工具可下载中心界面
     * @param mcontext
     * @param product
     */
    public static void EmptyDataDialog(final Context mcontext,final ProductVO product) {
        final PicReferDialog dialog = new PicReferDialog(mcontext,
                1);
        dialog.show();
        dialog.setBtnName("立即去下载", null, null);
        
        //设置不同的界面显示信息
        switch (product.getId()) {
        case 2:
            dialog.setContent("您还未下载计算工具");
            dialog.setImageId(R.drawable.product_calculator_logo);
            break;
        case 3:
            dialog.setContent("您还未下载检验手册");
            dialog.setImageId(R.drawable.product_flask_logo);
            break;
        case 4:
            dialog.setContent("您还未下载医学量表");
            dialog.setImageId(R.drawable.product_scale_logo);
            break;
        case 5:
            dialog.setContent("您还未下载药典");
            dialog.setImageId(R.drawable.product_drug_logo);
            break;
        case 6:
            dialog.setContent("您还未下载临床指南");
            dialog.setImageId(R.drawable.product_compass_logo);
            break;

        default:
            break;
        }
        
        //点击立即去下载按钮
        dialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View view) {
                EpStatisticsUtility.onEvent(mcontext, "产品首页",
                        "模块下载提示按钮");
                dialog.dismiss();
                Intent intent = new Intent();
                // The product goes into a Bundle under "Product", and that bundle goes into the
                // intent under "ProductBundle", so DownLoadCenterListActivity must unwrap both
                // keys. putSerializable requires ProductVO to be Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("Product", product);
                intent.putExtra("ProductBundle", bundle);
                // The context is cast to Activity here and for the transition, so EmptyDataDialog
                // needs an Activity context. Request code 0 comes back to that Activity's
                // onActivityResult.
                intent.setClass(mcontext, DownLoadCenterListActivity.class);
                ((Activity) mcontext).startActivityForResult(intent, 0);
                TransitionUtility.BoxZoomInInTrans((Activity) mcontext);
            }
        });
    }
    
    /**
     * 没有Favorite时的提示对话框
     * @param mcontext
     */
    public static void EmptyFavoriteDataDialog(final Context mcontext) {
        final PicReferDialog dialog = new PicReferDialog(mcontext,
                1);
        dialog.show();
        dialog.setContent("咦，您还没有收藏资料呢~");
        dialog.setBtnName("去找找喜欢的资料", null,null);
        dialog.setImageId(R.drawable.product_collect_logo);
    }
}
