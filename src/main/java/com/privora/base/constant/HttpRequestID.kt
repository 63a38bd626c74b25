/*
 * Holds distinct integer request codes, 100 through 106 and then 111, so callers can tell network
 * requests apart by one shared number.
 */
package com.privora.base.constant

/**
 * 网络请求id
 */
object HttpRequestID {
    const val CODE_PICKUP_CONFIRM_RECEIPT = 100

    const val CODE_EXTRACTED_OIL = 101

    const val CODE_GET_TEAM_MEMBER = 102

    /**
     * 上传文件
     */
    const val CODE_UPLOAD = 103
    const val GET_OIL_PRICE = 104
    const val GET_RELATION_COMPANY = 105
    const val GET_CORP_LIST = 106
    /**
     * 查询银行
     */
    const val QUERY_BANK = 111

}
