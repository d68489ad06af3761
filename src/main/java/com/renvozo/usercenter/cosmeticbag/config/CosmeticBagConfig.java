/*
 * Process-wide on/off flag for the cosmetic bag, kept in a single instance that starts enabled and
 * is held only in memory. The holder class creates that instance the first time getInstance is
 * called.
 */
package com.renvozo.usercenter.cosmeticbag.config;

public class CosmeticBagConfig {

    private boolean enabled = true;

    public static CosmeticBagConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final CosmeticBagConfig INSTANCE = new CosmeticBagConfig();
    }

    private CosmeticBagConfig() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
