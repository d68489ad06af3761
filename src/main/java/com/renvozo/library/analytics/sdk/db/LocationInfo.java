/*
 * Holds a location as seven optional address parts and turns them into a JSON string containing
 * only the non-empty parts. loadFromValues copies the parts from ContentValues and rebuilds the
 * JSON at once. getLocationJson builds it lazily and caches it in locationJson.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;

import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import org.json.JSONObject;

public class LocationInfo {

    /**
     * 坐标系
     */
    private String coordinateSys;

    /**
     * 国家
     */
    private String country;

    /**
     * 省份
     */
    private String province;

    /**
     * 城市
     */
    private String city;

    /**
     * 县/区
     */
    private String district;

    /**
     * 乡/镇
     */
    private String town;

    /**
     * 街道
     */
    private String street;

    /**
     * Cached JSON text; null or empty tells getLocationJson to rebuild it.
     */
    private String locationJson = null;

    /**
     * Each part is added only when non-null and non-empty, so an object with no parts gives JSON
     * without any keys.
     */
    private void buildLocationJson() {
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        if (this.coordinateSys != null && this.coordinateSys.length() > 0) {
            jsonWriter.put("coordinate_sys", this.coordinateSys);
        }

        if (this.country != null && this.country.length() > 0) {
            jsonWriter.put("country", this.country);
        }

        if (this.province != null && this.province.length() > 0) {
            jsonWriter.put("province", this.province);
        }

        if (this.city != null && this.city.length() > 0) {
            jsonWriter.put("city", this.city);
        }

        if (this.district != null && this.district.length() > 0) {
            jsonWriter.put("district", this.district);
        }

        if (this.town != null && this.town.length() > 0) {
            jsonWriter.put("town", this.town);
        }

        if (this.street != null && this.street.length() > 0) {
            jsonWriter.put("street", this.street);
        }

        this.locationJson = jsonWriter.toString();
    }

    /**
     * Builds on first use; the cached text is then reused until loadFromValues replaces it.
     */
    String getLocationJson() {
        if (null == this.locationJson || this.locationJson.length() == 0) {
            buildLocationJson();
        }

        return this.locationJson;
    }

    /**
     * Missing keys read as null and are then left out of the JSON. Rebuilding here keeps the cache
     * in step with the new values.
     */
    void loadFromValues(ContentValues values) {
        this.coordinateSys = values.getAsString("coordinate_sys");
        this.country = values.getAsString("country");
        this.province = values.getAsString("province");
        this.city = values.getAsString("city");
        this.district = values.getAsString("district");
        this.town = values.getAsString("town");
        this.street = values.getAsString("street");

        buildLocationJson();
    }
}
