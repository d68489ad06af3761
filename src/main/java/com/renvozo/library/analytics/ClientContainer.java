/*
 * Holds the active ClientApi together with the ContentDispatcher it works with, so both can be
 * read back from one object. SimpleClientContainer keeps them in two mutable fields with no
 * checks. Setup stores the client through setClient, and later lookups read it back through
 * getClient.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.client.ClientApi;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.ContentHolder;

public interface ClientContainer extends ContentHolder {
    ClientApi getClient();

    void setClient(ClientApi apiClient);

    class SimpleClientContainer implements ClientContainer {
        protected ClientApi client;
        protected ContentDispatcher dataContext;

        @Override
        public ClientApi getClient() {
            return client;
        }

        @Override
        public void setClient(ClientApi client) {
            this.client = client;
        }

        @Override
        public void setDataContext(ContentDispatcher dataContext) {
            this.dataContext = dataContext;
        }

        @Override
        public ContentDispatcher getDataContext() {
            return dataContext;
        }
    }
}
