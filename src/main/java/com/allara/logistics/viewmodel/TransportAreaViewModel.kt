/*
 * Shows a province and city wheel picker built from city data supplied by the caller, and reports
 * the chosen location as a string map through a SingleLiveEvent. showCityPick configures the
 * picker and attaches a selection listener that writes into the shared event. It then opens the
 * picker and returns that event for the caller to observe.
 */
package com.allara.logistics.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import com.privora.base.bean.CustomCityData
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.privora.base.widget.CustomCityPicker
import com.privora.base.widget.CustomConfig
import com.privora.base.widget.OnCustomCityPickerItemClickListener
import com.privora.base.widget.isNullOrEmpty
import com.allara.logistics.R
import com.allara.logistics.repository.TransportAreaRepository

class TransportAreaViewModel : CommonViewModel() {

    private val repository = TransportAreaRepository()

    /**
     * The keys posted are province, cityName and cityCode, and every showCityPick call returns
     * this same event.
     */
    private val addressDialog = SingleLiveEvent<Map<String, String>>()

    /**
     * 加载省市区弹窗选择
     */
    fun showCityPick(
        ctx: Context,
        list: ArrayList<CustomCityData>
    ): LiveData<Map<String, String>> {
        // 对话框界面配置设置
        val config = CustomConfig.Builder()
            .visibleItemsCount(5)  //显示item个数
            .setCityData(list)
            .provinceCyclic(false)//省份滚轮是否可循环滚动
            .province("")
            .city("")
            .cityCyclic(false)//城市滚轮是否可循环滚动
            .districtCyclic(false)//县滚轮是否可循环滚动
            .confirTextColor("#498FE2")//确定按钮字体颜色
            .cancelTextColor("#B0B0B0")//取消按钮字体颜色
            .titleBackgroundColor("#f9f9f9")
            .cancelTextSize(16)
            .setLineColor_2("#e8e8e8")
            // 确定按钮文字大小
            .confirmTextSize(16)
            .setCustomItemLayout_2(R.layout.item_custome_city)//条目布局
            .setCustomItemTextViewId_2(R.id.item_custome_city_name_tv)
            // 标题文字大小
            .titleTextSize(16)
            // 是否有阴影
            .drawShadows(true)
            .setCityWheelType(CustomConfig.WheelType.PRO_CITY)
            .build()

        // 对话框触发操作
        val picker = CustomCityPicker(ctx)
        picker.setCustomConfig(config)

        picker.setOnCustomCityPickerItemClickListener(object : OnCustomCityPickerItemClickListener {
            override fun onSelected(
                province: CustomCityData?,
                city: CustomCityData?,
                district: CustomCityData?
            ) {
                // A selection that lacks a province or a city posts nothing, and the district
                // argument is never read, which matches the PRO_CITY wheel type.
                if (null != province && null != city) {
                    val map = HashMap<String, String>()
                    map["province"] = province.name
                    // A city with a null or empty id falls back to the province: if a province's
                    // city entry has no id, cityName and cityCode take the province's name and id.
                    if (city.id.isNullOrEmpty()) {
                        map["cityName"] = province.name
                        map["cityCode"] = province.id
                    } else {
                        map["cityName"] = city.name
                        map["cityCode"] = city.id
                    }
                    addressDialog.value = map
                }
            }
        })
        // The event is returned right after the picker opens, and the map arrives later, when
        // onSelected fires.
        picker.showCityPicker()
        return addressDialog
    }
}
