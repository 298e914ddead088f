/*
 * Carries an int id, a name and an image string, and is Parcelable so it can be passed between
 * Android components.
 */
package com.obleren.epocket.features.literature.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 流行病（疾病），流病文献列表按它筛选
 */
public class EpidemicBean implements Parcelable {

    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes go in the order id, name, image, which createFromParcel reads back in the same
        // order; reordering one side would read the strings into the wrong fields.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Creator<EpidemicBean> CREATOR = new Creator<EpidemicBean>() {
        @Override
        public EpidemicBean createFromParcel(Parcel in) {
            // The fields are assigned directly because the class has no setters or parcel
            // constructor.
            EpidemicBean bean = new EpidemicBean();
            bean.id = in.readInt();
            bean.name = in.readString();
            bean.image = in.readString();
            return bean;
        }

        @Override
        public EpidemicBean[] newArray(int size) {
            return new EpidemicBean[size];
        }
    };
}
