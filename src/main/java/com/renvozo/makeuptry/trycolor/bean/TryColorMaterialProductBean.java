package com.renvozo.makeuptry.trycolor.bean;

import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.net.BaseResponse;

import java.util.List;

/** The server's answer to the request for a material's products. */
public class TryColorMaterialProductBean extends BaseResponse<List<TryColorMaterialProduct>> {
}
