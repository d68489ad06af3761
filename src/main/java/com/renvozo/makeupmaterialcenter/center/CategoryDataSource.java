/*
 * Declares the contract for handing back loaded theme makeup categories, sorted into four lists.
 * The outer interface holds only two nested types and no methods. A loader fills a CategoryBuckets
 * through its setters and passes it to CategoryCallback.onCategoriesLoaded. The holder's fields
 * and accessors are package-private, so only code in this package can fill or read it.
 */
package com.renvozo.makeupmaterialcenter.center;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import java.util.List;

public interface CategoryDataSource {

    interface CategoryCallback {
        /**
         * The buckets argument is annotated non-null, but the lists inside it may still be null.
         */
        void onCategoriesLoaded(@NonNull CategoryBuckets buckets);
    }

    class CategoryBuckets {

        /**
         * Each list stays null until its setter is called, so a getter can return null for a
         * bucket that was never filled.
         */
        List<ThemeMakeupCategory> firstCategories;
        List<ThemeMakeupCategory> secondCategories;
        List<ThemeMakeupCategory> thirdCategories;
        List<ThemeMakeupCategory> fourthCategories;

        List<ThemeMakeupCategory> getFirstCategories() {
            return firstCategories;
        }

        void setFirstCategories(List<ThemeMakeupCategory> firstCategories) {
            this.firstCategories = firstCategories;
        }

        List<ThemeMakeupCategory> getSecondCategories() {
            return secondCategories;
        }

        void setSecondCategories(List<ThemeMakeupCategory> secondCategories) {
            this.secondCategories = secondCategories;
        }

        List<ThemeMakeupCategory> getThirdCategories() {
            return thirdCategories;
        }

        void setThirdCategories(List<ThemeMakeupCategory> thirdCategories) {
            this.thirdCategories = thirdCategories;
        }

        List<ThemeMakeupCategory> getFourthCategories() {
            return fourthCategories;
        }

        void setFourthCategories(List<ThemeMakeupCategory> fourthCategories) {
            this.fourthCategories = fourthCategories;
        }
    }
}
