package com.renvozo.makeupselfie.camera.customconcrete.download;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;

/**
 * Posted when the download progress or state of a saved look changed.
 */
public class ConcreteDownloadEvent {
    private final CustomMakeupConcrete concrete;

    public ConcreteDownloadEvent(CustomMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public CustomMakeupConcrete getConcrete() {
        return concrete;
    }
}
