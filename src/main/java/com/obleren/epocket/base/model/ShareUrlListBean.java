/*
 * Holds server data pairing product ids with share URLs, plus a separate ShareBean that carries
 * everything one share action needs: title, item id, description, channel, a URL for each kind of
 * content, and two type strings. ShareUrlListBean only wraps a list of ShareUrlBean entries.
 * ShareBean stands alone and is not tied to that list. Most setters return void, but
 * setDescription and setLiteratureGalleryImageUrl return the bean so calls can be chained.
 * getItemId and getType replace null or empty values with defaults, so callers of those two
 * getters never get null back.
 */
package com.obleren.epocket.base.model;

import android.text.TextUtils;

import java.util.List;

public class ShareUrlListBean {
    /**
     * Stays null until setShareUrls is called; the getter hands back this same list object, so
     * changes made through it are visible here.
     */
    private List<ShareUrlBean> shareUrls;

    public List<ShareUrlBean> getShareUrls() {
        return shareUrls;
    }

    public void setShareUrls(List<ShareUrlBean> shareUrls) {
        this.shareUrls = shareUrls;
    }

    /**
     * A non-static inner class, so each ShareUrlBean holds a reference to an enclosing
     * ShareUrlListBean and is created through one, as in list.new ShareUrlBean().
     */
    public class ShareUrlBean {
        /**
         * Reads 0 if never set, because int fields default to zero.
         */
        private int productId;
        private String shareUrl;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

    }

    /**
     * Static, so it can be created with new ShareBean() without any ShareUrlListBean.
     */
    public static class ShareBean {
        private String itemTitle;
        private String itemId;
        private String description;
        private String channel;

        private String literatureGalleryImageUrl;
        private String measureToolUrl;

        private String drugUrl;
        private String guideUrl;
        private String bookUrl;
        private String medicalRecordUrl;
        private String prescriptionUrl;
        private String chineseDrugUrl;
        private String literatureUrl;
        private String journalUrl;
        private String inspectionUrl;

        private String itemType;
        private String type;

        public String getDescription() {
            return description;
        }

        /**
         * Returns this so setup can be chained, e.g. new
         * ShareBean().setDescription(d).setLiteratureGalleryImageUrl(u); the chain cannot continue
         * past a void setter.
         */
        public ShareBean setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemId() {
            // TextUtils.isEmpty is true for both null and "", so either one yields "0"; a blank
            // value such as " " is not empty and is returned unchanged.
            if (TextUtils.isEmpty(itemId)){
                return "0";
            }
            return itemId;
        }

        public String getLiteratureGalleryImageUrl() {
            return literatureGalleryImageUrl;
        }

        public ShareBean setLiteratureGalleryImageUrl(String literatureGalleryImageUrl) {
            this.literatureGalleryImageUrl = literatureGalleryImageUrl;
            return this;
        }

        /**
         * Stores the value as given, null included; getItemId supplies the "0" fallback on read.
         */
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getMeasureToolUrl() {
            return measureToolUrl;
        }

        public void setMeasureToolUrl(String measureToolUrl) {
            this.measureToolUrl = measureToolUrl;
        }

        public String getInspectionUrl() {
            return inspectionUrl;
        }

        public void setInspectionUrl(String inspectionUrl) {
            this.inspectionUrl = inspectionUrl;
        }

        public String getDrugUrl() {
            return drugUrl;
        }

        public void setDrugUrl(String drugUrl) {
            this.drugUrl = drugUrl;
        }

        public String getGuideUrl() {
            return guideUrl;
        }

        public void setGuideUrl(String guideUrl) {
            this.guideUrl = guideUrl;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public String getMedicalRecordUrl() {
            return medicalRecordUrl;
        }

        public void setMedicalRecordUrl(String medicalRecordUrl) {
            this.medicalRecordUrl = medicalRecordUrl;
        }

        public String getPrescriptionUrl() {
            return prescriptionUrl;
        }

        public void setPrescriptionUrl(String prescriptionUrl) {
            this.prescriptionUrl = prescriptionUrl;
        }

        public String getChineseDrugUrl() {
            return chineseDrugUrl;
        }

        public void setChineseDrugUrl(String chineseDrugUrl) {
            this.chineseDrugUrl = chineseDrugUrl;
        }

        public String getLiteratureUrl() {
            return literatureUrl;
        }

        public void setLiteratureUrl(String literatureUrl) {
            this.literatureUrl = literatureUrl;
        }

        public String getJournalUrl() {
            return journalUrl;
        }

        public void setJournalUrl(String journalUrl) {
            this.journalUrl = journalUrl;
        }

        public String getType() {
            // Null and "" both come back as "", so callers can call equals on the result without a
            // null check.
            if (TextUtils.isEmpty(type)) {
                return "";
            }
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
