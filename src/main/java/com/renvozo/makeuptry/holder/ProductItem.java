/*
 * Holds one Product passed to the constructor and returns that same reference from getProduct.
 */
package com.renvozo.makeuptry.holder;

import com.renvozo.makeupcore.bean.Product;

/**
 * <b>功能描述：</b>产品
 * <br>
 *
 */
public class ProductItem {
    private Product product;

    public ProductItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
