/*
 * A time-picking dialog built through create(), which inflates the layout, sets 12- or 24-hour
 * display and routes both buttons to onClick. Confirm passes the picker's hour and minute to the
 * registered listener, if any, and both buttons then close the dialog with cancel().
 */
package com.renvozo.mobile.emma.utils.dialog.time;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvozo.mobile.emma.R;

public class TimePickerDialog extends AlertDialog implements View.OnClickListener {

    TimePicker timePicker;
    TextView confirmButton;
    TextView cancelButton;
    TextView title;

    private OnTimeSetListener listener;

    protected TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The Boolean is unboxed by setIs24HourView, so passing null throws a NullPointerException.
     */
    public static TimePickerDialog create(Context context, Boolean is24HoursMode) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.MeituCornerdialog);
        timePickerDialog.initView(context, is24HoursMode);

        return timePickerDialog;
    }

    private void onCancelClicked(){
        cancel();
    }

    /**
     * Closes with cancel() rather than dismiss(), so a cancel listener set on this dialog also
     * runs after a confirmed time.
     */
    private void onConfirmClicked(){
        if(listener != null)
        {
            // TimePicker reports the hour as 0 to 23 even in 12-hour display; with no listener set
            // the chosen time is simply dropped.
            listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
        cancel();
    }

    private void initView(Context context, Boolean is24HoursMode) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        setView(root);

        timePicker = (TimePicker) root.findViewById(R.id.show_time_widget);
        title = (TextView) root.findViewById(R.id.title);
        cancelButton = (TextView) root.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) root.findViewById(R.id.btn_comfirm);

        timePicker.setIs24HourView(is24HoursMode);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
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

    /**
     * Receives the picker, the hour and the minute when confirm is tapped.
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }
}
