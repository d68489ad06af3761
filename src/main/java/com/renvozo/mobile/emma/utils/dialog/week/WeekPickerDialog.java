/*
 * Hosts a WeekAdapter list over an AlarmsSetting, where the adapter writes each toggle into the
 * setting immediately. Confirm reads the mask back from the setting, turns it into display text,
 * stores that text in the setting, reports it to the listener and dismisses; any cancel restores
 * the mask captured when the view was built. create() runs initView, and setOnWeekSelectedListener
 * must be called before confirm is tapped, since the listener is called without a null check.
 */
package com.renvozo.mobile.emma.utils.dialog.week;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.emma.R;
import com.renvozo.mobile.emma.utils.AlarmsSetting;

public class WeekPickerDialog extends AlertDialog implements View.OnClickListener {

    private static String TAG = "RemindAlarm";

    TextView title;
    TextView confirmButton;
    TextView cancelButton;
    ListView weekListView;
    WeekAdapter adapter;
    private AlarmsSetting alarmsSetting;

    private OnWeekSelectedListener listener;

    /**
     * Snapshot of the repeat mask taken in initView and put back by the cancel listener.
     */
    private int selectedDays = 0;

    protected WeekPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static WeekPickerDialog create(Context context,  AlarmsSetting setting) {
        WeekPickerDialog weekPickerDialog = new WeekPickerDialog(context, R.style.MeituCornerdialog);
        weekPickerDialog.initView(context, setting);

        return weekPickerDialog;
    }

    private void onCancelClicked(){
        // The cancel listener restores the mask from when the dialog opened, discarding toggles
        // already written by the adapter.
        cancel();
    }

    private void onConfirmClicked(){

        // Bits are tested from the lowest upward, so names come Sunday-first, each followed by a
        // space; mask 34 gives "周一 周五 ".
        int days = alarmsSetting.getRepeatDays();
        String week = "";
        for(int i = 0; i <= adapter.getCount(); i++)
        {
            int day = days >> i;
            if(day % 2 == 1)
            {
                week += adapter.getItem(i) + " ";
            }
        }
        // Exact masks replace the built list: 127 becomes EVERYDAY_TEXT and 0 becomes NONE_TEXT.
        if(days == WeekAdapter.ALL_DAYS)
            week = WeekAdapter.EVERYDAY_TEXT;
        else if(days == WeekAdapter.NONE_DAYS)
            week = WeekAdapter.NONE_TEXT;

        alarmsSetting.setRepeatText(week);

        listener.onWeekSelected(week);
        // dismiss() does not fire the cancel listener, so the adapter's toggles stay in the
        // setting.
        dismiss();
    }

    private void initView(Context context, AlarmsSetting setting) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_week_picker, null);
        setView(root);

        title = (TextView) root.findViewById(R.id.title);
        cancelButton = (TextView) root.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) root.findViewById(R.id.btn_comfirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        weekListView = (ListView) root.findViewById(R.id.week_listview);
        // Greys out confirm and makes it unclickable once the last day is cleared, and restores it
        // when a day is picked.
        adapter = new WeekAdapter(context, setting, new WeekAdapter.WeekChangeListener() {
            @Override
            public void onCheckedChanged(Boolean isChecked) {
                if(isChecked)
                    confirmButton.setTextColor(Color.BLACK);
                else
                    confirmButton.setTextColor(Color.GRAY);
                confirmButton.setClickable(isChecked);
            }
        });
        weekListView.setAdapter(adapter);

        // Read from the same setting the adapter loaded its mask from, so both start from one
        // value.
        alarmsSetting = setting;
        selectedDays = setting.getRepeatDays();
        // Every cancel (the cancel button, the back key, an outside touch) undoes the toggles.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alarmsSetting.setRepeatDays(selectedDays);
            }
        });

    }

    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_comfirm)
        {
            onConfirmClicked();
        }
        else if(id == R.id.btn_cancel)
        {
            onCancelClicked();
        }
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(String week);
    }
}
