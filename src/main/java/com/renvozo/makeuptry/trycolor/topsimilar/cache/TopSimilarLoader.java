/*
 * Loads the similar-product list for one try-on texture, grouped by mouth type, and reports it
 * through Callback. An in-memory cache keyed by texture pid is checked first, and a non-empty hit
 * is returned at once. On a miss, the product API is queried. Server data is merged with stored
 * products, written back to the repositories and cached. On an API error or exception, the
 * products already stored for the material are grouped instead and reported. If nothing is found,
 * onEmpty gets the network error text.
 */
package com.renvozo.makeuptry.trycolor.topsimilar.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.net.APIException;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeuptry.trycolor.api.TryColorProductApi;
import com.renvozo.makeuptry.trycolor.bean.TryColorMaterialProductBean;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorMaterialRepository;
import com.renvozo.makeuptry.trycolor.bean.repository.TryColorProductRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopSimilarLoader {
    /**
     * Read once from the application's string resources when the loader is built, so error
     * callbacks need no Context.
     */
    private String networkErrorMessage;
    /**
     * Texture pid to products grouped by mouth type; filled only when the server returns data, so
     * a fallback to stored products is not cached and the next call hits the network again.
     */
    HashMap<String, HashMap<MouthType, List<TryColorMaterialProduct>>> cache = new HashMap<>(8);

    public TopSimilarLoader() {
        networkErrorMessage = BaseApplication.getApplication().getString(com.renvozo.makeupcore.R.string.error_network);
    }

    /**
     * Answers synchronously on a cache hit; otherwise the answer arrives later through the request
     * callback below.
     */
    public void loadProducts(@NonNull String texturePid, @NonNull final Callback callback) {
        HashMap<MouthType, List<TryColorMaterialProduct>> items = cache.get(texturePid);
        // An entry with an empty map counts as a miss and triggers a new request.
        if (items != null && items.size() > 0) {
            callback.onLoaded(texturePid, items);
            return;
        }

        final String materialId = texturePid;
        TryColorProductApi api = new TryColorProductApi();
        api.fetchProducts(1, texturePid, new DialogRequestCallback<TryColorMaterialProductBean>() {
            // Shared by the parse and error steps that fill it and the result and fallback steps
            // that report it, so the reporting step sees whatever the earlier step built.
            HashMap<MouthType, List<TryColorMaterialProduct>> productMap;
            private List<TryColorMaterialProduct> products;

            @Override
            public void onParsed(int requestCode, @NonNull TryColorMaterialProductBean bean) {
                super.onParsed(requestCode, bean);
                TryColorMaterial material = TryColorMaterialRepository.findByMaterialId(materialId);
                // With no stored material nothing is grouped, and productMap stays null for the
                // later report.
                if (material == null) {
                    return;
                }

                List<TryColorMaterialProduct> localProducts = TryColorProductRepository.findByMaterialId(material.getId());
                // When the response has no data, the stored products are only assigned here and
                // are never grouped into productMap, so the later onLoaded receives null or an
                // empty map.
                if (bean.getData() == null) {
                    products = localProducts;
                } else {
                    products = bean.getData();

                    if (productMap == null) {
                        productMap = new HashMap<>(8);
                    }

                    products = bindProducts(material, products, productMap);
                    // Stored rows for the material are deleted before saving, so the saved set
                    // matches the server list exactly rather than adding to it.
                    TryColorProductRepository.deleteByMaterialId(material.getId());
                    TryColorProductRepository.saveAll(products);

                    // Cached under the requested pid, not the material's own id, so the next
                    // lookup with the same pid finds it.
                    cache.put(materialId, productMap);
                }
            }

            @Override
            public void onApiError(ErrorBean errorBean) {
                super.onApiError(errorBean);
                // Fills productMap from storage so that notifyFallback, which runs afterwards in
                // onApiErrorMain, has something to report.
                loadLocalProducts();
            }

            @Override
            public void onApiErrorMain(ErrorBean errorBean) {
                super.onApiErrorMain(errorBean);
                notifyFallback();
            }

            @Override
            public void onException(APIException exception) {
                super.onException(exception);
                loadLocalProducts();
            }

            @Override
            public void onExceptionMain(APIException exception) {
                super.onExceptionMain(exception);
                notifyFallback();
            }

            @Override
            public void onResultMain(int requestCode, @NonNull TryColorMaterialProductBean tryColorMaterialProductBean) {
                super.onResultMain(requestCode, tryColorMaterialProductBean);
                // Reached on success, and reports productMap as built in onParsed, which may be
                // null.
                callback.onLoaded(materialId, productMap);
            }

            private void loadLocalProducts() {
                TryColorMaterial material = TryColorMaterialRepository.findByMaterialId(materialId);
                if (material == null) {
                    return;
                }
                if (productMap == null) {
                    productMap = new HashMap<>(8);
                }
                products = TryColorProductRepository.findByMaterialId(material.getId());

                for (TryColorMaterialProduct product : products) {
                    addToMouthMap(productMap, product);
                }
            }

            private void addToMouthMap(HashMap<MouthType, List<TryColorMaterialProduct>> map,
                                       TryColorMaterialProduct product) {
                // Products are keyed by the mouth type that their texture string maps to; two
                // products with the same texture end up in one list in arrival order.
                MouthType type = MouthType.getByServiceName(product.getTexture());
                List<TryColorMaterialProduct> list = map.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(product);
                map.put(type, list);
            }

            private void notifyFallback() {
                // Chooses between the two callback outcomes: no grouped products gives onEmpty
                // with the network message, and any grouped product gives onLoaded.
                if (null == productMap || productMap.size() <= 0) {
                    callback.onEmpty(networkErrorMessage);
                } else {
                    callback.onLoaded(materialId, productMap);
                }
            }

            private List<TryColorMaterialProduct> bindProducts(@NonNull TryColorMaterial material,
                                                               @NonNull List<TryColorMaterialProduct> list,
                                                               HashMap<MouthType, List<TryColorMaterialProduct>> tempResult) {
                List<TryColorMaterialProduct> result = new ArrayList<>();
                TryColorMaterialProduct product;
                int index = 0;
                TryColorMaterialProduct local;
                for (TryColorMaterialProduct temp : list) {
                    product = temp;
                    product.setMaterialPid(material.getId());
                    product.setTryColorMaterial(material);

                    // Records the server order, 0, 1, 2 and so on, before a stored copy may
                    // replace the object.
                    product.setInsertOrder(index++);
                    //替换为本地已保存的数据
                    local = TryColorProductRepository.findByProductId(product.getColor_uuid());
                    // When a stored copy exists, it takes in the fresh server fields through
                    // syncData and is kept in place of the server object.
                    if (local != null) {
                        local.syncData(product);
                        product = local;
                    }
                    result.add(product);
                    addToMouthMap(tempResult, product);
                }
                return result;
            }
        });
    }

    public interface Callback {

        /**
         * products may be null, so implementations must check before reading it.
         */
        void onLoaded(String textureId, @Nullable Map<MouthType, List<TryColorMaterialProduct>> products);

        void onEmpty(String message);
    }
}
