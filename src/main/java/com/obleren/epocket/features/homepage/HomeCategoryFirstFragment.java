package com.obleren.epocket.features.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.calculate.CalculateListActivity;
import com.obleren.epocket.features.drug.view.DrugCategoryListActivity;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.literature.model.UnreadSumNumBean;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.ImageTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeCategoryFirstFragment extends EPocketBaseFragment{

    public static final String EVENT_BUS_UPDATE_UNREAD_NUM = "EVENT_BUS_UPDATE_UNREAD_NUM";
    @BindView(R.id.home_page_guide)
    ImageTextView homePageGuide;
    @BindView(R.id.home_page_book)
    ImageTextView homePageBook;
    @BindView(R.id.home_page_literature)
    ImageTextView homePageLiterature;
    @BindView(R.id.home_page_drug)
    ImageTextView homePageDrug;
    @BindView(R.id.home_page_calculator)
    ImageTextView homePageCalculator;

    private Unbinder unbinder;
    private ADBean adBean;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_category_first, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subscriptionList = new CompositeSubscription();
        intViews();
        getLiteratureUnreadNum();
        subscriptionList.add(AppUtils.getLoginStatusBroadcast()
        .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
            @Override
            public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                getLiteratureUnreadNum();
            }
        }));
    }

    private void getLiteratureUnreadNum() {
        subscriptionList.add(EPocketHttpService.getEPocketApi().getSubscribeSumNum()
                .lift(new OperatorNewRequestMap<UnreadSumNumBean>())
                .map(new Func1<UnreadSumNumBean, String>() {
                    @Override
                    public String call(UnreadSumNumBean unreadSumNumBean) {
                        if (unreadSumNumBean == null) {
                            return null;
                        }
                        int unreadNum = unreadSumNumBean.getUnreadNum();
                        if (unreadNum == 0) {
                            return null;
                        }
                        if (unreadNum >= 1000) {
                            return "999+";
                        }
                        return String.valueOf(unreadNum);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            homePageLiterature.setVisible(View.VISIBLE);
                            homePageLiterature.setNum(s);
                        } else {
                            homePageLiterature.setVisible(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void intViews() {
        homePageGuide.setImageResource(R.drawable.home_guide_menu_sel);
        homePageGuide.setText("指南");

        homePageBook.setImageResource(R.drawable.home_books_menu_sel);
        homePageBook.setText("图书");

        homePageLiterature.setImageResource(R.drawable.home_literature_menu_sel);
        homePageLiterature.setText("文献");

        homePageDrug.setImageResource(R.drawable.home_drug_menu_sel);
        homePageDrug.setText("药品");

        homePageCalculator.setImageResource(R.drawable.home_calculator_menu_sel);
        homePageCalculator.setText("计量");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (EVENT_BUS_UPDATE_UNREAD_NUM.equals(event.getEventName())) {
            getLiteratureUnreadNum();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    public static Fragment newInstance() {
        return new HomeCategoryFirstFragment();
    }

    @OnClick({R.id.home_page_guide, R.id.home_page_book, R.id.home_page_literature, R.id.home_page_drug, R.id.home_page_calculator})
    public void onClick(View view) {
        Intent intent = new Intent();
        adBean = MainFragment.searchRecommentItems;
        switch (view.getId()) {
            case R.id.home_page_guide:
                StatisticsUtil.UMStatisticsCount(getActivity(),"首页指南","首页临床指南",6);
                Analyzer.trackGuide("page", "guide_list");
                intent.setClass(getActivity(), GuideTabActivity.class);
                intent.putExtra("RECOMMEND", adBean);
                startActivity(intent);
                break;
            case R.id.home_page_book:
                Analyzer.trackBook("page", "book_list");
                BookRecommendationActivity.go(getActivity(), "图书首页", adBean);
                break;
            case R.id.home_page_literature:
                Analyzer.trackLiterature("page", "literature_list");
                LiteratureActivity.go(getActivity(), adBean);
                break;
            case R.id.home_page_drug:
                DrugCategoryListActivity.go(getActivity(), "1", adBean);
                break;
            case R.id.home_page_calculator:
                Analyzer.trackCalculate("page", "calculate_list");
                Analyzer.trackPageView("page", "计量工具分类页");
                CalculateListActivity.go(getActivity(), adBean);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
