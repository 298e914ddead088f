/*
 * Constructing the class immediately shows a font-size dialog with two items, default and big. The
 * current choice is checked from the boolean passed in. Clicking an item saves 0 or 1 through
 * AppUseStateShareService, notifies the callback with the matching TextSizeStyle and dismisses the
 * dialog. The click listener reads the callback field when the click happens, so a callback set
 * later through the setter is the one notified.
 */
package com.Dordara;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.AlvaTor.Dialog.ListItemDialog;
import com.Dordara.SharePrefer.AppUseStateShareService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用是当点击某一字号的时候，把字号存储到用户偏好当中，同时回掉一个接口
 * 
 *
 */
public class TextSizeStyleUtil {
	
	public TextSizeStyleChangedInteface textSizeStyleChangeInter =null;
	
	public TextSizeStyleUtil(Context mcontext, boolean textSizeStyle,TextSizeStyleChangedInteface textSizeStyleChangeInter){
		
		this.textSizeStyleChangeInter = textSizeStyleChangeInter;
		
		toolbar_textSize(mcontext, textSizeStyle);
	}
	
	private void toolbar_textSize(final Context mcontext,
			boolean textSizeStyle) {
		// The dialog is shown before its title and list are filled in, so those are set on an
		// already visible dialog.
		final ListItemDialog dialog =new ListItemDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_textsize_logo,"字号选择");
		
		ListView menulist=dialog.getListView();
		List<SimpleMenuAdapter.MenuItemVO> sizeItemList = new ArrayList<SimpleMenuAdapter.MenuItemVO>();
		SimpleMenuAdapter.MenuItemVO size_menuItem_smail = new SimpleMenuAdapter.MenuItemVO();
		size_menuItem_smail.setItemId(0);
		// The flag sets exactly one checked item: true checks "大", false checks "默认".
		size_menuItem_smail.setChecked(!textSizeStyle);
		size_menuItem_smail.setItemText("默认");
		
		sizeItemList.add(size_menuItem_smail);
		SimpleMenuAdapter.MenuItemVO size_menuItem_big = new SimpleMenuAdapter.MenuItemVO();
		size_menuItem_big.setItemId(1);
		size_menuItem_big.setChecked(textSizeStyle? true:false);
		size_menuItem_big.setItemText("大");
		sizeItemList.add(size_menuItem_big);
		
		SimpleMenuAdapter simpleMenuAdapter =new SimpleMenuAdapter(mcontext,sizeItemList,0);
		menulist.setAdapter(simpleMenuAdapter);
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order items were added: 0 is default and 1 is big. Any
				// other position does nothing and leaves the dialog open.
				switch (position){
				case 0 :
					//点击了默认
					setSharePreTextSize(mcontext,false);
					// A null callback is allowed; the preference is still saved and the dialog
					// closed.
					if(textSizeStyleChangeInter!=null){
						textSizeStyleChangeInter.afterStyleChanged(TextSizeStyle.TextSizeNormal);
					}
					dialog.dismiss();
					break;
				case 1:
					//点击了大字号
					setSharePreTextSize(mcontext,true);
					if(textSizeStyleChangeInter!=null){
						textSizeStyleChangeInter.afterStyleChanged(TextSizeStyle.TextSizeBig);
					}
					dialog.dismiss();
					break;
				default :
					break;
				}
			}
			
		});
	}
	
	public void setTextSizeStyleChangeInter(TextSizeStyleChangedInteface textSizeStyleChangeInter){
		this.textSizeStyleChangeInter =textSizeStyleChangeInter;
	}
	
	/**
	 * 
	 * @param mcontext 
	 * @param size ture是字体大，false是字体小
	 */
	private void  setSharePreTextSize(Context mcontext,boolean size) {
		// Stores 1 for big and 0 for default.
		AppUseStateShareService.getInstance(mcontext).SetTextSize(size ? 1 : 0);
	}
	
	/**
	 * 当字号发生改变后，应该调用这个接口
	 *
	 */
	public interface TextSizeStyleChangedInteface{
		
		/**
		 * 当字号发生改变了之后应该调用这个方法，并传递一个该类中的枚举字符串，
		 * 这个方法主要用于更新UI
		 * @param textSizeStyle
		 */
		public void afterStyleChanged(TextSizeStyle textSizeStyle);
	}
	
	/*
	 * 存储当前字号的枚举
	 * 展示的字号大小而不是byte
	 * */
	public enum TextSizeStyle implements Serializable{
		/**
		 * Values are passed to afterStyleChanged: TextSizeNormal for the default item, TextSizeBig
		 * for the big one.
		 */
		TextSizeNormal,
		TextSizeBig
	}
}
