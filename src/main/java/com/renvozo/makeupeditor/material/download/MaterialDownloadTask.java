package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

/**
 * The download of one material, as started from a scheme link: the same work as
 * {@link MaterialDownloader}.
 */
public class MaterialDownloadTask extends MaterialDownloader {

    public MaterialDownloadTask(ThemeMakeupMaterial material) {
        super(material);
    }
}
