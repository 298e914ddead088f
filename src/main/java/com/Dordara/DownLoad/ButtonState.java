/*
 * Lists the display states a button can show across the download, unzip, install and book flows;
 * the enum holds no logic of its own.
 */
package com.Dordara.DownLoad;

/**
 * @function 按钮上的显示状态
 * 
 */
public enum ButtonState {
	Open, Update, download, hasDownload,

	preDownLoading, continueDownload, waitingDownLoad, DownLoading, downloadCompleted,

	waitUnZip, unZiping, unZipCompleted, 

	waitInstall, installing, reInstall, 
	
	downloadBook, openBook, processing, downloadBookFinish,buyBook, freeDownloadBook, updateBook,
	shareGetBook, shareedDownLoadBook,

	score, free,

}
