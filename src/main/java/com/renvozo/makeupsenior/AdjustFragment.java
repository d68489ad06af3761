package com.renvozo.makeupsenior;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.bean.MaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fine-tuning panel of one face: it keeps the brush masks painted so far, the makeup and skin
 * masks of the face and the picture being edited, and closes itself when done.
 */
public class AdjustFragment extends Fragment {
    private static final String ARG_FACE_INDEX = "face_index";
    private static final String ARG_HAS_HAIR = "has_hair";

    private final List<MaskBean> maskBeans = new ArrayList<>();
    private Bitmap makeupMask;
    private Bitmap skinMask;
    private Bitmap bitmap;

    public static AdjustFragment newInstance(int faceIndex, boolean hasHair) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FACE_INDEX, faceIndex);
        args.putBoolean(ARG_HAS_HAIR, hasHair);
        fragment.setArguments(args);
        return fragment;
    }

    /** Takes the masks painted so far and the merged makeup and skin masks of the face. */
    public void updateMaskAndBitmap(List<MaskBean> masks, Bitmap makeupMask, Bitmap skinMask) {
        maskBeans.clear();
        if (masks != null) {
            maskBeans.addAll(masks);
        }
        this.makeupMask = makeupMask;
        this.skinMask = skinMask;
    }

    /** Takes the picture as edited now; {@code reset} also forgets the masks painted so far. */
    public void refreshBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            maskBeans.clear();
        }
    }

    /** Removes the panel; {@code save} keeps the painted masks for the editor. */
    public void close(boolean save) {
        if (!save) {
            maskBeans.clear();
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null && isAdded()) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
