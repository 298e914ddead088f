/*
 * Background task that, after registration, reports the app's channel ID to the server together
 * with the stored session key. The report is sent only when a session key is stored and a
 * non-empty channel ID can be read.
 */
package com.TeldeRex.Static;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.AlvaTor.Util.ChannelUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.TeldeRex.net.UserInfoDataFromService;

public class ChannelStaticAfterRegisterAsyncTask extends
        AsyncTask<String, Integer, BaseObjectVO>{

    private Context mcontext;

    public ChannelStaticAfterRegisterAsyncTask(Context context) {
        this.mcontext = context;
    }

    @Override
    protected BaseObjectVO doInBackground(String... params) {
        String sesskionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
        if(sesskionKey != null) {
            String channelID = "";
            // A failed lookup is printed and leaves the ID empty, so the report below is skipped.
            try {
                channelID = ChannelUtil.getChannelID(mcontext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(channelID)){
                UserInfoDataFromService.getInstance(mcontext).StatisticChannelAfterRegisterToService(
                        sesskionKey, channelID +"");
            }
        }
        // Always returns null, so onPostExecute gets no result to act on.
        return null;
    }
}
