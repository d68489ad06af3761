package com.renvozo.business.ads.analytics.bigdata;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Turns an event into the bytes of one upload row: the event's public fields as UTF-8 JSON.
 */
public class AvroSerializer {

    private static final AvroSerializer INSTANCE = new AvroSerializer();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson mGson = new Gson();

    public static AvroSerializer getInstance() {
        return INSTANCE;
    }

    /**
     * @return the row, or null for no event
     */
    public byte[] serialize(BigDataEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        try {
            return mGson.toJson(entity).getBytes(UTF_8);
        } catch (RuntimeException e) {
            throw new IOException("cannot serialize " + entity.getClass().getSimpleName(), e);
        }
    }
}
