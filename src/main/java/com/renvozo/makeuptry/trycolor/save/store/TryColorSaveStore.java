/*
 * Holds one shared product list and one bitmap for the whole process. Callers store them through
 * the setters and read them later. The list object is kept and refilled in place, so a reference
 * from getProducts sees later setProducts and clear calls.
 */
package com.renvozo.makeuptry.trycolor.save.store;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.bean.TryColorMaterialProduct;

import java.util.ArrayList;
import java.util.List;

public class TryColorSaveStore {

    private List<TryColorMaterialProduct> products = new ArrayList<>();
    private Bitmap bitmap;

    public static TryColorSaveStore getInstance(){
        return SingletonHolder.instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setProducts(List<TryColorMaterialProduct> products) {
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
    }

    public List<TryColorMaterialProduct> getProducts() {
        return products;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void clear() {
        products.clear();
        bitmap = null;
    }

    /**
     * The nested holder class creates the instance when getInstance first touches it, and class
     * initialization makes that happen only once.
     */
    private static final class SingletonHolder {
        private static final TryColorSaveStore instance = new TryColorSaveStore();
    }
}
