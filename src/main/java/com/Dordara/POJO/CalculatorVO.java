package com.Dordara.POJO;
import java.io.Serializable;
import java.util.Date;
/**
 * 计量工具条目
 */
public class CalculatorVO implements Serializable {
    private int id;
    private String title;
    private int categoryID;
    private String subTitle;
    private String tag;
    private int readNum;
    private Date pubDate;
    private String charTag;
    private String content;
    private int auditStatus;
    private int isShow;
    private String entryWord;

    public CalculatorVO() {
    }

    public CalculatorVO(int id, String title, int categoryID, String subTitle, String tag, int readNum, Date pubDate, String charTag, String content, int auditStatus, int isShow, String entryWord) {
        this.id = id;
        this.title = title;
        this.categoryID = categoryID;
        this.subTitle = subTitle;
        this.tag = tag;
        this.readNum = readNum;
        this.pubDate = pubDate;
        this.charTag = charTag;
        this.content = content;
        this.auditStatus = auditStatus;
        this.isShow = isShow;
        this.entryWord = entryWord;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public String getCharTag() {
        return charTag;
    }

    public void setCharTag(String charTag) {
        this.charTag = charTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getEntryWord() {
        return entryWord;
    }

    public void setEntryWord(String entryWord) {
        this.entryWord = entryWord;
    }
}
