/*
 * Shows a two-level book catalog picker in a popup window. The group list is filled from the
 * cached catalog JSON, and the child list is filled with the subcategories of whichever group is
 * tapped. Both adapters read the shared groupList and childList fields, so the click listeners
 * change those lists in place and then call notifyDataSetChanged. Choosing a group without
 * children, or any child, dismisses the popup and reports the choice and its parent group through
 * AfterOnListItemClickCallBack.
 */
package com.Dordara.Book;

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
import com.Dordara.Book.POJO.BookCatalogVO;
import com.Dordara.R;
import com.Dordara.view.PopupWindows;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class BookFilterDisplayAction extends PopupWindows {
	ListView groupListView;
	ListView childListView;
	BookFilterAdapter groupFilterAdapter;
	BookFilterChildAdapter childFilterAdapter;
	List<BookCatalogVO> groupList = new ArrayList<BookCatalogVO>();
	List<BookCatalogVO> childList = new ArrayList<BookCatalogVO>();
	private Gson gson = new GsonBuilder().create();
	/**
	 * mcallback may be null; both listeners check it first, so without a callback a pick only
	 * dismisses the popup.
	 */
	AfterOnListItemClickCallBack mcallback;
	BooKFreePreferences booKFreePreferences;

	/**
	 * Receives the chosen entry and its parent group. For a childless group both arguments are the
	 * same object; for a child, the parent is null when no group lists a child with the same
	 * param.
	 */
	public static interface AfterOnListItemClickCallBack {
		public void afterOnItemClick(BookCatalogVO bookCatalogVO,BookCatalogVO pcatalogVO);
	}

	public BookFilterDisplayAction(Context context, AfterOnListItemClickCallBack callBack) {
		super(context);
		booKFreePreferences = new BooKFreePreferences(context);
		mcallback = callBack;
		// Must run before setBookCatalogData, which calls notifyDataSetChanged on the
		// groupFilterAdapter created here; in the other order that adapter would still be null.
		setLayoutContentView();
		setBookCatalogData();
		setAnimStyle(5);
	}

	public void setLayoutContentView() {
		View layoutView = LayoutInflater.from(mContext).inflate(R.layout.bookfilter_layout, null);

		groupListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview1);
		groupFilterAdapter = new BookFilterAdapter(mContext, groupList,true);
		groupListView.setAdapter(groupFilterAdapter);
		groupFilterAdapter.notifyDataSetChanged();
		groupListView.setOnItemClickListener(groupItemClickListener);

		childListView = (ListView) layoutView.findViewById(R.id.bookfilter_layout_listview2);
		childFilterAdapter = new BookFilterChildAdapter(mContext, childList);
		// The child list stays hidden until a group with children is tapped. Picking a childless
		// group later empties it but does not hide it again.
		childListView.setVisibility(View.INVISIBLE);
		childListView.setAdapter(childFilterAdapter);
		childFilterAdapter.notifyDataSetChanged();
		childListView.setOnItemClickListener(childItemClickListener);
		setContentView(layoutView);
	}

	AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter paints the row at selectedPosition white on the next redraw.
			groupFilterAdapter.setSelectedPosition(position);
			groupFilterAdapter.notifyDataSetChanged();
			BookCatalogVO catalog = (BookCatalogVO)parent.getItemAtPosition(position);
			if(catalog.isHasChild()){
				childListView.setVisibility(View.VISIBLE);
				// childList is the same instance the child adapter holds, so it is refilled in
				// place. Tapping a group with three subcategories leaves exactly those three rows.
				childList.clear();
				childList.addAll(catalog.getBookCategoryList());
				// Clears the stored child selection so a position from the previous group does not
				// carry over.
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
			}else{
				childList.clear();
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
				// Dismisses before the callback runs, so the popup is already closing when the
				// receiver reacts.
				dismiss();
				if (mcallback != null) {
					mcallback.afterOnItemClick(catalog, catalog);
				}
			}
		}
	};

	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BookCatalogVO bookCatalogVO = (BookCatalogVO) parent.getItemAtPosition(position);
			childFilterAdapter.setSelectedPosition(position);
			childFilterAdapter.notifyDataSetChanged();
			dismiss();
			if (mcallback != null) {
				// Finds the group that owns the tapped child by comparing param values across
				// every group's child list. The loop never stops early, so when two groups share a
				// param the later group wins.
				BookCatalogVO parentBookCatalogVO = null;
				for (int i = 0; i < groupList.size(); i++) {
					BookCatalogVO parentTemp = groupList.get(i);
					List<BookCatalogVO> listTemp = parentTemp.getBookCategoryList();
					// Groups with a null or empty child list, such as the inserted first entry,
					// are skipped.
					if(listTemp != null && !listTemp.isEmpty()){
						for (int j = 0; j < listTemp.size(); j++) {
							if(listTemp.get(j).getParam().equals(bookCatalogVO.getParam())){
								parentBookCatalogVO = parentTemp;
							}
						}
					}
				}
				mcallback.afterOnItemClick(bookCatalogVO, parentBookCatalogVO);
			}
		}
	};
	private void setBookCatalogData() {
		// getJsonData never returns null; it yields an empty list when nothing is cached or
		// parsing fails, so this block runs every time.
		List<BookCatalogVO> bookCatalogList = getJsonData("shoppingBookJsonData_book_catalog");
		if(bookCatalogList != null){
			groupList.addAll(bookCatalogList);
			// Inserts an entry holding only a category name at index 0, ahead of the cached
			// catalog. With two cached groups the list ends with three rows, this one first.
			BookCatalogVO bookCatalogVO = new BookCatalogVO();
			bookCatalogVO.setCategoryName("热门推荐");
			groupList.add(0, bookCatalogVO);
			groupFilterAdapter.notifyDataSetChanged();
		}
	}
	
	protected void setWindowLayoutParam() {
		// Fills the screen width; the height is fixed at 387 dp, converted to pixels for the
		// device density.
		mWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mWindow.setHeight(ScreenUtils.dpToPxInt(mContext, 387));

	}

	/**
	 * Adapter for the group list. It reads the live groupList, so its count and rows follow
	 * changes to that list after notifyDataSetChanged.
	 */
	public class BookFilterAdapter extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater mInflater;
		private List<BookCatalogVO> mList;
		private boolean isItemShowLogo;
		/**
		 * -1 marks no selected row, since adapter positions start at 0.
		 */
		private int selectedPosition = -1;

		public BookFilterAdapter(Context context, List<BookCatalogVO> list, boolean isItemShowLogo) {
			mcontext = context;
			mList = list;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public BookFilterAdapter(Context context, List<BookCatalogVO> list) {
			this(context, list,false);
		}

		public int getCount() {
			return mList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MagzineFilterHolder viewHolder = null;
			// Reuses the holder stored in the recycled view's tag, which avoids repeated
			// findViewById calls while scrolling.
			if (convertView != null) {
				viewHolder = (MagzineFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.bookfilter_item, parent, false);
				viewHolder = new MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.bookfilter_item_txt);
				viewHolder.rightView = (ImageView)convertView.findViewById(R.id.bookfiter_item_img_right_view);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.bookfiter_item_img_logo_view);
				convertView.setTag(viewHolder);
			}
			// The background is set on every bind, because a recycled view may still carry the
			// colour of the row it showed before.
			if (getSelectedPosition() == position) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
			}
			if (position < mList.size()) {
				BookCatalogVO bookSpeciality = mList.get(position);
				// The icon is chosen from the entry's ID through CatalogImageUtil.
				Drawable catalogImage = viewHolder.imageView.getContext().getResources().getDrawable(CatalogImageUtil.getCatalogListImageResId(bookSpeciality.getID()));
				viewHolder.imageView.setBackgroundDrawable(catalogImage);
				viewHolder.titleTextView.setText(bookSpeciality.getCategoryName());
				// The right-hand indicator shows only for entries with children, the same rows
				// that open the child list when tapped.
				viewHolder.rightView.setVisibility(bookSpeciality.isHasChild()?View.VISIBLE:View.GONE);
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class MagzineFilterHolder {
			TextView titleTextView;
			ImageView rightView,imageView;
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			// Row ids are catalog IDs; this is the id value the click listeners receive.
			return mList.get(position).getID();
		}
	}
	
	/**
	 * Adapter for the child list; each row shows only the category name.
	 */
	public class BookFilterChildAdapter extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater mInflater;
		private List<BookCatalogVO> mList;
		private boolean isItemShowLogo;
		private int selectedPosition = -1;

		public BookFilterChildAdapter(Context context, List<BookCatalogVO> list, boolean isItemShowLogo) {
			mcontext = context;
			mList = list;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public BookFilterChildAdapter(Context context, List<BookCatalogVO> list) {
			this(context, list,false);
		}

		public int getCount() {
			return mList.size();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MagzineFilterHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (MagzineFilterHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.bookfilter_child_item, parent, false);
				viewHolder = new MagzineFilterHolder();
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.bookfilter_child_item_txt);
				convertView.setTag(viewHolder);
			}
			if (position < mList.size()) {
				BookCatalogVO bookSpeciality = mList.get(position);
				viewHolder.titleTextView.setText(bookSpeciality.getCategoryName());
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class MagzineFilterHolder {
			TextView titleTextView;
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return mList.get(position).getID();
		}
	}

	public void show(View clickedView) {
		super.show(clickedView);
	}

    /**
     * Reads the cached catalog JSON from BooKFreePreferences. An empty cache gives an empty list,
     * not null.
     */
    private List<BookCatalogVO> getJsonData(final String jsonDataType) {
        List<BookCatalogVO> resultList = new ArrayList<BookCatalogVO>();
        String catalogJson = booKFreePreferences.getBookCatalogCache();
        if (!TextUtils.isEmpty(catalogJson)) {
            resultList= getBookCatalogJsonDataToList(catalogJson);
        }
        return resultList;
   }
    
    
    /**
     * 获得书籍目录
     */
    private List<BookCatalogVO> getBookCatalogJsonDataToList(final String jsonData) {
    	 List<BookCatalogVO> catalogVOs = new ArrayList<BookCatalogVO>();
        // Any exception is swallowed, so malformed data leaves the list empty instead of crashing
        // the popup.
        try {
            // NewReturnDataUtil unwraps the response envelope, and its obj string is parsed as an
            // array of BookCatalogVO.
            String arrayJsonString = NewReturnDataUtil.getBaseObjectResult(jsonData).getObj();
            catalogVOs.addAll(JSON.parseArray(arrayJsonString,BookCatalogVO.class));
        } catch (Exception e) {
        }
        return catalogVOs;
    }
}
