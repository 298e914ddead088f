/*
 * Holds one lab test record read from a database row and lets callers fetch any field by its name
 * at runtime. initData copies the cursor's current row into the fields through the setters, and
 * currentParam then finds the matching getter by reflection. A field with a getX accessor
 * therefore becomes reachable by the name X without other changes. Unlike GuideBean, the string
 * fields have no defaults and stay null until set.
 */
package com.Dordara.DBUtil.Bean;

import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Method;

public class TestBean implements Serializable {

    private int ID;
    private String SampleType;
    private String TestName;
    private String RelationTest;
    private String RelationQuestion;
    private String TestWhys;
    private String TestWhen;
    private String SuffererPrepare;
    private String SwatchGather;
    private String TestPrinciple;
    private String NormalValueDescription;
    private String DiseaseRelated;
    private String Summary;
    private String TestDescription;
    private String ResultEffectReason;
    private String ReferenceDocumentTitle;
    private String SpecimenCollection;
    private String PubDate;

    public int getID(){
        return ID;
    }
    public  void setID(int ID ){
        this.ID = ID;
    }

    public String getSampleType(){
        return SampleType;
    }

    public  void setSampleType(String SampleType){
        this.SampleType = SampleType;
    }

    public String getTestName(){
        return TestName;
    }

    public  void setTestName(String TestName){
        this.TestName = TestName;
    }
    public String getRelationTest(){
        return RelationTest;
    }

    public  void setRelationTest(String RelationTest){
        this.RelationTest = RelationTest;
    }
    public String getRelationQuestion(){
        return RelationQuestion;
    }

    public  void setRelationQuestion(String RelationQuestion){
        this.RelationQuestion = RelationQuestion;
    }
    public String getTestWhys(){
        return TestWhys;
    }

    public  void setTestWhys(String TestWhys){
        this.TestWhys = TestWhys;
    }
    public String getTestWhen(){
        return TestWhen;
    }

    public  void setTestWhen(String TestWhen){
        this.TestWhen = TestWhen;
    }
    public String getSuffererPrepare(){
        return SuffererPrepare;
    }

    public  void setSuffererPrepare(String SuffererPrepare){
        this.SuffererPrepare = SuffererPrepare;
    }
    public String getSwatchGather(){
        return SwatchGather;
    }

    public  void setSwatchGather(String SwatchGather){
        this.SwatchGather = SwatchGather;
    }
    public String getTestPrinciple(){
        return TestPrinciple;
    }

    public  void setTestPrinciple(String TestPrinciple){
        this.TestPrinciple = TestPrinciple;
    }
    public String getNormalValueDescription(){
        return NormalValueDescription;
    }

    public  void setNormalValueDescription(String NormalValueDescription){
        this.NormalValueDescription = NormalValueDescription;
    }
    public String getDiseaseRelated(){
        return DiseaseRelated;
    }

    public  void setDiseaseRelated(String DiseaseRelated){
        this.DiseaseRelated = DiseaseRelated;
    }
    public String getSummary(){
        return Summary;
    }

    public  void setSummary(String Summary){
        this.Summary = Summary;
    }
    public String getTestDescription(){
        return TestDescription;
    }

    public  void setTestDescription(String TestDescription){
        this.TestDescription = TestDescription;
    }
    public String getResultEffectReason(){
        return ResultEffectReason;
    }

    public  void setResultEffectReason(String ResultEffectReason){
        this.ResultEffectReason = ResultEffectReason;
    }
    public String getReferenceDocumentTitle(){
        return ReferenceDocumentTitle;
    }

    public  void setReferenceDocumentTitle(String ReferenceDocumentTitle){
        this.ReferenceDocumentTitle = ReferenceDocumentTitle;
    }
    public String getSpecimenCollection(){
        return SpecimenCollection;
    }

    public  void setSpecimenCollection(String SpecimenCollection){
        this.SpecimenCollection = SpecimenCollection;
    }
    public String getPubDate(){
        return PubDate;
    }

    public  void setPubDate(String PubDate){
        this.PubDate = PubDate;
    }

