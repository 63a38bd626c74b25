package com.privora.base.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declares BaseActivity's notFastClick and permission result in Java, so Kotlin screens may
 * override them with either nullability / array variance (View or View?, Array<String> or
 * Array<out String>).
 */
public abstract class FastClickActivity extends AppCompatActivity {
    /**
     * 需要防重复点击的继承该方法
     */
    public void notFastClick(View v) {
    }

    /**
     * Hands the result to BaseActivity's onPermissionsResult (without calling super).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
