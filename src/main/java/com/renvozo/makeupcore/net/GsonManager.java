/*
 * Process-wide holder for one Gson instance whose builder is configured by GsonConfigHolder. The
 * nested holder class delays creating the manager until getInstance is first called.
 */
package com.renvozo.makeupcore.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.makeupcore.config.GsonConfigHolder;

public class GsonManager {
	private static final class SingletonHolder {
		private static final GsonManager INSTANCE = new GsonManager();
	}

	private Gson gson;

	private GsonBuilder gsonBuilder;

	public static GsonManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private GsonManager() {
		gsonBuilder = new GsonBuilder();
		GsonConfigHolder.applyTo(gsonBuilder);
	}

	public Gson getGson() {
		// Built on first use and reused afterwards, so changes to the builder after that call have
		// no effect.
		if (null == gson) {
			gson = gsonBuilder.create();
		}
		return gson;
	}
}
