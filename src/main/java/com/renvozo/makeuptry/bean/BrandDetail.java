package com.renvozo.makeuptry.bean;

import com.renvozo.makeupcore.net.BaseResponse;

/** The server's answer to the brand detail request. */
public class BrandDetail extends BaseResponse<BrandDetailData> {
}
