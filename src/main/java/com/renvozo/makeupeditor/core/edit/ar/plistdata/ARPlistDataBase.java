/*
 * Holds one plist effect for the AR kernel and pushes its settings to the kernel in one batch.
 * initialize loads the plist through ARKernelManager and keeps that handle for parse queries,
 * while part and parameter controls are read from a second handle supplied by setPlistDataJni.
 * Setters only store values and mark a BitFlags bit. applyParams then sends face ids (flag 1) and
 * part visibility (flag 2) to each part control and hands over to the subclass's applyChanges.
 * Subclasses keep their own private BitFlags and private apply helpers, so flag numbers and helper
 * names mean something only inside each class. release or finalize hands the loaded handle back to
 * ARKernelManager.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeupeditor.core.edit.ar.kernel.ARKernelManager;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;

/**
 * 一个{@link ARPlistDataBase}用于读取和传递给{@link ARKernelManager 底层}一个作为修型的plist文件数据.
 * <p></p>为了安全的应用，需要先将所有需要设置的属性值设置到{@link ARPlistDataBase}
 * ，然后调用{@link #applyParams()}最后再一次性传递给到底层。这能避免部分更新，能很好的利用
 * {@link ARPlistDataBase}内部的{@link BitFlags}的优势。
 */
public abstract class ARPlistDataBase {

    /** plist数据的类型{@link ARPlistDataType} */
    private ARPlistDataType dataType;

    /** plist数据的文件位置 */
    private String dataPath;

    /** plist数据的基础位置 */
    private String dataBasePath;

    /** 是否允许修型 */
    private boolean enabled;
    /** 是否选中了该类型的修型 */
    private boolean checked;
    /** 该类型在脸部的位置 */
    private int[] partIndexes;

    /** 记录哪些参数被修改过的脏标志 */
    private BitFlags dirtyFlags = new BitFlags();

    /** 底层返回的指针 */
    private ARKernelPlistDataInterfaceJNI loadedJni;

    /** 正常传递值给底层的指针 */
    private ARKernelPlistDataInterfaceJNI plistDataJni;

    public ARPlistDataType getDataType() {
        return dataType;
    }

    /**
     * 通过给定的{@code paramType}查找所有的{@link ARKernelParamControlJNI}并返回
     *
     * @param paramType 参数的类型
     * @param itemClass Class对象，类型要和范型一致
     * @param <T>       范型，{@link ARKernelParamControlJNI}的子类型
     * @return 一个{@code isntanceof}为{@code T}的一个{@link ArrayList}
     */
    @SuppressWarnings("unchecked")
    @Nullable
    protected <T extends ARKernelParamControlJNI> ArrayList<T> findControls(@NonNull int paramType,
            @NonNull Class<T> itemClass) {
        // With no part controls, meaning no plist handle has been set yet, this returns null
        // rather than an empty list, so callers must check for both cases; the subclasses here use
        // ListUtils.isEmpty for that.
        final ARKernelPartControlInterfaceJNI[] partControls = getPartControls();
        if (partControls == null) {
            return null;
        }

        // Matches from all parts are merged into one list in part order; for example, two parts
        // that each hold one slider with the flag give a list of two.
        final ArrayList<T> controls = new ArrayList<>();
        for (ARKernelPartControlInterfaceJNI control : partControls) {
            addControlsOfType(control, paramType, itemClass, controls);
        }
        return controls;
    }

    /**
     * 只设置单个部位索引，见{@link #setPartIndexes(int[])}
     */
    public void setPartIndex(int partIndex) {
        // Wraps the index in a one-element array, so 3 becomes {3}, and marks the same flag as
        // setPartIndexes.
        setPartIndexes(new int[] {partIndex});
    }

