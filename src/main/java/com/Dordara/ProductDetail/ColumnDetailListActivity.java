/*
 * Shows one product column, read from the launching intent's "ProductColumnBundle", in a list
 * fragment or a web fragment picked by product id, with a four-item bottom toolbar for favorite,
 * text size, error report and share. onCreate runs initView first, because it builds the
 * fragments, menu list and adapter that UpdateFavLogo and getCurrentFragment use right after. Both
 * fragments live in one container and are switched by hiding one and showing the other. Text size
 * changes go only to the visible fragment. The back button and the back key both end in
 * FinishActivity, which returns the launching intent as RESULT_OK.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.OrmSqlite.DAO.UserFavoriteDAO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.SimpleMenuAdapter;
import com.Dordara.SimpleMenuAdapter.MenuItemVO;
import com.Dordara.TextSizeStyleUtil;
import com.Dordara.TextSizeStyleUtil.TextSizeStyle;
import com.Dordara.TextSizeStyleUtil.TextSizeStyleChangedInteface;
import com.Dordara.TransitionUtility;
import com.Dordara.share.SocialShareUtil;

import java.util.ArrayList;

/**
 * 产品详细页面
 */
public class ColumnDetailListActivity extends MenuBaseActivity
{
    /**
     * Kept so FinishActivity can hand the launching intent back as the result.
     */
    private Intent homeIntent = null;
    private Context mcontext;
    private ProductColumnVO productColumn;
    private String TAG = ColumnDetailListActivity.class.getSimpleName();
    /**
     * Item ids stored in each MenuItemVO and matched in the toolbar click handler; the favorite
     * item must stay first in menuItemList because UpdateFavLogo changes the icon at index 0.
     */
    private final int TOOLBAR_ITEM_COLLECT = 0;
    private final int TOOLBAR_ITEM_SIZE = 1;
    private final int TOOLBAR_ITEM_ERROR = 2;
    private final int TOOLBAR_ITEM_SHARE = 3;
    private GridView bottomBarGridView;
    private SimpleMenuAdapter smAdapter = null;
    private ArrayList<MenuItemVO> menuItemList = new ArrayList<MenuItemVO>();
    private ColumnDetailListFragment listViewFlagment = null;
    private ColumnDetailWebFragment webViewFragment;
    private FragmentManager fm = null;
    /**
     * Selectors for getCurrentFragment: LISTVIEWFRAGMENGID shows the list fragment and
     * WEBVIEWFRAGMENGID the web fragment.
     */
    private final int LISTVIEWFRAGMENGID = 0;
    private final int WEBVIEWFRAGMENGID = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;
        CloseActivityClass.activityList.add(this);
        // Must run before UpdateFavLogo, which needs smAdapter and a non-empty menuItemList, and
        // before getCurrentFragment, which needs fm and both fragments.
        initView();
        homeIntent = getIntent();
        Bundle receBundle = homeIntent.getBundleExtra("ProductColumnBundle");
        productColumn = (ProductColumnVO) receBundle.getSerializable("ProductColumn");
        if (productColumn != null)
        {
            UpdateFavLogo(productColumn.getUid());
            top_textview.setText(productColumn.getTitleName() + "");
            int productId = productColumn.getProductId();
            // Products 3 and 5 use the list fragment and 2 and 4 the web fragment; any other id
            // shows neither, so the container stays empty, and a null column sets no title and no
            // fragment.
            if (productId == 3 || productId == 5)
            {
                getCurrentFragment(LISTVIEWFRAGMENGID);
            }
            else if (productId == 2 || productId == 4)
            {
                getCurrentFragment(WEBVIEWFRAGMENGID);
            }
        }
    }

    private void initView()
    {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        // Inflated without a parent and then added to mainlayout, which comes from the base class.
        View mainView = LayoutInflater.from(mcontext).inflate(R.layout.column_detail_list_main, null);
        mainlayout.addView(mainView);
        fm = this.getSupportFragmentManager();
        listViewFlagment = new ColumnDetailListFragment();
        webViewFragment = new ColumnDetailWebFragment();
        bottomBarGridView = (GridView) findViewById(R.id.column_detail_list_main_gridView);
        MenuItemVO fav_menuItem = new MenuItemVO("收藏", TOOLBAR_ITEM_COLLECT, R.drawable.menu_favorite_btn_normal);
        menuItemList.add(fav_menuItem);
        MenuItemVO size_menuItem = new MenuItemVO("字号", TOOLBAR_ITEM_SIZE, R.drawable.menu_font_btn);
        menuItemList.add(size_menuItem);
        MenuItemVO error_menuItem = new MenuItemVO("纠错", TOOLBAR_ITEM_ERROR, R.drawable.menu_error_btn);
        menuItemList.add(error_menuItem);
        MenuItemVO share_menuItem = new MenuItemVO("分享", TOOLBAR_ITEM_SHARE, R.drawable.menu_share_btn);
        menuItemList.add(share_menuItem);
        // One column per item, so the four items sit in a single row.
        bottomBarGridView.setNumColumns(menuItemList.size());
        smAdapter = new SimpleMenuAdapter(mcontext, menuItemList);
        bottomBarGridView.setAdapter(smAdapter);
        smAdapter.notifyDataSetChanged();
        bottomBarGridView.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Dispatches on the item id kept in the MenuItemVO, not on the grid position,
                    // so reordering the list does not change what each item does.
                    MenuItemVO menuItem = (MenuItemVO) parent.getItemAtPosition(position);
                    int itemId = menuItem.getItemId();
                    switch (itemId)
                    {
                        case TOOLBAR_ITEM_COLLECT:
                            // Toggles the favorite: an existing entry is deleted, otherwise the
                            // product name is sent to the statistics event and a new entry is
                            // inserted; either way the icon is refreshed afterwards.
                            boolean isFav = UserFavoriteDAO.getInstance(mcontext).IsFavByItemID(productColumn.getUid());
                            if (isFav)
                            {
                                UserFavoriteDAO.getInstance(mcontext).DeleteItem(productColumn.getUid(), productColumn.getProductId(), productColumn.getProductCatalogId());
                                Toast.makeText(mcontext, "取消收藏", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                String productName = ProductDAO.getInstance(mcontext).getProductName(productColumn.getProductId());
                                EpStatisticsUtility.UMengAgentOnEventForFavorite(mcontext, productName);
                                UserFavoriteDAO.getInstance(mcontext).InsertItem(productColumn.getUid(), productColumn.getProductId(), productColumn.getProductCatalogId());
                                Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
                            }
                            UpdateFavLogo(productColumn.getUid());
                            break;
                        case TOOLBAR_ITEM_SIZE:
                            AppUseStateShareService appUsestate = AppUseStateShareService.getInstance(mcontext);
                            // Passes whether the stored text size style equals 1.
                            toolbar_textSize(appUsestate.getTextSizeStyle() == 1);
                            break;
                        case TOOLBAR_ITEM_ERROR:
                            // The error page opens only when online, otherwise a network dialog is
                            // shown; the email is passed only for a logged-in user and is null
                            // otherwise.
                            if (CheckInternet.getInstance(mcontext).checkInternet())
                            {
                                if (productColumn != null)
                                {
                                    String productName = ProductDAO.getInstance(mcontext).getProductName(productColumn.getProductId());
                                    // For product name "A" and title "B" this becomes "[A]B"
                                    // followed by the fixed request text, passed to the page as
                                    // the reference info.
                                    String referInfo = "[" + productName + "]" + productColumn.getTitleName() + "有错误啦，请修改下吧。具体错误是：";
                                    String email = null;
                                    if (UserInfoShareprefrence.getInstance(mcontext).getLoginState())
                                    {
                                        email = UserInfoShareprefrence.getInstance(mcontext).getEmail();
                                    }
                                    IntentToActUtil.getInstance().IntentToURLBrowerByTitleAct(ColumnDetailListActivity.this, "我要纠错", "http://wireless.example/errorCorrection.html?version=1.2", email, referInfo);
                                }
                            }
                            else
                            {
                                CheckInternet.getInstance(mcontext).netDialog(mcontext);
                            }
                            break;
                        case TOOLBAR_ITEM_SHARE:
                            SocialShareUtil shareUtil = new SocialShareUtil(ColumnDetailListActivity.this);
                            shareUtil.shareContent(productColumn.getProductId(), productColumn.getId(), productColumn.getTitleName());
                            break;
                        default:
                            break;
                    }
                }
            });
        leftButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FinishActivity();
                }
            });
    }

    @Override
    protected void onResume()
    {
        // Page name for the base class: product id 3 gives "3内容页", and it is null when no column
        // was received; onPause passes the same name.
        super.onStaticResume(this, productColumn != null ? String.valueOf(productColumn.getProductId()) + "内容页" : null);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        homeIntent = getIntent();
    }

    /**
     * Picks the selected or normal favorite icon for item 0 from the stored favorite state of the
     * given uid, then redraws the grid.
     */
    private void UpdateFavLogo(String id)
    {
        boolean isFav = UserFavoriteDAO.getInstance(mcontext).IsFavByItemID(id);
        if (isFav)
        {
            menuItemList.get(0).setItemImage(R.drawable.menu_favorite_btn_selected);
        }
        else
        {
            menuItemList.get(0).setItemImage(R.drawable.menu_favorite_btn_normal);
        }
        smAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the other fragment and shows the requested one in the shared container; an unknown
     * selector does nothing.
     */
    private void getCurrentFragment(int tabItem)
    {
        switch (tabItem)
        {
            case LISTVIEWFRAGMENGID:
                setFragmentView(fm, R.id.column_detail_list_main_fragment_layout, webViewFragment, listViewFlagment);
                break;
            case WEBVIEWFRAGMENGID:
                setFragmentView(fm, R.id.column_detail_list_main_fragment_layout, listViewFlagment, webViewFragment);
                break;
        }
    }

    /**
     * 在容器中隐藏 hide、显示 show(首次显示时加入)
     */
    private void setFragmentView(FragmentManager fm, int containerId, Fragment hide, Fragment show)
    {
        // Hide is queued only for an added fragment; the first show adds the fragment into
        // containerId and later shows just unhide it, so a fragment keeps its view and loaded data
        // between switches.
        FragmentTransaction transaction = fm.beginTransaction();
        if (hide.isAdded())
        {
            transaction.hide(hide);
        }
        if (show.isAdded())
        {
            transaction.show(show);
        }
        else
        {
            transaction.add(containerId, show);
        }
        // Commits even after the activity state has been saved instead of throwing, at the cost of
        // losing this change if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause()
    {
        super.onStaticPause(this, productColumn != null ? String.valueOf(productColumn.getProductId()) + "内容页" : null);
    }

    /**
     * <p>
     * 调用字号工具类TextSizeStyleUtil设置字号
     */
    private void toolbar_textSize(boolean textSizeStyle)
    {
        // The callback passes the chosen style on to setTextSizeStyle.
        new TextSizeStyleUtil(mcontext, textSizeStyle, new TextSizeStyleChangedInteface()
            {
                public void afterStyleChanged(TextSizeStyle textSizeStyle)
                {
                    setTextSizeStyle(textSizeStyle);
                }
            });
    }

    private void setTextSizeStyle(TextSizeStyle textSizeStyle)
    {
        // Only the visible fragment receives the style ordinal; the list adapter is null until the
        // list fragment has created its view, hence the check.
        if (listViewFlagment.isVisible())
        {

            ColumnDetailListAdapter cdlAdapter = listViewFlagment.getCdlAdapter();
            if (cdlAdapter != null)
            {
                cdlAdapter.setItemTextSize(textSizeStyle.ordinal());
                cdlAdapter.notifyDataSetChanged();
            }
        }
        else if (webViewFragment.isVisible())
        {
            webViewFragment.ChangeTextSize(textSizeStyle.ordinal());
        }
    }

    /**
     * <p>
     * 设置返回结果并关闭本activity
     * </p>
     */
    private void FinishActivity()
    {
        // The transition is applied after finish so it animates this activity's exit.
        setResult(Activity.RESULT_OK, homeIntent);
        finish();
        TransitionUtility.LeftPushInTrans(ColumnDetailListActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event finishes, so a held key does not call FinishActivity
        // repeatedly; false is returned in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            FinishActivity();
        }
        return false;
    }
}
