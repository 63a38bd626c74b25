// Stand-in for hjq Toast (com.hjq.toast): one toast that can be shown and cancelled.
package com.hjq.toast.config;

public interface IToast {
    void setText(CharSequence text);

    void setDuration(int duration);

    void show();

    void cancel();
}
