/*
 * Builds the picker dialog in code on each showCityPicker call: a title row with cancel and
 * confirm, then one to three NumberPicker wheels chosen by the config's wheel type. The wheels
 * read one nested tree from the config: each wheel lists the children of the item selected to its
 * left, and a change on the left refills every wheel to its right, starting at its first row.
 * Confirm reads the current positions, closes the dialog, then calls the listener. setCustomConfig
 * must come before showCityPicker, or nothing is shown.
 */
package com.privora.base.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.privora.base.R
import com.privora.base.bean.CustomCityData

/**
 * Bottom dialog with province → city (→ district) wheels over the config's city data; the city
 * wheel follows the chosen province. Confirm reports the choice to the listener.
 */
class CustomCityPicker(private val context: Context) {
    /**
     * Stays null until setCustomConfig; showCityPicker returns without showing anything while it
     * is null.
     */
    private var config: CustomConfig? = null
    private var listener: OnCustomCityPickerItemClickListener? = null

    fun setCustomConfig(config: CustomConfig) {
        this.config = config
    }

    fun setOnCustomCityPickerItemClickListener(listener: OnCustomCityPickerItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        val config = config ?: return
        val dialog = Dialog(context, R.style.dialog_style)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // 16 dp converted to px and truncated; each title-row label uses it left and right, and
        // half of it above and below.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val titleRow = LinearLayout(context).apply {
            setBackgroundColor(config.titleBackgroundColor)
            gravity = Gravity.CENTER_VERTICAL
        }
        fun text(label: String, color: Int, size: Int) = TextView(context).apply {
            text = label
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        val cancel = text("取消", config.cancelTextColor, config.cancelTextSize)
        val title = text("选择城市", Color.parseColor("#333333"), config.titleTextSize).apply { gravity = Gravity.CENTER }
        val confirm = text("确定", config.confirmTextColor, config.confirmTextSize)
        titleRow.addView(cancel)
        // Zero width with weight 1 gives the title all space left between cancel and confirm,
        // centring it.
        titleRow.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        titleRow.addView(confirm)
        root.addView(titleRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // All three wheels are created and filled, but only those the wheel type needs are added;
        // confirm never reads the hidden ones.
        val wheels = LinearLayout(context)
        val provinceWheel = NumberPicker(context)
        val cityWheel = NumberPicker(context)
        val districtWheel = NumberPicker(context)
        val type = config.wheelType
        wheels.addView(provinceWheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (type != CustomConfig.WheelType.PRO)
            wheels.addView(cityWheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (type == CustomConfig.WheelType.PRO_CITY_DIS)
            wheels.addView(districtWheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(wheels, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val provinces = config.cityData
        // Lookups by wheel position use getOrNull, so the blank row shown for an empty list yields
        // null instead of an exception.
        fun selectedProvince() = provinces.getOrNull(provinceWheel.value)
        fun selectedCity() = selectedProvince()?.cities?.getOrNull(cityWheel.value)
        // Districts are the cities list of the selected city: the tree nests every level through
        // the same cities field.
        fun fillDistricts(name: String?) = districtWheel.fill(selectedCity()?.cities, config.districtCyclic, name)
        // Refilling cities always resets districts to their first row, since the old district
        // index belonged to another city.
        fun fillCities(name: String?) {
            cityWheel.fill(selectedProvince()?.cities, config.cityCyclic, name)
            fillDistricts(null)
        }
        // Defaults apply in order: the province first, then the default city is looked up only
        // among that province's cities; an unknown name falls back to the first row, and there is
        // no district default.
        provinceWheel.fill(provinces, config.provinceCyclic, config.defaultProvince)
        fillCities(config.defaultCity)
        // A province change refills cities without a preselection, so the city wheel moves to its
        // first row.
        provinceWheel.setOnValueChangedListener { _, _, _ -> fillCities(null) }
        cityWheel.setOnValueChangedListener { _, _, _ -> fillDistricts(null) }

        cancel.setOnClickListener { dialog.dismiss() }
        confirm.setOnClickListener {
            val province = selectedProvince()
            val city = if (type == CustomConfig.WheelType.PRO) null else selectedCity()
            // district is read from the city computed just above, so with PRO_CITY_DIS the three
            // reported values always belong to one branch of the tree.
            val district = if (type == CustomConfig.WheelType.PRO_CITY_DIS) city?.cities?.getOrNull(districtWheel.value) else null
            dialog.dismiss()
            listener?.onSelected(province, city, district)
        }

        dialog.setContentView(root)
        dialog.window?.apply {
            // Shows the dialog as a full-width sheet at the bottom of the screen, sliding in with
            // the picker animation style.
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.picker_view_slide_anim)
        }
        dialog.show()
    }

    /** Shows the names of items (one empty row when there are none) and selects the one named. */
    private fun NumberPicker.fill(items: List<CustomCityData>?, cyclic: Boolean, selected: String?) {
        // An empty or null list still gets one blank row, since the range must hold at least one
        // value; a null name also shows as blank.
        val names = items.orEmpty().map { it.name ?: "" }.ifEmpty { listOf("") }.toTypedArray()
        // Clearing displayedValues before changing the range keeps a shorter old array from being
        // paired with a larger new maxValue.
        displayedValues = null
        minValue = 0
        maxValue = names.size - 1
        displayedValues = names
        wrapSelectorWheel = cyclic
        // indexOf returns -1 for a null or unknown name, which coerceAtLeast turns into the first
        // row; with duplicate names the first one wins.
        value = names.indexOf(selected).coerceAtLeast(0)
        // Keeps the wheel's inner text field from taking focus, so it cannot be edited by typing.
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }
}
