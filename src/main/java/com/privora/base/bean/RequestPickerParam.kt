/*
 * Picker request holder where id and defaultPicker are non-null Ints starting at 0 and the other
 * fields are nullable strings.
 */
package com.privora.base.bean

class RequestPickerParam {
    var corpNo: String? = null
    var id: Int = 0
    /** 1是默认提货人, 0不是  */
    var defaultPicker: Int = 0
    var pickerName: String? = null
    var pickerMobile: String? = null
    var pickerIdCard: String? = null


}
