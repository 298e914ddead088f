/*
 * Shows MyBookFragment inside the container of the book detail layout, under the my-book title.
 */
package com.obleren.epocket.features.book.mybook;

import android.os.Bundle;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;

/**
 * 描述：    我的图书
 */
public class MyBookActivity extends EPocketBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        setMyTitle(getResources().getString(R.string.my_book));
        // The tag lookup stops a second fragment from being added when the activity is recreated
        // and the fragment manager has already restored the first one.
        if (getSupportFragmentManager().findFragmentByTag(MyBookFragment.class.getName()) == null) {
            addFragment(R.id.panel_detail_container, new MyBookFragment(), MyBookFragment.class.getName());
        }
    }
}
