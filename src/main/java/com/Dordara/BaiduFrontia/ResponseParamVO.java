/*
 * Holds the four string values returned when a device is bound for push messages: app id, channel
 * id, user id and request id. It is a plain Serializable holder with getters and setters and no
 * logic, so each value stays as it was set, including null.
 */
package com.Dordara.BaiduFrontia;
import java.io.Serializable;
/**
 * 推送绑定返回的参数
 */
public class ResponseParamVO implements Serializable {
    private String appid;
    private String channel_id;
    private String user_id;
    private String request_id;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
