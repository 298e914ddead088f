package com.obleren.epocket.base.contract;

/**
 * A presenter of a paged list: loadData loads the first page, loadNextPage the next one.
 */
public interface CommonLoadDataPresenter extends BasePresenter, LoadingDataPresenter {

    void loadNextPage();
}
