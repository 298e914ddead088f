/*
 * Drawer fragment that shows a guide's catalogue as an expandable tree in a ListView. onAttach
 * takes the ProductColumnVO from the host activity's intent, and onResume starts a background
 * thread that reads the column's JSON file and parses it with Gson. The parsed result comes back
 * through mHandler, which fills guideDirList with every node and showList with the top-level rows
 * the adapter displays. Expanding a row inserts its direct children after it, and collapsing
 * removes the deeper-level rows that follow it. Clicks on linked items are passed to the
 * registered GuideCatalogDrawerItemClickListener.
 */
package com.Dordara.ProductDetail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.BaseFragment;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.GuideListExpandAdapter.OnExpandViewClickListener;
import com.Dordara.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuideCatalogDrawerFragment extends BaseFragment {

	private GuideCatalogDrawerItemClickListener onCatalogItemClickListener;
	
	/**
	 * Must be set through setHeaderViewShow before onCreateView, because initView reads it only
	 * once when it decides whether to add the header.
	 */
	private boolean isHeaderViewShow;
	private TextView header_title, header_time, header_source,
			header_description;
	private ListView listView;
	private GuideListExpandAdapter gleAdapter;
	/**
	 * The rows currently on screen, handed to GuideListExpandAdapter; every change here is
	 * followed by notifyDataSetChanged.
	 */
	private List<GuideDirVO> showList = new ArrayList<GuideDirVO>();
	/**
	 * Parent ID whose children form the top level shown after loading.
	 */
	private int ParentId = -1;
	/**
	 * Flat list of every catalogue node from the file; expanding a row searches it for children.
	 */
	private List<GuideDirVO> guideDirList = new ArrayList<GuideDirVO>();
	private ProductColumnVO productColumn;
	private ProgressDialog progressDialog = null;
	/**
	 * Keeps onResume from starting a second load while one is still running; the handler clears
	 * it.
	 */
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.guide_list_extand_catalog_list_part, container, false);
		initView(rootView);
		
		progressDialog = new ProgressDialog(getActivity());
		return rootView;
	}

	@TargetApi(15)
	@SuppressLint({ "InflateParams", "NewApi" })
	private void initView(View rootView) {
		listView = (ListView) rootView
				.findViewById(R.id.guide_list_extand_catalog_main_listview);

		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.guidelist_headeview, null);
		// Adding the header shifts list positions by the header count, which onItemClick skips.
		if (isHeaderViewShow) {
			listView.addHeaderView(headerView);
			initTopHeaderView(headerView);
		}
		gleAdapter = new GuideListExpandAdapter(getActivity(),
				R.layout.product_catalog_item, showList);
		listView.setAdapter(gleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View contentView,
					int position, long id) {
				try {
					if (position >= listView.getHeaderViewsCount()) {

						GuideDirVO guideDirVO = (GuideDirVO) parent
								.getItemAtPosition(position);
						// Only nodes marked as links reach the listener; any exception in this
						// handler is swallowed, so a bad row does nothing.
						if (guideDirVO.getIsLink() != 0
								&& onCatalogItemClickListener != null) {
							onCatalogItemClickListener
									.onCatalogItemClick(guideDirVO);
						}
					}
				} catch (Exception e) {
				}

				SensorsDataAutoTrackHelper.trackListView(parent, contentView, position);
			}
		});

		gleAdapter
				.setOnExpandViewClickListener(new OnExpandViewClickListener() {

					@Override
					public void onViewClick(GuideDirVO guideDirVO, int position) {
						// Collapse walks the rows after the clicked one until it meets a level no
						// deeper than its own, removing descendants of any depth: at level 1,
						// following rows at levels 2, 3, 1 lose the first two.
						if (guideDirVO.isExpanded()) {
							guideDirVO.setExpanded(false);
							List<GuideDirVO> collapsedRows = new ArrayList<GuideDirVO>();

							for (int i = position + 1; i < showList.size(); i++) {
								if (guideDirVO.getDirLevel() >= showList.get(i)
										.getDirLevel()) {
									break;
								}
								collapsedRows.add(showList.get(i));
							}
							showList.removeAll(collapsedRows);

							gleAdapter.notifyDataSetChanged();
						}else {
							guideDirVO.setExpanded(true);
							List<GuideDirVO> expandDirList = getGuideDirLevelList(
									guideDirList, guideDirVO.getID());
							// Each insert goes to position + 1 and pushes earlier inserts down, so
							// reversing first keeps source order: children A, B, C are inserted as
							// C, B, A and end up A, B, C.
							Collections.reverse(expandDirList);
							for (GuideDirVO gdv : expandDirList) {
								if (gdv.getParentID() == guideDirVO.getID()) {
									// New child rows always start collapsed.
									gdv.setExpanded(false);
									showList.add(position + 1, gdv);
								}
							}
							refreshListFavState();
							gleAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		Intent intent = activity.getIntent();
		// Only the newer callers put "ProductColumnBundle"; the older guide screens open the
		// detail without it, and then the drawer loads no catalogue.
		Bundle bundle = intent.getBundleExtra("ProductColumnBundle");
		productColumn = bundle == null ? null : (ProductColumnVO) bundle.getSerializable("ProductColumn");
	}

	private void initTopHeaderView(View rootView) {
		header_title = (TextView) rootView
				.findViewById(R.id.guidelist_headeview_title_view);
		header_time = (TextView) rootView
				.findViewById(R.id.guidelist_headeview_time_view);
		header_source = (TextView) rootView
				.findViewById(R.id.guidelist_headeview_source_view);
		header_description = (TextView) rootView
				.findViewById(R.id.guidelist_headeview_description_view);
	}

	public void setOnCatalogItemClickListener(GuideCatalogDrawerItemClickListener listener) {
		this.onCatalogItemClickListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The catalogue loads once, only when a column is known and nothing has been loaded yet;
		// otherwise the rows are only refreshed.
		if (productColumn != null && guideDirList.isEmpty() && !isLoading) {
			
			GetGuideVODataAsyncTask getGuideVODataAsyncTask = new GetGuideVODataAsyncTask(productColumn);
			isLoading = true;
			getGuideVODataAsyncTask.start();
		} else {
			refreshListFavState();
			gleAdapter.notifyDataSetChanged();
		}
	}

	public boolean isHeaderViewShow() {
		return isHeaderViewShow;
	}

	public void setHeaderViewShow(boolean isHeaderViewShow) {
		this.isHeaderViewShow = isHeaderViewShow;
	}

	/**
	 * Only when hosted by GuideDetailWebActivity does the adapter re-apply its item text size.
	 */
	public void refreshListFavState() {
		if (getActivity() instanceof GuideDetailWebActivity) {	
			gleAdapter.setCatalogItemTextSize();
		}
	}

	/**
	 * Returns only the direct children of parentID, in their source order.
	 */
	private List<GuideDirVO> getGuideDirLevelList(List<GuideDirVO> guideDirVOs,
			int parentID) {
		List<GuideDirVO> guideDirList = new ArrayList<GuideDirVO>();
		for (GuideDirVO gdv : guideDirVOs) {
			if (gdv.getParentID() == parentID) {
				guideDirList.add(gdv);
			}
		}
		return guideDirList;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private void setHeaderViewContent(GuideVO gv) {
		if (gv.getGuideName() != null) {
			header_title.setText(gv.getGuideName());
			header_title.setVisibility(View.VISIBLE);
		} else {
			header_title.setVisibility(View.GONE);
		}

		if (gv.getYear() != null) {
			// The year is shown with a fixed suffix appended.
			header_time.setText(gv.getYear() + "\u5e74");
			header_time.setVisibility(View.VISIBLE);
		} else {
			header_time.setVisibility(View.GONE);
		}

		if (gv.getOrganization() != null) {
			header_source.setText(gv.getOrganization());
			header_source.setVisibility(View.VISIBLE);
		} else {
			header_source.setVisibility(View.GONE);
		}

		if (gv.getResource() != null) {
			header_description.setText(Html.fromHtml(removeSign(gv
					.getResource())));
			header_description.setVisibility(View.VISIBLE);
		} else {
			header_description.setVisibility(View.GONE);
		}
	}

	private String removeSign(String str) {
		if (str != null)
			str = str.replace("\\\\n", "<br/>");
		return str;
	}

	/**
	 * A plain Thread; its constructor shows the progress dialog, so it has to be created on the UI
	 * thread, and run always posts exactly one what 0 message.
	 */
	public class GetGuideVODataAsyncTask extends Thread {
		private ProductColumnVO productColumn;

		public GetGuideVODataAsyncTask(ProductColumnVO productColumn) {
			this.productColumn = productColumn;
			progressDialog.show();
		}

		@Override
		public void run() {

			try {
				String productColumnDetailJsonFilePath = ProductColumnDetailUtil
						.getProductColumnDetailJsonFilePath(
								productColumn.getProductId(),
								productColumn.getDownloadItemID(),
								productColumn.getItemID());
				File columnDetailInfoFile = new File(productColumnDetailJsonFilePath);
				if (columnDetailInfoFile.exists())
				{
					String didtalListJson = FileHelper.getInstance().read(columnDetailInfoFile);
					GuideVO guideVO = getGuideVO(didtalListJson);
					
					mHandler.obtainMessage(0,guideVO).sendToTarget();
				} else {
					// A missing file and a failed read both post null, which makes the handler
					// only clear the loading state.
					mHandler.obtainMessage(0, null).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(0, null).sendToTarget();
			}
		}
	}

	/**
	 * Nodes are decoded with GuideDirVODeserializer registered for GuideDirVO; the rest of GuideVO
	 * uses Gson's default mapping.
	 */
	private GuideVO getGuideVO(String json) {
		// Gson的创建基于GsonBuilder
		GsonBuilder builder = new GsonBuilder();
		//指定要需要反序列化的类和自定义的对象。 
		builder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());
		Gson gson = builder.create();
		//反序列化使用Gson
		return gson.fromJson(json, new TypeToken<GuideVO>() {
		}.getType());
	}
	
	/**
	 * Created with the fragment, so it runs on the looper of the thread that instantiated it; it
	 * receives the result posted from GetGuideVODataAsyncTask.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				GuideVO guide = (GuideVO) msg.obj;
				if (guide != null) {
					if (isHeaderViewShow) {
						setHeaderViewContent(guide);
					}
					// Appends to the full node list; onResume only loads while this list is empty,
					// so nodes are not added twice.
					guideDirList.addAll(guide.getGuideDirList());
					List<GuideDirVO> showLevelList = getGuideDirLevelList(
							guideDirList, ParentId);
					if (showLevelList != null) {
						showList.clear();
						showList.addAll(showLevelList);
					} else {
						Toast.makeText(getActivity(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u8bd5",
								Toast.LENGTH_SHORT).show();
					}
					refreshListFavState();
					gleAdapter.notifyDataSetChanged();
				}
				// Cleared even for a null result, so the next onResume retries the load while the
				// list is still empty.
				isLoading = false;
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Implemented by the host to receive linked catalogue nodes the user taps.
	 */
	public interface GuideCatalogDrawerItemClickListener 
	{
		void onCatalogItemClick(GuideDirVO gdv);
	}
}
