package com.renvozo.mtmfgjhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupaccount.activity.UserAccountActivity;
import com.renvozo.makeupassistant.skindetector.SkinDetectorHomeActivity;
import com.renvozo.makeupskininstrument.InstrumentManagerActivity;
import com.renvozo.mobile.emma.Main2Activity;
import com.renvozo.mtmfgjhomepage.util.BannerImageLoader;
import com.youth.banner.Banner;

/**
 * Home tab of the homepage app: the banner, an entry for each paired device (skin detector,
 * cleansing device, skin instrument) and an entry to pair another one. Opening a device needs a
 * logged-in account.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_JUST_TO_SEE = "just_to_see";
    private static final String ARG_SEINE_CONNECTED = "seine_connected";
    private static final String ARG_EMMA_CONNECTED = "emma_connected";
    private static final String ARG_NEMO_CONNECTED = "nemo_connected";

    private boolean justToSee;
    private boolean seineConnected;
    private boolean emmaConnected;
    private boolean nemoConnected;

    public static MainFragment newInstance(boolean justToSee, boolean seineConnected, boolean emmaConnected, boolean nemoConnected) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_JUST_TO_SEE, justToSee);
        args.putBoolean(ARG_SEINE_CONNECTED, seineConnected);
        args.putBoolean(ARG_EMMA_CONNECTED, emmaConnected);
        args.putBoolean(ARG_NEMO_CONNECTED, nemoConnected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            justToSee = args.getBoolean(ARG_JUST_TO_SEE);
            seineConnected = args.getBoolean(ARG_SEINE_CONNECTED);
            emmaConnected = args.getBoolean(ARG_EMMA_CONNECTED);
            nemoConnected = args.getBoolean(ARG_NEMO_CONNECTED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mtmfgjhomepage_main_fragment, container, false);

        Banner banner = root.findViewById(R.id.home_main_banner);
        BannerImageLoader imageLoader = new BannerImageLoader(banner);
        banner.setImageLoader(imageLoader);
        imageLoader.getImageFromServer(root.getContext());

        View seineEntry = root.findViewById(R.id.home_main_seine_entry);
        View emmaEntry = root.findViewById(R.id.home_main_emma_entry);
        View nemoEntry = root.findViewById(R.id.home_main_nemo_entry);
        TextView noDeviceText = root.findViewById(R.id.home_main_no_device_tv);
        seineEntry.setVisibility(seineConnected ? View.VISIBLE : View.GONE);
        emmaEntry.setVisibility(emmaConnected ? View.VISIBLE : View.GONE);
        nemoEntry.setVisibility(nemoConnected ? View.VISIBLE : View.GONE);
        boolean noDevice = !seineConnected && !emmaConnected && !nemoConnected;
        noDeviceText.setVisibility(noDevice ? View.VISIBLE : View.GONE);
        noDeviceText.setText(justToSee ? R.string.home_main_just_to_see : R.string.home_main_no_device);

        seineEntry.setOnClickListener(this);
        emmaEntry.setOnClickListener(this);
        nemoEntry.setOnClickListener(this);
        root.findViewById(R.id.home_main_add_device).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_main_add_device) {
            Intent intent = new Intent(getActivity(), ChooseDeviceActivity.class);
            intent.putExtra("comefrom", "MainFragment");
            startActivity(intent);
            return;
        }
        if (!AccountSdk.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserAccountActivity.class));
            return;
        }
        if (id == R.id.home_main_seine_entry) {
            Teemo.logPageEvent("click_main_detector");
            SkinDetectorHomeActivity.start(getActivity());
        } else if (id == R.id.home_main_emma_entry) {
            Teemo.logPageEvent("click_main_spa");
            startActivity(new Intent(getActivity(), Main2Activity.class));
        } else if (id == R.id.home_main_nemo_entry) {
            Teemo.logPageEvent("click_main_beautymore");
            InstrumentManagerActivity.start(getActivity());
        }
    }
}
