/*
 * A test screen for threads and Handlers. On creation it loads a remote image and starts a worker
 * thread that logs in a loop until the volatile flag reads 1. The button toggles that flag, and
 * onDestroy sets it to 1. Setting the flag back to 0 does not restart a loop that has already
 * ended. testHanlder posts messages to the main thread from the calling thread and from a new
 * thread, and it logs each thread's name and Looper.
 */
package com.allara.logistics.ui.env;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.allara.logistics.R;

public class TestTwoActivivty extends Activity {
    /**
     * volatile makes a write from the main thread visible to the spinning worker thread, so its
     * next check of the flag sees it.
     */
    volatile int test = 0;
    /**
     * Built while the activity is constructed on the main thread, so it uses the main Looper.
     * Overriding dispatchMessage means every message is only logged, and callbacks or
     * handleMessage never run.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Log.v("jiazaizhong_hanlder", "111111111111===" + msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashmap);

        ImageView iv_test = findViewById(R.id.iv_test);

        // The application context ties the image request to the app's lifecycle rather than this
        // screen's.
        Glide.with(getApplicationContext())
                .load("https://supply-bucket.oss.example/test/1638168071766.png")
                .into(iv_test);


        new Thread() {

            public void run() {

                // The loop never sleeps; it ends only once the flag reads 1.
                while (true) {

                    Log.v("jiazaizhong_for", "==========");
                    if (test == 1) {

                        break;
                    } else {

                        Log.v("jiazaizhong_for", "1111111111111111111");
                    }

                }
            }
        }.start();

        Button btn = findViewById(R.id.btn_one);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test == 0) {

                    test = 1;
                } else {

                    test = 0;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void testHanlder() {

        // Message 101 is sent from the calling thread and is logged later, when the main Looper
        // dispatches it.
        Message msg = Message.obtain();
        msg.what = 101;
        handler.sendMessage(msg);

        Log.v("jiazaizhong_handler", "第一" + Thread.currentThread().getName());
        Log.v("jiazaizhong_handler", "第一" + Looper.myLooper());
        new Thread() {

            public void run() {

                // A plain new thread has no Looper, so this Handler is given the main Looper.
                // Message 102 is therefore logged on the main thread, while Looper.myLooper() in
                // this thread logs null.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void dispatchMessage(Message msg) {
                        Log.v("jiazaizhong_hanlder", "111111111111===" + msg.what);
                    }
                };
                Message msg1 = Message.obtain();
                msg1.what = 102;
                handler.sendMessage(msg1);


                Log.v("jiazaizhong_handler", "第二" + Thread.currentThread().getName());
                Log.v("jiazaizhong_handler", "第二" + Looper.myLooper());
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Ends the logging loop, so the thread does not outlive the screen.
        test = 1;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the analytics push helper as well.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
