/*
 * Mutable request holder for a corporate payment account; every field is nullable and starts null.
 */
package com.privora.base.bean

class AddCorpAcctReq {
    var acctBank: String? = null
    var corpNo: String? = null
    var id: Int? = null
    var payAcct: String? = null
    var payAcctName: String? = null
    var payBankNo: String? = null
}
