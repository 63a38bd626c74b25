/*
 * Passes each click on a view to SetupActivity.continuousClick, then reports the click to the
 * Sensors Data auto-track helper.
 */
package com.allara.logistics.ui.person.setting

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class ContinuousClickListener(private val activity: SetupActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.continuousClick()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
