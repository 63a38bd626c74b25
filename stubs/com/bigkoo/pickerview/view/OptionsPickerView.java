// Stand-in for Android-PickerView (com.bigkoo.pickerview): a one- or two-level options picker (the second
// wheel follows the first); confirm reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker first, second;
    private List<List<T>> items2;

    public OptionsPickerView(PickerOptions o) {
        super(o);
        first = addWheel();
        second = addWheel();
        second.setVisibility(View.GONE);
        first.setOnValueChangedListener((p, old, value) -> fillSecond());
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        items2 = options2;
        fill(first, options1);
        second.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        fillSecond();
    }

    private void fillSecond() {
        if (items2 != null) fill(second, first.getValue() < items2.size() ? items2.get(first.getValue()) : null);
    }

    private void fill(NumberPicker p, List<T> items) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(n, 1)];
        labels[0] = "";
        // Labels come from String.valueOf alone; the library shows getPickerViewText() for items
        // implementing IPickerViewData.
        for (int i = 0; i < n; i++) labels[i] = String.valueOf(items.get(i));
        range(p, 0, labels.length - 1, labels, 0);
    }

    @Override protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            // The third index is always 0 here, since this stub has no third wheel.
            options.optionsSelectListener.onOptionsSelect(first.getValue(), items2 == null ? 0 : second.getValue(), 0, v);
        }
    }
}
