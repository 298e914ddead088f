package com.obleren.epocket.features.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;

public class DeepLinkDispatchCalculatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String columnId = getIntent().getStringExtra("id");
        Intent intent = ColumnDetailActivity.getStartIntent(this,columnId, MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(),"banner");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        PushAutoTrackHelper.onNewIntent(this, paramIntent);
    }
}
