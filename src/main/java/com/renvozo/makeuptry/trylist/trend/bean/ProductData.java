package com.renvozo.makeuptry.trylist.trend.bean;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.net.BaseResponse;

import java.util.List;

/** The server's answer to one page of hot products. */
public class ProductData extends BaseResponse<ProductData.Page> {

    /** One page: its products, and next = 1 when another page follows. */
    public static class Page {
        private List<Product> list;
        private int next;

        public List<Product> getList() {
            return list;
        }

        public int getNext() {
            return next;
        }
    }
}
