// Stand-in for Android-PickerView (com.bigkoo.pickerview): builds an OptionsPickerView from the settings the app chains.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions o;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o = new PickerOptions(context);
        o.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) { o.textColorCenter = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { o.submitColor = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { o.cancelColor = color; return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { o.titleBgColor = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { o.contentTextSize = sp; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { o.outSideCancelable = cancelable; return this; }
    public OptionsPickerBuilder isDialog(boolean isDialog) { o.isDialog = isDialog; return this; }

    /** NumberPicker wheels draw their own divider, spacing and outer rows, so these three are accepted only. */
    public OptionsPickerBuilder setDividerColor(int color) { return this; }
    /**
     * The library colours the unselected wheel rows with this colour; here it is dropped, along
     * with the divider colour and line spacing.
     */
    public OptionsPickerBuilder setTextColorOut(int color) { return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

    public <T> OptionsPickerView<T> build() { return new OptionsPickerView<>(o); }
}