    /**
     * String fields are wrapped in single quotes, so a field that was never set prints as 'null'.
     */
    @Override
    public String toString()
    {
        return "TestBean{" +
                "ID=" + ID +
                ", SampleType='" + SampleType + '\'' +
                ", TestName='" + TestName + '\'' +
                ", RelationTest='" + RelationTest + '\'' +
                ", RelationQuestion='" + RelationQuestion + '\'' +
                ", TestWhys='" + TestWhys + '\'' +
                ", TestWhen='" + TestWhen + '\'' +
                ", SuffererPrepare='" + SuffererPrepare + '\'' +
                ", SwatchGather='" + SwatchGather + '\'' +
                ", TestPrinciple='" + TestPrinciple + '\'' +
                ", NormalValueDescription='" + NormalValueDescription + '\'' +
                ", DiseaseRelated='" + DiseaseRelated + '\'' +
                ", Summary='" + Summary + '\'' +
                ", TestDescription='" + TestDescription + '\'' +
                ", ResultEffectReason='" + ResultEffectReason + '\'' +
                ", ReferenceDocumentTitle='" + ReferenceDocumentTitle + '\'' +
                ", SpecimenCollection='" + SpecimenCollection + '\'' +
                ", PubDate='" + PubDate + '\'' +
                '}';
    }

    /**
     * Reads the current row of an already positioned cursor without moving or closing it. Columns
     * are found by name, so every name listed here must exist in the query result. PubDate is read
     * as blob bytes and decoded with the platform default charset; the other text columns are
     * taken directly as strings.
     */
    public void initData (Cursor cursor){
        setID(cursor.getInt(cursor.getColumnIndex("ID")));
        setSampleType(cursor.getString(cursor.getColumnIndex("SampleType")));
        setTestName(cursor.getString(cursor.getColumnIndex("TestName")));

        setRelationTest(cursor.getString(cursor.getColumnIndex("RelationTest")));
        setRelationQuestion(cursor.getString(cursor.getColumnIndex("RelationQuestion")));
        setTestWhys(cursor.getString(cursor.getColumnIndex("TestWhys")));
        setTestWhen(cursor.getString(cursor.getColumnIndex("TestWhen")));

        setSuffererPrepare(cursor.getString(cursor.getColumnIndex("SuffererPrepare")));
        setSwatchGather(cursor.getString(cursor.getColumnIndex("SwatchGather")));
        setTestPrinciple(cursor.getString(cursor.getColumnIndex("TestPrinciple")));
        setNormalValueDescription(cursor.getString(cursor.getColumnIndex("NormalValueDescription")));

        setDiseaseRelated(cursor.getString(cursor.getColumnIndex("DiseaseRelated")));
        setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
        setTestDescription(cursor.getString(cursor.getColumnIndex("TestDescription")));
        setResultEffectReason(cursor.getString(cursor.getColumnIndex("ResultEffectReason")));

        setReferenceDocumentTitle(cursor.getString(cursor.getColumnIndex("ReferenceDocumentTitle")));
        setSpecimenCollection(cursor.getString(cursor.getColumnIndex("SpecimenCollection")));
        setPubDate(new String(cursor.getBlob(cursor.getColumnIndex("PubDate"))));
    }

    /**
     * 通过反射调用名为 get + content（忽略大小写）的方法，返回第一个非空结果
     */
    public String currentParam( String content,TestBean testBean){
        // Reads from the testBean argument rather than from this. Matching ignores case on both
        // the prefix and the rest of the name, so content "testname" or "TESTNAME" finds
        // getTestName. A name with no getter, or a getter whose value is null, yields null, and
        // any reflection failure is printed and also yields null.
        try {
            // Class.forName on the class's own name resolves to TestBean itself, and
            // getDeclaredMethods then returns only the methods declared here, not inherited ones
            // such as getClass.
            Class cls=Class.forName(TestBean.class.getName());
            Method[] methods=cls.getDeclaredMethods();
            for (Method method:methods) {
                String methodItem=method.getName();
                // The first three characters pick out getters; setters, toString, initData and
                // currentParam fail the "get" test.
                String methodstart=methodItem.substring(0, 3);
                if (methodstart.equalsIgnoreCase("get") && methodItem.substring(3).equalsIgnoreCase(content)) {
                    // Getters take no arguments, so invoke passes only the target. An int result
                    // such as ID arrives boxed, and String.valueOf turns 7 into "7".
                    Object ob=method.invoke(testBean);
                    // A null value does not end the search, but no two getters here share a name
                    // ignoring case, so the loop then finishes and null is returned.
                    if (ob!=null){
                        return String.valueOf(ob);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
