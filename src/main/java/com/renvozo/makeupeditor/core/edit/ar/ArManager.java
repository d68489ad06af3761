/*
 * Keeps the list of AR data objects shown by the native kernel and applies each change to it as a
 * command. A command edits the list at once on the caller's thread. Any native loading then runs
 * through the dispatcher's async path. The native apply step, layer assignment, listener
 * notification and segment refresh run together in runLocked, between kernel.unloadPart and
 * kernel.reloadPartControl. Segment states are recomputed after every such pass and are read by
 * isSegmentEnabled.
 */
package com.renvozo.makeupeditor.core.edit.ar;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.edit.ar.command.OperationSet;
import com.renvozo.makeupeditor.core.edit.ar.command.PlistOperation;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.listener.ToggleCallback;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.provider.LayerIndexResolver;
import com.renvozo.makeupeditor.core.edit.ar.segment.ARSegmentType;
import com.renvozo.makeupeditor.core.edit.ar.segment.SegmentState;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArManager {
    private ARKernelInterfaceJNI kernel;
    private PostDispatcher taskRunner;

    private Listener listener;

    private LayerIndexResolver plistDataProvider;

    /**
     * Every iteration in this class holds synchronized(plistDataList), because the synchronized
     * wrapper does not lock iteration by itself.
     */
    private final List<ARPlistDataBase> plistDataList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Copy-on-write, so listeners may be added while notifyListeners is iterating.
     */
    private CopyOnWriteArrayList<ToggleCallback> plistDataListeners = new CopyOnWriteArrayList<>();

    /**
     * The constructor fills in one state per segment type, so a lookup by any type never returns
     * null.
     */
    private HashMap<ARSegmentType, SegmentState> segmentStates = new HashMap<>(ARSegmentType.values().length);

    public ArManager(@NonNull ARKernelInterfaceJNI kernel,
                     @NonNull PostDispatcher dispatcher,
                     @NonNull LayerIndexResolver layerIndexResolver) {
        this.kernel = kernel;
        this.taskRunner = dispatcher;
        this.plistDataProvider = layerIndexResolver;

        for (ARSegmentType type : ARSegmentType.values()) {
            segmentStates.put(type, new SegmentState());
        }
    }


    public List<ARPlistDataBase> getPlistDataList() {
        // Returns a copy, so callers can iterate without holding the list's lock.
        return new ArrayList<>(plistDataList);
    }

    /**
     * @param locked 是否直接在当前线程运行
     */
    private void applyCommand(@NonNull OperationSet set, final boolean locked) {
        final List<PlistOperation> operations = set.getOperations();
        // An empty set does nothing: no kernel pass runs and the Listener is not called.
        if (!ListUtils.isEmpty(operations)) {
            boolean needNativeLoad = false;
            for (PlistOperation operation : operations) {
                if (operation instanceof PlistOperation.NativeLoader) {
                    needNativeLoad = true;
                }
                // The Java-side list changes right away on the calling thread, before any native
                // work is queued.
                operation.addTo(plistDataList);
            }

            final Runnable callback = new Runnable() {
                @Override
                public void run() {
                    // This runs inside runLocked, so appliers see the part unloaded. onComplete
                    // fires before layers are reassigned and before ToggleCallbacks are notified.
                    for (PlistOperation operation : operations) {
                        if (operation instanceof PlistOperation.NativeApplier) {
                            ((PlistOperation.NativeApplier) operation).applyNative(kernel);
                        }
                    }

                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            };

            // If any operation needs native loading, all loaders run on the dispatcher's async
            // path and only then is the locked pass posted; the locked flag is ignored in this
            // branch.
            if (needNativeLoad) {
                postBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (PlistOperation operation : operations) {
                            if (operation instanceof PlistOperation.NativeLoader) {
                                ((PlistOperation.NativeLoader) operation).loadNative(kernel);
                            }
                        }

                        runInTask(callback);
                    }
                });
            } else {
                // With locked=true the pass runs directly on the calling thread; otherwise it goes
                // through the dispatcher's runSync.
                if (locked) {
                    runLocked(callback);
                } else {
                    runInTask(callback);
                }
            }
        }
    }

    public void applyCommand(@NonNull OperationSet set) {
        applyCommand(set, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addListener(ToggleCallback listener) {
        plistDataListeners.add(listener);
    }

    public void undo() {
        if (!plistDataList.isEmpty()) {
            OperationSet reset = new OperationSet.Builder().addReset().build();
            applyCommand(reset);
        }
    }

    public void redo() {
        if (!plistDataList.isEmpty()) {
            OperationSet unload = new OperationSet.Builder().addUnload().build();
            // This is the only caller that passes locked=true, so when the set holds no native
            // loader the pass runs on the calling thread.
            applyCommand(unload, true);
        }
    }

    private void runInTask(@NonNull final Runnable callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                runLocked(callback);
            }
        });
    }

    /**
     * Appliers, layer assignment and listener notification all happen while the kernel part is
     * unloaded, and segment needs are queried only after reloadPartControl.
     */
    private void runLocked(@NonNull Runnable callback) {
        kernel.unloadPart();
        callback.run();
        applyAllPlistData();
        notifyListeners();
        kernel.reloadPartControl();
        updateSegments();
    }

    private void postTask(Runnable runnable) {
        taskRunner.runSync(runnable);
    }

    private void applyAllPlistData() {
        synchronized (plistDataList) {
            for (ARPlistDataBase data : plistDataList) {
                applyPlistData(data);
            }
        }
    }

    private void applyPlistData(ARPlistDataBase data) {
        if (data != null) {
            ARKernelPlistDataInterfaceJNI dataJNI = data.getPlistDataJni();
            if (dataJNI != null) {
                // Each object's layer comes from the resolver by its data type, not from its
                // position in the list.
                int index = plistDataProvider.indexOf(data.getDataType());
                dataJNI.setLayer(index);
            }
        }
    }

    private void postBackground(Runnable runnable) {
        taskRunner.runAsync(runnable);
    }

    private void notifyListeners() {
        if (!plistDataListeners.isEmpty()) {
            for (ToggleCallback plistDataListener : plistDataListeners) {
                // Each callback gets reset, then one handle call per data object in list order,
                // then release.
                plistDataListener.reset();
                synchronized (plistDataList) {
                    for (ARPlistDataBase data : plistDataList) {
                        plistDataListener.handle(data);
                    }
                }
                plistDataListener.release();
            }
        }
    }

    private void updateSegments() {
        ARSegmentType[] values = ARSegmentType.values();
        boolean visibleSet = false;
        // Only the first active type in ARSegmentType declaration order becomes visible, and every
        // later type is set invisible. For example, with types ordered A, B, C where B and C are
        // active, B is visible and C is not. When none are active, none are visible.
        for (ARSegmentType current : values) {
            SegmentState status = segmentStates.get(current);
            boolean activeSet;
            switch (current) {
                case BODY:
                    activeSet = kernel.needBodySegment();
                    break;
                case SKY:
                    activeSet = kernel.needSkySegment();
                    break;
                case HAIR:
                    activeSet = kernel.needHairSegment();
                    break;
                // Any other segment type is treated as inactive.
                default:
                    activeSet = false;
            }
            status.setActive(activeSet);

            if (visibleSet) {
                status.setVisible(false);
            } else {
                visibleSet = status.isActive();
                status.setVisible(visibleSet);
            }
        }
    }

    public boolean isSegmentEnabled(@NonNull ARSegmentType type) {
        // Reflects the last updateSegments pass, not a fresh kernel query.
        return segmentStates.get(type).isVisible();
    }

    public interface Listener {
        void onComplete();
    }


}
