/*
 * Carries a single invite code, readable only through its getter.
 */
package com.obleren.epocket.base.model;

public class InviteCodeBean {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
