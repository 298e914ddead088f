/*
 * Builds local PDF file paths for a literature item from its numeric id and hands PDF downloads to
 * the shared download task manager. Each download is keyed by that id and tagged with the
 * literature item type.
 */
package com.obleren.epocket.features.literature;

import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureGalleryDetailBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;

import java.io.File;

public class LiteratureUtils {

    /**
     * Joins the root download path, the fixed "4" segment, the separator and the id. For id 42 the
     * result ends in "4", the separator, then 42.pdf.
     */
    public static String getLocalPDFPath(int id) {
        return FileConstants.ROOT_DOWNLOAD_PATH + "4"
               + File.separator + id + ".pdf";
    }

    /**
     * Gives the same path as getLocalPDFPath with .tmp appended, so id 42 ends in 42.pdf.tmp.
     */
    public static String getLocalPDFPathTemp(int id) {
        return FileConstants.ROOT_DOWNLOAD_PATH + "4"
               + File.separator + id + ".pdf.tmp";
    }

    /**
     * Passes the PDF link, the final .pdf path and the id as a string key. The overload below does
     * the same for the gallery detail bean.
     */
    public static void downloadStart(int literatureId, LiteratureBean bean) {
        DownloaderTaskManager.getInstance().startDownload(bean.getPdfLink(),
                getLocalPDFPath(literatureId),
                String.valueOf(literatureId),
                DownloaderTaskManager.ITEM_TYPE_LITERATURE, bean);
    }

    public static void downloadStart(int literatureId, LiteratureGalleryDetailBean bean) {
        DownloaderTaskManager.getInstance().startDownload(bean.getPdfLink(),
                getLocalPDFPath(literatureId),
                String.valueOf(literatureId),
                DownloaderTaskManager.ITEM_TYPE_LITERATURE, bean);
    }
}
