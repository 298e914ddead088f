/*
 * Holds one clinical guide record read from a database row: initData copies each named column of
 * the cursor's current row into the fields through the setters, and getDonwloadUrl combines the
 * record's ID with the current session key to form a download address. String fields start as
 * empty strings, so a bean that never went through initData prints and concatenates without nulls.
 * isUpdate is never filled from the cursor and changes only through setIsUpdate. The bean is
 * Serializable, so every field, isUpdate included, is part of its serialized form.
 */
package com.Dordara.DBUtil.Bean;

import android.content.Context;
import android.database.Cursor;

import com.Dordara.ConstantData;
import com.obleren.epocket.repository.UserRepository;

import java.io.Serializable;

/**
 * 指南
 * */
public class GuideBean implements Serializable {

    /**
     * Row key read from the "ID" column; getDonwloadUrl puts this value into the epGuideId query
     * parameter.
     */
    private int ID;
    private String UID = "";
    private String guideName = "";
    private String publishYear = "";
    private String summary = "";
    private String organization = "";
    private String journal = "";
    private String author = "";
    private String year = "";
    private String volume = "";
    private String issue = "";
    private String guideType = "";
    private int creator;
    private int audit;
    private int categoryID;
    private String pubDate = "";

    /**
     * Not a database column: initData leaves it untouched, so it keeps false or whatever
     * setIsUpdate last stored.
     */
    private boolean isUpdate = false;
    private String  entryWord = "";

    public int getID()
    {
        return ID;
    }

    public void setID(int id)
    {
        this.ID = id;
    }

    public String getUID()
    {
        return UID;
    }

    public void setUID(String uid)
    {
        this.UID = uid;
    }

    public String getGuideName()
    {
        return guideName;
    }

    public void setGuideName(String guideName)
    {
        this.guideName = guideName;
    }

    public String getPublishYear()
    {
        return publishYear;
    }

    public void setPublishYear(String publishYear)
    {
        this.publishYear = publishYear;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getOrganization()
    {
        return organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    public String getJournal()
    {
        return journal;
    }

    public void setJournal(String journal)
    {
        this.journal = journal;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public String getVolume()
    {
        return volume;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public String getIssue()
    {
        return issue;
    }

    public void setIssue(String issue)
    {
        this.issue = issue;
    }

    public String getGuideType()
    {
        return guideType;
    }

    public void setGuideType(String guideType)
    {
        this.guideType = guideType;
    }

    public int getCreator()
    {
        return creator;
    }

    public void setCreator(int creator)
    {
        this.creator = creator;
    }

    public int getAudit()
    {
        return audit;
    }

    public void setAudit(int audit)
    {
        this.audit = audit;
    }

    public int getCategoryID()
    {
        return categoryID;
    }

    public void setCategoryID(int categoryID)
    {
        this.categoryID = categoryID;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public void setPubDate(String pubDate)
    {
        this.pubDate = pubDate;
    }

    public boolean isUpdate()
    {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public String getEntryWord()
    {
        return entryWord;
    }

    public void setEntryWord(String entryWord)
    {
        this.entryWord = entryWord;
    }

    /**
     * Builds the address by appending query parameters to the base constant, so that constant must
     * already end where a parameter can follow, such as with '?' or '&'. With ID 42 the appended
     * tail is m=DownloadItemEPubGuidePacket&epGuideId=42&sessionKey= followed by the session key.
     * Values are inserted without URL encoding. The key is fetched on each call, so the result
     * reflects whichever session is current at that moment.
     */
    public  String getDonwloadUrl ( Context context )
    {

        String downloadUrl =   ConstantData.CLINICAL_GUIDE_DOWNLOAD;

        downloadUrl += "m=DownloadItemEPubGuidePacket&epGuideId="+getID() + "&sessionKey=" + UserRepository.getInstance().getSessionKey();

        return  downloadUrl;
    }


    /**
     * String fields are wrapped in single quotes, so an empty field shows as '' and a null one as
     * 'null'.
     */
    @Override
    public String toString()
    {
        return "GuideBean{" +
                "ID=" + ID +
                ", UID='" + UID + '\'' +
                ", guideName='" + guideName + '\'' +
                ", publishYear='" + publishYear + '\'' +
                ", summary='" + summary + '\'' +
                ", organization='" + organization + '\'' +
                ", journal='" + journal + '\'' +
                ", author='" + author + '\'' +
                ", year='" + year + '\'' +
                ", volume='" + volume + '\'' +
                ", issue='" + issue + '\'' +
                ", guideType='" + guideType + '\'' +
                ", creator=" + creator +
                ", audit=" + audit +
                ", categoryID=" + categoryID +
                ", pubDate='" + pubDate + '\'' +
                ", isUpdate=" + isUpdate +
                ", entryWord='" + entryWord + '\'' +
                '}';
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first, for example
     * with moveToNext; the cursor is neither moved nor closed here. Columns are looked up by name,
     * so the query's column order does not matter, but every name used here must be present in the
     * result set. A SQL NULL in a text column replaces the empty-string default with null.
     */
    public void initData(Cursor cursor)
    {
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setUID(cursor.getString(cursor.getColumnIndex("UID")));
        setGuideName(cursor.getString(cursor.getColumnIndex("GuideName")));
        setPublishYear(cursor.getString(cursor.getColumnIndex("PublishYear")));

        setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
        setOrganization(cursor.getString(cursor.getColumnIndex("Organization")));
        setJournal(cursor.getString(cursor.getColumnIndex("Journal")));
        setAuthor(cursor.getString(cursor.getColumnIndex("Author")));

        setYear(cursor.getString(cursor.getColumnIndex("Year")));
        setVolume(cursor.getString(cursor.getColumnIndex("Volume")));
        setIssue(cursor.getString(cursor.getColumnIndex("Issue")));
        setGuideType(cursor.getString(cursor.getColumnIndex("GuideType")));

        setCreator(cursor.getInt(cursor.getColumnIndex("Creator")));
        setAudit(cursor.getInt(cursor.getColumnIndex("Audit")));
        setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
        // PubDate is stored as a blob, so its raw bytes are turned into text with the platform
        // default charset rather than read with getString.
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        setEntryWord(cursor.getString(cursor.getColumnIndex("EntryWord")));

    }
}
