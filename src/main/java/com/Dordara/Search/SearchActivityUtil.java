/*
 * Helps search screens with the search scope, the keyword check, the input hint and the "nothing
 * found" dialog. One lazily created instance is shared through getInstance, and it remembers the
 * scope text last picked in the scope dialog. The four scope menu items live in one static list,
 * built on first use and reused by every dialog, so their checked flags are shared too. A text
 * view's tag carries the chosen product ID from the dialog to the hint setter and the search
 * check.
 */
package com.Dordara.Search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Dialog.ListItemDialog;
import com.AlvaTor.exception.WelvezaError;
import com.Dordara.ConstantDialog;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SimpleMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityUtil {

	
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static SearchActivityUtil instance = null;
	private static List<SimpleMenuAdapter.MenuItemVO> menuItemList = new ArrayList<SimpleMenuAdapter.MenuItemVO>();
	
	public static SearchActivityUtil getInstance(){
		if(instance==null){
			instance = new SearchActivityUtil();
		}
		return instance;
	}
	/**
	 * Text of the scope last picked in the dialog; null until a pick, so getInitTextView falls
	 * back to the first item.
	 */
	private String CurrentSearchMethod = null;

	/**
	 * 可选的搜索范围(产品)：药典、临床指南、检验手册、计量工具；首次取用时建好
	 */
	private static List<SimpleMenuAdapter.MenuItemVO> getMenuItemList()
	{
		// Filled only while empty, so repeated calls do not add the four items again.
		if (menuItemList.isEmpty()) {
			menuItemList.add(new SimpleMenuAdapter.MenuItemVO("药典", 5, 0));
			menuItemList.add(new SimpleMenuAdapter.MenuItemVO("临床指南", 6, 0));
			menuItemList.add(new SimpleMenuAdapter.MenuItemVO("检验手册", 3, 0));
			menuItemList.add(new SimpleMenuAdapter.MenuItemVO("计量工具", 7, 0));
		}
		return menuItemList;
	}

	/**
	 * 当前选中的搜索范围，没有选过时为第一项
	 */
	public SimpleMenuAdapter.MenuItemVO getInitTextView(Context mcontext)
	{
		List<SimpleMenuAdapter.MenuItemVO> list = getMenuItemList();
		for (SimpleMenuAdapter.MenuItemVO item : list) {
			if (item.getItemText().equals(CurrentSearchMethod)) {
				return item;
			}
		}
		// Reached when nothing matches; for example, with no pick yet, equals(null) is false for
		// every item and the 药典 item with ID 5 is returned.
		return list.get(0);
	}

	/**
	 * 选择搜索范围的对话框：选中后改写范围文字、标签(产品ID)和输入框提示
	 */
	public void SearchSelectorDialog(final Context mcontext, final TextView selectorText, final AutoCompleteTextView search_edit)
	{
		final ListItemDialog dialog = new ListItemDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_search_logo, "搜索范围");
		final List<SimpleMenuAdapter.MenuItemVO> list = getMenuItemList();
		for (SimpleMenuAdapter.MenuItemVO item : list) {
			// The selector's tag must already hold an Integer product ID; it is unboxed here, so a
			// null tag throws. Exactly the item with that ID is checked, e.g. tag 3 checks 检验手册.
			item.setChecked(item.getItemId() == (Integer) selectorText.getTag());
		}
		ListView menulist = dialog.getListView();
		menulist.setAdapter(new SimpleMenuAdapter(mcontext, list, 0));
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SimpleMenuAdapter.MenuItemVO item = list.get(position);
				// Written through getInstance() so a later getInitTextView call on the shared
				// instance returns this item.
				getInstance().CurrentSearchMethod = item.getItemText();
				selectorText.setText(item.getItemText());
				selectorText.setTag(item.getItemId());
				setEditTextHint(search_edit, item.getItemId());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 搜索范围取自 selectorText 的标签(产品ID)
	 */
	public boolean PreSearchJudgeAuthority(final Context mcontext,View searchBtn, TextView selectorText,AutoCompleteTextView search_edit)
	{
		// Unboxes the tag set by the scope dialog, so the tag must be a non-null Integer.
		return PreSearchJudgeAuthority(mcontext, searchBtn, (Integer) selectorText.getTag(), search_edit);
	}
	
	/**
	 * 在搜索之前检查搜索的关键字是否为空
	 * @param mcontext
	 * @param searchBtn
	 * @param PRODUCTID
	 * @param search_edit
	 * @return 关键字不为空时返回true
	 */
	public boolean PreSearchJudgeAuthority(final Context mcontext,View searchBtn, final int PRODUCTID,AutoCompleteTextView search_edit)
	{
		boolean result = false;
		
		//隐藏软件盘
		InputMethodManager imm = (InputMethodManager)searchBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden first, whether or not the keyword passes.
		imm.hideSoftInputFromWindow(searchBtn.getWindowToken(), 0);
	
		{
			String keyword = search_edit.getText().toString();
			// Only an empty string fails; a keyword of spaces counts as filled and returns true.
			if((keyword != null) && (keyword.length() != 0))
			{
				result = true;
			}
			else
			{
				ConstantDialog.showInfoDialog(mcontext, "提示\u02be", "请填写您要搜索的关键字");
			}
		}
		return result;
	}
	
	/**
	 * 根据传入的产品ID对控件的hint显示进行对应设置
	 * 
	 * @param editText
	 * @param PRODUCTID
	 */
	public void setEditTextHint(AutoCompleteTextView editText, int PRODUCTID)
	{
		// A null field is rejected with an error instead of being skipped.
		if (editText == null) {
			throw new WelvezaError("AutoCompleteTextView控件不能为空");
		}
		switch (PRODUCTID) {
			case 3:
				// 检验手册
				editText.setHint(R.string.search_test_hint);
				break;
			case 7:
				// 计量工具
				editText.setHint(R.string.search_caculate_and_liangbiao_hint);
				break;
			case 5:
				// 药典
				editText.setHint(R.string.search_drug_hint);
				break;
			case 6:
				// 临床指南
				editText.setHint(R.string.search_zhinan_hint);
				break;
			case 9:
				// 图书
				editText.setHint(" 图书关键字");				
				break;
			case 10:
				// 教学病例
				editText.setHint(" 病例关键字");
				break;
			// -1 stands for the global search across books, cases and guidelines.
			case -1 ://全局搜索
				editText.setHint(" 图书/病例/指南关键字");
				break;
			default:
				// 默认
				editText.setHint(R.string.search_default_hint);
				break;
		}
	}

	/**
	 * 在数据库中没有搜索到任何数据的对话框
	 */
	public void SeachNullDialog(final Context mcontext)
	{
		BaseDialog dialog = new BaseDialog(mcontext);
		dialog.show();
		dialog.setTitle(R.drawable.common_dialog_search_logo, "消息提示");
		dialog.setContent("在您已下载的资料中未找到相关内容");
		dialog.setBtnName(null, "求助梧桐园", "关闭");
		
		// Both button listeners only record a statistics event with the search screen label and
		// the button name.
		dialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {

			@Override
			public void onButtonClick(View view) {
				
				EpStatisticsUtility.onEvent(mcontext, "搜索界面", "关闭对话框");
				
			}
		});
		
		dialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
			
			@Override
			public void onButtonClick(View view) {
				
				EpStatisticsUtility.onEvent(mcontext, "搜索界面", "求助梧桐园");
				
			}
		});

	}
	
}
