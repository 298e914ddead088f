package com.Dordara.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.ZipManager;
import com.Dordara.NoticeManagerUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class restores a product's preset data from the bundled assets after its files are found to
 * be damaged. The constants below are the Handler message codes sent from the worker thread back
 * to the UI thread.
 */
public class PresetDataRepairUtility {

    /**
     * SD card is unavailable
     */
    public static final int SDCARD_UNAVAILABLE = 0;
    /**
     * Don't have enough storage space
     */
    public static final int SDCARD_NOENOUGH = 1;
    /**
     * Repair successfully
     */
    public static final int DATAREPAIR_SUCCESS = 2;
    /**
     * Repair failed
     */
    public static final int DATAREPAIR_ERROR = 3;
    /**
     * Data is being repaired
     */
    public static final int DATAREPAIRING = 4;

    /**
     * When the data is empty, this dialog will popup.
     *
     * @param mContext The context to show the dialog in
     * @param vo       Product data
     */
    public void getEmptyFileDialog(Context mContext, final ProductColumnVO vo) {
        final BaseDialog mBaseDialog = new BaseDialog(mContext, 2);
        mBaseDialog.show();
        mBaseDialog.setBtnName(null, "取消", "修复");
        mBaseDialog.setTitleText("修复数据");
        mBaseDialog.setContent("该条数据可能被损坏了，需要修复后才能继续阅读（很快就会完成）。");
        mBaseDialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {

            @Override
            public void onButtonClick(View view) {
                mBaseDialog.dismiss();
            }
        });

        mBaseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {

            @Override
            public void onButtonClick(View view) {
                // The Handler is created on the main thread when the button is tapped, so messages
                // posted by the worker run on the UI thread, where Toast, notifications and
                // finish() are allowed.
                final Handler handler = new Handler() {
                    @SuppressWarnings({"deprecation", "deprecation"})
                    public void handleMessage(
                            Message msg) {
                        switch (msg.what) {
                            case SDCARD_UNAVAILABLE:
                                Toast.makeText(mContext, "存储卡不可用", Toast.LENGTH_LONG).show();
                                break;
                            case SDCARD_NOENOUGH:
                                Toast.makeText(mContext, "存储卡存储空间不足", Toast.LENGTH_LONG).show();
                                break;
                            case DATAREPAIR_SUCCESS:
                                Toast.makeText(mContext, "数据修复成功", Toast.LENGTH_LONG).show();
                                // This removes the progress notification posted for DATAREPAIRING.
                                NoticeManagerUtil.clearNotification(mContext);
                                break;
                            case DATAREPAIR_ERROR:
                                Toast.makeText(mContext, "数据修复失败了，\n请点击重试或联系蓝山科技客服", Toast.LENGTH_LONG).show();
                                NoticeManagerUtil.clearNotification(mContext);
                                break;
                            case DATAREPAIRING:
                                NoticeManagerUtil.showNotification(mContext, "医口袋正在修复数据...", "所需时间和设备配置非常相关，预计会很快");
                                break;
                            default:
                                break;
                        }
                        // The current opened activity can be finished no matter the result of the data repair
                        ((Activity) mContext).finish();
                        super.handleMessage(msg);
                    }
                };
                AsyncImportAssetsData(mContext, vo, handler);

            }
        });

    }


    /**
     * Asynchronous accessing to the assets directory
     *
     * @param mContext The operation context
     * @param vo       Product data
     * @param handler  The handler for finishing the data repair
     */
    private void AsyncImportAssetsData(final Context mContext, final ProductColumnVO vo, final Handler handler) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The checks run in this order: storage is available, the assets fit in free
                // space, and the copied zips fit twice over. Each failed check posts one message
                // and stops the thread.
                final SdCardUtil mSdCardUtil = new SdCardUtil();
                if (!mSdCardUtil.checkSDCard()) {
                    handler.sendEmptyMessage(SDCARD_UNAVAILABLE);
                    return;
                }
                try {
                    InitDataUtil mImportAsset = new InitDataUtil();
                    // Get related file list
                    List<String> products = mImportAsset.getAssetsDataFileNameByProductId(mContext, vo.getProductId());
                    // Calculate the total size, storage volume required to judge if is less than the available space
                    if (getAssetsFileListTotalSize(mContext, products) >= mSdCardUtil.getAvailableStorage()) {
                        handler.sendEmptyMessage(SDCARD_NOENOUGH);
                        return;
                    }
                    // Data is being repaired
                    handler.sendEmptyMessage(DATAREPAIRING);
                    // productList holds the destination paths in the same order as products. Each
                    // asset is copied from initPresetData/<name> in the assets to <current data
                    // path>/<name>.
                    List<String> productList = new ArrayList<String>();
                    for (String product : products) {
                        // Copy the asset file to the data path for unzipping
                        mImportAsset.ImportAssetsFileToSDCard(mContext, "initPresetData" + File.separator + product, InitDataUtil.getCurrentDataPath() + File.separator + product);
                        productList.add(InitDataUtil.getCurrentDataPath() + File.separator + product);
                    }
                    // Example: if the copied zips total 30 MB, 60 MB or less of free storage
                    // aborts the repair.
                    if (getProductZipListTotalSize(productList) * 2 >= mSdCardUtil.getAvailableStorage()) { // Need remove the .zip here, so the space needed is about 2 times of the size of .zip file
                        handler.sendEmptyMessage(SDCARD_NOENOUGH);
                        return;
                    }
                    // Success also requires the expected detail file to exist after unpacking, so
                    // an archive that unpacks cleanly but lacks that file still counts as a
                    // failure.
                    if (UnzipFile(mContext, productList)) {
                        // If the data file after decompression exists
                        if (ifJsonFileExists(vo)) {
                            handler.sendEmptyMessage(DATAREPAIR_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(DATAREPAIR_ERROR);
                        }
                    } else { // Data repair fails if decompression fails
                        handler.sendEmptyMessage(DATAREPAIR_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DATAREPAIR_ERROR);
                }
            }
        }).start();

    }

    /**
     * If the repaired file exists
     *
     * @param vo Product data
     * @return If the repaired file exists
     */
    private boolean ifJsonFileExists(ProductColumnVO vo) {
        String jsonFilePath = null;
        // Products 3 and 5 share the drug/test JSON layout, 6 uses the column detail JSON and 7
        // uses an HTML file. Each path is derived from the product id, the download item id and
        // the item id.
        switch (vo.getProductId()) {
            case 3:
            case 5:
                jsonFilePath = ProductColumnDetailUtil.getDrugOrTestColumnDetailJsonFilePath(vo.getProductId(), vo.getDownloadItemID(), vo.getItemID());
                break;
            case 6:
                jsonFilePath = ProductColumnDetailUtil.getProductColumnDetailJsonFilePath(vo.getProductId(), vo.getDownloadItemID(), vo.getItemID());
                break;
            case 7:
                jsonFilePath = ProductColumnDetailUtil.getProductColumnDetailHtmlFilePath(vo.getProductId(), vo.getDownloadItemID(), vo.getItemID());
                break;
            default:
                break;
        }
        File file = new File(jsonFilePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the total size of the assets file list
     *
     * @param context The current activity
     * @param list    The list of assets file
     * @return the total size of the assets file list
     */
    private long getAssetsFileListTotalSize(Context context, List<String> list) {
        // Sizes are read with the same initPresetData prefix that the copy uses, so the estimate
        // covers exactly the files that will be copied.
        long total = 0;
        InitDataUtil mInitDataUtil = new InitDataUtil();
        for (String assetFiles : list) {
            total += mInitDataUtil.getAssetsFileSize(context, "initPresetData" + File.separator + assetFiles);
        }
        return total;
    }

    /**
     * Get the total size of the product zip files
     *
     * @param products The path of products
     * @return the total size of the product zip files
     * @throws Exception if a file size cannot be read
     */
    private long getProductZipListTotalSize(List<String> products) throws Exception {
        long totalSize = 0;
        // A null list counts as zero bytes.
        if (products == null) {
            return 0;
        }
        for (String product : products) {
            totalSize += FileHelper.getInstance().getFileSizes(new File(product));
        }
        return totalSize;
    }

    /**
     * Unzip the file and delete the original .zip file
     *
     * @param context     The current context
     * @param productList The product list which will be unzipped
     * @return If the unzipping was successful
     */
    private boolean UnzipFile(Context context, List<String> productList) {
        // Each zip is deleted right after its own unpack, before the next one starts. The first
        // failure returns false. Archives already handled stay unpacked with their zips removed,
        // and later zips are left in place.
        try {
            for (String product : productList) {
                InitDataUtil mInitDataUtil = new InitDataUtil();
                ZipManager.unpack(product, InitDataUtil.getCurrentDataPath());
                // Delete .zip file
                FileHelper.getInstance().deleteFile(product);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
