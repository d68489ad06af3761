package com.renvozo.makeupeditor.theme.repo;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.dao.ThemeMakeupCategoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * ThemeMakeupCategoryDao 的仓库: the theme makeup categories, regular ones and the AR ones, in the
 * order they were stored.
 */
public class CategoryStore {

    private static ThemeMakeupCategoryDao dao() {
        return MakeupDaoManager.getThemeMakeupCategoryDao();
    }

    /** Every stored category, as a modifiable list. */
    public static List<ThemeMakeupCategory> getAllCategories() {
        return new ArrayList<>(dao().loadAll());
    }

    /** The category with this id, or null. */
    public static ThemeMakeupCategory findById(long categoryId) {
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /** The category with this id given as text, or null for an empty or non-numeric id. */
    public static ThemeMakeupCategory findById(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return null;
        }
        try {
            return findById(Long.parseLong(categoryId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static ThemeMakeupCategory findCategory(long categoryId) {
        return findById(categoryId);
    }

    public static ThemeMakeupCategory findCategory(String categoryId) {
        return findById(categoryId);
    }

    public static ThemeMakeupCategory getCategory(long categoryId) {
        return findById(categoryId);
    }

    public static ThemeMakeupCategory getCategory(String categoryId) {
        return findById(categoryId);
    }

    /** The regular categories of one scene type. */
    public static List<ThemeMakeupCategory> getCategoriesByType(int type) {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (!category.getIsArCategory() && category.getType() == type) {
                result.add(category);
            }
        }
        return result;
    }

    /** At most {@code limit} regular categories whose scene type is one of {@code types}. */
    public static List<ThemeMakeupCategory> getCategoriesByArgs(int limit, Object... types) {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (result.size() >= limit) {
                break;
            }
            if (category.getIsArCategory() || types == null) {
                continue;
            }
            for (Object type : types) {
                if (type != null && String.valueOf(category.getType()).equals(String.valueOf(type))) {
                    result.add(category);
                    break;
                }
            }
        }
        return result;
    }

    /** Regular categories shown first (the recommended ones). */
    public static List<ThemeMakeupCategory> queryLeadingCategories() {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (!category.getIsArCategory() && category.getIsRecommend()) {
                result.add(category);
            }
        }
        return result;
    }

    /** Regular categories shown after the leading ones. */
    public static List<ThemeMakeupCategory> queryFollowingCategories() {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (!category.getIsArCategory() && !category.getIsRecommend()) {
                result.add(category);
            }
        }
        return result;
    }

    public static synchronized void save(ThemeMakeupCategory category) {
        if (category != null) {
            dao().insertOrReplace(category);
        }
    }

    public static void saveCategory(ThemeMakeupCategory category) {
        save(category);
    }

    public static void update(ThemeMakeupCategory category) {
        save(category);
    }

    public static void updateCategory(ThemeMakeupCategory category) {
        save(category);
    }

    public static synchronized void saveCategories(List<ThemeMakeupCategory> categories) {
        if (categories != null && !categories.isEmpty()) {
            dao().insertOrReplaceInTx(categories);
        }
    }

    public static synchronized void clearArCategories() {
        List<ThemeMakeupCategory> ar = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (category.getIsArCategory()) {
                ar.add(category);
            }
        }
        dao().deleteInTx(ar);
    }

    public static synchronized void clearCategories() {
        List<ThemeMakeupCategory> regular = new ArrayList<>();
        for (ThemeMakeupCategory category : dao().loadAll()) {
            if (!category.getIsArCategory()) {
                regular.add(category);
            }
        }
        dao().deleteInTx(regular);
    }
}
