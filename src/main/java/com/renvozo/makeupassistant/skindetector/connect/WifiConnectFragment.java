/*
 * Lets the user choose a WiFi network and password for a chosen skin-detector device, then reports
 * the choice. setConnectParams stores the device and the scanned networks. refreshWifiList sorts
 * them by signal, shows them in a dropdown list, and preselects the phone's current network, or
 * the strongest other network if the phone is on the device's own network. Passwords come from
 * recently saved networks, matched by SSID. The arrow checkbox swaps the password row for the
 * list, and picking a row fills name and password and collapses the list. The connect button hands
 * device, SSID and password to the base-class listener, and "no WiFi" hands back just the device.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.res.ResourceDirs;
import com.renvozo.makeupaccount.widget.ClearEditText;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.skindetector.connect.wifi.SkinDetectorWifiStore;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.bean.SkinDetectorWifiBean;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.ViewBackgrounds;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;
import com.renvozo.seine.wifi.connect.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WiFi 连接界面
 */
public class WifiConnectFragment extends ConnectBaseFragment implements View.OnClickListener {

    private TextView selectedNameText;
    private RecyclerView wifiList;
    private WifiAdapter wifiAdapter;
    private ClearEditText passwordInput;
    private CheckBox arrowCheckBox;
    private View listBackground;
    private View listDivider;
    private View passwordDivider;
    private CheckBox passwordVisibleCheckBox;
    private TextView connectButton;
    private TextView noWifiText;

    private SeineInfo device;
    /**
     * The list given to setConnectParams. refreshWifiList sorts it in place, so the caller's list
     * is reordered too.
     */
    private List<ScanResult> scanResults;
    /**
     * The adapter compares each row's SSID against this to show the check mark.
     */
    private String selectedSsid;
    /**
     * Recently saved networks, loaded in onViewCreated and searched by findSavedPassword.
     */
    private List<SkinDetectorWifiBean> savedWifis;
    /**
     * Tracks the "no WiFi" state so refreshWifiList only calls hideNoWifi when that state is
     * actually shown.
     */
    private boolean noWifiShown;

    /**
     * The list backing wifiAdapter: a copy of scanResults that refreshWifiList refills before
     * notifying.
     */
    private List<ScanResult> displayedResults = new ArrayList<>();

