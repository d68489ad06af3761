package com.renvozo.business.ads.analytics.server;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Rough size of an event in an upload: the characters of its set fields' names and values.
 */
public class EntitySizer {

    public static int sizeOf(BaseEntity entity) {
        if (entity == null) {
            return 0;
        }
        int size = 0;
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value != null) {
                        size += field.getName().length() + String.valueOf(value).length();
                    }
                } catch (IllegalAccessException e) {
                    // skipped
                }
            }
        }
        return size;
    }
}
