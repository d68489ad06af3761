/*
 * Builds three controllers over one layout (a material list, a mouth-type list and the toggle that
 * switches between them) and joins them through listener fields. The fragment holds the current
 * material and mouth type and passes both to its OnMaterialSelectedListener whenever either one
 * changes. A presenter loads the materials and calls back showMaterials or showError, while
 * download progress arrives as MaterialUpdateEvent through EventBus. The mouth type is read from
 * TryColorPrefs when the views are set up and written back in onStop.
 */
package com.renvozo.makeuptry.trycolor.material;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeuptry.R;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeuptry.trycolor.download.MaterialUpdateEvent;
import com.renvozo.makeuptry.trycolor.material.config.MouthTypeProvider;
import com.renvozo.makeuptry.trycolor.prefs.TryColorPrefs;
import com.renvozo.makeuptry.trycolor.statistics.TryColorStatistics;
import com.renvozo.makeupeditor.configuration.MouthType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TryMakeupColorMaterialListFragment extends BaseFragment implements TryColorMaterialContract.ContractView {
    private TryColorMaterialController materialListView;
    private MouthTypeListController mouthTypeListController;
    private MaterialToggleController materialToggleController;

    private TryColorMaterial selectedMaterial;
    private MouthType selectedMouthType;

    private TryColorMaterialPresenter presenter;

    private OnMaterialSelectedListener listener;

    private ColorEventSubscriber eventSubscriber = new ColorEventSubscriber();

    /**
     * The toggle thumbnail and the stored material are updated before notifying, so the listener
     * receives the new material together with the mouth type already held.
     */
    private TryColorMaterialController.MaterialSelectListener materialClickListener = new TryColorMaterialController.MaterialSelectListener() {
        @Override
        public void onMaterialSelected(TryColorMaterial material) {
            materialToggleController.showThumbnail(material);
            selectedMaterial = material;
            if (listener != null) {
                listener.onMaterialSelected(selectedMaterial, selectedMouthType);
            }
            TryColorStatistics.ColorStatistics.logAllColorTry(selectedMaterial.getMaterial_id());
        }
    };
    /**
     * Mirrors the material callback: the button icon and the stored type change first, then the
     * pair is reported with whatever material is currently held, which may be null.
     */
    private MouthTypeListController.OnMouthTypeSelectedListener mouthTypeClickListener = new MouthTypeListController.OnMouthTypeSelectedListener() {
        @Override
        public void onMouthTypeSelected(MouthType type) {
            materialToggleController.showMouthTypeIcon(type);
            selectedMouthType = type;
            if (listener != null) {
                listener.onMaterialSelected(selectedMaterial, selectedMouthType);
            }
        }
    };
    /**
     * true shows the material list and hides the mouth-type list; false does the reverse.
     */
    private MaterialToggleController.OnToggleListener toggleListener = new MaterialToggleController.OnToggleListener() {
        @Override
        public void onToggled(boolean isColor) {
            setPanelVisible(isColor);
        }
    };

    private List<MouthType> getMouthTypes() {
        return MouthTypeProvider.getMouthTypes();
    }

    /**
     * The saved mouth type is given to the list controller before setMouthTypes, so the first full
     * refresh already draws its mask. The presenter is created last, after every controller its
     * callbacks touch.
     */
    private void initViews(View rootView) {
        materialListView = new TryColorMaterialController((RecyclerView) rootView.findViewById(R.id.try_makeup_color_material_list_rv), materialClickListener);
        mouthTypeListController = new MouthTypeListController((RecyclerView) rootView.findViewById(R.id.try_makeup_color_material_additional_list_rv), mouthTypeClickListener);
        materialToggleController = new MaterialToggleController(rootView, toggleListener);

        selectedMouthType = MouthType.get(TryColorPrefs.getMouthType());
        mouthTypeListController.setSelectedType(selectedMouthType);
        List<MouthType> mouthTypes = getMouthTypes();
        materialToggleController.showMouthTypeIcon(selectedMouthType);
        mouthTypeListController.setMouthTypes(mouthTypes);

        presenter = new TryColorMaterialPresenter(this);
        presenter.loadMaterials();
        presenter.registerListener();
    }

    /**
     * Drops the current selection: the stored material becomes null, the list resets the given
     * material, the thumbnail falls back to the empty load and the button shows the WATER icon.
     * The material must not be null, because its id is logged.
     */
    private void selectMaterial(TryColorMaterial material) {
        selectedMaterial = null;
        materialListView.resetMaterial(material);
        materialToggleController.showThumbnail(null);
        materialToggleController.showMouthTypeIcon(MouthType.WATER);
        TryColorStatistics.ColorStatistics.logLost(material.getMaterial_id());
    }

    /**
     * With lost true the material is cleared from the panel. Otherwise a non-null material's id is
     * saved to TryColorPrefs, and a null material with lost false changes nothing.
     */
    public void applyMaterial(TryColorMaterial material, boolean lost) {
        if (lost) {
            selectMaterial(material);
        } else if (material != null) {
            TryColorPrefs.setMaterialId(material.getMaterial_id());
        }
    }

    public void setOnMaterialSelectedListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void showError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showMaterials(List<TryColorMaterial> materials, boolean isFirst) {
        // A null or empty result disables the mouth-type button and leaves the current list
        // unchanged. Otherwise the list is replaced, and the button is enabled only when isFirst
        // is false.
        if (materials == null || materials.size() == 0) {
            materialToggleController.setAdditionalEnabled(false);
        } else {
            materialListView.setMaterials(materials);
            materialToggleController.setAdditionalEnabled(!isFirst);
        }
    }

    public void setPanelVisible(boolean visible) {
        if (visible) {
            materialListView.show();
            mouthTypeListController.hide();
        } else {
            mouthTypeListController.show();
            materialListView.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate subscriber object is registered, so the fragment itself never sits on the
        // bus; it stays registered from onCreate until onDestroy.
        EventBus.getDefault().register(eventSubscriber);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_color_material_list_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtil.cancel();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the native type id, which initViews turns back into a MouthType through
        // MouthType.get.
        if (selectedMouthType != null) {
            TryColorPrefs.setMouthType(selectedMouthType.getNativeType());
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews(rootView);
    }

    public interface OnMaterialSelectedListener {
        /**
         * 回调选中的素材和嘴部类型
         * @param material 选中的素材
         * @param type 选中的嘴部类型
         */
        void onMaterialSelected(TryColorMaterial material, MouthType type);
    }

    private class ColorEventSubscriber {
        /**
         * MAIN delivery lets the handler update the list's progress directly from the event's
         * material.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialUpdateEvent event) {
            materialListView.updateProgress(event.getMaterial());
        }
    }
}
