// Stand-in for XPopup (com.lxj.xpopup): a popup that really shows over the activity. show() inflates
// getImplLayoutId() into it once and then calls onCreate(), and attaches it to the activity's decor view
// over a dim shade; dismiss() (back key, or a tap on the shade unless turned off) detaches it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lxj.xpopup.animator.PopupAnimator;

public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnTouchOutside = true;
    private final FrameLayout content;
    private boolean created;

    BasePopupView(Context context, int gravity, int width) {
        super(context);
        setBackgroundColor(0x7F000000);
        content = new FrameLayout(context) {
            @Override protected void onMeasure(int w, int h) {
                int mw = getMaxWidth(), mh = getMaxHeight();
                if (mw > 0 && MeasureSpec.getSize(w) > mw) w = MeasureSpec.makeMeasureSpec(mw, MeasureSpec.getMode(w));
                if (mh > 0 && MeasureSpec.getSize(h) > mh) h = MeasureSpec.makeMeasureSpec(mh, MeasureSpec.getMode(h));
                super.onMeasure(w, h);
            }
        };
        content.setClickable(true);
        addView(content, new LayoutParams(width, LayoutParams.WRAP_CONTENT, gravity));
        setOnClickListener(v -> { if (dismissOnTouchOutside) dismiss(); });
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() { return 0; }

    protected void onCreate() {}

    protected int getMaxWidth() { return 0; }

    protected int getMaxHeight() { return 0; }

    protected PopupAnimator getPopupAnimator() { return null; }

    public View getPopupContentView() { return content; }

    public int getAnimationDuration() { return 300; }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            onCreate();
        }
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (getParent() == null && c instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) c).getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            requestFocus();
            // A null animator means the content appears with no animation here, whereas XPopup
            // then picks a default animation for the popup's type.
            PopupAnimator animator = getPopupAnimator();
            if (animator != null) {
                animator.initAnimator();
                animator.animateShow();
            }
        }
        return this;
    }

    /**
     * The popup leaves the decor view at once, whereas XPopup plays a closing animation before the
     * view is removed.
     */
    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
        dismiss();
        return true;
    }
}
