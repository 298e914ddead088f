/*
 * Carries every column of one prescription record and fills itself from a database row. initData
 * copies the cursor's current row field by field. Name and pinyin columns are stored as read,
 * while the long descriptive text columns go through DrugPrescriptionDBController.decodeDes with
 * the key the caller passes. The two date columns fall back to raw bytes when they can't be read
 * as strings. currentParam then lets a caller fetch any of these values by a field name given at
 * run time, by finding the matching getter through reflection and turning its result into a
 * string.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import com.Dordara.DBUtil.db.DrugPrescriptionDBController;

import java.lang.reflect.Method;

public class DrugPrescriptionBean {
    private int ID;
    private String Name;
    private String AliasName;
    private String Source;
    private String PinYin;
    private String PinYinForAliasName;
    private String EnglishName;
    private String EnglishAliasName;
    private String PinYinHeadWordForName;
    private String PinYinHeadWordForAliasName;
    private String Ingredients;
    private String Administration;
    private String Functions;
    private String Indications;
    private String OriginalRecord;
    private String SelectedRecords;
    private String Elucldation;
    private String SyndromeDifferentiation;
    private String Modification;
    private String ModernApplication;
    private String Cautions;
    private String ModernResearch;
    private String Verse;
    private int PID;
    private int AuditStatus;
    private String PubDate;
    private String UpdateDate;
    private int Type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAliasName() {
        return AliasName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public String getPinYinForAliasName() {
        return PinYinForAliasName;
    }

    public void setPinYinForAliasName(String pinYinForAliasName) {
        PinYinForAliasName = pinYinForAliasName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public String getEnglishAliasName() {
        return EnglishAliasName;
    }

    public void setEnglishAliasName(String englishAliasName) {
        EnglishAliasName = englishAliasName;
    }

    public String getPinYinHeadWordForName() {
        return PinYinHeadWordForName;
    }

    public void setPinYinHeadWordForName(String pinYinHeadWordForName) {
        PinYinHeadWordForName = pinYinHeadWordForName;
    }

    public String getPinYinHeadWordForAliasName() {
        return PinYinHeadWordForAliasName;
    }

    public void setPinYinHeadWordForAliasName(String pinYinHeadWordForAliasName) {
        PinYinHeadWordForAliasName = pinYinHeadWordForAliasName;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public void setIngredients(String ingredients) {
        Ingredients = ingredients;
    }

    public String getAdministration() {
        return Administration;
    }

    public void setAdministration(String administration) {
        Administration = administration;
    }

    public String getFunctions() {
        return Functions;
    }

    public void setFunctions(String functions) {
        Functions = functions;
    }

    public String getIndications() {
        return Indications;
    }

    public void setIndications(String indications) {
        Indications = indications;
    }

    public String getOriginalRecord() {
        return OriginalRecord;
    }

    public void setOriginalRecord(String originalRecord) {
        OriginalRecord = originalRecord;
    }

    public String getSelectedRecords() {
        return SelectedRecords;
    }

    public void setSelectedRecords(String selectedRecords) {
        SelectedRecords = selectedRecords;
    }

    public String getElucldation() {
        return Elucldation;
    }

    public void setElucldation(String elucldation) {
        Elucldation = elucldation;
    }

    public String getSyndromeDifferentiation() {
        return SyndromeDifferentiation;
    }

    public void setSyndromeDifferentiation(String syndromeDifferentiation) {
        SyndromeDifferentiation = syndromeDifferentiation;
    }

    public String getModification() {
        return Modification;
    }

    public void setModification(String modification) {
        Modification = modification;
    }

    public String getModernApplication() {
        return ModernApplication;
    }

    public void setModernApplication(String modernApplication) {
        ModernApplication = modernApplication;
    }

    public String getCautions() {
        return Cautions;
    }

    public void setCautions(String cautions) {
        Cautions = cautions;
    }

    public String getModernResearch() {
        return ModernResearch;
    }

    public void setModernResearch(String modernResearch) {
        ModernResearch = modernResearch;
    }

    public String getVerse() {
        return Verse;
    }

    public void setVerse(String verse) {
        Verse = verse;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public int getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        AuditStatus = auditStatus;
    }

    public String getPubDate() {
        return PubDate;
    }

    public void setPubDate(String pubDate) {
        PubDate = pubDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String fields are quoted, so a null one prints
        // as 'null' in quotes, and Type is quoted too although it is an int.
        return "DrugPrescriptionBean{" +
                "ID=" + ID +
                ", Name='" + Name + '\'' +
                ", AliasName='" + AliasName + '\'' +
                ", Source='" + Source + '\'' +
                ", PinYin='" + PinYin + '\'' +
                ", PinYinForAliasName='" + PinYinForAliasName + '\'' +
                ", EnglishName='" + EnglishName + '\'' +
                ", EnglishAliasName='" + EnglishAliasName + '\'' +
                ", PinYinHeadWordForName='" + PinYinHeadWordForName + '\'' +
                ", PinYinHeadWordForAliasName='" + PinYinHeadWordForAliasName + '\'' +
                ", Ingredients='" + Ingredients + '\'' +
                ", Administration='" + Administration + '\'' +
                ", Functions='" + Functions + '\'' +
                ", Indications='" + Indications + '\'' +
                ", OriginalRecord='" + OriginalRecord + '\'' +
                ", SelectedRecords='" + SelectedRecords + '\'' +
                ", Elucldation='" + Elucldation + '\'' +
                ", SyndromeDifferentiation='" + SyndromeDifferentiation + '\'' +
                ", Modification='" + Modification + '\'' +
                ", ModernApplication='" + ModernApplication + '\'' +
                ", Cautions='" + Cautions + '\'' +
                ", ModernResearch='" + ModernResearch + '\'' +
                ", Verse='" + Verse + '\'' +
                ", PID=" + PID +
                ", AuditStatus=" + AuditStatus +
                ", PubDate='" + PubDate + '\'' +
                ", UpdateDate='" + UpdateDate + '\'' +
                ", Type='" + Type + '\'' +
                '}';
    }


    /**
     * The cursor must already be on a row, because nothing here moves it. Column names must match
     * the table's names exactly as written, and each one is resolved with getColumnIndex on every
     * call. The key is only handed on to decodeDes and is not kept in the object.
     */
    public void initData(Cursor cursor, String AES_KEY) {
        // ID through PinYinHeadWordForAliasName are plain columns: their values are stored exactly
        // as the cursor returns them, with no decoding.
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setAliasName(cursor.getString(cursor.getColumnIndex("AliasName")));
        setSource(cursor.getString(cursor.getColumnIndex("Source")));
        setPinYin(cursor.getString(cursor.getColumnIndex("PinYin")));
        setPinYinForAliasName(cursor.getString(cursor.getColumnIndex("PinYinForAliasName")));
        setEnglishName(cursor.getString(cursor.getColumnIndex("EnglishName")));
        setEnglishAliasName(cursor.getString(cursor.getColumnIndex("EnglishAliasName")));
        setPinYinHeadWordForName(cursor.getString(cursor.getColumnIndex("PinYinHeadWordForName")));
        setPinYinHeadWordForAliasName(cursor.getString(cursor.getColumnIndex("PinYinHeadWordForAliasName")));
        // Thirteen text columns, from Ingredients through Verse, are passed through decodeDes with
        // the caller's key before being stored. The getters therefore return whatever decodeDes
        // gives back rather than the stored column text, and a different key changes all thirteen
        // values at once.
        setIngredients(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Ingredients")), AES_KEY));
        setAdministration(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Administration")), AES_KEY));
        setFunctions(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Functions")), AES_KEY));
        setIndications(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Indications")), AES_KEY));
        setOriginalRecord(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("OriginalRecord")), AES_KEY));
        setSelectedRecords(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("SelectedRecords")), AES_KEY));
        setElucldation(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Elucldation")), AES_KEY));
        setSyndromeDifferentiation(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("SyndromeDifferentiation")), AES_KEY));
        setModification(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Modification")), AES_KEY));
        setModernApplication(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("ModernApplication")), AES_KEY));
        setCautions(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Cautions")), AES_KEY));
        setModernResearch(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("ModernResearch")), AES_KEY));
        setVerse(DrugPrescriptionDBController.decodeDes(cursor.getString(cursor.getColumnIndex("Verse")), AES_KEY));
        setPID(cursor.getInt(cursor.getColumnIndex("PID")));
        setAuditStatus(cursor.getInt(cursor.getColumnIndex("AuditStatus")));
        // getString is tried first. If it throws for any reason, including an Error, the catch
        // reads the same column as a blob and builds the text from its bytes with the platform's
        // default charset. That second read is not guarded.
        try {
            setPubDate(cursor.getString(cursor.getColumnIndex("PubDate")));
        } catch (Throwable e) {
            setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
        }
        // UpdateDate is read the same way as PubDate but with its own separate fallback, so one
        // date may come from getString and the other from getBlob.
        try {
            setUpdateDate(cursor.getString(cursor.getColumnIndex("UpdateDate")));
        } catch (Throwable e) {
            setUpdateDate(new String(cursor.getBlob(cursor.getColumnIndex("UpdateDate"))));
        }
    }

    /**
     * Returns the value of the field named by param, taken from drug and not from this object, as
     * a string. It returns null when no getter matches, when the getter yields null, or when
     * reflection fails. The match ignores case: currentParam("ingredients", d) calls
     * getIngredients on d and returns its text, and currentParam("pid", d) calls getPID and, for a
     * PID of 7, returns "7".
     */
    public String currentParam(String param, DrugPrescriptionBean drug) {
        try {
            // forName on this class's own name yields DrugPrescriptionBean.class.
            // getDeclaredMethods lists only the methods declared here, in no guaranteed order,
            // including the setters, initData, toString and currentParam.
            Class<DrugPrescriptionBean> clazz = (Class<DrugPrescriptionBean>) Class
                    .forName(DrugPrescriptionBean.class.getName());
            Method[] methods = clazz.getDeclaredMethods();
            for (Method me : methods) {
                String methodName = me.getName();
                // A method counts only if its first three letters are "get" in any case and the
                // rest equals param in any case. The setters, initData, toString and currentParam
                // fail the prefix test. Each getter's suffix differs from every other one even
                // when case is ignored, so at most one method can match a given param.
                if (methodName.substring(0,3).equalsIgnoreCase("get")&&methodName.substring(3).equalsIgnoreCase(param)) {
                    // Calls the no-argument getter on drug. Int getters come back boxed, so they
                    // are never null, while String getters return null for fields that were never
                    // set.
                    Object invoke = me.invoke(drug);
                    // A null result does not return at once: the loop goes on, finds no other
                    // match, and ends at the final return null.
                    if (null!=invoke) {
                        return String.valueOf(invoke);
                    }
                }
            }

        } catch (Exception e) {
            // Any reflection failure is printed and swallowed, so the caller sees the same null as
            // for an unknown name.
            e.printStackTrace();
        }
        return null;
    }
}
