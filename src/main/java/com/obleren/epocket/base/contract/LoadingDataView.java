package com.obleren.epocket.base.contract;

/**
 * A view that loads its data and shows the loading, the failures and the network error.
 */
public interface LoadingDataView {

    void showLoading();

    void hideLoading();

    void showError(String message);

    void showNetworkErrorView();

    void showLoadMoreError();
}
