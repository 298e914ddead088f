/*
 * Serializable model carrying one subscription flag, read and written through a getter and setter
 * pair and read by the attention presenter.
 */
package com.obleren.epocket.features.keywords.model;

import java.io.Serializable;

/**
 * @desrciption: 是否关注
 */
public class AttentionBean implements Serializable {

    boolean isSubscribed;

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }
}
