// Stand-in for Android-PickerView (com.bigkoo.pickerview): a picker in a Dialog, a title bar with
// cancel and confirm over a row of wheels (android.widget.NumberPicker); confirm closes it and reports.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final LinearLayout root, wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions o) {
        options = o;
        Context c = o.context;
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (o.backgroundId != 0) root.setBackgroundResource(o.backgroundId);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(o.titleBgColor);
        TextView cancel = button(c, "取消", o.cancelColor), submit = button(c, "确定", o.submitColor);
        bar.addView(cancel);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        wheels = new LinearLayout(c);
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        root.addView(wheels, new LinearLayout.LayoutParams(-1, -2));
        // This stub always uses a Dialog, placed at the bottom at full width unless isDialog is
        // set. The library, when not in dialog mode, attaches the picker to the activity's decor
        // view and creates no Dialog.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(o.outSideCancelable);
        if (!o.isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(-1, -2);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit(v);
        });
    }

    private static TextView button(Context c, String text, int color) {
        TextView t = new TextView(c);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(16);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    protected abstract void onSubmit(View v);

    protected NumberPicker addWheel() {
        NumberPicker p = new NumberPicker(options.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker offers text colour and size only from API 29, so below that the centre
        // colour and content size are ignored. The library's wheels apply them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(options.textColorCenter);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(p, new LinearLayout.LayoutParams(0, -2, 1f));
        return p;
    }

    /** Sets a wheel to min..max (shown as labels when given) at value. */
    protected void range(NumberPicker p, int min, int max, String[] labels, int value) {
        p.setDisplayedValues(null);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setDisplayedValues(labels);
        p.setValue(value);
        p.setWrapSelectorWheel(options.cyclic);
    }

    public Dialog getDialog() { return dialog; }

    public ViewGroup getDialogContainerLayout() { return root; }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }

    public boolean isShowing() { return dialog.isShowing(); }
}
