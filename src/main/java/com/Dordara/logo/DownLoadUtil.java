/*
 * Downloads the body of a URL into a local file. downloadNet copies whatever the server sends and
 * reports success as a boolean. downloadPackageData writes the file only when the response's
 * content type starts with "application/x-msdownload". For any other response it parses the stream
 * with DownLoadCenterUtil into a BaseObjectVO and returns a text message instead.
 */
package com.Dordara.logo;

import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.netdata.BaseObjectVO;
import com.Dordara.DownCenter.DownLoadCenterUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadUtil {
    public ProgressDialog pBar;

    /**
     * Returns true only after the whole stream has been copied to filePath. Exceptions from the
     * connection, reads and writes are caught as IOException, printed, and give false. A malformed
     * urlStr throws from new URL before the try block, so it reaches the caller, as can an
     * IOException from the close calls in finally.
     */
    public boolean downloadNet(String urlStr, String filePath) throws Exception {
        boolean flag = false;
        int bytesum = 0;
        URL url = new URL(urlStr);
        
        URLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            conn = url.openConnection();
            conn.getContentType();
            
            inStream = conn.getInputStream();
            fs = new FileOutputStream(filePath);
            byte[] buffer = new byte[1204];

            int byteread = 0;

            // read returns -1 at end of stream; each chunk writes only the byteread bytes actually
            // filled, not the whole buffer.
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread;
                fs.write(buffer, 0, byteread);
            }
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                fs.flush();
                fs.close();
            }
            if (inStream != null) {
                inStream.close();
            }
        }
        return flag;
    }

    /**
     * Returns "success" only when a package was written. When the response is a result object and
     * isResultObj is true, it returns that object's reason. Every other path keeps the default
     * failure text, including any exception caught below.
     */
    public String downloadPackageData(String urlStr, String filePath) {
        String flagStr = "数据包下载失败";
        int bytesum = 0;
        int byteread = 0;
        URL url;
        URLConnection conn;
        FileOutputStream fs = null;
        InputStream inStream = null;
        try {
            url = new URL(urlStr);
            conn = url.openConnection();
            String contentType = conn.getContentType();
            inStream = conn.getInputStream();
            // A missing content type (null) takes the else branch, so no file is created for it.
            if ((contentType != null) && (contentType.startsWith("application/x-msdownload"))) {
                fs = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];

                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
                fs.close();

            } else {
                // Not a package: the server answered with a result object instead
                DownLoadCenterUtil downloadUtil = new DownLoadCenterUtil();
                BaseObjectVO baseObjectVO = downloadUtil.ResultDataToBaseObject(inStream);
                if (baseObjectVO.isResultObj()) {
                    flagStr = baseObjectVO.getReason();
                }
                // The early return still runs the finally block, so inStream is closed on this
                // path as well.
                return flagStr;
            }
            // Only a package written to filePath ends up here as success.
            flagStr = "success";

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // On success fs was already closed above; a second close on a FileOutputStream has no
            // effect.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flagStr;
    }
    
}
