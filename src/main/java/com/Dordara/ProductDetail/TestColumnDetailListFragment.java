/*
 * Shows one laboratory test's descriptive fields as a list of title and content rows. When the
 * fragment attaches, it reads either a serialized ProductColumnVO or a numeric test id from the
 * host activity's intent. When its view is created and the list is still empty, it starts a
 * background task that loads the TestBean by that id and maps it into rows in a fixed field order.
 * Back on the UI side, rows without content are dropped and the rest refill the adapter's list.
 * The title and favourite logo of the host ColumnDetailActivity are then set from the loaded bean.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.TestBean;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.POJO.TestTableDescriptionVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.upgrade.PresetDataRepairUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 检验的信息
 */
public class TestColumnDetailListFragment extends BaseFragment
{
	private ListView listView;
	/**
	 * The same list object is handed to the adapter in initView and is only cleared and refilled,
	 * never replaced, so notifyDataSetChanged sees the new rows. It survives view recreation of
	 * this fragment instance, which is why onCreateView reloads only when it is empty.
	 */
	private List<ColumnDetailVO> ColumnDetailList = new ArrayList<>();
	private ColumnDetailListAdapter cdlAdapter;
	/**
	 * Set in onAttach only when the intent carries no ProductColumnBundle; otherwise it stays 0.
	 */
	private int testId;
	private ProductColumnVO productColumn;
	/**
	 * Written by doInBackground and read afterwards in onPostExecuteUtil for the title and
	 * favourite logo.
	 */
	private TestBean testVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contenView = inflater.inflate(R.layout.column_detail_list_main_list_fragment, container,
				false);
		initView(contenView);
		if (ColumnDetailList.isEmpty())
		{
			// A passed column's item id takes precedence over testId.
			if (productColumn != null)
			{
				GetProductColumnDataAsyncTask pcDataTask = new GetProductColumnDataAsyncTask(
						productColumn.getItemID());
				pcDataTask.execute();
			}
			else {

				GetProductColumnDataAsyncTask pcDataTask = new GetProductColumnDataAsyncTask(
						testId);
				pcDataTask.execute();
			}


		}
		return contenView;
	}

	private void initView(View contenView)
	{
		listView = (ListView) contenView.findViewById(R.id.column_detail_list_main_listview);
		cdlAdapter = new ColumnDetailListAdapter(getActivity(), ColumnDetailList);
		listView.setAdapter(cdlAdapter);
	}

	/**
	 * 异步的查询检验表中的相关数据
	 * 
	 */
	private class GetProductColumnDataAsyncTask extends
			BaseAsyncTask<String, Integer, List<ColumnDetailVO>>
	{
		private int itemId = 0;

		public GetProductColumnDataAsyncTask(int itemId)
		{
			super(getActivity(), true, false);
			this.itemId = itemId;
		}

		@Override
		public List<ColumnDetailVO> doInBackground(String... params)
		{
			List<ColumnDetailVO> cdList = new ArrayList<ColumnDetailVO>();
			TestDbController testDb = TestDbController.getInstance();
			// Stored in the outer field rather than a local so onPostExecuteUtil can reach it.
			testVO = testDb.getTestByID(itemId);
			if (testVO != null)
			{
				cdList = getTestVOToColumnDetailVO(testVO);
			}
			return cdList;
		}

		@Override
		public void onPostExecuteUtil(List<ColumnDetailVO> list)
		{
			// The fragment may have been detached while the query ran.
			if(getActivity() == null)
			{
				return;
			}
			if (list != null && list.size() != 0)
			{
				ColumnDetailList.clear();
				// Removing in place through the iterator drops rows whose content is null or
				// empty. For example, a test with only TestName and Summary filled shows two rows,
				// not sixteen.
				for (Iterator<ColumnDetailVO> iterator = list.iterator(); iterator.hasNext();)
				{
					ColumnDetailVO detail = iterator.next();
					if (TextUtils.isEmpty(detail.getContent()))
					{
						iterator.remove();
					}
				}
				// Only reached when the task returned at least one row, although all of them may
				// have been filtered out above.
				ColumnDetailList.addAll(list);
				((ColumnDetailActivity) getActivity()).setTitle(testVO.getTestName());
				((ColumnDetailActivity) getActivity()).updateFavLogo(3,testVO.getID(),0);
			}
			else if (productColumn != null)
			{
				// No rows came back for a column passed by bundle, so the repair utility is asked
				// for its empty-file dialog for that column.
				PresetDataRepairUtility presetDataRepairUtility = new PresetDataRepairUtility();
				if (getActivity() != null)
				{
					presetDataRepairUtility.getEmptyFileDialog(getActivity(), productColumn);
				}
			}
			else
			{
				getActivity().runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						Toast.makeText(getActivity(), "数据被损坏，请退出软件清除缓存，重新进入", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Runs in every branch, so the list view reflects whatever ColumnDetailList now holds.
			cdlAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecuteUtil()
		{
		}

		@Override
		protected void onCanceledUtil()
		{
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Intent intent = activity.getIntent();
		Bundle productColumnBundle = intent.getBundleExtra("ProductColumnBundle");
		if (productColumnBundle != null)
		{
			productColumn = (ProductColumnVO) productColumnBundle.getSerializable("ProductColumn");
		}
		else
		{
			// The webinfoid_key extra must be a decimal integer string; Integer.valueOf parses it.
			testId = Integer.valueOf(intent.getStringExtra("webinfoid_key"));
		}
	}

	public ColumnDetailListAdapter getCdlAdapter()
	{
		return cdlAdapter;
	}

	public void setCdlAdapter(ColumnDetailListAdapter cdlAdapter)
	{
		this.cdlAdapter = cdlAdapter;
	}

	/**
	 * Builds one row per descriptor, in the order from getTestVoTitleNameListInstance. The alias
	 * picks the bean value through currentParam and becomes the column flag, while getFieldName
	 * supplies the shown title. Product id 3 tags every row as a test item, and only
	 * SpecimenCollection gets show type 2; all others get 0. Rows are built even when their
	 * content is empty; filtering happens in onPostExecuteUtil.
	 */
	public List<ColumnDetailVO> getTestVOToColumnDetailVO(TestBean testVO)
	{
		List<ColumnDetailVO> columnVOList = new ArrayList<ColumnDetailVO>();

		List<TestTableDescriptionVO> testDescriptionList = getTestVoTitleNameListInstance();
		for (TestTableDescriptionVO description : testDescriptionList)
		{
			String filedName = description.getFieldAliasName();
			String titleName = description.getFieldName();
			String content = testVO.currentParam(filedName, testVO);
			ColumnDetailVO columnDetailV = new ColumnDetailVO();

			columnDetailV.setTitle(titleName);
			columnDetailV.setColumnFlag(filedName);
			columnDetailV.setContent(content);
			columnDetailV.setItemId(testVO.getID());
			// 说明是检验的项目
			columnDetailV.setProductId(3);

			if ("SpecimenCollection".equals(filedName))
			{
				// 样本采集使用单独的显示类型
				columnDetailV.setFieldShowType(2);
			}
			else
			{
				columnDetailV.setFieldShowType(0);
			}
			columnDetailV.setIsShow(1);
			columnDetailV.setIsPreset(1);

			columnVOList.add(columnDetailV);
		}
		return columnVOList;
	}

	/**
	 * 初始化数据库的只读字段
	 */
	private List<TestTableDescriptionVO> getTestVoTitleNameListInstance()
	{
		// The list order is the display order of the sixteen fields.
		List<TestTableDescriptionVO> testVOList = new ArrayList<TestTableDescriptionVO>();

		testVOList.add(new TestTableDescriptionVO("TestName", "检验名称"));
		testVOList.add(new TestTableDescriptionVO("SampleType", "样本类型"));
		testVOList.add(new TestTableDescriptionVO("NormalValueDescription", "参考范围"));
		testVOList.add(new TestTableDescriptionVO("TestDescription", "临床意义"));
		testVOList.add(new TestTableDescriptionVO("DiseaseRelated", "相关疾病"));
		testVOList.add(new TestTableDescriptionVO("RelationTest", "相关检查"));
		testVOList.add(new TestTableDescriptionVO("Summary", "简介"));
		testVOList.add(new TestTableDescriptionVO("TestWhys", "检查目的"));
		testVOList.add(new TestTableDescriptionVO("TestWhen", "检查时机"));
		testVOList.add(new TestTableDescriptionVO("SuffererPrepare", "患者准备"));
		testVOList.add(new TestTableDescriptionVO("SwatchGather", "样本收集"));
		testVOList.add(new TestTableDescriptionVO("TestPrinciple", "检验原理"));
		testVOList.add(new TestTableDescriptionVO("ResultEffectReason", "影响因素"));
		testVOList.add(new TestTableDescriptionVO("ReferenceDocumentTitle", "参考文献"));
		testVOList.add(new TestTableDescriptionVO("RelationQuestion", "相关问题"));
		testVOList.add(new TestTableDescriptionVO("SpecimenCollection", "样本采集"));

		return testVOList;
	}

}
