package com.obleren.epocket.utils;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.homepage.feed.block.data.Category;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;

/**
 * The department that content is chosen by: the signed-in doctor's own, or the one picked as of
 * interest, unless the user turned personalised recommendation off.
 */
public final class CategoryUtil {

    private static final String KEY_INTERESTING_DEPARTMENT = "KEY_INTERESTING_DEPARTMENT";
    private static final String KEY_LAST_BOOK_DEPARTMENT = "KEY_LAST_BOOK_DEPARTMENT";
    private static final String KEY_PERSONALIZED_RECOMMENDATION = "KEY_PERSONALIZED_RECOMMENDATION";
    private static final String KEY_LEGACY_CATEGORY_CLEANED = "KEY_LEGACY_CATEGORY_CLEANED";

    private CategoryUtil() {
    }

    public static boolean isPersonalizedRecommendationEnabled() {
        return EPocketStorage.getInstance().getBooleanValue(KEY_PERSONALIZED_RECOMMENDATION, true);
    }

    public static void setPersonalizedRecommendationEnabled(boolean enabled) {
        EPocketStorage.getInstance().storeBooleanValue(KEY_PERSONALIZED_RECOMMENDATION, enabled);
    }

    /** The signed-in user's own department, or null (signed out, none, or not personalised). */
    public static DepartmentBean getAccountDepartmentIfLoggedIn() {
        UserRepository user = UserRepository.getInstance();
        if (!isPersonalizedRecommendationEnabled() || !user.isLogin() || user.getDoctorDepartmentId() <= 0) {
            return null;
        }
        return new DepartmentBean(user.getDoctorDepartmentId(), -1, user.getDoctorDepartmentName());
    }

    public static boolean hasUserDepartmentSelection() {
        return isPersonalizedRecommendationEnabled() && (getAccountDepartmentIfLoggedIn() != null
                || EPocketStorage.getInstance().getObjectForKey(KEY_INTERESTING_DEPARTMENT, DepartmentBean.class) != null);
    }

    /**
     * Earlier versions wrote the last book catalogue choice over the department of interest. Once,
     * an interest department that is just the last book department is dropped, so that the user
     * is asked again instead of being served books' catalogue ids as a department.
     */
    public static void cleanLegacyCategoryPollutionIfNeeded() {
        EPocketStorage storage = EPocketStorage.getInstance();
        if (storage.getBooleanValue(KEY_LEGACY_CATEGORY_CLEANED, false)) {
            return;
        }
        DepartmentBean interest = storage.getObjectForKey(KEY_INTERESTING_DEPARTMENT, DepartmentBean.class);
        DepartmentBean book = storage.getObjectForKey(KEY_LAST_BOOK_DEPARTMENT, DepartmentBean.class);
        if (interest != null && book != null && interest.getId() == book.getId()) {
            storage.remove(KEY_INTERESTING_DEPARTMENT);
        }
        storage.storeBooleanValue(KEY_LEGACY_CATEGORY_CLEANED, true);
    }

    /**
     * Keeps a book-home category as the book catalogue's last choice: its department (the second
     * level when there is one) and its book type.
     */
    public static void storeCategory(Category category) {
        if (category == null) {
            return;
        }
        Category.DepartmentLevelBean first = category.getFirstLevel();
        Category.DepartmentLevelBean second = category.getSecondLevel();
        EPocketStorage storage = EPocketStorage.getInstance();
        if (second != null) {
            storage.setObjectForKey(KEY_LAST_BOOK_DEPARTMENT, new DepartmentBean(second.getId(),
                    first == null ? -1 : first.getId(), second.getName()));
        } else if (first != null) {
            storage.setObjectForKey(KEY_LAST_BOOK_DEPARTMENT, new DepartmentBean(first.getId(), -1, first.getName()));
        }
        if (category.getBookType() != null) {
            storage.setObjectForKey("KEY_LAST_BOOK_TYPE", category.getBookType());
        }
    }
}