    public void initialize(ARPlistDataType dataType, String dataPath, String dataBasePath) {
        // A second call is ignored while a loaded handle exists, so the type and paths stay as
        // first given; after release the handle is null and initialize loads again.
        if (this.loadedJni != null) {
            return;
        }

        this.dataType = dataType;
        this.dataPath = dataPath;
        this.dataBasePath = dataBasePath;

        // The fields are assigned first because createPlistDataJni reads the paths through
        // getters, and MouthPlistData also reads its mouth type there.
        this.loadedJni = createPlistDataJni();
    }

    /**
     * 在给定的{@link ARKernelPartControlInterfaceJNI}中查找同类型的{@link ARKernelParamControlJNI}.
     * <p></p>这个类型意味着它有同样的参数{@code Type}和同样的{@link Class实例}
     *
     * @param control   给定的{@link ARKernelPartControlInterfaceJNI}
     * @param paramType 要查找的参数类型
     * @param itemClass {@link Class实例}，类型要一致
     * @param found     存储查找结果的{@link ArrayList}
     * @param <T>       范型，{@link ARKernelParamControlJNI} 的子类型
     */
    @SuppressWarnings("unchecked")
    @Nullable
    protected <T extends ARKernelParamControlJNI> void addControlsOfType(
            @NonNull ARKernelPartControlInterfaceJNI control,
            @NonNull int paramType,
            @NonNull Class<T> itemClass,
            @NonNull ArrayList<T> found) {
        ARKernelParamControlJNI[] controls = control.getParamControls();
        if (controls == null) {
            // maybe this part have no more
            // param controls
            return;
        }

        for (ARKernelParamControlJNI paramControl : controls) {
            // The class match uses equals, so it is exact and a subclass of itemClass is not
            // collected; this check is also what makes the cast below hold.
            if (paramType == paramControl.getParamFlag() &&
                    paramControl.getClass().equals(itemClass)) {
                found.add((T) paramControl);
            }
        }
    }

