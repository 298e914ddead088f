/*
 * Shows a guide screen with a single button. When opened with interMethod fromLogoActivtiy, the
 * button reads 开始使用 and starts ProductsActivity, passing on the isFirst_key flag it received. When
 * opened any other way, it reads 知道了 and only closes the screen.
 */
package com.Dordara.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.AlvaTor.BaseActivity;
import com.Dordara.Product.ProductsActivity;
import com.Dordara.TransitionUtility;

/**
 * 操作指南：首次使用时由启动页打开（interMethod 为 fromLogoActivtiy），看完进入首页并带上 isFirst_key；
 * 从别处打开时看完即关闭
 */
public class OperationGuideActivity extends BaseActivity {

	private boolean fromLogo;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		// The match is exact and case-sensitive, spelling included, and a missing extra gives
		// false.
		fromLogo = "fromLogoActivtiy".equals(getIntent().getStringExtra("interMethod"));
		isFirst = getIntent().getBooleanExtra("isFirst_key", false);
		top_textview.setText("操作指南");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		Button enter = new Button(this);
		enter.setText(fromLogo ? "开始使用" : "知道了");
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		page.addView(enter);
		mainlayout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	}

	private void finishGuide() {
		if (fromLogo) {
			Intent intent = new Intent(this, ProductsActivity.class);
			// isFirst is only forwarded on this path, and it is false when the opening intent
			// lacked the extra.
			intent.putExtra("isFirst_key", isFirst);
			startActivity(intent);
			// The transition is applied right after startActivity and before finish.
			TransitionUtility.BoxZoomOutInTrans(this);
		}
		finish();
	}
}
