package com.drarorel.usercenter.models.update;

/**
 * One hospital experience of a doctor's profile.
 */
public class HospitalInfo {
    public String hospitalName;
    public String departmentName;
    public int departmentId;
    public String titleName;
}
