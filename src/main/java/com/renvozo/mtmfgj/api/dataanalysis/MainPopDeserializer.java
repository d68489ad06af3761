/*
 * Gson deserializer for MainPopBean that also rebuilds the pops saved in MainPopHelper. It clears
 * them first, parses with a plain Gson, and then saves the icon type and text of each entry whose
 * icon type is set.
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
import com.renvozo.makeupcore.bean.MainPop;
import com.renvozo.makeupcore.bean.MainPopBean;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.mtmfgj.home.util.MainPopHelper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * MainPopBean的反序列化类
 *
 */
public class MainPopDeserializer implements JsonDeserializer {

  private String tag = this.getClass().getSimpleName();

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    return deserializeMainPop(json, typeOfT, context);
  }

  public MainPopBean deserializeMainPop(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {
    // Clearing happens before validation, so rejected or malformed input still leaves
    // MainPopHelper empty.
    MainPopHelper.clear();
    if (json == null || TextUtils.isEmpty(json.toString()) || (!json.isJsonArray()
        && !json.isJsonObject())) {
      throw new JsonParseException("can not parse a MainPopBean object");
    }

    MainPopBean mainPop;
    try {
      mainPop = new Gson().fromJson(json, MainPopBean.class);
    } catch (JsonSyntaxException e) {
      Debug.d(tag, e);
      // After a syntax error an empty bean is returned, and nothing is saved after the earlier
      // clear.
      return new MainPopBean();
    }

    final List<MainPop> list = mainPop.getData();
    if (list != null && list.size() > 0) {
      for (int i = 0; i < list.size(); i++) {
        MainPop pop = list.get(i);
        if (pop.getIcon_type() != null) {
          // Entries with a null icon type are skipped; the icon text is passed as it is.
          MainPopHelper.savePop(BoxingUtil.intOrZero(pop.getIcon_type()), pop.getIcon_text());
        }
      }
    }
    return mainPop;
  }
}
