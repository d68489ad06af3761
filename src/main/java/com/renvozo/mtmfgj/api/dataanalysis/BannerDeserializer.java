/*
 * Gson deserializer that parses a banner response into a BannerResultEntity and, as a side effect,
 * refreshes two caches. Banners from the face analysis, magic makeup bag, index and Halloween
 * groups are merged, filtered to the running app version, and then replace BannerBeanCache. The
 * carousel list comes from the Halloween group when HalloweenConfig is enabled, or from index
 * otherwise, and is filtered separately into BannerCache. Malformed JSON returns an empty entity
 * instead of throwing.
 */
package com.renvozo.mtmfgj.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.Banner;
import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.bean.cache.BannerBeanCache;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.mtmfgj.home.halloween.HalloweenConfig;
import com.renvozo.mtmfgj.home.banner.BannerCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner的反序列化类
 *
 */

public class BannerDeserializer implements JsonDeserializer {

  private String tag = this.getClass().getSimpleName();

  public BannerResultEntity deserializeBanners(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {
    // Null input, an empty string form, or a primitive or JSON null element is rejected with
    // JsonParseException before any cache is touched.
    if (json == null || TextUtils.isEmpty(json.toString()) || (!json.isJsonArray()
        && !json.isJsonObject())) {
      throw new JsonParseException("can not parse a BannerEntity object");
    }

    BannerResultEntity resultEntity = null;
    try {
      List<Banner> bannerBeans = new ArrayList<>();
      // A fresh Gson has no custom adapters registered, so parsing here does not call back into
      // this deserializer.
      resultEntity = new Gson().fromJson(json, BannerResultEntity.class);

      if (resultEntity.getFace_analysis() != null && resultEntity.getFace_analysis().size() > 0) {
        bannerBeans.addAll(resultEntity.getFace_analysis());
      }
      if (resultEntity.getMagic_makeup_bag() != null
          && resultEntity.getMagic_makeup_bag().size() > 0) {
        bannerBeans.addAll(resultEntity.getMagic_makeup_bag());
      }
      if (resultEntity.getIndex() != null && resultEntity.getIndex().size() > 0) {
        bannerBeans.addAll(resultEntity.getIndex());
      }
      if (resultEntity.getHalloween() != null &&
          resultEntity.getHalloween().size() > 0) {
        bannerBeans.addAll(resultEntity.getHalloween());
      }

      // 首页banner 单独拿出来存放
      List<Banner> carouselBanners = HalloweenConfig.getInstance().isEnabled() ? resultEntity
          .getHalloween() : resultEntity.getIndex();
      if (!ListUtils.isEmpty(carouselBanners)) {
        List<Banner> carouselInVersion = new ArrayList<>();
        for (Banner entity : carouselBanners) {
          // 筛选出在该版本范围内的数据 （如果该版本不在范围内的就返回 false）
          if (VersionUtil
              .isVersionInRange(entity.getMaxversion(), entity.getMinversion())) {
            carouselInVersion.add(entity);
          }
        }
        // BannerCache is replaced only when the chosen group is non-empty. An empty or missing
        // group keeps the previous carousel banners, while a group whose entries are all out of
        // range stores an empty list.
        BannerCache.getInstance().setBanners(carouselInVersion);
      }
      // 筛选出在该版本范围内的数据(如果该版本不在范围内的从 banner 列表里面删除）
      if (bannerBeans.size() > 0) {
        // Iterating from the end lets remove(int) drop entries without shifting the indices still
        // to be visited; for example, removing index 3 of 5 leaves indices 0 to 2 in place.
        for (int size = bannerBeans.size() - 1; size >= 0; size--) {
          Banner bean = bannerBeans.get(size);
          if (!VersionUtil
              .isVersionInRange(bean.getMaxversion(), bean.getMinversion())) {
            bannerBeans.remove(size);
          }
        }
      }

      // The cache is cleared on every successful parse, so a response with no in-range banners
      // leaves it empty rather than holding older entries.
      BannerBeanCache.clear();
      if (bannerBeans.size() > 0) {
        BannerBeanCache
            .save(bannerBeans);
      }
    } catch (JsonSyntaxException e) {
      Debug.d(tag, e);
      // A syntax error from fromJson happens before any cache write, so both caches keep their
      // previous contents.
      resultEntity = new BannerResultEntity();
    }

    return resultEntity;
  }

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // Gson entry point; it delegates so the typed result is also available by calling
    // deserializeBanners directly.
    return deserializeBanners(json, typeOfT, context);
  }
}
