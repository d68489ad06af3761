/*
 * Receives named actions from a product detail web page and acts on each one. "detail" parses the
 * JSON and writes the product, its colors and, for non-mouth parts, its shapes and per-color
 * eyebrows into ProductCache on a background runner, then posts a ProductHolder on the default
 * EventBus. "detail_tryon" hands a parsed try-on selection to whichever of two activities hosts
 * the page. "buy" opens a purchase link after checking the data and the network. "detail_delete"
 * removes a cached product and posts its id as an IdHolder, which list screens such as
 * TrendFragment subscribe to.
 */
package com.renvozo.makeuptry.trylist.subject.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.bean.TryBuyBean;
import com.renvozo.makeupcore.bean.TryOnBean;
import com.renvozo.makeupcore.net.GsonManager;
import com.renvozo.makeupcore.protocol.mtscript.BaseScriptProcessor;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.bean.ProductDetail;
import com.renvozo.makeuptry.cache.LinkOpener;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.holder.IdHolder;
import com.renvozo.makeuptry.holder.ProductHolder;
import com.renvozo.makeuptry.util.PartPositionChecker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles actions sent by the product detail web page. process returns false when an action is
 * rejected, and always for "detail_delete".
 */
public class ProductDetailScriptProcessor extends BaseScriptProcessor {

