package com.renvozo.makeuptry.bean;

/** The lists a cached product is linked to; the value is stored with each link. */
public enum ProductTypeConstant {
    TRY_MAKEUP_HOME_HOT(1),
    TRY_MAKEUP_LIST_HOT(2),
    TRY_MAKEUP_HOME_CATEGORY_PRODUCT(3);

    private final long value;

    ProductTypeConstant(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
