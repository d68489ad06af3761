/*
 * Supplies one shared empty Product used as a list placeholder and recognises it by reference; the
 * instance lives in a lazily loaded holder class.
 */
package com.renvozo.makeuptry.tryhome.category.filter;

import com.renvozo.makeupcore.bean.Product;

/**
 * 产品占位符
 *
 */

public class PlaceholderProduct {
    private Product placeholder;

    private PlaceholderProduct() {
    }

    public static PlaceholderProduct getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isPlaceholder(Product product) {
        // This is a reference comparison, so an equal but separate Product does not match. Before
        // the first getPlaceholder call, only null matches.
        return product == placeholder;
    }

    public Product getPlaceholder() {
        if (placeholder == null) {
            placeholder = new Product();
        }
        return placeholder;
    }

    private static final class SingletonHolder {
        private static final PlaceholderProduct INSTANCE = new PlaceholderProduct();
    }
}
