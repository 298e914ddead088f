/*
 * Base activity whose page-statistics hooks take only a page code. Each hook reads the current
 * user ID from UserInfoShareprefrence and passes both values to BaseActivity.
 */
package com.Dordara;

import android.content.Context;
import android.os.Bundle;

import com.AlvaTor.BaseActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;

public class SimpleBaseActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The user ID is read again on every call, so a user change takes effect on the next resume.
     */
    protected void onStaticResume(Context context, String PageCode) {
        int userID = UserInfoShareprefrence.getInstance(context)
                .getUserId();
        super.onStaticResume(context, userID, PageCode);
    }

    protected void onStaticPause(Context context, String PageCode) {
        int userID = UserInfoShareprefrence.getInstance(context)
                .getUserId();
        super.onStaticPause(context, userID, PageCode);
    }
}
