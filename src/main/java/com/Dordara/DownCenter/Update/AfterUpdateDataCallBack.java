/*
 * Callback that receives the id of a product whose data was updated.
 */
package com.Dordara.DownCenter.Update;

public interface AfterUpdateDataCallBack
{
	
	public void afterUpdateDataChanged(String productid);
	
}
