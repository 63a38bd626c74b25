/*
 * Holds the picker's settings as values copied from a Builder: the city tree, which wheels appear,
 * default province and city, whether each wheel wraps, and title-row colours and text sizes. Each
 * Builder setter returns the builder for chaining, and build() hands it to the private
 * constructor, which reads every field once and parses the three colour strings. Anything the
 * caller never sets keeps the builder's default.
 */
package com.privora.base.widget

import android.graphics.Color
import com.privora.base.bean.CustomCityData

/**
 * Settings of CustomCityPicker, made by Builder. Colours are "#RRGGBB" strings, text sizes sp.
 */
class CustomConfig private constructor(builder: Builder) {

    /** Which wheels are shown: province only, province and city, or also district. */
    enum class WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    /**
     * The list itself is not copied: the config keeps the caller's reference.
     */
    val cityData: List<CustomCityData> = builder.cityData
    val wheelType = builder.wheelType
    /**
     * Names matched against CustomCityData.name to preselect a row; null selects the first row.
     */
    val defaultProvince = builder.province
    val defaultCity = builder.city
    val provinceCyclic = builder.provinceCyclic
    val cityCyclic = builder.cityCyclic
    val districtCyclic = builder.districtCyclic
    /**
     * Color.parseColor throws IllegalArgumentException for an unparsable string, so a bad colour
     * given to the builder fails in build(), not when the dialog shows.
     */
    val confirmTextColor = Color.parseColor(builder.confirmTextColor)
    val cancelTextColor = Color.parseColor(builder.cancelTextColor)
    val titleBackgroundColor = Color.parseColor(builder.titleBackgroundColor)
    val confirmTextSize = builder.confirmTextSize
    val cancelTextSize = builder.cancelTextSize
    val titleTextSize = builder.titleTextSize

    /**
     * The wheels are the platform NumberPicker, which draws its own rows: the visible item count,
     * line colour, item layout and shadow settings are accepted but have no effect.
     */
    class Builder {
        /**
         * Defaults: no data (the picker then shows one blank row per wheel), all three wheels, no
         * preselection, every wheel wrapping, 16 sp buttons and an 18 sp title.
         */
        internal var cityData: List<CustomCityData> = emptyList()
        internal var wheelType = WheelType.PRO_CITY_DIS
        internal var province: String? = null
        internal var city: String? = null
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var confirmTextColor = "#0000FF"
        internal var cancelTextColor = "#000000"
        internal var titleBackgroundColor = "#E9E9E9"
        internal var confirmTextSize = 16
        internal var cancelTextSize = 16
        internal var titleTextSize = 18

        fun setCityData(data: List<CustomCityData>) = apply { cityData = data }
        fun setCityWheelType(type: WheelType) = apply { wheelType = type }
        fun province(name: String) = apply { province = name }
        fun city(name: String) = apply { city = name }
        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }
        /**
         * Stores the confirm text colour string; it is parsed only when build() runs.
         */
        fun confirTextColor(color: String) = apply { confirmTextColor = color }
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }
        fun titleBackgroundColor(color: String) = apply { titleBackgroundColor = color }
        fun confirmTextSize(size: Int) = apply { confirmTextSize = size }
        fun cancelTextSize(size: Int) = apply { cancelTextSize = size }
        fun titleTextSize(size: Int) = apply { titleTextSize = size }
        fun visibleItemsCount(count: Int) = this
        fun setLineColor_2(color: String) = this
        fun setCustomItemLayout_2(layoutId: Int) = this
        fun setCustomItemTextViewId_2(textViewId: Int) = this
        fun drawShadows(draw: Boolean) = this
        /**
         * Each build() makes a new config from the builder's current values; later setter calls do
         * not change configs already built.
         */
        fun build() = CustomConfig(this)
    }
}
