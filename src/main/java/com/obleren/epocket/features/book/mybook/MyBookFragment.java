/*
 * Shows the user's bookshelf as a three-column grid and acts as the passive view of a presenter
 * that owns the book list and all edit-mode state. onViewCreated builds the presenter around the
 * shared adapter before initView runs, because initView reads presenter.getBooks() and hands the
 * presenter to the item binder. presenter.start() runs last, once the grid is wired. From then on
 * the presenter decides whether the list, the logged-out empty panel or the empty panel with the
 * purchase link is visible. It also toggles edit mode and the selection counter, and the header
 * and delete-panel clicks route straight back to it.
 */
package com.obleren.epocket.features.book.mybook;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welveza.imageloader.XSLImageLoader;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.book.bought.BoughtBookActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.EPocketRecyclerView;
import com.obleren.xDesign.permission.XPermissionUtils;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的书架
 */

public class MyBookFragment extends EPocketBaseFragment implements MyBookContract.View {

	@BindView(R.id.my_book_list)
	EPocketRecyclerView bookList;

	@BindView(R.id.layout_no_books)
	LinearLayout emptyLayout;
	@BindView(R.id.layout_buy_book)
	LinearLayout buyBookLayout;
	@BindView(R.id.image_view_notice)
	ImageView imageNotice;

	/**
	 * The edit header and delete panel stay hidden until showEditMode and are hidden again by
	 * exitEditMode.
	 */
	@BindView(R.id.panel_edit_header)
	LinearLayout panelEditHeader;
	@BindView(R.id.tv_cancel_select)
	TextView tvCancelSelect;
	@BindView(R.id.tv_select_all)
	TextView tvSelectAll;
	@BindView(R.id.tv_select_count)
	TextView tvSelectCount;
	@BindView(R.id.panel_delete)
	LinearLayout panelDelete;

	@BindView(R.id.go_login)
	Button goLogin;
	@BindView(R.id.empty_view_hint)
	TextView emptyViewHint;

	/**
	 * Created in the constructor so that one adapter instance is both given to the presenter and
	 * attached to the list.
	 */
	private MultiTypeAdapter bookAdapter;

	MyBookContract.Presenter presenter;

	public MyBookFragment() {
		bookAdapter = new MultiTypeAdapter();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_book_layout, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter must exist before initView, which dereferences it while registering the
		// binder and setting the items.
		setPresenter(new MyBookPresenter(getActivity(), this, bookAdapter));
		initView();
		presenter.start();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// The adapter is given the presenter's own book list, so the grid shows whatever that list
		// holds once the adapter is notified.
		bookAdapter.setItems(presenter.getBooks());
		bookAdapter.register(MyBookBean.class, new MyBookItemBinder(presenter, getActivity()));
		bookList.disableLoadingMore();
		bookList.disableRefresh();
		bookList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		bookList.setAdapter(bookAdapter);

		bookList.setOnActionListener(new EPocketRecyclerView.OnActionListener() {
			@Override
			public void onLoadMore() {
				presenter.loadData(true);
			}

			@Override
			public void onRefresh() {
				//not support
			}
		});

		goLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserRepository.getInstance().goToLoginActivity(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		buyBookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analyzer.trackPageView("page", "已购图书页");
				// The purchased-books page opens whether READ_PHONE_STATE is granted or denied;
				// the request only shows the prompt first.
				XPermissionUtils.checkAndRequestPermission(getActivity(), Manifest.permission.READ_PHONE_STATE, new XPermissionUtils.XPermissionCallback() {
					@Override
					public void onGranted() {
						goBoughtBook();
					}

					@Override
					public void onDenied() {
						goBoughtBook();
					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Image loading pauses only while a fling settles and resumes on both idle and
				// dragging, so covers still load while a finger moves the list.
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					XSLImageLoader.getInstance().pause();
				} else {
					XSLImageLoader.getInstance().resume();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			}
		});
	}

	private void goBoughtBook() {
		StatisticsUtil.UMStatistics(getActivity(), "已购图书");
		startActivity(new Intent(getActivity(), BoughtBookActivity.class));
	}

	/**
	 * Loading, error and network callbacks do nothing here; after a failure the screen keeps
	 * whatever state it last showed.
	 */
	@Override
	public void showLoading() {
		//ignore
	}

	@Override
	public void hideLoading() {
		//ignore
	}

	@Override
	public void showLoadMoreError() {
		//ignore
	}

	@Override
	public void showError(String msg) {
		//ignore
	}

	/**
	 * Empty shelf for a logged-in user: hint and purchase link shown, login button hidden.
	 * showNotLoginEmptyView sets the opposite combination.
	 */
	@Override
	public void showEmptyView() {
		emptyLayout.setVisibility(View.VISIBLE);
		bookList.setVisibility(View.GONE);
		goLogin.setVisibility(View.GONE);
		emptyViewHint.setText(R.string.my_book_empty_hint);
		buyBookLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNotLoginEmptyView() {
		emptyLayout.setVisibility(View.VISIBLE);
		bookList.setVisibility(View.GONE);
		goLogin.setVisibility(View.VISIBLE);
		emptyViewHint.setText(R.string.my_book_not_login_hint);
		buyBookLayout.setVisibility(View.GONE);
	}

	@Override
	public void showNetworkErrorView() {
		//ignore
	}

	@Override
	public void hideEmptyView() {
		// Only swaps the empty panel for the list; the login button and purchase link keep the
		// visibility the last empty view gave them.
		emptyLayout.setVisibility(View.GONE);
		bookList.setVisibility(View.VISIBLE);
	}

	@Override
	public void showUpdateBookMark(boolean hasUpdate) {
		imageNotice.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showEditMode() {
		((EPocketBaseActivity) getActivity()).hideToolbar();

		buyBookLayout.setVisibility(View.GONE);
		panelDelete.setVisibility(View.VISIBLE);
		panelEditHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public void exitEditMode() {
		EPocketBaseActivity activity = ((EPocketBaseActivity) getActivity());
		// With no activity attached, this returns before touching the toolbar or the panels,
		// leaving edit-mode panels as they were.
		if (activity == null) {
			return;
		}
		activity.showToolbar();

		buyBookLayout.setVisibility(View.VISIBLE);
		panelDelete.setVisibility(View.GONE);
		panelEditHeader.setVisibility(View.GONE);
	}

	@Override
	public void showSelectTips(int select) {
		// select_count is a format string whose argument is the count, e.g. select = 3 puts 3 into
		// the text.
		tvSelectCount.setText(getString(R.string.select_count, select));
	}

	@Override
	public void showAllSelect() {
		tvSelectAll.setText(R.string.select_all);
	}

	@Override
	public void showAllUnSelect() {
		tvSelectAll.setText(R.string.cancel_all);
	}

	@Override
	public void setCanDeleteBooks(boolean canDelete) {
		panelDelete.setEnabled(canDelete);
	}

	/**
	 * Header and delete clicks only forward to the presenter, which changes the selection and
	 * calls back into the view methods above.
	 */
	@OnClick({R.id.tv_cancel_select})
	void onCancelEditClick() {
		presenter.exitEditMode();
	}

	@OnClick({R.id.tv_select_all})
	void onSelectAllClick() {
		presenter.selectOrCancelAllBooks();
	}

	@OnClick({R.id.panel_delete})
	void onDeleteBookClick() {
		presenter.deleteSelectedBooks();
	}

	@Override
	public void setPresenter(MyBookContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenter is torn down with the view; the next onViewCreated builds a fresh one.
		presenter.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binds the annotated fields against the full view that the base fragment returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, view);
		return view;
	}
}
