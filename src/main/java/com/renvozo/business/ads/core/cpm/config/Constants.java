package com.renvozo.business.ads.core.cpm.config;

/**
 * Names of a DSP schedule's states, by state number (0 idle, 1 running, 2 success, 3 failure,
 * 4 timeout), for the log.
 */
final class Constants {

    private Constants() {
    }

    static final String[] STATE = {"STATE_IDLE", "STATE_RUNNING", "STATE_SUCCESS", "STATE_FAILURE", "STATE_TIMEOUT"};
}
