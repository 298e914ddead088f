/*
 * Splits a product list into pages of at most columns × 4 items and shows each page as its own
 * grid inside the horizontally scrolling ScrollLayout. initGroup does the paging, and initViews
 * builds one grid and one ProductGridViewAdapter per page, keeping the adapters in page order.
 * Item clicks on every page grid and screen changes from ScrollLayout are forwarded to listeners
 * set from outside.
 */
package com.Dordara.Product.gridgallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.Dordara.util.ScreenUtils;
import com.Dordara.POJO.ProductVO;
import com.Dordara.Product.ProductGridViewAdapter;
import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品界面gridview，一个被扩展的横向滚动容器
 *
 */
public class HorizontalGalleryGrid extends ScrollLayout implements
        AdapterView.OnItemClickListener, ScrollLayout.onScrollChangedListener {

    private int subGridNumColumn = 3;
    private int pageCount = 0;
    private List<ProductGridViewAdapter> gridViewAdapterList = new ArrayList<ProductGridViewAdapter>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private float imageMaxSize = 0f;
    private OnGalleryGridScrollChangedListener onggscListener;

    public HorizontalGalleryGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalGalleryGrid);
        // Index 0 of the HorizontalGalleryGrid styleable gives the largest image width used for
        // padding, with a default of 160.
        imageMaxSize = typedArray.getFloat(0, 160.0f);
        typedArray.recycle();

    }

    /**
     * 初始化Group
     * 
     * @param itemViews
     */
    public void initGroup(List<ProductVO> itemViews) {
        // The column count comes from getmSubGridNumColumns, which returns 3, so each page holds 3
        // × 4 = 12 items.
        subGridNumColumn = getmSubGridNumColumns();
        int subGridNumRows = 4;
        List<GridGroup> mDatas = new ArrayList<GridGroup>();// 存放每个gridview的内容
        int subGridNums = subGridNumColumn * subGridNumRows;
        int itemViewCount = itemViews.size();
        // The page count rounds up. For example, 13 items give 13 / 12 = 1 plus 1 for the
        // remainder, so 2 pages, with the second holding only item 12. An empty list gives 0
        // pages, and initViews then leaves no grids.
        pageCount = itemViewCount / subGridNums;
        if (itemViewCount % (subGridNums) != 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {// 需要有多少个GridView视图
            List<ProductVO> groupData = new ArrayList<ProductVO>();// 一个GridView上的数据
            for (int j = 0; j < subGridNums; j++) {
                int position = i * subGridNums + j;
                // Stops early on the last, partly filled page.
                if(position>=itemViews.size()){
                    break;
                }
                groupData.add(itemViews.get(position));
            }
            GridGroup gridGroup = new GridGroup();

            gridGroup.setDatas(groupData);
            mDatas.add(gridGroup);
        }
        initViews(mDatas);
    }

    /**
     * 返回产品的页数
     * 
     * @return
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 根据每格的默认宽度计算边距
     * 
     * @param subGridNumColumn
     * @param imageMaxWidth
     * @return
     */
    private int getCalucatePadding(int subGridNumColumn, float imageMaxWidth) {
        int padding = 0;
        float initPaddingValue = 10;
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) getContext()).getWindow().getWindowManager()
                .getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        float density = metric.density;
        // If the column count or image width is zero, the padding is the raw 10 with no
        // conversion. Otherwise each column's share of the screen width is compared with the image
        // width. With a 1080 px screen and 3 columns the share is 360, and 360 - 160 = 200 exceeds
        // 20, so 200 / 4 = 50 px is passed to ScreenUtils.pxToDpCeilInt. If the share does not
        // exceed the image width by more than 20, 10 is passed there instead.
        if (subGridNumColumn != 0 && imageMaxWidth != 0f) {
            float subGridColumnValue = screenWidth / Float.valueOf(subGridNumColumn);
            if (subGridColumnValue - imageMaxWidth > initPaddingValue * 2) {
                float paddingValue = (subGridColumnValue - imageMaxWidth)
                        / (subGridNumColumn + 1);
                padding = ScreenUtils.pxToDpCeilInt(getContext(), (int) paddingValue);
            } else {
                padding = ScreenUtils.pxToDpCeilInt(getContext(),
                        (int) initPaddingValue);
            }
        } else {
            padding = (int) initPaddingValue;
        }
        return padding;
    }

    /**
     * 初始化每页的GridView
     * 
     * @param mDatas
     */
    public void initViews(List<GridGroup> mDatas) {
        // The old pages go, then one adapter is added per page in page order, so index i in the
        // list matches page i.
        removeAllViews();
        gridViewAdapterList.clear();
        // One padding value serves every page, both for the adapters and for all four sides of
        // each grid.
        int paddingValue = getCalucatePadding(subGridNumColumn, imageMaxSize);
        ProductGridViewAdapter adapter = null;
        for (int i = 0; i < mDatas.size(); i++) {
            ScrollLayout.GrapeGridview subGrid = new ScrollLayout.GrapeGridview(
                    getContext());

            adapter = new ProductGridViewAdapter(getContext(), mDatas.get(i)
                    .getDatas(), paddingValue);
            subGrid.setAdapter(adapter);
            subGrid.setNumColumns(subGridNumColumn);
            subGrid.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
            subGrid.setSelector(R.color.transparent);
            // Every page grid reports clicks to this view, so the position that reaches
            // mOnItemClickListener is the index within that page's grid, not within the full
            // product list.
            subGrid.setOnItemClickListener(this);
            subGrid.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            addView(subGrid);
            gridViewAdapterList.add(adapter);
            adapter.notifyDataSetChanged();

        }
        setOnScrollChangedListener(this);
    }

    /**
     * 获取列数
     * 
     * @return
     */
    public int getmSubGridNumColumns() {
        return 3;
    }

    /**
     * 定义每个子GridView中的显示元素集合
     */
    public class GridGroup {
        List<ProductVO> mDatas;

        public List<ProductVO> getDatas() {
            return mDatas;
        }

        public void setDatas(List<ProductVO> datas) {
            mDatas = datas;
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    
    }

    @Override
    public void OnScrollChanged(int CurrentScreen) {
        // Forwards the screen index reported by ScrollLayout. Nothing happens until
        // setOnggscListener has been called.
        if (onggscListener != null) {
            onggscListener.OnGalleryGridScrollChanged(CurrentScreen);
        }
    }

    public void setOnggscListener(OnGalleryGridScrollChangedListener ongalleryscrollchanged) {
        this.onggscListener = ongalleryscrollchanged;
    }

    public interface OnGalleryGridScrollChangedListener {
        void OnGalleryGridScrollChanged(int CurrentScreen);
    }

    /**
     * Returns the list held by this view, whose indices match page numbers.
     */
    public List<ProductGridViewAdapter> getGridViewAdapterList() {
        return gridViewAdapterList;
    }
    
    public void GridAdapterNotifyDataSetChanged(){
        // Refreshes each page's adapter, for example after the ProductVO objects they show have
        // changed.
        for(ProductGridViewAdapter adapter : gridViewAdapterList){
        adapter.notifyDataSetChanged();
        }
    }
}
