/*
 * Process-wide table of SchemeHandlers keyed by Uri host. dispatch looks up the host, wraps the
 * uri in a SchemeEntity and calls the handler with transform false, ignoring its return value.
 */
package com.renvozo.schemetransfer;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SchemeRegistry {

  private static volatile SchemeRegistry instance;

  private SchemeRegistry() {
  }

  /**
   * Double-checked locking: volatile keeps other threads from seeing a partly built instance.
   */
  public static SchemeRegistry getInstance() {
    if (instance == null) {
      synchronized (SchemeRegistry.class) {
        if (instance == null) {
          instance = new SchemeRegistry();
        }
      }
    }
    return instance;
  }

  private HashMap<String, SchemeHandler> handlers = new HashMap<>();

  public SchemeHandler getHandler(String key) {
    // A null or empty key returns null without touching the map.
    return TextUtils.isEmpty(key) ? null : getHandlers().get(key);
  }

  public void dispatch(Activity activity, Uri uri) {
    if (uri != null) {
      SchemeHandler schemeHandler = getHandler(uri.getHost());
      if (schemeHandler != null) {
        SchemeEntity entity = new SchemeEntity(uri);
        schemeHandler.handle(false, activity, entity);
      }
    }
  }

  /**
   * Returns the live map, so entries put into it register handlers.
   */
  public HashMap<String, SchemeHandler> getHandlers() {
    return handlers;
  }
}
