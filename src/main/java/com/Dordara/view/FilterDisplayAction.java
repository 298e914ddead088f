/*
 * Shows a two-level category picker as a popup, with groups in the left list and their children in
 * the right list. The constructor chooses a preferences store from `type`, builds both lists, then
 * fills `groupList` from the repository. Groups are loaded only when the Medclip store exists.
 * Tapping a group that has children shows them on the right. Tapping a child, or a group with no
 * children, saves the chosen ids in the active store, dismisses the popup and reports the choice
 * to the callback. `getLastSelectCata` later resolves the saved ids back against `groupList`.
 */
package com.Dordara.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.Medclip.MedclipCatPreferences;
import com.Dordara.R;
import com.Dordara.literature.LiteratureCatPreferences;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.ArrayList;
import java.util.List;

public class FilterDisplayAction extends PopupWindows {

	/**
	 * Panel area inside the inflated layout; `setWindowLayoutParam` caps its height.
	 */
	View contentView;

	FilterAdapter groupFilterAdapter;
	FilterChildAdapter childFilterAdapter;

	/**
	 * Both lists are the same instances given to the adapters, so they are changed in place with
	 * clear/addAll and never reassigned; a new list would not reach the adapters.
	 */
	List<ChildCategoryVoList> groupList = new ArrayList<ChildCategoryVoList>();
	List<ChildCategoryVoList> childList = new ArrayList<ChildCategoryVoList>();

	ListView childListView, groupListView;

	MedclipCatPreferences medclipCatPreferences;

	LiteratureCatPreferences literatureCatPreferences;

	AfterOnListItemClickCallBack mCallback;

	/**
	 * Only type 10 or 4 creates a preferences store. Any other type leaves both null, so nothing
	 * is persisted and `setCatalogData` loads nothing.
	 */
	public FilterDisplayAction(Context context, int type,
			AfterOnListItemClickCallBack callback) {
		super(context);

		if (type == 10) {
			medclipCatPreferences = new MedclipCatPreferences(context);
		} else if (type == 6) {
			// this type keeps no selection preferences
		} else if (type == 4) literatureCatPreferences = new LiteratureCatPreferences(
				context);

		mCallback = callback;

		// Must run before `setCatalogData`, which notifies `groupFilterAdapter`, and that adapter
		// is created here.
		setLayoutContentView();
		setCatalogData();

		setAnimStyle(5);
	}

