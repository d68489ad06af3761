package com.renvozo.library.util.ui.fragment;

import android.support.v4.app.Fragment;

/** Base of the app's support-library fragments. */
public class LibraryBaseFragment extends Fragment {
}
