/*
 * Holds the current try-on state in one process-wide object: the photo bitmap, product, color and
 * shape. Separate screens write and read it through getInstance(). Getters return whatever was
 * last set, and clear() drops all four at once. The fields are plain and unsynchronized.
 */
package com.renvozo.makeuptry.mirror.tryon;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;

/**
 * 美妆镜会话数据单例，保存图片、产品、颜色与样式
 */
public class MirrorSession {
    private Product product;
    private ProductColor color;
    private ProductShape shape;
    private Bitmap bitmap;

    /**
     * The nested holder class is initialized on the first getInstance() call, so the single
     * instance is created lazily. JVM class initialization makes sure it is created exactly once.
     */
    private static final class InstanceHolder {
        private static final MirrorSession instance = new MirrorSession();
    }

    private MirrorSession() {
    }

    public static MirrorSession getInstance() {
        return InstanceHolder.instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setColor(ProductColor color) {
        this.color = color;
    }

    public void setShape(ProductShape shape) {
        this.shape = shape;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    public Product getProduct() {
        return product;
    }

    @Nullable
    public ProductColor getColor() {
        return color;
    }

    public ProductShape getShape() {
        return shape;
    }

    /**
     * Nulls every field. Afterwards getProduct and getColor return null, and the analytics
     * reporters then skip their events.
     */
    public void clear() {
        bitmap = null;
        product = null;
        color = null;
        shape = null;
    }
}
