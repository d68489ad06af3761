/*
 * Merges products fetched from the server with the rows already stored. When an id is known, the
 * stored object is returned after syncFromServer in place of the remote one. If the server md5
 * differs from the stored md5, the product loses its color flag and its download state goes back
 * to INIT. mergeWithInsertOrder also numbers the results so they can be stored in order.
 */
package com.renvozo.makeuptry.cache;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductMerger {

    @NonNull
    private static Product mergeWithLocal(Product remoteProduct) {
        Product localProduct = ProductCache.findById(remoteProduct.getId());
        if (localProduct != null) {
            // The md5 is read before syncing, so the comparison is made against the stored value
            // even if the sync changes it.
            String localMd5 = localProduct.getMd5();
            localProduct.syncFromServer(remoteProduct);
            if (!remoteProduct.getMd5().equals(localMd5)) {
                localProduct.setHasProductColor(false);
                DownloadStates.setDownloadState(localProduct, DownloadState.INIT);
            }
            remoteProduct = localProduct;
        }
        return remoteProduct;
    }

    public static List<Product> mergeAll(List<Product> list) {
        if (!ListUtils.isEmpty(list)) {
            List<Product> merged = new ArrayList<>();
            for (Product item : list) {
                merged.add(ProductMerger.mergeWithLocal(item));
            }

            return merged;
        }
        // A null or empty input is returned as it is.
        return list;
    }

    public static List<Product> mergeWithInsertOrder(@NonNull List<Product> remoteProducts, int startOrder) {
        List<Product> merged = new ArrayList<>();
        for (Product product : remoteProducts) {
            Product r = mergeWithLocal(product);
            // The order counts up from startOrder, so 20 with three products gives 20, 21 and 22.
            r.setInsertOrder(startOrder++);
            merged.add(r);
        }
        return merged;
    }

}
