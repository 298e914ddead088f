package com.Dordara.Guide;

import android.content.Context;
import android.webkit.WebView;

import com.AlvaTor.BASE64.Md5Encrypt;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.Dordara.logo.EpocketPicUtil;
import com.Dordara.logo.InitDataUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageDataUtil {
    public final String mimeType = "text/html";
    public final String encoding = "utf-8";
    public static final String AES_KEY = "YOUR_AES_KEY";// AES加密密钥

    /**
     * 获取文件的BasePath
     */
    public String getBasePath(Context context, int cmd) {
        String basePath = "file:///"
                + InitDataUtil.getInstance()
                .getDownLoadFileFolderPath()
                + File.separator + cmd;
        return basePath;
    }

    /**
     * 获得加密文件的内容
     *
     * @param sourceURL 绝对路径
     */
    public String getEncryptUrlContent(Context context, int cmd,
                                       String sourceURL, int contentId) {
        // The folder that holds the download folder ("wares"), which the relative URLs start from.
        String parentPath = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()).getParent();
        // The test uses contains, not startsWith, so a path holding parentPath anywhere is kept as
        // it is. Example: parentPath P with "/wares/g/a.html" gives "P/wares/g/a.html".
        if (!sourceURL.contains(parentPath)) {//判断文件是否已经添加了绝对路径
            sourceURL = parentPath + sourceURL;
        }
        // A null result skips filtering and goes back to the caller unchanged.
        String strDecryptContent = decodeContent(sourceURL, AES_KEY);
        if (strDecryptContent != null) {
            strDecryptContent = FilterHtmlContent(parentPath, sourceURL, cmd, strDecryptContent, contentId);
        }
        return strDecryptContent;
    }

    /**
     * 获得加密文件的内容
     *
     * @param basePath  基路径
     * @param sourceURL 相对地址
     */
    public String getEncryptUrlContentByBasePath(String basePath, int cmd,
                                                 String sourceURL, int contentId) {
        if (!sourceURL.contains(basePath)) {//判断文件是否已经添加了绝对路径
            sourceURL = basePath + sourceURL;
        }
        String strDecryptContent = decodeContent(sourceURL, AES_KEY);
        if (strDecryptContent != null) {
            strDecryptContent = FilterHtmlContent(basePath, sourceURL, cmd, strDecryptContent, contentId);
        }
        return strDecryptContent;
    }

    /**
     * 过滤html中的css、js文件地址，并把本地图片地址替换为本地文件路径
     */
    public String FilterHtmlContent(String basePath, String path, int cmd,
                                    String sourceResult, int contentId) {
        if (sourceResult != null) {
            String tempSourceResult = FilterHtmlCssJSPath(basePath, cmd,
                    sourceResult, contentId);
            // Group 1 captures the src value of each img tag, whether single- or double-quoted.
            String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            Pattern pat = Pattern.compile(reg);
            Matcher mat = pat.matcher(tempSourceResult);
            // Relative image paths resolve against the page's own folder, the path up to and
            // including its last separator.
            int endVal = path.lastIndexOf(File.separator) + 1;
            String folerPath = path.substring(0, endVal);
            // The matcher scans the text as it stood before this loop, while each replace rewrites
            // every occurrence of that src value in the result.
            while (mat.find()) {
                String imageSrc = mat.group(1);
                //远程图片不替换
                if (imageSrc.startsWith("http")) {
                    // The prefix test covers both http and https sources.
                    continue;
                }
                String imageAbsPath = folerPath + imageSrc;
                String resUrl = EpocketPicUtil.getImageFilePath(imageAbsPath);
                tempSourceResult = tempSourceResult.replace(imageSrc, "file:///" + resUrl);
            }
            return tempSourceResult;
        }
        return sourceResult;

    }

    /**
     * 过滤指南数据包手机端网页中的css、js文件地址
     */
    public String FilterHtmlCssJSPath(String basePath, int cmd,
                                      String sourceResult, int contentId) {
        if (sourceResult != null) {
            String cmdFoldeRPath = "";
            // Example: cmd 6 with contentId -100 puts "6/-100/" after basePath; any other cmd c
            // gives just "c/".
            if (cmd == 6) {// 指南数据包额外添加文件夹
                cmdFoldeRPath = contentId + File.separator;
            }
            String FILE_PATH = "file:///"
                    + basePath
                    + cmd + File.separator + cmdFoldeRPath;
            String BASE_PATH = "file:///" + basePath;
            // The replacements run in this order over the whole text and ignore case. Each search
            // string is a regular expression, so the '.' in "base.js" matches any character.
            sourceResult = IgnoreCaseReplace(sourceResult, "Pub/css",
                    FILE_PATH + "Pub/css");
            sourceResult = IgnoreCaseReplace(sourceResult, "Pub/js",
                    FILE_PATH + "Pub/js");
            sourceResult = IgnoreCaseReplace(sourceResult, "base.js",
                    "baseToAndroid.js");
            sourceResult = IgnoreCaseReplace(sourceResult, "Pub/img",
                    FILE_PATH + "Pub/img");
            sourceResult = IgnoreCaseReplace(sourceResult, "src=\"download", "src=\"" + BASE_PATH);
        }
        return sourceResult;
    }

    /**
     * 忽略大小写替换
     */
    public String IgnoreCaseReplace(String sourceResult, String replace,
                                    String replacement) {
        // The search text is compiled as a pattern and the replacement goes to replaceAll, where
        // '$' and '\' have special meaning, so callers must pass text without those characters or
        // escape it.
        Pattern pat = Pattern.compile(replace, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(sourceResult);
        String resultHtml = matcher.replaceAll(replacement);
        return resultHtml;
    }

    /**
     * 解密文件内容
     */
    public String decodeContent(String filePath, String key) {
        String content = null;
        FileInputStream fileInputStream = null;
        try {
            // The whole file is read into memory. The decryption key is the lowercased
            // Md5Encrypt.md5 of the given key.
            fileInputStream = new FileInputStream(filePath);
            byte[] strBytes = IOUtils.toByteArray(fileInputStream);
            byte[] returnbyte = AES_ForAndroid.decrypt(strBytes, Md5Encrypt.md5(key)
                    .toLowerCase());
            content = new String(returnbyte, "UTF-8");
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * 通过JavaScript请求某个片段
     */
    public void requestAnchorPoint(WebView webView, String anchorPoint) {
        if (webView != null) {
            // 转义后再拼入JS字符串字面量
            String escaped = anchorPoint == null ? null
                    : anchorPoint.replace("\\", "\\\\").replace("'", "\\'");
            // Calls the page's request function with the escaped anchor as a single-quoted
            // argument.
            String loadUrl = "javascript:request('" + escaped + "')";
            webView.loadUrl(loadUrl);
            JSHookAop.loadUrl(webView, loadUrl);
        }
    }
}
