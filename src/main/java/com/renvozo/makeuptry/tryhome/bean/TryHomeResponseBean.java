package com.renvozo.makeuptry.tryhome.bean;

import com.renvozo.makeupcore.net.BaseResponse;

/** The server's answer to the try-on home request. */
public class TryHomeResponseBean extends BaseResponse<TryMakeupMainBean> {
}
