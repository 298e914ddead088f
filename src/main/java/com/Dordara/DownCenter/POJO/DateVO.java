/*
 * Holds a server date both as separate calendar fields and as a single millisecond time, through
 * plain getters and setters. Nothing links the two forms, so setting one part leaves every other
 * part unchanged.
 */
package com.Dordara.DownCenter.POJO;
import java.io.Serializable;
/**
 * 服务器返回的日期(年月日时分秒与毫秒时间)
 */
public class DateVO implements Serializable {
    /**
     * Stored exactly as set; no range checks are made on any calendar field.
     */
    private int year;
    private int month;
    private int date;
    private int hours;
    private int minutes;
    private int seconds;
    private long time;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
