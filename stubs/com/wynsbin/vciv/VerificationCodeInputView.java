// Stand-in for VerificationCodeInputView (com.wynsbin.vciv): a digit field for a 6-digit code; every edit
// calls onInput(), and reaching 6 digits calls onComplete(code).
package com.wynsbin.vciv;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class VerificationCodeInputView extends EditText {
    /**
     * The code length is fixed at 6 and no XML attribute is read, whereas the library's view takes
     * its digit count from a layout attribute.
     */
    private static final int LENGTH = 6;
    private OnInputListener listener;

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.onInput();
                if (s.length() == LENGTH) listener.onComplete(s.toString());
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }
}
