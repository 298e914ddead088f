/*
 * Plain profile record that Gson fills and NewUserInfoSharedPreference stores as one JSON string;
 * any field missing from the JSON keeps its Java default, zero or null.
 */
package com.drarorel.usercenter.models.user;

/**
 * The signed-in user's profile, as the user centre stores it.
 */
public class UserInfo {
    public int id;
    public String name;
    public String mobile;
    public String avatar;
    public int role;
    public String roleType;
    public String organizationName;
    public String hospitalName;
    public String departmentName;
    public int departmentId;
    public String titleName;
    public String schoolName;
    public String degree;
    public String speciality;
    public Company company;
}
