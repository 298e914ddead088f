/*
 * Shared constants for the app: user role codes, insurance and OTC codes, product type codes,
 * Chinese labels for menu categories, and string arrays that set the order of those labels on the
 * favourite, search, book and literature screens. The class is final and holds only static values.
 * The arrays refer to the label constants, so changing a label changes it in every array that
 * contains it.
 */
package com.obleren.epocket.constants;

public final class AppConstants {
    /**
     * Role codes are plain ints, 100 and 200, not an enum.
     */
    public static final int ROLE_DOCTOR = 200;
    public static final int ROLE_STUDENT = 100;


    /**
     * The insurance codes and the OTC codes use the same values 0, 10 and 11, so a raw int does
     * not show which set it came from.
     */
    public static final int InsuranceType_None = 0;
    public static final int InsuranceType_Yi = 10;
    public static final int InsuranceType_Jia = 11;

    public static final int OTCType_None = 0;
    public static final int OTCType_Yi = 10;
    public static final int OTCType_Jia = 11;

    public static final String WX_PAY_APP_ID = "YOUR_WX_PAY_APP_ID";

    /**
     * PRODUCT_DRUG is 1, while PRODUCT_TYPE_DRUG is 2 and PRODUCT_TYPE_GUIDE is 1. The two sets of
     * codes overlap, so a value from one set must not be checked against the other.
     */
    public static final int PRODUCT_DRUG = 1;

    /**
     * Product type codes run from 1 to 10 with no gaps.
     */
    public static final int PRODUCT_TYPE_GUIDE = 1;
    public static final int PRODUCT_TYPE_DRUG = 2;
    public static final int PRODUCT_TYPE_BOOK = 3;
    public static final int PRODUCT_TYPE_MED_RECORD = 4;
    public static final int PRODUCT_TYPE_LITERATURE = 5;
    public static final int PRODUCT_TYPE_COURSE = 6;
    public static final int PRODUCT_TYPE_INSPECTION = 7;
    public static final int PRODUCT_TYPE_CALCULATOR = 8;
    public static final int PRODUCT_TYPE_JOURNAL = 9;
    public static final int PRODUCT_TYPE_DISCUSS = 10;

    public static final String MENU_CATEGORY_GUIDE = "指南";
    public static final String MENU_CATEGORY_BOOK = "图书";
    public static final String MENU_CATEGORY_LITERATURE = "文献";
    public static final String MENU_CATEGORY_DRUG = "药品";
    public static final String MENU_CATEGORY_MEDICAL_RECORD = "病例";
    public static final String MENU_CATEGORY_INSPECTION_MANUAL = "检验";
    public static final String MENU_CATEGORY_MEASURE_TOOL = "计量";
    public static final String MENU_CATEGORY_MALL = "积分商城";
    public static final String MENU_CATEGORY_MALL_SHARE = "积分商城分享";
    public static final String MENU_CATEGORY_DISEASE = "疾病";
    public static final String MENU_CATEGORY_DISCUSS_CIRCLE = "云学院";
    public static final String MENU_CATEGORY_JOURNAL = "期刊";
    public static final String MENU_CATEGORY_COURSE = "课程";
    public static final String MENU_CATEGORY_FAVOURITE = "收藏";
    public static final String MENU_CATEGORY_ALL = "全部";

    /**
     * U+3000 ideographic spaces pad both sides of this label, so it is not equal to
     * MENU_CATEGORY_LITERATURE in a string comparison even though the visible text matches.
     */
    public static final String FAVORITE_LITERATURE = "\u3000文献\u3000";
    public static final String FAVORITE_LITERATURE_GALLERY = "学术图片";
    /**
     * Any code that picks a category by its position depends on this order; adding an entry in the
     * middle moves every entry after it.
     */
    public static final String[] FAV_CATEGORY_ARRAY = {MENU_CATEGORY_GUIDE,
            MENU_CATEGORY_BOOK,
            MENU_CATEGORY_LITERATURE,
            MENU_CATEGORY_DRUG,
            MENU_CATEGORY_MEDICAL_RECORD,
            MENU_CATEGORY_INSPECTION_MANUAL,
            MENU_CATEGORY_MEASURE_TOOL};

    /**
     * The "all" label sits at index 0, so the drug label is at index 1 here but at index 3 in
     * FAV_CATEGORY_ARRAY; an index from one array does not carry over to another.
     */
    public static final String[] SEARCH_CATEGORY_ARRAY = {MENU_CATEGORY_ALL,
            MENU_CATEGORY_DRUG,
            MENU_CATEGORY_GUIDE,
            MENU_CATEGORY_BOOK,
            MENU_CATEGORY_LITERATURE,
            MENU_CATEGORY_MEASURE_TOOL,
            MENU_CATEGORY_INSPECTION_MANUAL,
            MENU_CATEGORY_MEDICAL_RECORD,
            MENU_CATEGORY_DISCUSS_CIRCLE,
            MENU_CATEGORY_COURSE};

    /**
     * The only array here that includes the disease label.
     */
    public static final String[] ALL_SEARCH_CATEGORY_ARRAY = {MENU_CATEGORY_DISEASE,
            MENU_CATEGORY_DRUG,
            MENU_CATEGORY_INSPECTION_MANUAL,
            MENU_CATEGORY_MEASURE_TOOL};

    public static final String MY_BOOK = "我的图书";
    public static final String BOOK_STORE = "书店";
    /**
     * -1 lies outside every positive code defined in this class.
     */
    public static final int INVALID_VALUE = -1;

    public static final String[] BOOK = {MY_BOOK,
            BOOK_STORE};

    /**
     * Book list types use 301 to 303, a range clear of the other int codes here.
     */
    public static final int BOOK_TOP_TYPE_MORE = 301;
    public static final int BOOK_TOP_TYPE_HOT = 302;
    public static final int BOOK_TOP_TYPE_NEW = 303;

    public static final String EPIDEMIC = "流病数据";
    public static final String LITERATURE_GALLERY = "学术图库";
    public static final String PERIODICAL = "学术期刊";
    public static final String SUBSCRIBE_PERIODICAL = "已订阅";
    public static final String SPECIFIC_JOURNAL = "专科期刊";
    public static final String GENERAL_JOURNAL = "综合期刊";

    /**
     * Tab order for the literature screen; LITERATURE_FAVORITE below holds the matching labels for
     * favourites.
     */
    public static final String[] LITERATURE = {EPIDEMIC,
            LITERATURE_GALLERY,
            PERIODICAL};

    public static final String[] LITERATURE_FAVORITE = {FAVORITE_LITERATURE,
            FAVORITE_LITERATURE_GALLERY};

    /** 从推送打开activity的Intent Extra Key */
    public static final String EXTRA_ACTIVITY_FROM_PUSH = "from_push";

    /**
     * The key string equals the constant's own name.
     */
    public static final String KEY_RECOMMEND_TYPE = "KEY_RECOMMEND_TYPE";
}