    public void setPlistDataJni(ARKernelPlistDataInterfaceJNI plistDataJni) { this.plistDataJni = plistDataJni; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /** 给定的数组直接替换之前的 */
    public void setPartIndexes(int[] partIndexes) {
        // The caller's array is kept, not copied, so changing it before applyParams changes what
        // is sent.
        this.partIndexes = partIndexes;
        // This is flag 1 of this class's own BitFlags; a subclass's flag 1 lives in a separate
        // set.
        dirtyFlags.addFlag(1);
    }

    public String getDataPath() { return dataPath; }

    protected ArrayList<ARKernelParamSliderControlJNI> getSliderControls(@NonNull int paramId) {
        return findControls(paramId, ARKernelParamSliderControlJNI.class);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Setting flag 2 also switches isChecked from its default of true to the stored value.
        dirtyFlags.addFlag(2);
    }

    public String getDataBasePath() { return dataBasePath; }

    protected ArrayList<ARKernelParamColorControlJNI> getColorControls(@NonNull int paramId) {
        return findControls(paramId, ARKernelParamColorControlJNI.class);
    }

    public ARKernelPlistDataInterfaceJNI getPlistDataJni() { return plistDataJni; }

    protected ArrayList<ARKernelParamCheckControlJNI> getCheckControls(@NonNull int paramId) {
        return findControls(paramId, ARKernelParamCheckControlJNI.class);
    }

    public boolean isEnabled() { return enabled; }

    public boolean isChecked() {
        // Before any setChecked call this reports true, whatever the field holds.
        return dirtyFlags.hasFlag(2) ? checked : true;
    }

    @Override
    protected void finalize() throws Throwable {
        // release nulls this handle, so an object that was already released is not released a
        // second time here.
        if (this.loadedJni != null) {
            ARKernelManager.getInstance().releasePlistData(this.loadedJni);
            this.loadedJni = null;
        }

        super.finalize();
    }

    /**
     * 将{@link #setPartIndexes(int[])} ，{@link #setChecked(boolean)}
     * 中的值及其类的{@code set}方法传递给到底层每个具有独立范型的修型{@link ARPlistDataBase}
     */
    public void applyParams() {
        // Part-level ids and visibility go out before the subclass parameters. These base helpers
        // are private, so same-named subclass methods do not replace them.
        applyPartIndexes();
        applyPartFlag();

        applyChanges();
    }

    protected abstract void applyChanges();

    public void release() {
        // Dropping the control handle makes getPartControls return null, so later applyParams
        // calls send nothing until setPlistDataJni is called again.
        this.plistDataJni = null;

        if (this.loadedJni != null) {
            ARKernelManager.getInstance().releasePlistData(this.loadedJni);
            this.loadedJni = null;
        }
    }

    /**
     * 传递给底层部位的索引表给{@link ARKernelPartControlInterfaceJNI}
     * <p></p> 注意部位的索引表不是给到{@link ARKernelPlistDataInterfaceJNI}
     */
    private void applyPartIndexes() {
        if (!dirtyFlags.hasFlag(1)) {
            return;
        }

        // Without a plist handle the values stay stored and flagged, and they are sent on a later
        // applyParams.
        final ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
        if (partControls == null) {
            return;
        }

        int[] indexes = this.partIndexes;
        // A null index array is sent as an empty array, never as null.
        if (indexes == null) {
            indexes = new int[0];
        }

        for (ARKernelPartControlInterfaceJNI control : partControls) {
            // Every part control of the plist receives the same face id list.
            control.setFaceIds(indexes);
        }
    }

    /**
     * 把选中状态传递给底层部位{@link ARKernelPartControlInterfaceJNI}
     */
    private void applyPartFlag() {
        if (!dirtyFlags.hasFlag(2)) {
            return;
        }

        final ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
        if (partControls == null) {
            return;
        }

        for (ARKernelPartControlInterfaceJNI control : partControls) {
            control.setPartControlVisible(checked);
        }
    }

    /** 获取{@link ARKernelPartControlInterfaceJNI}的主入口 */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    protected ARKernelPartControlInterfaceJNI[] getPartControls() {
        // Reads from the handle set by setPlistDataJni, not from the one loaded by initialize.
        final ARKernelPlistDataInterfaceJNI jni = getPlistDataJni();
        if (jni == null) {
            return null;
        }
        return jni.getPartControls();
    }

    /**
     * 通过调用ARKernelManager#loadPlistData返回的指针
     */
    protected ARKernelPlistDataInterfaceJNI createPlistDataJni() {
        // Passes null as the third argument; MouthPlistData overrides this method to pass its
        // mouth type.
        return ARKernelManager
                .getInstance()
                .loadPlistData(this.getDataPath(),
                        this.getDataBasePath(),
                        null);
    }

    public boolean isParseFailed() {
        // These queries need the handle loaded by initialize; called before initialize or after
        // release, they throw a RuntimeException.
        ensureParsed();
        return !this.loadedJni.isParseSuccess();
    }

    public int getPlistDataCount() {
        ensureParsed();
        return this.loadedJni.getDefaultAlpha();
    }

    /**
     * 判断是否需要face3D reconstruction
     */
    public boolean requiresFace3DReconstructor() {
        ensureParsed();
        // Returns true if the plist needs either the V1 or the V2 Face3D reconstructor data.
        return this.loadedJni.needsDataRequire(ARKernelPlistDataInterfaceJNI.DataRequireType.DataRequire_Face3DReconstructorV1) ||
                this.loadedJni.needsDataRequire(ARKernelPlistDataInterfaceJNI.DataRequireType.DataRequire_Face3DReconstructorV2);
    }

    private void ensureParsed() {
        if (this.loadedJni == null) {
            throw new RuntimeException("method[parseDummy] never invoked");
        }
    }

    @Override
    public String toString() {
        return "ARPlistDataBase{" +
                "mPlistDataType=" + dataType +
                ", mPlistDataPath='" + dataPath + '\'' +
                ", mPlistDataBasePath='" + dataBasePath + '\'' +
                '}';
    }
}
