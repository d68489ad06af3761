/*
 * Holds the shared state of one AR makeup effect, which subclasses act on in apply and classify in
 * getCategory. Part data is loaded through ARPlistDataLoader from a path built with materialId.
 * clearMaterial writes the material back through MaterialRepository before dropping it. Two
 * effects are equal, and hash alike, when their effectId matches.
 */
package com.renvozo.makeupeditor.effect.base;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.theme.repo.MaterialRepository;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

/**
 * AR 特效对象的基类。
 */
public abstract class ArEffect {

    /**
     * 此特效的唯一标识。
     */
    protected int effectId;

    /**
     * 特效的效果数值。
     */
    protected int intensity = 1;

    /**
     * 此特效是否生效。
     */
    protected boolean enabled = true;

    protected boolean locked = false;

    /**
     * 此特效是否显示。
     */
    protected boolean visible = true;

    /**
     * 是否需要强制更新。
     */
    protected boolean pendingUpdate = false;

    /**
     * Starts at -1; this class only reads it through getIndex and never assigns it.
     */
    protected int index = -1;

    /**
     * 此特效代表的妆容材料。
     */
    protected ThemeMakeupMaterial material;


    /**
     * Used by loadPlistData to build the part path; this class never assigns it, so it stays 0
     * unless a subclass sets it.
     */
    protected long materialId;


    public ArEffect(int effectId) {

        this.effectId = effectId;
    }

    public int getEffectId() {

        return effectId;
    }

    /**
     * 读取此特效指定部位的数据对象。
     * @param partPosition 需要读取的部位。
     * @return 部位数据对象实例。
     */
    public PartPlistData loadPlistData(PartPosition partPosition) {

        // MakeupPathUtil supplies a path that the loader resolves under AR_MATERIAL_DIR, and the
        // result is null if that file does not exist.
        String path = MakeupPathUtil.getMakeupPartPath(partPosition, materialId);
        return ARPlistDataLoader.loadPlistData(partPosition.getARPlistDataType(), path);
    }

    protected MouthPlistData loadMouthData(String materialPath, @NonNull MouthType type) {

        return ARPlistDataLoader.loadMouthData(materialPath, type);
    }

    public void setIntensity(int intensity) {

        this.intensity = intensity;
    }

    public void setMaterial(ThemeMakeupMaterial material) {

        this.material = material;
    }

    public void setVisible(boolean visible) {

        this.visible = visible;
    }

    /**
     * 通过给定的控制器应用此特效。
     * @param plistDataParser plist 数据解析器。
     * @param arHairController 美发管理器。
     * @return 操作及应用结果状态。
     */
    public abstract boolean apply(ArTypeController plistDataParser, ArHairController arHairController);

    /**
     * 返回此特效代表的妆容材料 ID。
     * @return 特效代表的妆容材料 ID。
     */
    public long getMaterialId() {

        return materialId;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    /**
     * 返回当前特效的索引。
     * @return 当前特效的索引。
     */
    public int getIndex() {

        return index;
    }

    /**
     * 返回此特效所属的妆容类别。
     * @return 此特效所属的妆容类别。
     */
    public abstract MakeupCategory getCategory();

    /**
     * 取消此特效代表的妆容的新版本标记。
     */
    protected void clearMaterial() {

        if (material != null) {
            // The material is written back only when its clear-new-sign flag is set; the save runs
            // before the flag is reset, so the stored record keeps it set.
            if (material.isClearNewSign()) {
                saveMaterial(material);
            }
            material.setClearNewSign(false);
            // Dropping the reference makes a second call do nothing.
            material = null;
        }
    }

    private void saveMaterial(ThemeMakeupMaterial material) {

        if (material == null) {
            return;
        }
        // The update flag is set to "-1" on the object itself before it is stored with
        // insertOrReplace.
        material.setUpdateFlag("-1");
        // Failures from the save are printed and swallowed, so clearMaterial still resets the flag
        // and drops the reference.
        try {
            MaterialRepository.save(material);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {

        // Equality depends only on effectId, so instances of different subclasses with the same id
        // are equal; hashCode returns that id to stay consistent.
        return o instanceof ArEffect && ((ArEffect) o).effectId == effectId;
    }

    @Override
    public int hashCode() {

        return effectId;
    }

    @Override
    public String toString() {

        return getClass().getName() + "@" + effectId;
    }

    /**
     * 返回当前特效是否生效。目前默认是生效的。
     * @return true 表示特效生效，反之，特效失效。
     */
    public boolean isActive() {

        return true;
    }
}
