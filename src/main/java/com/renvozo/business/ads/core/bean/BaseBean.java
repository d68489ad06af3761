/*
 * Gives its subclasses Serializable support and a reflective toString. The string lists the
 * runtime class's own declared fields as "[name=value  name=value  ]". It includes private and
 * static fields such as serialVersionUID but no inherited fields, in whatever order
 * getDeclaredFields returns them.
 */
package com.renvozo.business.ads.core.bean;

import com.renvozo.business.ads.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 实体对象公共类
 */

public abstract class BaseBean implements Serializable {

    /**
     * 反射获取toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");

        Class<? extends BaseBean> clazz = getClass();
        Field[] declaredFields = clazz.getDeclaredFields();
        if (declaredFields != null) {
            for (Field eachField : declaredFields) {
                eachField.setAccessible(true);
                String fieldName = eachField.getName();
                try {
                    Object value = eachField.get(this);
                    stringBuilder.append(fieldName).append("=").append(value).append("  ");
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and left out, and the remaining fields
                    // still print.
                    LogUtils.printStackTrace(e);
                }
            }
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    private static final long serialVersionUID = 8689379344328142996L;
}
