// Stand-in for XPopup (com.lxj.xpopup): the popup animation the app names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromTop
}
