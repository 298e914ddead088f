/*
 * Shows a dialog-style screen telling the user that a book voucher of a given amount was obtained.
 * Callers build the launch intent with getStartIntent, which stores the amount as an int extra.
 * onCreate reads the amount back, narrows the window and fills in the message. It then wires two
 * buttons that both close the screen, and the confirm button also opens the book recommendation
 * screen first.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

public class BookVoucherTipsActivity extends Activity {
    /**
     * Extra key written by getStartIntent and read by onCreate; changing it in only one place
     * makes the amount fall back to 0.
     */
    private static final String EXTRA_BOOK_VOUCHER_MONEY = "EXTRA_BOOK_VOUCHER_MONEY";
    protected TextView tvContent;
    protected ImageView ivClose;
    protected Button btnConfirm;

    public static Intent getStartIntent(Context context, int bookVoucherMoney){
        Intent intent = new Intent(context, BookVoucherTipsActivity.class);
        intent.putExtra(EXTRA_BOOK_VOUCHER_MONEY, bookVoucherMoney);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_voucher_tips);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window width becomes 80% of the display width, truncated to an int: a 1080-pixel
        // display gives 864.
        lp.width = (int)(display.getWidth() * 0.8);
        getWindow().setAttributes(lp);
        // A missing extra reads as 0, and 0 is still shown; only a negative amount closes the
        // screen, before any view is looked up.
        final int bookVoucherMoney = getIntent().getIntExtra(EXTRA_BOOK_VOUCHER_MONEY, 0);
        if (bookVoucherMoney < 0){
            finish();
            return;
        }
        tvContent = findViewById(R.id.tips_content_tv);
        ivClose = findViewById(R.id.iv_close);
        btnConfirm = findViewById(com.yzy.notification.R.id.btn_confirm);
        tvContent.setText(getString(R.string.tips_get_book_voucher_success, bookVoucherMoney));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recommendation screen is opened with an empty string argument before this
                // screen finishes.
                BookRecommendationActivity.go(view.getContext(), "");
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handed to the push auto-track helper after the platform's own
        // handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
