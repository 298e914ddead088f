/*
 * Creates one shared instance lazily on the first getInstance call. Both JudgeUserRole overloads
 * return UserStatusUtil.checkUserStatus for the given activity.
 */
package com.Dordara;

import android.app.Activity;

import com.drarorel.usercenter.utils.UserStatusUtil;
import com.obleren.epocket.widget.dialog.UserManageConstantDialog;

public class EPocketUserRoleAuthority extends UserManageConstantDialog {
    public EPocketUserRoleAuthority() {

    }

    public static EPocketUserRoleAuthority eura = null;

    public static EPocketUserRoleAuthority getInstance() {
        if (eura == null) {
            eura = new EPocketUserRoleAuthority();
        }
        return eura;
    }

    public Boolean JudgeUserRole(final Activity context, String indexp) {
        return UserStatusUtil.checkUserStatus(context);
    }

    public Boolean JudgeUserRole(final android.content.Context context) {
        // The context is cast to Activity, so any other kind of Context throws ClassCastException.
        return UserStatusUtil.checkUserStatus((Activity) context);
    }

}
