/*
 * Reports download outcomes to analytics; of all the download and unzip callbacks, only error and
 * success do any work, and the rest are empty. Both read two tags from the task, an item object
 * and an item type, and route on them in a fixed order: drug database type first, then a null
 * check on the object, then guide, book and literature beans. Failure first turns the throwable
 * into a message with ErrorMessageFactory and passes it to every tracking call. A successful book
 * download also sends a local broadcast after tracking.
 */
package com.obleren.epocket.network.download;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.drug.model.DrugDBVersionInfo;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.utils.Analyzer;

/**
 * 下载统计
 */
public class CommonDownloadCallBack implements EPocketDownloadCallback {
    @Override
    public void onStartUnZip(BaseDownloadTask task, String fromFile, String toDir) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String fromFile, String toDir) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String fromFile, String toDir) {

    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void started(BaseDownloadTask task) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        //下载失败回调
        String errorMessage = ErrorMessageFactory.create(e);
        // The message is built once here so every branch of trackDownloadFailed, drug database
        // included, reports the same text.
        trackDownloadFailed(task, errorMessage);
    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task, String dir) {
        //下载完成统计
        trackDownloadSuccess(task);
    }

    /**
     * Item type "2" in tag 1 marks a drug database download. It is checked before the null test, so it
     * is tracked even without a tag 2 object, with version -1. Other downloads need tag 2 to be a
     * guide, book or literature bean; any other type is ignored.
     */
    private void trackDownloadSuccess(BaseDownloadTask task) {
        Object tagObject = task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_OBJ);
        // The type tag is cast to String, so it must be a String or absent; any other type throws
        // ClassCastException here.
        String itemType = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_TYPE);
        if (DownloaderTaskManager.ITEM_TYPE_DRUG_DB.equals(itemType)) {//药典
            int version = -1;
            // The version also stays -1 when tag 2 is set but is not a DrugDBVersionInfo.
            if (tagObject != null && tagObject instanceof DrugDBVersionInfo) {
                version = ((DrugDBVersionInfo) tagObject).getNewVersion();
            }

            Analyzer.trackDrugDownloadSuccess("药典", version);
        } else if (tagObject == null) {
            return;
        } else if (isGuide(tagObject)) {
            GuideItemBean guideItemBean = (GuideItemBean) tagObject;
            // Only the guide success event carries the download source; its failure event sends
            // the error message in that place.
            Analyzer.trackDownloadSuccess("指南", guideItemBean.getId(), guideItemBean.getGuideName(),
                    guideItemBean.getDownloadSource());
        } else if (isBook(tagObject)) {
            BookDetailInfo bookDetailInfo = (BookDetailInfo) tagObject;
            Analyzer.trackDownloadSuccess("图书", bookDetailInfo.getId(), bookDetailInfo.getCnTitle());

            // Sent only for books and only on success, after the analytics call; failures send no
            // broadcast.
            LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(new Intent("xsl.epocket.book.READ"));

        } else if (isLiterature(tagObject)) {
            LiteratureBean item = (LiteratureBean) tagObject;
            Analyzer.trackDownloadSuccess("文献", item.getId(), item.getTitle());

        }
    }

    /**
     * Follows the same routing order as trackDownloadSuccess, adding the error message to each
     * event, so a drug database failure is still tracked without an object tag.
     */
    private void trackDownloadFailed(BaseDownloadTask task, String errorMessage) {
        Object tagObject = task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_OBJ);
        String itemType = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_TYPE);
        if (DownloaderTaskManager.ITEM_TYPE_DRUG_DB.equals(itemType)) {
            int version = -1;
            if (tagObject != null && tagObject instanceof DrugDBVersionInfo) {
                version = ((DrugDBVersionInfo) tagObject).getNewVersion();
            }
            Analyzer.trackDrugDownloadFailed("药典", version, errorMessage);
        } else if (tagObject == null) {
            return;
        } else if (isGuide(tagObject)) {
            GuideItemBean guideItemBean = (GuideItemBean) tagObject;
            Analyzer.trackDownloadFailed("指南", guideItemBean.getId(), guideItemBean.getGuideName(), errorMessage);
        } else if (isBook(tagObject)) {
            BookDetailInfo bookDetailInfo = (BookDetailInfo) tagObject;
            Analyzer.trackDownloadFailed("图书", bookDetailInfo.getId(), bookDetailInfo.getCnTitle(), errorMessage);
        } else if (isLiterature(tagObject)) {
            LiteratureBean item = (LiteratureBean) tagObject;
            Analyzer.trackDownloadFailed("文献", item.getId(), item.getTitle(), errorMessage);
        }
    }

    /**
     * Checked in guide, book, literature order; a tag that matches none of the three produces no
     * event.
     */
    private boolean isBook(Object tag) {
        return tag instanceof BookDetailInfo;
    }

    private boolean isLiterature(Object tag) {
        return tag instanceof LiteratureBean;
    }

    private boolean isGuide(Object tag) {
        return tag instanceof GuideItemBean;
    }
}
