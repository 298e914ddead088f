/*
 * Serializable holder for one group in the update list: a label, a description, a numeric id and
 * the child DownLoadDetailVO items, reached through plain getters and setters.
 */
package com.Dordara.DownCenter.Update;

import com.Dordara.DownCenter.POJO.DownLoadDetailVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 因为更新列表，只需要显示一个list的话，那么就只需要1个子VO就够了
 */
public class ListCategoryAdapterShowVO implements Serializable 
{
	private static final long serialVersionUID = 1L;
	 private String groupText; 
	 private String groupDestription;
	 private int groupId;
	 /**
	  * Starts as an empty list, so a default-built instance returns an empty list rather than null
	  * until setChildList is called.
	  */
	 private List<DownLoadDetailVO> childList=new ArrayList<DownLoadDetailVO>();
	 
	 
	public ListCategoryAdapterShowVO(){}
	/**
	 * Keeps the given list reference as is. The raw List type in this constructor and the setter
	 * accepts any list without a type check.
	 */
	public ListCategoryAdapterShowVO(String groupText,String groupDestription,int groupId,List childList)
	{
		this.groupText =groupText;
		this.groupDestription=groupDestription;
		this.groupId=groupId;
		this.childList=childList;
	}
	
	public String getGroupText()
	{
		return groupText;
	}
	public void setGroupText(String groupText)
	{
		this.groupText = groupText;
	}
	public String getGroupDestription() 
	{
		return groupDestription;
	}
	public void setGroupDestription(String groupDestription)
	{
		this.groupDestription = groupDestription;
	}
	public int getGroupId() 
	{
		return groupId;
	}
	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}
	public List getChildList()
	{
		return childList;
	}
	public void setChildList(List childList)
	{
		this.childList = childList;
	}
}
