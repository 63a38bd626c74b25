package com.privora.base.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Declares BaseFragment's notFastClick in Java, so Kotlin fragments may override it taking either
 * View or View?.
 */
public abstract class FastClickFragment extends Fragment {
    public void notFastClick(View v) {
    }
}
