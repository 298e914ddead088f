/*
 * Lists the detail rows of one product column: onAttach reads the column from the host activity's
 * intent, onCreateView builds the list and adapter and, if nothing is loaded yet, starts
 * GetProductColumnDataAsyncTask. The task loads rows from ColumnDetailDAO, and onPostExecuteUtil
 * filters them into ColumnDetailList and notifies the adapter. The adapter holds that same list
 * object, so it is refilled in place and not replaced.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.AlvaTor.netdata.BaseAsyncTask;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.OrmSqlite.DAO.ColumnDetailDAO;
import com.Dordara.POJO.RelationQuestionVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 产品详细页面listview的Fragment
 */
public class ColumnDetailListFragment extends Fragment
{
    private UpFreshListView listView;
    private ColumnDetailListAdapter cdlAdapter;
    private Context mcontext;
    private ProductColumnVO productColumn;
    private String TAG = ColumnDetailListFragment.class.getSimpleName();
    /**
     * Shared with cdlAdapter; clearing and refilling this instance is what updates the list on
     * screen.
     */
    private List<ColumnDetailVO> ColumnDetailList = new ArrayList<ColumnDetailVO>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.column_detail__list_main_list_fragment, container, false);
        mcontext = getActivity();
        initView(v);
        // Loads only when the list is empty, so a recreated view reuses rows already loaded, and
        // loads nothing when no column was received.
        if (ColumnDetailList.isEmpty() && productColumn != null)
        {
            new GetProductColumnDataAsyncTask(productColumn.getProductId(), productColumn.getUid()).execute();
        }
        return v;
    }

    private void initView(View v)
    {
        listView = (UpFreshListView) v.findViewById(R.id.column_detail_list_main_listview);
        cdlAdapter = new ColumnDetailListAdapter(getActivity(), ColumnDetailList);
        listView.setAdapter(cdlAdapter);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // 在Activity中获得Bundle数据
            Intent homeIntent = activity.getIntent();
            // Reads the same bundle key and entry that the activity reads in onCreate.
            Bundle receBundle = homeIntent.getBundleExtra("ProductColumnBundle");
            productColumn = (ProductColumnVO) receBundle.getSerializable("ProductColumn");
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnDoctorRegisterListener");
        }
    }

    /**
     * The activity uses this to apply text size changes; it is null until onCreateView has run.
     */
    public ColumnDetailListAdapter getCdlAdapter()
    {
        return cdlAdapter;
    }

    public void setCdlAdapter(ColumnDetailListAdapter cdlAdapter)
    {
        this.cdlAdapter = cdlAdapter;
    }

    private class GetProductColumnDataAsyncTask extends BaseAsyncTask<String, Integer, List<ColumnDetailVO>>
    {
        private int productId = 0;
        private String columnUId = null;
        private ColumnDetailDAO columnDetailDAO = null;

        public GetProductColumnDataAsyncTask(int productId, String columnUId)
        {
            super(mcontext, true, false);
            columnDetailDAO = ColumnDetailDAO.getInstance(mcontext);
            this.productId = productId;
            this.columnUId = columnUId;
        }

        @Override
        public List<ColumnDetailVO> doInBackground(String... params)
        {
            // Loads all rows for the product and column uid; the result goes to onPostExecuteUtil,
            // where null means failure.
            return columnDetailDAO.GetProductColumnDetailList(productId, columnUId);
        }

        public void onPostExecuteUtil(List<ColumnDetailVO> list)
        {
            // A null result keeps the current rows and shows a failure toast; otherwise the list
            // is rebuilt from scratch.
            if (list != null)
            {
                ColumnDetailList.clear();
                for (int i = 0; i < list.size(); i++)
                {
                    ColumnDetailVO columnDetail = list.get(i);
                    // Keeps a row only when isShow is not 0 and its type passes: type 0 needs
                    // non-empty content, type 1 never enters, type 2 needs at least one related
                    // question, and any other type always enters; rows of types 0 (empty), 1, 2
                    // (three related) and 5 leave the last two.
                    if (columnDetail.getIsShow() != 0) // 是否显示
                    {
                        if (columnDetail.getFieldShowType() == 0)
                        {
                            if (columnDetail.getContent() != null && !"".equals(columnDetail.getContent()))
                            {
                                ColumnDetailList.add(columnDetail);
                            }
                        }
                        else if (columnDetail.getFieldShowType() == 1)
                        {
                            // 类型1不加入列表
                        }
                        else if (columnDetail.getFieldShowType() == 2)
                        {
                            List<RelationQuestionVO> relatList = ColumnDetailDAO.getInstance(mcontext).getRelationQuestionList(columnDetail.getProductId(), columnDetail.getUid());
                            if (relatList != null && !relatList.isEmpty())
                            {
                                ColumnDetailList.add(columnDetail);
                            }
                        }
                        else
                        {
                            ColumnDetailList.add(columnDetail);
                        }
                    }
                }
                // The footer is removed only after a successful load.
                listView.removeFooterView();
            }
            else
            {
                Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
            }
            // The DAO is closed on both paths before the adapter redraws.
            columnDetailDAO.close();
            cdlAdapter.notifyDataSetChanged();
        }

        protected void onPreExecuteUtil()
        {
        }

        protected void onCanceledUtil()
        {
        }
    }
}
