package com.drarorel.usercenter.models.update;

/**
 * One education entry of a student's profile.
 */
public class SchoolInfo {
    public String schoolName;
    public String degree;
    public String speciality;
}
