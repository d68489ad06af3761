package com.renvozo.mtmfgj;

import android.app.Application;

import javax.annotation.Priority;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/** Lets the start ({@link StartApp}) boot another Application class, named by -Dstart.application. */
@Priority(1)
public class StartConfig implements GlobalConfigProvider {
  @Override
  @SuppressWarnings("unchecked")
  public Config get() {
    Config.Builder builder = new Config.Builder();
    String application = System.getProperty("start.application", "");
    if (!application.isEmpty()) {
      try {
        builder.setApplication((Class<? extends Application>) Class.forName(application));
      } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException("No such application class: " + application, e);
      }
    }
    return builder.build();
  }
}
