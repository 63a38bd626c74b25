/*
 * Gathers string keys that identify events, each a const so it is inlined as a compile-time
 * constant. The values mix snake case, camel case and uppercase copies of the constant name. Every
 * value in the object is distinct, so an exact string match selects exactly one constant.
 */
package com.privora.base.constant

object EventBusParam {
    const val ROLE_RESULT = "roleResult"
    const val ADDRESS_KEY = "address_key"
    /**
     * LOGIN_RESULT and LOGIN_SUC are different strings, so code keyed on one is not matched by the
     * other.
     */
    const val LOGIN_RESULT = "login_result_key"
    const val BDLocation = "bd_location_key"
    const val GDLocation = "gd_location_key"
    const val PICKER_KEY = "picker_key"
    const val SLIDER_VERIFICATION = "slider_verification"
    /**
     * 是否支持移动化
     */
    const val IS_SUPPORT = "is_support"

    const val CITY_INFO_DATA = "cityInfo"
    const val GET_RED_POINT_DATA = "getRedPointData"
    const val LOGIN_OUT_KEY = "login_out_key"
    const val GET_CORPORATE_ACCOUNT = "get_corporate_account"
    /**
     * 提货人列表刷新
     */
    const val REFRESH = "refresh"
    /**
     * REFRESH's value "refresh" is a prefix of several other values here, so keys must be matched
     * exactly, never by prefix.
     */
    const val REFRESH_CERTIFICATION = "refresh_certification"
    /**
     * 选择企业回调
     */
    const val SEARCH_COMPANY = "search_company"
    const val CHANGE_COMPANY = "change_company"
    const val ADD_COMPANY = "add_company"
    const val REMOVE_PIC = "remove_pic"
    const val ARRAY_OIL_SUC = "ARRAY_OIL_SUC"
    const val INVOICE_SUBMIT_SUC_EVENT = "invoice_submit_suc_event"
    const val LOGIN_SUC = "LOGIN_SUC"
    const val GET_OIL_SUC = "GET_OIL_SUC"
    const val GET_ALL_CAR_FOR_PICKER = "GET_ALL_CAR_FOR_PICKER"
    /**
     * REMOVE_VO_PIC's value is "remove_voicing_pic", not a copy of its name, so refer to the
     * constant instead of retyping the string.
     */
    const val REMOVE_VO_PIC = "remove_voicing_pic"
    const val REMOVE_TRANSPORT_PIC = "remove_transport_pic"
    const val REMOVE_VOUCHER_PIC = "remove_voucher_pic"
    const val CLICK_COMPANY = "click_company"
    /**
     * 撤销成功
     */
    const val CANCEL_WITHDRAW_SUC = "CANCEL_WITHDRAW_SUC"
    const val DRIVER_ADD_OR_EDIT_EVENT = "driver_add_or_edit_event"

    /**
     * REFRESH_PICK_OIL_INFO uses a camel-case value, unlike the other REFRESH_ keys.
     */
    const val REFRESH_PICK_OIL_INFO = "refreshPickOilInfo"

    /**
     * 修改个人信息返回
     */
    const val MODIFY_MEMBER_INFO = "modify_member_info"



    const val POST_BILL = "post_bill"
    /**
     * 撤销
     */

    const val REFRESH_WITHDRAW_DATA = "refresh_withdraw_data"

    /**
     * 抢单成功
     */

    const val GRAB_ORDER_SUC = "GRAB_ORDER_SUC"
    /**
     * REMOVE_AREA joins the other REMOVE_ keys (pic, voicing, transport, voucher), each a separate
     * string, so one does not stand in for another.
     */
    const val REMOVE_AREA = "remove_area"
    const val REFRESH_COUPON = "refresh_coupon"
    const val REFRESH_COMPANY = "refresh_company"
    const val REFRESH_CORPORATE_ACCOUNT = "refresh_corporate_account"
    /**
     * 抢单-->抢单列表页面
     */

    const val CANCEL_GRAB_ORDER = "CANCEL_GRAB_ORDER"
    /**
     * 选择状态
     */

    const val SELECT_STATUS = "select_status"
    /**
     * 添加车辆
     */

    const val ADD_CAR = "add_car"
    /**
     * 刷新页面
     */

    const val UP_LOAD_SUCCESS="up_load_success"

}
