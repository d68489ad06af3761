/*
 * Adapts seven weekday names to list rows and keeps the selection as a bit mask, bit n for
 * weekNames[n] with Sunday at bit 0. Each tap flips that day's bit, writes the mask straight into
 * the AlarmsSetting, and tells the listener whether a day was added or the last one removed.
 */
package com.renvozo.mobile.emma.utils.dialog.week;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvozo.mobile.emma.R;
import com.renvozo.mobile.emma.utils.AlarmsSetting;

public class WeekAdapter extends BaseAdapter {

	private static String TAG = "RemindAlarm";

	/**
	 * All seven day bits set, 0b1111111.
	 */
	public static int ALL_DAYS = 127;
	public static int NONE_DAYS = 0;
	public static String EVERYDAY_TEXT = "每天";
	public static String NONE_TEXT = "无提醒";

	private String[] weekNames = {"周日","周一","周二","周三","周四","周五","周六"};

	private Context context;
	private WeekChangeListener listener;

	private AlarmsSetting alarmsSetting;
	// bit n set means weekNames[n] is selected
	private int selectedDays = 0;

	public WeekAdapter(Context context, AlarmsSetting setting, WeekChangeListener listener) {
		this.context = context;
		this.listener = listener;
		alarmsSetting = setting;
		selectedDays = setting.getRepeatDays();
	}

	@Override
	public int getCount() {
		return weekNames.length;
	}

	@Override
	public Object getItem(int position) {
		return weekNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_week_picker_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = new ViewHolder(convertView);
		}
		holder.text.setText(weekNames[position]);

		// Shifts the day's bit to the lowest place and tests it: mask 34 (0b0100010) at position 1
		// gives 17, odd, so Monday shows selected; at position 2 it gives 8, even, so Tuesday does
		// not.
		int day = selectedDays >> position;
		if (day % 2 == 1) {
			holder.text.setSelected(true);
		} else {
			holder.text.setSelected(false);
		}

		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bit is known to be set here, so subtracting it clears it.
				if (v.isSelected()) {
					int day = 1 << position;
					selectedDays = selectedDays - day;
					v.setSelected(false);
					// Returns before setRepeatDays, so when the last day is cleared the setting
					// keeps the previous one-day mask while the listener reports false.
					if (selectedDays <= 0) {
						if (listener != null) {
							listener.onCheckedChanged(false);
						}
						return;
					}
				} else {
					int day = 1 << position;
					selectedDays = selectedDays + day;
					v.setSelected(true);
					if (listener != null) {
						listener.onCheckedChanged(true);
					}
				}
				// Every other toggle is written through at once; the hosting dialog restores its
				// snapshot on cancel.
				alarmsSetting.setRepeatDays(selectedDays);

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView text;

		public ViewHolder(View view) {
			text = (TextView) view.findViewById(R.id.week_item_text);
		}
	}


	public interface WeekChangeListener {
		void onCheckedChanged(Boolean isChecked);
	}
}
