/*
 * Shows a one-page list of up to 20 recently used records for the menu category passed in the
 * start intent, and opens a record's detail screen when a row is tapped. getStartIntent packs the
 * category, and onCreate reads it back and calls initViews. initViews wires the list to
 * getDataSource and starts the single fetch. Each list item carries its UseRecord as a tag, so the
 * click handler can rebuild the detail request from it.
 */
package com.obleren.epocket.features.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.Dordara.Browser.IntentUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.UseRecord;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.widget.lv.XslRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserRecordHistoryActivity extends EPocketBaseActivity {

    public static final String EXTRA_MENU_CATEGORY = "EXTRA_MENU_CATEGORY";
    /**
     * Maximum number of records requested from the repository; the list shows one page of at most
     * this many.
     */
    private static final int USER_RECORD_HISTORY_COUNT = 20;
    @BindView(R.id.listView)
    XslRefreshListView listView;
    MenuCategory menuCategory;

    public static Intent getStartIntent(Context context, MenuCategory menuCategory) {
        Intent intent = new Intent(context, UserRecordHistoryActivity.class);
        intent.putExtra(EXTRA_MENU_CATEGORY, menuCategory);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record_history);
        // Without a category there is nothing to query, so the activity closes. The return keeps
        // initViews from running with a null menuCategory.
        menuCategory = (MenuCategory) getIntent().getSerializableExtra(EXTRA_MENU_CATEGORY);
        if (menuCategory == null) {
            finish();
            return;
        }
        // Only the measure-tool category gets a custom title; for any other category the default
        // title stays.
        if (menuCategory.getProductId() == MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId()) {
            setMyTitle(getString(R.string.title_activity_user_record_history, getString(R.string.menu_calculate_tool)));
        }
        initViews();
    }

    private void initViews() {
        // Paging and pull-to-refresh are off, so start() below is the only fetch.
        listView.setLoadMoreEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonDataItem item = listView.getDataSource().get(position);
                // The tag is the UseRecord attached in getDataSource, so the cast holds for every
                // row this list builds.
                UseRecord record = (UseRecord) item.getTag();
                ProductColumnVO vo = new ProductColumnVO(menuCategory.getProductId(), record.getItemId(), record.getTitle(), null);
                vo.setSource("最近使用");
                IntentUtil.goDetail(UserRecordHistoryActivity.this, vo);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setFetchDataListener(new XslRefreshListView.OnFetchDataListener() {
            @Override
            public Observable<List<CommonDataItem>> getData(int pageIndex, int pageSize) {
                // pageIndex and pageSize are ignored; every call runs the same query, capped at
                // USER_RECORD_HISTORY_COUNT.
                return getDataSource();
            }

            @Override
            public void onFetchError(int pageIndex, Throwable throwable) {
                showToast(ErrorMessageFactory.create(throwable));
            }
        });
        listView.start();
    }

    public Observable<List<CommonDataItem>> getDataSource() {
        return UserRecordRepository.getInstance().getHotRecordByProductId(menuCategory.getProductId(), USER_RECORD_HISTORY_COUNT).map(new Func1<List<UseRecord>, List<CommonDataItem>>() {
            @Override
            public List<CommonDataItem> call(List<UseRecord> records) {
                List<CommonDataItem> data = new ArrayList<>();
                // A null result from the repository becomes an empty list rather than an error.
                if (records == null) {
                    return data;
                }
                for (UseRecord record : records) {
                    CommonDataItem item = new CommonDataItem(R.layout.item_single_title);
                    item.bindView(com.obleren.R.id.tv_title, record.getTitle());
                    item.setTag(record);
                    data.add(item);
                }
                return data;
            }
        });

    }
}
