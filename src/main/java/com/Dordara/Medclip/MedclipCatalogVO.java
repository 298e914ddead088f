/*
 * Describes one case category node: its id, name, a parameter string, a hasChild flag and its
 * subcategories of the same type, together forming a tree.
 */
package com.Dordara.Medclip;
import java.io.Serializable;
import java.util.List;
/**
 * 病例分类：编号、名称、参数、是否有子分类与子分类
 */
public class MedclipCatalogVO implements Serializable {
    private int ID;
    private String name;
    private String param;
    /**
     * hasChild is stored apart from medicalCategorys, and nothing here keeps the two consistent.
     * For example, hasChild can be true while the list is null.
     */
    private boolean hasChild;
    private List<MedclipCatalogVO> medicalCategorys;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public List<MedclipCatalogVO> getMedicalCategorys() {
        return medicalCategorys;
    }

    public void setMedicalCategorys(List<MedclipCatalogVO> medicalCategorys) {
        this.medicalCategorys = medicalCategorys;
    }
}
