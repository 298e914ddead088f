/*
 * Serializable holder for a book's introduction data: titles, author, press, cover image, price,
 * id and pay type, all read and written through plain accessors.
 */
package com.obleren.epocket.features.book;

import android.text.TextUtils;

import java.io.Serializable;

public class BookIntroduceBean implements Serializable {
    /**
     * Kept fixed so that serialized instances stay compatible while the field set does not change.
     */
    private static final long serialVersionUID = 1L;
    private String author;
    private String cnTitle;
    private String cuPrice;
    private String coverImage;
    // 出版社
    private String press;
    // 作者类型
    private String writeType;
    private String enTitle;
    private int id;
    private int payType;

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id){this.id= id;}

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getAuthor(){return author;}

    public void setAuthor(String author){this.author= author;}

    public String getCnTitle(){return cnTitle;}

    public void setCnTitle(String cnTitle){this.cnTitle= cnTitle;}

    public String getCuPrice(){
        // A null or empty price reads as "0", so this getter never returns null or empty. The
        // stored field itself is left as setCuPrice gave it.
        if (TextUtils.isEmpty(cuPrice)){
            return "0";
        }
     return cuPrice;}

    public void setCuPrice(String cuPrice){this.cuPrice= cuPrice;}

    public String getCoverImage(){return coverImage;}

    public void setCoverImage(String coverImage){this.coverImage= coverImage;}

    public String getEnTitle(){return enTitle;}

    public void setEnTitle(String enTitle){this.enTitle= enTitle;}
}
