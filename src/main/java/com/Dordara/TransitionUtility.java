package com.Dordara;

import android.app.Activity;

/**
 * Screen transitions, applied right after startActivity or finish.
 */
public class TransitionUtility {

    /** The new screen pushes in from the right. */
    public static void RightPushInTrans(Activity activity) {
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /** Going back: the previous screen comes in from the left. */
    public static void LeftPushInTrans(Activity activity) {
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /** The new screen grows from the middle. */
    public static void BoxZoomInInTrans(Activity activity) {
        activity.overridePendingTransition(R.anim.zoom_in, R.anim.fade_out);
    }

    /** The closing screen shrinks into the middle. */
    public static void BoxZoomOutInTrans(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);
    }

    /** The new screen rises from the bottom over the current one. */
    public static void DownToTopInTrans(Activity activity) {
        activity.overridePendingTransition(R.anim.common_slide_up_in, 0);
    }

    /** The closing screen, opened with DownToTopInTrans, slides back down. */
    public static void SlideUpInTrans(Activity activity) {
        activity.overridePendingTransition(0, R.anim.common_slide_down_out);
    }
}
