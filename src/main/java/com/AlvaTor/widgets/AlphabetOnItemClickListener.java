/*
 * Receives item clicks forwarded from the letter-index list.
 */
package com.AlvaTor.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * 字母索引列表的条目点击
 */
public interface AlphabetOnItemClickListener {
    void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
