/*
 * Empty marker type accepted by the kernel's part-callback registration.
 */
package com.renvozo.mtlab.arkernelinterface.callback;

public interface PartCallback {
}
