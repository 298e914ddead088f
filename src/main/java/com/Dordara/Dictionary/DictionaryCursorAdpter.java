/*
 * Binds one text column of a dictionary cursor to each list row. The column index comes from the
 * constructor's flags argument. Filtering uses runQueryOnBackgroundThread, which asks
 * DictionaryDAO.SelectByChar for a fresh cursor matching the typed text, and the framework then
 * swaps that cursor in.
 */
package com.Dordara.Dictionary;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Dordara.OrmSqlite.DAO.DictionaryDAO;
import com.Dordara.R;

public class DictionaryCursorAdpter extends CursorAdapter
{
	
	private DictionaryDAO dictionaryDao;
	private int columnIndex;
	
	public DictionaryCursorAdpter(Context context, Cursor c,int flags,DictionaryDAO dictionaryDao)
	{
		// Auto-requery is turned off, and flags is not passed to the superclass; it is kept only
		// as the column to read.
		super(context, c, false);
		this.columnIndex=flags;
		this.dictionaryDao=dictionaryDao;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		((TextView)view.findViewById(R.id.dictionary_item_text)).setText(cursor.getString(columnIndex));
	}
	
	@Override
  public String convertToString(Cursor cursor)
	{
		// Gives the same column text as the row shows, which CursorAdapter's filter uses to turn a
		// row back into text.
		return cursor.getString(columnIndex);
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View item = inflater.inflate(R.layout.dictionary_item, parent,false);
		// 显示当前词条文字
		TextView  textview = (TextView)item.findViewById(R.id.dictionary_item_text);
		textview.setText(cursor.getString(columnIndex));
		return item;
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint)
	{
		return dictionaryDao.SelectByChar(constraint);//游标动态匹配最新数据
	}
}
