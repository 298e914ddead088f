/*
 * A single call that loads a view's data, with a refresh flag.
 */
package com.obleren.epocket.base.contract;

public interface LoadingDataPresenter {

    void loadData(boolean pullToRefresh);
}
