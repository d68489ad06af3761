/*
 * Holds one page of category products from the server, with the next-page flag kept as the raw
 * string.
 */
package com.renvozo.makeuptry.tryhome.category.bean;

import com.renvozo.makeupcore.bean.BaseBean;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.util.ChecksumUtil;

import java.util.List;

/**
 * 分类商品
 *
 */

public class CategoryProductBean extends BaseBean {
    private String next;
    //显示商品列表
    private List<Product> products;

    /**
     * 是否有下一页
     */
    public boolean getHaveNextPage() {
        // True only when next converts to 1; 0 is passed as the fallback value.
        return ChecksumUtil.parseInt(next, 0) == 1;
    }
    public String getNext() {
        return next;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

}
