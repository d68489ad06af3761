/*
 * Declares the callback through which a product's color list and shape list are delivered
 * together.
 */
package com.renvozo.makeuptry.mirror;

import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;

import java.util.List;

public interface ProductDataContract {
    interface OnDataLoadedListener {
        void onDataLoaded(List<ProductColor> colorList, List<ProductShape> shapeList);
    }
}
