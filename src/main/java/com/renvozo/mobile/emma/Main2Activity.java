/*
 * Drives the main screen for a Bluetooth cleansing device: connection state, battery, mode, gear
 * and water temperature, the wash plan and skin report, and a wash reminder. onCreate finds views,
 * wires listeners, calls disconnectAndClear on any existing connection, then loadIntentData fills
 * the wash plan, taking a new plan from the launching URI when there is one. Each onResume runs
 * checkUpgradeThenConnect, which either asks about a pending upgrade or connects.
 * connectionListener feeds updateConnectionUi, and once connected setupDeviceCallbacks hooks the
 * shared DeviceDataManager so its sync and notify events redraw through updateDeviceStatus.
 * Reminder edits always cancel the scheduled alarm and then re-enable it from alarmsSetting.
 */
package com.renvozo.mobile.emma;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.analysis.DateFormatUtils;
import com.renvozo.makeupassistant.bean.result.SkinReportBean;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.report.skin.widget.SkinResultView;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.utils.AlarmHelper;
import com.renvozo.mobile.emma.utils.AlarmsSetting;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.ContextHolder;
import com.renvozo.mobile.emma.utils.DeviceDataManager;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.mobile.emma.utils.WashSettings;
import com.renvozo.mobile.emma.utils.dialog.time.TimePickerDialog;
import com.renvozo.mobile.emma.utils.dialog.week.WeekAdapter;
import com.renvozo.mobile.emma.utils.dialog.week.WeekPickerDialog;

import java.util.Calendar;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Registers the screen with the analytics library under this page id.
 */
