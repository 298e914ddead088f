/*
 * Pairs a view and a presenter for one keyword's follow state. The presenter reads, adds or
 * removes it, and the view shows the result through showAttention and a toast given as text or as
 * a string resource.
 */
package com.obleren.epocket.features.keywords.presenter;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

/**
 * 主题词关注的Contract
 */
public class KeyWordAttentionContract {

    public interface View extends BaseView<Presenter> {
        void showAttention(boolean hasAttention);

        void showToast(String msg);

        void showToast(int msgResId);
    }

    public interface Presenter extends BasePresenter {
        void getKeyWordAttention();

        void addKeyWordAttention();

        void removeKeyWordAttention();
    }
}
