/*
 * Shows the saved direct-train sections as one flat list of section headers and selectable
 * entries, and sends the chosen entry's url through DirectTrainRequest when the go button is
 * tapped. initData fills trainItems from shared preferences and registers the request callbacks.
 * initView then hands the same list to ThroughTrainAdapter, which keeps the current pick and
 * updates the check flags in place. Either callback closes the loading dialog, opens the main tab
 * or the discussion circle, and finishes this screen.
 */
package com.obleren.epocket.throughTrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.Dordara.util.ProgressDialogWrapper;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.throughTrain.model.Sections;
import com.obleren.epocket.throughTrain.model.SectionsItems;
import com.obleren.epocket.throughTrain.model.ThroughTrainItem;
import com.obleren.epocket.throughTrain.util.DirectTrainRequest;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListDataSave;
import com.obleren.epocket.utils.MySharedPreferences;
import com.obleren.epocket.widget.EPocketRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ThroughTrainActivity extends BaseActivity {


    /**
     * Shared by reference with the adapter, so its check flags change these same objects; order is
     * a header followed by that header's entries, section after section.
     */
    private List<ThroughTrainItem> trainItems = new ArrayList<>();
    @BindView(R.id.throughTrain_rv)
    EPocketRecyclerView recyclerView;
    @BindView(R.id.tv_go)
    TextView tvGo;

    private ThroughTrainAdapter mAdapter;
    private DirectTrainRequest directTrainRequest;

    public static void start(Context context){
        Intent intent = new Intent(context, ThroughTrainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_throughtrain);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // initData has to run first: the adapter is built over trainItems, and directTrainRequest
        // is created there before the go listener can use it.
        initData();
        mAdapter = new ThroughTrainAdapter(trainItems);
        recyclerView.setAdapter(mAdapter);
        recyclerView.disableLoadingMore();
        recyclerView.disableRefresh();

        // Index 1 is the first section's first item only when that section has items; otherwise
        // it is a group header and nothing is selected. It matches the row pre-checked in initData.
        if(trainItems.size()>1 && trainItems.get(1) instanceof ThroughTrainItem.Child){
            mAdapter.setCurrSectionItem(((ThroughTrainItem.Child)trainItems.get(1)).sectionsItems);
        }

        tvGo.setOnClickListener(v-> {
            ProgressDialogWrapper.showLoading(ThroughTrainActivity.this,getString(R.string.train_go_loading));
            // Stays empty when nothing is picked, for example with no saved sections, and is still
            // sent.
            String directUrl = "";
            SectionsItems currSectionItem = mAdapter.getCurrSectionItem();
            if(currSectionItem!=null){
                Analyzer.trackDirecTrainGo("目标直达页",currSectionItem.getSectionTitle(),currSectionItem.getExtra()!=null ? currSectionItem.getExtra().getGroupName() : "");
                directUrl = currSectionItem.getUrl();
            }
            // The result arrives through the callbacks registered in initData; the loading dialog
            // stays up until one of them runs.
            directTrainRequest.setDirectTrain(directUrl);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData(){
        // A null or empty saved list leaves trainItems empty, so the screen shows no rows and no
        // entry starts picked.
        ListDataSave mSharePrefSave = ListDataSave.getInstance(this, "epocket_mycasessp_directlist");
        List<Sections> list = mSharePrefSave.getDataList("epocket_directlist_sections", Sections.class);
        if(list!=null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                Sections sections = list.get(i);
                ThroughTrainItem.Group group = new ThroughTrainItem.Group();
                group.title = sections.getTitle();
                // 0 marks a header and 1 an entry; the adapter uses this value directly as the
                // view type.
                group.type = 0;
                trainItems.add(group);
                List<SectionsItems> items = sections.getItems();
                if(items != null) {
                    for(int j = 0; j < items.size(); j++) {
                        ThroughTrainItem.Child child = new ThroughTrainItem.Child();
                        // The section title is written onto the item itself so the go button's
                        // analytics can read it later.
                        items.get(j).setSectionTitle(sections.getTitle());
                        child.sectionsItems = items.get(j);
                        child.type = 1;
                        // isSelect only decides whether the tag shows on the row; the current pick
                        // is kept in isCheck.
                        child.isSelect = items.get(j).isSelected();
                        child.groupTitle = sections.getTitle();
                        trainItems.add(child);
                    }
                }
            }

            // Example: section A with two items and B with one give A, A1, A2, B, B1, and A1 at
            // index 1 starts checked.
            if(trainItems.size() > 1) {
                trainItems.get(1).isCheck = true;
            }
        }

        directTrainRequest = new DirectTrainRequest() ;
        directTrainRequest.setSetDirectTrainResult(new DirectTrainRequest.SetDirectTrainResult() {
            @Override
            public void setDirectTrainSuccess() {
                ProgressDialogWrapper.dismissLoading();
                // Null when nothing was picked, which sends the flow to the main tab below.
                SectionsItems currSectionItem = mAdapter.getCurrSectionItem();
                String url = currSectionItem != null ? currSectionItem.getUrl() : null;

                MySharedPreferences.setTrainActive(true);
                List<SectionsItems> trainSelectList = new ArrayList<>();
                trainSelectList.add(currSectionItem);

                MySharedPreferences.setTrainActive(true);
                // A url containing "home", or an item without extra data, leads to the main tab.
                // Any other url opens the discussion circle at the item's group url.
                if(currSectionItem!=null && currSectionItem.getExtra()!=null && !currSectionItem.getUrl().contains("home")){
                    MySharedPreferences.setIsJump("train");
                    MainTabActivity.showDiscussCircle(ThroughTrainActivity.this,currSectionItem.getExtra().getGroupUrl());
                }else{
                    MySharedPreferences.setIsJump("train_home");
                    MainTabActivity.go(ThroughTrainActivity.this);
                }
                finish();
            }

            @Override
            public void setDirectTrainFail(Throwable throwable) {
                // On failure a toast is shown and the user still lands on the main tab, with the
                // jump flag set as for a home url.
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showToast(R.string.train_go_fail);
                MySharedPreferences.setIsJump("train_home");
                MainTabActivity.go(ThroughTrainActivity.this);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press returns false here without calling the superclass's onKeyDown, so the
        // base activity's key handling is not run from this method.
        return false;
    }
}
