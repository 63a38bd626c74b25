package com.privora.base.widget

import com.privora.base.bean.CustomCityData

/**
 * Result of CustomCityPicker's confirm button; wheels the config does not show report null.
 */
interface OnCustomCityPickerItemClickListener {
    fun onSelected(province: CustomCityData?, city: CustomCityData?, district: CustomCityData?)
}
