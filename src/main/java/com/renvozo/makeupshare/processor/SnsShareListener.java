package com.renvozo.makeupshare.processor;

import com.renvozo.libmtsns.framwork.i.PlatformStatusListener;

/**
 * Status listener of a share through a social platform's SDK; each share handler overrides onStatus
 * with the result codes it reacts to.
 */
public abstract class SnsShareListener extends PlatformStatusListener {
}
