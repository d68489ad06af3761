package com.renvozo.makeupcore.protocol;

/**
 * The scheme checks of {@link ProtocolUtils}, under the name that startup uses.
 */
public class ProtocolUtil extends ProtocolUtils {
}
