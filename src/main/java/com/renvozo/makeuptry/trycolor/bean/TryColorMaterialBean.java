package com.renvozo.makeuptry.trycolor.bean;

import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.net.BaseResponse;

import java.util.List;

/** The server's answer to the try-colour material request. */
public class TryColorMaterialBean extends BaseResponse<List<TryColorMaterial>> {
}
