/*
 * Wraps each fragment's content in a FrameLayout so that a network error overlay can be layered
 * over it and swapped with the content. Subclasses supply the content through onCreateContentView.
 * While the view exists the fragment is registered with the default EventBus; onDestroyView drops
 * the view references and any subscriptions. View creation, pause, resume, hidden changes and
 * visibility hints are forwarded to the tracking helper.
 */
package com.obleren.epocket.base;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Dordara.R;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.subscriptions.CompositeSubscription;

/**
 * 所有Fragment的基础基类
 */
public abstract class EPocketBaseFragment extends Fragment {
    protected FrameLayout mRootFrameLayout;
    private View mContainerView;//内容View的容器
    private View mNetWorkErrorView;//自己添加的网络失败错误提示Layout，当有网络失败错误时用以显示提示，对外隐藏，保证内容View可见性统一
    /**
     * Taken from the application delegate when the fragment object is constructed, not when it is
     * attached.
     */
    protected Application application = EPocketApplicationDelegate.getInstance();

    /**
     * Not created here; a subclass that adds subscriptions creates it. onDestroyView unsubscribes
     * all of them and clears the field, so the next view starts without one.
     */
    protected CompositeSubscription subscriptionList;//订阅集合

    protected LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // Inflated without a parent, so full-size params are set by hand below. The content is
        // added first, so an overlay added later sits above it.
        mRootFrameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_epocket_base, null);
        mContainerView = onCreateContentView(inflater, container, savedInstanceState);
        mRootFrameLayout.addView(mContainerView);
        mRootFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootFrameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view: onDestroyView unregisters, so a fragment whose view is
        // recreated registers again without a double registration.
        EventBus.getDefault().register(this);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cleared so the old views are not held once the view is gone. showNetworkErrorView checks
        // mRootFrameLayout and does nothing until a new view exists.
        mNetWorkErrorView = null;
        mContainerView = null;
        mRootFrameLayout = null;
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showToast(String msg) {
        // getActivity is null once the fragment is detached, and the toast needs it as context.
        if ((getActivity() == null)) {
            return;
        }
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    public void showToast(int msgId) {
        if ((getActivity() == null)) {
            return;
        }
        ToastUtils.showToast(getActivity(), msgId, Toast.LENGTH_SHORT);
    }

    /**
     * 提供自动的网络失败错误显示，(默认的是layout_no_internet布局),
     * 如果需要自定义错误显示，请使用 showNetworkErrorView(int layoutResId, View.OnClickListener listener)
     *
     * @param l 重新加载点击的listener
     */
    public void showNetworkErrorView(View.OnClickListener l) {
        this.showNetworkErrorView(R.layout.layout_no_internet, l);
    }

    /**
     * 提供自动的网络失败错误显示
     *
     * @param l 重新加载点击的listener
     */
    public void showNetworkErrorView(int layoutResId, View.OnClickListener l) {
        // Reuses a single overlay as the activity does, but here the content view is hidden while
        // the overlay shows. hideNetworkErrorView restores it.
        if (mRootFrameLayout == null) {
            return;
        }

        if (mNetWorkErrorView == null) {
            mNetWorkErrorView = mInflater.inflate(layoutResId, null);
            mRootFrameLayout.addView(mNetWorkErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mNetWorkErrorView.setVisibility(View.VISIBLE);
        if(mContainerView != null) {
            mContainerView.setVisibility(View.GONE);
        }
        mNetWorkErrorView.findViewById(R.id.btn_loader).setOnClickListener(l);
    }

    /**
     * 隐藏网络失败错误显示
     */
    public void hideNetworkErrorView() {
        if (mNetWorkErrorView != null) {
            mNetWorkErrorView.setVisibility(View.GONE);
        }
        if(mContainerView != null) {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建内容View，子类必须实现
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return EPocketBaseFragment内容View
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
