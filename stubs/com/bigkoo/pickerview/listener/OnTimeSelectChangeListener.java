// Stand-in for Android-PickerView (com.bigkoo.pickerview): called whenever the wheels of a time picker move.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
