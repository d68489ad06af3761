package com.renvozo.makeupcore.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.renvozo.makeupcore.bean.download.DownloadStateHolder;
import com.renvozo.makeupcore.bean.download.DownloadingState;

/**
 * A try-on product.
 */
public class Product implements DownloadStateHolder {

    private Long id;
    private String product_id;
    private String name;
    private String brand_id;
    private String brand_name;
    private String brand_logo;
    private String category_id;
    private String default_pic;
    private String hot_title;
    private String is_hot;
    private String coin;
    private String price;
    private String md5;
    private String taobao_id;
    /** The package of the product's makeup effect. */
    private String zipurl;
    private Boolean hasProductColor;
    private boolean downloaded;
    private int insertOrder;
    private transient DownloadingState downloadingState = new DownloadingState();

    public Product() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getDefault_pic() {
        return default_pic;
    }

    public void setDefault_pic(String default_pic) {
        this.default_pic = default_pic;
    }

    public String getHot_title() {
        return hot_title;
    }

    public void setHot_title(String hot_title) {
        this.hot_title = hot_title;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public void setTaobao_id(String taobao_id) {
        this.taobao_id = taobao_id;
    }

    public String getZipurl() {
        return zipurl;
    }

    public void setZipurl(String zipurl) {
        this.zipurl = zipurl;
    }

    public Boolean getHasProductColor() {
        return hasProductColor;
    }

    public void setHasProductColor(Boolean hasProductColor) {
        this.hasProductColor = hasProductColor;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(int insertOrder) {
        this.insertOrder = insertOrder;
    }

    public void setDownloadingState(DownloadingState downloadingState) {
        this.downloadingState = downloadingState;
    }

    @NonNull
    @Override
    public DownloadingState getDownloadingState() {
        return downloadingState;
    }

    @Override
    public boolean getPersistentDownloaded() {
        return downloaded;
    }

    @Override
    public void setPersistentDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Takes the server's values, keeping the local id, download state and archive url (lists carry none). */
    public void syncFromServer(Product server) {
        if (server == null) {
            return;
        }
        product_id = server.product_id;
        name = server.name;
        brand_id = server.brand_id;
        brand_name = server.brand_name;
        brand_logo = server.brand_logo;
        category_id = server.category_id;
        default_pic = server.default_pic;
        hot_title = server.hot_title;
        is_hot = server.is_hot;
        coin = server.coin;
        price = server.price;
        md5 = server.md5;
        taobao_id = server.taobao_id;
        if (!TextUtils.isEmpty(server.zipurl)) {
            zipurl = server.zipurl;
        }
    }
}
