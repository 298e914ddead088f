/*
 * Holds one book's detail record as the server returns it, as plain fields with getters and
 * setters that store whatever they are given, with no checks. Prices, dates, size and word count
 * are kept as strings, while status, type and id fields are ints. Two instances are equal when
 * their id and cnTitle match, and hashCode uses the same two fields, so the object can serve as a
 * key in hash-based collections. It can be written out with Java serialization, which relies on
 * the fixed serialVersionUID below.
 */
package com.Dordara.Book.POJO;

import java.io.Serializable;

/**
 * 用于分装服务端反馈的书籍详情信息。
 */
public class BookDetailInfo implements Serializable {
    // The value computed before hashCode was added, so cached copies still read back.
    private static final long serialVersionUID = -4590370847407866463L;
    /**
     * Values for chargeType, written by setChargeTypeSingle and setChargeTypeVip. Int fields start
     * at 0, so a new object reads as CHARGE_TYPE_SINGLE until something else is set.
     */
    public static final int CHARGE_TYPE_SINGLE = 0;
    public static final int CHARGE_TYPE_VIP = 1;

    /**
     * 审核状态
     */
    private int auditStatus;
    /**
     * 作者
     */
    private String author;
    /**
     * 出版时间
     */
    private String bookPrintDate;
    /**
     * 中文标题
     */
    private String cnTitle;
    /**
     * 封面图片
     */
    private String coverImage;
    /**
     * 积分
     */
    private int credits;
    /**
     * 促销价格
     */
    private String cuPrice;
    /**
     * 下载项ID
     */
    private int downloadItemID;
    /**
     * 编辑者
     */
    private String editor;
    /**
     * 英文标题
     */
    private String enTitle;
    /**
     * id
     */
    private int id;
    /**
     * 简介
     */
    private String introduce;
    /**
     * 是否推荐
     */
    private int isRecommend;
    /**
     * ISBN
     */
    private String isbn;
    /**
     * 语种
     */
    private String language;
    /**
     * 限时开始时间
     */
    private String limitBeginDate;
    /**
     * 限时截止时间
     */
    private String limitEndDate;
    /**
     * 媒体评论
     */
    private String mediaReview;
    /**
     * 修改时间
     */
    private String modifyTime;
    /**
     * 原价
     */
    private String orgPrice;
    /**
     * 支付类型
     */
    private int payType;
    /**
     * 出版社
     */
    private String press;
    /**
     * 推荐时间
     */
    private String recommendDateTime;
    /**
     * 大小
     */
    private String size;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 标签
     */
    private String tag;
    /**
     * 译者
     */
    private String translator;

    private String uid;
    /**
     * 版本
     */
    private int ver;

    /**
     * 字符个数
     */
    private String wordCount;
    /**
     * 写作类别
     */
    private String writeType;
    /**
     * Starts false. It is read through isNeedUpdate() and written through setNeedUpdate(), not
     * through get/set methods that repeat the field name.
     */
    private boolean isNeedUpdate;
    /**
     * Holds 0 or 1 when set through the two named setters, but setChargeType stores any int as
     * given.
     */
    private int chargeType;
    /**
     * 目录 HTML 与购买状态（旧书店详情页由接口另行填入）
     */
    private String bookDir;
    /**
     * Stays 0 until setBuyStatus is called. No other shown code reads or derives it.
     */
    private int buyStatus;

    /**
     * Leaves every field at its Java default: ints are 0, the boolean is false and strings are
     * null. Callers fill in values through the setters.
     */
    public BookDetailInfo() {

    }

    public String getBookDir() {
        return bookDir;
    }

