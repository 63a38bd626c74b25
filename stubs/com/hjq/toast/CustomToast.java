// Stand-in for hjq Toast (com.hjq.toast): a toast on android.widget.Toast that stays up for the
// short or long duration set here (in milliseconds), then is cancelled.
package com.hjq.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import com.hjq.toast.config.IToast;

public abstract class CustomToast implements IToast {
    private final Toast toast;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::cancel;
    private int duration = Toast.LENGTH_SHORT;
    private int shortDuration = 2000, longDuration = 3500;

    protected CustomToast(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void setShortDuration(int millis) { shortDuration = millis; }

    public void setLongDuration(int millis) { longDuration = millis; }

    @Override public void setText(CharSequence text) { toast.setText(text); }

    @Override public void setDuration(int duration) {
        this.duration = duration;
        toast.setDuration(duration);
    }

    @Override public void show() {
        toast.show();
        main.postDelayed(hide, duration == Toast.LENGTH_LONG ? longDuration : shortDuration);
    }

    @Override public void cancel() {
        main.removeCallbacks(hide);
        toast.cancel();
    }
}
