/*
 * Shows a paged, pull-to-refresh list of literature items found for one keyword, acting as the
 * view half of a presenter contract. The keyword arrives through the fragment arguments. In
 * onViewCreated the fragment builds the adapter around its own list, then creates and starts a
 * presenter for that keyword. The presenter pushes results back through showLiteratureList and the
 * loading, empty and network-error callbacks, while pull-to-refresh, load-more and retry call back
 * into it. Tapping an item asks the presenter to store its id and opens the detail screen.
 */
package com.obleren.epocket.features.literature.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.Dordara.literature.LiteratureDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.presenter.LitaratureListByKeyWordPresenter;
import com.obleren.epocket.features.literature.presenter.LiteratureListByKeyWordContract;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiteratureListByKeyWordFragment extends EPocketBaseFragment implements
    LiteratureListByKeyWordContract.View, AdapterView.OnItemClickListener, RefreshListView
        .OnLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.cover_view) EPocketCoverView coverView;
  @BindView(R.id.listView) RefreshListView listView;
  /**
   * Argument key shared by newInstance and onCreate; both must use it or the keyword reads back as
   * null.
   */
  private static final String KEY_WORD = "KEY_WORD";
  private LiteratureListByKeyWordContract.Presenter presenter;
  private String keyWord;
  private Unbinder unbinder;

  /**
   * The keyword goes into the argument bundle rather than a field, so it is restored when the
   * system recreates the fragment.
   */
  public static Fragment newInstance(String keyWord) {

    Fragment fragment = new LiteratureListByKeyWordFragment();
    Bundle args = new Bundle();
    args.putString(KEY_WORD, keyWord);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      keyWord = getArguments().getString(KEY_WORD);
    }
    // The backing list is created before onViewCreated wraps it in the adapter; showLiteratureList
    // later changes this same instance in place, which is how the adapter sees new rows.
    dataSource = new ArrayList<>();
  }

  @Override
  protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View contentView = inflater.inflate(R.layout.fragment_list_view, null);
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  CommonAdapter adapter;
  List<CommonDataItem> dataSource;

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A single layout id is passed, so every row uses literature_item_layout.
    adapter = new CommonAdapter(getActivity(), dataSource, new int[] { R.layout.literature_item_layout });
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnLoadMoreListener(this);
    listView.setOnPullRefreshListener(this);
    // The presenter exists only from here on, so loadMore, onRefresh, retry and item clicks rely
    // on onViewCreated having run; setPresenter can replace it.
    presenter = new LitaratureListByKeyWordPresenter(this, keyWord);
    presenter.start();

    // The hook lets a title view take a colour resource id carried as an Integer tag; returning
    // true tells the adapter the view was handled, false leaves it to default binding.
    adapter.setViewHooker(new CommonAdapter.ViewHooker() {
      @Override public boolean isHookSuccess(int index, View view, Object tag) {
        if (view.getId() == R.id.tv_periodical_title && tag != null && tag instanceof Integer) {
          ((TextView) view).setTextColor(getResources().getColor((Integer) tag));
          return true;
        }
        return false;
      }
    });
  }

  @Override public Context context() {
    return getActivity();
  }

  @Override public void showLiteratureList(List<CommonDataItem> dataSource) {
    // Null or empty results leave the current rows untouched; non-empty results replace all rows
    // instead of appending, so after a next-page load only the list the presenter passes is shown.
    if (!ListUtils.isEmpty(dataSource)) {
      this.dataSource.clear();
      this.dataSource.addAll(dataSource);
      adapter.notifyDataSetChanged();
    }

  }

  @Override public void setCanLoadMore(boolean canLoad) {
    // Presenter callbacks can arrive after the binding has set the views to null in onDestroyView,
    // hence this guard and the ones below.
    if (listView == null) {
      return;
    }
    // True ends the footer's loading state so another page can be requested; false marks the end
    // of the list and the no-more handler shows a toast.
    if (canLoad) {
      listView.onLoadComplete();
    } else {
      listView.onLoadCompleteNoMore(RefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
    }
  }

  @Override public void showLoading() {
    if (listView == null) {
      return;
    }
    listView.setPullRefreshing(true);
  }

  @Override public void hideLoading() {
    if (listView == null) {
      return;
    }
    listView.setPullRefreshing(false);
    // Clears both the pull spinner and the load-more footer, so one call ends whichever kind of
    // load was running.
    listView.onLoadComplete();
  }

  @Override public void showNetworkErrorView() {
    // The retry click restarts the presenter through start().
    showNetworkErrorView(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.start();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override public void hideNetworkErrorView() {
    super.hideNetworkErrorView();
  }

  @Override public void showEmptyView() {
    // Hides the list and shows the cover view's empty state; hideEmptyView undoes both steps.
    if (listView == null || coverView == null) {
      return;
    }
    listView.setVisibility(View.GONE);
    coverView.showViewBySubjectWordPageEmptyLiterature();
  }

  @Override public void hideEmptyView() {
    if (listView == null || coverView == null) {
      return;
    }
    coverView.hide();
    listView.setVisibility(View.VISIBLE);
  }

  @Override public void setPresenter(LiteratureListByKeyWordContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The click position is used directly as an index into dataSource and its tag is cast to
    // LiteratureBean; a row without a tag is only tracked and opens nothing.
    LiteratureBean bean = (LiteratureBean) dataSource.get(position).getTag();
    if (bean == null) {
      SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      return;
    }
    Analyzer
        .trackAttentionToDetailClick("关注明细页", String.valueOf(bean.getId()), bean.getTitle(),
            keyWord);
    // The id is stored before the detail screen starts; the last argument to getStartIntent is a
    // source label.
    presenter.storageClickedLiterature(bean.getId());
    startActivity(LiteratureDetailActivity.getStartIntent(getActivity(), bean.getId(), "主题词"));
    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
  }

  @Override public void loadMore() {
    presenter.loadLiteratureNextPage();
  }

  @Override public void onRefresh() {
    presenter.loadLiteratureFirstPage();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The unbinder is null if the content view was never inflated; calling unbind a second time
    // throws IllegalStateException.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
