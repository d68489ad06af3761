/*
 * Wraps a single Product reference set in the constructor; no setter replaces it.
 */
package com.renvozo.makeuptry.holder;

import com.renvozo.makeupcore.bean.Product;

/**
 * <b>功能描述：</b>product包裹类
 * <br>
 *
 */
public class ProductHolder {
    private Product product;

    public ProductHolder(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
