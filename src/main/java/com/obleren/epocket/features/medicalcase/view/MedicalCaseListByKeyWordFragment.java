/*
 * A fragment listing medical cases that match a keyword passed in its arguments, with
 * pull-to-refresh and paging. The fragment is the list's item-click, load-more and refresh
 * listener, and forwards each of these to a MedicalCaseListByKeyWordPresenter created in
 * onViewCreated. The presenter calls back showMedicalCaseList, setCanLoadMore, the loading methods
 * and the empty and network-error views. A tapped case turns its title gray at once, is recorded
 * through the presenter and opens MedclipDetailActivity.
 */
package com.obleren.epocket.features.medicalcase.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.Medclip.MedclipEntity;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseListByKeyWordPresenter;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MedicalCaseListByKeyWordFragment extends EPocketBaseFragment implements
        MedicalCaseListByKeyWordContract.View,
        AdapterView.OnItemClickListener, RefreshListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.cover_view) EPocketCoverView coverView;
    @BindView(R.id.listView) RefreshListView listView;

    /**
     * Argument key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String KEY_WORD = "KEY_WORD";

    private String keyWord;
    /**
     * Shared by reference with adapter. It is created in onCreate so it exists before
     * onViewCreated builds the adapter around it.
     */
    List<CommonDataItem> dataSource;
    CommonAdapter adapter;
    private MedicalCaseListByKeyWordContract.Presenter presenter;

    /**
     * Creating the fragment through this factory puts the keyword in the arguments Bundle, which
     * Android keeps when it recreates the fragment.
     */
    public static Fragment newInstance(String keyWord) {
        Fragment fragment = new MedicalCaseListByKeyWordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_WORD, keyWord);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binds the fields against the view the base class returns. onCreateContentView also binds
        // against the view it inflates.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyWord = getArguments().getString(KEY_WORD);
        }
        dataSource = new ArrayList<>();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout_* attributes on its root are not
        // applied by this call.
        View view = inflater.inflate(R.layout.fragment_list_view, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new CommonAdapter(getActivity(), dataSource,
                new int[]{ R.layout.item_medical_case_list});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnPullRefreshListener(this);

        // The presenter is built after the listeners are attached and started at once with the
        // keyword from onCreate. If no arguments were given, that keyword is null.
        presenter = new MedicalCaseListByKeyWordPresenter(this, keyWord);
        presenter.start();

        // As in the activity, an Integer bound to the title is a color resource id for its text. A
        // String bound to the case image is loaded as a book-type image, and that case returns
        // false.
        adapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object data) {

                if (view.getId() == R.id.tv_case_title && null != data && data instanceof Integer) {
                    TextView viewTv = (TextView) view;
                    int color = (Integer) data;
                    viewTv.setTextColor(getResources().getColor(color));
                    return true;
                }
                if (view.getId() == R.id.iv_case_img && null != data && data instanceof String) {
                    ImageLoaderUtils.displayImageForIv((ImageView) view,(String) data,
                            ImageLoaderUtils.ImageType.ImageTypeBook);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showMedicalCaseList(List<CommonDataItem> medicalList) {
        // A null or empty result leaves the current rows on screen. The empty state is driven
        // separately through showEmptyView.
        if (!ListUtils.isEmpty(medicalList)) {
            dataSource.clear();
            dataSource.addAll(medicalList);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        if (canLoadMore) {
            listView.onLoadComplete();
        } else {
            listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
        }
    }

    @Override
    public void showLoading() {
        listView.setPullRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // Stops both the pull indicator and the load-more state, so either kind of load ends the
        // same way here.
        listView.setPullRefreshing(false);
        listView.onLoadComplete();
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry restarts the presenter through start, not through a page-load method.
                presenter.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void hideNetworkErrorView() {
        super.hideNetworkErrorView();
    }

    @Override
    public void showEmptyView() {
        // Hides the list and shows the cover view's empty message. hideEmptyView reverses both.
        listView.setVisibility(View.GONE);
        coverView.showViewBySubjectWordPageEmptyMedCase();
    }

    @Override
    public void hideEmptyView() {
        coverView.hide();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonDataItem item = dataSource.get(position);
        final MedclipEntity medicalInfo = (MedclipEntity) item.getTag();

        // A row without a MedclipEntity tag is only tracked and does not open anything.
        if (null == medicalInfo) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // 统计病例列表点击
        Analyzer.trackAttentionToDetailClick("关注明细页",String.valueOf(medicalInfo.getId()),medicalInfo.getMedicalName(),keyWord);

        // The title is grayed straight away for visual feedback. The presenter then records the
        // case id as clicked before the detail page opens with source "主题词".
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_case_title);
        tvTitle.setTextColor(getResources().getColor(R.color.textColor_gray));
        presenter.storageClickedMedicalCase(Integer.valueOf(medicalInfo.getId()));
        startActivity(MedclipDetailActivity.getStartIntent(getActivity(),
                String.valueOf(medicalInfo.getId()), "主题词"));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    @Override
    public void loadMore() {
        presenter.loadMedicalCaseNextPage();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page. loadMore above asks the presenter for the next
        // one.
        presenter.loadMedicalCaseFirstPage();
    }

    @Override
    public void setPresenter(MedicalCaseListByKeyWordContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
