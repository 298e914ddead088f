/*
 * A dialog whose content area is one text view. The one-argument constructor passes a button flag
 * of 2 to AbsBaseDialog. txtContentView is set only in setContentLayoutView, so setContent needs
 * that method to have run first.
 */
package com.AlvaTor.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlvaTor.R;

public class BaseDialog extends AbsBaseDialog {

	private TextView txtContentView;
	
	public BaseDialog(Context context) {
		super(context, 2);
	}

	public BaseDialog(Context context, int nButtonFlag) {
		super(context, nButtonFlag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setContentLayoutView(LinearLayout layout) {
		// The view is inflated without a parent and then attached to the layout the base dialog
		// supplies.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_txt_part, null);
		txtContentView = (TextView) contentView.findViewById(R.id.common_dialog_txt_view);
		
		layout.addView(contentView);
	}
	
	public void setContent(String strContent) {
		// txtContentView stays null until setContentLayoutView has run.
		this.txtContentView.setText(strContent);
	}

}
