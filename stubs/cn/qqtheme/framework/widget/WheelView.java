// Stand-in for AndroidPicker (cn.qqtheme.framework): a wheel of text items on android.widget.NumberPicker.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;
import java.util.List;

/**
 * AndroidPicker's WheelView is a custom-drawn View. This one is a NumberPicker, so text colour and
 * divider thickness apply only from API 29.
 */
public class WheelView extends NumberPicker {
    public WheelView(Context context, List<String> items, int textColor, boolean dividerVisible, DividerConfig divider) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        String[] labels = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(textColor);
            float thick = divider != null ? divider.thick : 1f;
            setSelectionDividerHeight(dividerVisible ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    thick, context.getResources().getDisplayMetrics()) : 0);
        }
    }

    /** The wheel's divider settings; NumberPicker draws its divider in the theme's colour, so only the thickness applies. */
    public static class DividerConfig {
        float thick = 1f;

        public DividerConfig setShadowVisible(boolean visible) { return this; }
        public DividerConfig setShadowColor(int color) { return this; }
        public DividerConfig setColor(int color) { return this; }
        public DividerConfig setRatio(float ratio) { return this; }
        public DividerConfig setThick(float thick) { this.thick = thick; return this; }
    }
}
