/*
 * Builds the book home screen as the view half of a presenter contract: the activity creates its
 * presenter, binds click handlers on the section headers, then starts the presenter, which calls
 * back the show and hide methods to fill each section. The sections are recent books, recommended
 * departments, hot reads, new books, more books and book types. Each section is rebuilt from
 * scratch on every call by clearing its container first. Item and tag sizes are derived from the
 * screen width at call time. Every click records an analytics event before it navigates.
 */
package com.obleren.epocket.features.book.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.R;
import com.Dordara.util.ScreenUtils;
import com.nex3z.flowlayout.FlowLayout;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.category.BookCategoryActivity;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.mybook.MyBookActivity;
import com.obleren.epocket.features.book.top.BookTopActivity;
import com.obleren.epocket.features.homepage.feed.block.data.Category;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.CategoryUtil;
import com.obleren.epocket.widget.CategoryHeader;

import java.util.List;
import java.util.Locale;

/**
 * Swipe-to-refresh asks the presenter to reload, and the spinner is driven only through
 * showLoading and hideLoading.
 */
public class BookRecommendationActivity extends EPocketBaseActivity implements BookRecommendationContract.View {
    private static final int RECENT_READ_LIMIT = 3;
    private static final int ROW_SPACING = 15;

    @BindView(R.id.department_container)
    FlowLayout departmentContainer;
    @BindView(R.id.department_header)
    CategoryHeader departmentHeader;
    @BindView(R.id.hot_read_books_container)
    GridLayout hotBooksContainer;
    @BindView(R.id.department_hot_header)
    CategoryHeader hotBooksHeader;
    @BindView(R.id.new_books_container)
    LinearLayout newBooksContainer;
    @BindView(R.id.new_books_header)
    CategoryHeader newBooksHeader;
    @BindView(R.id.more_books_container)
    LinearLayout moreBooksContainer;
    @BindView(R.id.more_books_header)
    CategoryHeader moreBooksHeader;
    @BindView(R.id.book_types_container)
    FlowLayout bookTypesContainer;
    @BindView(R.id.book_types_header)
    CategoryHeader bookTypesHeader;
    @BindView(com.obleren.R.id.container)
    SwipeRefreshLayout container;
    @BindView(R.id.my_book_header)
    CategoryHeader myBooksHeader;
    @BindView(R.id.my_book_container)
    LinearLayout myBooksContainer;
    private BookRecommendationContract.Presenter presenter;
    private ADBean adBean;

    /**
     * Horizontal padding in pixels for department and book-type tags; it is set in
     * showRecommendDepartments and showBookTypes before assembleTag reads it.
     */
    private int padding;//标签的两旁的间距

    /**
     * A page view is tracked only when vPage is non-empty; this overload starts the screen without
     * an ADBean, so the search action later passes null.
     */
    public static void go(Context context, String vPage) {
        if (!TextUtils.isEmpty(vPage)) {
            Analyzer.trackPageView("page", vPage);
        }
        context.startActivity(new Intent(context, BookRecommendationActivity.class));
    }

