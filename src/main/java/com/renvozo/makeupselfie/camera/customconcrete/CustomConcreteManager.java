/*
 * A process-wide singleton that owns the placeholder "none" concrete and builds the list shown in
 * the picker. getConcreteList puts the placeholder in front of the saved concretes from the
 * repository, and isCurrent compares against that single placeholder instance, which is how the
 * list controller tells the none row apart.
 */
package com.renvozo.makeupselfie.camera.customconcrete;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupselfie.custommakeup.CustomMakeupRepository;

import java.util.ArrayList;
import java.util.List;

public class CustomConcreteManager {

    /**
     * Created lazily and then reused, so that reference comparisons in isCurrent stay valid
     * between calls.
     */
    private CustomMakeupConcrete concrete;

    private CustomConcreteManager() {
    }

    public static CustomConcreteManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isCurrent(CustomMakeupConcrete concrete) {
        return this.concrete == concrete;
    }

    /**
     * The placeholder gets the id "-1" and a FINISH state, so its row shows no download icon.
     */
    public CustomMakeupConcrete getNoneConcrete() {
        if (concrete == null) {
            concrete = new CustomMakeupConcrete();
            concrete.setConcreteId(String.valueOf("-1"));
            DownloadStates.setDownloadState(concrete, DownloadState.FINISH);
        }
        return concrete;
    }

    /**
     * The placeholder is added only when at least one concrete is saved; for example, 2 saved
     * concretes give 3 items with the placeholder at index 0, while 0 saved give an empty list.
     */
    @NonNull
    public List<CustomMakeupConcrete> getConcreteList() {
        List<CustomMakeupConcrete> concreteList = new ArrayList<>();
        List<CustomMakeupConcrete> list = CustomMakeupRepository.listNewestFirst();
        if (!list.isEmpty()) {
            concreteList.add(getNoneConcrete());
            concreteList.addAll(list);
        }
        return concreteList;
    }

    /**
     * The holder class is initialised on the first call to getInstance, which creates INSTANCE
     * lazily, and JVM class initialisation makes this thread-safe.
     */
    private static final class SingletonHolder {
        private static final CustomConcreteManager INSTANCE = new CustomConcreteManager();
    }
}