	public void setLayoutContentView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.bookfilter_layout, null);
		contentView = view.findViewById(R.id.panel_content_area);

		groupListView = (ListView) view
				.findViewById(R.id.bookfilter_layout_listview1);
		groupFilterAdapter = new FilterAdapter(mContext, groupList, true);
		groupListView.setAdapter(groupFilterAdapter);
		groupFilterAdapter.notifyDataSetChanged();
		groupListView.setOnItemClickListener(groupItemClickListener);
		// A click that reaches the root view dismisses the popup.
		view.setOnClickListener(new OnContinuousClickListener()
		{
			@Override
			public void onContinuousClick(View view)
			{
				dismiss();
			}
		});
		childListView = (ListView) view
				.findViewById(R.id.bookfilter_layout_listview2);

		childFilterAdapter = new FilterChildAdapter(mContext, childList);
		// Stays hidden until a group with children is tapped or `setDefaultMedclipDepartment`
		// runs.
		childListView.setVisibility(View.INVISIBLE);
		childListView.setAdapter(childFilterAdapter);
		childFilterAdapter.notifyDataSetChanged();
		childListView.setOnItemClickListener(childItemClickListener);

		setContentView(view);
	}

	/**
	 * Runs only for the Medclip type. A null list returns and leaves `groupList` unchanged; an
	 * empty list clears it.
	 */
	private void setCatalogData() {
		if (medclipCatPreferences != null) {

			List<ChildCategoryVoList> catalogInfos = EPocketConfigRepository
					.getInstance().getMedicalCatalogList();
			if (ListUtils.isEmpty(catalogInfos)) {
				EPocketConfigRepository
						.getInstance().getMedicalCatalogList();
			}

			if (catalogInfos == null) {
				return;
			}

			groupList.clear();
			groupList.addAll(catalogInfos);

			groupFilterAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Linear scan that returns the first group with a matching id, or null.
	 */
	private ChildCategoryVoList getPMedclipCatalogbyId(int id) {
		for (int i = 0; i < groupList.size(); i++) {
			if (id == groupList.get(i).getId()) {
				return groupList.get(i);
			}
		}
		return null;
	}

	/**
	 * The window takes full width and the given height, while the content panel is held to 400dp.
	 * For example, if 400dp comes to 1200px, a visibleHeight of 1800 caps the panel at 1200, and
	 * 1000 leaves its layout height as it was.
	 */
	@Override
	protected void setWindowLayoutParam(int visibleHeight) {

		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(visibleHeight);
		float panelHeightDp = 400.0F;
		int visibleHeightDp = ScreenUtils.dpToPxInt(mContext,panelHeightDp);
		if (visibleHeight > visibleHeightDp) {
			contentView.getLayoutParams().height = visibleHeightDp;
		}
	}

	@Override
	public void show(View anchor) {

		super.show(anchor);
	}

	AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Setting `selectedPosition` to anything but -1 makes `getView` highlight by tap
			// instead of by the stored parent id.
			groupFilterAdapter.setSelectedPosition(position);
			groupFilterAdapter.notifyDataSetChanged();
			ChildCategoryVoList catalog = (ChildCategoryVoList) parent
					.getItemAtPosition(position);
			// A group with children only opens the child list. No selection is saved and the popup
			// stays open.
			if (catalog != null
					&& catalog.getChildCategoryVoList() != null
					&& catalog.getChildCategoryVoList().size() > 0) {
				childListView.setVisibility(View.VISIBLE);
				childList.clear();
				childList.addAll(catalog.getChildCategoryVoList());
				// Clears the child highlight left over from a previously opened group.
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
			} else {
				childList.clear();
				childFilterAdapter.setSelectedPosition(-1);
				childFilterAdapter.notifyDataSetChanged();
				// A leaf group is stored as the parent id with -1 as the child id.
				if (medclipCatPreferences != null) {
					medclipCatPreferences.setLastSelectPCataId(catalog
							.getId());
					medclipCatPreferences.setLastSelectCataId(-1);
				} else if (literatureCatPreferences != null) {
					literatureCatPreferences.setLastSelectPCataId(catalog
							.getId());
					literatureCatPreferences.setLastSelectCataId(-1);
				}
				dismiss();
				// With no child, the group is passed as both arguments.
				if (mCallback != null) mCallback.afterOnItemClick(catalog, catalog);
			}
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

	};

	/**
	 * Argument order differs by caller. The group-click path passes the group twice, while the
	 * child-click path passes the chosen child first and its parent group, or null, second.
	 */
	public interface AfterOnListItemClickCallBack {
		void afterOnItemClick(ChildCategoryVoList group,
				ChildCategoryVoList child);
	}

	AdapterView.OnItemClickListener childItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChildCategoryVoList childContentCatalogInfo = (ChildCategoryVoList) parent
					.getItemAtPosition(position);
			childFilterAdapter.setSelectedPosition(position);
			childFilterAdapter.notifyDataSetChanged();

			ChildCategoryVoList pCatalog = null;
			// `pCatalog` is reset to null on each mismatch, so it stays null when no group's id
			// equals the child's parentId.
			for (int i = 0; i < groupList.size(); i++) {
				pCatalog = groupList.get(i);
				if (pCatalog.getId() == childContentCatalogInfo.getParentId()) {
					break;
				} else {
					pCatalog = null;
				}
			}

			// Stores the child id together with its parentId, so `getLastSelectCata` can find the
			// group and then the child.
			if (medclipCatPreferences != null) {
				medclipCatPreferences.setLastSelectCataId(childContentCatalogInfo
						.getId());
				medclipCatPreferences.setLastSelectPCataId(childContentCatalogInfo
						.getParentId());
			} else if (literatureCatPreferences != null) {

				literatureCatPreferences.setLastSelectCataId(childContentCatalogInfo
						.getId());
				literatureCatPreferences.setLastSelectPCataId(childContentCatalogInfo
						.getParentId());
			}

			// 选中后隐藏popwindow
			dismiss();

			// The child comes first and the parent second, which is the reverse of the parameter
			// names.
			if (mCallback != null) mCallback.afterOnItemClick(
					childContentCatalogInfo, pCatalog);

			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

	};

	/**
	 * Renders `groupList` rows. `selectedPosition` stays -1 until a group is tapped in this popup,
	 * and until then the highlight follows the stored parent id.
	 */
	public class FilterAdapter extends BaseAdapter {

		private Context mcontext;
		private LayoutInflater mInflater;
		private int selectedPosition = -1;

		/**
		 * Defaults the logo flag to false.
		 */
		public FilterAdapter(Context context, List<ChildCategoryVoList> list) {
			this(context, list, false);
		}

		public FilterAdapter(Context context, List<ChildCategoryVoList> list,
				boolean isItemShowLogo) {
			mcontext = context;
			mList = list;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

		public Object getItem(int location) {
			return mList.get(location);
		}

		/**
		 * Returns the category id, not the row position.
		 */
		public long getItemId(int id) {
			return mList.get(id).getId();
		}

		private List<ChildCategoryVoList> mList;

		private boolean isItemShowLogo;

		/**
		 * Cached row views, kept in the row's tag so recycled rows skip findViewById.
		 */
		private class MagzineFilterHolder {
			TextView titleTextView;
			ImageView rightView;
			ImageView imageView;
		}

		public View getView(int position, View view, ViewGroup parent) {
			MagzineFilterHolder holder;

			if (view != null) {
				holder = (MagzineFilterHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.bookfilter_item, parent,
						false);
				holder = new MagzineFilterHolder();
				holder.titleTextView = (TextView) view
						.findViewById(R.id.bookfilter_item_txt);
				holder.rightView = (ImageView) view
						.findViewById(R.id.bookfiter_item_img_right_view);
				holder.imageView = (ImageView) view
						.findViewById(R.id.bookfiter_item_img_logo_view);
				view.setTag(holder);
			}
			// A position past the list end hides the row instead of binding data.
			if (position < mList.size()) {
				ChildCategoryVoList catalog = mList.get(position);
				// For example, with no tap yet and a stored parent id of 7, only the row whose id
				// is 7 is white. After a tap on position 2, only row 2 is white.
				if (selectedPosition == -1) {
					if (medclipCatPreferences != null
							&& medclipCatPreferences.getLastSelectPCataId() == catalog
									.getId()) {
						view.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					} else if (literatureCatPreferences != null
							&& literatureCatPreferences.getLastSelectPCataId() == catalog
									.getId()) {
						view.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					} else {
						view.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
					}

				} else {
					if (position == selectedPosition) {
						view.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					} else {
						view.setBackgroundResource(R.drawable.bookfilter_item_group_bg);
					}
				}
				ImageLoaderUtils.displayImageForIv(holder.imageView,
						catalog.getCategoryImage(),ImageLoaderUtils.defaultBookCatalogOpts);
				holder.titleTextView.setText(catalog.getName());
				// The arrow shows only for groups that have children.
				if (catalog.getChildCategoryVoList() != null
						&& catalog.getChildCategoryVoList().size() > 0) {
					holder.rightView.setVisibility(View.VISIBLE);
				} else {
					holder.rightView.setVisibility(View.GONE);
				}
			} else {
				view.setVisibility(View.GONE);
			}
			return view;

		}

	}

	/**
	 * Renders `childList` rows with the name only; the row look does not depend on
	 * `selectedPosition`.
	 */
	public class FilterChildAdapter extends BaseAdapter {

		private Context mcontext;
		private LayoutInflater mInflater;
		private int selectedPosition = -1;

		public FilterChildAdapter(Context context,
				List<ChildCategoryVoList> childFilterList) {
			this(context, childFilterList, false);
		}

		public FilterChildAdapter(Context context,
				List<ChildCategoryVoList> childFilterList,
				boolean isItemShowLogo) {
			mcontext = context;
			mList = childFilterList;
			this.isItemShowLogo = isItemShowLogo;
			mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

		public Object getItem(int location) {
			return mList.get(location);
		}

		public long getItemId(int id) {
			return mList.get(id).getId();
		}

		private List<ChildCategoryVoList> mList;

		private boolean isItemShowLogo;

		private class MagzineFilterHolder {
			TextView titleTextView;
		}

		public View getView(int position, View view, ViewGroup parent) {
			MagzineFilterHolder holder;

			if (view != null) {
				holder = (MagzineFilterHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.bookfilter_child_item, parent,
						false);
				holder = new MagzineFilterHolder();
				holder.titleTextView = (TextView) view
						.findViewById(R.id.bookfilter_child_item_txt);
				view.setTag(holder);
			}
			// Same guard as the group adapter: rows past the list end are hidden.
			if (position < mList.size()) {
				ChildCategoryVoList catalog = mList.get(position);
				holder.titleTextView.setText(catalog.getName());
			} else {
				view.setVisibility(View.GONE);
			}
			return view;

		}

	}

	/***
	 * 刷新数据
	 */
	public void notifyDataChange() {
		// Reloads through `setCatalogData`, so only the Medclip type picks up new data.
		setCatalogData();
	}

	/**
	 * Highlights the parent group of `childCatalog`, fills the child list with that group's
	 * children and shows it. If no group matches, the child list is left empty but is still made
	 * visible. No child row is highlighted.
	 */
	public void setDefaultMedclipDepartment(
			ChildCategoryVoList childCatalog) {
		// Nothing to match against, so the current state is kept.
		if (childCatalog == null || ListUtils.isEmpty(groupList)) {
			return;
		}
		childList.clear();
		for (ChildCategoryVoList group : groupList) {
			if (group.getId() == childCatalog.getParentId()) {
				groupFilterAdapter.setSelectedPosition(groupList
						.indexOf(group));
				childList.addAll(group.getChildCategoryVoList());
				break;
			}
		}
		groupFilterAdapter.notifyDataSetChanged();
		childFilterAdapter.notifyDataSetChanged();
		childListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Resolves the saved ids in this order: the saved child, then the group's first child, then
	 * the group itself, then the first group, then the default. Example: parent 5 and child 12,
	 * with group 5 holding [10, 12], gives 12. If 12 is absent it gives 10. If group 5 has no
	 * children it gives group 5. If there is no group 5 it gives `groupList`'s first entry.
	 */
	public ChildCategoryVoList getLastSelectCata() {
		ChildCategoryVoList pCategoryVoList = null;
		ChildCategoryVoList cCategoryVoList = null;
		// returned only when no catalog can be resolved
		ChildCategoryVoList defaultCategoryVoList = null;
		int cataId = 0;
		int pCataId = 0;
		if (medclipCatPreferences != null) {
			pCataId = medclipCatPreferences.getLastSelectPCataId();
			cataId = medclipCatPreferences.getLastSelectCataId();
			// A negative child id for Medclip switches to the department stored under this key,
			// taking both of its ids. Without one, the saved parent id is kept and the child id
			// becomes 3.
			if (cataId < 0) {
				// Created only in this branch, so for other stores, or a non-negative child id, an
				// empty `groupList` returns null.
				defaultCategoryVoList = new ChildCategoryVoList();

				DepartmentBean department = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
				if (department != null) {
					pCataId = department.getPid();
					cataId = department.getId();
				} else {
					cataId = 3;
				}
			}
		} else {
			if (literatureCatPreferences != null) {
				pCataId = literatureCatPreferences.getLastSelectPCataId();
				cataId = literatureCatPreferences.getLastSelectCataId();
			}
		}
		for (int i = 0; i < groupList.size(); i++) {
			pCategoryVoList = groupList.get(i);
			if (pCataId == pCategoryVoList.getId()) {
				break;
			} else {
				pCategoryVoList = null;
			}
		}
		if (pCategoryVoList != null
				&& pCategoryVoList.getChildCategoryVoList() != null
				&& !pCategoryVoList.getChildCategoryVoList().isEmpty()) {
			// There is no break, so if child ids repeat the last match wins.
			for (int i = 0; i < pCategoryVoList.getChildCategoryVoList().size(); i++) {
				if (cataId == pCategoryVoList.getChildCategoryVoList().get(i).getId()) {
					cCategoryVoList = pCategoryVoList.getChildCategoryVoList().get(i);
				}
			}
		}

		if (cCategoryVoList != null) {
			return cCategoryVoList;
		} else if (pCategoryVoList != null
				&& pCategoryVoList.getChildCategoryVoList() != null
				&& !pCategoryVoList.getChildCategoryVoList().isEmpty()) {
			return pCategoryVoList.getChildCategoryVoList().get(0);
		} else if (pCategoryVoList != null) {
			return pCategoryVoList;
		} else if (!groupList.isEmpty()) {
			return groupList.get(0);
		} else {
			return defaultCategoryVoList;
		}
	}
}
