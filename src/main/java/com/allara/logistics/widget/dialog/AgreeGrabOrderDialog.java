/*
 * A dialog that cannot be cancelled and shows a payment agreement. The agreement title is a
 * clickable link, and the confirm button counts down before the caller is told of the click.
 * showDialog builds the linked text, stores the caller's listener and shows the dialog. It then
 * starts a one-second countdown on a Handler until the field times reaches 0, and at that point
 * the button label drops its seconds and the button is enabled. Both the link and the confirm
 * button report back through the nested listener.
 */
package com.allara.logistics.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.allara.logistics.R;

public class AgreeGrabOrderDialog extends Dialog {

    private OnClickListener onClickListener;
    private TextView tvContent, tv_confirm;
    private Context mContext;

    public AgreeGrabOrderDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    public AgreeGrabOrderDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected AgreeGrabOrderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Every constructor runs this, so the layout views exist before any other method uses them.
     */
    private void init(Context context) {

        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_agree_grab_order);
        tvContent = findViewById(R.id.tv_entry);
        tv_confirm = findViewById(R.id.tv_confirm);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        widgetListener();
    }

    private void widgetListener() {

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener stored yet, a confirm click is only tracked.
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(AgreeGrabOrderDialog.this);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Seconds left on the countdown. It starts at 10 and is never reset, so it stays 0 once the
     * countdown has finished.
     */
    private int times = 10;

    public static final int START_AUTO = 1;
    /**
     * Uses the Looper of the thread that constructs the dialog. Each tick re-queues the next one,
     * so from 10 it runs ten ticks over ten seconds: 9, 8, ... down to 0, when the label loses its
     * count.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == START_AUTO) {
                times--;
                if (times == 0) {//时间到了

                    tv_confirm.setEnabled(true);
                    handler.removeMessages(START_AUTO);
                    tv_confirm.setText("我已阅读并同意");
                } else {
                    handler.sendEmptyMessageDelayed(START_AUTO, 1000);
                    tv_confirm.setText("我已阅读并同意(" + times + "S)");
                }
            }
            return true;
        }
    });

    public void showDialog(OnClickListener onClickListener) {

        // Runs before the showing check, so a call made while the dialog is visible still rebuilds
        // the text and replaces the listener.
        setSpanable();
        this.onClickListener = onClickListener;
        if (isShowing()) return;
        show();
        // With times already 0 no tick is queued, yet the next line still writes the count into
        // the label.
        if (times > 0) {

            handler.sendEmptyMessageDelayed(START_AUTO, 1000);
        }
        tv_confirm.setText("我已阅读并同意(" + times + "S)");
    }

    public void setSpanable() {

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(Color.parseColor("#4F7EE8"));
                // 显示下划线
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Reads the field at click time, so it calls the listener that showDialog stores
                // after building this span.
                onClickListener.onClickUrl();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };

        String content = "\n感谢您信任并使用星达运输！\n\n根据《星达供油平台物流商服务协议》第三条\n（二）第6条之约定，运输合理损耗率为1.5‰（含），超出1.5‰部分由承运商按该油品在当地的当日挂牌零售价乘以损耗升数得出的金额赔付给示例能源有限公司。如果您不同意上述协议的任何条款，您可以选择退出，暂停使用星达运输。如果您点击我已阅读并同意，即代表同意上述协议内容。";
        SpannableString spanableInfo = new SpannableString(content);
        //协议名称部分可点击
        spanableInfo.setSpan(clickableSpan, 18, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanableInfo);
        // This replaces the scrolling method set in init. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its span taps now work.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * The caller supplies this through showDialog to receive link clicks and confirm clicks.
     */
    public interface OnClickListener {
        void onClickUrl();

        void onConfirmClick(AgreeGrabOrderDialog dialog);
    }
}
