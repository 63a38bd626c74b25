// Stand-in for XPopup (com.lxj.xpopup): called when a popup is confirmed.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
