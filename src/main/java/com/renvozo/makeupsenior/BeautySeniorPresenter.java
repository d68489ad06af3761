/*
 * Builds a PartItemBean for one makeup part on a background thread and delivers it to the view.
 * Each request cancels the previous ApplySchemeTask before starting a new one on AsyncRunner's
 * executor. The task reads material lists from MaterialListCache and selections from
 * FaceMakeupStore, attaches a related part's list and selection for some part ids, and picks the
 * selected item by apply type. It then sets the alpha level. On the main thread it checks the
 * version range of a material chosen as makeup before calling applyPartItem.
 */
package com.renvozo.makeupsenior;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorReporter;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupsenior.bean.PartItemBean;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.model.MaterialListCache;
import com.renvozo.makeupsenior.model.PartSelectionManager;

import java.util.List;

public class BeautySeniorPresenter extends BasePresenter<BeautySeniorContract.PartItemCallback> {

    /**
     * Latest started task, kept only so the next request can cancel it.
     */
    private ApplySchemeTask applyTask;

    public BeautySeniorPresenter(BeautySeniorContract.PartItemCallback view) {
        super(view);
    }

    public void setPartSelectItemId(int partId, long selectItemId) {
        FaceMakeupStore.getInstance().setValue(partId, selectItemId);
    }

    public void applyScheme(int selectPart, SchemeApplyType applyType) {
        // Same as applySchemeAndScroll with autoScroll set to true.
        applySchemeAndScroll(selectPart, applyType, true);
    }

    public void applySchemeAndScroll(int selectPart, SchemeApplyType applyType, boolean autoScroll) {
        if (applyTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so the outdated bean is not delivered if
            // cancellation lands before completion.
            applyTask.cancel(true);
        }
        applyTask = new ApplySchemeTask(selectPart, applyType, autoScroll);
        applyTask.executeOnExecutor(AsyncRunner.getExecutor());
    }

    /**
     * Stores the material id as both the value and the aux value for the part.
     */
    public void selectMaterial(@NonNull ThemeMakeupMaterial material, int partId) {
        FaceMakeupStore.getInstance().setValue(partId, material.getMaterialId());
        FaceMakeupStore.getInstance().setAuxValue(partId, material.getMaterialId());
    }

    public enum SchemeApplyType {
        NONE,
        SELECT_PART_MAKEUP,
        SELECT_PART;

        /**
         * Lives on the single enum constant, so every holder of that constant shares one value;
         * only SELECT_PART_MAKEUP reads it.
         */
        public long makeupId = -1L;
    }

    private class ApplySchemeTask extends AsyncTask<Void, Void, List<ThemeMakeupMaterial>> {
        private PartItemBean partItem;
        private SchemeApplyType applyType;
        private ThemeMakeupMaterial pendingMaterial;

        private ApplySchemeTask(int selectPart, SchemeApplyType applyType, boolean autoScroll) {
            this.applyType = applyType;
            // A null type is treated as NONE.
            if (this.applyType == null) {
                this.applyType = SchemeApplyType.NONE;
            }
            partItem = new PartItemBean();
            partItem.setPartId(selectPart);
            partItem.setAutoScroll(autoScroll);
        }