@TeemoPage(pageId = "ms_spa_main_page")
public class Main2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag in showRemindTime.
     */
    private static String TAG = "Main2Activity";
    private ImageView emmaStatusMoreIcon, washRecordMoreIcon, emmaImage;
    private TextView washTapText, outTapText, inTapText, massageTapText, washContentText, measureSkinText, syncSettingsText, testAgainText, remindTimeText, remindCycleText;
    private Switch remindSwitch;
    private ConstraintLayout emmaTapLayout, emmaModeLayout, remindTimeLayout, remindCycleLayout, emmaStatusLayout, washModeLayout, washModePrepareLayout, temperatureLayout, washRecordLayout;
    /**
     * Created in findViews, so the reminder switch listener and both picker dialogs depend on
     * findViews having run first.
     */
    private AlarmsSetting alarmsSetting;
    /**
     * Stays true until setupDeviceCallbacks first runs. While it is true, onResume checks the
     * launch extra, and connectToDevice uses it to decide whether to delay the first callback
     * setup.
     */
    private boolean firstResumeFlag = true;
    private View emmaStatusMoreView;
    /**
     * Temperature level chosen in the picker: 1 for the 39 option, 2 for 42, 3 for 44.
     */
    private int selectedTemp;
    /**
     * Assigned in onCreate after setListeners. The listeners that use it can only fire later, so
     * it is set by the time they run.
     */
    private DeviceDataManager emmaManager;
    /**
     * Set once the low battery dialog has been shown and not cleared in this class, so the
     * exact-20% alert appears at most once per activity instance.
     */
    private boolean lowBatteryAlerted = false;
    /**
     * Kept so that a dialog which is still showing is not stacked with a second one.
     */
    AlertDialog lowBatteryDialog;

    /**
     * Built in setListeners and passed to addChangeListener by connectToDevice and by every
     * connect attempt.
     */
    ConnectorHelper.ChangeListener connectionListener;
    // 热水温度
    private TextView temperatureText;

    /**
     * Checks the three radios in the order 39, 42, 44 and returns the id of the first one checked.
     * With none checked it falls back to the 42 id, so confirming an empty choice writes level 2.
     */
    private int getSelectedTempId(View v) {
        return ((RadioButton) v.findViewById(AppResource.Id.radio_39)).isChecked() ? AppResource.Id.radio_39 : //
                ((RadioButton) v.findViewById(AppResource.Id.radio_42)).isChecked() ? AppResource.Id.radio_42 : //
                        ((RadioButton) v.findViewById(AppResource.Id.radio_44)).isChecked() ? AppResource.Id.radio_44 : //
                                AppResource.Id.radio_42;
    }

    /**
     * Writes a level from 1 to 3. The write callback is set before the write so the result reaches
     * it. On success the UI work is posted to the main thread and the cached temperature is
     * updated. On failure only a toast is shown and the cache keeps its old value.
     */
    private void setTemperature(final int temperature) {
        Logger.logInfo("write temp to device. temperature =" + temperature);
        emmaManager.setWriteCallback(new DeviceDataManager.WriteCallback() {
            @Override
            public void onWriteSuccess() {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Main2Activity.this, AppResource.Strings.setTempSuccess, Toast.LENGTH_SHORT).show();
                        // Caches the level as a zero-padded string, e.g. level 3 becomes "03".
                        // onClick later parses it back to 3 with Integer.parseInt, and
                        // selectTempRadio maps 3 to the 44 radio.
                        emmaManager.setTemperature("0" + temperature);
                        temperatureText.setText(emmaManager.getTemperatureText(emmaManager.getTemperature()));
                    }
                });
            }

            @Override
            public void onWriteFailure() {
                Toast.makeText(Main2Activity.this, AppResource.Strings.setTempFailed, Toast.LENGTH_SHORT).show();
            }
        });
        emmaManager.writeTemperatureLevel(temperature);
    }

    /**
     * Pads each part to two digits when it divides by 10 to zero, i.e. for 0 to 9. For example 7
     * and 5 give "07:05", and 14 and 30 stay "14:30".
     */
    private void showRemindTime(int hourOfDay, int minute) {
        String minStr = minute + "";
        String hourStr = hourOfDay + "";
        Logger.logDebug(TAG, "hourOfDay = " + hourOfDay + " minute = " + minute);
        if (minute / 10 == 0) {
            minStr = "0" + minStr;
        }
        if (hourOfDay / 10 == 0) {
            hourStr = "0" + hourStr;
        }
        remindTimeText.setText(hourStr + ":" + minStr);
    }

    /**
     * Mirrors the preference key_is_initial_position. True means the plan's tap positions have
     * been sent, so the sync button offers restoring the defaults instead. It also chooses which
     * success toast writeTapPositions shows.
     */
    private boolean isInitialPosition;

    // 配置param数据
    private WashSettings skinData;

    // 设置到设备中
    private void writeTapPositions(int waterTap, int outTap, int inTap, int massageTap) {
        Logger.logInfo("write to device");
        emmaManager.setWriteCallback(new DeviceDataManager.WriteCallback() {
            @Override
            public void onWriteSuccess() {
                // The flag is read when the success callback runs, not when the write is issued.
                // syncTapPositions flips it right after calling this method.
                if (isInitialPosition) {
                    Toast.makeText(Main2Activity.this, AppResource.Strings.setModelSuccess, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Main2Activity.this, AppResource.Strings.setModelSuccess2, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWriteFailure() {
                Toast.makeText(Main2Activity.this, AppResource.Strings.setModelFailed, Toast.LENGTH_LONG).show();
            }
        });
        emmaManager.writeModeSettings(waterTap, outTap, inTap, massageTap);

    }


    /**
     * 按皮肤项的等级设置标签文字和背景
     */
    private void applySkinLevelTag(TextView v, String skinKey) {
        String levelText = null;
        int level = -1;
        if (skinKey.equals(WashSettings.ACNE_KEY)) {
            level = WashSettings.getAcneLevel();
            levelText = level == 0 ? "无痘痘" : level == 1 ? "轻度痘痘" : level == 2 ? "中度痘痘" : "重度痘痘";
        } else if (skinKey.equals(WashSettings.BLACKHEADS_KEY)) {
            level = WashSettings.getBlackheadLevel();
            levelText = level == 0 ? "无黑头" : level == 1 ? "轻度黑头" : level == 2 ? "中度黑头" : "重度黑头";
        } else if (skinKey.equals(WashSettings.PORES_KEY)) {
            level = WashSettings.getPoreLevel();
            levelText = (level == 1 || level == 0) ? "皮肤嫩滑" : level == 2 ? "毛孔较粗大" : "毛孔粗大";
        }
        Drawable bg;
        if (level == 1 || level == 0) {
            bg = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_l_shape);
        } else if (level == 2) {
            bg = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_m_shape);
        } else {
            bg = BaseApplication.getApplication().getResources().getDrawable(AppResources.DrawableIds.skin_report_tag_level_h_shape);
        }

        v.setText(levelText);
        // setCompoundDrawables draws only a drawable whose bounds are already set, so the bounds
        // are set to its natural size here.
        bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
        v.setCompoundDrawables(bg, null, null, null);
    }

    /**
     * The three display states that updateConnectionUi accepts.
     */
    enum CONNECTE_STATUS {
        CONNECTED, CONNECTING, DISCONNECT

    }

    // 更新底部蓝牙连接状态显示.
    private void updateConnectionUi(CONNECTE_STATUS status) {
        if (status == CONNECTE_STATUS.CONNECTED) {
            connecting = false;
            emmaIdText.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.VISIBLE);
            emmaModeLayout.setVisibility(View.VISIBLE);
            emmaTapLayout.setVisibility(View.VISIBLE);
            temperatureLayout.setVisibility(View.VISIBLE);
            connectTipText.setVisibility(View.INVISIBLE);

            emmaImage.setImageDrawable(getResources().getDrawable(AppResource.Drawables.emma_small_connected));

            bleStatusText.setText(AppResource.Strings.default_ble_status_connected);
            Drawable bm = getResources().getDrawable(AppResource.Drawables.ble);
            // Shows the Bluetooth icon at 1.5 times its natural size, truncated to int. For
            // example, a 24 by 24 icon gets 36 by 36 bounds.
            bm.setBounds(0, 0, (int) (bm.getMinimumWidth() * 1.5), (int) (bm.getMinimumHeight() * 1.5));
            bleStatusText.setCompoundDrawables(bm, null, null, null);
            bleStatusText.setTextColor(getResources().getColor(AppResource.Colors.colorBlack));
            // Removes any tap-to-reconnect handler left over from the DISCONNECT state.
            emmaIdText.setOnClickListener(null);
        } else if (status == CONNECTE_STATUS.CONNECTING) {
            connecting = true;
            emmaIdText.setVisibility(View.INVISIBLE);
            batteryLayout.setVisibility(View.INVISIBLE);
            emmaModeLayout.setVisibility(View.INVISIBLE);
            emmaTapLayout.setVisibility(View.INVISIBLE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            connectTipText.setVisibility(View.VISIBLE);
            emmaImage.setImageDrawable(getResources().getDrawable(AppResource.Drawables.emma_small_disconnected));

            bleStatusText.setText(AppResource.Strings.default_ble_status_connecting);
            Drawable bm = getResources().getDrawable(AppResource.Drawables.ble);
            bm.setBounds(0, 0, (int) (bm.getMinimumWidth() * 1.5), (int) (bm.getMinimumHeight() * 1.5));
            bleStatusText.setCompoundDrawables(bm, null, null, null);
            bleStatusText.setTextColor(getResources().getColor(AppResource.Colors.colorBlack));
            emmaIdText.setOnClickListener(null);
        } else {
            connecting = false;
            emmaIdText.setVisibility(View.VISIBLE);
            // While disconnected the id text shows the reconnect prompt instead of the device
            // number. updateDeviceStatus writes the number again after reconnecting.
            emmaIdText.setText(AppResource.Strings.default_emma_reconnected);
            batteryLayout.setVisibility(View.INVISIBLE);
            emmaModeLayout.setVisibility(View.INVISIBLE);
            emmaTapLayout.setVisibility(View.INVISIBLE);
            temperatureLayout.setVisibility(View.INVISIBLE);
            connectTipText.setVisibility(View.VISIBLE);


            emmaImage.setImageDrawable(getResources().getDrawable(AppResource.Drawables.emma_small_disconnected));

            bleStatusText.setText(AppResource.Strings.default_ble_status_connect_fail);
            Drawable bm = getResources().getDrawable(AppResource.Drawables.ble_fail);
            bm.setBounds(0, 0, (int) (bm.getMinimumWidth() * 1.5), (int) (bm.getMinimumHeight() * 1.5));
            bleStatusText.setCompoundDrawables(bm, null, null, null);
            bleStatusText.setTextColor(getResources().getColor(AppResource.Colors.colorPrimary));
            // In this state the id text works as a reconnect button. If Bluetooth is off, it stays
            // disconnected and asks the user to turn Bluetooth on.
            emmaIdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectorHelper.getInstance().isBluetoothEnabled()) {
                        // Reconnects to the device ConnectorHelper reports. connectDevice first
                        // switches the UI to CONNECTING.
                        BleDevice device = ConnectorHelper.getInstance().getConnectedDevice();
                        connectDevice(device);
                        Teemo.logPageEvent("click_spa_main_connect");
                    } else {
                        updateConnectionUi(CONNECTE_STATUS.DISCONNECT);
                        showBluetoothDialog();
                    }
                }
            });
        }
        emmaStatusLayout.invalidate();
    }

    /**
     * Set only on the first resume after a launch from the connecting screen. It makes
     * connectToDevice wait 1 s before the first setupDeviceCallbacks.
     */
    private boolean fromConnecting;
    /**
     * Keeps at most one delayed record sync queued at a time. The FinishListener registered in
     * that sync clears it.
     */
    private boolean connectCallbackPending;
    /**
     * Referenced by the picker's own buttons to dismiss it. It is assigned before show, so it is
     * set before any button can be tapped.
     */
    private AlertDialog tempDialog;

    private void initPlaceholder() {

    }

    /**
     * Dereferences the views, so it must run after findViews. The reminder switch has both a click
     * listener and a checked-change listener. Its click goes through onClick, which matches no
     * branch but still stamps lastClickTime, so other taps within the next second are ignored.
     */
    private void setListeners() {
        emmaStatusMoreIcon.setOnClickListener(this);
        washRecordMoreIcon.setOnClickListener(this);
        measureSkinText.setOnClickListener(this);
        syncSettingsText.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
        connectTipText.setOnClickListener(this);
        testAgainText.setOnClickListener(this);
        remindTimeLayout.setOnClickListener(this);
        remindCycleLayout.setOnClickListener(this);
        washRecordLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        emmaImage.setOnClickListener(this);
        emmaStatusMoreView.setOnClickListener(this);

        // Also fires on programmatic setChecked. findViews sets the initial state before this
        // listener is attached, so opening the screen does not reschedule anything.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    alarmsSetting.setEnabled(true);
                    remindCycleLayout.setVisibility(View.VISIBLE);
                    remindTimeLayout.setVisibility(View.VISIBLE);
                    // When the reminder is turned on with no days selected, it defaults to every
                    // day. It then works out how many days remain until the next alarm.
                    if (alarmsSetting.getDays() == WeekAdapter.NONE_DAYS) {
                        alarmsSetting.setDays(WeekAdapter.ALL_DAYS);
                        alarmsSetting.setDaysText(WeekAdapter.EVERYDAY_TEXT);
                        Calendar calendar = Calendar.getInstance();
                        // Builds today at the stored reminder hour and minute. That time and
                        // today's weekday are what daysUntilNext receives.
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, alarmsSetting.getHour());
                        calendar.set(Calendar.MINUTE, alarmsSetting.getMinute());

                        int daysToAlarm = AlarmHelper
                                .daysUntilNext(alarmsSetting.getDays(), calendar.get(Calendar.DAY_OF_WEEK),
                                        calendar.getTimeInMillis());
                        alarmsSetting.setDaysToAlarm(daysToAlarm);
                    }
                    // Cancels the scheduled alarm before scheduling again from the current
                    // settings. The time and cycle dialogs follow the same order.
                    AlarmHelper.cancelAlarm(Main2Activity.this);
                    AlarmHelper.enableAlarm(Main2Activity.this, alarmsSetting);
                    setRemindCycleText(alarmsSetting.getDaysText());
                    showRemindTime(alarmsSetting.getHour(), alarmsSetting.getMinute());
                    Teemo.logPageEvent("click_spa_main_enable_notify");
                } else {
                    alarmsSetting.setEnabled(false);
                    remindCycleLayout.setVisibility(View.GONE);
                    remindTimeLayout.setVisibility(View.GONE);
                    AlarmHelper.cancelAlarm(Main2Activity.this);
                    Teemo.logPageEvent("click_spa_main_disable_notify");
                }
            }
        });

        // The top bar's left button leaves this screen the same way the back key does.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainPage();
            }
        });
        // onConnected reruns setupDeviceCallbacks on every new connection, so the sync and notify
        // listeners are registered again and a fresh sync starts.
        connectionListener = new ConnectorHelper.ChangeListener() {
            @Override
            public void onConnected() {
                Logger.logDebug("onConnected!");
                updateConnectionUi(CONNECTE_STATUS.CONNECTED);
                setupDeviceCallbacks();
            }

            @Override
            public void onDisconnected() {
                updateConnectionUi(CONNECTE_STATUS.DISCONNECT);
                Logger.logDebug("disconnect!");
            }

            @Override
            public void onChanged() {
                Logger.logDebug("onChanged!");
            }
        };
    }

    /**
     * Looks up the home screen class by name at run time. If the class is not found, the stack
     * trace is printed and nothing is started, but this screen finishes in both cases.
     */
    private void openMainPage() {
        try {
            Class<?> clazz = Class.forName("com.renvozo.mtmfgjhomepage.MainActivity");
            startActivity(new Intent(Main2Activity.this, clazz));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    private TextView emmaIdText, bleStatusText, batteryStatusText, emmaModeText, emmaTapText, connectTipText;
    /**
     * Its width is used in updateDeviceStatus as the full width of the battery bar.
     */
    private ViewGroup batteryLayout;
    /**
     * updateDeviceStatus casts its LayoutParams to FrameLayout.LayoutParams, so it has to sit
     * inside a FrameLayout. A failed cast is caught there and the bar is not updated.
     */
    private ViewGroup batteryLevelView;

    /**
     * Besides binding views, this creates alarmsSetting and sets the reminder switch and row
     * visibility from it. That must happen before setListeners attaches the checked-change
     * listener.
     */
    private void findViews() {
        emmaStatusMoreIcon = findViewById(AppResource.Id.iv_emma_status_more);
        washRecordMoreIcon = findViewById(AppResource.Id.iv_wash_record_more);
        emmaImage = findViewById(AppResource.Id.iv_emma_image);
        emmaStatusMoreView = findViewById(AppResource.Id.view_emma_status_more);

        measureSkinText = findViewById(AppResource.Id.tv_measure_skin);
        syncSettingsText = findViewById(AppResource.Id.tv_sync_settings);
        washTapText = findViewById(AppResource.Id.tv_wash_tap);
        inTapText = findViewById(AppResource.Id.tv_in_tap);
        outTapText = findViewById(AppResource.Id.tv_out_tap);
        massageTapText = findViewById(AppResource.Id.tv_massage_tap);
        testAgainText = findViewById(AppResource.Id.tv_test_again);
        washContentText = findViewById(AppResource.Id.tv_wash_content);
        remindSwitch = findViewById(AppResource.Id.btn_wash_remind);
        emmaStatusLayout = findViewById(AppResource.Id.cl_emma_status);
        emmaIdText = findViewById(AppResource.Id.tv_emma_id);
        bleStatusText = findViewById(AppResource.Id.tv_ble_status);
        batteryStatusText = findViewById(AppResource.Id.tv_battery_status);
        batteryLayout = findViewById(AppResource.Id.layout_battery);
        batteryLevelView = findViewById(AppResource.Id.batterylevel);
        emmaModeText = findViewById(AppResource.Id.tv_emma_mode);
        emmaTapText = findViewById(AppResource.Id.tv_emma_tap);
        connectTipText = findViewById(AppResource.Id.tv_emma_connect_tip);
        remindTimeText = findViewById(AppResource.Id.tv_remind_time_content);
        remindCycleText = findViewById(AppResource.Id.tv_remind_cycle_content);
        remindTimeLayout = findViewById(AppResource.Id.cl_remind_time);
        remindCycleLayout = findViewById(AppResource.Id.cl_remind_cycle);
        washModeLayout = findViewById(AppResource.Id.cl_wash_mode);
        washModePrepareLayout = findViewById(AppResource.Id.cl_wash_mode_prepare);
        washRecordLayout = findViewById(AppResource.Id.cl_wash_record);
        emmaModeLayout = findViewById(AppResource.Id.ll_emma_mode);
        emmaTapLayout = findViewById(AppResource.Id.ll_emma_tap);
        temperatureLayout = findViewById(AppResource.Id.ll_emma_temperature);
        temperatureText = findViewById(AppResource.Id.tv_emma_temperature);

        // Puts the help icon on the right side of the connect tip, at 1.5 times its size.
        Drawable bm = getResources().getDrawable(AppResource.Drawables.help_zise);
        bm.setBounds(0, 0, (int) (bm.getMinimumWidth() * 1.5), (int) (bm.getMinimumHeight() * 1.5));
        connectTipText.setCompoundDrawables(null, null, bm, null);


        alarmsSetting = new AlarmsSetting(this);
        remindSwitch.setChecked(alarmsSetting.isEnabled());

        if (remindSwitch.isChecked()) {
            setRemindCycleText(alarmsSetting.getDaysText());
            showRemindTime(alarmsSetting.getHour(), alarmsSetting.getMinute());
            remindCycleLayout.setVisibility(View.VISIBLE);
            remindTimeLayout.setVisibility(View.VISIBLE);
        } else {
            remindCycleLayout.setVisibility(View.GONE);
            remindTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One debounce covers every view. A click less than 1000 ms after the last accepted one is
     * dropped, and only accepted clicks update lastClickTime. For example, clicks at 1000, 1800
     * and 2000 ms: the one at 1800 is dropped, and the one at 2000 passes because the gap is not
     * under 1000.
     */
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = clickTime;
        if (v.getId() == AppResource.Id.cl_remind_time) {
            showTimeDialog();
        } else if (v.getId() == AppResource.Id.cl_remind_cycle) {
            showCycleDialog();
        } else if (v.getId() == AppResource.Id.cl_wash_record || v.getId() == AppResource.Id.iv_wash_record_more) {
            startActivity(new Intent(this, RecordActivity.class));
        } else if (v.getId() == AppResource.Id.tv_test_again) {
            Teemo.logPageEvent("click_spa_main_retest");
            openSkinCamera();
        } else if (v.getId() == AppResource.Id.tv_measure_skin) {
            Teemo.logPageEvent("click_spa_main_test");
            openSkinCamera();
        } else if (v.getId() == AppResource.Id.tv_sync_settings) {
            syncTapPositions();
        } else if (v.getId() == AppResource.Id.view_emma_status_more || v.getId() == AppResource.Id.iv_emma_image || v.getId() == AppResource.Id.iv_emma_status_more) {
            startActivity(new Intent(this, MyDeviceActivity.class));
        } else if (v.getId() == AppResource.Id.tv_emma_connect_tip) {
            // Tester builds open the test help page and other builds open the public one.
            if (AppConfig.isForTester()) {
                WebViewActivity.open(this, "http://test.help.example/coocss/skin/question_spa_connect.html");
            } else {
                WebViewActivity.open(this, "https://h5.help.example/skin/question_spa_connect.html");
            }
            Teemo.logPageEvent("click_spa_main_faq");
        } else if (v.getId() == AppResource.Id.ll_emma_temperature) {
            // Needs a saved device. The cached temperature string is parsed to a level; null
            // becomes 0, which leaves every radio unchecked.
            if (!ConnectorHelper.hasSavedDevice()) {
                Toast.makeText(this, AppResource.Strings.emma_connect_tip, Toast.LENGTH_LONG).show();
                return;
            }
            showTempChooser(v, emmaManager.getTemperature() == null ? 0 : Integer.parseInt(emmaManager.getTemperature()));
        }
    }

    /**
     * Time in milliseconds of the last click onClick accepted; starts at 0, so the first click
     * always passes.
     */
    long lastClickTime = 0;

    /**
     * Gives the three options radio-group behaviour by hand and makes each whole row tappable.
     */
    private void showTempRadioListeners(final View dialogView) {
        final RadioButton radio_39 = dialogView.findViewById(AppResource.Id.radio_39);
        final RadioButton radio_42 = dialogView.findViewById(AppResource.Id.radio_42);
        final RadioButton radio_44 = dialogView.findViewById(AppResource.Id.radio_44);

        // Keeps at most one of the three checked by hand. The unchecks it triggers call back with
        // isChecked false, which is ignored, so there is no recursion.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    int id = compoundButton.getId();
                    if (id == AppResource.Id.radio_39) {
                        radio_42.setChecked(false);
                        radio_44.setChecked(false);
                    } else if (id == AppResource.Id.radio_42) {
                        radio_39.setChecked(false);
                        radio_44.setChecked(false);
                    } else if (id == AppResource.Id.radio_44) {
                        radio_42.setChecked(false);
                        radio_39.setChecked(false);
                    }
                }
            }
        };
        radio_39.setOnCheckedChangeListener(checkedChangeListener);
        radio_42.setOnCheckedChangeListener(checkedChangeListener);
        radio_44.setOnCheckedChangeListener(checkedChangeListener);

        // Tapping a row checks its radio, and the checked listener above then unchecks the other
        // two.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == AppResource.Id.panel_39) {
                    radio_39.setChecked(true);
                } else if (id == AppResource.Id.panel_42) {
                    radio_42.setChecked(true);
                } else if (id == AppResource.Id.panel_44) {
                    radio_44.setChecked(true);
                }
            }
        };

        View container_39 = dialogView.findViewById(AppResource.Id.panel_39);
        View container_42 = dialogView.findViewById(AppResource.Id.panel_42);
        View container_44 = dialogView.findViewById(AppResource.Id.panel_44);

        container_39.setOnClickListener(onClickListener);
        container_42.setOnClickListener(onClickListener);
        container_44.setOnClickListener(onClickListener);
    }

    /**
     * Maps level 1, 2 or 3 to the 39, 42 or 44 radio. Any other value, including the 0 used for an
     * unknown temperature, checks none of them.
     */
    private void selectTempRadio(View dialogView, int temp) {
        if (temp == 1) {
            ((RadioButton) dialogView.findViewById(AppResource.Id.radio_39)).setChecked(true);
        } else if (temp == 2) {
            ((RadioButton) dialogView.findViewById(AppResource.Id.radio_42)).setChecked(true);
        } else if (temp == 3) {
            ((RadioButton) dialogView.findViewById(AppResource.Id.radio_44)).setChecked(true);
        }
    }

    private void setRemindCycleText(String str) {
        remindCycleText.setText(str);
    }

    /**
     * Asks the analysis cache to load the stored result. Callers treat true as meaning a wash plan
     * is available.
     */
    public static boolean isWashModeOn() {
        return AssistantAnalysisManager.getInstance().loadAnalysisResult(true);
    }

    /**
     * 引导过可做洁面
     */
    private void showWashPrepareGuide() {
        new MaterialShowcaseView.Builder(this)
                .setTarget(washModePrepareLayout)
                .setDismissText((CharSequence) getResources().getString(AppResource.Strings.str_wash_prepare_guide_know))
                .setContentText(getResources().getString(AppResource.Strings.str_wash_prepare_guide))
                .setDismissOnTouch(true)
                .setDismissOnTargetTouch(true)
                .setTargetTouchable(true)
                .setMaskColour(Color.parseColor("#aa000000"))
                .singleUse("WASH_MODE_PREPARE_GUIDE")
                .show();
    }

    /**
     * Runs from onCreate and onNewIntent. It first redraws from the cached plan, then, if the
     * intent carries a URI, lets WashSettings handle it and overwrites the plan display with the
     * result. A new plan resets the synced state, so the button offers syncing again.
     */
    private void loadIntentData() {
        refreshWashMode();

        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        skinData = new WashSettings();
        skinData.handleUri(data);

        // The plan values are read back through WashSettings' static getters after handleUri has
        // processed the URI.
        String washTime = WashSettings.getWashCycleText();
        int waterTap = WashSettings.getWashTap();
        int outTap = WashSettings.getOutTap();
        int inTap = WashSettings.getInTap();
        int massageTap = WashSettings.getMassageTap();
        // 更新洁面模式的显示
        washContentText.setText(washTime);
        washTapText.setText(waterTap + getString(AppResource.Strings.str_constant_tap));
        inTapText.setText(inTap + getString(AppResource.Strings.str_constant_tap));
        outTapText.setText(outTap + getString(AppResource.Strings.str_constant_tap));
        massageTapText.setText(massageTap + getString(AppResource.Strings.str_constant_tap));

        boolean washModeInfoExisted = isWashModeOn();
        // 更新皮肤状况的显示
        refreshSkinReport();

        // Stores whether a plan exists under key_washmodeinfo, as refreshWashMode also does.
        SharePreferenceUtil.putBoolean("key_washmodeinfo", washModeInfoExisted);
        washModePrepareLayout.setVisibility(washModeInfoExisted ? View.GONE : View.VISIBLE);
        washModeLayout.setVisibility(washModeInfoExisted ? View.VISIBLE : View.GONE);
        // A fresh plan has not been sent yet, so the stored flag, the button label and
        // isInitialPosition all go back to the sync state.
        SharePreferenceUtil.putBoolean("key_is_initial_position", false);
        syncSettingsText.setText(getString(AppResource.Strings.tv_sync2emma));
        isInitialPosition = false;
        // Logs the taps as wash:in:out:massage, e.g. "3:2:2:1". This is a different order from the
        // arguments to writeTapPositions.
        Teemo.logEvent("click_spa_main_solution", new EventParam.Param[]{new EventParam.Param("click_spa_main_solution", WashSettings.getWashTap() + ":" + WashSettings.getInTap() + ":" + WashSettings.getOutTap() + ":" + WashSettings.getMassageTap())});
    }

    /**
     * Fills the report date, face view and three level tags, then the skin quality label. It
     * returns true on every path.
     */
    private boolean refreshSkinReport() {
        final SkinReportBean skinReportBean = AssistantAnalysisManager.getInstance().buildSkinReportBean();
        final TextView skinTimeTv = (TextView) findViewById(AppResource.Id.skin_report_data_tv);
        skinTimeTv.setText(DateFormatUtils.formatDateFromSeconds(skinReportBean.getTime()));

        ((SkinResultView) findViewById(AppResource.Id.skin_report_face_v))
                .setData(AssistantAnalysisManager.getInstance());

        applySkinLevelTag((TextView) findViewById(AppResource.Id.skin_report_acne_tag_tv), WashSettings.ACNE_KEY);
        applySkinLevelTag((TextView) findViewById(AppResource.Id.skin_report_blackhead_tag_tv),
                WashSettings.BLACKHEADS_KEY);
        applySkinLevelTag((TextView) findViewById(AppResource.Id.skin_report_pore_tag_tv), WashSettings.PORES_KEY);

        skinReportBean.getSkinPartResult();
        ((TextView) findViewById(AppResource.Id.skin_report_skinquality_tag_tv))
                .setText(WashSettings.getSkinQuality() + "肌肤");

        return true;
    }

    /**
     * With a stored plan, fills the plan text and picks the sync button label from the persisted
     * flag, so the sync or restore state survives restarts. Without one it only shows the prepare
     * guide and leaves the layout visibility as it was.
     */
    private void refreshWashMode() {
        boolean washModeInfoExisted = isWashModeOn();
        SharePreferenceUtil.putBoolean("key_washmodeinfo", washModeInfoExisted);
        if (washModeInfoExisted) {
            // 更新数据与显示
            refreshSkinReport();
            washContentText.setText(WashSettings.getWashCycleText());
            washTapText.setText(WashSettings.getWashTap() + getString(AppResource.Strings.str_constant_tap));
            inTapText.setText(WashSettings.getInTap() + getString(AppResource.Strings.str_constant_tap));
            outTapText.setText(WashSettings.getOutTap() + getString(AppResource.Strings.str_constant_tap));
            massageTapText.setText(WashSettings.getMassageTap() + getString(AppResource.Strings.str_constant_tap));
            // In this branch washModeInfoExisted is true, so the prepare layout is always hidden
            // and the plan layout shown.
            washModePrepareLayout.setVisibility(washModeInfoExisted ? View.GONE : View.VISIBLE);
            washModeLayout.setVisibility(washModeInfoExisted ? View.VISIBLE : View.GONE);

            boolean isInitial = SharePreferenceUtil.getBoolean("key_is_initial_position", false);
            if (isInitial) {
                syncSettingsText.setText(getString(AppResource.Strings.tv_init2emmaPosition));
                isInitialPosition = true;
            } else {
                syncSettingsText.setText(getString(AppResource.Strings.tv_sync2emma));
                isInitialPosition = false;
            }

        } else {
            showWashPrepareGuide();
        }
    }

    /**
     * When offline it shows a warning toast and still fires the camera intent, using a custom
     * scheme with from=emma and to=camera.
     */
    private void openSkinCamera() {
        boolean isNetworkOk = this.isNetworkAvailable(this);
        if (!isNetworkOk) {
            Toast.makeText(this, "无网络连接，请开启网络", Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("meituskin://assistant?from=emma&to=camera")));
    }

    /**
     * 同步档位到eamm，或回复EMMA的初始档位
     */
    private void syncTapPositions() {
        BleDevice device = ConnectorHelper.getInstance().getConnectedDevice();
        if (device != null) {
            boolean isConn = ConnectorHelper.getInstance().isDeviceConnected(device);
            if (isConn) {
                // 同步档位
                boolean isInitial = SharePreferenceUtil.getBoolean("key_is_initial_position", false);
                if (!isInitial) {
                    int wash = SharePreferenceUtil.getInt("key_washtap", -1);
                    int out = SharePreferenceUtil.getInt("key_outtap", -1);
                    int in = SharePreferenceUtil.getInt("key_intap", -1);
                    int massage = SharePreferenceUtil.getInt("key_massagetap", -1);
                    writeTapPositions(wash, out, in, massage);
                    SharePreferenceUtil.putBoolean("key_is_initial_position", true);
                    syncSettingsText.setText(getString(AppResource.Strings.tv_init2emmaPosition));
                    isInitialPosition = true;
                    Teemo.logPageEvent("click_spa_main_sync");
                    // 恢复初始档位
                } else {
                    writeTapPositions(WashSettings.washTapDefault, WashSettings.outTapDefault, WashSettings.inTapDefault, WashSettings.massageTapDefault);
                    SharePreferenceUtil.putBoolean("key_is_initial_position", false);
                    syncSettingsText.setText(getString(AppResource.Strings.tv_sync2emma));
                    isInitialPosition = false;
                    Teemo.logPageEvent("click_spa_main_restore");
                }
            } else {
                // Connected device known but not currently connected: the toast names the action
                // the button would have taken, sync or restore.
                boolean isInitial = SharePreferenceUtil.getBoolean("key_is_initial_position", false);
                if (!isInitial) {
                    Toast.makeText(this, "尚未连接洁面仪，无法同步档位", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "尚未连接洁面仪，无法恢复档位", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * When a week is picked, it shows the short text and reschedules from alarmsSetting as it
     * stands when the listener runs.
     */
    private void showCycleDialog() {
        WeekPickerDialog weekPickerDialog = WeekPickerDialog.create(this, alarmsSetting);
        weekPickerDialog.setOnWeekSelectedListener(new WeekPickerDialog.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(String weekShortText) {
                setRemindCycleText(weekShortText);
                AlarmHelper.cancelAlarm(Main2Activity.this);
                AlarmHelper.enableAlarm(Main2Activity.this, alarmsSetting);
                showRemindSuccess();
                Teemo.logEvent("click_spa_main_notify_day", new EventParam.Param[]{new EventParam.Param("click_spa_main_notify_day", weekShortText)});
            }
        });
        weekPickerDialog.show();
    }

    /**
     * The listener is attached right after show, before the user can pick a time. The analytics
     * value is not zero-padded, e.g. "7:5".
     */
    private void showTimeDialog() {
        TimePickerDialog timePickerDialog = TimePickerDialog.create(this, true);
        timePickerDialog.show();
        timePickerDialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                alarmsSetting.setHour(hourOfDay);
                alarmsSetting.setMinute(minute);
                showRemindTime(alarmsSetting.getHour(), alarmsSetting.getMinute());
                AlarmHelper.cancelAlarm(Main2Activity.this);
                AlarmHelper.enableAlarm(Main2Activity.this, alarmsSetting);
                showRemindSuccess();
                Teemo.logEvent("click_spa_main_notify_time", new EventParam.Param[]{new EventParam.Param("click_spa_main_notify_time", alarmsSetting.getHour() + ":" + alarmsSetting.getMinute())});
            }
        });
    }

    /**
     * Confirms only when at least one day is set, since with days equal to 0 no reminder can fire.
     */
    private void showRemindSuccess() {
        if (alarmsSetting.getDays() != 0) {
            Toast.makeText(this, AppResource.Strings.str_set_wash_remind_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on every onResume. A pending upgrade flag left by the upgrade screen takes priority
     * over connecting.
     */
    private void checkUpgradeThenConnect() {
        boolean upgradingFlag = SharePreferenceUtil.getBoolean(EmmaUpgradeActivity.upgradingKey, false);
        if (upgradingFlag) {
            showUpgradeDialog();
        } else {
            connectToDevice();
        }
    }

    /**
     * If already connected, it shows the status now and sets up callbacks, waiting 1 s only on the
     * first resume after the connecting screen. Otherwise it starts the retry loop, or, with
     * Bluetooth off, shows the disconnected state and a prompt.
     */
    private void connectToDevice() {
        BleDevice device = ConnectorHelper.getInstance().getConnectedDevice();
        ConnectorHelper.getInstance().addChangeListener(connectionListener);

        if (ConnectorHelper.getInstance().isDeviceConnected(device)) {
            updateConnectionUi(CONNECTE_STATUS.CONNECTED);
            updateDeviceStatus();
            if (fromConnecting && firstResumeFlag) {
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupDeviceCallbacks();
                    }
                }, 1000L);
            } else {
                setupDeviceCallbacks();
            }
        } else {
            if (ConnectorHelper.getInstance().isBluetoothEnabled()) {
                connectDevice(device);
            } else {
                updateConnectionUi(CONNECTE_STATUS.DISCONNECT);
                showBluetoothDialog();
            }
        }
    }

    /**
     * Does nothing unless a device is connected. The battery bar width is the layout's measured
     * width times the level divided by 130, multiplied first so integer division does not drop to
     * 0. For example, width 260 at level 50 gives 100 px. A non-numeric level skips the bar
     * through the catch.
     */
    private void updateDeviceStatus() {
        BleDevice device = ConnectorHelper.getInstance().getConnectedDevice();

        if (device != null && ConnectorHelper.getInstance().isDeviceConnected(device)) {
            if (emmaManager.getDeviceId() == null) {
                emmaIdText.setText("设备号 ");
            } else {
                emmaIdText.setText("设备号 " + emmaManager.getDeviceId());
            }
            int cap;
            try {
                cap = Integer.parseInt(emmaManager.getLevel());
                int width = batteryLayout.getMeasuredWidth() * cap / 130;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) batteryLevelView.getLayoutParams();
                layoutParams.width = width;
                // Above 20% the bar is black. At exactly 20% the low battery dialog opens once. At
                // 20% or below the bar is orange. A reading that jumps below 20 without hitting 20
                // shows no dialog.
                if (cap > 20) {
                    batteryLevelView.setBackgroundColor(0xFF000000);
                } else if (cap == 20 && !lowBatteryAlerted) {
                    showLowBatteryDialog();
                    batteryLevelView.setBackgroundColor(Color.rgb(255, 147, 88));
                } else {
                    batteryLevelView.setBackgroundColor(Color.rgb(255, 147, 88));
                }
                batteryLevelView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A level of "0" shows the default capacity text instead of "0%".
            if (emmaManager.getLevel().equals("0")) {
                batteryStatusText.setText(getResources().getString(AppResource.Strings.default_ble_capacity));
            } else {
                batteryStatusText.setText(emmaManager.getLevel() + "%");
            }
            // getMode and getModeIndicator return resource ids, resolved here to the mode text and
            // its icon.
            String mode = getResources().getString(emmaManager.getMode());
            String tap = String.format(getResources().getString(AppResource.Strings.default_emma_tap), emmaManager.getGear() + "");
            // Gear 0 means the mode data has not arrived yet, so a loading text replaces "gear 0".
            tap = emmaManager.getGear() == 0 ? getResources().getString(AppResource.Strings.str_model_loading) : tap;
            emmaModeText.setText(mode);
            Drawable bm = getResources().getDrawable(emmaManager.getModeIndicator());
            bm.setBounds(0, 0, bm.getMinimumWidth(), bm.getMinimumHeight());
            emmaModeText.setCompoundDrawables(bm, null, null, null);

            emmaTapText.setText(tap);
            if (emmaManager.getTemperature() != null) {
                temperatureText.setText(emmaManager.getTemperatureText(emmaManager.getTemperature()));
            }
        }
    }

    /**
     * The positive button has an empty handler, so tapping it only closes the dialog. Touching
     * outside does not close it.
     */
    private void showLowBatteryDialog() {
        if (lowBatteryDialog == null || !lowBatteryDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(AppResource.Strings.low_battery);
            builder.setMessage(AppResource.Strings.low_battery_content);
            builder.setPositiveButton(AppResource.Strings.low_battery_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            lowBatteryDialog = builder.create();
            lowBatteryDialog.setCanceledOnTouchOutside(false);
            lowBatteryDialog.show();
            lowBatteryAlerted = true;
        }

    }

    /**
     * Both listeners post to the main thread before touching views. After the first full sync,
     * notifications start, and later notify events redraw the status. Every call made while
     * snUploaded is false queues an SN upload 5 s later. A record sync is queued 10 s later only
     * when none is pending. The sync from the device is then started, and firstResumeFlag is
     * cleared.
     */
    private void setupDeviceCallbacks() {
        emmaManager.setSyncListener(new DeviceDataManager.SyncListener() {
            @Override
            public void onSyncDone() {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceStatus();
                        emmaManager.startNotify();
                    }
                });
            }
        });
        emmaManager.setNotifyListener(new DeviceDataManager.NotifyListener() {
            @Override
            public void onNotifyDataChanged() {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceStatus();
                    }
                });
            }
        });

        if (!emmaManager.snUploaded) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceDataManager.getInstance().uploadSn();
                }
            }, 5000L);
        }

        if (!emmaManager.recordsUploaded && !connectCallbackPending) {
            connectCallbackPending = true;
            ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceDataManager.getInstance().setFinishListener(new DeviceDataManager.FinishListener() {
                                @Override
                                public void onFinished() {
                                    connectCallbackPending = false;
                                }
                            });
                            DeviceDataManager.getInstance().syncIfStale(true);
                        }
                    }
                    , 10000L);
        }
        emmaManager.syncDataFromDevice();
        firstResumeFlag = false;
    }

    /**
     * OK tries to turn Bluetooth on and, on success, initialises BleManager with the application.
     * Cancel does nothing more than close the dialog.
     */
    private void showBluetoothDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResource.Strings.open_bluetooth);
        builder.setMessage(AppResource.Strings.open_bluetooth_tip);
        builder.setPositiveButton(AppResource.Strings.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ConnectorHelper.getInstance().enableBluetooth()) {
                    BleManager.getInstance().init(ApplicationHolder.getApplication());
                } else {
                    Toast.makeText(Main2Activity.this, AppResource.Strings.open_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(AppResource.Strings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Scan briefly before connecting.
     */
    private void scanBeforeConnect() {
        Logger.logInfo("scan before connect");
        ConnectorHelper.getInstance().resumeScan();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ConnectorHelper.getInstance().cancelConnect();
    }

    /**
     * Written on the main thread by updateConnectionUi and onPause and read by the worker loop,
     * hence volatile.
     */
    private volatile boolean connecting = false;
    private int connectRetryCount = 0;
    /**
     * Each connectDevice call increments it and keeps its own copy. An older loop sees the
     * mismatch and stops, so only the newest call keeps retrying.
     */
    private volatile int connectGeneration = 0;

    private void connectDevice(final BleDevice device) {
        // Setting CONNECTING first makes connecting true, which the loop condition needs before it
        // can start.
        updateConnectionUi(CONNECTE_STATUS.CONNECTING);
        // The counter is shared. A loop replaced by this call that is still asleep must not
        // increment it afterwards, which the generation check after its sleep prevents.
        connectRetryCount = 0;
        final int generation = ++connectGeneration;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and keeps going only while connecting is true and no
                // newer connectDevice call has started;
                // updateConnectionUi to CONNECTED or DISCONNECT, or onPause, clears it, and the
                // loop notices after the current sleep ends. On Android 7.x each attempt waits 15
                // s, so attempts start at about 0, 15 and 30 s. At 45 s Bluetooth is turned off
                // for 1 s and back on, and the count resets to 0, so the loop can cycle without
                // limit. On other versions only one attempt is made.
                while (connecting && generation == connectGeneration && connectRetryCount < 4) {
                    try {
                        if (connectRetryCount == 3) {
                            // 多次未连上时重启蓝牙
                            BleManager.getInstance().disableBluetooth();
                            Thread.sleep(1000);
                            BleManager.getInstance().enableBluetooth();
                            connectRetryCount = 0;
                        } else {
                            scanBeforeConnect();
                            ConnectorHelper.getInstance().resetConnection();
                            ConnectorHelper.getInstance().addChangeListener(connectionListener);
                            ConnectorHelper.getInstance().startAutoConnect(device);
                            if (isAndroid7()) {
                                Logger.logDebug("is AndroidN");
                                Thread.sleep(15000L);
                                // After the long sleep, a loop replaced by a newer connectDevice
                                // call leaves here instead of incrementing the shared counter.
                                if (generation != connectGeneration) {
                                    break;
                                }
                                connectRetryCount++;
                            } else {
                                Logger.logDebug("is not AndroidN");
                                connecting = false;
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Matches API levels 24 and 25 only.
     */
    private boolean isAndroid7() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * OK opens the upgrade screen without connecting. Cancel clears the upgrade flag and connects
     * right away.
     */
    private void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResource.Strings.open_dialog_hit);
        builder.setMessage(AppResource.Strings.str_upgrade_content);
        builder.setPositiveButton(AppResource.Strings.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EmmaUpgradeActivity.start(Main2Activity.this);
            }
        });
        builder.setNegativeButton(AppResource.Strings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharePreferenceUtil.putBoolean(EmmaUpgradeActivity.upgradingKey, false);
                connectToDevice();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.activity_main2);

        // The context and preferences must be ready before findViews, which builds AlarmsSetting,
        // and before loadIntentData, which reads and writes SharePreferenceUtil. The assistant's
        // cleansing plan link opens this screen from the makeup app, where no emma screen has set
        // the application yet.
        ApplicationHolder.setApplication(getApplication());
        ContextHolder.setContext(getApplicationContext());
        SharePreferenceUtil.init();

        // Base-class view setup must come before setTopBarTitle and before findViews.
        initViews();


        setTopBarTitle("skinspa 洁面仪");
        initPlaceholder();
        findViews();
        setListeners();
        // Fetched after setListeners because the listeners only read it when they fire later.
        emmaManager = DeviceDataManager.getInstance();

        // Drops any current connection before the plan is loaded. The onResume that follows then
        // runs the connect flow.
        ConnectorHelper.getInstance().disconnectAndClear();

        loadIntentData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        connecting = false;
    }

    /**
     * tempId is the current level from 0 to 3 and selects the starting radio. Confirm maps the
     * chosen radio to level 1, 2 or 3 (2 when none is checked), dismisses the dialog and writes
     * the level.
     */
    public void showTempChooser(View v, int tempId) {
        final String[] tempTexts = new String[]{"39℃", "42℃", "44℃"};
        final View dialogView = LayoutInflater.from(this).inflate(AppResource.Layout.temp_choise_layout, null);

        showTempRadioListeners(dialogView);
        selectTempRadio(dialogView, tempId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        dialogView.findViewById(AppResource.Id.btnPositiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = getSelectedTempId(dialogView);
                if (selectedId == AppResource.Id.radio_39) {
                    selectedTemp = 1;
                } else if (selectedId == AppResource.Id.radio_44) {
                    selectedTemp = 3;
                } else {
                    selectedTemp = 2;
                }
                Logger.logDebug("mSelectedTemp =" + selectedTemp);
                tempDialog.dismiss();
                setTemperature(selectedTemp);
            }
        });
        dialogView.findViewById(AppResource.Id.btnNegativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDialog.dismiss();
            }
        });

        tempDialog = builder.create();
        tempDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResumeFlag) {
            String from = getIntent().getStringExtra("from");
            if (from != null && from.equals("ConnectingActivity")) {
                fromConnecting = true;
            }
        }
        checkUpgradeThenConnect();
    }

    /**
     * 判断是否有网络连接
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openMainPage();
    }
}