    public void setBookDir(String bookDir) {
        this.bookDir = bookDir;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookPrintDate() {
        return bookPrintDate;
    }

    public void setBookPrintDate(String bookPrintDate) {
        this.bookPrintDate = bookPrintDate;
    }

    public String getCnTitle() {
        return cnTitle;
    }

    public void setCnTitle(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getCuPrice() {
        return cuPrice;
    }

    public void setCuPrice(String cuPrice) {
        this.cuPrice = cuPrice;
    }

    public int getDownloadItemID() {
        return downloadItemID;
    }

    public void setDownloadItemID(int downloadItemID) {
        this.downloadItemID = downloadItemID;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLimitBeginDate() {
        return limitBeginDate;
    }

    public void setLimitBeginDate(String limitBeginDate) {
        this.limitBeginDate = limitBeginDate;
    }

    public String getLimitEndDate() {
        return limitEndDate;
    }

    public void setLimitEndDate(String limitEndDate) {
        this.limitEndDate = limitEndDate;
    }

    public String getMediaReview() {
        return mediaReview;
    }

    public void setMediaReview(String mediaReview) {
        this.mediaReview = mediaReview;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getRecommendDateTime() {
        return recommendDateTime;
    }

    public void setRecommendDateTime(String recommendDateTime) {
        this.recommendDateTime = recommendDateTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    /**
     * The parameter is named needUpdate and the field isNeedUpdate, so the assignment needs no
     * this. prefix.
     */
    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * Sets chargeType to CHARGE_TYPE_VIP (1) through the general setter.
     */
    public void setChargeTypeVip() {
        setChargeType(CHARGE_TYPE_VIP);
    }

    /**
     * Sets chargeType to CHARGE_TYPE_SINGLE (0), the same value a new object already holds.
     */
    public void setChargeTypeSingle() {
        setChargeType(CHARGE_TYPE_SINGLE);
    }

    /**
     * Lists the fields from auditStatus through writeType in declaration order. isNeedUpdate,
     * chargeType, bookDir and buyStatus do not appear. Null strings print as null. Every string is
     * wrapped in single quotes except bookPrintDate, cuPrice, limitBeginDate, limitEndDate and
     * orgPrice.
     */
    @Override
    public String toString() {
        return "BookDetailInfo{" +
                ", auditStatus=" + auditStatus +
                ", author='" + author + '\'' +
                ", bookPrintDate=" + bookPrintDate +
                ", cnTitle='" + cnTitle + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", credits=" + credits +
                ", cuPrice=" + cuPrice +
                ", downloadItemID=" + downloadItemID +
                ", editor='" + editor + '\'' +
                ", enTitle='" + enTitle + '\'' +
                ", id=" + id +
                ", introduce='" + introduce + '\'' +
                ", isRecommend=" + isRecommend +
                ", isbn='" + isbn + '\'' +
                ", language='" + language + '\'' +
                ", limitBeginDate=" + limitBeginDate +
                ", limitEndDate=" + limitEndDate +
                ", mediaReview='" + mediaReview + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", orgPrice=" + orgPrice +
                ", payType=" + payType +
                ", press='" + press + '\'' +
                ", recommendDateTime='" + recommendDateTime + '\'' +
                ", size='" + size + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", tag='" + tag + '\'' +
                ", translator='" + translator + '\'' +
                ", uid='" + uid + '\'' +
                ", ver=" + ver +
                ", wordCount='" + wordCount + '\'' +
                ", writeType='" + writeType + '\'' +
                '}';
    }

    /**
     * Equality rests only on id and cnTitle. Two records with id 7 and the same Chinese title are
     * equal even if their price or author differ. Two records with the same id and null titles
     * also match. An argument of another type, or null, fails the instanceof test and returns
     * false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookDetailInfo)) {
            return false;
        }
        BookDetailInfo param = (BookDetailInfo) o;
        // A different id ends the comparison before the title is checked.
        if (param == null || this.id != param.getId()) {
            return false;
        }
        // The title comparison handles null: a null title equals only another null title.
        // Otherwise String.equals decides, which is case-sensitive.
        if (this.cnTitle == null ? param.getCnTitle() == null : this.cnTitle.equals(param.getCnTitle())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal objects always get equal hashes.
        // Example: id 5 with a null title gives 31*5+0 = 155. With title "A" (hash 65) it gives
        // 155+65 = 220. For large ids the int result wraps around, which still gives a valid hash.
        return 31 * id + (cnTitle != null ? cnTitle.hashCode() : 0);
    }
}
