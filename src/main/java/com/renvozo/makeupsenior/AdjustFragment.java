package com.renvozo.makeupsenior;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupsenior.widget.ball.BrushLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The fine-tuning panel of one face: it keeps the brush masks painted so far, the makeup and skin
 * masks of the face and the picture being edited. It shows the picture with the makeup mask, and
 * the user's strokes show the skin mask through it; closing goes through the editor, which takes
 * the strokes when they are kept.
 */
public class AdjustFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_FACE_INDEX = "face_index";
    private static final String ARG_HAS_HAIR = "has_hair";

    private final List<MaskBean> maskBeans = new ArrayList<>();
    private Bitmap makeupMask;
    private Bitmap skinMask;
    private Bitmap bitmap;
    private MakeupSeniorView host;
    private BeautyMakeupBaseView brushView;
    private BrushLayer brushLayer;
    // The masks come from the editor's render thread.
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static AdjustFragment newInstance(int faceIndex, boolean hasHair) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FACE_INDEX, faceIndex);
        args.putBoolean(ARG_HAS_HAIR, hasHair);
        fragment.setArguments(args);
        return fragment;
    }

    /** Takes the masks painted so far and the merged makeup and skin masks of the face. */
    public void updateMaskAndBitmap(final List<MaskBean> masks, final Bitmap makeupMask, final Bitmap skinMask) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                maskBeans.clear();
                if (masks != null) {
                    maskBeans.addAll(masks);
                }
                AdjustFragment.this.makeupMask = makeupMask;
                AdjustFragment.this.skinMask = skinMask;
                showBitmaps();
            }
        });
    }

    /** Takes the picture as edited now; {@code reset} also forgets the masks painted so far. */
    public void refreshBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            maskBeans.clear();
        }
        showBitmaps();
    }

    /** The picture with the makeup mask on top; strokes show the skin mask (or the picture) below. */
    private void showBitmaps() {
        if (brushView == null) {
            return;
        }
        brushView.setBitmap(BitmapUtil.isAvailable(makeupMask) ? makeupMask : bitmap, false);
        brushLayer.setSourceBitmap(BitmapUtil.isAvailable(skinMask) ? skinMask : bitmap);
        brushLayer.refresh();
    }

    /** Removes the panel through the editor; {@code save} hands the painted masks to it. */
    public void close(boolean save) {
        if (!save) {
            maskBeans.clear();
        }
        if (host != null) {
            if (save) {
                host.setMaskList(new ArrayList<>(maskBeans));
            }
            host.setInteractionEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MakeupSeniorView) {
            host = (MakeupSeniorView) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_adjust_fragment, container, false);
        brushView = (BeautyMakeupBaseView) root.findViewById(R.id.beauty_adjust_brush_v);
        brushLayer = new BrushLayer(brushView);
        // The layer paints its strokes into this panel's list.
        brushLayer.setMaskBeans(maskBeans);
        brushView.addLayer(BrushLayer.TAG, brushLayer);
        root.findViewById(R.id.beauty_adjust_done_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The editor answers with the picture being edited (refreshBitmap).
        if (host != null) {
            host.showOriginal();
        }
        showBitmaps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        brushView = null;
        brushLayer = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beauty_adjust_done_btn) {
            close(true);
        }
    }
}
