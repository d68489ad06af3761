/*
 * Wraps a single ThemeMakeupConcrete, fixed at construction and read back through getConcrete.
 */
package com.renvozo.makeupeditor.material.thememakeup.holder;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * 妆容 holder
 */
public class ConcreteHolder {
    private ThemeMakeupConcrete concrete;

    public ConcreteHolder(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }
}