    public static WifiConnectFragment newInstance(boolean apMode) {
        WifiConnectFragment fragment = new WifiConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean("ap_mode", apMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The device to connect, and the network to preselect with its password (in AP mode the
     * device's own network, without password).
     */
    public void setConnectParams(SeineInfo seineInfo, String ssid, String password, boolean apMode, List<ScanResult> scanResults) {
        this.device = seineInfo;
        this.scanResults = scanResults;
        // newInstance always sets arguments, so this updates the same bundle.
        if (getArguments() != null) {
            getArguments().putBoolean("ap_mode", apMode);
        }
        // An empty SSID keeps the current selection. Before the view exists, only selectedSsid is
        // stored, and refreshWifiList may later replace it with the phone's current network.
        if (!TextUtils.isEmpty(ssid)) {
            selectedSsid = ssid;
            if (selectedNameText != null) {
                selectedNameText.setText(ssid);
                passwordInput.setText(password);
            }
        }
    }

    /**
     * Returns the password of the first saved entry with the same SSID. It returns "" when the
     * SSID is empty, nothing is saved, or nothing matches.
     */
    private String findSavedPassword(String ssid) {
        String password = "";
        if (!TextUtils.isEmpty(ssid) && !ListUtils.isEmpty(savedWifis)) {
            for (SkinDetectorWifiBean bean : savedWifis) {
                if (ssid.equals(bean.getSsid())) {
                    password = bean.getPasword();
                    break;
                }
            }
        }
        return password;
    }

    private void initViews(View rootView) {
        selectedNameText = (TextView) rootView.findViewById(AppResources.id.skin_detector_wifi_select_name_tv);
        wifiList = (RecyclerView) rootView.findViewById(AppResources.id.skin_detector_wifi_list_rv);
        passwordInput = (ClearEditText) rootView.findViewById(AppResources.id.skin_detector_wifi_password_et);
        arrowCheckBox = (CheckBox) rootView.findViewById(AppResources.id.skin_detector_wifi_select_arrow_cb);
        listBackground = rootView.findViewById(AppResources.id.skin_detector_wifi_list_bg_view);
        listDivider = rootView.findViewById(AppResources.id.skin_detector_wifi_line_view);
        passwordDivider = rootView.findViewById(AppResources.id.skin_detector_wifi_password_line_view);
        passwordVisibleCheckBox = (CheckBox) rootView.findViewById(AppResources.id.skin_detector_wifi_password_visible_cb);
        connectButton = (TextView) rootView.findViewById(AppResources.id.skin_detector_wifi_connect_complete_tv);
        noWifiText = (TextView) rootView.findViewById(AppResources.id.skin_detector_wifi_connect_no_wifi_tv);

        noWifiText.setOnClickListener(this);
        // Checked means the dropdown is open: the list and its shadowed background show, the
        // password row hides, and the divider takes the list's divider color instead of black.
        arrowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifiList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                listBackground.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                passwordInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                passwordDivider.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                passwordVisibleCheckBox.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                int dividerColor = isChecked ? ResourceDirs.getColor(AppResources.color.album_bucket_item_divider) : ResourceDirs.getColor(AppResources.color.black);
                listDivider.setBackgroundColor(dividerColor);
            }
        });
        // Checked masks the password and unchecked shows it as plain text. The cursor position is
        // read before the input type changes and put back after it.
        passwordVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int selection = passwordInput.getInputView().getSelectionStart();
                if (isChecked) {
                    passwordInput.getInputView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordInput.getInputView().setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Resets to the default font, since changing to a password input type can switch
                // the typeface.
                passwordInput.getInputView().setTypeface(Typeface.DEFAULT);
                passwordInput.getInputView().setSelection(selection);
            }
        });

        passwordInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s.toString());
                connectButton.setAlpha(empty ? 0.5f : 1.0f);
                connectButton.setClickable(!empty);
            }
        });

        rootView.findViewById(AppResources.id.skin_detector_wifi_connect_complete_tv).setOnClickListener(this);
        rootView.findViewById(AppResources.id.skin_detector_wifi_select_name_tv).setOnClickListener(this);

        styleProgressText(rootView);

        setupWifiList();

        styleSearchBox();

        // A tap anywhere on the root hides the keyboard (see onClick).
        rootView.findViewById(AppResources.id.skin_detector_wifi_root).setOnClickListener(this);
    }

    /**
     * Sorts by level in descending order, so the strongest signal comes first. Example: -45 dBm
     * sorts before -70 dBm.
     */
    private void sortBySignal(List<ScanResult> scanResults) {
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult o1, ScanResult o2) {
                return Integer.compare(o2.level, o1.level);
            }
        });
    }

    private void styleProgressText(View rootView) {
        TextView progressText = (TextView) rootView.findViewById(AppResources.id.skin_detector_connect_progress_3_tv);
        progressText.setBackgroundColor(ResourceDirs.getColor(AppResources.color.black));
        progressText.setTextColor(ResourceDirs.getColor(AppResources.color.white));
    }

    /**
     * Gives the dropdown background 8dp corners and a 12dp shadow shifted 4dp down.
     */
    private void styleSearchBox() {
        int radius = DensityUtil.dip2px(8f);
        int shadowRadius = DensityUtil.dip2px(12f);
        int dy = DensityUtil.dip2px(4f);
        int backgroundColor = ResourceDirs.getColor(AppResources.color.transet);
        int shadowColor = ResourceDirs.getColor(AppResources.color.black10);
        ViewBackgrounds.setShadowBackground(listBackground, backgroundColor, radius, shadowColor, shadowRadius, 0, dy);
    }

    /**
     * Dims the name, dividers and checkboxes to 40% opacity, disables their clicks and writes a
     * "no WiFi" label into the name field.
     */
    private void showNoWifi() {
        listDivider.setAlpha(0.4f);
        passwordDivider.setAlpha(0.4f);
        selectedNameText.setAlpha(0.4f);
        arrowCheckBox.setAlpha(0.4f);
        passwordVisibleCheckBox.setAlpha(0.4f);

        arrowCheckBox.setClickable(false);
        passwordVisibleCheckBox.setClickable(false);
        selectedNameText.setClickable(false);
        passwordInput.setClickable(false);
        selectedNameText.setText("无可用WiFi");
        noWifiShown = true;
    }

    /**
     * Undoes showNoWifi and empties the name field, so the label does not stay behind as an SSID.
     */
    private void hideNoWifi() {
        listDivider.setAlpha(1f);
        passwordDivider.setAlpha(1f);
        selectedNameText.setAlpha(1f);
        arrowCheckBox.setAlpha(1f);
        passwordVisibleCheckBox.setAlpha(1f);

        arrowCheckBox.setClickable(true);
        passwordVisibleCheckBox.setClickable(true);
        selectedNameText.setClickable(true);
        passwordInput.setClickable(true);
        selectedNameText.setText("");
        noWifiShown = false;
    }

    /**
     * Set in onViewCreated. Until then, root clicks do not try to hide the keyboard.
     */
    private InputMethodManager inputMethodManager = null;

    private void setupWifiList() {
        MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpeed(200f);
        wifiList.setLayoutManager(layoutManager);
        wifiList.setHasFixedSize(true);
        ((DefaultItemAnimator) wifiList.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(AppResources.DrawableIds.common_bucket_item_divider));
        wifiList.addItemDecoration(dividerItemDecoration);
        wifiAdapter = new WifiAdapter(displayedResults);
        wifiList.setAdapter(wifiAdapter);
        wifiAdapter.setOnItemClickListener(itemClickListener);
    }

    private void submitConnect() {
        // The SSID is taken from the name field, not from selectedSsid, so every code path that
        // selects a network writes both.
        String ssid = selectedNameText.getText().toString();
        String password = passwordInput.getText();

        if (listener != null) {
            listener.onDeviceConnectRequested(device, ssid, password);
        }
    }

    private class WifiAdapter extends BaseListAdapter<ScanResult> {

        WifiAdapter(List<ScanResult> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int indexPath) {
            return AppResources.layout.skin_detector_wifi_item_layout;
        }

        @Override
        public void onBindData(ViewHolder holder, int position, ScanResult data) {

            holder.getTextView(AppResources.id.skin_detector_wifi_item_name_tv).setText(data.SSID);
            // Only the row whose SSID equals selectedSsid shows the check mark. A null
            // selectedSsid marks no row.
            holder.getImageView(AppResources.id.skin_detector_wifi_item_select_iv)
                    .setVisibility(data.SSID.equals(selectedSsid) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picking a row selects its SSID, fills any saved password for it and rebinds every row to
     * move the check mark.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            String ssid = displayedResults.get(position).SSID;
            selectedSsid = ssid;
            selectedNameText.setText(selectedSsid);
            passwordInput.setText(findSavedPassword(selectedSsid));
            wifiAdapter.notifyDataSetChanged();
            // Unchecking fires the arrow listener, which closes the list and brings the password
            // row back.
            arrowCheckBox.setChecked(false);
        }
    };

    /**
     * 刷新WiFi列表，无可用WiFi时显示提示
     */
    public void refreshWifiList() {
        // With no scanned networks, the "no WiFi" state is shown, but only once the views exist.
        if (ListUtils.isEmpty(scanResults)) {
            if (selectedNameText != null) {
                showNoWifi();
            }
        } else {
            sortBySignal(scanResults);
            displayedResults.clear();
            displayedResults.addAll(scanResults);
            // Before the view exists, displayedResults is filled but nothing is bound.
            // onViewCreated calls this method again to bind.
            if (wifiList != null) {
                if (noWifiShown) {
                    hideNoWifi();
                }
                // Preselects the network the phone is currently on, with its saved password if one
                // exists; a phone on no network (id -1) preselects nothing.
                WifiInfo info = WifiUtils.getConnectionInfo(WifiManagerHolder.getWifiManager());
                if (info != null && info.getNetworkId() != -1) {
                    String currentSsid = info.getSSID();
                    selectedSsid = WifiUtils.normalizeSsid(currentSsid);
                    // If the phone is on the device's own network, the strongest scanned network
                    // other than the device's own is chosen instead, in the order of the sort above.
                    if (selectedSsid.equals(device.getName())) {// 连接的还是当前设备
                        for (ScanResult result : scanResults) {
                            if (!device.getName().equals(result.SSID)) {
                                selectedSsid = result.SSID;
                                break;
                            }
                        }
                    }
                    String password = findSavedPassword(selectedSsid);
                    selectedNameText.setText(selectedSsid);
                    passwordInput.setText(password);
                }
                // Rebinds every row whether or not a network was preselected, so the list and
                // check mark match displayedResults.
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources.layout.skin_detector_wifi_fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.skin_detector_wifi_connect_complete_tv) {
            submitConnect();
        } else if (id == AppResources.id.skin_detector_wifi_select_name_tv) {
            arrowCheckBox.setChecked(!arrowCheckBox.isChecked());
        } else if (id == AppResources.id.skin_detector_wifi_root) {
            if (inputMethodManager != null && passwordInput != null) {
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (id == AppResources.id.skin_detector_wifi_connect_no_wifi_tv) {
            // From the "no WiFi" link, only the device is handed back, with no network chosen.
            listener.onDeviceSelected(device);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Saved networks must be loaded before refreshWifiList, which looks up the preselected
        // network's password in them.
        savedWifis = SkinDetectorWifiStore.loadRecentBeans();
        inputMethodManager = (InputMethodManager) BaseApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        refreshWifiList();
    }
}
