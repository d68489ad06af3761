/*
 * Runs the TencentQqShareTarget share flow with getShareMode returning 2 instead of 1.
 */
package com.renvozo.makeupshare.processor;

public class TencentQzoneShareTarget extends TencentQqShareTarget {
    @Override
    protected int getShareMode() {
        return 2;
    }
}
