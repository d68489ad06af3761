/*
 * Remembers the product list last shown. On each replacement it sends an impression event, tagged
 * with the given source, for every product of the new list that it did not already hold. Without a
 * call to clear after a reset, products still held are not reported again when they reappear.
 */
package com.renvozo.makeuptry.cache;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeuptry.stats.TryOnStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于跟踪当前在屏的产品列表, 以上报新出现的产品
 * 使用过程中, 如果执行了清理操作, 请使用下方法同步更新: {@link ProductListTracker#clear()}
 */
public class ProductListTracker {
    private List<Product> products = new ArrayList<>();

    private static List<Product> difference(List<Product> a, List<Product> b) {
        final List<Product> result = new ArrayList<>();
        for (Product p : a) {
            // contains relies on Product.equals; for example, a new list [A,B,C] checked against a
            // held [B] yields [A,C].
            if (!b.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    public void clear() {
        products.clear();
    }

    public void replaceAndReportRemoved(List<Product> list, String source) {
        final String from = source;

        List<Product> removed = difference(list, products);
        if (!removed.isEmpty()) {
            for (Product p : removed) {
                TryOnStats.ProductImpressionEvent.track(String.valueOf(p.getCategory_id()), String.valueOf(p.getProduct_id()), from);
            }
        }

        // The held list is replaced after reporting, so the next call compares against this one.
        products.clear();
        products.addAll(list);
    }
}
