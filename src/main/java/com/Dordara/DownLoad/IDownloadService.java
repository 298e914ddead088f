/*
 * Declares the download service's calls as a Binder interface, and most calls are keyed by a task
 * URL. Stub is itself the Binder and returns itself from asBinder. A client in the same process
 * therefore calls the service object directly, with no proxy and no parcel marshalling.
 */
package com.Dordara.DownLoad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载服务的接口：下载、暂停、删除、解压与安装任务(服务在本进程内，Stub 即 Binder)
 */
public interface IDownloadService extends IInterface {

    void setDownLoadFileRootPath(String fileRootPath) throws RemoteException;

    void startManage() throws RemoteException;

    void addDownloadTask(String url, int downLoadItemId, int userId, String downloadFileName, DownLoadViewTagVO tagVO) throws RemoteException;

    void pauseTask(String url) throws RemoteException;

    void stopTask() throws RemoteException;

    void deleteTask(String url, String downloadFileName) throws RemoteException;

    void pauseAll(String url, String downloadFileName) throws RemoteException;

    void addUnZIPTask(String url, String zipFilePath) throws RemoteException;

    void addInstallTask(String url, String tempFilePath, String deleteScriptFilePath, String excuteScriptFilePath) throws RemoteException;

    int getCurrentState(String url) throws RemoteException;

    DownLoadViewTagVO getCurrentDownLoadViewTagVO(String url) throws RemoteException;

    /**
     * Implementations extend Stub, which supplies only asBinder and leaves every service method
     * abstract.
     */
    abstract class Stub extends Binder implements IDownloadService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
