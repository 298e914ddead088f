/*
 * Static helpers that build and show XAlert dialogs in preset styles (hint, delete confirm, right
 * delete confirm and a common positive style). Each wraps the caller's AlertCallback in an
 * XAlertCallback that forwards the left click and the right click, with its strings, unchanged.
 * Every call creates a fresh alert from the given context, sets style and cancellability, and
 * shows it at once. Only the common style tolerates a null callback; the other styles call it
 * directly on each click, so they need a non-null callback.
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obleren.xDesign.alert.XAlert;
import com.obleren.xDesign.alert.XAlertCallback;

public class DialogDispatcher {
    /**
     * The flag is passed straight to setCancellable. The callback must be non-null, since both
     * button handlers call it without a check.
     */
    public static void showDialogByHintStyle(Context context, String content, String cancel, String confirm, boolean canceledOnTouchOutside, final AlertCallback callback) {
        XAlert.create(context)
                .setHinteStyle(content, cancel, confirm, new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        callback.onLeftButtonClick();
                    }

                    @Override
                    public void onRightButtonClick(String... strings) {
                        callback.onRightButtonClick(strings);
                    }
                })
                .setCancellable(canceledOnTouchOutside)
                .show();
    }

    public static void showDialogByDeleteConfirmStyle(Context context, String title, String detailedInfo, final AlertCallback callback) {
        // Passes a null listener, so the longer overload sets no dismiss listener.
        showDialogByDeleteConfirmStyle(context, title, detailedInfo, callback, null);
    }

    public static void showDialogByDeleteConfirmStyle(Context context, String title, String detailedInfo, final AlertCallback callback, DialogInterface.OnDismissListener listener) {
        XAlert xAlert = XAlert.create(context)
                .setDeleteConfirmStyle(title, detailedInfo, new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        callback.onLeftButtonClick();
                    }

                    @Override
                    public void onRightButtonClick(String... strings) {
                        callback.onRightButtonClick(strings);
                    }
                })
                .setCancellable(true);
        // The dismiss listener is attached only when given, before show() is called.
        if (listener != null) {
            xAlert.setDismissListener(listener);
        }
        xAlert.show();
    }

    /**
     * Same flow as the delete-confirm style but with the right-side variant, always cancellable
     * and with no dismiss listener.
     */
    public static void showDialogByDeleteRightConfirmStyle(Context context, String title, String detailedInfo, final AlertCallback callback) {
        XAlert.create(context)
                .setRightDeleteConfirmStyle(title, detailedInfo, new XAlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        callback.onLeftButtonClick();
                    }

                    @Override
                    public void onRightButtonClick(String... strings) {
                        callback.onRightButtonClick(strings);
                    }
                })
                .setCancellable(true).show();
    }

    /**
     * Returns whatever show() returns, so the caller keeps a handle to the shown alert.
     */
    public static XAlert showCommonDialog(Context context, String title, String content, String leftSide, String rightSide, AlertCallback callback) {
        XAlert makeSureAlert = getCommonAlert(context, title, content, leftSide, rightSide, callback);
        makeSureAlert.setCancellable(true);
        return makeSureAlert.show();
    }

    /**
     * Builds the alert without showing it or setting cancellability; showCommonDialog adds both.
     */
    private static XAlert getCommonAlert(Context context, String title, String content, String leftSide, String rightSide, final AlertCallback callback) {
        String finalTitle = title;
        String finalContent = content;
        // Without a title, the content is shown in the title position
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            // For example, title null and content "Save changes?" give finalTitle "Save changes?"
            // and finalContent null; if content is empty too, both pass through unchanged.
            finalTitle = content;
            finalContent = null;
        }
        return XAlert.create(context).setPositiveStyle(finalTitle, finalContent, leftSide, rightSide, new XAlertCallback() {
            @Override
            public void onLeftButtonClick() {
                // A null callback turns both button clicks into no-ops in this wrapper.
                if (callback == null) {
                    return;
                }
                callback.onLeftButtonClick();
            }

            @Override
            public void onRightButtonClick(String... strings) {
                if (callback == null) {
                    return;
                }
                callback.onRightButtonClick(strings);
            }
        });
    }

    /**
     * Contract the callers implement; the right click receives the varargs strings XAlert passes,
     * forwarded as they are.
     */
    public interface AlertCallback {
        void onLeftButtonClick();

        void onRightButtonClick(String... strings);
    }

}
