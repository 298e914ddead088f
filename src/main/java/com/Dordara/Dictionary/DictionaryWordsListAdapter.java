/*
 * Fills the two-line rows of TwoLineAdapter from ProductVO items. Each product's name becomes the
 * title line and its description becomes the second line.
 */
package com.Dordara.Dictionary;

import android.content.Context;

import com.Dordara.POJO.ProductVO;

import java.util.List;

/**
 * 单词本：收藏过内容的产品，名称与说明
 */
public class DictionaryWordsListAdapter extends TwoLineAdapter<ProductVO> {

    public DictionaryWordsListAdapter(Context context, List<ProductVO> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getTitle(ProductVO product) {
        return product.getProductname();
    }

    @Override
    protected CharSequence getDescription(ProductVO product) {
        return product.getProductdescription();
    }
}
