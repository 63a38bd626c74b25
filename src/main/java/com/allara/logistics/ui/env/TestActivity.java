/*
 * A screen of logging experiments that share one layout. On creation it logs what a stack holds
 * after a pop. It then wires a clickable layout that logs at once and again twenty seconds later
 * through a main-thread Handler. Two buttons log their clicks, and the second button also logs
 * long presses. Each click handler ends by passing the view to the analytics helper.
 */
package com.allara.logistics.ui.env;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.allara.logistics.R;

import java.util.Deque;
import java.util.LinkedList;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashmap);

        // push adds at the head, so after pushing a, b, c, d and popping d the log shows [c, b,
        // a].
        Deque<Character> stack = new LinkedList<>();
        stack.push('a');
        stack.push('b');
        stack.push('c');
        stack.push('d');
        // Created in onCreate, so it is bound to the main thread's Looper and its delayed tasks
        // run there.
        Handler handler = new Handler();
        stack.pop();
        Log.v("jiazaizhong_stack", stack + "");

        findViewById(R.id.ll_shijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("jiazaizhong_shijian", "=======");
                // 20000 ms is a 20-second delay; each click queues another task, and earlier ones
                // are not removed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Log.v("jiazaizhong_shijian", "=======00000000000000000000");
                    }
                }, 20000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("click_one", "------click_one");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v("click_one", "------------------------click_two");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_two).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Log.v("click_one", "------------------------onLongClick");

                // Returning false leaves the long press unconsumed, so the click listener above
                // also fires when the finger lifts.
                return false;
            }
        });
    }
}
