/*
 * Popup that shows a word's translation, phonetics and explanations, or a single tip line when
 * there is no network or no result. The constructor inflates the layout once and wires up dismiss
 * handling; setContent fills the views; show places the popup below or above the tapped line
 * depending on which half of the screen was touched. Any dismissal is forwarded to the
 * PopWindowsDismiss callback.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Dordara.R;
import com.drarorel.usercenter.utils.NetworkUtil;
import com.qiniu.android.utils.StringUtils;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.storage.EPocketStorage;

public class TranslatePopupWindow extends PopupWindow{

	/**
	 * Optional callback run whenever the popup is dismissed; it may be null.
	 */
	private PopWindowsDismiss popWindowsDismiss;
	private final Context context;
	private final TextView wordView;
	private final TextView phoneticView;
	private final TextView explainsView;
	private final TextView translateTips;
	private View translateContentView;

	public TranslatePopupWindow(final Context context, final PopWindowsDismiss popWindowsDismiss) {
		super(context);
		this.popWindowsDismiss = popWindowsDismiss;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		translateContentView = inflater.inflate(
				R.layout.translate_popwindow, null);

		wordView = (TextView) translateContentView.findViewById(R.id.word);
		phoneticView = (TextView) translateContentView.findViewById(R.id.phonetic);
		explainsView =  (TextView) translateContentView.findViewById(R.id.explains);
		translateTips =  (TextView) translateContentView.findViewById(R.id.translate_tips);
		setContentView(translateContentView);

		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom_clinicalGuide);
		// 实例化一个ColorDrawable颜色为透明

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// 触摸抬起位置在pop_layout高度以内时关闭弹出框
		translateContentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Lifting the finger above the bottom of pop_layout, measured from the content
				// view's top, closes the popup. Every touch is consumed.
				int height = translateContentView.findViewById(R.id.pop_layout)
						.getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 弹出框消失时通知回调
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(popWindowsDismiss != null){
					popWindowsDismiss.dismiss();
				}
			}
		});

	}

	public void show(final EPocketHtmlView view, final MotionEvent event, int y1, int y2) { 
	    // Records that translation has been used, each time the popup is shown.
	    EPocketStorage.getInstance().storeBooleanValue("KEY_IS_USED_TRANSLATE", true);
	    
        DisplayMetrics dm = new DisplayMetrics(); 
        WindowManager wm = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE); 
        wm.getDefaultDisplay().getMetrics(dm); 
        int phoneHeightPixels = dm.heightPixels; 
	    
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        
	    // Screen Y of the view's top; y1 and y2 are added to it as offsets within the view.
	    int y = viewLocation[1];
	    
	    int high = y2 - y1;
	    
	    // A touch in the upper half of the screen, with the status bar height added to the
	    // midpoint, shows the popup below the line; otherwise it goes above. Example: view at 300,
	    // y1 100 and y2 140 give high 40, so below puts the top at 140 + 300 + 40 = 480, one line
	    // height of gap.
	    if(event.getRawY() <= (phoneHeightPixels / 2 + getStatusBarHeight())){
	        showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y2 + y + high);
	    }
	    else{
	        // Above the line, the popup's top is the line top on screen minus the height from
	        // getFinallyPopHeight.
	        showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y1 + y - getFinallyPopHeight(high));
	    }
	    update();
    }
		
	private int getStatusBarHeight() {
        // Stays -1 if the platform dimen is not found, which lowers the half-screen threshold by
        // one pixel.
        int statusBarHeight = -1;
        Resources res = getContentView().getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
	
	 /**
     * 获取最终popwindow的高度
     * 
     * @param usedHeight
     *            已占用的高度
     */

    private int getFinallyPopHeight(int usedHeight) {
        int finallyPopHeight = 0;
        // Measuring with UNSPECIFIED gives the content's natural height, whatever the current
        // window size.
        translateContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popHeight = translateContentView.getMeasuredHeight();
        finallyPopHeight = translateContentView.getHeight();
        // If the laid-out height is larger than the measured one, the line height is added to it;
        // otherwise the measured height is scaled by 1.23, so 200 becomes 246.
        if (finallyPopHeight > popHeight) {
            finallyPopHeight +=  usedHeight;
        } else {
            finallyPopHeight = (int) (popHeight * 1.23);
        }
        return finallyPopHeight;
    }

	private void setWordView(String word){
		if(TextUtils.isEmpty(word)){
			wordView.setVisibility(View.GONE);
		}else{
			wordView.setVisibility(View.VISIBLE);
			wordView.setText(word);	
		}	
	}
	
	private void setPhonetic(TranslateBean.TranslateVo translation){
		StringBuilder builder = new StringBuilder();
		String phoneticUk = translation.getUkPhonetic();
		String phoneticUs = translation.getUsPhonetic();		
		
		if(!TextUtils.isEmpty(phoneticUs)){
			// The US phonetic is appended before the UK one, with no separator between the two
			// formatted strings; if both are empty, the phonetic view is hidden.
			String phonetic = String.format(context.getString(R.string.us_phonetic), phoneticUs);
			builder.append(phonetic);
		}
		if(!TextUtils.isEmpty(phoneticUk)){
			String phonetic = String.format(context.getString(R.string.uk_phonetic), phoneticUk);
			builder.append(phonetic);
		}
		
		setPhoneticView(builder.toString());	
	}
	
	private void setPhoneticView(String word){
		if(TextUtils.isEmpty(word)){
			phoneticView.setVisibility(View.GONE);
		}else{
			phoneticView.setVisibility(View.VISIBLE);
			phoneticView.setText(word);	
		}	
	}
	
	private void setExplainsView(String word){
		if(TextUtils.isEmpty(word)){
			explainsView.setVisibility(View.GONE);
		}else{
			explainsView.setVisibility(View.VISIBLE);
			explainsView.setText(word);	
		}	
	}
	
	private void setTipsView(String word){
		if(TextUtils.isEmpty(word)){
			translateTips.setVisibility(View.GONE);
		}else{
			translateTips.setVisibility(View.VISIBLE);
			translateTips.setText(word);	
		}	
	}
	
	public void setContent(TranslateBean.TranslateVo translation){
		
		// Without network only the tip is shown and the translation is ignored, even when it is
		// non-null.
		if(!NetworkUtil.isNetworkAvailable(context)){
			showTips(context.getString(R.string.translate_no_net));
			return;
		}
		if(translation == null || !translation.isTranslated()){
			showTips(context.getString(R.string.translate_no_result));
		}else{
			showWordDetail(translation);
		}
	}
	
	/**
	 * Clears the tip first, so the detail views and the tip never show together.
	 */
	private void showWordDetail(TranslateBean.TranslateVo translation){
		setTipsView("");
		setWordView(translation.getContent());
		setPhonetic(translation);
		setExplains(translation);
	}
	
	/**
	 * Empty strings hide the word, phonetic and explanation views through their setters.
	 */
	private void showTips(String tips){
		setTipsView(tips);
		setWordView("");
		setPhoneticView("");
		setExplainsView("");
	}
	
	private void setExplains(TranslateBean.TranslateVo translation){
		
		// Explanations take priority over plain translations; if neither has data, the explanation
		// view is hidden.
		String []explains = translation.getExplains();
		boolean hasData = hasData(explains);
		if(hasData){
			String result = StringUtils.join(explains, "\n");
			setExplainsView(result);
			return;
		}
		String []translations = translation.getTranslation();
		hasData = hasData(translations);
		if(hasData){
			String result = StringUtils.join(translations, "\n");
			setExplainsView(result);
			return;
		}
		setExplainsView("");
	}
	
	private boolean hasData(String []datas){
		// Only the first element is checked for emptiness, so an array whose first entry is
		// non-empty counts as having data.
		return datas != null && datas.length != 0 && !datas[0].isEmpty();
	}
	
	public interface PopWindowsDismiss{	
		void dismiss();
	}
}
