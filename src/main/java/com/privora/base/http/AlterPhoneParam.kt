package com.privora.base.http

//修改电话参数
data class AlterPhoneParam(
        var mobile: String? = null,
        var userNo: String ? = ""
)
