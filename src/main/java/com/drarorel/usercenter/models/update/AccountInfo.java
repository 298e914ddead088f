package com.drarorel.usercenter.models.update;

/**
 * A mobile number or e-mail to add or change, with its captcha.
 */
public class AccountInfo {
    public String account;
    public String captcha;
}
