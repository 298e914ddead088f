/*
 * Holds one page transition (from-page code and to-page code) plus a count and weight that start
 * at 0 and are filled in by StaticPageViewDAO's weight calculation.
 */
package com.CyviLia.VO;

/**
 * 页面跳转记录：从哪个页面到哪个页面，次数与权重
 */
public class StaticPageViewSkipVO {

    private String currentViewCode;
    private String nextViewCode;
    private int count;
    private double weight;

    public StaticPageViewSkipVO(String currentViewCode, String nextViewCode) {
        this.currentViewCode = currentViewCode;
        this.nextViewCode = nextViewCode;
    }

    public String getCurrentViewCode() {
        return currentViewCode;
    }

    public String getNextViewCode() {
        return nextViewCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
