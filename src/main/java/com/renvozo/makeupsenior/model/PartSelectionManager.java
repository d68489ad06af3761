/*
 * Keeps the editor's list of parts and keeps each entry's selected flag in step with
 * FaceLiftSettings. getPartEntities builds the fixed thirteen-entry list once and refreshes its
 * flags from the settings on every call. The select and deselect methods write both the setting
 * and, when the entity exists, its flag. Position 601 has no entity of its own and is shown
 * through entity 3. A subscriber registered on the default EventBus when the instance is created
 * selects the part of each material whose download finishes.
 */
package com.renvozo.makeupsenior.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.material.download.MaterialUpdateEvent;
import com.renvozo.makeupsenior.settings.FaceLiftSettings;
import com.renvozo.makeupsenior.configuration.PartEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PartSelectionManager {
    private List<PartEntity> partEntities = new ArrayList<>();

    private static class InstanceHolder {
        private static final PartSelectionManager INSTANCE = new PartSelectionManager();
    }

    public static PartSelectionManager getInstance() {
        return PartSelectionManager.InstanceHolder.INSTANCE;
    }

    private PartSelectionManager() {
        // The holder makes this constructor run once, so the subscriber is registered a single
        // time.
        EventBus.getDefault().register(new MaterialDownloadSubscriber());
    }

    /**
     * Part 3 shows as selected when either setting 3 or setting 601 is enabled.
     */
    private void refreshSelection() {
        if (!ListUtils.isEmpty(partEntities)) {
            for (PartEntity entity : partEntities) {
                boolean isEnabled = FaceLiftSettings.isEnabled(entity.getId());
                int id = entity.getId();
                if (!isEnabled && id == 3) {
                    isEnabled = FaceLiftSettings.isEnabled(601);
                }
                entity.setIsSelect(isEnabled);
            }
        }
    }

    public void deselectPart(int partId) {
        // Parts 3 and 601 are cleared together because they share entity 3. The settings are
        // cleared even when the entity is missing.
        if (partId == 601 || partId == 3) {
            PartEntity partEntity = PartEntity.getPartEntity(3);
            if (partEntity != null) {
                partEntity.setIsSelect(false);
            }
            FaceLiftSettings.setEnabled(601, false);
            FaceLiftSettings.setEnabled(3, false);
        } else {
            PartEntity partEntity = PartEntity.getPartEntity(partId);
            if(partEntity != null){
                partEntity.setIsSelect(false);
            }
            FaceLiftSettings.setEnabled(partId, false);
        }
    }

    /**
     * Marks a part as used: the setting under its native position, and its entity (601 shares
     * entity 3). Nothing is enabled when no entity exists.
     */
    public void selectPart(int nativePosition) {
        PartEntity partEntity = PartEntity.getPartEntity(nativePosition == 601 ? 3 : nativePosition);
        if (partEntity != null) {
            FaceLiftSettings.setEnabled(nativePosition, true);
            partEntity.setIsSelect(true);
        }
    }

    /**
     * Acts only when MakeupUpdateChecker.shouldShowUpdate returns true. Otherwise it does the same
     * as selectPart with the material's native position.
     */
    public void selectMaterial(ThemeMakeupMaterial material) {
        if (MakeupUpdateChecker.shouldShowUpdate(material)) {
            int nativePosition = material.getNativePosition();
            PartEntity partEntity;
            if (nativePosition == 601) {
                partEntity = PartEntity.getPartEntity(3);
            } else {
                partEntity = PartEntity.getPartEntity(nativePosition);
            }

            if (partEntity != null) {
                FaceLiftSettings.setEnabled(nativePosition, true);
                partEntity.setIsSelect(true);
            }
        }
    }

    /**
     * 部位列表
     */
    public List<PartEntity> getPartEntities() {
        if (partEntities == null) {
            partEntities = new ArrayList<>();
        }
        // The list is filled only on the first call; later calls only refresh the flags.
        if (partEntities.size() > 0) {
            refreshSelection();
            return partEntities;
        }
        partEntities.add(PartEntity.BEAUTY);
        partEntities.add(PartEntity.MOUTH);
        partEntities.add(PartEntity.EYELASH);
        partEntities.add(PartEntity.EYELINE);
        partEntities.add(PartEntity.EYEBROW);
        partEntities.add(PartEntity.EYEPUPIL);
        partEntities.add(PartEntity.BRONZERS);
        partEntities.add(PartEntity.BlUSHER);
        partEntities.add(PartEntity.FOUNDATION);
        partEntities.add(PartEntity.DOUBLEEYELID);
        partEntities.add(PartEntity.EYE);
        partEntities.add(PartEntity.HAIRCOLOR);
        partEntities.add(PartEntity.ACCESSORIES);
        refreshSelection();
        return partEntities;
    }

    /**
     * Reacts only to events whose material has reached FINISH.
     */
    private class MaterialDownloadSubscriber {
        @Subscribe
        public void onMaterialDownloadUpdate(MaterialUpdateEvent event) {
            if (null != event) {
                ThemeMakeupMaterial material = event.getMaterial();
                if (null != material && DownloadStates.getDownloadState(material) == DownloadState.FINISH) {
                    selectMaterial(material);
                }
            }
        }
    }
}
