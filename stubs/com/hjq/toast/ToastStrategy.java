// Stand-in for hjq Toast (com.hjq.toast): makes the toasts ToastUtils shows; the app overrides
// createToast to tune the durations of the CustomToast made here.
package com.hjq.toast;

import android.app.Application;
import com.hjq.toast.config.IToast;

public class ToastStrategy {
    public IToast createToast(Application application) {
        return new CustomToast(application) {};
    }
}
