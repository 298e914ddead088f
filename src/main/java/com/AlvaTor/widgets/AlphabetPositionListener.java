/*
 * Maps an index letter to a list position, or -1 when absent.
 */
package com.AlvaTor.widgets;

/**
 * 字母对应的列表位置，没有时为 -1
 */
public interface AlphabetPositionListener {
    int getPosition(String lettering);
}
