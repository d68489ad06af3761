/*
 * Downloads a product's try-on resources through one shared instance. download checks the network
 * and the product, marks an INIT product DOWNLOADING at progress 0 and posts it on EventBus. A
 * product that already has colour detail goes straight to ProductResourceDownloader; otherwise
 * fetchDetail runs first. fetchDetail skips ids already in flight and checks the app version
 * range. It then saves the product, its colours and, for non-mouth categories, eyebrow data into
 * ProductCache before starting the resource download. Failures report to the callback and post a
 * DownloadStateHolder event; failures inside fetchDetail also reset the product to INIT.
 */
package com.renvozo.makeuptry.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.net.GsonManager;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.api.TryMakeupApi;
import com.renvozo.makeuptry.bean.ProductDetail;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.holder.DownloadStateHolder;
import com.renvozo.makeuptry.holder.IdHolder;
import com.renvozo.makeuptry.holder.ProductItem;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 产品下载管理类
 */

public class ProductDownloadManager {
    private static final String TAG = "Debug_" + ProductDownloadManager.class.getSimpleName();

    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes that creation happen
         * once across threads.
         */
        private static final ProductDownloadManager INSTANCE = new ProductDownloadManager();
    }

    public static ProductDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TryMakeupApi productApi;
    /**
     * Ids whose detail request is in flight; the copy-on-write list lets callbacks on other
     * threads add and remove ids while contains reads it.
     */
    private CopyOnWriteArrayList<Long> downloadingIds;

    public ProductDownloadManager() {
        productApi = new TryMakeupApi();
        downloadingIds = new CopyOnWriteArrayList<>();
    }

    /**
     * Undoes the download mark: back to INIT and flagged as lacking colour detail, so the next
     * download call fetches detail again, then posted as a ProductItem event.
     */
    private void resetProduct(Product product) {
        DownloadStates.setDownloadState(product, DownloadState.INIT);
        product.setHasProductColor(false);
        EventBus.getDefault().post(new ProductItem(product));
    }

    private void postState(TryMakeupDownloadState downloadState) {
        EventBus.getDefault().post(new DownloadStateHolder(downloadState));
    }

    static String getTag() {
        return TAG;
    }

    /**
     * request product detail
     */
    private void fetchDetail(final Product product, final DownloadCallback callback) {
        final long productId = product.getId();
        // A second request for an id already in flight is dropped without calling the callback.
        // productId boxes to Long here and in remove, so remove(Object) is used, not remove(int
        // index).
        if (!downloadingIds.contains(productId)) {
            downloadingIds.add(productId);
            productApi.fetchProductDetail(productId, new DialogRequestCallback<JsonObject>() {
                @Override
                public void onException(int layerId, String messageToastOnRelease, String errorBodyToDevelopers) {
                    // onParsed also calls this directly, passing a TryMakeupDownloadState code as
                    // layerId. That code reaches onFailure and is mapped back by getDownloadState;
                    // unmatched values become UNKNOWN_ERROR.
                    super.onException(layerId, messageToastOnRelease, errorBodyToDevelopers);
                    Debug.debug(getTag(), "request product detail failed");
                    downloadingIds.remove(productId);
                    resetProduct(product);
                    if (callback != null) {
                        // Prefers the user-facing message and falls back to the developer body
                        // when it is empty.
                        if (!TextUtils.isEmpty(messageToastOnRelease)) {
                            callback.onFailure(layerId, messageToastOnRelease);
                        } else {
                            callback.onFailure(layerId, errorBodyToDevelopers);
                        }
                    }
                    TryMakeupDownloadState downloadState = TryMakeupDownloadState.getDownloadState(layerId);
                    postState(downloadState);
                }

                @Override
                public void onParsed(int layerId, @NonNull JsonObject originData) {
                    super.onParsed(layerId, originData);
                    // Code 0 carries the detail under "data", 400 marks the product offline, and
                    // other codes are unknown errors. A response with no code at all is a data
                    // request error.
                    if (originData.has("code")) {
                        int code = originData.get("code").getAsInt();
                        if (code == 0) {
                            JsonElement jsonElement = originData.get("data");
                            ProductDetail productDetail = GsonManager.getInstance().getGson().fromJson(jsonElement, ProductDetail.class);

                            //check product version
                            int maxversion = productDetail.getMaxversion();
                            int minversion = productDetail.getMinversion();
                            // Outside the product's version range, the download stops here with
                            // VERSION_NOT_AVAILABLE, which ProductDownloadHelper turns into an
                            // update dialog.
                            if (!VersionUtil.isVersionInRange(maxversion, minversion)) {
                                Debug.debug(getTag(), "current version not available");
                                downloadingIds.remove(productId);
                                resetProduct(product);
                                if (callback != null) {
                                    callback.onFailure(TryMakeupDownloadState.VERSION_NOT_AVAILABLE.getState(), ResourceDirs.getString(R.string.app_update_msg));
                                }
                                postState(TryMakeupDownloadState.VERSION_NOT_AVAILABLE);
                                return;
                            }

                            Product fetchedProduct = product;
                            // A product that has only an id, as TryMakeupLauncher creates, has no
                            // product_id, so the full product is parsed from the same data
                            // element.
                            if (TextUtils.isEmpty(fetchedProduct.getProduct_id())) {
                                //product with no detail information returned from server
                                fetchedProduct = GsonManager.getInstance().getGson().fromJson(jsonElement, Product.class);
                                if (fetchedProduct == null) {
                                    return;
                                }
                            }

                            fetchedProduct.setCategory_id(productDetail.getCategory_id());
                            fetchedProduct.setTaobao_id(productDetail.getTaobao_id());
                            fetchedProduct.setZipurl(productDetail.getZipurl());

                            // For non-mouth categories, top-level eyebrows get the product id as
                            // P_id and each colour's eyebrows get that colour's id, before the
                            // saves below.
                            if (PartPositionChecker.isNonMouthPart(fetchedProduct.getCategory_id())) {
                                for (int j = 0; j < productDetail.getEyebrows().size(); j++) {
                                    productDetail.getEyebrows().get(j).setP_id(fetchedProduct.getId());
                                }
                                for (int k = 0; k < productDetail.getColors().size(); k++) {
                                    for (int p = 0; p < productDetail.getColors().get(k).getEyebrow().size(); p++) {
                                        productDetail.getColors().get(k).getEyebrow().get(p).setP_id(productDetail.getColors().get(k).getId());
                                    }
                                }
                            }
                            // Marks detail as fetched, so a later download call for this product
                            // skips fetchDetail.
                            fetchedProduct.setHasProductColor(true);

                            DownloadStates.setDownloadState(fetchedProduct, DownloadState.INIT);
                            ProductCache.saveProduct(fetchedProduct);

                            //保存产品色号子分类
                            ProductCache.deleteColorsOf(fetchedProduct.getId());
                            ProductCache.saveColors(productDetail.getColors());
                            if (PartPositionChecker.isNonMouthPart(fetchedProduct.getCategory_id())) {
                                //保存眉型相关信息值数据库
                                ProductCache.deleteShapesOf(fetchedProduct.getId());
                                ProductCache.saveShapes(productDetail.getEyebrows());
                                for (int i = 0; i < productDetail.getColors().size(); i++) {
                                    //保存子分类（色号）相关信息到数据库
                                    ProductCache.deleteEyeBrowsOf(productDetail.getColors().get(i).getId());
                                    ProductCache.saveEyeBrows(productDetail.getColors().get(i).getEyebrow());
                                }
                            }

                            //下载数据
                            new ProductResourceDownloader(fetchedProduct).download(callback);
                        } else if (code == 400) {
                            // An offline product is removed from the cache and its id posted as an
                            // IdHolder event; it is then reported through onException with
                            // PRODUCT_OFFLINE.
                            ProductCache.deleteProduct(product.getId());
                            EventBus.getDefault().post(new IdHolder(product.getId()));
                            onException(TryMakeupDownloadState.PRODUCT_OFFLINE.getState(), ResourceDirs.getString(R.string.product_off), "");
                        } else {
                            onException(TryMakeupDownloadState.UNKNOWN_ERROR.getState(), ResourceDirs.getString(R.string.material_download_failed), "");
                        }
                    } else {
                        onException(TryMakeupDownloadState.DATA_REQUEST_ERROR.getState(), ResourceDirs.getString(R.string.material_download_failed), "");
                    }
                    // Reached after every branch that does not return early; on success the id is
                    // released once the resource download has been started, not when it ends.
                    downloadingIds.remove(productId);
                }
            });
        }
    }

    /**
     * 下载色号产品
     *
     * @param product  色号产品
     */
    public void download(Product product, DownloadCallback callback) {
        //check network connection
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            // With no network the callback fails and NET_ERROR is posted before any state is
            // changed.
            if (callback != null) {
                callback.onFailure(TryMakeupDownloadState.NET_ERROR.getState(), ResourceDirs.getContext().getString(R.string.error_network));
            }
            postState(TryMakeupDownloadState.NET_ERROR);
            return;
        }

        if (product == null) {
            if (callback != null) {
                callback.onFailure(TryMakeupDownloadState.PRODUCT_DATA_ERROR.getState(), ResourceDirs.getString(R.string.material_download_failed));
            }
            postState(TryMakeupDownloadState.PRODUCT_DATA_ERROR);
            return;
        }

        // Only an INIT product switches to DOWNLOADING and gets onStart. A product already
        // DOWNLOADING skips this and goes on without another onStart.
        if (DownloadStates.getDownloadState(product) == DownloadState.INIT) {
            DownloadStates.setDownloadState(product, DownloadState.DOWNLOADING);
            DownloadStates.setProgress(product, 0);
            EventBus.getDefault().post(new ProductItem(product));
            if (callback != null) {
                callback.onStart();
            }
        }

        boolean hasProductDetail = BoxingUtil.booleanOrFalse(product.getHasProductColor());
        Debug.debug(TAG, "download product  have product detail " + hasProductDetail);
        if (hasProductDetail) {
            // -1 marks an id that could not be read. Example: "12" goes on to the resource
            // download, while "abc" throws, is caught, and fails with PRODUCT_DATA_ERROR after
            // reset. A real id of -1 also fails this way.
            int catagoryID = -1;
            try {
                catagoryID = Integer.valueOf(product.getCategory_id());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            if (catagoryID == -1) {
                resetProduct(product);
                if (callback != null) {
                    callback.onFailure(TryMakeupDownloadState.PRODUCT_DATA_ERROR.getState(), ResourceDirs.getString(R.string.material_download_failed));
                }
                postState(TryMakeupDownloadState.PRODUCT_DATA_ERROR);
            } else {
                new ProductResourceDownloader(product).download(callback);
            }
        } else {
            fetchDetail(product, callback);
        }
    }
}
