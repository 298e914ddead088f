/*
 * Carries the per-download context that view updates are tied to: the URL, delete and execute
 * script text, ids, title, image, an arbitrary payload and a state code. It can travel through
 * Android Parcels by way of writeToParcel, the Parcel constructor and CREATOR, and also through
 * Java serialization. Equality and hashing depend only on downloadUrl, so two tags with the same
 * URL count as the same entry in hash-based collections.
 */
package com.Dordara.DownLoad;

import android.os.Parcel;
import android.os.Parcelable;

import com.Dordara.DownCenter.POJO.DownLoadDetailVO;

import java.io.Serializable;

/**
 * 主要作为上下文，更新View的上下文，包含下载地址、脚本、当前状态等
 */
public class DownLoadViewTagVO implements Parcelable, Serializable
{
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	private String deletescript;
	private String excutescript;
	private int id;
	private int userId;
	private String title;
	public String image;
	private int productId;
	/**
	 * Written with Parcel.writeValue, so it must be a type Parcel supports. For Java serialization
	 * it must also be Serializable, or serializing the tag fails.
	 */
	private Object objectData;
	/**
	 * Values meant for currentState; nothing in this class checks that a value passed to
	 * setCurrentState is one of them.
	 */
	public static final int State_WaitingDownLoad = 1;
	public static final int State_DownLoading = 2;
	public static final int State_WaitingUnZip = 3;
	public static final int State_UnZiping = 4;
	public static final int State_WaitingInstall = 5;
	public static final int State_Installing = 6;
	/**
	 * Not written to the parcel, so a parcelled copy starts at 0, which matches none of the State_
	 * constants.
	 */
	private int currentState;
	
	public DownLoadViewTagVO() {
	
	}
	public DownLoadViewTagVO(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public DownLoadViewTagVO(Parcel in) {
		readFromParcel(in);
		
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDeletescript()
	{
		return deletescript;
	}

	public void setDeletescript(String deletescript)
	{
		this.deletescript = deletescript;
	}

	public String getExcutescript()
	{
		return excutescript;
	}

	public void setExcutescript(String excutescript)
	{
		this.excutescript = excutescript;
	}

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public Object getObjectData() {
		return objectData;
	}
	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}
	public int getCurrentState() {
		return currentState;
	}
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The field order here defines the parcel layout, and readFromParcel must read the same
		// types in the same sequence. image and currentState are not written.
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeString(downloadUrl);
		dest.writeString(deletescript);
		dest.writeString(excutescript);
		dest.writeInt(productId);
		dest.writeString(title);
		dest.writeValue(objectData);
	}
	
	// Must read in the same order as writeToParcel writes
	public void readFromParcel(Parcel in) {
		this.id = in.readInt();
		this.userId = in.readInt();
		this.downloadUrl = in.readString();
		this.deletescript = in.readString();
		this.excutescript = in.readString();
		this.productId = in.readInt();
		this.title = in.readString();
		// Uses DownLoadDetailVO's class loader to rebuild objectData, so a value whose class that
		// loader cannot see fails to unparcel.
		this.objectData = in.readValue(DownLoadDetailVO.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<DownLoadViewTagVO> CREATOR = new Creator<DownLoadViewTagVO>()
	{
		@Override
		public DownLoadViewTagVO createFromParcel(Parcel source)
		{
			// Delegates to the Parcel constructor, which fills the fields through readFromParcel.
			return new DownLoadViewTagVO(source);
		}

		@Override
		public DownLoadViewTagVO[] newArray(int size)
		{
			return new DownLoadViewTagVO[size];
		}

	};
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the URL feeds the hash, matching equals: a null URL gives 31 * 1 + 0 = 31,
		// otherwise the result is 31 + url.hashCode(). Changing downloadUrl while the tag is in a
		// HashSet or is a HashMap key leaves it in the wrong bucket.
		result = prime * result + ((downloadUrl == null) ? 0 : downloadUrl.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires exactly the same class, so a subclass instance never equals a plain tag even
		// when the URLs match.
		if (getClass() != obj.getClass())
			return false;
		DownLoadViewTagVO other = (DownLoadViewTagVO) obj;
		// Two null URLs count as equal.
		if (downloadUrl == null) {
			if (other.downloadUrl != null)
				return false;
		} else if (!downloadUrl.equals(other.downloadUrl))
			return false;
		return true;
	}
	
	
	
	
}
