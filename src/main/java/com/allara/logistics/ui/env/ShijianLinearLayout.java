/*
 * Logs the raw action code of every touch event this LinearLayout receives, then leaves handling
 * to LinearLayout; the returned value still decides whether the later events of that gesture reach
 * this view.
 */
package com.allara.logistics.ui.env;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ShijianLinearLayout extends LinearLayout {
    public ShijianLinearLayout(Context context) {
        super(context);
    }

    public ShijianLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShijianLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction() keeps the pointer index bits on multi-touch events, so the logged number is
        // not always a bare action constant.
        Log.v("jiazaizhong_shijian", "======" + event.getAction());
        return super.onTouchEvent(event);
    }
}