    /**
     * All parsing and cache writes run on AsyncRunner, so the caller returns at once; an empty
     * string, a parse failure or an id of zero or less ends the work with no write and no event.
     */
    private static void saveDetail(final String json) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(json)) {
                    ProductDetail productDetail = null;
                    try {
                        // A parse exception is printed and leaves productDetail null, which the
                        // next check treats as nothing to save.
                        productDetail = GsonManager.getInstance().getGson().fromJson(json, ProductDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (productDetail != null && productDetail.getId() > 0) {
                        Product product = ProductCache.findById(productDetail.getId());
                        // An uncached product is built from the same JSON as a full Product; a
                        // cached one keeps its other fields and takes only the brand, picture,
                        // md5, taobao id, price, coin, name and zip url values from the detail.
                        if (product == null) {
                            product = GsonManager.getInstance().getGson().fromJson(json, Product.class);
                        } else {
                            product.setBrand_id(productDetail.getBrand_id());
                            product.setBrand_logo(productDetail.getBrand_logo());
                            product.setBrand_name(productDetail.getBrand_name());
                            product.setDefault_pic(productDetail.getDefault_pic());
                            product.setMd5(productDetail.getMd5());
                            product.setTaobao_id(productDetail.getTaobao_id());
                            product.setPrice(productDetail.getPrice());
                            product.setCoin(productDetail.getCoin());
                            product.setName(productDetail.getName());
                            product.setZipurl(productDetail.getZipurl());
                        }
                        // Inside the version range the product is marked as having colors and its
                        // color, shape and eyebrow rows are rewritten; outside it only the product
                        // row is saved.
                        if (VersionUtil.isVersionInRange(productDetail.getMaxversion(), productDetail.getMinversion())) {
                            product.setTaobao_id(productDetail.getTaobao_id());
                            product.setHasProductColor(true);

                            // For non-mouth categories each shape gets the product id as its
                            // parent and each color's eyebrow entries get that color's id, so the
                            // rows saved below point at the right owner.
                            if (PartPositionChecker.isNonMouthPart(product.getCategory_id())) {
                                for (int i = 0; i < productDetail.getEyebrows().size(); i++) {
                                    productDetail.getEyebrows().get(i).setP_id(product.getId());
                                }
                                for (int i = 0; i < productDetail.getColors().size(); i++) {
                                    for (int j = 0; j < productDetail.getColors().get(i).getEyebrow().size(); j++) {
                                        productDetail.getColors().get(i).getEyebrow().get(j).setP_id(productDetail.getColors().get(i).getId());
                                    }
                                }
                            }
                            ProductCache.saveProduct(product);
                            // Old colors are deleted before the new list is saved, so the cache
                            // holds only this detail's colors rather than a merge.
                            ProductCache.deleteColorsOf(product.getId());
                            ProductCache.saveColors(productDetail.getColors());
                            if (PartPositionChecker.isNonMouthPart(product.getCategory_id())) {
                                ProductCache.deleteShapesOf(product.getId());
                                // Shapes are saved only when listing the product's shapes after
                                // the delete returns null or empty.
                                List<ProductShape> shapes = ProductCache.listShapes(product.getId());
                                if (shapes == null || shapes.size() == 0) {
                                    ProductCache.saveShapes(productDetail.getEyebrows());
                                }
                                // Each color's eyebrows are replaced in the same delete-then-save
                                // order, keyed by that color's id.
                                for (int i = 0; i < productDetail.getColors().size(); i++) {
                                    ProductCache.deleteEyeBrowsOf(productDetail.getColors().get(i).getId());
                                    ProductCache.saveEyeBrows(productDetail.getColors().get(i).getEyebrow());
                                }
                            }
                        } else {
                            ProductCache.saveProduct(product);
                        }
                        // Posted after every write in this runnable, so subscribers that read the
                        // cache see the saved rows.
                        EventBus.getDefault().post(new ProductHolder(product));
                    }
                }
            }
        });
    }

    /**
     * Returns true for "detail", a parsed "detail_tryon", a successful "buy" and any unrecognised action.
     */
    @Override
    public boolean process(String action, String data) {
        // Returns true at once; the save runs later, so a true result does not mean the cache has
        // been written.
        if ("detail".equals(action)) {
            saveDetail(data);
        } else if ("detail_tryon".equals(action)) {
            TryOnBean tryOnBean = GsonUtils.fromJson(data, TryOnBean.class);
            Debug.log("hsl", "process() called with: tryOnBean = [" + tryOnBean);
            // A null parse result rejects the action before any activity is touched.
            if (tryOnBean == null) {
                return false;
            }
            // Any other host activity ignores the selection, and the action still returns true.
            Activity activity = getActivity();
            // The product page and the subject page open the camera with the selection.
            if (activity instanceof TryMakeupProductDetailActivity)
                ((TryMakeupProductDetailActivity) activity).onTryOnSelected(tryOnBean);
            else if (activity instanceof SubjectDetailActivity)
                TryMakeupProductDetailActivity.tryOn(activity, tryOnBean, "专题详情页");
        } else if ("buy".equals(action)) {
            // Empty data and a missing network each return false before parsing; only the network
            // case shows the network error string as a toast.
            if (TextUtils.isEmpty(data)) {
                Debug.log("hsl", "购买异常..H5页面回传data为空");
                return false;
            }
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                ToastUtil.show(BaseApplication.getApplication().getResources().getString(R.string.error_network));
                return false;
            }
            TryBuyBean tryBuyBean = GsonUtils.fromJson(data, TryBuyBean.class);
            Debug.log("hsl", "process() called with: tryBuyBean = [" + tryBuyBean);
            if (tryBuyBean != null) {
                String taobaoID = tryBuyBean.getTaobao_id();
                String officialUrl = tryBuyBean.getOfficial_url();
                // Both the id and the official URL are passed as read to LinkOpener together with
                // the current activity.
                LinkOpener.openLink(getActivity(), taobaoID, officialUrl);
            } else {
                Debug.log("hsl", "购买异常..tryBuyBean == null");
                return false;
            }
        } else if (action.equals("detail_delete")) {
            // Deletion needs a delete_id member readable as a long; a null parse result skips both
            // the delete and the event.
            JsonObject jsonObject = GsonManager.getInstance().getGson().fromJson(data, JsonObject.class);
            if (jsonObject != null) {
                long id = jsonObject.get("delete_id").getAsLong();
                ProductCache.deleteProduct(id);
                // TrendFragment's subscriber matches this id against its product rows and removes
                // the match.
                EventBus.getDefault().post(new IdHolder(id));
            }
            return false;
        }
        return true;
    }

}
