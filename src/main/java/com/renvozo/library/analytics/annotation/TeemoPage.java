package com.renvozo.library.analytics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the page of an Activity for the automatic page events; read at run time by
 * {@link com.renvozo.library.analytics.core.ActivityPageCollector}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TeemoPage {
    String pageId();
}
