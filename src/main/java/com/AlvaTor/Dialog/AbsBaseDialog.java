/*
 * When the dialog is first shown, onCreate builds the shared layout, binds its views and wires the
 * buttons. Then it hands the content area to the subclass through setContentLayoutView. Every
 * setter except the listener setters writes to views bound in onCreate. Calling one before show()
 * therefore hits a null field. The listener setters only store a field, and that field is read
 * when a button is clicked, so they work at any time.
 */
package com.AlvaTor.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.R;

/**
 * Base of the old-style dialogs: a title with an icon, a content area that the subclass fills,
 * and either one button (nButtonFlag 1) or a left and a right button (any other flag). A button
 * closes the dialog, then runs its listener. The setters work once the dialog is shown.
 */
public abstract class AbsBaseDialog extends Dialog {

    /**
     * Set once in the constructor. Only the value 1 picks the single up button. Any other value,
     * such as the 0 that ListItemDialog passes, shows the left/right row.
     */
    private final int nButtonFlag;
    private ImageView titleImageView;
    private TextView titleTextView;
    private Button upBtn, leftBtn, rightBtn;
    /**
     * A null listener means its button only dismisses the dialog.
     */
    private DialogUpBtnOnClickListener upListener;
    private DialogLeftBtnOnClickListener leftListener;
    private DialogRightBtnOnClickListener rightListener;

    public AbsBaseDialog(Context context, int nButtonFlag) {
        // Every dialog built from this class uses the common_dialog theme.
        super(context, R.style.common_dialog);
        this.nButtonFlag = nButtonFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_layout);
        titleImageView = (ImageView) findViewById(R.id.common_dialog_title_img);
        titleTextView = (TextView) findViewById(R.id.common_dialog_title_txt);
        upBtn = (Button) findViewById(R.id.common_dialog_up_btn);
        leftBtn = (Button) findViewById(R.id.common_dialog_left_btn);
        rightBtn = (Button) findViewById(R.id.common_dialog_right_btn);
        // Flag 1 hides the two-button row. Any other flag hides the up button instead, so only one
        // of the two layouts is ever visible.
        if (nButtonFlag == 1) {
            findViewById(R.id.common_dialog_two_btn_layout).setVisibility(View.GONE);
        } else {
            upBtn.setVisibility(View.GONE);
        }
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener acts on a
                // dialog that is already closing.
                dismiss();
                if (upListener != null) {
                    upListener.onButtonClick(v);
                }
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (leftListener != null) {
                    leftListener.onButtonClick(v);
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightListener != null) {
                    rightListener.onButtonClick(v);
                }
            }
        });
        // The subclass fills the content area last, after the title and buttons are bound. Fields
        // that a subclass sets here are also null until the dialog is shown.
        setContentLayoutView((LinearLayout) findViewById(R.id.common_dialog_content_layout));
    }

    /** Puts the dialog's own content into the given area. */
    protected abstract void setContentLayoutView(LinearLayout layout);

    /**
     * Makes the icon visible along with the text. setTitleText alone leaves the icon in whatever
     * state the layout gives it.
     */
    public void setTitle(int iconId, String title) {
        titleImageView.setImageResource(iconId);
        titleImageView.setVisibility(View.VISIBLE);
        setTitleText(title);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
    }

    /** A null name keeps that button's default text. */
    public void setBtnName(String upName, String leftName, String rightName) {
        if (upName != null) {
            upBtn.setText(upName);
        }
        if (leftName != null) {
            leftBtn.setText(leftName);
        }
        if (rightName != null) {
            rightBtn.setText(rightName);
        }
    }

    public void setDialogUpBtnOnClickListener(DialogUpBtnOnClickListener listener) {
        upListener = listener;
    }

    public void setDialogLeftBtnOnClickListener(DialogLeftBtnOnClickListener listener) {
        leftListener = listener;
    }

    public void setDialogRightBtnOnClickListener(DialogRightBtnOnClickListener listener) {
        rightListener = listener;
    }

    /**
     * The three listener types share one signature, but each has its own setter, so one button's
     * handler can't be set on another button by mistake.
     */
    public interface DialogUpBtnOnClickListener {
        void onButtonClick(View view);
    }

    public interface DialogLeftBtnOnClickListener {
        void onButtonClick(View view);
    }

    public interface DialogRightBtnOnClickListener {
        void onButtonClick(View view);
    }
}
