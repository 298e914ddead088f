/*
 * Base activity for product tab screens: on creation it reads a serialized product from the
 * launching intent and keeps that product's name as the tab tag for subclasses.
 */
package com.Dordara;

import android.os.Bundle;

import com.Dordara.DBUtil.Bean.ProductBean;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * 目录切换tab Activity基类
 */
public class BaseEpProductTabActivity extends EPocketBaseActivity {

    /**
     * Stays empty when the intent has no ProductBundle, or the bundle has no Product entry.
     */
    String tabTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getBundleExtra("ProductBundle");
        if (bundle != null) {
            ProductBean productBean = (ProductBean) bundle.getSerializable("Product");
            if (productBean != null) {
                tabTag = productBean.getProductName();
            }
        }

    }

}
