/*
 * A two-step form that records the user's sex and then skin tone. initViews fills both radio
 * groups from ModularPaths and sets which buttons are enabled, and one shared onCheckedChanged
 * tracks the choices from both groups. Next switches to the skin step, and "last step" switches
 * back. Submit logs analytics, saves both values through ModularPaths and exits, while skip and
 * the back key log a cancellation and exit with the bottom transition.
 */
package com.renvozo.usercenter.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.prefs.ModularPaths;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.NotchUtils;
import com.renvozo.usercenter.R;

import java.util.HashMap;

/**
 * 设置个人信息
 */
public class PersonalSettingActivity extends MTBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Button submitButton;
    private Button nextButton;
    private TextView lastStepButton;
    private ViewGroup skinLayout;
    private RadioGroup sexGroup;

    private boolean hasSex = false;// 是否勾选性别
    private boolean hasSkin = false;// 是否勾选肤色

    /**
     * Values stored through ModularPaths.setSex and matched on load; 0 in selectedSex means no sex
     * has been chosen in this session.
     */
    private int sexMan = 1; // 男
    private int sexWoman = 2; // 女

    private int selectedSex = 0;
    /**
     * These strings are what setSkinColor stores and what initViews matches against to re-check
     * the saved button.
     */
    private String skinFair = "Fair";// 白
    private String skinCream = "Light";// 奶油
    private String skinGolden = "Medium";// 金黄
    private String skinTan = "Olive";// 小麦
    private String skinBronze = "Brown";// 古铜
    private String skinMahogany = "Dark";// 棕黑
    private String selectedSkin = ""; // 选中的皮肤

    private void initViews() {
        NotchUtils.applyNotchTopMargin(findViewById(R.id.personal_setting_title_tv));
        ((TextView) findViewById(R.id.skip_tv)).setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.setting_personal_submit_btn);
        submitButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.setting_personal_next_btn);
        nextButton.setOnClickListener(this);
        lastStepButton = (TextView) findViewById(R.id.last_step_tv);
        lastStepButton.setOnClickListener(this);
        skinLayout = (ViewGroup) findViewById(R.id.skin_ll);
        sexGroup = (RadioGroup) findViewById(R.id.setting_sex_gp);
        // The listeners are attached before the check calls below, so RadioGroup.check fires
        // onCheckedChanged and the saved values flow into selectedSex and selectedSkin.
        sexGroup.setOnCheckedChangeListener(this);

        RadioGroup skinRadioGroup = (RadioGroup) findViewById(R.id.setting_skin_gp);
        skinRadioGroup.setOnCheckedChangeListener(this);

        if (ModularPaths.getSex() == sexMan) {
            hasSex = true;
            sexGroup.check(R.id.setting_personal_sex_man_rbtn);
        } else if (ModularPaths.getSex() == sexWoman) {
            hasSex = true;
            sexGroup.check(R.id.setting_personal_sex_woman_rbtn);
        } else {
            hasSex = false;
        }

        selectedSkin = ModularPaths.getSkinColor();
        // A stored skin value matching none of the six strings still sets hasSkin, leaving no
        // button checked while selectedSkin keeps that stored string.
        if (!TextUtils.isEmpty(selectedSkin)) {
            hasSkin = true;
            if (selectedSkin.equals(skinFair)) {
                skinRadioGroup.check(R.id.setting_personal_skin_fair_rbtn);
            } else if (selectedSkin.equals(skinCream)) {
                skinRadioGroup.check(R.id.setting_personal_skin_cream_rbtn);
            } else if (selectedSkin.equals(skinGolden)) {
                skinRadioGroup.check(R.id.setting_personal_skin_golden_rbtn);
            } else if (selectedSkin.equals(skinTan)) {
                skinRadioGroup.check(R.id.setting_personal_skin_tan_rbtn);
            } else if (selectedSkin.equals(skinBronze)) {
                skinRadioGroup.check(R.id.setting_personal_skin_bronze_rbtn);
            } else if (selectedSkin.equals(skinMahogany)) {
                skinRadioGroup.check(R.id.setting_personal_skin_mahogany_rbtn);
            }
        }

        if (hasSex) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        if (hasSex && hasSkin) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener; their button ids are distinct, so a single
        // if-chain handles either group. Nothing here sets hasSex or hasSkin back to false.
        int newCheckId = group.getCheckedRadioButtonId();
        if (newCheckId == R.id.setting_personal_sex_man_rbtn) {
            hasSex = true;
            selectedSex = sexMan;
            nextButton.setEnabled(true);
        } else if (newCheckId == R.id.setting_personal_sex_woman_rbtn) {
            hasSex = true;
            selectedSex = sexWoman;
            nextButton.setEnabled(true);
        } else if (newCheckId == R.id.setting_personal_skin_fair_rbtn) {
            hasSkin = true;
            selectedSkin = skinFair;
        } else if (newCheckId == R.id.setting_personal_skin_cream_rbtn) {
            hasSkin = true;
            selectedSkin = skinCream;
        } else if (newCheckId == R.id.setting_personal_skin_golden_rbtn) {
            hasSkin = true;
            selectedSkin = skinGolden;
        } else if (newCheckId == R.id.setting_personal_skin_tan_rbtn) {
            hasSkin = true;
            selectedSkin = skinTan;
        } else if (newCheckId == R.id.setting_personal_skin_bronze_rbtn) {
            hasSkin = true;
            selectedSkin = skinBronze;
        } else if (newCheckId == R.id.setting_personal_skin_mahogany_rbtn) {
            hasSkin = true;
            selectedSkin = skinMahogany;
        }

        // Submit needs both a sex and a skin choice; Next is enabled by the sex choice alone.
        if (hasSex && hasSkin) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skip_tv) {
            reportSkinSetting(false);
            exitActivity();
        } else if (id == R.id.setting_personal_submit_btn) {
            submitSettings();
        } else if (id == R.id.setting_personal_next_btn) {
            showSkinStep();
        } else if (id == R.id.last_step_tv) {
            showSexStep();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_personal_activity_new);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportSkinSetting(false);
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reportSkinSetting(boolean enter) {
        HashMap<String, String> analyticsMap = new HashMap<String, String>(1);
        // Logs "提交" for a submit and "取消" for skip or back under the same event, so the two
        // outcomes can be counted against each other.
        analyticsMap.put("肤色设置提交率", enter ? "提交" : "取消");
        EventTracker.logEvent("skinsettingyes", EventType.ACTION, analyticsMap);
    }

    private void exitActivity() {
        finish();
        ActivityTransitions.transitionOutBottom(this);
    }

    private void showSexStep() {
        nextButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        lastStepButton.setVisibility(View.GONE);
        skinLayout.setVisibility(View.GONE);
        sexGroup.setVisibility(View.VISIBLE);
    }

    private void showSkinStep() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the skin step is
        // shown.
        nextButton.setVisibility(View.INVISIBLE);
        if (hasSex) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        submitButton.setVisibility(View.VISIBLE);
        lastStepButton.setVisibility(View.VISIBLE);
        skinLayout.setVisibility(View.VISIBLE);
        sexGroup.setVisibility(View.GONE);
    }

    /**
     * 提交设置
     */
    private void submitSettings() {
        reportSkinSetting(true);
        reportSettingsEntry();
        // Submit is only enabled once hasSex is true, which is set together with selectedSex, so
        // the stored sex is 1 or 2 here.
        ModularPaths.setSex(selectedSex);
        ModularPaths.setSkinColor(selectedSkin);
        exitActivity();
    }

    private void reportSettingsEntry() {
        HashMap<String, String> analyticsMap = new HashMap<String, String>(3);
        analyticsMap.put("肤色设置入口", "来自设置");
        analyticsMap.put("选定肤色", selectedSkin);
        // Any value other than sexMan is logged as "女".
        analyticsMap.put("性别", selectedSex == sexMan ? "男" : "女");
        EventTracker.logEvent("skinsetting", EventType.ACTION, analyticsMap);
    }
}
