/*
 * Fetches one missing image for a product from the static server. It uses a single shared
 * HttpUtils_2 instance and reports the outcome to a DownloadFinishCallBack.
 */
package com.Dordara;

import com.obleren.epocket.constants.HttpConstants;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 补下载图片包中缺失的单张图片（药品5、检验3）
 */
public class DownloadUtils {

    private static final String DRUG_IMAGE_URL = HttpConstants.DEFAULT_STATIC_URL + "/DrugImage/";
    private static final String TEST_IMAGE_URL = HttpConstants.DEFAULT_STATIC_URL + "/TestImage/";

    private static DownloadUtils instance;
    private final HttpUtils_2 httpUtils = new HttpUtils_2();

    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    /**
     * 下载图片 imageName 到 imagePath，结束后在主线程回调
     */
    public void downloadImage(String imagePath, String imageName, int productId, final DownloadFinishCallBack callBack) {
        // Product 5 uses the drug image folder; every other product id falls through to the test
        // image folder.
        String url = (productId == 5 ? DRUG_IMAGE_URL : TEST_IMAGE_URL) + imageName;
        httpUtils.download(url, imagePath, false, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                callBack.downloadFinishCallBack();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The file at imagePath is deleted on failure, so no partial image is left behind
                // to be mistaken for a complete one.
                new File(imagePath).delete();
                callBack.downloadErrorCallBack();
            }
        });
    }
}
