/*
 * Fetches the user's published posts twenty per page through EPocketHttpService and builds the
 * flat list the view shows, with year headers placed between posts. start and loadPostFirstPage
 * reset pageIndex to 1, and loadPostNextPage fetches that page and advances pageIndex only when
 * the request succeeds. Results arrive on the main thread, where fromatData appends to the shared
 * mainItems list that is handed to the view on every page. The isFirst and isVisibleToUser flags
 * decide between full-screen states and toasts.
 */
package com.obleren.epocket.features.user.userInfo.presenter;

import com.obleren.R;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.user.userInfo.model.UserInfoPublishItem;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultBean;
import com.obleren.epocket.network.http.HttpResponseListOperator;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.utils.ListUtils;

import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoPublishPresenter implements UserInfoPublishContract.Presenter {
    private UserInfoPublishContract.View mView;
    /**
     * Only a successful page advances this, so after a failure the next call asks for the same
     * page again.
     */
    private int pageIndex = 1;
    private boolean isVisibleToUser = false;
    /**
     * Stays true until a page with posts arrives, or until a network failure is handled without
     * the error view.
     */
    private boolean isFirst = true;

    private Subscription subscription;
    /**
     * Holds UserInfoPublishItem year headers and UserInfoResultBean posts in display order, and
     * each header is followed directly by a post, so the last element is always a post.
     */
    private LinkedList<Object> mainItems;

    public UserInfoPublishPresenter(UserInfoPublishContract.View view) {
        mView = view;
        mainItems = new LinkedList<>();
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    @Override
    public void start() {
        isFirst = true;
        loadPostFirstPage();
    }

    @Override
    public void loadPostFirstPage() {
        pageIndex = 1;
        mView.showLoading();
        loadPostNextPage();
    }

    @Override
    public void loadPostNextPage() {
        // Cancels the earlier request first, so a slow older response cannot append to mainItems
        // after a newer request has started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = EPocketHttpService.getConfigCenterApi().getPostList(pageIndex, 20)
                .lift(new HttpResponseListOperator<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoResult -> {
                    mView.hideLoading();
                    mView.hideEmptyView();
                    mView.hideNetworkErrorView();
                    if (pageIndex == 1) {
                        mainItems.clear();
                    }

                    // An empty first page stops here and leaves pageIndex unchanged. An empty
                    // later page falls through, adds nothing and shows the same list again.
                    if (ListUtils.isEmpty(userInfoResult.getList())) {
                        if (pageIndex == 1) {
                            // A refresh the user can see after the first load keeps the current
                            // screen and only shows a toast. In every other case the empty view is
                            // shown.
                            if (isVisibleToUser && !isFirst) {
                                mView.showToast(R.string.load_empty);
                            } else {
                                mView.showEmptyView();
                            }
                            return;
                        }
                    }
                    if(isFirst){
                        isFirst = false;
                    }
                    fromatData(userInfoResult.getList());
                    mView.showPostList(mainItems, pageIndex);
                    // With totalCount 45, page 2 gives 45 <= 40, which is false, so more can load.
                    // Page 3 gives 45 <= 60, so load-more is turned off.
                    if (userInfoResult.getTotalCount() <= pageIndex * 20) {
                        mView.setCanLoadMore(false);
                    } else {
                        mView.setCanLoadMore(true);
                    }
                    pageIndex++;
                }, throwable -> {
                    mView.hideLoading();
                    mView.setCanLoadMore(true);
                    if (throwable instanceof NetworkConnectionException || throwable instanceof UnknownHostException) {
                        // Only a first load the user can see gets the full network-error view.
                        // Later failures show a toast if the list is visible, and they mark the
                        // first load as done.
                        if (isVisibleToUser && isFirst) {
                            mView.showNetworkErrorView();
                        } else {
                            if (isVisibleToUser) {
                                mView.showToast(R.string.no_net_info);
                            }
                            if (isFirst) {
                                isFirst = false;
                            }
                        }
                    } else {
                        String errorMessage = ErrorMessageFactory.create(throwable);
                        mView.showToast(errorMessage);
                    }

                });

    }

    /**
     * Appends posts to mainItems and puts a year header before each change of year. Each post's
     * monthTime is its time from the sixth character on, or "" when that time equals the previous
     * post's time. At i == 0, the previous post is the last item already in mainItems, so grouping
     * carries across pages. For example, "2020-03-05", "2020-03-05", "2019-12-01" give: header
     * 2020, "03-05", "", header 2019, "12-01".
     */
    private void fromatData(List<UserInfoResultBean> data) {
        for (int i = 0; i < data.size(); i++) {
            UserInfoPublishItem year = new UserInfoPublishItem();
            final UserInfoResultBean model = data.get(i);
            String yearStr = getYearStr(model.getTime());
            if (i == 0) {
                if (mainItems.size() > 0) {
                    if (!yearStr.equals(getYearStr(((UserInfoResultBean) mainItems.get(mainItems.size() - 1)).getTime()))) {
                        year.setYear(yearStr);
                        model.setMonthTime(model.getTime().substring(5));
                        mainItems.add(year);
                        mainItems.add(model);
                    } else {
                        if(((UserInfoResultBean) mainItems.get(mainItems.size() - 1)).getTime().equals(model.getTime())){
                            model.setMonthTime("");
                        }else{
                            model.setMonthTime(model.getTime().substring(5));
                        }
                        mainItems.add(model);
                    }
                } else {
                    year.setYear(yearStr);
                    mainItems.add(year);
                    model.setMonthTime(model.getTime().substring(5));
                    mainItems.add(model);
                }
            } else {
                if (!yearStr.equals(getYearStr(data.get(i - 1).getTime()))) {
                    year.setYear(yearStr);
                    model.setMonthTime(model.getTime().substring(5));
                    mainItems.add(year);
                    mainItems.add(model);
                } else {
                    if(!model.getTime().equals(data.get(i - 1).getTime())){
                        model.setMonthTime(model.getTime().substring(5));
                    }else{
                        model.setMonthTime("");
                    }
                    mainItems.add(model);
                }
            }
        }
    }

    /**
     * Returns the text before the first '-', for example "2020" for "2020-03-05", or "" when there
     * is no dash, so all dashless times count as one year.
     */
    private String getYearStr(String time) {
        String year = "";
        if (time.contains("-")) {
            year = time.split("-")[0];
        }
        return year;
    }

    @Override
    public void destroy() {

        // Stops a pending request so its callbacks do not reach a view that is being torn down.
        if (subscription != null)
            subscription.unsubscribe();
    }
}
