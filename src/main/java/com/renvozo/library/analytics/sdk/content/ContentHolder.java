package com.renvozo.library.analytics.sdk.content;

/**
 * Keeps the process's {@link ContentDispatcher}; the event provider holds one too, so the
 * dispatcher can be found from either side.
 */
public interface ContentHolder {
    void setDataContext(ContentDispatcher dataContext);

    ContentDispatcher getDataContext();
}
