/*
 * Feeds a list view with question-and-answer rows taken from a list of RelationQuestionVO. Each
 * row shows the question as bold title text and the answer parsed as HTML. The text size style is
 * read from app preferences when the adapter is built and can be changed later, which redraws the
 * list. Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.Dordara.ProductFieldRelation;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.POJO.RelationQuestionVO;
import com.Dordara.R;
import com.Dordara.TextSizeStyleUtil;
import com.Dordara.SharePrefer.AppUseStateShareService;

import java.util.List;

public class ColumnFieldListAdapter extends BaseAdapter {

	private int itemTextSize = 0;
	private List<RelationQuestionVO> mlist;
	private LayoutInflater mInflater;
	private int itemLayoutId = 0;//每一个item的布局id
	private Activity mcontext;
	private ViewHolder viewHolder;
	
	/**
	 * The list is kept by reference, so changes made by the caller show up after
	 * notifyDataSetChanged.
	 */
	public ColumnFieldListAdapter(Activity context ,List<RelationQuestionVO> _list){
		mlist = _list;
		mcontext = context;
		itemLayoutId = R.layout.column_field_list_item;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemTextSize = AppUseStateShareService.getInstance(mcontext).getTextSizeStyle();
	}
	/**
	 * 换字号后刷新列表
	 */
	public void notifyDataSetChanged(TextSizeStyleUtil.TextSizeStyle textSizeStyle) {
		// Stores the enum's ordinal as the size-style index that getView passes to the
		// ContentDisplayAction lookups, then redraws every visible row.
		itemTextSize = textSizeStyle.ordinal();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView != null){
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = mInflater.inflate(itemLayoutId,null);
			viewHolder = new ViewHolder();
			viewHolder.title_text = (TextView)convertView.findViewById(R.id.column_field_list_item_title);
			viewHolder.title_text.getPaint().setFakeBoldText(true);
			viewHolder.content_text = (TextView)convertView.findViewById(R.id.column_field_list_item_content);
			convertView.setTag(viewHolder);
		}
		// Must run after viewHolder is assigned above, because updateTextContentSize reads the
		// shared viewHolder field rather than taking the row as a parameter.
		updateTextContentSize(itemTextSize);
		// Guard for positions past the end of the list; such a row is hidden instead of filled.
		if(position < mlist.size()){//是数据
			RelationQuestionVO relationQuestion = mlist.get(position);
			viewHolder.title_text.setText(relationQuestion.getQuestion());
			String content = relationQuestion.getQuestionAnswer();
			if(content != null) {
				// The Java literal matches a backslash, a backslash and the letter n in the stored
				// text, and each such run becomes a real newline before HTML parsing.
				content = content.replace("\\\\n", "\n");
				viewHolder.content_text.setText(Html.fromHtml(content));
			}else {
				viewHolder.content_text.setText(content);
			}
			
		} else {//否则隐藏
		   convertView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Looks up title and body sizes for the given style index and applies both in scaled pixels to
	 * the row held in viewHolder.
	 */
	private void updateTextContentSize(int textSize) {
		
		// 根据字号设置标题的字体大小
		int textTitleSize = ContentDisplayAction.getTextSizeByContentStyle(textSize,ContentDisplayAction.TextStyle.TEXT_TITLE_STYLE);
		
		// 根据字号设置内容的字体大小
		int textContentSize = ContentDisplayAction.getTextSizeByContentStyle(textSize,ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
	
		
		
		viewHolder.title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,textTitleSize);
		
		viewHolder.content_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,textContentSize);
		
		
	}
	
	private class ViewHolder{
		TextView title_text;
		TextView content_text;
	}

}
