/*
 * Holds one favourites category parsed from a response (url, item count, display name and type
 * key) and maps its type key to the icon and menu category used to show and open it. Both lookups
 * switch on the constants in the nested Type class. A new category therefore needs a case in each
 * switch to get its own icon and menu entry.
 */
package com.obleren.epocket.features.favourate.model;

import com.Dordara.R;
import com.obleren.epocket.constants.MenuCategory;

public class FavoriteCategory {

    /**
     * count : 0
     * name : 文献
     * type : literature
     */

    private String url;
    private int count;
    private String name;
    /**
     * Type key matched against the Type constants. It must be set before getImageId or
     * getMenuCategory is called, because a switch on a null String throws NullPointerException.
     */
    private String type;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * A key that matches no Type constant keeps the books icon set as the initial value, so an
     * unrecognised type is drawn with the books icon.
     */
    public int getImageId() {
        int resId = R.drawable.collect_books_n;
        switch (type) {
            case Type.LITERATURE:
                resId = R.drawable.collect_literature_n;
                break;
            case Type.BOOK:
                resId = R.drawable.collect_books_n;
                break;
            case Type.DRUG:
                resId = R.drawable.collect_medicine_n;
                break;
            case Type.TEST:
                resId = R.drawable.collect_test_n;
                break;
            case Type.MEDICAL_CASE:
                resId = R.drawable.collect_medclip_n;
                break;
            case Type.CALCULATOR:
                resId = R.drawable.collect_count_n;
                break;
            case Type.GUIDE:
                resId = R.drawable.collect_guide_n;
                break;
            case Type.DISCUSSION_CIRCLE:
                resId = R.drawable.collect_group_n;
                break;
        }
        return resId;
    }

    /**
     * Returns null when the key matches no Type constant, so callers must handle null for unknown
     * categories.
     */
    public MenuCategory getMenuCategory() {
        MenuCategory menuCategory = null;
        switch (type) {
            case Type.CALCULATOR:
                menuCategory = MenuCategory.MENU_CATEGORY_MEASURE_TOOL;
                break;
            case Type.DISCUSSION_CIRCLE:
                menuCategory = MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE;
                break;
            case Type.DRUG:
                menuCategory = MenuCategory.MENU_CATEGORY_DRUG;
                break;
            case Type.LITERATURE:
                menuCategory = MenuCategory.MENU_CATEGORY_LITERATURE;
                break;
            case Type.BOOK:
                menuCategory = MenuCategory.MENU_CATEGORY_BOOK;
                break;
            case Type.TEST:
                menuCategory = MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL;
                break;
            case Type.GUIDE:
                menuCategory = MenuCategory.MENU_CATEGORY_GUIDE;
                break;
            case Type.MEDICAL_CASE:
                menuCategory = MenuCategory.MENU_CATEGORY_MEDICAL_RECORD;
                break;
        }
        return menuCategory;
    }

    /**
     * The switches compare these by String equality, so response values must match exactly,
     * including case: "medicalCase" matches but "medicalcase" does not.
     */
    public static final class Type {
        public static final String LITERATURE = "literature";
        public static final String BOOK = "book";
        public static final String DRUG = "drug";
        public static final String TEST = "test";
        public static final String MEDICAL_CASE = "medicalCase";
        public static final String CALCULATOR = "calculator";
        public static final String GUIDE = "guide";
        public static final String DISCUSSION_CIRCLE = "medicalCircle";
    }
}
