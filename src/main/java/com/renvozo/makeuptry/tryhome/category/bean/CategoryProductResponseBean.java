package com.renvozo.makeuptry.tryhome.category.bean;

import com.renvozo.makeupcore.net.BaseResponse;

/** The server's answer to one page of a category's products. */
public class CategoryProductResponseBean extends BaseResponse<CategoryProductBean> {
}
