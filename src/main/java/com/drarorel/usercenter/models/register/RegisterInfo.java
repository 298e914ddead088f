package com.drarorel.usercenter.models.register;

/**
 * Sign-up by mobile number and captcha.
 */
public class RegisterInfo {
    public String mobile;
    public String captcha;
    public String password;
}
