/*
 * Shows a dialog that cannot be cancelled, with a title, scrollable content and confirm buttons.
 * The confirm label can count down once per second and calls the confirm callback when the count
 * reaches zero. The show methods fill the views and store the label, count and listener, then show
 * the dialog and post the first tick. The handler callback decrements the shared count, rewrites
 * the label and reposts itself until zero. Confirm clicks remove pending ticks before calling the
 * listener, and the dialog never dismisses itself on confirm or cancel; the listener receives it.
 */
package com.privora.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privora.base.R;
import com.privora.base.ui.BaseWebViewActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ButtonTimeDialog extends Dialog {
    /**
     * The only message "what" the handler acts on; any other value is reported as handled and does
     * nothing.
     */
    public static final int START_AUTO = 1;
    private String confirmBtn;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView mTvCancelBtn;
    private TextView tvConfirmTwo;
    private ImageView mIvClose;
    /**
     * Seconds left on the countdown; the show methods set it and each tick decrements it.
     */
    private int times = 0;
    /**
     * Built when the field is initialised, so the Handler binds to the Looper of the thread
     * constructing the dialog, which must have one. Example with times 3 and label OK: show sets
     * "OK(3S)", the ticks after 1 s and 2 s show "OK(2S)" and "OK(1S)", and the tick after 3 s
     * reaches 0 and calls onConfirmClick instead of reposting.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == START_AUTO) {
                times--;
                if (times == 0) {
                    if (onClickListener != null) {
                        onClickListener.onConfirmClick(ButtonTimeDialog.this);
                    }
                } else {
                    if (isShowOneBtnTimer) {
                        tvConfirmOne.setText(confirmBtn + "(" + times + "S)");
                    } else {
                        tvConfirmTwo.setText(confirmBtn + "(" + times + "S)");
                    }
                    handler.sendEmptyMessageDelayed(START_AUTO, 1000);
                }
            }
            return true;
        }
    });
    private OnClickListener onClickListener;
    private TextView tvConfirmOne;
    private LinearLayout llContainer;
    /**
     * Picks which confirm view a tick rewrites; both show methods set it to true.
     */
    private boolean isShowOneBtnTimer;

    public ButtonTimeDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    public ButtonTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * init then turns cancelling off, so the cancelable flag passed here has no lasting effect.
     */
    protected ButtonTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * Only swaps the field; later show calls write to the given view while the inflated one stays
     * in the layout.
     */
    public void setTvContent(TextView tvContent) {
        this.tvContent = tvContent;
    }

    private void init(Context context) {
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.dialog_time_btn);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);
        tvConfirmTwo = findViewById(R.id.tv_confirm_two);
        mIvClose = findViewById(R.id.iv_close);
        llContainer = findViewById(R.id.ll_container);
        tvConfirmOne = findViewById(R.id.tv_confirm_one);
        // Lets long content scroll; showDialog and setSpanable replace this with
        // LinkMovementMethod, which also scrolls.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        widgetListener();
    }

    private void widgetListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon stops the countdown and dismisses directly, never notifying the
                // listener.
                handler.removeMessages(START_AUTO);
                ButtonTimeDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm clicks cancel pending ticks first, so the timer cannot later call onConfirmClick
        // again.
        tvConfirmTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(START_AUTO);
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(ButtonTimeDialog.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvConfirmOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(START_AUTO);
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(ButtonTimeDialog.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Cancel only reports to the listener; whether to dismiss is left to it.
        mTvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onCancelClick(ButtonTimeDialog.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Like showDialog, but the first occurrence of linkText inside content becomes a link that
     * opens url in the web view activity.
     */
    public void showDialogWithSpanable(String title, String content, String linkText, final String url, String confirmBtn, int times, final OnClickListener listener) {
        // content and linkText must be non-null, because setSpanable calls indexOf on them.
        isShowOneBtnTimer = true;
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        setSpanable(content, linkText, url);
        this.confirmBtn = confirmBtn;
        this.times = times;
        this.onClickListener = listener;
        // When already showing, the new texts and listener apply, but no new tick is posted and
        // the confirm label is not rewritten; a running countdown goes on with the new times and
        // label.
        if (isShowing()) {
            return;
        }
        show();
        // A times of zero or less posts no tick and shows the plain label, so the dialog waits for
        // a click.
        if (this.times > 0) {
            handler.sendEmptyMessageDelayed(START_AUTO, 1000);
        }
        tvConfirmOne.setText(this.times > 0 ? this.confirmBtn + "(" + this.times + "S)" : this.confirmBtn);

    }

    public void showDialog(String title, String content, String confirmBtn, int times, final OnClickListener listener) {
        isShowOneBtnTimer = true;
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        this.confirmBtn = confirmBtn;
        this.times = times;
        this.onClickListener = listener;
        if (isShowing()) {
            return;
        }
        show();
        if (this.times > 0) {
            handler.sendEmptyMessageDelayed(START_AUTO, 1000);
        }
        tvConfirmOne.setText(this.times > 0 ? this.confirmBtn + "(" + this.times + "S)" : this.confirmBtn);
    }

    public void setSpanable(String content, String linkText, final String url) {
        // The span draws the link in a fixed colour with an underline and opens url in
        // BaseWebViewActivity using the dialog's context.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4F7EE8"));
                ds.setUnderlineText(true);//是否带下划线
            }

            @Override
            public void onClick(View widget) {
                BaseWebViewActivity.Companion.openSelf(mContext, url);

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // Only the first match is linked; without a match the content shows unlinked. The span
        // covers the characters from start up to, but not including, end.
        int start = content.indexOf(linkText);
        // Example: content "Read the terms now" with linkText "terms" gives start 9 and end 14.
        int end = start + linkText.length();
        SpannableString spannableString = new SpannableString(content);
        //设置可点击的链接文字
        if (start >= 0) {
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spannableString);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 不显示X号，只显示单个确认按钮
     */
    public void closeIsDismiss() {
        // Switches to the single-button form: hides the close icon and llContainer and shows
        // tvConfirmOne.
        mIvClose.setVisibility(View.GONE);
        llContainer.setVisibility(View.GONE);
        tvConfirmOne.setVisibility(View.VISIBLE);
    }

    public void hideClose() {
        mIvClose.setVisibility(View.GONE);
    }

    public interface OnClickListener {
        void onConfirmClick(ButtonTimeDialog dialog);

        void onCancelClick(ButtonTimeDialog dialog);
    }

}
