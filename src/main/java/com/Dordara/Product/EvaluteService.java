/*
 * Decides, per app version, when to show the rating popup, using the launch counter and the shown
 * flag kept in AppUseStateShareService. A second method stores a rating state there.
 */
package com.Dordara.Product;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.Dordara.ActionBar.EvaluteDisplayAction;
import com.Dordara.SharePrefer.AppUseStateShareService;

public class EvaluteService {
	//检查评价状态
	public static void checkEvaluteState(final Activity context,View menuView,final View maskingView){
		// Any failure hides the masking view so the screen is not left covered, and skips the
		// counter increment.
		try{
			int openTimes=AppUseStateShareService.getInstance(context.getApplicationContext()).getCurVersionOpenTimes();
			// The stored count is read before it is incremented, so a count starting at 0 gives no
			// popup, then none at 1, then the popup at 2, with 3 saved afterwards.
			if(openTimes>=2&&!AppUseStateShareService.getInstance(context.getApplicationContext()).getCurVersionIsOpenCommentDialog()){
				// The flag is set before the popup is built, so the popup is offered at most once
				// per version even if showing it fails.
				AppUseStateShareService.getInstance(context.getApplicationContext()).setCurVersionIsOpenCommentDialog(true);
				@SuppressWarnings("unused")
				int CurrentEvaluteVersion= AppUseStateShareService.getInstance(context.getApplicationContext()).getCurrentEvaluteVersion();
				EvaluteDisplayAction evaluteDisplayAction=new EvaluteDisplayAction(context);
				evaluteDisplayAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						maskingView.setVisibility(View.GONE);
					}
				});
				// The mask is shown together with the popup, and the dismiss listener hides it
				// again when the popup closes.
				evaluteDisplayAction.show(menuView);
				maskingView.setVisibility(View.VISIBLE);
			}
			// Runs on every call, whether or not the popup was shown.
			AppUseStateShareService.getInstance(context.getApplicationContext()).setCurVersionOpenTimes(openTimes+1);
		}catch(Exception e){
			e.printStackTrace();
			maskingView.setVisibility(View.GONE);
		}
	}
	//设置评论状态
	public static void setEvaluteState(Context context,int state){
		AppUseStateShareService.getInstance(context).saveCurrentEvaluteVersion(state);
	}
}
