/*
 * Deletes the path passed as the first parameter through FileHelper.DeleteFolder on an AsyncTask
 * background thread; null or empty paths are skipped.
 */
package com.Dordara.DownLoad.install;

import android.os.AsyncTask;

import com.AlvaTor.Util.IOUtil.FileHelper;

public class DeleteTempFileTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		if (params[0] != null && !"".equals(params[0])) {
			FileHelper.getInstance().DeleteFolder(params[0]);
		}
		return null;
	}
}
