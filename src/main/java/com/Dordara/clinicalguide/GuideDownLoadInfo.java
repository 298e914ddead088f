/*
 * Plain data holder for one guide's download details. It also builds that guide's download URL
 * from the server host constant, the guide ID and the session key saved for the current user.
 * toString lists ID, download date, name, organization and publish year, but not cataId or
 * isUpdate.
 */
package com.Dordara.clinicalguide;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;

import com.TeldeRex.Util.UserInfoShareprefrence;

/**
 * 下载指南时传输出来的信息
 */
public class GuideDownLoadInfo
{
    private int ID;//guide id
    private String downloadDate;
    private String guideName;
    private String organization;//出版机构
    private String publishYear;
    private int cataId;
    /**
     * Only stored and returned here; callers decide what it means.
     */
    private boolean isUpdate;
    
    public int getID()
    {
        return ID;
    }
    
    public void setID(int ID)
    {
        this.ID = ID;
    }
    
    public String getDownloadDate()
    {
        return downloadDate;
    }
    
    public void setDownloadDate(String downloadDate)
    {
        this.downloadDate = downloadDate;
    }
    
    public String getGuideName()
    {
        return guideName;
    }
    
    public void setGuideName(String guideName)
    {
        this.guideName = guideName;
    }
    
    public String getOrganization()
    {
        return organization;
    }
    
    public void setOrganization(String organization)
    {
        this.organization = organization;
    }
    
    public String getPublishYear()
    {
        return publishYear;
    }
    
    public void setPublishYear(String publishYear)
    {
        this.publishYear = publishYear;
    }
    
    public int getCataId()
    {
        return cataId;
    }
    
    public void setCataId(int cataId)
    {
        this.cataId = cataId;
    }
    
    public boolean isUpdate()
    {
        return isUpdate;
    }
    
    public void setUpdate(boolean isUpdate)
    {
        this.isUpdate = isUpdate;
    }
    
    public String getDonwloadUrl(Context context)
    {
        // The session key is read each time this is called. For ID 42 the URL ends in
        // "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId=42&sessionKey="
        // followed by that key.
        return HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/DownloadServlet?m=DownloadItemEPubGuidePacket" + "&epGuideId=" + getID() + "&sessionKey="
            + UserInfoShareprefrence.getInstance(context).getLocalSessionKey();
    }
    
    @Override
    public String toString()
    {
        return "ClinicalGuideDownLoadInfo{" + "ID=" + ID + ", downloadDate='" + downloadDate + '\'' + ", guideName='"
            + guideName + '\'' + ", organization='" + organization + '\'' + ", publishYear='" + publishYear + '\''
            + '}';
    }
}
