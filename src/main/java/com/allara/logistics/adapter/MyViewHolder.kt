/*
 * Holds direct references to the views of one editable row with vehicle, driver, quantity, waybill
 * and voucher fields. It also holds four UploadImgViewGroup image pickers. Each view is looked up
 * once, when the holder is built, so binding code reads the fields instead of searching the view
 * tree again. All fields are non-null types, so the holder can only wrap a layout that has every
 * one of these ids.
 */
package com.allara.logistics.adapter

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allara.logistics.R
import com.allara.logistics.widget.UploadImgViewGroup

class MyViewHolder(view: View):RecyclerView.ViewHolder(view){
    var tv_select_car: TextView = view.findViewById(R.id.tv_select_car)
    var tv_unit: TextView = view.findViewById(R.id.tv_unit)
    var tv_plan_unit: TextView = view.findViewById(R.id.tv_plan_unit)
    var tv_driver: TextView = view.findViewById(R.id.tv_driver)
    /**
     * et_num and et_plan_num are editable quantity inputs, each paired with a unit TextView above
     * it.
     */
    var et_num: EditText = view.findViewById(R.id.et_num)
    var ll_num: LinearLayout = view.findViewById(R.id.ll_num)
    var et_plan_num: EditText = view.findViewById(R.id.et_plan_num)
    var line_plan_bg: LinearLayout = view.findViewById(R.id.line_plan_bg)
    var et_waybill: EditText = view.findViewById(R.id.et_waybill)
    var iv_remove: ImageView = view.findViewById(R.id.iv_remove)
    var tv_voucher: TextView = view.findViewById(R.id.tv_voucher)
    var tv_waybill_voucher: TextView = view.findViewById(R.id.tv_waybill_voucher)
    /**
     * The oil and waybill image pickers come in pairs, one and two, each pair next to its own
     * voucher label.
     */
    var uv_get_oil_one: UploadImgViewGroup = view.findViewById(R.id.uv_get_oil_one)
    var uv_get_oil_two: UploadImgViewGroup = view.findViewById(R.id.uv_get_oil_two)
    var tv_delivery_status: TextView = view.findViewById(R.id.tv_delivery_status)
    var uv_get_waybill_one: UploadImgViewGroup = view.findViewById(R.id.uv_get_waybill_one)
    var uv_get_waybill_two: UploadImgViewGroup = view.findViewById(R.id.uv_get_waybill_two)
}
