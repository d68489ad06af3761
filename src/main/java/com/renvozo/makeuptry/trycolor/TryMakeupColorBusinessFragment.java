/*
 * Provides the control layer laid over the lipstick try-color camera: back, switch-camera,
 * take-photo and compare buttons, plus two child fragments from its own layout, a top panel and a
 * material list. It holds no camera logic. Each user action is forwarded through one Callback that
 * the host sets, and is skipped while no callback is set. The host drives it the other way: after
 * a load it calls selectMaterial, which marks the pick in the list and then either shows it in the
 * top panel or, when the data was lost, shows a toast, asks the host to clear the pick and empties
 * the panel. The child references are only set in onViewCreated, so refreshTop and selectMaterial
 * expect the view to exist.
 */
package com.renvozo.makeuptry.trycolor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.bean.TryColorMaterialProduct;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.trycolor.material.TryMakeupColorMaterialListFragment;
import com.renvozo.makeuptry.trycolor.topsimilar.TryMakeupColorTopFragment;

import java.util.List;

/**
 * 口红试色的业务层UI
 */
public class TryMakeupColorBusinessFragment extends BaseFragment {
    /**
     * Both child references are looked up in bindViews and stay null until onViewCreated has run.
     */
    private TryMakeupColorTopFragment topFragment;
    private TryMakeupColorMaterialListFragment materialListFragment;
    /**
     * Read from the arguments in onCreate; setCameraExtra replaces it only with a non-null value.
     */
    private CameraExtra cameraExtra;
    private Callback callback;
    /**
     * Relays a pick from the material list to the host unchanged; it is registered on the list in
     * bindViews.
     */
    private TryMakeupColorMaterialListFragment.OnMaterialSelectedListener materialSelectListener = new TryMakeupColorMaterialListFragment.OnMaterialSelectedListener() {
        @Override
        public void onMaterialSelected(TryColorMaterial material, MouthType product) {
            if (callback != null) {
                callback.onMaterialSelected(material, product);
            }
        }
    };
    /**
     * Passes every touch phase of the compare button to the host, which treats down differently
     * from up or cancel.
     */
    private View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (callback != null) {
                callback.onCompareTouch(event);
            }
            // Returning true consumes the gesture, so the button keeps getting the move, up and
            // cancel events after the down; with false only ACTION_DOWN would arrive and the host
            // would never see the release.
            return true;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that the base-class isQuickRepeat check rejects for the 500 window is
            // dropped before any action, for all three buttons alike.
            if (isQuickRepeat(500)) {
                return;
            }

            if (v.getId() == R.id.try_makeup_color_take_photo_ibtn) {
                if (callback != null) {
                    callback.onTakePhoto();
                }
            } else if (v.getId() == R.id.try_makeup_color_switch_camera_ibtn) {
                if (callback != null) {
                    callback.onSwitchCamera();
                }
            } else if (v.getId() == R.id.try_makeup_color_back_ibtn) {
                // Back finishes the host activity directly instead of going through the callback.
                getActivity().finish();
            }
        }
    };

    /**
     * The extra is stored under this class's simple name, the same key onCreate reads, so it comes
     * back when the fragment is re-created from its arguments.
     */
    public static TryMakeupColorBusinessFragment newInstance(CameraExtra extra) {
        TryMakeupColorBusinessFragment fragment = new TryMakeupColorBusinessFragment();
        Bundle args = new Bundle();
        args.putParcelable(TryMakeupColorBusinessFragment.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(@NonNull View parent) {
        View backIbtn = parent.findViewById(R.id.try_makeup_color_back_ibtn);
        backIbtn.setOnClickListener(clickListener);

        View switchIbtn = parent.findViewById(R.id.try_makeup_color_switch_camera_ibtn);
        switchIbtn.setOnClickListener(clickListener);

        // Only the two top-edge buttons are moved below a display notch; the shutter and compare
        // buttons keep their layout position.
        NotchUtils.applyNotchTopMargin(backIbtn);
        NotchUtils.applyNotchTopMargin(switchIbtn);

        //点击拍照
        parent.findViewById(R.id.try_makeup_color_take_photo_ibtn).setOnClickListener(clickListener);

        //对比试色
        parent.findViewById(R.id.try_makeup_color_compare_ibtn).setOnTouchListener(compareTouchListener);

        // The child fragments are declared in the layout, so they are looked up, not created; the
        // list listener has to be set after this lookup, or picks would never reach the host.
        topFragment = (TryMakeupColorTopFragment) getChildFragmentManager().findFragmentById(R.id.try_makeup_color_top_frag);
        materialListFragment = (TryMakeupColorMaterialListFragment) getChildFragmentManager().findFragmentById(R.id.try_makeup_color_material_list_frag);
        materialListFragment.setOnMaterialSelectedListener(materialSelectListener);
    }

    /**
     * Warns the user, lets the host drop its pick and stop rendering, then passes null to the top
     * panel to empty it.
     */
    private void onMaterialDataLost(TryColorMaterial material, MouthType mouthType) {
        ToastUtil.show(R.string.v3_beauty_data_lost);
        if (callback != null) {
            callback.onMaterialCleared();
        }
        applyMaterialToTop(null, mouthType);
    }

    private void applyMaterialToTop(TryColorMaterial material, MouthType mouthType) {
        topFragment.requestMaterial(material, mouthType);
    }

    /**
     * Called by the host on each touch down on the camera preview.
     */
    public void refreshTop() {
        topFragment.collapse();
    }

    /**
     * The list is updated first in both cases, with the lost flag, and then exactly one branch
     * updates the top panel.
     */
    public void selectMaterial(TryColorMaterial material, MouthType mouthType, boolean isDataLost) {
        materialListFragment.applyMaterial(material, isDataLost);
        if (isDataLost) {
            onMaterialDataLost(material, mouthType);
        } else {
            applyMaterialToTop(material, mouthType);
        }
    }

    /**
     * A null extra is ignored, so the one read from the arguments is kept.
     */
    public void setCameraExtra(CameraExtra extra) {
        if (extra != null) {
            cameraExtra = extra;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns null before the top panel has been looked up, otherwise what the panel reports as
     * selected; the host reads this when a photo is captured.
     */
    public List<TryColorMaterialProduct> getTopProducts() {
        return topFragment == null ? null : topFragment.getSelectedProducts();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            cameraExtra = args.getParcelable(TryMakeupColorBusinessFragment.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_color_business_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * The first four methods follow user actions; onMaterialCleared is sent only from the
     * data-lost path of selectMaterial.
     */
    public interface Callback {
        void onTakePhoto();

        void onCompareTouch(MotionEvent event);

        void onMaterialSelected(TryColorMaterial material, MouthType mouthType);

        void onSwitchCamera();

        void onMaterialCleared();
    }
}
