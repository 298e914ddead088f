package com.obleren.epocket.constants;

/**
 * The kinds of content: the product id that records and downloads are filed under, the name shown
 * on tabs (AppConstants.MENU_CATEGORY_*) and the product name that the search service takes.
 */
public enum MenuCategory {
    MENU_CATEGORY_ALL(-1, AppConstants.MENU_CATEGORY_ALL, "all"),
    MENU_CATEGORY_INSPECTION_MANUAL(3, AppConstants.MENU_CATEGORY_INSPECTION_MANUAL, "inspection"),
    MENU_CATEGORY_DRUG(5, AppConstants.MENU_CATEGORY_DRUG, "drug"),
    MENU_CATEGORY_GUIDE(6, AppConstants.MENU_CATEGORY_GUIDE, "guide"),
    MENU_CATEGORY_MEASURE_TOOL(7, AppConstants.MENU_CATEGORY_MEASURE_TOOL, "calculator"),
    MENU_CATEGORY_BOOK(9, AppConstants.MENU_CATEGORY_BOOK, "book"),
    MENU_CATEGORY_MEDICAL_RECORD(10, AppConstants.MENU_CATEGORY_MEDICAL_RECORD, "case"),
    MENU_CATEGORY_LITERATURE(11, AppConstants.MENU_CATEGORY_LITERATURE, "literature"),
    MENU_CATEGORY_LITERATURE_GALLERY(12, AppConstants.FAVORITE_LITERATURE_GALLERY, "literatureGallery"),
    MENU_CATEGORY_DISCUSS_CIRCLE(13, AppConstants.MENU_CATEGORY_DISCUSS_CIRCLE, "circle"),
    MENU_CATEGORY_COURSE(16, AppConstants.MENU_CATEGORY_COURSE, "course"),
    MENU_CATEGORY_JOURNAL(18, AppConstants.MENU_CATEGORY_JOURNAL, "journal");

    private final int productId;
    private final String categoryName;
    private final String productName;

    MenuCategory(int productId, String categoryName, String productName) {
        this.productId = productId;
        this.categoryName = categoryName;
        this.productName = productName;
    }

    public int getProductId() {
        return productId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductName() {
        return productName;
    }

    /** The category of a product id; MENU_CATEGORY_ALL for an unknown one. */
    public static MenuCategory valueOf(int productId) {
        for (MenuCategory category : values()) {
            if (category.productId == productId) {
                return category;
            }
        }
        return MENU_CATEGORY_ALL;
    }

    /** The category of a tab name; MENU_CATEGORY_ALL for an unknown one. */
    public static MenuCategory valueOfCategoryName(String categoryName) {
        for (MenuCategory category : values()) {
            if (category.categoryName.equals(categoryName)) {
                return category;
            }
        }
        return MENU_CATEGORY_ALL;
    }

    /** Categories whose search runs on the data in the app. */
    public static boolean isOffline(MenuCategory category) {
        return category == MENU_CATEGORY_DRUG || category == MENU_CATEGORY_INSPECTION_MANUAL
                || category == MENU_CATEGORY_MEASURE_TOOL;
    }
}
