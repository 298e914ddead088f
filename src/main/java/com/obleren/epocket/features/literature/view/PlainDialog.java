/*
 * Full-screen, non-cancelable dialog with a title, a message and one confirm button. show sets the
 * texts and listener on a new instance before showing it. initViews fills the views later, in a
 * runnable posted to the content view, and wires the button. Pressing the button calls the
 * listener, if one is set, then dismisses; this is the only path here that closes the dialog.
 */
package com.obleren.epocket.features.literature.view;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

public class PlainDialog extends EPDialog {

  private String title;
  private String message;
  private String confirmText;
  private OnDialogClickListener mClickListener;

  public static void show(BaseActivity activity, String title, String message, String confirmText,
      OnDialogClickListener clickListener) {

    PlainDialog dialog = new PlainDialog();
    dialog.setOnConfirmClickListener(clickListener);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setConfirmText(confirmText);

    dialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
  }

  @Override
  protected int getContentViewId() {
    return R.layout.dialog_plain_layout;
  }

  @Override
  protected void initViews() {
    // Back presses and outside taps do not close the dialog, so the confirm button is the user's
    // only way out.
    setCancelable(false);
    // The backdrop and content-block listeners only record analytics; they swallow taps and do
    // nothing else.
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    contentView.findViewById(R.id.content_block).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // The fields are read when the posted runnable runs rather than when initViews is called, so
    // setters applied before that moment still show.
    contentView.post(new Runnable() {
      @Override public void run() {
        TextView textView = contentView.findViewById(com.obleren.R.id.title);
        textView.setText(title);
        textView = contentView.findViewById(com.obleren.R.id.message);
        textView.setText(message);
        Button btn = contentView.findViewById(R.id.to_roger);
        // A null or empty confirmText keeps the button label from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
          btn.setText(confirmText);
        }

        btn.setOnClickListener(new OnContinuousClickListener() {
          @Override public void onContinuousClick(View v) {
            // The listener runs before dismiss, so it executes while the dialog is still attached;
            // a null listener just closes the dialog.
            if (mClickListener != null) {
              mClickListener.onConfirmClickListener();
            }
            dismiss();
          }
        });
      }
    });
  }

  @Override protected int getHeight() {
    Point point = ScreenUtils.getScreenSize(getActivity());
    return point.y;
  }

  @Override protected int getMargins() {
    return 0;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setConfirmText(String confirmText) {
    this.confirmText = confirmText;
  }

  public void setOnConfirmClickListener(OnDialogClickListener clickListener) {
    mClickListener = clickListener;
  }

  /**
   * Callback for the confirm button; set it through setOnConfirmClickListener or the listener
   * argument of show.
   */
  public interface OnDialogClickListener {
    void onConfirmClickListener();
  }
}
