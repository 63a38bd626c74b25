// Stand-in for XPopup (com.lxj.xpopup): the builder the app uses to show its own popup views.
package com.lxj.xpopup;

import android.content.Context;
import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
        }

        /** The app's popups close themselves from their own buttons, so there is nothing to dismiss automatically. */
        public Builder autoDismiss(boolean autoDismiss) { return this; }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** The popup sits in the activity's window, so it moves with the window when the keyboard opens. */
        public Builder moveUpToKeyboard(boolean moveUp) { return this; }

        /** A dismissed popup keeps its views and can be shown again. */
        public Builder isDestroyOnDismiss(boolean destroy) { return this; }

        /** Popups here are never dragged. */
        public Builder enableDrag(boolean enable) { return this; }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.dismissOnTouchOutside = dismissOnTouchOutside;
            return popup;
        }
    }
}
