/*
 * Shows a two-level catalog picker in a popup. Groups are on the left, and the children of the
 * chosen group are on the right. The catalog comes from a JSON string cached in
 * MedclipCatPreferences. The last chosen parent id and child id are written back to those
 * preferences. The preferences are then used to highlight rows, restore the child list and resolve
 * getLastSelectCata. A finished choice closes the popup and is reported through
 * AfterOnListItemClickCallBack. Callers can reload the cached data with notifyDataChange.
 */
package com.Dordara.Medclip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.util.ScreenUtils;
import com.AlvaTor.netdata.NewReturnDataUtil;
import com.Dordara.Book.CatalogImageUtil;
import com.Dordara.R;
import com.Dordara.view.PopupWindows;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class MedclipFilterDisplayAction extends PopupWindows{

	MedclipFilterChildAdapter  childFilterAdapter;

	MedclipFilterAdapter groupFilterAdapter;
	
	ListView  groupListView;
	
	ListView  childListView;
	
	
	/**
	 * The adapters keep these same list objects. Contents are changed in place with clear and
	 * addAll, then notifyDataSetChanged, so the lists are never replaced.
	 */
	List<MedclipCatalogVO> groupList = new ArrayList<MedclipCatalogVO>();

	List<MedclipCatalogVO> childList = new ArrayList<MedclipCatalogVO>();

	MedclipCatPreferences medclipCatPreferences;
	
	private Gson gson = new GsonBuilder().create();
	
	AfterOnListItemClickCallBack mcallback;
	
	/**
	 * setLayoutContentView must run before setBookCatalogData, because loading data touches the
	 * adapters and childListView that the layout step creates.
	 */
	public MedclipFilterDisplayAction(Context context,AfterOnListItemClickCallBack callBack) {
		super(context);
		medclipCatPreferences = new MedclipCatPreferences(context);
		mcallback = callBack;
		setLayoutContentView();
		setBookCatalogData();
		this.setAnimStyle(5);
	}

	public void setLayoutContentView()
	{
		 LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		 View contentView  =  layoutInflater.inflate(R.layout.bookfilter_layout, null);
		 
		 groupListView = (ListView)contentView.findViewById(R.id.bookfilter_layout_listview1);
		 groupFilterAdapter = new MedclipFilterAdapter(mContext,groupList,true);
		 groupListView.setAdapter(groupFilterAdapter);
		 groupFilterAdapter.notifyDataSetChanged();
		 groupListView.setOnItemClickListener(groupItemClickListener);
		 
		 
		 
		 childListView = (ListView)contentView.findViewById(R.id.bookfilter_layout_listview2);
		 
		 childFilterAdapter = new MedclipFilterChildAdapter(mContext, childList);
		 // The child column stays invisible until a group with children is chosen or a stored
		 // parent is restored.
		 childListView.setVisibility(View.INVISIBLE);
		 childListView.setAdapter(childFilterAdapter);
		 childFilterAdapter.notifyDataSetChanged();
		 childListView.setOnItemClickListener(childItemClickListener);
		 
		 setContentView(contentView);
		 
	}
	
	/**
	 * Reloads the groups from the cache and resets the group selection to -1. That makes the group
	 * adapter highlight the row whose id matches the stored parent id. If a parent id other than 0
	 * is stored and that group has children, its children are restored and the child column is
	 * shown.
	 */
	private void setBookCatalogData()
	{
		List<MedclipCatalogVO> list = getJsonData();
		
		if(list!=null)
		{
			groupList.clear();
			groupList.addAll(list);
			groupFilterAdapter.setSelectedPosition(-1);
			groupFilterAdapter.notifyDataSetChanged();

			if(medclipCatPreferences.getLastSelectPCataId() != 0)
			{
				MedclipCatalogVO pcvo = getPMedclipCatalogbyId(medclipCatPreferences.getLastSelectPCataId());
				
				if(pcvo!= null && pcvo.getMedicalCategorys() != null)
				{
					childList.clear();
					childList.addAll(pcvo.getMedicalCategorys());
					childFilterAdapter.notifyDataSetChanged();
					childListView.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	/**
	 * A linear search that returns the first group with a matching id, or null if no group
	 * matches.
	 */
	private MedclipCatalogVO getPMedclipCatalogbyId(int id)
	{
		for(int i=0;i<groupList.size();i++)
		{
			if(id == groupList.get(i).getID())
			{
				return groupList.get(i);
			}
		}
		return null;
	}
	
	
	
	/**
	 * A group with children only opens its children; the popup stays open for a child pick. A
	 * group without children is a final choice. Its id is stored as the parent, the child id is
	 * set to -1, the popup closes and the callback gets the group as both arguments.
	 */
	AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			groupFilterAdapter.setSelectedPosition(postion);
			groupFilterAdapter.notifyDataSetChanged();
			MedclipCatalogVO medclipCatalogVO = (MedclipCatalogVO) parent.getItemAtPosition(postion);
			
			if(medclipCatalogVO.isHasChild())
			{
				childListView.setVisibility(View.VISIBLE);
				childList.clear();
				childList.addAll(medclipCatalogVO.getMedicalCategorys());
				
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
			}
			else{
				childList.clear();
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
				medclipCatPreferences.setLastSelectPCataId(medclipCatalogVO.getID());
				medclipCatPreferences.setLastSelectCataId(-1);
				MedclipFilterDisplayAction.this.dismiss();
				if(mcallback != null)
				{
					mcallback.afterOnItemClick(medclipCatalogVO, medclipCatalogVO);
				}
			}
		}
	};
	
	/**
	 * Finds the parent group by comparing getParam values rather than ids. The break leaves only
	 * the inner loop, so if several groups hold a child with an equal param, the last of them is
	 * used. Both ids are stored before the popup closes and the callback runs.
	 */
	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			MedclipCatalogVO medclipCatalogVO = (MedclipCatalogVO) parent.getItemAtPosition(postion);
			
			childFilterAdapter.setSelectedPosition(postion);
			childFilterAdapter.notifyDataSetChanged();
			MedclipCatalogVO pcatalog = null;
			// find the group that contains the clicked child
			for(int i=0;i<groupList.size();i++)
			{
				MedclipCatalogVO pcatalogVO = groupList.get(i);
				List<MedclipCatalogVO> mcList = pcatalogVO.getMedicalCategorys();
				if(mcList != null && !mcList.isEmpty())
				{
					for(int k=0;k<mcList.size();k++)
					{
						if(mcList.get(k).getParam().equals(medclipCatalogVO.getParam()))
						{
							pcatalog = pcatalogVO;
							break;
						}
					}
				}
			}
			medclipCatPreferences.setLastSelectCataId(medclipCatalogVO.getID());
			medclipCatPreferences.setLastSelectPCataId(pcatalog.getID());
			MedclipFilterDisplayAction.this.dismiss();
			
			if(mcallback != null)
			{
				mcallback.afterOnItemClick(medclipCatalogVO,pcatalog);
			}
		}
	};
	
	@Override
	protected void setWindowLayoutParam() {
		// Full width, and a fixed height of 387 dp converted to pixels for the current screen
		// density.
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		mWindow.setHeight(ScreenUtils.dpToPxInt(mContext, 387));
	}
	
	@Override
	public void show(View v)
	{
		super.show(v);
	}
	/**
	 * An empty cache gives an empty list rather than null. The parse path also returns a list in
	 * every case.
	 */
	private List<MedclipCatalogVO> getJsonData()
	{
		String json = medclipCatPreferences.getMedclipCatlogCache();
		
		if(!TextUtils.isEmpty(json))
		{
			return getBookCatalogJsonDataToList(json);
		}
		else
		{
			return new ArrayList<MedclipCatalogVO>();
		}
	}
	public void notifyDataChange()
	{
		setBookCatalogData();
	}
	
	/**
	 * Resolves the stored choice in order. The first match is the stored child under the stored
	 * parent; the next fallbacks are the parent's first child, then the parent itself, then the
	 * first group, and null is returned only when there are no groups. For example, parent 3 with
	 * child id -1, after a group without children was picked, returns group 3 itself. If group 3
	 * has children instead, its first child is returned.
	 */
	public MedclipCatalogVO getLastSelectCata()
	{
		int pid = medclipCatPreferences.getLastSelectPCataId();
		int id = medclipCatPreferences.getLastSelectCataId();
		
		MedclipCatalogVO pcata = null;
		MedclipCatalogVO cata = null;
		for(int i=0;i<groupList.size();i++)
		{
			if(pid == groupList.get(i).getID())
			{
				pcata = groupList.get(i);
				break;
			}
		}
		
		if(pcata != null && pcata.getMedicalCategorys() != null && !pcata.getMedicalCategorys().isEmpty())
		{
			// There is no break, so if two children share the stored id the later one is returned.
			for(int i=0;i<pcata.getMedicalCategorys().size();i++)
			{
				if(id == pcata.getMedicalCategorys().get(i).getID())
				{
					cata = pcata.getMedicalCategorys().get(i);
				}
			}
		}
		
		if(cata != null)
			return cata;
		else if(pcata != null && pcata.getMedicalCategorys() != null && !pcata.getMedicalCategorys().isEmpty())
		{
			return pcata.getMedicalCategorys().get(0);
		}
		else if(pcata!= null)
		{
			return pcata;
		}
		else if(!groupList.isEmpty())
		{
			return groupList.get(0);
		}
		else{
			return null;
		}
	}
	/**
	 * The cached string is an envelope. getBaseObjectResult unwraps it and getObj yields the array
	 * JSON, which fastjson parses into MedclipCatalogVO items. Any exception is printed and leaves
	 * the returned list empty.
	 */
	private List<MedclipCatalogVO> getBookCatalogJsonDataToList(String jsonData)
	{
		List<MedclipCatalogVO> catalogs = new ArrayList<MedclipCatalogVO>();
		try {
			String arrayJsonString = NewReturnDataUtil.getBaseObjectResult(jsonData).getObj();
			catalogs.addAll(JSON.parseArray(arrayJsonString, MedclipCatalogVO.class));
		   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catalogs;
	}

	/**
	 * For a group without children, both arguments are the same object. For a child, the second
	 * argument is the group found to contain it.
	 */
	public interface AfterOnListItemClickCallBack
	{
		void afterOnItemClick(MedclipCatalogVO curCatalogVO,MedclipCatalogVO pCatalogVO);
	}
	
	
	/**
	 * Left column adapter. Rows show an icon chosen by catalog id, the name, and a right-hand
	 * marker when the group has children. Highlighting depends on selectedPosition: at -1 the
	 * stored parent id decides which row is white, and otherwise the selected position does.
	 */
	public class  MedclipFilterAdapter extends BaseAdapter {

		private Context context;
		private List<MedclipCatalogVO> bookSpecialityList;
		private int selectedPosition = -1;
		private boolean isItemShowLogo ;
		private LayoutInflater inflater;

		public MedclipFilterAdapter(Context context,List<MedclipCatalogVO> bookSpecialityList,boolean isItemShowLogo) {
			this.context = context;
			this.bookSpecialityList = bookSpecialityList;
			this.isItemShowLogo = isItemShowLogo;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		
		public MedclipFilterAdapter(Context context,List<MedclipCatalogVO> bookSpecialityList) {
			this(context,bookSpecialityList,false);
		}

		@Override
		public int getCount() {
			return bookSpecialityList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			
			
			// Rows are recycled through the holder kept in the view tag. This means every branch
			// below must set the background and the marker visibility again for the current item.
			MagzineFilterHolder viewHolder = null; 
			if(cv != null)
			{
				viewHolder = (MagzineFilterHolder) cv.getTag();
			}
			else{
				cv = inflater.inflate(R.layout.bookfilter_item, parent,false); 
				viewHolder = new  MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) cv.findViewById(
						R.id.bookfilter_item_txt);
				viewHolder.rightView =  (ImageView)cv.findViewById(R.id.bookfiter_item_img_right_view);
				viewHolder.imageView = (ImageView)cv.findViewById(R.id.bookfiter_item_img_logo_view);
				cv.setTag(viewHolder);
			}
			// A position past the list end hides the row instead of binding stale data.
			if(position < bookSpecialityList.size())
			{
				MedclipCatalogVO bookSpeciality = bookSpecialityList.get(position);
				if(selectedPosition == -1)
				{
					if(medclipCatPreferences.getLastSelectPCataId() == bookSpeciality.getID())
					{
						cv.setBackgroundColor(MedclipFilterDisplayAction.this.mContext.getResources().getColor(R.color.white));
					}
					else{
						cv.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
					}
				}
				else{
					if(position == selectedPosition)
					{
						cv.setBackgroundColor(MedclipFilterDisplayAction.this.mContext.getResources().getColor(R.color.white));
					}
					else{
						cv.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
					}
				}
				
				// The icon resource is looked up from the catalog id by CatalogImageUtil.
				Drawable drawable = viewHolder.imageView.getContext().getResources().getDrawable(CatalogImageUtil.getCatalogListImageResId(bookSpeciality.getID()));
				viewHolder.imageView.setBackgroundDrawable(drawable);
				
				viewHolder.titleTextView.setText(bookSpeciality.getName());
				if(bookSpeciality.isHasChild())
				{
					viewHolder.rightView.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.rightView.setVisibility(View.GONE);
				}
			}
			else{
				cv.setVisibility(View.GONE);
			}

			return cv;
		}

		@Override
		public Object getItem(int position) {
			return bookSpecialityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the catalog ids, not the row positions.
			return bookSpecialityList.get(position).getID();
		}
		
		private class MagzineFilterHolder 
		{
			TextView titleTextView;
			ImageView imageView;
			ImageView   rightView;
		}
	}

	/**
	 * Right column adapter. Its rows show only the child name from the shared child list. getView
	 * does not read selectedPosition.
	 */
	public class MedclipFilterChildAdapter extends BaseAdapter {

		private Context mcontext;
		private List<MedclipCatalogVO> mList;
		private int selectedPosition = -1;
		private boolean isItemShowLogo ;
		private LayoutInflater mInflater;

		public MedclipFilterChildAdapter(Context context,List<MedclipCatalogVO> list,boolean isItemShowLogo) {
			this.mcontext = context;
			this.mList = list;
			this.isItemShowLogo = isItemShowLogo;
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
		
		public MedclipFilterChildAdapter(Context context,List<MedclipCatalogVO> list) {
			this(context,list,false);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			
			// The holder stored in the tag avoids repeated findViewById calls when a row view is
			// reused.
			MagzineFilterHolder viewHolder = null; 
			if(cv != null)
			{
				viewHolder = (MagzineFilterHolder) cv.getTag();
			}
			else{
				cv = mInflater.inflate(R.layout.bookfilter_child_item, parent,false); 
				viewHolder = new  MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) cv.findViewById(
						R.id.bookfilter_child_item_txt);
				cv.setTag(viewHolder);
			}
			if(position < mList.size())
			{
				MedclipCatalogVO bookSpeciality = mList.get(position);
				viewHolder.titleTextView.setText(bookSpeciality.getName());
			}
			else{
				cv.setVisibility(View.GONE);
			}
			return cv;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mList.get(position).getID();
		}
		
		private class MagzineFilterHolder 
		{
			TextView titleTextView;
		}
	}


}
