/*
 * Pairs an empty presenter with a view that shows or hides VIP tips, shows toasts from a string or
 * a resource id, and can be destroyed.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

/**
 * VIP 提示条
 */
public class VipBannerContract {

    public interface View extends BaseView<Presenter> {

        void showTips(VIPTips vipTips);

        void hideTips();

        void showToast(String message);

        void showToast(int messageId);

        void destroy();
    }

    public interface Presenter extends BasePresenter {
    }
}
