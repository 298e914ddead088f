/*
 * Locates, downloads and reads locally stored product-column detail data, and shows the dialogs
 * used when damaged data must be downloaded again. Paths are built from the download folder given
 * by InitDataUtil plus product, column and item IDs, and drug and calculator items are grouped
 * into bucket folders derived from the item ID. The drug/test readers scan a JSON file line by
 * line, treating each line as one record: a substring test filters candidates and parsing the line
 * with Gson confirms the match. getDrugOrTestHtmlContent ties these together by finding an item's
 * HTML fragment, inserting it into the product's model.html template at the placeholder and
 * passing the result to WebPageDataUtil for path rewriting.
 */
package com.Dordara.ProductDetail;

import com.obleren.epocket.constants.HttpConstants;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.POJO.DrugVO;
import com.Dordara.POJO.TestVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductColumnDetailUtil {
    /**
     * Opens a column's detail screen; only product 7 first requires a local HTML file, whose path
     * uses the fixed column folder 1, e.g. item 42 maps to ROOT_APP_ASSETS_DATA_PATH +
     * "7/1/42.html". A null vo does nothing, and the cast for the transition needs context to be
     * an Activity.
     */
    public static void JudgeIntentColumnDetailPreFile(Context context, ProductColumnVO vo) {
        if (vo != null) {
            if (vo.getProductId() == 7) {
                String preFile = FileConstants.ROOT_APP_ASSETS_DATA_PATH + vo.getProductId() + File.separator + 1 + File.separator + vo.getItemID() + ".html";
                if (!new File(preFile).exists()) {
                    // 本地文件不存在时先下载再打开
                    downloadHtmlOpenAct(context,preFile,vo);
                    return;
                }
            }
            IntentUtil.goDetail(context, vo);
            TransitionUtility.RightPushInTrans((Activity) context);
        }
    }

    public static void downloadHtmlOpenAct(Context context, String ColumnDetailHtmlPath, final ProductColumnVO productColumnVO){
        // The remote file name is the item ID plus .html, the same as the local file name.
        String url=HttpConstants.COLUMN_DETAIL_DOWNLOAD_URL+productColumnVO.getItemID()+".html";
        EPocketHttpClient.getInstance().sendGetRequest(url).subscribeOn(Schedulers.io())
                .map(new Func1<Response, Boolean>() {
                    @Override
                    public Boolean call(Response response) {
                        // Runs on an io thread because of subscribeOn; parent folders are created
                        // first so that a first download into a new product or column folder can
                        // be written.
                        File calculatorHtmlParent = new File(ColumnDetailHtmlPath);
                        if (!calculatorHtmlParent.getParentFile().exists())
                            calculatorHtmlParent.getParentFile().mkdirs();
                        return FileUtils.writeFile(new File(ColumnDetailHtmlPath), response.body().byteStream());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Back on the main thread, a successful write opens the detail and a false
                        // result from writeFile shows the no-network message; errors from the
                        // request or the write go to the Throwable handler below.
                        if(aBoolean)
                            IntentUtil.goDetail(context, productColumnVO);
                        else
                            ToastUtils.showToast(R.string.error_tip_no_network);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(ErrorMessageFactory.create(throwable));
                    }
                });
    }

    /**
     * 获取指定栏目详情Json文件的下载存储路径
     *
     * @param product  产品ID
     * @param column   栏目ID
     * @param itemID   详情ItemID
     */
    public static String getProductColumnDetailJsonFilePath(int product, int column, int itemID) {
        // E.g. product 2, column 4, item 17 gives <download folder>/2/4/17.json; the Html variant
        // below differs only in its extension.
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + product + File.separator + column + File.separator + itemID + ".json";
    }

    /**
     * 获取指定栏目详情Html网页文件的下载存储路径
     *
     * @param product  产品ID
     * @param column   栏目ID
     * @param itemID   详情ItemID
     */
    public static String getProductColumnDetailHtmlFilePath(int product, int column, int itemID) {
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + product + File.separator + column + File.separator + itemID + ".html";
    }

    /**
     * 获取医学计算器/药物列表详情Json文件的下载存储路径
     *
     * @param product  产品ID
     * @param column   栏目ID
     * @param itemID   详情ItemID（分类目录为itemID/100，不能被3整除时向下取3的倍数，例如354->3，163->0）
     */
    public static String getDrugOrTestColumnDetailJsonFilePath(int product, int column, int itemID) {
        // Bucket folder: the hundreds of the ID rounded down to a multiple of 3, e.g. 512 -> 5 ->
        // 3, 980 -> 9 stays 9, and 99 -> 0.
        int documentID = itemID / 100;
        if (documentID % 3 != 0) {
            documentID = (documentID / 3) * 3;
        }
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + product + File.separator + column + File.separator + documentID + File.separator + "dataPreview.json";
    }

    /**
     * 下载 本地下载目录下，获取医学计算器/药物列表项详情（dataPreview.json）
     */
    public static String getDrugOrTestColumnDetailData(File jsonFile, int itemID, int column) {
        // content is never assigned, so a null result means no matching line, a read failure, or a
        // column other than 3 or 5.
        String content = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(jsonFile);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String currentLine = null;
            String searchPreStr = String.valueOf(itemID);
            // Columns 5 and 3 search for the JSON key form "ID":<id>; other columns keep the bare
            // number as the search string, but no branch below returns a line for them.
            if (column == 5) {
                searchPreStr = "\"ID\":" + itemID;
            }
            else if (column == 3) {
                searchPreStr = "\"ID\":" + itemID;
            }
            currentLine = bufferedReader.readLine();

            while (currentLine != null) {
                // A substring hit is only a candidate; parsing the line as TestVO for column 3 or
                // DrugVO for column 5 and comparing its ID makes the match exact.
                if (currentLine.contains(searchPreStr)) {
                    if (column == 3) {
                        TestVO testVO = getTestVO(currentLine);
                        if (testVO.getID() == itemID) {
                            // Returning from inside try still runs the finally block, which closes
                            // the streams.
                            return currentLine;
                        }
                    } else if (column == 5) {
                        DrugVO drugVO = getDrugVO(currentLine);
                        if (drugVO.getID() == itemID) {
                            return currentLine;
                        }
                    }

                }
                currentLine = bufferedReader.readLine();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * Finds the line whose itemID equals the given one and returns that whole line, or null when
     * the file ends without a match or reading fails.
     */
    public static String getDrugOrTestColumnDetailWebHtmlData(File webHtmlDataJsonFile, int itemID) {
        String content = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            String currentLine = null;
            String searchPreStr = "\"" + DrugOrTestContentVO.Column_ItemID + "\":" + itemID;
            inputStream = new FileInputStream(webHtmlDataJsonFile);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            currentLine = bufferedReader.readLine();

            while (currentLine != null) {
                // contains is only a cheap prefilter: "itemID":12 also matches "itemID":120, so
                // the line is parsed and its itemID compared exactly.
                if (currentLine.contains(searchPreStr) && getDrugOrTestContentVO(currentLine).getItemID() == itemID) {
                    // break ends the scan at the first exact match; the streams are closed in
                    // finally.
                    content = currentLine;
                    break;
                } else {
                    currentLine = bufferedReader.readLine();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }



    public static DrugVO getDrugVO(String jsonString) {
        Gson drugGson = new GsonBuilder().create();
        return drugGson.fromJson(jsonString, new TypeToken<DrugVO>() {}.getType());
    }


    public static TestVO getTestVO(String jsonString) {
        // Only fields marked with Gson's @Expose are filled here, unlike getDrugVO, which fills
        // every matching field.
        GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson testGson = builder.create();
        return testGson.fromJson(jsonString, new TypeToken<TestVO>() {}.getType());
    }

    /**
     * 获取医学计算器/药物列表详情Html网页文件的下载存储路径
     *
     * @param product  产品ID
     * @param column   栏目ID
     * @param itemID   详情ItemID（分类目录为itemID/100，不能被3整除时向下取3的倍数，例如354->3，163->0）
     */
    public static String getDrugOrTestColumnDetailHtmlFilePath(int product, int column, int itemID) {
        // Same bucket rule as the Json path, but this points at dataDownload.json, the file that
        // holds each item's HTML content.
        int documentID = itemID / 100;
        if (documentID % 3 != 0) {
            documentID = (documentID / 3) * 3;
        }
        return InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + product + File.separator + column + File.separator + documentID + File.separator + "dataDownload.json";
    }

    private static DrugOrTestContentVO getDrugOrTestContentVO(String jsonString) {
        Gson drugVOGson = new GsonBuilder().create();
        return drugVOGson.fromJson(jsonString, new TypeToken<DrugOrTestContentVO>() {}.getType());
    }

    public static class DrugOrTestContentVO implements Serializable{

        private static final long serialVersionUID = 1L;

        /**
         * JSON key name used to build the search string "itemID":<id> in the web-html reader.
         */
        public static String Column_ItemID = "itemID";

        public DrugOrTestContentVO() {
            super();
        }

        int itemID;
        String content;

        public int getItemID() {
            return itemID;
        }

        public void setItemID(int itemID) {
            this.itemID = itemID;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    /**
     * 根据详情Html网页文件的下载存储路径，读取文件，获取HTML文字
     */
    private static String getDrugOrTestHtmlContentFromFile(File webHtmlDataJsonFile, int itemID) {
        // The matched line is parsed a second time here to take its content field.
        String jsonString =  getDrugOrTestColumnDetailWebHtmlData(webHtmlDataJsonFile, itemID);

        // No matching line yields null, so callers treat the item as missing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            DrugOrTestContentVO contentVO = getDrugOrTestContentVO(jsonString);
            return contentVO.getContent();
        }
    }

    /**
     * Marker in model.html that is replaced by an item's HTML fragment.
     */
    static final String ContentPlaceHolder = "##index##";

    /**
     * 获取医学计算器/药物详情的HTML网页文字
     */
    public static String getDrugOrTestHtmlContent(String htmlPath,int productID, int columnItemID) {
        // 获取文字并处理
        File htmlFile = new File(htmlPath);
        // Returns null when the data file is missing, the item is not found or has empty content,
        // or the product template is missing or empty.
        if (htmlFile.exists()) {
            String htmlContentText = getDrugOrTestHtmlContentFromFile(htmlFile, columnItemID);
            if (!TextUtils.isEmpty(htmlContentText)) {
                String modelContentText = getTemplateModelContent(productID);
                if (!TextUtils.isEmpty(modelContentText)) {
                    // String.replace substitutes every occurrence of the marker, not only the
                    // first.
                    modelContentText = modelContentText.replace(ContentPlaceHolder, htmlContentText);

                    // From Android 10 onward, the data file's own path is handed to
                    // FilterHtmlCssJSPath as the base; earlier versions pass the download base
                    // path, and both pass -100 unchanged.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        WebPageDataUtil webPageDataUtil = new WebPageDataUtil();
                        return webPageDataUtil.FilterHtmlCssJSPath(htmlPath,productID,modelContentText, -100);
                    }

                    WebPageDataUtil webPageDataUtil = new WebPageDataUtil();
                    return webPageDataUtil.FilterHtmlCssJSPath(InitDataUtil.getDownLoadBasePath(),productID,modelContentText, -100);
                }
            }
        }
        return null;
    }

    /**
     * 根据模板Html网页文件的下载存储路径，读取文件，获取模板HTML网页文字
     */
    private static String getTemplateModelContent(int product) {
        String modelContentText = null;
        // Template path is <download folder>/<product>/Pub/template/model.html, shared by every
        // item of the product.
        String templateModelPath = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + product + File.separator + "Pub" + File.separator + "template" + File.separator + "model.html";
        File modelHtmlFile = new File(templateModelPath);
        if (modelHtmlFile.exists()) {
            try {
                modelContentText = FileHelper.getInstance().read(modelHtmlFile);
            } catch (Exception e) {
                // A read failure is handled like a missing template, so the caller gets null
                // either way.
                return null;
            }
        }

        return modelContentText;
    }

    public interface IRepairDownloadDataCallBack<T> {
        /**
         * 回调详情数据，传回栏目ProductColumnVO
         */
        void onDownloadData(T data);
    }

    /**
     * Instance method, unlike the static helpers above. The left button only dismisses; the right
     * button hands productColumn to the callback and does not dismiss the dialog itself.
     */
    public void showUpdateDataDialog(final Context context,final ProductColumnVO productColumn, final IRepairDownloadDataCallBack<ProductColumnVO> dataCallBack) {
        final BaseDialog baseDialog = new BaseDialog(context, 2);
        baseDialog.show();
        baseDialog.setTitleText("修复数据");
        baseDialog.setContent("该数据可能被损坏了，需要重新下载后才能阅读（很快就会完成）。");
        // Labels only the left and right buttons; the first slot, left null here, is the one
        // showRepairingDialog uses.
        baseDialog.setBtnName(null, "取消", "重新下载");
        baseDialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
            @Override
            public void onButtonClick(View v) {
                baseDialog.dismiss();
            }
        });
        baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {
            @Override
            public void onButtonClick(View v) {
                if (dataCallBack != null) {
                    dataCallBack.onDownloadData(productColumn);
                }
            }
        });

    }

    public void showRepairingDialog(final Context context) {
        final BaseDialog baseDialog = new BaseDialog(context, 1);
        baseDialog.show();
        // Only the first button slot is labelled, and the up-button listener below dismisses the
        // dialog when it is pressed.
        baseDialog.setBtnName("知道了", null, null);
        baseDialog.setTitleText("正在下载该数据");
        baseDialog.setContent("正在重新下载（修复）该数据，预计很快就会完成。");
        baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {
            @Override
            public void onButtonClick(View v) {
                baseDialog.dismiss();
            }
        });

    }
}
