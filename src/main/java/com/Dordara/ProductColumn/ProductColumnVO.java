/*
 * Serializable bean for one column entry, carrying ids, display text, download state, publication
 * data, favourites data and a second set of fields for older entries. Only ItemID and
 * downloadItemID decide equals and hashCode, so every other field can differ between two instances
 * that compare equal. Four constructors fill different subsets of fields, and anything left unset
 * keeps its Java default.
 */
package com.Dordara.ProductColumn;

import com.Dordara.DBUtil.Bean.FavCataBean;

import java.io.Serializable;
import java.util.Date;

/**
 * 一个栏目的内容实体bean
 * 
 */
public class ProductColumnVO implements Serializable {
	/**
	 * Java serialization reads this static final long even though it is protected. Changing it
	 * makes instances serialized earlier fail to deserialize.
	 */
	protected static final long serialVersionUID = -7899838692712720551L;
	/**栏目对应表中的字段*/
	private int ItemID;
	/**种类ID*/
	private int productId;
	/**栏目对应catalog表中的CatalogID字段*/
	private int catalogID;
	/**
	 * Together with ItemID, this is the only field used by equals and hashCode.
	 */
	private int downloadItemID;
	private String title;
	private String subTitle;
	private String tag;
	private String charTag;
	/**
	 * The getter and setter for this field are getVer and setVer.
	 */
	private int Ver;
	
	/**
	 * 0/null	未下载 
	 1		下载中
	 2		已下载
	 3		准备删除，只是改变其在UI中的显示状态，表示准备删除=========
	 */
	private int downloadStatus;
	
	/**
	 * The getter returns this same Date object, so a caller that mutates it changes the bean.
	 */
	private Date downloadTime;
	
	/**类名 区分是疾病还是药物*/
	private Object clazz;
	/** 发布时间 */
	private String pubDate;
	/** 发布版本(loadURL)  版本-更新内容*/
	private String pubVersion;
	/** 数据大小 */
	private String size;
	/**是否已经下载*/
	private boolean isNeed;
	//是否是推荐，0非推荐，1推荐
	private boolean isCommend;
	//是否是热门，0非推荐，1推荐
	private boolean isWonderful;
	/** 数据摘要 */
	private String description;
	
	/**是否是最新栏目*/
	private boolean isNew;
	/**收藏夹 ID*/
	private String favUid;
	/**此目录下的收藏个数*/
	private int favcataCount;
	/**catalogVO为收藏夹CataLog类型*/
	private int type; //1.收藏夹类型
	/**目录Bean*/
	private FavCataBean catalogVO;
	/**目录来源 : 我的收藏"fav", "本地","hp"*/
	private String source;
	/**计量工具或者检验手册*/
	private String itemType;
	
	
	
	/**
	 * The adapter never reads this field.
	 */
	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(int catalogID) {
		this.catalogID = catalogID;
	}

	public int getDownloadItemID() {
		return downloadItemID;
	}

