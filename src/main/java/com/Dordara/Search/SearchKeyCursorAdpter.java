/*
 * Supplies keyword suggestions from saved search history to an AutoCompleteTextView. As the user
 * types, the filter calls runQueryOnBackgroundThread, which gets a cursor from
 * SearchHistoryDAO.SelectByChar. Each row is shown as the string in column columnIndex.
 * convertToString returns the same string, so picking a suggestion puts exactly that text in the
 * input.
 */
package com.Dordara.Search;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Dordara.OrmSqlite.DAO.SearchHistoryDAO;
import com.Dordara.R;

/****************************************
 * 搜索关键词的匹配Adapter
 * 
 * 
 */
public class SearchKeyCursorAdpter extends CursorAdapter
{

	/**
	 * This is the cursor column that holds the keyword text; SearchActivity passes 1.
	 */
	private int					columnIndex	= 0;

	private Context				mcontext	= null;
	
	private SearchHistoryDAO searchHistoryDao  = null;

	public SearchKeyCursorAdpter(Context context, Cursor c,int columnIndex,SearchHistoryDAO searchHistoryDao)
	{
		super(context,c);
		this.columnIndex = columnIndex;
		this.mcontext = context;
		this.searchHistoryDao = searchHistoryDao;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		TextView textview = (TextView)view.findViewById(R.id.searchkey_history_item_text);
		// Rows that are reused get the text of the current cursor row here, while newView handles
		// fresh rows.
		textview.setText(cursor.getString(columnIndex));	
	}

	@Override
	public String convertToString(Cursor cursor)
	{
		return cursor.getString(this.columnIndex);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// The row is inflated against its parent to get layout params but not attached, since the
		// list attaches the returned view itself.
		View view = inflater.inflate(R.layout.searchkey_history_item, parent,false);
		TextView textview = (TextView)view.findViewById(R.id.searchkey_history_item_text);
		textview.setText(cursor.getString(columnIndex));			
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint)
	{
		// Called by the filter off the UI thread with the typed text, and the returned cursor
		// replaces the adapter's current one.
		return searchHistoryDao.SelectByChar(constraint);
	}
}
