// Stand-in for XPopup (com.lxj.xpopup): called when a popup is cancelled.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
