package com.allara.logistics.bean

/**
 * Query of the wallet record list (MyAccountRepository.getAccountRecordList). Unset strings go
 * out empty.
 */
class AccountWalletReq {
    var logisticNo: String = ""
    var logisticName: String = ""
    var logisticOrderNo: String = ""
    var settleStatus: String = ""
    var divideStatus: String = ""
    var saleOrderNo: String = ""
    var tradeWay: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var pageNo: Int? = null
    var pageSize: Int? = null
    var id: Int? = null
    var createTime: String = ""
    var updateTime: String = ""
}
