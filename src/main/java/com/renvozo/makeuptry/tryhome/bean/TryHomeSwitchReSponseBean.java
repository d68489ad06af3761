package com.renvozo.makeuptry.tryhome.bean;

import com.renvozo.makeupcore.net.BaseResponse;

/** The server's answer to the try-on switch request. */
public class TryHomeSwitchReSponseBean extends BaseResponse<TryHomeSwitchBean> {
}
