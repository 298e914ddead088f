/*
 * Getter-only holder of frequency as a string and of flag and free as ints. The ints default to 0
 * and the string to null when not filled.
 */
package com.obleren.epocket.features.book.buy;

import java.io.Serializable;

public class FreeBookBean implements Serializable {

    private String frequency;
    private int flag;
    private int free;

    public String getFrequency() {
        return frequency;
    }

    public int getFlag() {
        return flag;
    }

    public int getFree() {
        return free;
    }


}
