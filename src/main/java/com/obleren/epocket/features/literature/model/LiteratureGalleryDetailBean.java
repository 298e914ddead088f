/*
 * One literature image record with an id, titles, source, links, PDF details, a collected flag,
 * tags and a read flag. It implements Parcelable so it can be passed between Android components.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. isRead is not parcelled, so a copy rebuilt
 * from a parcel always starts unread.
 */
package com.obleren.epocket.features.literature.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LiteratureGalleryDetailBean implements Parcelable {

    /**
     * id : 16
     * imageDescription : 上述证明是下下策而非"败中之胜"的过程说明, 真正的胜利一定是基于对称性的
     * imageSource : 文献图片
     * imageTitle : 函数交叉相关
     * literatureSource : 文献图片
     */

    private int id;
    private String imageDescription;
    private String imageLink;
    private String imageSource;
    private String imageTitle;
    private String originalLink;
    private String literatureSource;
    private String pdfLink;
    private String pdfSize;

    public String getLiteratureTitle() {
        return literatureTitle;
    }

    public void setLiteratureTitle(String literatureTitle) {
        this.literatureTitle = literatureTitle;
    }

    /**
     * Declared after its accessors. In the parcel it sits between literatureSource and pdfLink.
     */
    private String literatureTitle;
    private boolean collected;
    /**
     * Client-side state. It is marked transient and left out of writeToParcel, so it is lost
     * whenever the bean is parcelled.
     */
    private transient boolean isRead;
    private List<String> tags;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this
     * explicit no-arg one is needed for new LiteratureGalleryDetailBean() to compile.
     */
    public LiteratureGalleryDetailBean() {
    }


    public int getId() {
        return id;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Unlike the other setters, this one returns this.
     */
    public LiteratureGalleryDetailBean setRead(boolean read) {
        isRead = read;
        return this;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getLiteratureSource() {
        return literatureSource;
    }

    public void setLiteratureSource(String literatureSource) {
        this.literatureSource = literatureSource;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public String getPdfSize() {
        return pdfSize;
    }

    public void setPdfSize(String pdfSize) {
        this.pdfSize = pdfSize;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Write order: id, imageDescription, imageLink, imageSource, imageTitle, originalLink,
     * literatureSource, literatureTitle, pdfLink, pdfSize, collected, tags. Any field added or
     * moved here must be changed the same way in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imageDescription);
        dest.writeString(this.imageLink);
        dest.writeString(this.imageSource);
        dest.writeString(this.imageTitle);
        dest.writeString(this.originalLink);
        dest.writeString(this.literatureSource);
        dest.writeString(this.literatureTitle);
        dest.writeString(this.pdfLink);
        dest.writeString(this.pdfSize);
        // The boolean is stored as one byte, 1 for true and 0 for false. The constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.tags);
    }

    /**
     * Reads must follow the write order exactly. A single mismatch shifts every later field, for
     * example putting a title into imageLink.
     */
    protected LiteratureGalleryDetailBean(Parcel in) {
        this.id = in.readInt();
        this.imageDescription = in.readString();
        this.imageLink = in.readString();
        this.imageSource = in.readString();
        this.imageTitle = in.readString();
        this.originalLink = in.readString();
        this.literatureSource = in.readString();
        this.literatureTitle = in.readString();
        this.pdfLink = in.readString();
        this.pdfSize = in.readString();
        this.collected = in.readByte() != 0;
        // A null tags list written by writeStringList comes back as null here, not as an empty
        // list.
        this.tags = in.createStringArrayList();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances. newArray supports
     * typed arrays of the bean.
     */
    public static final Parcelable.Creator<LiteratureGalleryDetailBean> CREATOR = new Parcelable.Creator<LiteratureGalleryDetailBean>() {
        @Override
        public LiteratureGalleryDetailBean createFromParcel(Parcel source) {
            return new LiteratureGalleryDetailBean(source);
        }

        @Override
        public LiteratureGalleryDetailBean[] newArray(int size) {
            return new LiteratureGalleryDetailBean[size];
        }
    };
}
