/*
 * Book screen with a two-tab bar, built in code above a frame container. Tapping a tab calls
 * setCurIndex, which recolours the tabs and swaps the matching fragment into the container. The
 * two fragments are created once with the activity and reused on every switch. getBookUpdateNumber
 * writes a book count into the first tab's label.
 */
package com.Dordara.Book;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.AlvaTor.BaseActivity;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.R;
import com.Dordara.TransitionUtility;

import java.util.List;

/**
 * 图书：两个标签页，0 我的图书（MyBookTabBarFragment），1 图书商城（ShoppingBookTabBarFragment）
 */
public class BookActivity extends BaseActivity {

	/**
	 * tabs and fragments share indexes, 0 for my books and 1 for the book store, so both arrays
	 * must keep the same length.
	 */
	private final TextView[] tabs = new TextView[2];
	private final Fragment[] fragments = { new MyBookTabBarFragment(), new ShoppingBookTabBarFragment() };
	private int containerId;
	/**
	 * Starts at -1 so that the first setCurIndex(0) from onCreate is not taken as a repeat and
	 * skipped.
	 */
	private int curIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		top_textview.setText("图书");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				TransitionUtility.LeftPushInTrans(BookActivity.this);
			}
		});
		LinearLayout tabBar = new LinearLayout(this);
		String[] names = { "我的图书", "图书商城" };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i] = new TextView(this);
			tabs[i].setText(names[i]);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(0, 24, 0, 24);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurIndex(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the bar's width.
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		mainlayout.addView(tabBar);
		FrameLayout container = new FrameLayout(this);
		// The container gets a generated id because replace() needs a view id that says where the
		// fragment goes.
		containerId = View.generateViewId();
		container.setId(containerId);
		mainlayout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Must come after the container is added, since the fragment transaction targets
		// containerId.
		setCurIndex(0);
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	/** 切换标签页 */
	public void setCurIndex(int index) {
		// Tapping the current tab, or switching while the activity is finishing, does nothing, so
		// a fragment is never replaced with itself.
		if (index == curIndex || isFinishing()) {
			return;
		}
		curIndex = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			// The selected tab gets the first colour and every other tab the second; for example,
			// setCurIndex(1) gives tabs[1] the first colour and tabs[0] the second.
			tabs[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved,
		// though the change can then be lost if the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(containerId, fragments[index]).commitAllowingStateLoss();
	}

	/** 我的图书：标签上显示本地已下载图书的数目 */
	public void getBookUpdateNumber(List<BookRecordBean> books) {
		// A null or empty list shows the plain label; a list of 3 books shows 我的图书(3).
		tabs[0].setText(books == null || books.isEmpty() ? "我的图书" : "我的图书(" + books.size() + ")");
	}
}
