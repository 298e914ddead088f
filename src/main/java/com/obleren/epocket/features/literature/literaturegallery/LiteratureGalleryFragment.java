/*
 * Shows a paged, pull-to-refresh list of literature images. onViewCreated wires the RecyclerView,
 * the adapter and the two listeners, then loads page 1. getLiteratureGalleryList fetches 20 items
 * per page on an IO thread and delivers them on the main thread, where the shared listItemBeans is
 * replaced on refresh or appended to on load-more. The inner adapter binds rows from that same
 * list, works out each row's read state from the user record repository, and opens the detail
 * screen on click. A failed load rolls back the page counter and shows either a network error view
 * with retry or a toast.
 */
package com.obleren.epocket.features.literature.literaturegallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.LiteratureGalleryDetailBean;
import com.obleren.epocket.features.literature.model.LiteratureGalleryListBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LiteratureGalleryFragment extends EPocketBaseFragment {

    private RefreshRecyclerView recyclerView;
    private LiteratureGalleryAdapter adapter;
    /**
     * Shared by the fetch callbacks and the adapter. It is null until the first successful load,
     * which getItemCount reports as 0 rows.
     */
    private List<LiteratureGalleryDetailBean> listItemBeans;
    /**
     * The 1-based number of the page requested most recently. A refresh resets it to 1.
     */
    private int pageIndex;

    @Nullable
    @Override
    protected View onCreateContentView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_literature_gallery, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recyclerview);
        adapter = new LiteratureGalleryAdapter();
        // Each fetch is added to this composite, so it must exist before the
        // getLiteratureGalleryList call at the end of this method.
        subscriptionList = new CompositeSubscription();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        recyclerView.setOnPullRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiteratureGalleryList(true);
            }
        });

        recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getLiteratureGalleryList(false);
            }

        });
        // The first load goes through the refresh path, so it starts at page 1 and assigns the
        // list rather than appending to it.
        getLiteratureGalleryList(true);
    }


    /**
     * isRefresh selects the mode. true resets to page 1 and replaces the list; false advances the
     * page and appends to it. Example: a refresh requests page 1, then two load-mores request
     * pages 2 and 3.
     */
    private void getLiteratureGalleryList(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // The indicator is shown for both modes; finishAndEnable clears it on success and on error
        // alike.
        recyclerView.setPullRefreshing(true);
        // The page size of 20 passed here must match the size check in the success callback, or
        // paging will stop early or never stop.
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .getLiteratureGalleryList(pageIndex, 20)
                .lift(new OperatorNewRequestMap<LiteratureGalleryListBean>())
                .map(new Func1<LiteratureGalleryListBean, List<LiteratureGalleryDetailBean>>() {
                    @Override
                    public List<LiteratureGalleryDetailBean> call(LiteratureGalleryListBean bean) {
                        // A null body or a null image list becomes an empty list, so the
                        // subscriber always receives a non-null list. Its size of 0 then ends
                        // paging.
                        if (bean == null || bean.getImages() == null) {
                            return new ArrayList<LiteratureGalleryDetailBean>();
                        }
                        return bean.getImages();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiteratureGalleryDetailBean>>() {
                    @Override
                    public void call(List<LiteratureGalleryDetailBean> list) {
                        // Load-more appends to the list from an earlier success, so it relies on a
                        // refresh having already set listItemBeans.
                        if (isRefresh) {
                            listItemBeans = list;
                        } else {
                            listItemBeans.addAll(list);
                        }
                        // A full page means more may follow. A shorter page, for example 7 items,
                        // is taken as the last one, and the view is told so with the
                        // NO_MORE_LOAD_SHOW_TOAST handler.
                        if (list.size() == 20) {
                            recyclerView.onLoadComplete();
                        } else {
                            recyclerView.onLoadCompleteNoMore(RefreshRecyclerView.NoMoreHandler.NO_MORE_LOAD_SHOW_TOAST);
                        }
                        finishAndEnable();
                        // The adapter is notified only after the list has been updated, so the
                        // rebind sees the new rows.
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        // Undoes the increment so that the next load-more asks for the same page
                        // again. Example: if page 3 fails, pageIndex goes back to 2 and the retry
                        // requests 3.
                        if (!isRefresh) {
                            pageIndex--;
                        }
                        // Resets the load-more state even on failure, so the user can trigger
                        // another attempt.
                        recyclerView.onLoadComplete();
                        finishAndEnable();
                        // Connection failures get a full error view with a retry button; any other
                        // error becomes a toast built by ErrorMessageFactory.
                        if (e instanceof NetworkConnectionException) {
                            showNetworkErrorView();
                        } else {
                            showToast(ErrorMessageFactory.create(e));
                        }
                    }
                })
        );
    }

    /**
     * Stops the refresh indicator and makes pull-to-refresh available again. Both the success path
     * and the error path call it.
     */
    private void finishAndEnable() {
        recyclerView.setPullRefreshing(false);
        recyclerView.setPullRefreshEnable(true);
    }

    public void showNetworkErrorView() {
        // Retry hides the error view and reloads from page 1 through the refresh path.
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideNetworkErrorView();
                getLiteratureGalleryList(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Reads the outer fragment's listItemBeans directly rather than keeping its own copy.
     */
    public class LiteratureGalleryAdapter extends RecyclerView.Adapter<LiteratureGalleryAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_literature_gallery_view, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int i) {

            final LiteratureGalleryDetailBean bean = listItemBeans.get(i);

            holder.literatureGalleryTitle.setText(bean.getImageTitle());
            holder.literatureGallerySubtitle.setText(bean.getImageSource());
            ImageLoaderUtils.displayImageForIv(holder.literatureGalleryImage, bean.getImageLink(), ImageLoaderUtils.defaultLiteratureGalleryOpts);

            // The read flag is held in memory only. The repository is queried only while the flag
            // is false; once a query returns true, the flag stays set on the bean and is not
            // checked again.
            if (!bean.isRead()) {
                bean.setRead(UserRecordRepository.getInstance().isExistSearchReadRecordByElement(String.valueOf(bean.getId()), "literature"));
            }

            holder.setReadStatus(bean.isRead());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Analyzer.trackClickForGallery("\u5b66\u672f\u56fe\u7247\u5217\u8868\u9875", String.valueOf(bean.getId()), bean.getImageTitle(), "\u5b66\u672f\u56fe\u7247\u5217\u8868\u9875\u70b9\u51fb");
                    // Only the view and the repository are updated here, not bean.isRead. The next
                    // bind therefore queries the repository again and finds this new record.
                    holder.setReadStatus(true);
                    UserRecordRepository.getInstance().addSearchReadRecord(String.valueOf(bean.getId()), "literature");
                    // Passes the image id and title to the detail screen.
                    getActivity().startActivity(LiteratureGalleryDetailActivity.getStartIntent(getActivity(), bean.getId(), bean.getImageTitle()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return listItemBeans == null ? 0 : listItemBeans.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView literatureGalleryImage;
            private TextView literatureGalleryTitle;
            private TextView literatureGallerySubtitle;


            public ViewHolder(View itemView) {
                super(itemView);
                literatureGalleryImage = (ImageView) itemView.findViewById(R.id.literature_gallery_image);
                literatureGalleryTitle = (TextView) itemView.findViewById(R.id.literature_gallery_title);
                literatureGallerySubtitle = (TextView) itemView.findViewById(R.id.literature_gallery_subtitle);
            }

            /**
             * The title's enabled state carries the read status: enabled means read, disabled
             * means unread.
             */
            public void setReadStatus(boolean isRead){
                literatureGalleryTitle.setEnabled(isRead);
            }

        }
    }
}
