package com.renvozo.makeupcore.bean;

/**
 * A product similar to a try-colour material.
 */
public class TryColorMaterialProduct {

    private Long id;
    /** The local id of the try-colour material the product is similar to. */
    private Long materialPid;
    private String product_id;
    private String pro_uuid;
    private String name;
    private String brand_id;
    private String brand_name;
    private String category_id;
    private String color_id;
    private String color_uuid;
    private String color_name;
    private String pic;
    private String coin;
    private String price;
    private String texture;
    private int sortOrder;
    private transient TryColorMaterial tryColorMaterial;

    public TryColorMaterialProduct() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaterialPid() {
        return materialPid;
    }

    public void setMaterialPid(Long materialPid) {
        this.materialPid = materialPid;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPro_uuid() {
        return pro_uuid;
    }

    public void setPro_uuid(String pro_uuid) {
        this.pro_uuid = pro_uuid;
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

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public String getColor_uuid() {
        return color_uuid;
    }

    public void setColor_uuid(String color_uuid) {
        this.color_uuid = color_uuid;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public TryColorMaterial getTryColorMaterial() {
        return tryColorMaterial;
    }

    public void setInsertOrder(int insertOrder) {
        this.sortOrder = insertOrder;
    }

    /** Ties the product to the material it is similar to. */
    public void setTryColorMaterial(TryColorMaterial material) {
        this.tryColorMaterial = material;
        this.materialPid = material == null ? null : material.getId();
    }

    /** Takes the server's values, keeping the local id and material. */
    public void syncData(TryColorMaterialProduct server) {
        if (server == null) {
            return;
        }
        product_id = server.product_id;
        pro_uuid = server.pro_uuid;
        name = server.name;
        brand_id = server.brand_id;
        brand_name = server.brand_name;
        category_id = server.category_id;
        color_id = server.color_id;
        color_uuid = server.color_uuid;
        color_name = server.color_name;
        pic = server.pic;
        coin = server.coin;
        price = server.price;
        texture = server.texture;
    }
}