    /**
     * Stores the ADBean under the "RECOMMEND" extra, which onOptionsItemSelected reads back when
     * search is opened.
     */
    public static void go(Context context, String vPage, ADBean adBean) {
        if (!TextUtils.isEmpty(vPage)) {
            Analyzer.trackPageView("page", vPage);
        }
        Intent intent = new Intent(context, BookRecommendationActivity.class);
        intent.putExtra("RECOMMEND", adBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is assigned before initView so the click and refresh listeners find it in
        // the field. It is started after initView so its callbacks land on views that have been
        // laid out.
        setPresenter(new BookRecommendationPresenter(this, this));
        initView();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work once the activity is gone.
        presenter.destroy();
    }

    private void initView() {
        setContentView(R.layout.activity_book_recommend);
        setMyTitle("图书");
        container.setColorSchemeResources(R.color.main_orange_color);
        container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(true);
            }
        });
        myBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "我的图书",
                        "description", "查看更多");
                v.getContext().startActivity(new Intent(v.getContext(), MyBookActivity.class));
            }
        });
        departmentHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "专科查找",
                        "description", "查看更多");
                // The current category is fetched before the check, but it is stored only when the
                // user has a department selection.
                Category currentCategory = presenter.getUserCurrentCategory();
                if (CategoryUtil.hasUserDepartmentSelection()) {
                    CategoryUtil.storeCategory(currentCategory);
                }
                BookCategoryActivity.go(v.getContext(), true);

            }
        });
        hotBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "热读", "description",
                        "查看更多");
                // The header title, set by setCategoryInfo to include the department name, is
                // passed on as the title of the ranking screen.
                final String title = hotBooksHeader.getTitleText();
                BookTopActivity.goHotTop(v.getContext(), title);

            }
        });
        newBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "新书上线",
                        "description", "查看更多");
                final String title = newBooksHeader.getTitleText();
                BookTopActivity.goNewTop(v.getContext(), title);
            }
        });
        moreBooksHeader.setRightActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analyzer.trackClick("page", "图书首页", "type", "医生还在看",
                        "description", "查看更多");
                final String title = moreBooksHeader.getTitleText();
                BookTopActivity.goMoreBooksTop(v.getContext(), title);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_drug_category_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Read at click time from the launch intent; it is null when the screen was started by
            // the overload without an ADBean.
            adBean = (ADBean) getIntent().getSerializableExtra("RECOMMEND");
            SearchTabActivity.showSearch(this, MenuCategory.MENU_CATEGORY_BOOK, "图书首页", "", adBean);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        container.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        container.setRefreshing(false);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showNetworkErrorView() {

    }


    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void setPresenter(BookRecommendationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void recentReadBookShowNotLogin() {
        // Clears any earlier content and switches to vertical so the single prompt view fills the
        // row instead of sitting beside book views.
        myBooksContainer.removeAllViews();
        myBooksContainer.setOrientation(LinearLayout.VERTICAL);
        TextView view = getMyRecentBookUnLoginView();
        myBooksContainer.addView(view);
    }

    @Override
    public void recentReadBookShowEmptyView() {
        myBooksContainer.removeAllViews();
        myBooksContainer.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(this);
        view.setTextColor(getResources().getColor(R.color.textColor_gray));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setText("书山有路勤为径");
        myBooksContainer.addView(view);
    }

    /**
     * Lays books out in one horizontal row; a book with charge type 1 is shown as expired when the
     * user has no VIP, and a click then opens the VIP page instead of the book.
     */
    @Override
    public void recentReadBookShowData(List<BookDetailInfo> bookInfos, boolean hasVIP) {
        // The orientation is reset here because the not-logged-in and empty states switch this
        // container to vertical.
        myBooksContainer.setOrientation(LinearLayout.HORIZONTAL);
        myBooksContainer.removeAllViews();
        //获取屏幕宽度，计算出图片尺寸
        int screenWidth = ScreenUtils.getScreenSize(this).x - myBooksContainer.getPaddingLeft() - myBooksContainer
                .getPaddingRight();
        // The row is treated as eight equal slots. On a 1080 px wide container with no padding,
        // the slot is 135 px, the cover is 270 px wide (two slots), and its height is 135*20/7 =
        // 385 px after integer division.
        int bookItemWidth = screenWidth / 8;
        int bookItemHeight = bookItemWidth * 20 / 7;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bookItemWidth, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(bookItemWidth * 2,
                bookItemHeight);
        for (int i = 0; i < bookInfos.size(); i++) {
            //左侧添加占位图
            if (i > 0) {
                Space space = new Space(this);
                myBooksContainer.addView(space, layoutParams);
            }
            //添加单个图书控件
            final BookDetailInfo bookInfo = bookInfos.get(i);
            boolean expired = false;
            if (bookInfo.getChargeType() == 1 && !hasVIP) {
                expired = true;
            }
            Log.d(TAG, "recentReadBookShowData: " + expired);
            final BookVerticalView bookVerticalView = BookVerticalView.create(this, String.valueOf(bookInfo.getId()),
                    bookInfo.getCnTitle(),
                    bookInfo.getCoverImage(),
                    expired);
            // Overrides the cover card size so every cover gets the same two-slot width and
            // computed height, whatever the item layout declares.
            bookVerticalView.findViewById(R.id.image_book_cover_card).setLayoutParams(layoutParamsImage);
            bookVerticalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "我的图书");
                    // The VIP condition is checked again at click time against the hasVIP value
                    // captured when the row was built.
                    if (bookInfo.getChargeType() == 1 && !hasVIP) {
                        OpenVIPActivity.go(BookRecommendationActivity.this);
                    } else {
                        BookUtil.openBook(BookRecommendationActivity.this, bookInfo);
                    }
                }
            });
            myBooksContainer.addView(bookVerticalView);
        }

    }


    @Override
    public void showRecommendDepartments(final List<Category> categories) {
        setViewsVisibility(View.VISIBLE, departmentHeader, departmentContainer);
        departmentContainer.removeAllViews();
        // The spacing is in dp and is converted to pixels here; tagWidth below subtracts the same
        // spacing so three tags fit one row.
        departmentContainer.setChildSpacing(ScreenUtils.dpToPxInt(this, ROW_SPACING));

        int tagHeight = ScreenUtils.dpToPxInt(this, 32);
        int columns = 3;//一行显示3个科室
        // Three tags plus two gaps fill the inner width. On a 1080 px screen at density 3 with no
        // padding, the gap is 45 px and the tag width is (1080 - 90) / 3 = 330 px.
        int tagWidth = (ScreenUtils.getScreenSize(this).x - departmentContainer.getPaddingLeft() - departmentContainer.getPaddingRight() - ScreenUtils.dpToPxInt
                (this,ROW_SPACING) * (columns-1)) / columns;
        // Must be set before assembleTag runs in the loop below, because assembleTag reads this
        // field.
        padding = ScreenUtils.dpToPxInt(this, 5);//5dp间隔
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tagWidth, tagHeight);
        for (final Category category : categories) {
            String departmentName;
            Category.DepartmentLevelBean department;
            // The name prefers the second level, falls back to the first level, and becomes an
            // empty string when both are null; the stored category is the whole object either way.
            if (category.getSecondLevel() != null) {
                department = category.getSecondLevel();
                departmentName = department.getName();
            } else if (category.getFirstLevel() == null) {
                departmentName = "";
            } else {
                department = category.getFirstLevel();
                departmentName = department.getName();
            }

            TextView tag = assembleTag(departmentName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "专科查找");
                    // Saves the tapped category so the category screen opens on it.
                    CategoryUtil.storeCategory(category);
                    BookCategoryActivity.go(v.getContext());
                }
            });
            departmentContainer.addView(tag, params);
        }
    }

    @Override
    public void hideRecommendDepartments() {
        departmentContainer.setVisibility(View.GONE);
        departmentHeader.setVisibility(View.GONE);
    }

    /**
     * Fills an eight-column grid with three books per row, each book spanning two columns with a
     * one-column Space before the second and third, so 2+1+2+1+2 = 8.
     */
    @Override
    public void showHotReadBooks(final List<BookDetailInfo> bookInfos) {
        //更新View可见性
        setViewsVisibility(View.VISIBLE, hotBooksContainer, hotBooksHeader);
        hotBooksContainer.removeAllViews();
        // The column count must match the modulo and division by 8 used below, or items would wrap
        // into the wrong cells.
        hotBooksContainer.setColumnCount(8);//一行要显示8格图片
        //获取屏幕宽度，计算出图片尺寸
        int screenWidth = ScreenUtils.getScreenSize(this).x - hotBooksContainer.getPaddingLeft() -
                hotBooksContainer
                        .getPaddingRight();
        int bookItemWidth = screenWidth / 8; //一行要显示8格图片

        //图片真实的尺寸比列大约是4：7 ,按照真实的比例会盖在上面4个图片,所以x放大两倍
        int bookItemHeight = bookItemWidth * 20 / 7;
        RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(bookItemWidth * 2,
                bookItemHeight);
        //已占用的格子数
        int columnIndex = 0;
        for (int i = 0; i < bookInfos.size(); i++) {
            final BookDetailInfo bookInfo = bookInfos.get(i);
            // A null entry ends the loop, so only the books before it are shown and the final
            // requestLayout is skipped.
            if (bookInfo == null) {
                return;
            }
            // Trace: i=0 puts a book at columns 0-1 (index 2). i=1 adds a Space at 2 and a book at
            // 3-4 (index 5). i=2 adds a Space at 5 and a book at 6-7 (index 8). i=3 has i%3 == 0,
            // so it starts row 1 at column 0 with no Space.
            if (i % 3 > 0) {
                GridLayout.LayoutParams params = getLayoutParams(columnIndex % 8, 1, columnIndex / 8);
                //左侧添加占位图
                Space space = new Space(this);
                params.width = bookItemWidth;
                hotBooksContainer.addView(space, params);
                columnIndex++;
            }
            //添加单个图书控件
            final BookVerticalView bookVerticalView = BookVerticalView.create(this, String.valueOf(bookInfo.getId()),
                    bookInfo.getCnTitle(),
                    bookInfo.getCoverImage(),
                    false);
            bookVerticalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "热读");
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(), String.valueOf(bookInfo
                            .getId()), "图书首页"));
                }
            });
            bookVerticalView.findViewById(R.id.image_book_cover_card).setLayoutParams(layoutParamsImage);
            GridLayout.LayoutParams params = getLayoutParams(columnIndex % 8, 2, columnIndex / 8);
            hotBooksContainer.addView(bookVerticalView, params);
            columnIndex += 2;
        }
        hotBooksContainer.requestLayout();
    }

    /**
     * Builds grid params for one cell run: starts at col, spans colSpan columns, and takes a
     * single row.
     */
    private GridLayout.LayoutParams getLayoutParams(int col, int colSpan, int row) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.columnSpec = GridLayout.spec(col, colSpan);
        params.rowSpec = GridLayout.spec(row, 1);
        return params;
    }

    @Override
    public void hideHotReadBooks() {
        setViewsVisibility(View.GONE, hotBooksContainer, hotBooksHeader);
    }

    @Override
    public void hideNewBooks() {
        setViewsVisibility(View.GONE, newBooksContainer, newBooksHeader);
    }

    @Override
    public void showNewBooks(List<BookDetailInfo> bookInfos) {
        // Both lists share addHorizontalBookView, with the same page label used for the analytics
        // type and the source passed to the details screen.
        setViewsVisibility(View.VISIBLE, newBooksContainer, newBooksHeader);
        final String vPage = "图书首页";
        addHorizontalBookView(newBooksContainer, bookInfos, vPage);
    }

    @Override
    public void showMoreBooks(List<BookDetailInfo> bookInfos) {
        setViewsVisibility(View.VISIBLE, moreBooksContainer, moreBooksHeader);
        final String vPage = "图书首页";
        addHorizontalBookView(moreBooksContainer, bookInfos, vPage);
    }

    @Override
    public void hideMoreBooks() {
        setViewsVisibility(View.GONE, moreBooksHeader, moreBooksContainer);
    }

    @Override
    public void showBookTypes(List<BookTypeBean> types) {
        setViewsVisibility(View.VISIBLE, bookTypesHeader, bookTypesContainer);
        bookTypesContainer.removeAllViews();
        // Sized the same way as the department tags: three per row with two ROW_SPACING gaps, and
        // padding set before assembleTag reads it.
        bookTypesContainer.setChildSpacing(ScreenUtils.dpToPxInt(this, ROW_SPACING));
        int tagHeight = ScreenUtils.dpToPxInt(this, 32);
        int columns = 3;//一行显示3个类别
        int tagWidth = (ScreenUtils.getScreenSize(this).x - bookTypesContainer.getPaddingLeft() -
                bookTypesContainer.getPaddingRight() - ScreenUtils.dpToPxInt(this,ROW_SPACING) * (columns-1)) / columns;
        padding = ScreenUtils.dpToPxInt(this, 5);//5dp间隔

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tagWidth, tagHeight);
        for (final BookTypeBean type : types) {
            TextView bookTypeTag = assembleTag(type.getTypeName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", "类别查找");
                    // Starts from the user's current category and adds the tapped type, so the
                    // category screen is filtered by both.
                    Category currentCategory = presenter.getUserCurrentCategory();
                    currentCategory.setBookType(type);
                    CategoryUtil.storeCategory(currentCategory);
                    BookCategoryActivity.go(v.getContext());
                }
            });
            bookTypesContainer.addView(bookTypeTag, params);
        }
    }

    @Override
    public void setCategoryInfo(String userDepartmentName) {
        // These titles are what the hot and more headers later pass on to the ranking screens when
        // their "more" action is tapped.
        moreBooksHeader.setTitle(String.format(Locale.getDefault(), "%s医生还在看", userDepartmentName));
        hotBooksHeader.setTitle(String.format(Locale.getDefault(), "%s热读", userDepartmentName));
    }

    @Override
    public void hideBookTypes() {
        setViewsVisibility(View.GONE, bookTypesHeader, bookTypesContainer);
    }

    private TextView getMyRecentBookUnLoginView() {
        final TextView view = new TextView(this);
        view.setTextColor(getResources().getColor(R.color.textColor_gray));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);

        // Only the first four characters of the prompt are clickable and open the login screen;
        // the rest stays plain gray text.
        SpannableString spannableString = new SpannableString("快速登录，查阅医学图书");
        ClickableSpan spanLogin = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserRepository.getInstance().goToLoginActivity(BookRecommendationActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link part in the main color with no underline, unlike a default link.
                ds.setColor(getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);

            }
        };
        spannableString.setSpan(spanLogin, 0, 4, 2);
        view.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would receive no taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * Builds a one-line tag that ellipsizes at the end and is limited to six ems; its outer size
     * comes from the params passed to addView, and its side padding comes from the padding field.
     */
    private TextView assembleTag(String text, View.OnClickListener onClickListener) {
        TextView textView = new TextView(this);
        textView.setBackground(getResources().getDrawable(R.color
                .main_bg_gray));
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.item_title_color));
        textView.setMaxEms(6);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setPadding(padding, 0, padding, 0);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    /**
     * 按行添加图书
     *
     * @param container 行view父容器
     * @param bookInfos 图书模型数据
     * @param vPage     统计key
     */
    private void addHorizontalBookView(LinearLayout container, final List<BookDetailInfo> bookInfos,
                                       final String vPage) {
        // Removes old rows first so repeated loads do not pile up; a null entry stops the loop
        // early, skipping the final requestLayout.
        container.removeAllViews();
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ScreenUtils.dpToPxInt(this, 1));

        for (int i = 0; i < bookInfos.size(); i++) {
            final BookDetailInfo bookInfo = bookInfos.get(i);
            if (bookInfo == null) {
                return;
            }
            // A 1 dp gray divider goes only between rows, so n books give n-1 dividers.
            if (i > 0) {
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.main_bg_gray));
                container.addView(line, lineLayoutParams);
            }
            final BookHorizontalView bookHorizontalView = BookHorizontalView.create(this,
                    bookInfo.getCoverImage(),
                    bookInfo.getCnTitle(),
                    bookInfo.getAuthor(),
                    bookInfo.getPress());
            bookHorizontalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analyzer.trackClick("page", "图书首页", "type", vPage);
                    v.getContext().startActivity(BookDetailsActivity.getStartIntent(v.getContext(), String.valueOf(bookInfo.getId()), vPage));
                }
            });
            container.addView(bookHorizontalView);
        }
        container.requestLayout();
    }


    /**
     * Applies one visibility value to each view given; it does nothing when called with no views.
     */
    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

}
