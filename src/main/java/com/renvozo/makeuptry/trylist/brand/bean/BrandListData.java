package com.renvozo.makeuptry.trylist.brand.bean;

import com.renvozo.makeupcore.bean.Brand;
import com.renvozo.makeupcore.net.BaseResponse;

import java.util.List;

/** The server's answer to the brand list request. */
public class BrandListData extends BaseResponse<List<Brand>> {
}