        @Override
        protected List<ThemeMakeupMaterial> doInBackground(Void... params) {
            List<ThemeMakeupMaterial> list;
            // For part 3 with any type but NONE, the list comes from 601 instead of 3.
            if (applyType != SchemeApplyType.NONE && partItem.getPartId() == 3) {
                list = MaterialListCache.getInstance().getMaterials(601);
            } else {
                list = MaterialListCache.getInstance().getMaterials(partItem.getPartId());
            }
            PartSelectionManager.getInstance().deselectPart(partItem.getPartId());
            //先获取关联ID
            if (601 == partItem.getPartId()) {
                // 3000003L is both the fallback when part 3 has no stored value and the value
                // restored below.
                long selectId = FaceMakeupStore.getInstance().getValueOrDefault(3, 3000003L);
                partItem.setPartRelationSelectId(selectId);
                List<ThemeMakeupMaterial> materials = MaterialListCache.getInstance().getMaterials(3);
                partItem.setRelationItem(materials);
                if (applyType == SchemeApplyType.SELECT_PART_MAKEUP && selectId != 3000003L) {
                    //选中的关联素材未下载完成时，恢复为默认值
                    if (!ListUtils.isEmpty(materials)) {
                        // Only a matched material whose download state is not FINISH causes a
                        // reset; an id missing from the list is left as stored.
                        for (ThemeMakeupMaterial material : materials) {
                            if (selectId == material.getMaterialId()) {
                                DownloadState state = DownloadStates.getDownloadState(material);
                                if (state != DownloadState.FINISH) {
                                    FaceMakeupStore.getInstance().setValue(3, 3000003L);
                                    partItem.setPartRelationSelectId(3000003L);
                                    break;
                                }
                            }
                        }
                    }
                }

            }
            // Parts 3, 4, 10 and 11 pair with 601, 401, 1001 and 1101: the related selection is
            // read without a default and its list is attached.
            if (3 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(FaceMakeupStore.getInstance().getValue(601));
                partItem.setRelationItem(MaterialListCache.getInstance().getMaterials(601));
            }
            if (4 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(FaceMakeupStore.getInstance().getValue(401));
                partItem.setRelationItem(MaterialListCache.getInstance().getMaterials(401));
            }
            if (10 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(FaceMakeupStore.getInstance().getValue(1001));
                partItem.setRelationItem(MaterialListCache.getInstance().getMaterials(1001));
            }
            if (11 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(FaceMakeupStore.getInstance().getValue(1101));
                partItem.setRelationItem(MaterialListCache.getInstance().getMaterials(1101));
            }

            // A null list or one with fewer than two items leaves the selection as PartItemBean
            // already holds it.
            if (list != null && list.size() > 1) {
                switch (this.applyType) {
                    case SELECT_PART_MAKEUP:
                        boolean found = false;
                        for (ThemeMakeupMaterial material : list) {
                            // With makeupId 5 and a material with id 5 in the list, that id is
                            // selected, isMakeup is set and the material is kept for the version
                            // check; with no match an error is reported and the selection is not
                            // changed.
                            if (material.getMaterialId() == applyType.makeupId) {
                                partItem.setPartSelectItemId(applyType.makeupId);
                                partItem.setIsMakeup(true);
                                pendingMaterial = material;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            MaterialErrorReporter.report(MaterialErrorType.MATERIAL_ID_ERROR, "", "", "", "\u7d20\u6750ID\u4e0d\u5b58\u5728");
                        }
                        break;
                    case SELECT_PART:
                        // SELECT_PART clears the selection to -1.
                        partItem.setPartSelectItemId(-1);
                        partItem.setIsMakeup(false);
                        break;
                    case NONE:
                        // NONE restores the stored selection for this part.
                        partItem.setPartSelectItemId(FaceMakeupStore.getInstance().getValue(partItem.getPartId()));
                        partItem.setIsMakeup(false);
                        break;
                    default:
                        break;
                }
            }
            // Alpha is set only when something is selected: parts 3 and 601 use the intensity of
            // the 601 selection, part 12 uses the flag level, and others use the intensity of the
            // selected item.
            if (partItem.getPartSelectItemId() != -1) {
                if (partItem.getPartId() == 3 || partItem.getPartId() == 601) {
                    long relationId = FaceMakeupStore.getInstance().getValue(601);
                    partItem.setAlpha(FaceMakeupStore.getInstance().getIntensityLevel(relationId));
                } else {
                    if (partItem.getPartId() == 12) {
                        partItem.setAlpha(FaceMakeupStore.getInstance().getFlagLevel(partItem.getPartSelectItemId()));
                    } else {
                        partItem.setAlpha(FaceMakeupStore.getInstance().getIntensityLevel(partItem.getPartSelectItemId()));
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<ThemeMakeupMaterial> list) {
            deliverPartItems(list);
        }

        protected void deliverPartItems(List<ThemeMakeupMaterial> materials) {
            partItem.setPartItem(materials);
            if (pendingMaterial != null) {
                // Out of range, the view shows an update message and gets the bean with the
                // selection cleared; return skips the normal delivery, and if the view is gone
                // nothing is delivered.
                if (!VersionUtil.isVersionInRange(pendingMaterial.getMaxVersion(), pendingMaterial.getMinVersion())) {
                    BeautySeniorContract.PartItemCallback cb = getView();
                    if (cb != null) {
                        cb.showUpdateMessage();
                        partItem.setPartSelectItemId(-1);
                        partItem.setIsMakeup(false);
                        cb.applyPartItem(partItem);
                    }
                    return;
                }
            }
            BeautySeniorContract.PartItemCallback cb = getView();
            if (cb != null) {
                cb.applyPartItem(partItem);
            }
        }
    }
}
