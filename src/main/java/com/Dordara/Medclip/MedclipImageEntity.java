/*
 * Parses one raw img tag into an image path and alt text by stripping markup and splitting on
 * attribute names, and keeps the raw tag as well; it is Serializable so it can travel in an Intent
 * extra.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

public class MedclipImageEntity implements Serializable{
	String imagePath;
	String imagealt;
	String string;
	
	/**
	 * For <img src="a.png" alt="x" title="t"/> the strips leave src=a.png alt=x title=t, which
	 * gives imagePath "a.png " and imagealt "x "; a null tag throws.
	 */
	public void initObj(String strinValue) {
		this.string = strinValue;
		strinValue = strinValue.replace("<img", "");
		strinValue = strinValue.replace("/>", "");
		strinValue = strinValue.replace("\"", "");
		strinValue = strinValue.replace(">", "");
		strinValue = strinValue.trim();
		if(strinValue.contains("alt=")){
			String []subStr = strinValue.split("alt=");
			imagePath = subStr[0].replace("src=", "");
			imagealt = "";
			if(subStr.length>1){
				String subStrImgAlt = subStr[1];
				if(subStrImgAlt.contains("title=")){
					subStr = subStrImgAlt.split("title=");
					imagealt = subStr[0];
				}else{
					imagealt = subStrImgAlt;
				}
			}
		}else{
			imagePath = strinValue.split("title=", -1)[0].replace("src=", "");
			imagealt = "";
		}
	}
	public String getImagePath() {
		if(imagePath != null){
			// Trims here because initObj leaves the space before alt= on the end of the path.
			return imagePath.trim();
		}
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImagealt() {
		return imagealt;
	}
	public void setImagealt(String imagealt) {
		this.imagealt = imagealt;
	}
	
	public String getString() {
		return string;
	}
	public void setString(String string) {
		this.string = string;
	}
	@Override
	public String toString() {
		return "MedclipImageEntity{" +
				"imagePath='" + imagePath + '\'' +
				", imagealt='" + imagealt + '\'' +
				'}';
	}
}
