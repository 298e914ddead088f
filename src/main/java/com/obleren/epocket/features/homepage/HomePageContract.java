package com.obleren.epocket.features.homepage;

import android.content.Context;

import com.obleren.epocket.features.search.model.ADBean;

import java.util.List;

public class HomePageContract {

    public interface View {
        void setRecommentData(ADBean recommentData);
        void setSearchData(List<String> data);
        void showError(Throwable t);
        Context context();

        void setPresenter(Presenter presenter);

        void showRefreshData(List<Object> list);
        void showLoadMoreData(List<Object> list);
    }

    public interface Presenter {
        void start();

        void destroy();

        void getRecommendData();

        void refreshSearchData();

        void refreshData();

        void loadMoreData();

        void showFloatingWindow();
    }
}
