/*
 * Shows a full-width popup asking the user to rate the app, built from the evalute_main layout.
 * The rate button opens the app's market page through LoadSysSoft and stores Integer.MAX_VALUE
 * through EvaluteService. The cancel button stores 0. Both buttons then close the popup, and any
 * failure to show it is swallowed.
 */
package com.Dordara.ActionBar;

import android.content.Context;
import com.Dordara.view.PopupWindows;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.AlvaTor.LoadSysSoft;
import com.Dordara.Product.EvaluteService;
import com.Dordara.R;

/**
 * 评论框
 * 	  依逻辑而言，应该只要到未评论及不评论；
 * 	  本设置的目的在于，若是用户不想评论,则在下次时间之前均不再显示
 *    若是用户想评论，则先前往评论所在的往应用市场地址，然后在设置一个无穷大的时间间隔
 */
public class EvaluteDisplayAction extends PopupWindows {
	private Button evalute_btn,cancel_btn;
	
	/** 初始化接口创建*/
	public EvaluteDisplayAction(Context context){
		super(context);
	}
	
	/* 获取自定义布局控件*/
	@Override
	protected View getRootViewLayout() {
		// The layout is inflated with a null parent, so its root layout parameters are not
		// applied; setWindowLayoutParam sets the window size instead.
		View evalute_main=LayoutInflater.from(mContext).inflate(R.layout.evalute_main, null);
		LinearLayout layout=(LinearLayout)evalute_main.findViewById(R.id.evalute_main_layout);
	    evalute_btn=(Button)evalute_main.findViewById(R.id.evalute_btn_view);
	    cancel_btn=(Button)evalute_main.findViewById(R.id.cancelrefer_btn_view);
		evalute_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //跳转应用市场
                new LoadSysSoft().OpenMarketApp(mContext, mContext.getPackageName());
				// Integer.MAX_VALUE is the largest int, used as the endless interval the class
				// comment describes.
				EvaluteService.setEvaluteState(mContext,Integer.MAX_VALUE);
				dismiss();
			}
		});
		//取消评论
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluteService.setEvaluteState(mContext,0);
				dismiss();
			}
		}); 
		return evalute_main;
	}

	//windowwidth 满屏   height自适应
	@Override
	protected void setWindowLayoutParam() {
		mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/** 显示弹窗，显示失败时忽略异常*/
	@Override
	public void show(View anchor) {
		// BadTokenException is thrown when the anchor's window is no longer valid, for example
		// after its activity has finished. The prompt is then simply not shown.
		try{
			super.show(anchor);
		}catch(WindowManager.BadTokenException e){
		}catch(Exception e){
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
