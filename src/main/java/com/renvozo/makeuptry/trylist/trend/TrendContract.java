/*
 * Declares what a presenter calls on the trend list view: an error, a replacement page, or an
 * appended page with a more-pages flag.
 */
package com.renvozo.makeuptry.trylist.trend;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;

import java.util.List;

public interface TrendContract {

    interface TrendView {

        void showError();

        void showProducts(@NonNull List<Product> products, boolean hasMore);

        void appendProducts(@NonNull List<Product> products, boolean hasMore);
    }
}
