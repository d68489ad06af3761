package com.renvozo.makeuptry.util;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadRegistry;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.path.PathConstants;
import com.renvozo.makeupcore.util.UnzipUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.holder.DownloadStateHolder;
import com.renvozo.makeuptry.holder.ProductItem;
import com.renvozo.library.util.res.ResourceDirs;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Downloads a try-on product's resource archive and unpacks it into the AR material folder, where
 * the resolvers read its plist data (MakeUpMaterial/...); the product is then marked downloaded and
 * saved. The end is posted as a DownloadStateHolder.
 */
public class ProductResourceDownloader {
    /** Where each product's archive is saved until it is unpacked. */
    public static final String PRODUCT_DIR = AppDirs.ROOT_PATH + "/tryon/products/";

    private final Product product;

    public ProductResourceDownloader(Product product) {
        this.product = product;
    }

    public void download(final DownloadCallback callback) {
        String url = product.getZipurl();
        if (TextUtils.isEmpty(url)) {
            fail(callback);
            return;
        }
        new File(PRODUCT_DIR).mkdirs();
        DownloadStates.setDownloadState(product, DownloadState.DOWNLOADING);
        if (callback != null) {
            callback.onStart();
        }
        DownloadRegistry.getInstance().download(url, PRODUCT_DIR + product.getId() + ".zip", new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task, double progress) {
                DownloadStates.setProgress(product, (int) progress);
            }

            @Override
            public void onError(DownloadTask task) {
                fail(callback);
            }

            @Override
            public void onComplete(DownloadTask task) {
                String archive = task.getSavePath();
                if (UnzipUtil.unzip(archive, PathConstants.AR_MATERIAL_DIR)) {
                    new File(archive).delete();
                    DownloadStates.setDownloadState(product, DownloadState.FINISH);
                    product.setDownloaded(true);
                    ProductCache.saveProduct(product);
                    EventBus.getDefault().post(new ProductItem(product));
                    EventBus.getDefault().post(new DownloadStateHolder(TryMakeupDownloadState.SUCCESS));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    fail(callback);
                }
            }

            @Override
            public void onCancel(DownloadTask task) {
                fail(callback);
            }
        });
    }

    private void fail(DownloadCallback callback) {
        DownloadStates.setDownloadState(product, DownloadState.INIT);
        EventBus.getDefault().post(new ProductItem(product));
        EventBus.getDefault().post(new DownloadStateHolder(TryMakeupDownloadState.UNKNOWN_ERROR));
        if (callback != null) {
            callback.onFailure(TryMakeupDownloadState.UNKNOWN_ERROR.getState(),
                    ResourceDirs.getString(R.string.material_download_failed));
        }
    }
}
