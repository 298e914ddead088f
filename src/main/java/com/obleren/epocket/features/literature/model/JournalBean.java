/*
 * A Serializable journal record holding a cover, title, id, literature count, subscriber count,
 * subscribed flag and an impact-factor string. Only getSciif adds logic: it replaces a missing or
 * zero impact factor with a localized placeholder string taken from the application resources.
 */
package com.obleren.epocket.features.literature.model;

import android.text.TextUtils;

import com.Dordara.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.Serializable;

public class JournalBean implements Serializable {
    /**
     * id : 1
     * literatureCount : 1
     * title : 文献子集
     */

    private String cover;
    /**
     * Kept as a String, not a number.
     */
    private String literatureCount;
    private String title;
    private int id;
    /**
     * Starts at 0 unless it is set.
     */
    private int subscribeNum = 0;
    private boolean subscribed;
    private String sciif;


    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiteratureCount() {
        return literatureCount;
    }

    public void setLiteratureCount(String literatureCount) {
        this.literatureCount = literatureCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * A null or empty value returns the no_influence_factor string, and so does a value that
     * parses to zero, such as "0.00". A value that does not parse, such as "N/A", is caught and
     * logged, and the raw string is returned. "3.5" is returned unchanged. This depends on the
     * application instance being available.
     */
    public String getSciif() {
        if(TextUtils.isEmpty(sciif)){
            return EPocketApplicationDelegate.getInstance().getString(R.string.no_influence_factor);
        }
        try{
            if(Double.parseDouble(sciif)==0){
                return EPocketApplicationDelegate.getInstance().getString(R.string.no_influence_factor);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return sciif;
    }

    public void setSciif(String sciif) {
        this.sciif = sciif;
    }
}
