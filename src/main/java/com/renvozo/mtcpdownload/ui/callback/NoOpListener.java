/*
 * Empty marker interface; BaseDownloadView holds an anonymous instance of it.
 */
package com.renvozo.mtcpdownload.ui.callback;

public interface NoOpListener {
}
