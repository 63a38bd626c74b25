// Stand-in for hjq Toast (com.hjq.toast): shows text as a toast from any thread, replacing the one
// still showing; texts over 20 characters stay up for the long duration.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import com.hjq.toast.config.IToast;

public class ToastUtils {
    private static Application application;
    private static ToastStrategy strategy;
    private static IToast current;

    public static void init(Application app, ToastStrategy toastStrategy) {
        application = app;
        strategy = toastStrategy;
    }

    public static void show(CharSequence text) {
        if (application == null || text == null || text.length() == 0) return;
        Runnable r = () -> {
            if (current != null) current.cancel();
            current = strategy.createToast(application);
            current.setText(text);
            current.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
