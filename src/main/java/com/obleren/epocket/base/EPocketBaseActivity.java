/*
 * Builds each screen inside a shared frame: onCreate installs title_layout, which holds a title
 * area, a toolbar and main_panel. The overridden setContentView methods then add the subclass
 * layout into main_panel and bind ButterKnife to it. Subclasses must therefore call super.onCreate
 * before setContentView, since main_panel exists only in that frame. Around this the class manages
 * the title text, toolbar visibility, a network error overlay, fragment replacement and back-key
 * interception. It also holds a one-slot result listener and returns to the main screen when a
 * screen opened from a push closes.
 */
package com.obleren.epocket.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.R;
import com.Dordara.util.Log;

/**
 * Activity基类
 */
public class EPocketBaseActivity extends BaseActivity {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    private boolean isDestoryed = false;

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected Application application;

    protected ViewGroup mPanelTitleBarContainer;//标题栏container
    protected LinearLayout panelTitleArea;
    protected TextView tvTitleView;
    protected RelativeLayout mainPanel;

    protected Toolbar mToolBar;

    private View mNetWorkErrorView;

    private PreferenceManager.OnActivityResultListener listener;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate so they are ready when BaseActivity.onCreate runs
        // the overridable enter-animation and full-screen steps.
        application = (Application) getApplicationContext();
        mContext = this;
        mInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        isDestoryed = false;
        // Calls the inherited setContentView directly. The override in this class would instead
        // try to add the frame into a main_panel that does not exist yet.
        super.setContentView(R.layout.title_layout);
        initTitleBar();
    }

    private void initTitleBar() {
        panelTitleArea = findViewById(R.id.panel_title_area);
        // fetchTitleLayout returns -1 unless overridden, which keeps the title area from
        // title_layout. A positive layout id replaces all of the area's children with the inflated
        // view.
        if (fetchTitleLayout() > 0) {
            View titleView = mInflater.inflate(fetchTitleLayout(), null);
            panelTitleArea.removeAllViews();
            panelTitleArea.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tvTitleView = findViewById(com.obleren.R.id.tv_title);

        mToolBar = findViewById(com.obleren.R.id.toolbar);
        mPanelTitleBarContainer = findViewById(R.id.title_container);
        // When a toolbar exists it becomes the action bar, with its own title cleared and an up
        // arrow shown. Tapping the arrow reaches BaseActivity.onOptionsItemSelected, which
        // finishes the screen.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_new_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void hideToolbar() {
        if (mPanelTitleBarContainer != null) {
            mPanelTitleBarContainer.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (mPanelTitleBarContainer != null) {
            mPanelTitleBarContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isDestoryed() {
        return isDestoryed;
    }

    @Override
    public void finish() {
        // A screen opened with the from_push extra first starts, in a new task, the activity
        // answering the main action, so closing it leads there. super.finish then plays
        // BaseActivity's exit animation.
        if(getIntent().getBooleanExtra("from_push", false)){
            Intent intent = new Intent("com.Dordara.main_action");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if setContentView was never called. The flag is set after teardown, so
        // isDestoryed reads true from here on.
        if (unbinder != null) {
            unbinder.unbind();
        }
        isDestoryed = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, so its root layout attributes are dropped. The
        // next overload applies full-size MATCH_PARENT params instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mainPanel = findViewById(R.id.main_panel);
        // Params are copied into RelativeLayout params because main_panel is a RelativeLayout.
        // Binding runs after the view is added so ButterKnife can find the new views. Each call
        // adds another child and replaces unbinder with the latest binding.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        mainPanel.addView(view, layoutParams);
        unbinder = ButterKnife.bind(this);
    }

    public void setMyTitle(String title){
        if(tvTitleView != null){
            tvTitleView.setText(title);
            tvTitleView.setSelected(true);
        }
    }

    public void setMyTitle(int resId){
        setMyTitle(getString(resId));
    }

    public String getMyTitle(){
        if(tvTitleView != null){
            return tvTitleView.getText().toString();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Subclasses return false from onBackAction to handle the back key themselves; the default
        // true keeps normal back behaviour.
        if(onBackAction()){
            super.onBackPressed();
        }else{
            Log.i(TAG, "-----you have already handle onBackPressed() yourself");
        }
    }

    protected boolean onBackAction(){
        return true;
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
        // The overlay is inflated once and kept, so later calls reuse it and ignore layoutResId.
        // It is added last to main_panel and draws over the content, which stays visible beneath.
        // Each call replaces the reload listener on btn_loader, which the layout must contain.
        if (mNetWorkErrorView == null) {
            mNetWorkErrorView = mInflater.inflate(layoutResId, null);
            mainPanel.addView(mNetWorkErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mNetWorkErrorView.setVisibility(View.VISIBLE);
        mNetWorkErrorView.findViewById(R.id.btn_loader).setOnClickListener(l);
    }

    /**
     * 隐藏网络失败错误显示
     */
    public void hideNetworkErrorView() {
        // Only hides the overlay; it stays in main_panel for the next show.
        if (mNetWorkErrorView != null) {
            mNetWorkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加指定的Fragment去容器布局上，通常在Activity的setContentView()之后调用
     *
     * @param containerViewId fragment容器布局Id，建议不要用根布局“android.R.id.content”，
     *                        一个Activity也最好只添加一个Fragment，这样容易给开发者一个容易理解的结构关系
     * @param fragment        Fragment实例
     */
    protected void addFragment(int containerViewId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container before adding this one. commit
        // only schedules the transaction, so the fragment is not yet attached when this returns.
        ft.replace(containerViewId, fragment);
        ft.commit();
    }

    /**
     * 添加指定的Fragment去容器布局上，通常在Activity的setContentView()之后调用
     *
     * @param containerViewId fragment容器布局Id，建议不要用根布局“android.R.id.content”，
     *                        一个Activity也最好只添加一个fragment，这样容易给开发者一个容易理解的结构关系
     * @param fragment        fragment实例
     * @param tag             fragment tag 可以通过( FragmentManager.findFragmentByTag(tag)) 抽取出来
     */
    protected void addFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerViewId, fragment, tag);
        ft.commit();
    }

    /**
     * 初始化界面的标题Layout
     *
     * @return 标题layout资源Id
     */
    protected int fetchTitleLayout() {
        return -1;
    }

    public void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener) {
        // A null listener leaves any stored one in place. The stored listener stays set and
        // receives every later result, whatever the request code.
        if (listener != null) {
            this.listener = listener;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before super passes it on to the share API in BaseActivity.
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
