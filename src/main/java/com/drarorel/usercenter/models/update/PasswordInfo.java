package com.drarorel.usercenter.models.update;

/**
 * A password change or reset.
 */
public class PasswordInfo {
    public String account;
    public String oldPassword;
    public String newPassword;
    public String captcha;
}
