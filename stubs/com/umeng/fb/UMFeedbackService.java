/*
 * A stand-in for Umeng's feedback SDK: its feedback screen is an outside service, so opening
 * it does nothing here.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

    public static void setGoBackButtonVisible() {
    }

    public static void openUmengFeedbackSDK(Context context) {
    }
}
