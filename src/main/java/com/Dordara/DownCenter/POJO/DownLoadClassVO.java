package com.Dordara.DownCenter.POJO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载时的分类目录
 */
public class DownLoadClassVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//对节点有子节点
	public static int HasChildNode = 0;
	//对应的是没有子节点
	public static int NOChildNode = 1;

	//对应的层级
	private int dirlevel;
	//目录id
	private int id ;
	//是否是奇数行
	private int isOdd;
	//目录秩序
	private int oid;
	//目录父id
	private int parentid;
	//目录对应的产品id
	private int productid;
	//目录状态
	private int status;
	//目录名字
	private String dirname;
	//目录类型
	private String dirtype;
	//如果分类下所有的子项都没有选中，那么标记为true
	private boolean isAllPropNull;
	
	//记录当前分组前选中了那些子项数据
	private boolean isChecked;
	
	//那些子项被选中
	@SerializedName("list")
	private List<DownLoadClassVO> itemList;
	
	private boolean expanded;

	private String manydirid;
	
	private String manyItemid;
	
	private boolean newItem;
	
	public DownLoadClassVO(){
		itemList = new ArrayList<DownLoadClassVO>();
	}

	/**
	 * 获取层级
	 * @return
	 */
	public int getDirlevel() {
		return dirlevel;
	}

	/**
	 * 设置层级
	 * @param dirlevel
	 */
	public void setDirlevel(int dirlevel) {
		this.dirlevel = dirlevel;
	}

	/**
	 * 获取目录标示
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置id
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取是奇数行还是偶数行
	 * @return
	 */
	public int getIsOdd() {
		return isOdd;
	}

	/**
	 * 设置是奇数还是偶数行
	 * @param isOdd
	 */
	public void setIsOdd(int isOdd) {
		this.isOdd = isOdd;
	}

	/**
	 * 目录秩序
	 * @return
	 */
	public int getOid() {
		return oid;
	}

	/**
	 * 设置目录秩序
	 * @param oid
	 */
	public void setOid(int oid) {
		this.oid = oid;
	}

	/**
	 * 父目录id
	 * @return
	 */
	public int getParentid() {
		return parentid;
	}

	/**
	 * 设置父id
	 * @param parentid
	 */
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	/**
	 * 产品id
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
	 * 目录状态
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置目录状态
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 目录名字
	 * @return
	 */
	public String getDirname() {
		return dirname;
	}

	/**
	 * 设置目录名字
	 * @param dirname
	 */
	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	/**
	 * 目录类型类型
	 * @return
	 */
	public String getDirtype() {
		return dirtype;
	}

	/**
	 * 设置类型
	 * @param dirtype
	 */
	public void setDirtype(String dirtype) {
		this.dirtype = dirtype;
	}

	/**
	 * 该对象是否属性都为空
	 * @return
	 */
	public boolean isAllPropNull() {
		return isAllPropNull;
	}

	/**
	 * 设置属性都为空
	 * @param isAllPropNull
	 */
	public void setAllPropNull(boolean isAllPropNull) {
		this.isAllPropNull = isAllPropNull;
	}
	/**
	 * 是否选中
	 * @return
	 */
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * 设置是否选中
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 获取分类中的元素列表
	 * @return
	 */
	public List<DownLoadClassVO> getItemList() {
		return itemList;
	}

	/**
	 * 设置列表项，如果不是叶子节点，那么将包含自己的子项
	 * @param itemList
	 */
	public void setItemList(List<DownLoadClassVO> itemList) {
		this.itemList = itemList;
	}
	/**
	 * 是否展开
	 * @return
	 */
	public boolean isExpanded() {
		return expanded;
	}
	/**
	 * 设置是否展开
	 * @param expanded
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	/**
	 * 获取对应多个父节点的id
	 * @return
	 */
	public String getManydirid() {
		return manydirid;
	}
	/**
	 * 对应多个父节点目录的id
	 * @param manydirid
	 */
	public void setManydirid(String manydirid) {
		this.manydirid = manydirid;
	}
	
	/**
	 * 对应多个子节点的id
	 * @return
	 */
	public String getManyItemid() {
		return manyItemid;
	}
	/**
	 * 对应多个子节点的id 
	 * @param manyItemid
	 */
	public void setManyItemid(String manyItemid) {
		this.manyItemid = manyItemid;
	}
	/**
	 * 是否包含更新
	 * @return
	 */
	public boolean isNewItem() {
		return newItem;
	}
	/**
	 * 设置是否包含更新
	 * @param newItem
	 */
	public void setNewItem(boolean newItem) {
		this.newItem = newItem;
	}

}
