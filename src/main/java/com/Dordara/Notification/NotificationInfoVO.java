/*
 * Carries one parsed push message from NotificationService to MessageNotification.showNotification
 * inside a Bundle, which is why it is Serializable. msgtype selects the click target, msgtitle
 * serves as ticker and title, msgcontent as body, and msgparam as the URL for type 0. appName and
 * item are only stored and returned.
 */
package com.Dordara.Notification;

import java.io.Serializable;

public class NotificationInfoVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3994423803495022395L;
    private String appName;
    private String msgparam;
    private String msgcontent;
    private String msgtitle;
    private String item;
    private int msgtype;

    /**
     * Arguments come in a different order from the fields: msgparam and msgtype come before title,
     * title before content, and item last; item may be null.
     */
    public NotificationInfoVO(String appname, String msgparam, int msgtype, String msgtitle, String msgcontent,String item) {
        this.appName = appname;
        this.msgparam = msgparam;
        this.msgtitle = msgtitle;
        this.msgtype = msgtype;
        this.msgcontent = msgcontent;
        this.item = item;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMsgparam() {
        return msgparam;
    }

    public void setMsgparam(String msgparam) {
        this.msgparam = msgparam;
    }


    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
