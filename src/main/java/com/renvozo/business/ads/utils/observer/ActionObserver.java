package com.renvozo.business.ads.utils.observer;

/**
 * Hears the ad framework's actions, e.g. "mtb.observer.render_fail_action" with the ad position
 * id as first argument.
 */
public interface ActionObserver {

    void onAction(String action, Object[] args);
}
