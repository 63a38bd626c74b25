/*
 * User info request body; userNo defaults to an empty string and deliveryAreaCode to null.
 */
package com.privora.base.http

data class UserInfoParam(
    var deliveryAreaCode: String? = null,
    var userNo: String? = ""
)
