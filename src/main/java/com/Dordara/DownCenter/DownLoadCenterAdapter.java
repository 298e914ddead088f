/*
 * Shows download-center products in exactly the rows DictionaryWordsListAdapter uses: the product
 * name above its description.
 */
package com.Dordara.DownCenter;

import android.content.Context;

import com.Dordara.Dictionary.DictionaryWordsListAdapter;
import com.Dordara.POJO.ProductVO;

import java.util.List;

/**
 * 下载中心的产品列表：产品名与说明，与单词本的行相同
 */
public class DownLoadCenterAdapter extends DictionaryWordsListAdapter {

    public DownLoadCenterAdapter(Context context, List<ProductVO> list) {
        super(context, list);
    }
}
