// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date/time picker with one wheel per field the
// type turns on (year, month, day, hour, minute, second), kept within the range; confirm reports the Date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(PickerOptions o) {
        super(o);
        for (int i = 0; i < 6; i++) {
            if (!o.type[i]) continue;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((p, old, value) -> {
                read();
                if (o.timeSelectChangeListener != null) o.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
            });
        }
        setDate(o.date);
    }

    public void setDate(Calendar date) {
        current.setTimeInMillis(date != null ? date.getTimeInMillis() : System.currentTimeMillis());
        clampAndRefresh();
    }

    private void read() {
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            int v = wheels[i].getValue();
            if (i == 1) v -= 1;
            if (i == 2) day = v;
            else current.set(FIELDS[i], v);
        }
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampAndRefresh();
    }

    private void clampAndRefresh() {
        if (options.startDate != null && current.before(options.startDate)) current.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && current.after(options.endDate)) current.setTimeInMillis(options.endDate.getTimeInMillis());
        // Only the year wheel is bounded by the range. Month, day and time wheels always span
        // their full values, and a choice outside the range is snapped back to its edge by the
        // clamp above. The library instead narrows those wheels at the ends of the range.
        int[] min = {options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100, 12,
                current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) range(wheels[i], min[i], max[i], null, current.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    @Override protected void onSubmit(View v) {
        read();
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(current.getTime(), v);
    }
}
