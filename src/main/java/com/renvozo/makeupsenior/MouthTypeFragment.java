/*
 * Lets the user pick one of four mouth finishes in a RadioGroup, then reports the chosen native
 * type and its string label to a listener. setMouthType works before or after the view exists.
 * Before, it stores the type and sets a pending flag, and onViewCreated replays it. After, it
 * checks the matching radio with the change listener detached, so the change made in code does not
 * reach the listener. onDestroyView clears the group reference, so later calls take the pending
 * path again.
 */
package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupeditor.configuration.MouthType;

public class MouthTypeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mouthRadioGroup;
    private MouthTypeListener listener;
    /**
     * True only between a setMouthType call made without a view and the next onViewCreated.
     */
    private boolean pendingSelection = false;
    /**
     * The last type passed to setMouthType; it is read back only when a pending selection is
     * replayed.
     */
    private int mouthType = 0;

    public void setMouthType(int type) {
        this.mouthType = type;
        if (mouthRadioGroup == null) {
            // view not created yet; the selection is applied in onViewCreated
            pendingSelection = true;
        } else {
            // Detached so that check() does not fire onCheckedChanged, which would report this
            // change to the listener as if the user had picked it.
            mouthRadioGroup.setOnCheckedChangeListener(null);
            // A type matching none of the four leaves the current check as it is, and the listener
            // is still reattached.
            if (type == MouthType.WATER.getNativeType()) {
                mouthRadioGroup.check(ResourceIds.ViewIds.v3_beauty_type_mouth_mode1);
            } else if (type == MouthType.MOIST.getNativeType()) {
                mouthRadioGroup.check(ResourceIds.ViewIds.v3_beauty_type_mouth_mode2);
            } else if (type == MouthType.MATT.getNativeType()) {
                mouthRadioGroup.check(ResourceIds.ViewIds.v3_beauty_type_mouth_mode3);
            } else if (type == MouthType.BIT.getNativeType()) {
                mouthRadioGroup.check(ResourceIds.ViewIds.v3_beauty_type_mouth_mode4);
            }
            // This reattach also serves as the first attach when onViewCreated replays a pending
            // type, which is why onViewCreated attaches directly only when nothing is pending.
            mouthRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    public interface MouthTypeListener {
        void onMouthTypeChanged(String mouthTypeLabel, int type);
    }

    public void setListener(MouthTypeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For a checked id matching none of the four, such as -1 when the group is cleared, the
        // listener receives an empty label and type 0.
        String mouthTypeLabel = "";
        int type = 0;
        if (checkedId == ResourceIds.ViewIds.v3_beauty_type_mouth_mode1) {
            type = MouthType.WATER.getNativeType();
            mouthTypeLabel = this.getResources().getString(ResourceIds.StringIds.mouth_water);
        } else if (checkedId == ResourceIds.ViewIds.v3_beauty_type_mouth_mode2) {
            type = MouthType.MOIST.getNativeType();
            mouthTypeLabel = this.getResources().getString(ResourceIds.StringIds.mouth_moist);
        } else if (checkedId == ResourceIds.ViewIds.v3_beauty_type_mouth_mode3) {
            type = MouthType.MATT.getNativeType();
            mouthTypeLabel = this.getResources().getString(ResourceIds.StringIds.mouth_matt);
        } else if (checkedId == ResourceIds.ViewIds.v3_beauty_type_mouth_mode4) {
            type = MouthType.BIT.getNativeType();
            mouthTypeLabel = this.getResources().getString(ResourceIds.StringIds.mouth_bit);
        }
        if (listener != null) {
            listener.onMouthTypeChanged(mouthTypeLabel, type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.beauty_texture_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mouthRadioGroup = view.findViewById(ResourceIds.ViewIds.v3_beauty_part_mouth_rl);
        // The flag is cleared before the replay, so setMouthType, now seeing a non-null group,
        // checks the radio instead of setting the flag again.
        if (pendingSelection) {
            pendingSelection = false;
            setMouthType(mouthType);
        } else {
            mouthRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference cleared, setMouthType calls made while the view is gone are stored
        // and replayed by the next onViewCreated.
        mouthRadioGroup = null;
    }
}
