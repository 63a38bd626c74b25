// Stand-in for TextBannerView (com.superluo.textbannerlibrary): shows the given lines one at a time, each
// with the icon (size in dp, on the Gravity side given), moving up to the next every 3 seconds while
// started (lines given after the start move too).
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.List;

/**
 * The library's TextBannerView is a RelativeLayout that holds a ViewFlipper, but this stub is the
 * ViewFlipper itself, so ViewFlipper's own methods can also be called on it.
 */
public class TextBannerView extends ViewFlipper {
    private boolean started;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(300);
        return a;
    }

    public void setDatasWithDrawableIcon(List<String> datas, Drawable icon, int size, int direction) {
        removeAllViews();
        int px = (int) (size * getResources().getDisplayMetrics().density);
        for (String line : datas) {
            TextView t = new TextView(getContext());
            t.setText(line);
            t.setSingleLine(true);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setGravity(Gravity.CENTER_VERTICAL);
            if (icon != null) {
                Drawable d = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
                d.setBounds(0, 0, px, px);
                t.setCompoundDrawablePadding(px / 2);
                t.setCompoundDrawables(direction == Gravity.LEFT ? d : null, direction == Gravity.TOP ? d : null,
                        direction == Gravity.RIGHT ? d : null, direction == Gravity.BOTTOM ? d : null);
            }
            addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (started) startViewAnimator();
    }

    public void startViewAnimator() {
        started = true;
        if (getChildCount() > 1) startFlipping();
    }

    public void stopViewAnimator() {
        started = false;
        stopFlipping();
    }
}
