package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

/**
 * {@link CommonProgressDialog} held by a fragment, so that it survives a configuration change
 * while a request runs.
 */
public class CommonProgressDialogFragment extends DialogFragment {

    public static CommonProgressDialogFragment newInstance() {
        return new CommonProgressDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CommonProgressDialog.Builder(getActivity()).setCancelable(isCancelable()).build();
    }
}
