/*
 * Shows a letter-indexed list of items for one product category, read from local databases.
 * onAttach takes the catalog from the host activity's intent. When the list is empty and no load
 * is running, onResume starts a worker thread. The thread picks a database by product id, converts
 * the rows to ProductColumnVO, and posts them to mHandler. The handler appends them on the thread
 * that built the fragment, refreshes the footer and adapter, and stops the refresh indicators.
 * Tapping a row tags the item with its source and checkType before opening its detail screen.
 */
package com.Dordara.ProductColumn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.AlvaTor.widgets.AlphabetListView;
import com.AlvaTor.widgets.AlphabetOnItemClickListener;
import com.AlvaTor.widgets.AlphabetPositionListener;
import com.AlvaTor.widgets.OnScrollLoadMoreListener;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.ProductTabBarCatalog.ProductCatalogVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;

import java.util.ArrayList;
import java.util.List;

public class ColumnListFragment extends BaseFragment {

	/**
	 * This is the same list instance the adapter and positionListener read. Rows are added to it
	 * only in mHandler, and the adapter is notified right after.
	 */
	private List<ProductColumnVO> productColumnList = new ArrayList<ProductColumnVO>();
	private ProductColumnListAdapter pclAdapter;
	private AlphabetListView listView;
	private String checkType;

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}
	private SwipeRefreshLayout swipeRefreshLayout;

	private int pageIndex = 0;// 分页页码
	private ProductCatalogVO mproductCatalog = null;
	private int numRows = 0;// listview的FooterView控制
	/**
	 * Set in the worker's constructor, before the thread starts, and cleared in mHandler. onResume
	 * checks it so a second load is not started while one is in flight.
	 */
	private boolean loading = false;

	/**
	 * Returns the index of the first row whose charTag starts with the given letter, ignoring
	 * case, or -1 if none does. For example, with charTags "A", "B", "b" and the letter "b", it
	 * returns 1.
	 */
	private AlphabetPositionListener positionListener = new AlphabetPositionListener() {
		@Override
		public int getPosition(String lettering) {
			int len = 0;
			if (productColumnList != null) {
				len = productColumnList.size();
				for (int i = 0; i < len; i++) {
					String ltag = productColumnList.get(i).getCharTag();
					if (ltag != null) {
						Character firstChar = ltag.charAt(0);
						if (firstChar != null
								&& firstChar.toString().equalsIgnoreCase(
										lettering)) {
							return i;
						}
					}
				}
			}
			return -1;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_column_list_main, null);
		initView(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host intent must carry the bundle "ProductCatalogBundle" holding the serializable
		// "ProductCatalog". This runs before onCreateView, so mproductCatalog is set before any
		// listener from initView can fire.
		Bundle mBundle = activity.getIntent().getBundleExtra(
				"ProductCatalogBundle");
		mproductCatalog = (ProductCatalogVO) mBundle
				.getSerializable("ProductCatalog");
	}

	private void initView(View view) {
		listView = (AlphabetListView) view
				.findViewById(R.id.product_column_main_listview);

		listView.getmListView().setDivider(
				getResources().getDrawable(R.color.common_layout_bg));
		listView.getmListView().setDividerHeight(2);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Rows are only ever appended, so a refresh over a filled list would
						// duplicate them. In that case the spinner is just stopped.
						if (productColumnList.isEmpty()) {
							new GetProductColumnItemDataAsyncTask(
									mproductCatalog.getProductid(),
									mproductCatalog.getId(), false).start();
						} else {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});

		pclAdapter = new ProductColumnListAdapter(getActivity(),
				productColumnList);
		listView.setAdapter(pclAdapter, positionListener);

		listView.setOnItemClickListener(new AlphabetOnItemClickListener() {

			public void OnItemClickListener(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = null;
				ProductColumnVO productColumnVO = (ProductColumnVO) parent
						.getItemAtPosition(position);
				object = productColumnVO;
				if (object != null) {
					productColumnVO = (ProductColumnVO) object;
					// The event label joins the product id and the item id, for example "3--42".
					EpStatisticsUtility.onEvent(getActivity(), "产品列表界面",
							productColumnVO.getProductId() + "--"
									+ productColumnVO.getItemID());// 事件统计
					if (productColumnVO.getProductId() == 7) {// 计量工具
						productColumnVO.setSource("计量工具列表页");
					} else {// 检验
						productColumnVO.setSource("检验列表页");// 来源
					}
					// Copies the type given through setCheckType onto the tapped item. If
					// setCheckType was never called, null is passed on.
					productColumnVO.setItemType(checkType);
					IntentUtil.goDetail(getActivity(), productColumnVO);
				}
			}
		});
		
		listView.setOnScrollLoadMoreListener(new OnScrollLoadMoreListener() {
			
			@Override
			public void OnScrollLoadMore(View view) {
				// Loads more only while the expected total in numRows exceeds the number of rows
				// already loaded.
				if(numRows > productColumnList.size()){
					new GetProductColumnItemDataAsyncTask(
							mproductCatalog.getProductid(), mproductCatalog.getId(), false)
							.start();
				}
			
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads only on a resume with an empty list and no load in flight, so coming back does not refetch.
		if (productColumnList.isEmpty() && mproductCatalog != null && !loading) {
			productColumnList.clear();
			new GetProductColumnItemDataAsyncTask(mproductCatalog.getProductid(),
					mproductCatalog.getId(), true).start();
		}
			
	}
	
	public class GetProductColumnItemDataAsyncTask extends Thread {

		private int productId = 0;
		private int catalogId = 0;

		public GetProductColumnItemDataAsyncTask(int productId, int catalogId,
				boolean isFirst) {
			this.productId = productId;
			this.catalogId = catalogId;
			// This runs on the caller's thread before start() and touches the views, so the task
			// must be built on the UI thread.
			loading = true;
			if (isFirst) {
				swipeRefreshLayout.setRefreshing(true);
			}
		}

		@Override
		public void run() {
			List<ProductColumnVO> newlist = new ArrayList<ProductColumnVO>();
			// Product 5 reads drugs, 3 reads tests and 7 reads calculators. Any other id posts an
			// empty list, which still clears loading and stops the spinners.
			if (this.productId == 5) {
				List<DrugLocalBean> localBaseItems = DrugDbController
						.getInstance().getDrugLocalsByCID(catalogId);
				newlist = drugLocalItemsToProductColumnList(localBaseItems);
			} else if (this.productId == 3) {
				List<TestLocalBean> localBaseItems = TestDbController
						.getInstance().getTestLocalsByCategoryID(catalogId);
				newlist = testLocalItemsToProductColumnList(localBaseItems);
			}else if (this.productId == 7) {
				List<CalculatorBean> localBaseItems = CalculatorDBController
						.getInstance().getCalculatorsByCategoryID(catalogId);
				newlist = calculatorNewToProductColumnList(localBaseItems);
			}
			// Message code 0 is the only code mHandler acts on.
			mHandler.obtainMessage(0, newlist).sendToTarget();
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if ((msg.what == 0)) {
				loading = false;

				@SuppressWarnings("unchecked")
				List<ProductColumnVO> recevieList = (List<ProductColumnVO>) msg.obj;

				if (recevieList != null) {
					productColumnList.addAll(recevieList);
					// pageIndex goes up when the row count differs from numRows, when the batch
					// was empty, or on the first page. For example, with numRows 0, a first batch
					// of 20 rows moves it from 0 to 1.
					if (numRows != productColumnList.size()
							|| (recevieList.isEmpty())
							|| (pageIndex == 0)) {
						pageIndex++;
					}
				}

				pclAdapter.FooterViewDeal(listView, productColumnList, numRows);

				pclAdapter.notifyDataSetChanged();
				listView.getmListView().onRefreshComplete();
				swipeRefreshLayout.setRefreshing(false);
				// After the first completed load, pull-to-refresh is turned off, so onRefresh can
				// only fire before then.
				swipeRefreshLayout.setEnabled(false);

			}

		};
	};

	private List<ProductColumnVO> calculatorNewToProductColumnList(
			List<CalculatorBean> allLocalItems) {
		List<ProductColumnVO> newlist = new ArrayList<ProductColumnVO>();
		// Each converter marks rows as downloaded (status 1), uses the row id as both itemID and
		// downloadItemID, and fixes productId to match its branch in run. Only the drug converter
		// also copies pubDate, subTitle and type.
		for (CalculatorBean localItem : allLocalItems) {
			ProductColumnVO mProductColumnVO = new ProductColumnVO();
			int itemID = localItem.getID();
			mProductColumnVO.setDownloadStatus(1);
			mProductColumnVO.setCatalogID(localItem.getCategoryID());
			mProductColumnVO.setDownloadItemID(itemID);
			mProductColumnVO.setItemID(itemID);
			mProductColumnVO.setCharTag(localItem.getCharTag());
			mProductColumnVO.setTag(localItem.getTag());
			mProductColumnVO.setTitle(localItem.getTitle());
			mProductColumnVO.setProductId(7);
			newlist.add(mProductColumnVO);
		}
		return newlist;
	}

	private List<ProductColumnVO> testLocalItemsToProductColumnList(List<TestLocalBean> allLocalItems) {
		List<ProductColumnVO> newlist = new ArrayList<ProductColumnVO>();
		for (TestLocalBean localItem : allLocalItems) {
			ProductColumnVO mProductColumnVO = new ProductColumnVO();
			int itemID = localItem.getItemID();
			mProductColumnVO.setDownloadStatus(1);
			mProductColumnVO.setCatalogID(localItem.getCategoryID());
			mProductColumnVO.setDownloadItemID(itemID);
			mProductColumnVO.setItemID(itemID);
			mProductColumnVO.setCharTag(localItem.getCharTag());
			mProductColumnVO.setTag(localItem.getTag());
			mProductColumnVO.setTitle(localItem.getTitle());
			mProductColumnVO.setProductId(3);
			newlist.add(mProductColumnVO);
		}
		return newlist;
	}

	private List<ProductColumnVO> drugLocalItemsToProductColumnList(
			List<DrugLocalBean> allLocalItems) {
		List<ProductColumnVO> newlist = new ArrayList<ProductColumnVO>();
		for (DrugLocalBean localItem : allLocalItems) {
			int itemID = localItem.getItemID();
			ProductColumnVO mProductColumnVO = new ProductColumnVO();
			mProductColumnVO.setCatalogID(localItem.getCategoryID());
			mProductColumnVO.setCharTag(localItem.getCharTag());
			mProductColumnVO.setDownloadItemID(itemID);
			mProductColumnVO.setDownloadStatus(1);
			mProductColumnVO.setItemID(itemID);
			mProductColumnVO.setTag(localItem.getTag());
			mProductColumnVO.setTitle(localItem.getTitle());
			mProductColumnVO.setPubDate(localItem.getPubDate());
			mProductColumnVO.setSubTitle(localItem.getSubTitle());
			mProductColumnVO.setProductId(5);
			mProductColumnVO.setType(localItem.getType());
			newlist.add(mProductColumnVO);
		}
		return newlist;
	}

}
