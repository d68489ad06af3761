/*
 * Process-wide record of the one selected item, which is a custom concrete, a theme concrete or a
 * single material. Each setter stores its argument and clears the other two, so at most one is
 * non-null. The selection checks compare by reference and also require the candidate's download
 * state to be FINISH, so a stored item that is not fully downloaded reads as not selected.
 */
package com.renvozo.makeupselfie.camera.statistics;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;

public class SelectionHolder {

    private static SelectionHolder instance;
    private CustomMakeupConcrete customConcrete;
    private ThemeMakeupConcrete concrete;
    private ThemeMakeupMaterial material;

    private SelectionHolder() {
        // do nothing
    }

    /**
     * Created lazily on the first call, without synchronization.
     */
    public static SelectionHolder getInstance() {
        if (instance == null) {
            instance = new SelectionHolder();
        }
        return instance;
    }

    public void setCustomConcrete(CustomMakeupConcrete customConcrete) {
        this.customConcrete = customConcrete;
        this.concrete = null;
        this.material = null;
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
        this.customConcrete = null;
        this.material = null;
    }

    public void setMaterial(ThemeMakeupMaterial material) {
        this.material = material;
        this.concrete = null;
        this.customConcrete = null;
    }

    public void clear() {
        material = null;
        customConcrete = null;
        concrete = null;
    }

    /**
     * Reference equality, not equals: an equal but distinct object does not count as selected, and
     * a null argument is false.
     */
    public boolean isCustomSelected(CustomMakeupConcrete customConcrete) {
        return customConcrete != null
                && this.customConcrete != null
                && customConcrete == this.customConcrete
                && DownloadStates.getDownloadState(customConcrete) == DownloadState.FINISH;
    }

    public boolean isConcreteSelected(ThemeMakeupConcrete concrete) {
        return concrete != null
                && this.concrete != null
                && this.concrete == concrete
                && DownloadStates.getDownloadState(concrete) == DownloadState.FINISH;
    }

    public boolean isMaterialSelected(ThemeMakeupMaterial material) {
        return material != null
                && this.material != null
                && this.material == material
                && DownloadStates.getDownloadState(material) == DownloadState.FINISH;
    }
}
