/*
 * Pairs a history View with its Presenter: the presenter loads pages, deletes one chat or all of
 * them and is released with destroy, while the view shows pages, deletions, errors and the loading
 * footer.
 */
package com.obleren.epocket.features.homepage.contract;

import com.obleren.epocket.features.homepage.model.AIChatHistoryItem;

import java.util.List;

public interface AIChatHistoryContract {

  interface View {
    void showHistoryList(List<AIChatHistoryItem> items, boolean isFirstPage);
    void onDeleteSuccess(String chatId);
    void showError(String message);
    void showLoadingFooter();
    void hideLoadingFooter();
    void setCanLoadMore(boolean canLoadMore);
  }

  interface Presenter {
    void loadFirstPage();

    void loadNextPage();

    void deleteChat(String chatId);

    void deleteChatAll();

    void destroy();
  }
}
