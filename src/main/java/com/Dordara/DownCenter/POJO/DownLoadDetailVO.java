package com.Dordara.DownCenter.POJO;

import java.io.Serializable;

/**
 * 下载项详细信息
 */
public class DownLoadDetailVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	//对应的主id
	private int id;
	//对应的大分类
	private int dirid;
	//对应的二级分类
	private int parentid;
	//描述
	private String description;
	//删除脚本
	private String deletescript;
	//执行脚本
	private String excutescript;
	//内容名字
	private String itemname;
	//名字
	private String title;
	//包路径
	private String packpath;
	//图片路径
	private String picurl;
	//发布时间
	private String pubdates;
	private DateVO pubdate;
	//发布版本号
	private String pubversion;
	//大小
	private String size;
	//对应的产品id
	private int productid;
	//是否是被选中的
	private boolean isChecked;
	//评分
	private int score;
	//下载id
	private int downLoadId;
	//对于支持当前版本的产品的版本号
	private String productAndPubDataIntVer;
	//对应的数据库关联支持的版本
	private String softVer;
	//对应的数据库版本
	private int pubDataIntVer;
	//产品名字
	private String productName;
	//条目更新时间
	private String itemUpdateDate;
	private DateVO updateDate;
	
	//下载项id扩展
	private String downloadItemExtendsID;
	//下载状态
	private int downloadstatus;
	//是否是更新
	private boolean newItem;
	private Object clazz;
	
	private boolean isDownLoaded;
	/**
	 * 获取删除脚本
	 * @return
	 */
	public String getDeletescript() {
		return deletescript;
	}
	/**
	 * 设置删除脚本
	 * @param deletescript
	 */
	public void setDeletescript(String deletescript) {
		this.deletescript = deletescript;
	}
	/**
	 * 获取描述
	 * @return
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * 设置描述
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * 获取执行脚本
	 * @return
	 */
	public String getExcutescript() {
		return excutescript;
	}
	/**
	 * 设置执行脚本
	 * @param excutescript
	 */
	public void setExcutescript(String excutescript) {
		this.excutescript = excutescript;
	}
	/**
	 * 项目名字
	 * @return
	 */
	public String getItemname() {
		return itemname;
	}
	/**
	 * 设置项目名字
	 * @param itemname
	 */
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
	/**
	 * 包路径
	 * @return
	 */
	public String getPackpath() {
		return packpath;
	}
	/**
	 * 设置包路径
	 * @param packpath
	 */
	public void setPackpath(String packpath) {
		this.packpath = packpath;
	}
	/**
	 * 图片的路径
	 * @return
	 */
	public String getPicurl() {
		return picurl;
	}
	/**
	 * 设置图片路径
	 * @param picurl
	 */
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	/**
	 * 发布时间字符串形式
	 * @return
	 */
	public String getPubdates() {
		return pubdates;
	}
	/**
	 * 设置发布时间
	 * @param pubdates
	 */
	public void setPubdates(String pubdates) {
		this.pubdates = pubdates;
	}
	/**
	 * 获取发布时间
	 * @return
	 */
	public DateVO getPubdate() {
		return pubdate;
	}
	/**
	 * 设置发布时间
	 * @param pubdate
	 */
	public void setPubdate(DateVO pubdate) {
		this.pubdate = pubdate;
	}
	/**
	 * 发布版本号
	 * @return
	 */
	public String getPubversion() {
		return pubversion;
	}
	/**
	 * 设置发布版本号
	 * @param pubversion
	 */
	public void setPubversion(String pubversion) {
		this.pubversion = pubversion;
	}
	/**
	 * 获取大小
	 * @return
	 */
	public String getSize() {
		return size;
	}
	/**
	 * 设置大小
	 * @param size
	 */
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * 获取内容名字
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 设置内容名字
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 获取大类id
	 * @return
	 */
	public int getDirid() {
		return dirid;
	}
	/**
	 * 设置大类别id
	 * @param dirid
	 */
	public void setDirid(int dirid) {
		this.dirid = dirid;
	}
	/**
	 * 获取当前条目id
	 * @return
	 */
	public int getId() {
		return id;
	}
	/**
	 * 设置当前条目id
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * 获取对应的产品id
	 * @return
	 */
	public int getProductid() {
		return productid;
	}
	/**
	 * 设置产品id
	 * @param productid
	 */
	public void setProductid(int productid) {
		this.productid = productid;
	}
	/**
	 * 是否选中
	 * @return
	 */
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * 是否选中
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	/**
	 * 评分
	 * @return
	 */
	public int getScore() {
		return score;
	}
	/**
	 * 设置评分
	 * @param score
	 */
	public void setScore(int score) {
		this.score = score;
	}
	/**
	 * 下载Id
	 * @return
	 */
	public int getDownLoadId() {
		return downLoadId;
	}
	/**
	 * 设置下载Id
	 * @param downLoadId
	 */
	public void setDownLoadId(int downLoadId) {
		this.downLoadId = downLoadId;
	}
	/**
	 * 获取支持当前版本的产品
	 * @return
	 */
	public String getProductAndPubDataIntVer() {
		return productAndPubDataIntVer;
	}
	/**
	 * 设置支持当前版本的产品
	 * @param productAndPubDataIntVer
	 */
	public void setProductAndPubDataIntVer(String productAndPubDataIntVer) {
		this.productAndPubDataIntVer = productAndPubDataIntVer;
	}
	/**
	 * 获取对应的软件版本
	 * @return
	 */
	public String getSoftVer() {
		return softVer;
	}
	/**
	 * 设置对应的软件版本 
	 * @param softVer
	 */
	public void setSoftVer(String softVer) {
		this.softVer = softVer;
	}
	/**
	 * 获取发布的数据版本
	 * @return
	 */
	public int getPubDataIntVer() {
		return pubDataIntVer;
	}
	/**
	 * 设置对应的数据版本 
	 * @param pubDataIntVer
	 */
	public void setPubDataIntVer(int pubDataIntVer) {
		this.pubDataIntVer = pubDataIntVer;
	}
	/**
	 * 获取下载项的名字
	 * @return
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * 设置下载项的名字
	 * @param productName
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * 获取相关产品的最新时间
	 * @return
	 */
	public DateVO getUpdateDate() {
		return updateDate;
	}
	/**
	 * 设置相关产品的最新时间
	 * @param updateDate
	 */
	public void setUpdateDate(DateVO updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * 获取当前下载条目的最新更新时间
	 * @return
	 */
	public String getItemUpdateDate() {
		return itemUpdateDate;
	}
	/**
	 * 设置当前下载条目的最新更新时间
	 * @param itemUpdateDate
	 */
	public void setItemUpdateDate(String itemUpdateDate) {
		this.itemUpdateDate = itemUpdateDate;
	}
	
	/**
	 * 获取下载项id
	 * @return
	 */
	public String getDownloadItemExtendsID() {
		return downloadItemExtendsID;
	}
	
	/**
	 * 设置下载项id
	 * @param downloadItemExtendsID
	 */
	public void setDownloadItemExtendsID(String downloadItemExtendsID) {
		this.downloadItemExtendsID = downloadItemExtendsID;
	}
	/**
	 * 获取下载状态
	 * @return
	 */
	public int getDownloadstatus() {
		return downloadstatus;
	}
	/**
	 * 设置下载状态
	 * @param downloadstatus
	 */
	public void setDownloadstatus(int downloadstatus) {
		this.downloadstatus = downloadstatus;
	}
	/**
	 * 是否是更新项
	 * @return
	 */
	public boolean isNewItem() {
		return newItem;
	}
	/**
	 * 设置是否是更新项
	 * @param newItem
	 */
	public void setNewItem(boolean newItem) {
		this.newItem = newItem;
	}
	/**
	 * 获取父目录id
	 * @return
	 */
	public int getParentId() {
		return parentid;
	}
	/**
	 * 设置父目录id
	 * @param parentid
	 */
	public void setParentId(int parentid) {
		this.parentid = parentid;
	}
	/**
	 * 父目录id
	 * @return
	 */
	public int getParentid() {
		return parentid;
	}
	/**
	 * 父目录id
	 * @param parentid
	 */
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	/**
	 * 获取对应的类对象
	 * @return
	 */
	public Object getClazz() {
		return clazz;
	}
	/**
	 * 设置类对象
	 * @param clazz
	 */
	public void setClazz(Object clazz) {
		this.clazz = clazz;
	}
	/**
	 * 判断是否已经下载
	 * @return
	 */
	public boolean isDownLoaded() {
		return isDownLoaded;
	}
	
	public void setDownLoaded(boolean isDownLoaded) {
		this.isDownLoaded = isDownLoaded;
	}
}
