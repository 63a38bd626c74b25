// Stand-in for Android-PickerView (com.bigkoo.pickerview): the settings a builder hands to its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, startDate, endDate;
    public int textColorCenter = 0xFF2A2A2A, contentTextSize = 18, backgroundId;
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF999999, titleBgColor = 0xFFF5F5F5;
    public boolean cyclic, outSideCancelable = true, isDialog;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
