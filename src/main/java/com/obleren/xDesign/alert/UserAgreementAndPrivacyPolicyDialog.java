/*
 * Builds a consent dialog whose message is put together from string resources, with two clickable
 * spans in the middle. Link taps and both buttons are forwarded to a callback that can be set
 * after construction, because each handler reads the field only when it fires. With no callback,
 * link taps do nothing and the buttons only close the dialog.
 */
package com.obleren.xDesign.alert;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obleren.xDesign.R;

/**
 * The consent dialog of the first start: the user agreement and the privacy policy are links
 * in the message; the user agrees or disagrees. It can't be dismissed any other way.
 */
public class UserAgreementAndPrivacyPolicyDialog extends Dialog {

    private UserAgreementAndPrivacyPolicyCallback callback;

    public UserAgreementAndPrivacyPolicyDialog(Context context) {
        // Fixed style and layout; the content view is set before any view is looked up.
        super(context, R.style.xsl_alert_dialog);
        setContentView(R.layout.xsl_privacy_dialog_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView content = (TextView) findViewById(R.id.xsl_privacy_content);
        // Text order: head, agreement link, joining text, policy link, tail.
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.xsl_privacy_content_head));
        appendLink(text, context.getString(R.string.xsl_user_agreement), new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.userAgreement();
                }
            }
        });
        text.append(context.getString(R.string.xsl_privacy_content_and));
        appendLink(text, context.getString(R.string.xsl_privacy_policy), new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.privacyPolicy();
                }
            }
        });
        text.append(context.getString(R.string.xsl_privacy_content_tail));
        content.setText(text);
        // Without LinkMovementMethod the spans would be drawn but would not react to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.xsl_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the callback runs; the same order holds for
                // disagreeing.
                dismiss();
                if (callback != null) {
                    callback.agree();
                }
            }
        });
        findViewById(R.id.xsl_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.disAgree();
                }
            }
        });
    }

    /**
     * Marks exactly the characters just appended. start is the length before the append and the
     * end is the length after, so a 12-character head followed by a 6-character link spans 12 to
     * 18. Exclusive on both ends, so text appended next to the link stays outside the span.
     */
    private static void appendLink(SpannableStringBuilder text, String link, final Runnable action) {
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Can be set or replaced at any time before a tap; the handlers read it only when they fire.
     */
    public void setCallback(UserAgreementAndPrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    /**
     * agree and disAgree follow a button press and the dialog's dismissal. userAgreement and
     * privacyPolicy follow a link tap and leave the dialog open.
     */
    public interface UserAgreementAndPrivacyPolicyCallback {
        void agree();

        void disAgree();

        void userAgreement();

        void privacyPolicy();
    }
}
