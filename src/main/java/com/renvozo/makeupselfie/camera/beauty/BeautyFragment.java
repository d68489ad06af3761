/*
 * Shows a horizontal row of face-lift parts with a reset item in front, keeps their values in a
 * FaceLiftParams, and forwards each applied value to a BeautyListener as the raw integer and that
 * integer divided by 100. Values are loaded from CameraSettings in onCreate, so params exists
 * before the view is built. onViewCreated restores the selected part and pushes every value to the
 * listener, and onPause writes back only the parts flagged as touched. Slider input enters through
 * onValueChanged and part taps through the item click listener; both refresh list rows, and slider
 * input also refreshes the reset item's enabled state. A separate spots toggle is stored in
 * MakeupPrefs and exposed through isSpotsEnabled.
 */
package com.renvozo.makeupselfie.camera.beauty;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeupcamera.util.CameraSettings;
import com.renvozo.makeupcore.adapter.BaseListAdapter;
import com.renvozo.makeupcore.adapter.ViewHolder;
import com.renvozo.makeupcore.base.BaseFragment;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.widget.IconFontView;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.RecyclerViewScrollUtils;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.statistics.MakeupPrefs;
import com.renvozo.makeupselfie.camera.statistics.SelfieEventTracker;

import java.util.ArrayList;
import java.util.List;

import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.CHIN;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.MOUTH;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.NARROW_FACE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.NOSE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.SMALL_FACE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE;
import static com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager.FaceLiftPart.WHITEN;

/**
 * 美颜部位选择的fragment，通过BeautyListener回调参数变化
 */
public class BeautyFragment extends BaseFragment {
    private MTLinearLayoutManager layoutManager;
    /**
     * 当前所有Part
     */
    private List<CameraRealTimeMakeupManager.FaceLiftPart> parts;
    private HeaderFooterRecyclerView recyclerView;
    private PartAdapter adapter;
    private TextView resetText;
    private IconFontView resetIcon;
    /**
     * Mirrors the enabled state of the reset header; the header click handler opens the reset
     * dialog only while this is true.
     */
    private boolean resetEnabled;
    /**
     * Created in initParams from onCreate; the methods here use it without a null check, so
     * hasParams lets callers test it first.
     */
    private FaceLiftParams params;
    /**
     * Read from MakeupPrefs in initParams, updated by the spots toggle, and read back through
     * isSpotsEnabled.
     */
    private boolean spotsEnabled;
    /**
     * Part highlighted in the list, kept alongside params' own selected part; onViewCreated and
     * onItemClick set both to the same value, and bindView compares each item with this one.
     */
    private CameraRealTimeMakeupManager.FaceLiftPart selectedPart;
    private BeautyListener listener;
    /**
     * 相机上的参数更新回调
     */
    public interface BeautyListener {
        /**
         * 美肤发生变化
         *
         * @param value 原始值
         * @param rat   效果值
         */
        void onSmoothChanged(int value, float rat);
        /**
         * 美白发生变化
         *
         * @param value 原始值
         * @param rat   效果值
         */
        void onWhitenChanged(int value, float rat);
        /**
         * 其他部位发生变化
         *
         * @param part  部位类型
         * @param value 原始值
         * @param rat   效果值
         */

        void onPartChanged(CameraRealTimeMakeupManager.FaceLiftPart part, int value, float rat);
        /**
         * 当前选中部位的值变化
         * @param value 原始值
         */
        void onCurrentValueChanged(int value);
    }

