/*
 * Centered XPopup panel that shows the enterprise certification layout. XPopup inflates that
 * layout from getImplLayoutId, and onCreate wires the close icon to dismiss the panel.
 */
package com.privora.base.dialog

import android.content.Context
import android.widget.ImageView
import com.privora.base.R
import com.lxj.xpopup.core.CenterPopupView

class EnterpriseCertificationPopup @JvmOverloads constructor(
    context: Context,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.enter_certifi_pop
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
