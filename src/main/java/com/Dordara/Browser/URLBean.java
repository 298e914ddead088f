/*
 * Immutable holder of a page address and a source id, built only through Builder because the
 * constructor is private. create() copies the builder's current values, so a builder can be
 * changed and reused without affecting beans it already made.
 */
package com.Dordara.Browser;

import java.io.Serializable;

/**
 * 打开网页所需的地址和来源 id
 */
public class URLBean implements Serializable {

    private final String sid;
    private final String address;

    private URLBean(Builder builder) {
        sid = builder.sid;
        address = builder.address;
    }

    public String getSid() {
        return sid;
    }

    public String getAddress() {
        return address;
    }

    public static class Builder {
        private String sid;
        private String address;

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public URLBean create() {
            return new URLBean(this);
        }
    }
}
