// Stand-in for AndroidPicker (cn.qqtheme.framework): a one-wheel list picker in a Dialog at the bottom of the
// screen, under a top bar (cancel, title, submit); submit closes it and calls onOptionPicked(index, item).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.qqtheme.framework.widget.WheelView;
import java.util.List;

/**
 * AndroidPicker's OptionPicker is a popup with its own drawn wheel. This stub instead builds a new
 * plain Dialog on each show(), holding a NumberPicker-based wheel, so the look follows
 * NumberPicker and the theme.
 */
public class OptionPicker {
    private final Activity activity;
    private final List<String> items;
    private CharSequence cancelText = "取消", submitText = "确定", titleText = "";
    private int cancelColor = 0xFF666666, submitColor = 0xFF057DFF, titleColor = 0xFF333333, textColor = 0xFF333333;
    private int cancelSize = 14, submitSize = 14, titleSize = 16, topHeight = 40, topLineColor = 0xFFDDDDDD;
    private boolean dividerVisible = true;
    private WheelView.DividerConfig dividerConfig;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setDividerVisible(boolean visible) { dividerVisible = visible; }
    public void setDividerConfig(WheelView.DividerConfig config) { dividerConfig = config; }
    public void setTextColor(int color) { textColor = color; }
    public void setTopHeight(int dp) { topHeight = dp; }
    public void setTopLineColor(int color) { topLineColor = color; }
    public void setCancelText(CharSequence text) { cancelText = text; }
    public void setCancelTextColor(int color) { cancelColor = color; }
    public void setCancelTextSize(int sp) { cancelSize = sp; }
    public void setSubmitText(CharSequence text) { submitText = text; }
    public void setSubmitTextColor(int color) { submitColor = color; }
    public void setSubmitTextSize(int sp) { submitSize = sp; }
    public void setTitleText(CharSequence text) { titleText = text; }
    public void setTitleTextSize(int sp) { titleSize = sp; }
    public void setTitleTextColor(int color) { titleColor = color; }
    public void setOnOptionPickListener(OnOptionPickListener l) { listener = l; }

    /** The wheel (NumberPicker) draws its own divider colour, width and row spacing, so these are accepted only. */
    public void setDividerColor(int color) {}
    public void setDividerRatio(float ratio) {}
    public void setLineSpaceMultiplier(float multiplier) {}

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(cancelText, cancelColor, cancelSize, density), submit = text(submitText, submitColor, submitSize, density);
        TextView title = text(titleText, titleColor, titleSize, density);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(submit);
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        WheelView wheel = new WheelView(activity, items, textColor, dividerVisible, dividerConfig);
        root.addView(bar, new LinearLayout.LayoutParams(-1, (int) (topHeight * density)));
        root.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) density)));
        root.addView(wheel, new LinearLayout.LayoutParams(-1, -2));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(-1, -2);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            int index = wheel.getValue();
            if (listener != null && index < items.size()) listener.onOptionPicked(index, items.get(index));
        });
        dialog.show();
    }

    private TextView text(CharSequence s, int color, int sp, float density) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(sp);
        t.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        t.setGravity(Gravity.CENTER_VERTICAL);
        return t;
    }

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }
}