    public static BeautyFragment newInstance() {

        Bundle args = new Bundle();

        BeautyFragment fragment = new BeautyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 点击、自动滚动到相应的position
     *
     * @param pos pos
     */
    private void scrollToPosition(int pos) {
        RecyclerViewScrollUtils.scrollToPosition(layoutManager, recyclerView, pos);
    }

    /**
     * 祛痘开关初始化
     *
     * @param view 父View
     */
    private void initSpotsToggle(@NonNull View view) {
        // The stored preference sets both the selected state and the selection background, so the
        // toggle opens in its last saved state.
        boolean spots = MakeupPrefs.isRemoveSpotsEnabled();
        View spotsToggle = view.findViewById(AppResources.IdResources.real_time_beauty_spots_cb);
        spotsToggle.setSelected(spots);
        IconFontView iconView = (IconFontView) spotsToggle.findViewById(AppResources.IdResources.selfie_beauty_item_icfv);
        iconView.setText(AppResources.StringResources.icon_selfie_beauty_spots);
        ((TextView) spotsToggle.findViewById(AppResources.IdResources.beauty_item_tv)).setText(AppResources.StringResources.selfie_camera_beauty_remove_spot_text);
        spotsToggle.findViewById(AppResources.IdResources.selfie_beauty_item_bg_select_civ).setVisibility(spots ? View.VISIBLE : View.GONE);
        spotsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by BaseFragment.isQuickRepeat(300) are dropped without changing
                // any state.
                if (BaseFragment.isQuickRepeat(300)) {
                    return;
                }
                // The view's own flipped selected state is the source for everything that follows:
                // background visibility, the field, the toast text and the stored preference.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                v.findViewById(AppResources.IdResources.selfie_beauty_item_bg_select_civ).setVisibility(selected ? View.VISIBLE : View.GONE);
                spotsEnabled = selected;
                showSpotsToast(spotsEnabled);
                MakeupPrefs.setRemoveSpotsEnabled(spotsEnabled);
            }
        });
    }
    /**
     * 把部位值回调给listener
     *
     * @param part  部位
     * @param value 部位值
     */
    private void applyPartValue(FaceLiftPart part, int value) {
        // With no listener attached nothing is delivered and nothing is queued for later.
        if (listener != null) {
            // The effect ratio is the raw value over 100, e.g. 65 gives 0.65 and 0 gives 0.0.
            float rat = value / 100F;
            // SMOOTH and WHITEN have dedicated callbacks; every other part goes through
            // onPartChanged with the part passed along.
            if (part == SMOOTH) {
                listener.onSmoothChanged(value, rat);
            } else if (part == WHITEN) {
                listener.onWhitenChanged(value, rat);
            } else {
                listener.onPartChanged(part, value, rat);
            }
            // Compares against params' selected part rather than the selectedPart field; on a
            // match the listener also gets onCurrentValueChanged, so one call can produce two
            // callbacks.
            if (part == params.getSelectedPart()) {
                listener.onCurrentValueChanged(value);
            }
        }
    }

    /**
     * 设置重置按钮是否能够点击，包括图标、文字
     *
     * @param enable 是否可以点击
     */
    private void setResetEnabled(boolean enable) {
        // The field is what the header click checks; icon and text are set to match so the header
        // reflects it.
        resetEnabled = enable;
        resetIcon.setEnabled(resetEnabled);
        resetText.setEnabled(resetEnabled);
    }
    /**
     * 显示祛痘开关的提示
     *
     * @param open 打开或者关闭
     */
    private void showSpotsToast(boolean open) {
        // The vertical offset is the sum of the two dimension resources; any toast is cancelled
        // through ToastUtil, then a short toast built with the application context is shown at the
        // top, centred horizontally.
        int topMargin = getResources().getDimensionPixelSize(AppResources.DimenResources.camera_top_height)
                + getResources().getDimensionPixelSize(AppResources.DimenResources.camera_toast_top_margin);
        int textId = open ? AppResources.StringResources.selfie_camera_beauty_remove_spot_open
                : AppResources.StringResources.selfie_camera_beauty_remove_spot_close;
        ToastUtil.cancel();
        android.widget.Toast toast = android.widget.Toast.makeText(getActivity().getApplicationContext(),
                textId, android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, topMargin);
        toast.show();
    }

    private boolean changed = false;

    /**
     * 显示恢复默认提示
     */
    private void showResetDialog() {
        // No dialog is shown when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Cleared each time the dialog opens so the dismiss report covers only this dialog; it
        // becomes true only if the positive button ran.
        changed = false;
        new CommonAlertDialog.Builder(getActivity()).setMessageRes(AppResources.StringResources.beauty_reset_dialog_msg)
                .setPositiveButton(getActivity().getString(AppResources.StringResources.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm path order: disable reset, clear stored values, restore defaults
                        // in params, push every part to the listener, then rebind all rows.
                        setResetEnabled(false);
                        CameraSettings.clearFaceLiftValues();
                        // resetToDefaults also marks every part touched, so the next saveValues in
                        // onPause writes each default back to CameraSettings after the clear
                        // above.
                        params.resetToDefaults();
                        // Iterates the enum rather than the displayed list, so every part's value
                        // reaches the listener.
                        FaceLiftPart[] parts = FaceLiftPart.values();
                        for (FaceLiftPart part : parts) {
                            int value = params.getValue(part);
                            applyPartValue(part, value);
                        }
                        adapter.notifyDataSetChanged();
                        changed = true;
                    }
                })
                .setNegativeButton(getActivity().getString(AppResources.StringResources.cancel), null)
                .setDismissCallback(new CommonAlertDialog.OnDismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Runs on every dismissal, whether confirmed, cancelled or closed another
                        // way, and reports the changed flag.
                        SelfieEventTracker.ResetBeautyValueStats.reportResetDialog(changed);
                    }
                })
                .create().show();
    }
    /**
     * 保存被设置过的值
     */
    private void saveValues() {
        // values and touched are indexed by ordinal, so index i maps to FaceLiftPart.values()[i];
        // untouched parts are skipped and keep whatever CameraSettings already holds.
        int[] values = params.getValues();
        boolean[] touched = params.getTouched();
        for (int i = 0; i < values.length; i++) {
            if (touched[i]) {
                int value = values[i];
                CameraSettings.setFaceLiftValue(FaceLiftPart.values()[i], value);
            }
        }
    }

    /**
     * 数值改变了，进行变换
     *
     * @param value  滑块上的值
     * @param useful 是否需要使用该值，意味着该值需要被存储
     */
    public void onValueChanged(int value, boolean useful) {
        // params decides where the value goes: into a theme makeup cache, into its raw values when
        // useful is true, or nowhere.
        params.applyValue(value, useful);
        // Only useful values reach the listener, although a non-useful value can still change
        // params when a theme makeup covers the selected part.
        if (useful) {
            applyPartValue(params.getSelectedPart(), value);
        }
        // Before onViewCreated parts is null, so only params changes. Otherwise the reset item is
        // enabled once any raw value differs from its default, and the selected row is rebound to
        // refresh its change indicator.
        if (parts != null && selectedPart != null) {
            int index = parts.indexOf(selectedPart);
            setResetEnabled(!params.isDefault());
            adapter.notifyItemChanged(index);
        }
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }
    public void initParams() {
        FaceLiftPart.initCache();
        // Indexed by ordinal to match FaceLiftParams; each listed part is read from
        // CameraSettings.
        int[] values = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
        values[SMOOTH.ordinal()] = CameraSettings.getFaceLiftValue(SMOOTH);
        values[WHITEN.ordinal()] = CameraSettings.getFaceLiftValue(WHITEN);
        values[BIG_EYE.ordinal()] = CameraSettings.getFaceLiftValue(BIG_EYE);
        values[THIN_FACE.ordinal()] = CameraSettings.getFaceLiftValue(THIN_FACE);
        values[CHIN.ordinal()] = CameraSettings.getFaceLiftValue(CHIN);
        values[NOSE.ordinal()] = CameraSettings.getFaceLiftValue(NOSE);
        values[MOUTH.ordinal()] = CameraSettings.getFaceLiftValue(MOUTH);
        values[EYE_DISTANCE.ordinal()] = CameraSettings.getFaceLiftValue(EYE_DISTANCE);
        values[SMALL_FACE.ordinal()] = CameraSettings.getFaceLiftValue(SMALL_FACE);
        values[NARROW_FACE.ordinal()] = CameraSettings.getFaceLiftValue(NARROW_FACE);
        values[HAIR_LINE.ordinal()] = CameraSettings.getFaceLiftValue(HAIR_LINE);
        // Replacing params drops any theme makeup cache and sets the selected part back to the
        // FaceLiftParams default, SMOOTH, until onViewCreated sets it.
        params = new FaceLiftParams(values);
        spotsEnabled = MakeupPrefs.isRemoveSpotsEnabled();
    }
    /**
     * Display order, which differs from ordinal order; an adapter position is list index plus one
     * because the reset header sits at position 0.
     */
    public List<FaceLiftPart> buildPartList() {
        List<FaceLiftPart> list = new ArrayList<>();
        list.add(SMOOTH);
        list.add(WHITEN);
        list.add(BIG_EYE);
        list.add(EYE_DISTANCE);
        list.add(THIN_FACE);
        list.add(SMALL_FACE);
        list.add(NARROW_FACE);
        list.add(CHIN);
        list.add(NOSE);
        list.add(MOUTH);
        list.add(HAIR_LINE);
        return list;
    }
    /**
     * 获取当前选中项的值
     *
     * @return 当前值
     */
    public int getSelectedValue() {
        // Goes through getValue, so a theme makeup value can replace the raw one.
        return params.getValue(params.getSelectedPart());
    }
    /**
     * 获取当前选中项
     *
     * @return 当前选中
     */
    public FaceLiftPart getSelectedPart() {
        return params.getSelectedPart();
    }
    public boolean hasParams() {
        return params != null;
    }
    /**
     * 获取真实值
     *
     * @return 所有真实值
     */
    public int[] getValues() {
        // Returns a fresh array each call, combining raw values with any theme makeup values.
        return params.getEffectiveValues();
    }

    public boolean isSpotsEnabled() {
        return spotsEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads params.
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutResources.selfie_camera_bottom_beauty_fragment, container, false);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Persists touched parts on every pause, including after a confirmed reset.
        saveValues();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSpotsToggle(view);
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(AppResources.IdResources.selfie_beauty_rv);
        layoutManager = new MTLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollSpeed(200);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // parts must be set here before onValueChanged or the click listener index into it.
        parts = buildPartList();
        adapter = new PartAdapter(parts);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // The reset item reuses the part item layout and is added as a header, so it takes adapter
        // position 0 and moves every part one position right.
        View resetItem = getLayoutInflater().inflate(AppResources.LayoutResources.selfie_camera_bottom_beauty_item, recyclerView, false);
        resetIcon =  (IconFontView) resetItem.findViewById(AppResources.IdResources.selfie_beauty_item_icfv);
        resetIcon.setText(AppResources.StringResources.icon_selfie_beauty_reset);
        resetText = (TextView) resetItem.findViewById(AppResources.IdResources.beauty_item_tv);
        resetText.setText(AppResources.StringResources.beauty_reset);
        // Needs resetIcon and resetText assigned above; starts enabled only when some stored value
        // differs from its default.
        setResetEnabled(!params.isDefault());
        recyclerView.addHeaderView(resetItem);
        resetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetEnabled) {
                    // 查看用户是否要重置已经调节过的美型
                    showResetDialog();
                }
            }
        });
        // The stored selection goes to both the highlight field and params before values are
        // pushed, so the loop below also fires onCurrentValueChanged for it.
        selectedPart = CameraSettings.getSelectedFaceLiftPart();
        params.setSelectedPart(selectedPart);
        int selectedIndex = parts.indexOf(selectedPart);
        // Adds one for the header; index 0 is the start of the list and -1 means the stored part
        // is not listed, so neither scrolls.
        if (selectedIndex > 0) {
            recyclerView.scrollToPosition(selectedIndex + 1);
        }
        FaceLiftPart[] partss = FaceLiftPart.values();
        for (FaceLiftPart part : partss) {
            applyPartValue(part, params.getValue(part));
        }
    }

    private BaseListAdapter.OnItemClickListener itemClickListener = new BaseListAdapter.OnItemClickListener() {

        /**
         * 点击在美型一级界面上，部位上
         *
         * @param part 部位
         */
        private void highlightPart(FaceLiftPart part) {
            // Rebinds the previously highlighted row and the new one; binding happens at the next
            // layout, when bindView reads the updated selectedPart, so only the new row shows the
            // selection background.
            if (selectedPart != null) {
                int last = parts.indexOf(selectedPart);
                if (last != -1) {
                    adapter.notifyItemChanged(last);
                }
            }
            selectedPart = part;
            int index = parts.indexOf(part);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (BaseFragment.isQuickRepeat(300)) {
                return;
            }
            // 第0项是重置按钮
            FaceLiftPart selectIrem = parts.get(position - 1);
            // Re-tapping the highlighted part does nothing, so the persist, scroll, listener call
            // and usage report below run only on a real change.
            if (selectIrem == null || selectIrem == selectedPart) {
                return;
            }
            // params gets the new part before the value lookup below, so getValue and later slider
            // input act on the new part.
            CameraSettings.setSelectedFaceLiftPart(selectIrem);
            scrollToPosition(position);
            highlightPart(selectIrem);
            params.setSelectedPart(selectIrem);
            Debug.c("hsl_", "selectIrem = "+selectIrem.getStatisticsValue());
            if (listener != null) {
                int value = params.getValue(selectIrem);
                // Sends only the new part's effective value; no part-specific change callback
                // fires on selection.
                listener.onCurrentValueChanged(value);
            }
            SelfieEventTracker.BeautyUseStats.reportBeautyUse(selectIrem);
        }
    };
    private class PartAdapter extends BaseListAdapter<FaceLiftPart> {
        public PartAdapter(List<FaceLiftPart> datas) {
            super(datas);
        }
        @Override
        public int getLayoutId(int p) {
            return AppResources.LayoutResources.selfie_camera_bottom_beauty_item;
        }
        @Override
        public void bindView(ViewHolder holder, int position, FaceLiftPart item) {
            // The selected state drives both the selection background and the icon's selected
            // flag.
            boolean select = item == selectedPart;
            IconFontView iconFontView = (IconFontView) holder.getView(AppResources.IdResources.selfie_beauty_item_icfv);
            ImageView textView = (ImageView) holder.getView(AppResources.IdResources.selfie_beauty_change_new_iv);
            TextView textView1 = (TextView) holder.getView(AppResources.IdResources.beauty_item_tv);
            textView1.setText(item.getStrId());
            iconFontView.setText(item.getIconStrId());
            holder.getView(AppResources.IdResources.selfie_beauty_item_bg_select_civ).setVisibility(select ? View.VISIBLE : View.GONE);
            iconFontView.setSelected(select);
            // Parts whose getPosition() is negative never show the change indicator.
            if(item.getPosition()<0) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                int i = params.getValue(item);
                // These four parts count 50 as unchanged: CHIN at 50 gives 0 and hides the
                // indicator, 70 gives 20 and shows it. Other parts show it for any non-zero value.
                if (item == CameraRealTimeMakeupManager.FaceLiftPart.CHIN ||
                        item == CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE ||
                        item == CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE ||
                        item == CameraRealTimeMakeupManager.FaceLiftPart.MOUTH) {
                    i = i - 50;
                }

                if (i == 0) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
