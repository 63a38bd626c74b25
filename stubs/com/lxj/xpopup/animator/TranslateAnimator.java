// Stand-in for XPopup (com.lxj.xpopup): slides the popup content in from the screen's top edge.
package com.lxj.xpopup.animator;

import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends PopupAnimator {
    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    @Override public void initAnimator() {
        targetView.setTranslationY(-targetView.getResources().getDisplayMetrics().heightPixels);
    }

    @Override public void animateShow() {
        targetView.animate().translationY(0).setDuration(animationDuration).start();
    }
}