	public void setDownloadItemID(int downloadItemID) {
		this.downloadItemID = downloadItemID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	
	
	public String getCharTag() {
		return charTag;
	}

	public void setCharTag(String charTag) {
		this.charTag = charTag;
	}

	public int getVer() {
		return Ver;
	}

	public void setVer(int ver) {
		Ver = ver;
	}

	/**
	 * An int defaults to 0, so a fresh instance reads as not downloaded under the status codes
	 * listed on the field.
	 */
	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public Date getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(Date downloadTime) {
		this.downloadTime = downloadTime;
	}

	public Object getClazz() {
		return clazz;
	}

	/**
	 * The field is typed Object, so serializing the bean throws NotSerializableException if the
	 * value stored here is not itself serializable.
	 */
	public void setClazz(Object clazz) {
		this.clazz = clazz;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getPubVersion() {
		return pubVersion;
	}

	public void setPubVersion(String pubVersion) {
		this.pubVersion = pubVersion;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	public boolean isNeed() {
		return isNeed;
	}

	public void setNeed(boolean isNeed) {
		this.isNeed = isNeed;
	}

	public boolean isCommend() {
		return isCommend;
	}

	public void setCommend(boolean isCommend) {
		this.isCommend = isCommend;
	}

	public boolean isWonderful() {
		return isWonderful;
	}

	public void setWonderful(boolean isWonderful) {
		this.isWonderful = isWonderful;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getFavUid() {
		return favUid;
	}

	public void setFavUid(String favUid) {
		this.favUid = favUid;
	}

	public int getFavcataCount() {
		return favcataCount;
	}

	public void setFavcataCount(int favcataCount) {
		this.favcataCount = favcataCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public FavCataBean getCatalogVO() {
		return catalogVO;
	}

	/**
	 * The stored FavCataBean is serialized with this bean, so it must be serializable when the
	 * bean is written.
	 */
	public void setCatalogVO(FavCataBean catalogVO) {
		this.catalogVO = catalogVO;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}



	/**
	 * All fields keep their defaults, so ItemID and downloadItemID are 0.
	 */
	public ProductColumnVO(){}
	/**
	 * Only downloadItemID is set, so equality rests on that value and an ItemID of 0.
	 */
	public ProductColumnVO(int downloadItemID){
		super();
		this.downloadItemID = downloadItemID;
	}
	
	/**
	 * Sets exactly the fields that ProductColumnListAdapter shows, namely title and subTitle,
	 * along with the two ids.
	 */
	public ProductColumnVO(int productId,int itemId, String title,
			String subTitle) {
		
		super();
		this.productId = productId;
		this.ItemID = itemId;
		this.title = title;
		this.subTitle = subTitle;
	}
	
	
	/**
	 * Worked example: with ItemID 5 and downloadItemID 2 the result is 31*1+5 = 36, then 31*36+2 =
	 * 1118. Changing either id after the bean is stored in a HashSet or HashMap leaves it in the
	 * wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ItemID;
		result = prime * result + downloadItemID;
		return result;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means an instance of a subclass never equals a ProductColumnVO, even
		// with the same ids.
		if (getClass() != obj.getClass())
			return false;
		ProductColumnVO other = (ProductColumnVO) obj;
		// Other fields are ignored, so beans with the same two ids are equal even when their
		// titles differ.
		if (ItemID != other.ItemID)
			return false;
		if (downloadItemID != other.downloadItemID)
			return false;
		return true;
	}
	
	
	
	
	
	
	
	/** 旧版(ORMLite 库)栏目条目的字段：记录uid、标题、内容地址、拼音首字母、厂家、id、分类id、指南目录id */
	private String uid;
	private String titleName;
	private String commonUrl;
	private String pinYinHeadWord;
	private String manufacturerName;
	private int id;
	private int productCatalogId;
	private int guideDirId;

	/**
	 * ItemID and downloadItemID stay 0, so any two beans built with this constructor compare equal
	 * and share hash 961 (31*31), whatever their uid.
	 */
	public ProductColumnVO(String uid, String titleName, String commonUrl) {
		this.uid = uid;
		this.titleName = titleName;
		this.commonUrl = commonUrl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * This field is separate from title, and the adapter shows title, not titleName.
	 */
	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getCommonUrl() {
		return commonUrl;
	}

	public void setCommonUrl(String commonUrl) {
		this.commonUrl = commonUrl;
	}

	public String getPinYinHeadWord() {
		return pinYinHeadWord;
	}

	public void setPinYinHeadWord(String pinYinHeadWord) {
		this.pinYinHeadWord = pinYinHeadWord;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * This field is separate from catalogID, and the two are never synchronized.
	 */
	public int getProductCatalogId() {
		return productCatalogId;
	}

	public void setProductCatalogId(int productCatalogId) {
		this.productCatalogId = productCatalogId;
	}

	public int getGuideDirId() {
		return guideDirId;
	}

	public void setGuideDirId(int guideDirId) {
		this.guideDirId = guideDirId;
	}
}
