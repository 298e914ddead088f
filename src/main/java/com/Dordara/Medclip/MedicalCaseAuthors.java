/*
 * Holds one case author's name and unit, read through getters only, since no setters are declared.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例作者
 */
public class MedicalCaseAuthors implements Serializable {

    private String author;
    private String authorUnit;

    public String getAuthor() {
        return author;
    }

    public String getAuthorUnit() {
        return authorUnit;
    }
}
