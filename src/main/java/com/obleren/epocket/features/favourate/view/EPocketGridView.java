/*
 * Fills a grid with favorite categories and opens the matching screen when one is tapped. display
 * takes a type constant and an untyped payload; for MY_FAVORITE the payload is an ArrayList of
 * FavoriteCategory, copied into maps for a SimpleAdapter. The grid's height is set from the item
 * count at five items per row rather than left to the layout. Each tap logs page and count
 * statistics, routes by the item's MenuCategory and reports the click to the list auto-tracker.
 */
package com.obleren.epocket.features.favourate.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.webview.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 空间划分标准
 * 1.我的收藏按照 5 列标准
 * 2.知识库收藏按照 3 列标准
 */
public class EPocketGridView extends GridView {

    /**
     * Values for the type argument of display; only MY_FAVORITE has a branch there, so
     * BOOK_CATEGORY or any other value leaves the grid unchanged.
     */
    public static final class Type {
        public static final int BOOK_CATEGORY = 0x0;
        public static final int MY_FAVORITE = 0x1;
    }

    public EPocketGridView(Context context) {
        super(context);
    }

    public EPocketGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPocketGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EPocketGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For MY_FAVORITE, object must be an ArrayList of FavoriteCategory: a non-list fails at the
     * cast, and a list of other items fails when an element is read.
     */
    public void display(int type, final Object object) {

        ArrayList<HashMap<String, Object>> mData = new ArrayList<>();
        SimpleAdapter adapter = null;


        switch (type) {
            case Type.MY_FAVORITE:
                final ArrayList<FavoriteCategory> favoriteCategoryList = (ArrayList<FavoriteCategory>) object;
                final int favoriteSize = favoriteCategoryList.size();
                for (int i = 0; i < favoriteSize; i++) {
                    FavoriteCategory favoriteCategory = favoriteCategoryList.get(i);
                    // One map per category; of its keys, only "title" is bound to a view,
                    // item_title, by the adapter below.
                    HashMap<String, Object> favMap = new HashMap<String, Object>();
                    favMap.put("image", favoriteCategory.getImageId());
                    favMap.put("title", favoriteCategory.getName());
                    favMap.put("subtitle", favoriteCategory.getCount());
                    mData.add(favMap);
                }
                adapter = new SimpleAdapter(this.getContext(), mData, R.layout.favorite_gridview_item,
                        new String[]{"title"}, new int[]{R.id.item_title});
                // Example: 7 categories make 2 rows, 26*2 + 12 + 32 = 96 dp, converted to pixels.
                int favGridHeight = getGridHeightForMyFavorite(favoriteSize);
                // getLayoutParams is null for a view without params, so the grid must already have
                // layout params, as it does once inflated inside a parent, before display runs.
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                layoutParams.height = favGridHeight;
                this.setAdapter(adapter);
                this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // Positions at or past the list size get only the auto-track call; every
                        // path through this listener ends in exactly one trackListView call.
                        if (position < favoriteSize) {
                            Analyzer.trackPageView("page", "\u6536\u85cf\u5939\u9875");
                            StatisticsUtil.UMStatisticsCount(view.getContext(), "\u9996\u9875\u6536\u85cf", "\u9996\u9875\u6536\u85cf\u6309\u94ae", 8);
                            FavoriteCategory favoriteCategory = favoriteCategoryList.get(position);
                            // A null category opens nothing; discussion circle opens the item's
                            // URL in a web view; drug opens FavItemListActivity; literature opens
                            // FavoriteLiteratureActivity; any other category opens
                            // FavoriteItemListActivity.
                            MenuCategory menuCategory = favoriteCategory.getMenuCategory();
                            if (menuCategory == null) {
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            } else if (menuCategory == MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE) {
                                String url = favoriteCategory.getUrl();
                                CommonWebViewActivity.startCircleWebView(view.getContext(), url);
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            } else if (menuCategory == MenuCategory.MENU_CATEGORY_DRUG) {
                                Intent intent = FavItemListActivity.getStartIntent(view.getContext(), menuCategory);
                                view.getContext().startActivity(intent);
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            } else if (menuCategory == MenuCategory.MENU_CATEGORY_LITERATURE) {
                                FavoriteLiteratureActivity.go(view.getContext());
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                                return;
                            } else {
                                Intent intent = FavoriteItemListActivity.getStartIntent(view.getContext(), menuCategory);
                                view.getContext().startActivity(intent);
                                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                            }
                        } else {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        }
                    }
                });
                break;
        }
    }
    /**
     * Rows are 26 dp tall with 12 dp gaps between them plus 32 dp of padding, summed in dp and
     * then converted to pixels; for 0 items the formula gives 0 - 12 + 32 = 20 dp.
     */
    private int getGridHeightForMyFavorite(int size) {
        int rows = getNumRows(size, 5);
        int padding = 32;
        int heightInDp = 26 * rows + (rows - 1) * 12 + padding;
        return ScreenUtils.dpToPxInt(getContext(), heightInDp);
    }

    /**
     * Counts the indices that start a row, which equals size divided by spaceNum rounded up: size
     * 7 with spaceNum 5 counts i = 0 and 5, giving 2. A size of 0 or less gives 0.
     */
    private int getNumRows(int size, int spaceNum) {
        int rows = 0;
        for (int i = 0; i < size; i++) {
            if (i % spaceNum == 0) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Same rule at three items per row with 32 dp rows: 4 items give 2 rows, 32*2 + 12 + 32 = 108
     * dp.
     */
    private int getGridHeight(int size) {
        int rows = getNumRows(size, 3);

        int padding = 32;
        int heightInDp = 32 * rows + (rows - 1) * 12 + padding;
        return ScreenUtils.dpToPxInt(getContext(), heightInDp);
    }
}
