/*
 * Builds the periodical home page: two buttons open the periodical store in "generalJournal" or
 * "specificJournal" mode, the subscribed header opens the full subscribed list or a login prompt,
 * and a single homepage request fills both the subscribed row and the three-column hot grid.
 * getSubscribedPeriodical is the only loader, and it is called on view creation, on every resume,
 * on swipe refresh and from the retry view. Each section it fills is cleared before rows are
 * added, so repeated loads replace content rather than append to it. Request subscriptions go into
 * the inherited subscriptionList. Hot items can subscribe or unsubscribe in place through methods
 * of JournalBaseFragment.
 */
package com.obleren.epocket.features.literature.periodical;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.literature.model.JournalHomePageBean;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.features.literature.periodicalstore.JournalBaseFragment;
import com.obleren.epocket.features.literature.periodicalstore.PeriodicalStoreActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.literature.view.SubscribedItemView;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.CategoryHeader;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiteraturePeriodicalFragment extends JournalBaseFragment {
    private static final int RECENT_READ_LIMIT = 3;
    private static final int GET_SUBSCRIBED_PERIODICAL_DEFAULT_NUM = 3;
    private static final int ROW_SPACING = 15;

    /**
     * Hidden together with hotBooksContainer when the recommendation list is empty, and shown
     * again on the next non-empty load.
     */
    @BindView(R.id.department_hot_header)
    CategoryHeader hotBooksHeader;
    @BindView(R.id.subscribed_header)
    CategoryHeader subscribedHeader;

    @BindView(R.id.generalJournalBtn)
    TextView generalJournalBtn;
    @BindView(R.id.specificJournalBtn)
    TextView specificJournalBtn;
    @BindView(com.obleren.R.id.container)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Horizontal row of subscribed items; each child gets width 0 and weight 1, so n items split
     * the width evenly, e.g. three items take a third each.
     */
    @BindView(R.id.subscribed_container)
    LinearLayout subscribedContainer;
    /**
     * Holds the recommendation items, three per row, with columns assigned by getLayoutParams.
     */
    @BindView(R.id.hot_read_books_container)
    GridLayout hotBooksContainer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribedHeader = (CategoryHeader) view.findViewById(R.id.subscribed_header);
        // Fills every @BindView field; it must run before the listeners below are attached, or
        // those field reads would hit null.
        ButterKnife.bind(this, view);

        // Logged-in users go to the full subscribed list; anyone else gets the login dialog with
        // the subscription hint text and image instead.
        subscribedHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserRepository.getInstance().isLogin()) {
                    SubscribedPeriodicalActivity.go(getActivity());
                } else {
                    EpocketUserManageConstantDialog.unLoginNewDialog(getActivity(), getString(R.string.quickly_login_tip2_for_subscribed_periodical), R.drawable.float_literature_login);
                }
                // Reports the click to the auto-track analytics helper; every click handler in
                // this file ends with the same call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        generalJournalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "\u671f\u520a\u9996\u9875", "description", "\u4e13\u79d1\u671f\u520a\u6309\u94ae\u70b9\u51fb");
                // The mode string passed here is the only difference from the specificJournalBtn
                // handler below.
                PeriodicalStoreActivity.go(v.getContext(), "generalJournal");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        specificJournalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "\u671f\u520a\u9996\u9875", "description", "\u7efc\u5408\u671f\u520a\u6309\u94ae\u70b9\u51fb");
                PeriodicalStoreActivity.go(v.getContext(), "specificJournal");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // First load. onResume runs after onViewCreated, so the first time the page is shown two
        // requests are made.
        getSubscribedPeriodical();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubscribedPeriodical();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume lets changes made on other screens, such as the list opened
        // with startActivityForResult, appear on return.
        getSubscribedPeriodical();
    }

    private void getSubscribedPeriodical() {
        // Made non-clickable while the request is in flight; both the success and the error
        // callback set it clickable again.
        swipeRefreshLayout.setClickable(false);
        // The request runs on the io scheduler and its result comes back on the main thread,
        // because both callbacks change views.
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                .getJournalsHomepage()
                .lift(new OperatorNewRequestMap<JournalHomePageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JournalHomePageBean>() {
                    @Override
                    public void call(JournalHomePageBean journalHomePageBean) {
                        // A null subscribed list leaves the previous subscribed views in place,
                        // while an empty list still goes on to show the empty message.
                        if (journalHomePageBean.getSubscribed() != null) {
                            addSubscribedPeriodical(journalHomePageBean.getSubscribed());
                        }
                        // The recommendation list is passed straight through; showHotReadBooks
                        // decides whether the hot section is shown.
                        showHotReadBooks(journalHomePageBean.getRecommendation());
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setClickable(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the spinner stops and the retry layout and a no-network toast
                        // are shown; both sections keep whatever they showed before.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setClickable(true);
                        showNetworkErrorView();
                        showToast(getString(R.string.error_tip_no_network));
                        throwable.printStackTrace();
                    }
                }));
    }

    private void showNetworkErrorView() {
        // The retry click removes the error layout first, then issues the same request again.
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetworkErrorView();
                getSubscribedPeriodical();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //把已订阅期刊加入到view中
    private void addSubscribedPeriodical(List<SubscribeItemBean> subscribeItemBeanList) {
        // Picks one of three outcomes: not logged in shows the login prompt, logged in with no
        // items shows a gray message, otherwise one SubscribedItemView per bean is added.
        subscribedContainer.removeAllViews();
        if (!UserRepository.getInstance().isLogin()) //如果不是登陆用户
        {
            subscribedContainer.removeAllViews();
            subscribedContainer.addView(getSpannableTextView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            if (subscribeItemBeanList == null || subscribeItemBeanList.isEmpty()) {
                TextView textView = new TextView(getContext());
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(R.color.textColor_gray));
                textView.setText(R.string.No_periodical_was_subscribed);
                subscribedContainer.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                for (int i = 0; i < subscribeItemBeanList.size(); i++) {
                    final SubscribeItemBean itemBean = subscribeItemBeanList.get(i);
                    final SubscribedItemView itemView = new SubscribedItemView(getActivity());
                    itemView.setData(itemBean, false);
                    subscribedContainer.addView(itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    itemView.setData(itemBean, false);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analyzer.trackPageView(
                                    "page", "\u671f\u520a\u8be6\u60c5\u9875",
                                    "item_type", "\u5df2\u8ba2\u9605\u671f\u520a",
                                    "item_nid", String.valueOf(itemBean.getId()),
                                    "item_title", itemBean.getTitle());
                            Analyzer.trackClick("page", "\u5df2\u8ba2\u9605\u671f\u520a\u5217\u8868\u9875",
                                    "item_type", itemBean.getTitle(),
                                    "item_nid", String.valueOf(itemBean.getId()));
                            // Opens the article list of this periodical with request code 1000;
                            // the cover view is the shared element of the transition, named by the
                            // scene_periodical_img string.
                            Intent intent = LiteratureListActivity.getStartIntent(getActivity(), itemBean.getId(), "\u5df2\u5173\u6ce8\u671f\u520a\u5217\u8868\u9875");
                            startActivityForResult(intent, 1000, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), itemView.getLiteratureCover(), getString(R.string.scene_periodical_img)).toBundle());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * 如果用户未登录，则显示订阅提示，点击后登录
     */
    private TextView getSpannableTextView() {
        final TextView authTextView = new TextView(getContext());
        authTextView.setGravity(Gravity.CENTER);
        authTextView.setTextSize(16);
        SpannableString spanString = new SpannableString(getString(R.string.quickly_subscribed));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_orange_color));
        // setSpan needs the quickly_subscribed text to be at least four characters long;
        // characters 0 to 3 are orange and the rest, from index 4 to the end, are gray.
        spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(getResources().getColor(R.color.textColor_gray));
        spanString.setSpan(span, 4, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        authTextView.setText(spanString);
        authTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the prompt goes straight to the login screen.
                UserRepository.getInstance().goToLoginActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return authTextView;
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned without being attached to container.
        return inflater.inflate(R.layout.fragment_literature_periodical, container, false);
    }

    /**
     * Records a page view only when from is non-empty, then starts BookRecommendationActivity; no
     * fragment instance is created here.
     */
    public static void go(Context context, String from) {
        if (!TextUtils.isEmpty(from))
            Analyzer.trackPageView("page", from);
        context.startActivity(new Intent(context, BookRecommendationActivity.class));
    }

    public void showHotReadBooks(List<SubscribeItemBean> subscribeItemBeanList) {
        // The list is also kept in the inherited commonDataItems; the grid is emptied before rows
        // are added again.
        commonDataItems = subscribeItemBeanList;
        hotBooksContainer.removeAllViews();
        // An empty list hides the header and the grid and returns before any column setup.
        if (commonDataItems.size() == 0) {
            hotBooksHeader.setVisibility(View.GONE);
            hotBooksContainer.setVisibility(View.GONE);
            return;
        }
        hotBooksHeader.setVisibility(View.VISIBLE);
        hotBooksContainer.setVisibility(View.VISIBLE);
        hotBooksContainer.setColumnCount(3);

        for (int i = 0; i < subscribeItemBeanList.size(); i++) {
            final SubscribeItemBean itemBean = subscribeItemBeanList.get(i);
            // The loop stops at the first null entry; items added before it stay in the grid.
            if (itemBean == null) {
                return;
            }
            final SubscribedItemView itemView = new SubscribedItemView(getActivity());
            itemView.setData(itemBean, true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackPageView(
                            "page", "\u671f\u520a\u8be6\u60c5\u9875",
                            "item_type", "\u70ed\u95e8\u671f\u520a",
                            "item_nid", String.valueOf(itemBean.getId()),
                            "item_title", itemBean.getTitle());
                    Analyzer.trackClick("page", "\u671f\u520a\u9996\u9875",
                            "item_type", itemBean.getTitle(),
                            "item_nid", String.valueOf(itemBean.getId()),
                            "description", "\u70ed\u95e8\u671f\u520a\u5185\u5bb9\u70b9\u51fb"
                    );
                    Intent intent = LiteratureListActivity.getStartIntent(getActivity(), itemBean.getId(), "\u5df2\u5173\u6ce8\u671f\u520a\u5217\u8868\u9875");
                    startActivityForResult(intent, 1000, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), itemView.getLiteratureCover(), getString(R.string.scene_periodical_img)).toBundle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The action button subscribes or unsubscribes depending on the bean's current
            // isSubscribed flag, handing the button itself to the base class method.
            itemView.getLiteratureButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "\u671f\u520a\u9996\u9875", "description", "\u5df2\u8ba2\u9605\u671f\u520a\u6309\u94ae\u70b9\u51fb");
                    if (itemBean.isSubscribed()) {
                        unSubscribePeriodical(itemBean, null, itemView.getLiteratureButton());
                    } else {
                        subscribePeriodical(itemBean, null, itemView.getLiteratureButton());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The item at index i goes into column i % 3, e.g. index 4 lands in column 1 of the
            // second row.
            hotBooksContainer.addView(itemView, getLayoutParams(i));
        }
        hotBooksContainer.requestLayout();
    }

    /**
     * grid列表布局, 用于设置热读书目参数
     *
     * @param position 此布局在列表的位置
     */
    private GridLayout.LayoutParams getLayoutParams(int position) {
        // On API 21 and above each item gets a column weight of 1.0, so the three columns share
        // the width equally; below that only the default params are used and GridLayout places
        // items by itself.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.columnSpec = GridLayout.spec(position % 3, 1.0f);  // 1f 表示列权重为1
        }

        return params;
    }

    /**
     * Applies one visibility value to each given view; with no views passed, nothing changes.
     */
    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }


}
